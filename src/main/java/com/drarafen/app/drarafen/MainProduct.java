/*
 * Fragment that shows a paged, pull-to-refresh list of products, filtered by a risk type and an
 * optional search keyword. Each load starts a new thread running runnable, which calls
 * onInitProductList; that sends risk, page and keyword in a request, parses the JSON into
 * ProductBean rows and posts them to myHandler as INIT_SUCCESS for page 1, LOAD_MORE for later
 * pages or INIT_ERROR. The handler updates ProductList and size, which the adapter reads. The
 * popup filter, a search result and the risk broadcast all go through onTypeAlter, which empties
 * the list and reloads from page 1.
 */
package com.drarafen.app.drarafen;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.drarafen.app.beans.ProductBean;
import com.drarafen.app.beans.TypeBean;
import com.drarafen.app.drarafen.base.FragmentBase;
import com.drarafen.app.drarafen.party.ActivityHomeSearch;
import com.drarafen.app.drarafen.party.ActivityProduct;
import com.drarafen.app.tools.CircularAnim;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;
import com.drarafen.app.views.refresh.loadmore.OnLoadMoreListener;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.x;

public class MainProduct extends FragmentBase implements OnClickListener {
    /**
     * Rows handed to the adapter; the adapter reports the separate size field as its count, not
     * this list's size.
     */
    private ArrayList<ProductBean> ProductList = new ArrayList<>();   //产品列表
    private ArrayList<TypeBean> ClassifyList = new ArrayList<>();    //产品类别列表

    private String yuan;                                           //人民币符号
    /**
     * Both are sent with every request; the "all" choice sets risk to "", and keyword stays null
     * until a search result or the risk broadcast sets it.
     */
    private String risk, keyword;
    /**
     * HasMoreData is passed to loadMoreComplete each time a load-more ends; isCheck mirrors the
     * last checked state of the type checkbox.
     */
    private boolean HasMoreData = false, isCheck = false;        //上拉加载更多
    /**
     * page is 1-based: onLoadList resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again.
     */
    private int size = 0, page = 1;                                  //产品列表长度
    private PopupWindow typeWindow;                                  //产品类型窗口

    @BindView(R.id.productBar)          View productBar;
    @BindView(R.id.productTitleBar)     RelativeLayout productTitleBar;
    @BindView(R.id.productType)         CheckBox productType;
    @BindView(R.id.productSearch)       FrameLayout productSearch;
    @BindView(R.id.productList)         ListView productList;
    @BindView(R.id.productRefresh)      MyCommonRefreshView productRefresh;
    @BindView(R.id.discountLoad)        FrameLayout discountLoad;
    @BindView(R.id.productLoad)         ProgressBar productLoad;
    @BindView(R.id.productNone)         ImageView productNone;
    @BindView(R.id.discountPoint)       LVCircularZoom discountPoint;
    @BindView(R.id.productTitle) LinearLayout productTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_product, container, false);
        // Binding must come before onInitView, which uses the bound views.
        ButterKnife.bind(this, view);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) productBar.setVisibility(View.VISIBLE);
        onInitView();
        return view;
    }

    private void onInitView() {
        yuan = Manipulate.onRMB();
        // The type checkbox is shown and the title made clickable only when a riskType is stored;
        // the broadcast receiver turns them on later.
        risk = userAction.getString("riskType", "");
        productList.setDivider(null);
        productTitle.setClickable(false);
        if (!risk.equals("")) {
            productType.setVisibility(View.VISIBLE);
            productTitle.setClickable(true);
        }

        productType.setOnCheckedChangeListener(new OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) onTypeWindow();
            }
        });

        // Registered here and unregistered in onDestroy; the receiver reloads the list when the
        // stored risk type changes.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.drarafen.app.risk");
        getActivity().registerReceiver(refreshReceiver, filter);

        onSetADS();
        onInitListener();     //进行控件操作
        // Language values 0 and 1 share the Chinese image; any value outside 0 to 3 keeps the
        // layout's default image.
        switch (Language.getInt("language", 0)) {
            case 0:
            case 1: productNone.setImageResource(R.drawable.icon_no_product_cn);
                break;
            case 2: productNone.setImageResource(R.drawable.icon_no_product_hk);
                break;
            case 3: productNone.setImageResource(R.drawable.icon_no_product_en);
                break;
        }
    }

    private void onInitListener() {
        productRefresh.setPtrHandler(new MyDefaultHandler() {
            // Pull-to-refresh always reloads from page 1 through onLoadList.
            public void onRefreshBegin(MyRefreshLayout frame) {
                onLoadList();
            }
        });

        productRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // page is raised before the thread starts, so onInitProductList asks for the next
                // page and reports LOAD_MORE; if that fails the handler lowers page again. Without
                // network the load-more is closed with the previous HasMoreData and page is
                // unchanged.
                if (Manipulate.checkNetworkAvailable()) {
                    page++;
                    new Thread(runnable).start();
                } else {
                    productRefresh.loadMoreComplete(HasMoreData);
                }
            }
        });

        // The overlay stays up until the handler receives any result message, which hides it.
        discountLoad.setVisibility(View.VISIBLE);
        discountPoint.startAnim();
        onLoadList();
    }

    /**
     * The header is added only when a stored image path exists, and it is made clickable only when
     * a link is stored too. It runs from onInitView before the load thread starts, so the header
     * is in place before the handler first calls setAdapter, as older ListView versions require.
     */
    private void onSetADS() {
        String imgPath = userAction.getString("product_ads_image", "");
        String url = userAction.getString("product_ads_link", "");
        if (!imgPath.equals("")) {     //设置广告
            final View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_product_ads, null);
            ImageView productClose = (ImageView) view.findViewById(R.id.productClose);
            final ImageView productAdsimg = (ImageView) view.findViewById(R.id.productAdsimg);
            RelativeLayout productAds = (RelativeLayout) view.findViewById(R.id.productAds);

            // The link is kept as the image's tag and read back in the click handler.
            productAdsimg.setTag(url);
            x.image().bind(productAdsimg, imgPath, cacheOption);

            if (!url.equals("")) {
                productAds.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        intent.setClass(getActivity(), ActivityWeb.class);
                        intent.putExtra("showWhat", 3);
                        intent.putExtra("intoUrl", (String) productAdsimg.getTag());
                        intent.putExtra("Title", " ");
                        startActivity(intent);
                    }
                });
            }
            productClose.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes only this header; it is built again the next time onCreateView runs.
                    productList.removeHeaderView(view);
                }
            });
            productList.addHeaderView(view);
        }
    }

    /**
     * 产品列表
     */
    static class ViewHolder {
        /**
         * These fields are filled by the generated binding class when the constructor calls
         * ButterKnife.bind.
         */
        @BindView(R.id.productName)
        TextView productName;
        @BindView(R.id.productRate)
        TextView productRate;
        @BindView(R.id.productMoney)
        TextView productMoney;
        @BindView(R.id.productType)
        TextView productType;
        @BindView(R.id.productDeadline)
        TextView productDeadline;
        @BindView(R.id.discountCan)
        LinearLayout discountCan;
        @BindView(R.id.productFlag) ImageView productFlag;
        @BindView(R.id.productMold)  ImageView productMold;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * A recycled row must be reset because getView sets the risk label and flag image only
         * when the item has values for them; without this, a row would show the previous item's
         * label or flag.
         */
        public void initView() {
            productName.setText(null);
            productRate.setText(null);
            productMoney.setText(null);
            productType.setText(null);
            productDeadline.setText(null);

            productType.setVisibility(View.GONE);
            discountCan.setVisibility(View.VISIBLE);

            productFlag.setImageDrawable(null);
            productMold.setImageDrawable(null);
        }

        /**
         * mold must not be null; "1" selects icon_every and any other value selects icon_fresh.
         */
        public void onsetVisibility(boolean show, String mold) {
            discountCan.setVisibility(show ? View.VISIBLE : View.GONE);
            productMold.setImageResource(mold.equals("1") ? R.drawable.icon_every : R.drawable.icon_fresh);
        }

        public void onStartAnim(Float site) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(Integer.valueOf(R.id.productJoin), "progress", 0f, site);
            anim.setDuration(1000);
            anim.setInterpolator(new LinearInterpolator());
            anim.start();
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    animation.cancel();
                }
            });
        }
    }

    /*********************************  点击事件监听器  *********************************/

    @OnClick(R.id.productType)
    public void onProductType(View view) {
        // Sets the box to the opposite of isCheck and records the result; becoming checked fires
        // the listener from onInitView, which opens the type window.
        productType.setChecked(!isCheck);
        isCheck = productType.isChecked();
    }

    @OnClick(R.id.productSearch)
    public void onSearch() {
        // The search screen opens only after the 500 ms reveal animation ends, and it is started
        // for a result under HOME_SEARCH.
        CircularAnim.fullActivity(getActivity(), productSearch).duration(500).go(new CircularAnim.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd() {
                intent.setClass(getActivity(), ActivityHomeSearch.class);
                startActivityForResult(intent, HOME_SEARCH);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a HOME_SEARCH result that carries data is handled; the keyword and risk it returns
        // replace the current filter, and onTypeAlter then reloads from page 1.
        if (requestCode == HOME_SEARCH && data != null) {
            myHandler.sendEmptyMessage(24);
            keyword = data.getStringExtra("searchKey");
            risk = data.getStringExtra("searchRisk");
            discountLoad.setVisibility(View.VISIBLE);
            discountPoint.startAnim();
            onTypeAlter();
        }
    }

    /**
     * 风险类型选择窗口
     */
    @SuppressLint("InflateParams")
    public void onTypeWindow() {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.popup_type, null);
        // The window fills the screen and has a transparent background; on older platforms the
        // background drawable is needed for outside touches to dismiss it.
        typeWindow = new PopupWindow(view, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        typeWindow.setOutsideTouchable(true);
        typeWindow.setFocusable(true);
        ColorDrawable drawable = new ColorDrawable(ContextCompat.getColor(x.app(), R.color.transparent));
        typeWindow.setBackgroundDrawable(drawable);
        typeWindow.showAsDropDown(productTitle);

        view.findViewById(R.id.typeHolder).setOnClickListener(this);
        view.findViewById(R.id.typeAll).setOnClickListener(this);
        view.findViewById(R.id.typeMine).setOnClickListener(this);
        view.findViewById(R.id.typeClose).setOnClickListener(this);

        // Unchecking on every dismissal lets the next tap open the window again.
        typeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                productType.setChecked(false);
                isCheck = false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // typeHolder and typeClose only dismiss. typeAll clears risk and typeMine restores the
        // stored riskType, and both reload from page 1 after dismissing.
        switch (view.getId()) {
            case R.id.typeHolder:
                typeWindow.dismiss();
                break;
            case R.id.typeAll:
                risk = "";
                typeWindow.dismiss();
                onTypeAlter();
                break;
            case R.id.typeMine:
                risk = userAction.getString("riskType", "");
                typeWindow.dismiss();
                onTypeAlter();
                break;
            case R.id.typeClose:
                typeWindow.dismiss();
                break;
        }
    }

    /**
     * 产品列表数据
     */
    private void onInitProductList() {
        // Runs on the worker thread that runnable starts; the page value at this moment decides
        // whether the result goes out as INIT_SUCCESS or LOAD_MORE.
        Map<String, String> map = new HashMap<>();
        map.put("action", "products");
        map.put("risk", risk);
        map.put("page", String.valueOf(page));
        map.put("keyword", keyword);
        map.put("language", Language.getString("req_language", "zh_cn"));
        String json = Manipulate.onNetRequest(map);
        // A null response, success false or any JSON error all end in INIT_ERROR, whether this was
        // page 1 or a load-more; the handler tells the two apart by page.
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.getBoolean("success")) {
                    ArrayList<ProductBean> rows = new ArrayList<>();
                    // Both branches parse the same way and differ only in the message code the
                    // handler receives.
                    if (page == 1) {
                        onDataDeal(jsonObject, rows);
                        myHandler.obtainMessage(Code.INIT_SUCCESS, rows).sendToTarget();
                    } else {
                        onDataDeal(jsonObject, rows);
                        myHandler.obtainMessage(Code.LOAD_MORE, rows).sendToTarget();
                    }
                } else {
                    myHandler.sendEmptyMessage(Code.INIT_ERROR);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else {
            myHandler.sendEmptyMessage(Code.INIT_ERROR);
        }
    }

    /**
     * Appends one ProductBean per entry of "data"; a missing key throws JSONException, which fails
     * the whole page.
     */
    private void onDataDeal(JSONObject jsonObject, ArrayList<ProductBean> rows) throws JSONException {
        JSONArray array = jsonObject.getJSONArray("data");
        int len = array.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = array.getJSONObject(i);
            double total = object.getDouble("total");
            double total_now = object.getDouble("total_now");
            double start_amount = object.getDouble("start_amount");
            // Percent of total already reached, truncated: total 1000 and total_now 250 give 25.
            // With total 0, 0/0 is NaN and casts to 0, while a positive total_now gives Infinity
            // and casts to Integer.MAX_VALUE.
            int rate = (int) (total_now / total * 100);
            // True when the remaining amount is below start_amount: total 1000, total_now 950 and
            // start_amount 100 leave 50, so can is true.
            boolean can = (total - total_now) < start_amount;
            ProductBean bean = new ProductBean(object.getString("product_id"),
                    object.getString("name"), object.getString("rate_of_return"),
                    object.getString("start_amount"), object.getString("type"),
                    rate, object.getString("risk"), object.getString("duration"),
                    can, object.getString("show_rate").equals("1"), object.getString("flag"));
            rows.add(bean);
        }
    }

    /**
     * The count comes from size, which the handler updates together with ProductList, and
     * onTypeAlter zeroes it before notifying; so getCount never reports more rows than the list
     * holds.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return size;
        }

        @Override
        public Object getItem(int position) {
            return ProductList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows inflate a holder and store it as the view's tag; recycled rows reuse that
            // holder and reset it first.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_product, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.initView();
            }

            holder.productName.setText(ProductList.get(position).getProductName());
            holder.productMoney.setText(ProductList.get(position).getProductStart());
            holder.productRate.setText(ProductList.get(position).getProductRate());
            holder.productDeadline.setText(ProductList.get(position).getProductDead());
            // isShowRate shows or hides discountCan, and the product type value picks the mold
            // icon.
            holder.onsetVisibility(ProductList.get(position).isShowRate(), ProductList.get(position).getProductType());

            String risk = ProductList.get(position).getProductRisk();
            if (!risk.equals("")) {
                holder.productType.setVisibility(View.VISIBLE);
                holder.productType.setText(risk);
            }

            if (!TextUtils.isEmpty(ProductList.get(position).getFlag())) {
                x.image().bind(holder.productFlag, ProductList.get(position).getFlag());
            }

            // The listener is set again on each bind, so a recycled view opens the product for its
            // current position.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    intent.setClass(getActivity(), ActivityProduct.class);
                    intent.putExtra("productName", ProductList.get(position).getProductName());
                    intent.putExtra("product_id", ProductList.get(position).getProductId());
                    intent.putExtra("showRate", ProductList.get(position).isShowRate());
                    getActivity().startActivity(intent);
                }
            });
            return convertView;
        }
    };

    /**
     * Each load runs this on a new thread and skips the work if the fragment has no activity. A
     * Looper is prepared, the request runs, and quitSafely is called before loop, so loop handles
     * only messages already due and then returns, letting the thread end.
     */
    private FragmentBase.MyRunnable runnable = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            if (getActivity() != null) {
                Looper.prepare();
                onInitProductList();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };

    /**
     * Every message first hides the loading overlay and progress bar, including a code with no
     * case below such as the one sent from onActivityResult. Each case also discards any further
     * queued messages with the same code.
     */
    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                discountLoad.setVisibility(View.GONE);
                discountPoint.stopAnim();
                productLoad.setVisibility(View.GONE);
                switch (msg.what) {
                    case Code.INIT_SUCCESS:             //初始化产品列表
                        ProductList.clear();
                        ProductList.addAll((ArrayList<ProductBean>) msg.obj);
                        // Load-more is enabled only when the first page returned at least 10 rows.
                        size = ProductList.size();
                        productNone.setVisibility(size == 0 ? View.VISIBLE : View.GONE);
                        // Setting the adapter again makes the list rebuild from the new data.
                        productList.setAdapter(adapter);
                        productRefresh.refreshComplete();
                        productRefresh.setLoadMoreEnable(size >= 10);
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        productRefresh.refreshComplete();
                        // A failed load-more lowers page back to the last loaded page and closes
                        // the load-more with the previous HasMoreData.
                        if (page > 1) { //加载更多失败：退回页码，结束加载
                            page--;
                            productRefresh.loadMoreComplete(HasMoreData);
                        }
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.LOAD_MORE:            //产品列表加载更多数据
                        ProductList.addAll((ArrayList<ProductBean>) msg.obj);
                        // True only when this page added rows: size 10 and 10 new rows give 20, so
                        // true; an empty page leaves 10, so false.
                        HasMoreData = size < ProductList.size();
                        size = ProductList.size();
                        productRefresh.loadMoreComplete(HasMoreData);
                        adapter.notifyDataSetChanged();
                        myHandler.removeMessages(Code.LOAD_MORE);
                        break;
                }
            }
        }
    };

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Shows the type checkbox, takes the newly stored risk type, clears any search keyword
            // and reloads from page 1.
            if (intent.getAction().equals("com.drarafen.app.risk")) {
                productType.setVisibility(View.VISIBLE);
                productTitle.setClickable(true);
                risk = userAction.getString("riskType", "");
                keyword = "";
                onTypeAlter();
            }
        }
    };

    private void onLoadList() {
        // Always starts again from page 1; without network only the pull-to-refresh indicator is
        // ended.
        if (Manipulate.checkNetworkAvailable()) {
            page = 1;
            new Thread(runnable).start();
        } else {
            productRefresh.refreshComplete();
        }
    }

    @Override
    public void onDestroy() {
        // Clears the rows, removes queued callbacks and messages, and unregisters the receiver
        // from onInitView.
        super.onDestroy();
        ProductList.clear();
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        getActivity().unregisterReceiver(refreshReceiver);
    }

    /**
     * 风险参数改变时重新加载产品列表
     */
    private void onTypeAlter() {
        ProductList.clear();
        // size is zeroed with the list before notifying, so the adapter's count matches the
        // emptied list.
        size = ProductList.size();
        adapter.notifyDataSetChanged();
        productLoad.setVisibility(View.VISIBLE);
        // Both indicators stay up until the reload's result message reaches the handler.
        discountLoad.setVisibility(View.VISIBLE);
        discountPoint.startAnim();
        onLoadList();
    }
}
