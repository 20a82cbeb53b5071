/*
 * Lists the user's coupons and lets one row at a time expand to show its coupon panel. Loading
 * starts at creation and on each pull-to-refresh. onInitList starts a worker thread running
 * runnable, which calls onInitCouponList to fetch and parse the list. The worker reports back by
 * sending myHandler either INIT_SUCCESS with the rows or INIT_ERROR. The handler ends the refresh
 * animation, replaces MerchantList and size, and notifies adapter, which reads both when drawing
 * rows.
 */
package com.drarafen.app.drarafen.party;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.drarafen.app.beans.MerchantBean;
import com.drarafen.app.drarafen.R;
import com.drarafen.app.drarafen.base.ActivityBase;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.ExitApp;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActivityMyCoupon extends ActivityBase {
    @BindView(R.id.couponRefresh)
    MyCommonRefreshView couponRefresh;
    @BindView(R.id.couponList)
    ListView couponList;
    @BindView(R.id.myCouponNone)
    TextView myCouponNone;

    /**
     * Backing list for adapter. It is only changed in place through clear and addAll, so the
     * adapter keeps reading the same object.
     */
    private ArrayList<MerchantBean> MerchantList = new ArrayList<>();
    private ImageOptions FitXYOption;
    /**
     * Row count reported by adapter. It is set from MerchantList only on INIT_SUCCESS, right
     * before notifyDataSetChanged, so the count and the list change together.
     */
    private int size = 0;
    private MyRunnable runnable = new MyRunnable(this) {
        @Override
        public void run() {
            if (ActivityMyCoupon.this != null) {
                Looper.prepare();
                ActivityMyCoupon.this.onInitCouponList();
                // quitSafely is requested before loop, so loop handles only the messages already
                // queued on this thread and then returns, letting the thread end.
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };
    private MyHandler myHandler = new MyHandler(this) {
        @Override
        public void handleMessage(Message msg) {
            // Runs for both outcomes, so the pull-to-refresh indicator stops whether the load
            // worked or not.
            couponRefresh.refreshComplete();
            switch (msg.what) {
                case Code.INIT_SUCCESS:
                    MerchantList.clear();
                    MerchantList.addAll((ArrayList<MerchantBean>) msg.obj);
                    size = MerchantList.size();
                    // With zero coupons the empty label is shown and animated in. It is hidden
                    // again when the next refresh begins.
                    if (size == 0) {
                        myCouponNone.setVisibility(View.VISIBLE);
                        myCouponNone.startAnimation(AnimationUtils.loadAnimation(x.app(), R.anim.animation_view_enter));
                    }
                    adapter.notifyDataSetChanged();
                    // Drops any further queued message of the same kind, so a duplicate result is
                    // not applied twice.
                    myHandler.removeMessages(Code.INIT_SUCCESS);
                    break;
                // On error the previous rows stay in the list and only a prompt is shown.
                case Code.INIT_ERROR:
                    onShowPrompt(R.string.loading_error, true);
                    myHandler.removeMessages(Code.INIT_ERROR);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycoupon);
        ExitApp.getInstance().addActivity(this);
        Manipulate.setCustomColor(this, ContextCompat.getColor(this, R.color.colorWhite));
        ButterKnife.bind(this);
        onInitView();
    }

    private void onInitView() {
        // Both row images use these options: no cropping, stretched to fill the ImageView,
        // ic_error on failure, and memory caching.
        FitXYOption = new ImageOptions.Builder().setCrop(false).setFailureDrawableId(R.drawable.ic_error).setImageScaleType(ImageView.ScaleType.FIT_XY).setUseMemCache(true).build();
        couponRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                myCouponNone.setVisibility(View.GONE);
                onInitList();
            }
        });
        couponList.setDivider(null);
        couponList.setAdapter(adapter);
        onInitList();
    }

    private void onInitList() {
        // Without a network the refresh is ended here, because no message will arrive from a
        // worker to end it.
        if (Manipulate.checkNetworkAvailable())
            new Thread(runnable).start();
        else {
            couponRefresh.refreshComplete();
            onShowPrompt(R.string.no_network, true);
        }
    }

    /**
     * Runs on the worker thread and blocks on the request. It touches no views and hands every
     * outcome to myHandler as a message.
     */
    private void onInitCouponList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("action", "coupon_list");
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // The stored token goes through Manipulate.decryptBASE64 before it is sent. Customer id
        // and token default to empty strings when absent.
        params.put("token", Manipulate.decryptBASE64(userInfo.getString("customer_token", "")));
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        // A null response, a false success flag and a parse failure all end in INIT_ERROR.
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONArray data = info.getJSONArray("data");
                    int length = data.length();
                    ArrayList<MerchantBean> rows = new ArrayList<>();
                    for (int i = 0; i < length; i++) {
                        JSONObject item = data.getJSONObject(i);
                        // Each entry must have all five keys. One missing key throws
                        // JSONException, and the whole load becomes INIT_ERROR rather than a
                        // partial list. Every bean starts collapsed.
                        MerchantBean bean = new MerchantBean(item.getString("partner_id"),
                                item.getString("amount"), item.getString("name"),
                                item.getString("big_icon"), item.getString("small_icon"), false);
                        rows.add(bean);
                    }
                    myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                } else {
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
    }

    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return MerchantList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CouponCan couponCan;
            // New rows are inflated and get a holder stored in their tag. Recycled rows reuse
            // their holder and are reset first, so old images and text don't linger while the new
            // images load.
            if (convertView == null) {
                convertView = LayoutInflater.from(ActivityMyCoupon.this).inflate(R.layout.item_mycoupon, parent, false);
                couponCan = new CouponCan(convertView);
                convertView.setTag(couponCan);
            } else {
                couponCan = (CouponCan) convertView.getTag();
                couponCan.onInitView();
            }
            x.image().bind(couponCan.merchantCard, MerchantList.get(position).getSmall_icon(), FitXYOption);
            x.image().bind(couponCan.myCouponCard, MerchantList.get(position).getBig_icon(), FitXYOption);
            couponCan.merchantName.setText(MerchantList.get(position).getName());
            couponCan.myCouponName.setText(MerchantList.get(position).getName());
            couponCan.myCouponPrice.setText(MerchantList.get(position).getAmount());
            // Panel visibility comes from the bean, not from the view, so a recycled row shows the
            // right state for its new position.
            couponCan.onSetAnim(MerchantList.get(position).isOpening());
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping an open row closes all rows; tapping a closed row opens it and
                    // closes the rest, so at most one row is open. With three rows and row 1 open,
                    // tapping row 2 opens it and closes rows 0 and 1. Tapping row 2 again leaves
                    // all rows closed.
                    if (MerchantList.get(position).isOpening()) {
                        for (int i = 0; i < MerchantList.size(); i++) {
                            MerchantList.get(i).setOpening(false);
                        }
                    } else {
                        MerchantList.get(position).setOpening(true);
                        for (int i = 0; i < MerchantList.size(); i++) {
                            if (position != i) {
                                MerchantList.get(i).setOpening(false);
                            }
                        }
                    }
                    // Redraws the rows so each panel follows its bean's new flag.
                    adapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }
    };

    /**
     * Holder for one coupon row's views, filled by ButterKnife from the row view and kept in that
     * view's tag.
     */
    static class CouponCan {
        @BindView(R.id.merchantCard)
        ImageView merchantCard;
        @BindView(R.id.merchantName)
        TextView merchantName;
        @BindView(R.id.myCouponCan)
        RelativeLayout myCouponCan;
        @BindView(R.id.myCouponName)
        TextView myCouponName;
        @BindView(R.id.myCouponCard)
        ImageView myCouponCard;
        @BindView(R.id.myCouponPrice)
        TextView myCouponPrice;

        public CouponCan(View v) {
            ButterKnife.bind(this, v);
        }

        /**
         * Clears every view the adapter fills and collapses the panel, giving a recycled row a
         * blank starting state.
         */
        public void onInitView() {
            myCouponCan.setVisibility(View.GONE);
            merchantCard.setImageDrawable(null);
            myCouponCard.setImageDrawable(null);
            merchantName.setText(null);
            myCouponName.setText(null);
            myCouponPrice.setText(null);
        }

        public void onSetAnim(boolean isOpening) {
            if (isOpening)
                myCouponCan.setVisibility(View.VISIBLE);
            else
                myCouponCan.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            this.finish();
            handled = true;
        }
        if (!handled)
            handled = super.onKeyDown(keyCode, event);
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears every pending callback and message on myHandler, so none is handled after the
        // activity is gone.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        ExitApp.getInstance().removeActivity(this);
    }
}
