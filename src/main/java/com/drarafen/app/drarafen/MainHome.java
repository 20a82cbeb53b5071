/*
 * Drives the home screen fragment: it starts the Baidu location client, and when the first fix
 * arrives it stops the client, records the coordinates and loads the merchant list on a worker
 * thread. A separate asynchronous request fills the banner carousel and the notice marquee. Worker
 * results reach the UI only through myHandler, which hides the loader, ends pull-to-refresh and
 * swaps in the new list. Pull-to-refresh and the search screen both rerun the merchant load, the
 * search one with a keyword and risk filter. Each row's travel buttons store a destination and
 * mode in shared fields, which a dialog then hands to one of two external map apps.
 */
package com.drarafen.app.drarafen;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.drarafen.app.beans.BannerBean;
import com.drarafen.app.beans.NameIDBean;
import com.drarafen.app.beans.TravelBean;
import com.drarafen.app.drarafen.base.FragmentBase;
import com.drarafen.app.drarafen.party.ActivityHomeSearch;
import com.drarafen.app.tools.CircularAnim;
import com.drarafen.app.tools.Code;
import com.drarafen.app.tools.Manipulate;
import com.drarafen.app.views.BannerView;
import com.drarafen.app.views.LVCircularZoom;
import com.drarafen.app.views.MyListView;
import com.drarafen.app.views.MyMarqueeTextView;
import com.drarafen.app.views.MyUpMarqueeView;
import com.drarafen.app.views.RatingBarView;
import com.drarafen.app.views.refresh.MyCommonRefreshView;
import com.drarafen.app.views.refresh.MyDefaultHandler;
import com.drarafen.app.views.refresh.MyRefreshLayout;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Listens for clicks on the two buttons of the navigation dialog built by onShowGuideMode; the
 * list rows use their own listeners.
 */
public class MainHome extends FragmentBase implements View.OnClickListener {
    @BindView(R.id.homeRefresh)
    MyCommonRefreshView homeRefresh;
    @BindView(R.id.homeScroll)
    ScrollView homeScroll;
    @BindView(R.id.homeBanner)
    BannerView homeBanner;
    @BindView(R.id.homeAnnulSearch)
    LinearLayout homeAnnulSearch;
    @BindView(R.id.homeRegister)
    Button homeRegister;
    @BindView(R.id.homeMarquee)
    MyUpMarqueeView homeMarquee;
    @BindView(R.id.homeList)
    MyListView homeList;
    @BindView(R.id.homeLoad)
    LVCircularZoom homeLoad;
    @BindView(R.id.homeNone)
    ImageView homeNone;

    /**
     * Backing list for adapter. The worker builds a separate list and handleMessage swaps this
     * reference, so this list itself is never filled from the background thread.
     */
    private ArrayList<TravelBean> TravelList = new ArrayList<>();
    private ArrayList<BannerBean> bannerList = new ArrayList<>();
    /**
     * NoticeList and NoticeView are filled in step by onLoadData, so index i in one matches index
     * i in the other, and the marquee's click position finds the notice by that index.
     */
    private ArrayList<NameIDBean> NoticeList = new ArrayList<>();
    private ArrayList<View> NoticeView = new ArrayList<>();
    private LocationClient locationClient = null;
    private AlertDialog navigation;
    /**
     * startLat and startLong hold the last fix as strings and stay null until onGetRealPosi runs;
     * latitude, longitude, mode and target hold the row and travel mode picked last, and the
     * dialog's navigation methods read them later.
     */
    private String startLat, startLong, latitude, longitude, mode, target;
    /**
     * Search filters sent by onInitMerchant: a refresh resets both to empty strings, a search
     * result sets them from the returned extras, and before either they are null.
     */
    private String keyword, risk;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_home, container, false);
        ButterKnife.bind(this, view);
        onInitView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        homeBanner.startImageCycle();
        // The register button shows only while userInfo has no customer_token; it is checked on
        // each resume, so a login made in another screen hides it on return.
        homeRegister.setVisibility(userInfo.getString("customer_token", null) == null ? View.VISIBLE : View.GONE);
    }

    private void onInitView() {
        // The client is built on the application context, so it is tied to the application rather
        // than to the activity.
        locationClient = new LocationClient(getActivity().getApplicationContext());
        locationClient.registerLocationListener(BDListener);
        homeRefresh.setPtrHandler(new MyDefaultHandler() {
            @Override
            public void onRefreshBegin(MyRefreshLayout frame) {
                // Offline, the refresh spinner is closed at once. Online, the header load restarts
                // and both filters are cleared before the merchant thread reads them, so a refresh
                // drops any active search.
                if (Manipulate.checkNetworkAvailable()) {
                    onInitHome();
                    keyword = "";
                    risk = "";
                    new Thread(runnable).start();
                } else homeRefresh.refreshComplete();
            }
        });
        homeList.setAdapter(adapter);
        homeList.setFocusable(false);
        homeList.setDivider(null);
        homeMarquee.setOnItemClickListener(new MyUpMarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                intent.setClass(getActivity(), ActivityWeb.class);
                intent.putExtra("showWhat", 3);
                // The position given by the marquee indexes NoticeList, which onLoadData keeps
                // aligned with the views handed to the marquee.
                intent.putExtra("intoUrl", NOTICEURL + NoticeList.get(position).getId());
                intent.putExtra("Title", NoticeList.get(position).getName());
                startActivity(intent);
            }
        });
        // Values 0 and 1 both get the same image; any other value keeps whatever image the layout
        // set.
        switch (Language.getInt("language", 0)) {
            case 0:
                homeNone.setImageResource(R.drawable.icon_no_merchant_cn);
                break;
            case 1:
                homeNone.setImageResource(R.drawable.icon_no_merchant_cn);
                break;
            case 2:
                homeNone.setImageResource(R.drawable.icon_no_merchant_hk);
                break;
            case 3:
                homeNone.setImageResource(R.drawable.icon_no_merchant_en);
                break;
        }
        // The fix comes back through BDListener, so the first home request may go out with
        // startLat and startLong still null; the merchant list waits for the fix in onGetRealPosi
        // instead.
        initLocation();
        onInitHome();
    }

    @OnClick(R.id.homeRegister)
    public void onIntentSign(View view) {
        intent.setClass(getActivity(), ActivityLogin.class);
        startActivity(intent);
    }

    @OnClick(R.id.homeAnnulSearch)
    public void onIntentSearch(View view) {
        // The search screen opens only after a 500 ms circular reveal from the search bar
        // finishes; its result comes back in onActivityResult under HOME_SEARCH.
        CircularAnim
                .fullActivity(getActivity(), homeAnnulSearch)
                .duration(500)
                .go(new CircularAnim.OnAnimationEndListener() {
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
        // A null data intent, as when the search screen finishes without setting a result, leaves
        // the current list and filters untouched.
        if (requestCode == HOME_SEARCH && data != null) {
            // Queues a scroll of homeScroll to the marquee's own scroll offsets; the handler runs
            // it on the main thread after this method returns.
            myHandler.sendEmptyMessage(Code.UPDATE_VIEW);
            keyword = data.getStringExtra("searchKey");
            risk = data.getStringExtra("searchRisk");
            homeLoad.setVisibility(View.VISIBLE);
            homeLoad.startAnim();
            // The old rows are cleared and the adapter is told at once, so stale results are not
            // shown while the filtered request runs.
            TravelList.clear();
            adapter.notifyDataSetChanged();
            new Thread(runnable).start();
        }
    }

    /**
     * Every start site wraps this same Runnable in a new Thread; the getActivity() check skips the
     * request once the fragment is detached.
     */
    private MyRunnable runnable = new MyRunnable(getActivity()) {
        @Override
        public void run() {
            if (getActivity() != null) {
                // onInitMerchant runs to completion before loop() starts, so quitting first makes
                // loop() return as soon as its queue is drained.
                Looper.prepare();
                onInitMerchant();
                Looper.myLooper().quitSafely();// 处理完即结束本线程
                Looper.loop();
            }
        }
    };
    /**
     * Receives each result of the merchant load, and the error of the header load, on the main
     * thread. Whatever the message, the loader is stopped and pull-to-refresh is completed before
     * its case runs, and nothing at all happens once the fragment is detached.
     */
    private MyHandler myHandler = new MyHandler(getActivity()) {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() != null) {
                homeLoad.setVisibility(View.GONE);
                homeLoad.stopAnim();
                homeRefresh.refreshComplete();
                switch (msg.what) {
                    case Code.INIT_SUCCESS:
                        TravelList = (ArrayList<TravelBean>) msg.obj;// 列表只在主线程更换
                        // An empty result shows homeNone, the language-specific no-merchant image
                        // chosen in onInitView.
                        homeNone.setVisibility(TravelList.size() == 0 ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                        // Drops any further queued message of the same kind, so a duplicate
                        // already in the queue does not run again.
                        myHandler.removeMessages(Code.INIT_SUCCESS);
                        break;
                    case Code.INIT_ERROR:
                        onShowPrompt(R.string.loading_error, true);
                        myHandler.removeMessages(Code.INIT_ERROR);
                        break;
                    case Code.UPDATE_VIEW:
                        homeScroll.scrollTo(homeMarquee.getScrollX(), homeMarquee.getScrollY());
                        myHandler.removeMessages(Code.UPDATE_VIEW);
                        break;
                }
            }
        }
    };

    /**
     * Runs on the worker thread and blocks on Manipulate.onNetRequest. A null result, a false
     * success flag or any JSON error ends in INIT_ERROR. Only page 1 is requested.
     */
    private void onInitMerchant() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "merchants");
        params.put("lat", startLat);
        params.put("lng", startLong);
        params.put("page", "1");
        params.put("keyword", keyword);
        params.put("risk", risk);
        params.put("language", Language.getString("req_language", "zh_cn"));
        String result = Manipulate.onNetRequest(params);
        if (result != null) {
            try {
                JSONObject info = new JSONObject(result);
                if (info.getBoolean("success")) {
                    JSONArray shops = info.getJSONArray("data");
                    String apart = x.app().getResources().getString(R.string.apart);
                    String distance;
                    int pLength = shops.length();
                    ArrayList<TravelBean> travels = new ArrayList<>();
                    for (int j = 0; j < pLength; j++) {
                        JSONObject item = shops.getJSONObject(j);
                        double separated = item.getDouble("distance");
                        // The distance is taken as metres: 1500 is above 999, so it becomes apart
                        // plus format(1.5) plus km, while 850 stays apart plus format(850) plus m;
                        // exactly 1000 is the first value shown in km.
                        if (separated > 999)
                            distance = apart + format.format(separated / 1000) + " km";
                        else distance = apart + format.format(separated) + " m";
                        TravelBean bean = new TravelBean(
                                item.getString("shop_name"), item.getString("address"), item.getString("lat"),
                                item.getString("lng"), item.getString("image"), distance, item.getInt("rating"),
                                item.getString("discount"), item.getString("flag_image")
                        );
                        travels.add(bean);
                    }
                    // The finished list travels as the message object, so the worker never touches
                    // TravelList itself.
                    myHandler.obtainMessage(Code.INIT_SUCCESS, travels).sendToTarget();
                } else myHandler.sendEmptyMessage(Code.INIT_ERROR);
            } catch (JSONException e) {
                e.printStackTrace();
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }
        } else myHandler.sendEmptyMessage(Code.INIT_ERROR);
    }

    /**
     * Asynchronous xUtils GET for the header data. On success it writes the deposit minimum, the
     * product ad image and link, and the coordinates used into userAction, then hands the data
     * object to onLoadData as a string. A false success flag or a JSON error is only logged and
     * keeps the old banners and notices; only a transport error sends INIT_ERROR.
     */
    private void onInitHome() {
        Map<String, String> params = new HashMap<>();
        params.put("action", "home");
        params.put("lat", startLat);
        params.put("lng", startLong);
        params.put("customer_id", userInfo.getString("customer_id", ""));
        // Joins the device model and the Android release with a comma, for example a model name, a
        // comma, then 8.1.0.
        params.put("device_code", Build.MODEL + "," + Build.VERSION.RELEASE);
        params.put("language", Language.getString("req_language", "zh_cn"));
        Manipulate.Log(Manipulate.gainReqURL(params));
        x.http().get(new RequestParams(Manipulate.gainReqURL(params)), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    try {
                        JSONObject info = new JSONObject(result);
                        if (info.getBoolean("success")) {
                            JSONObject data = info.getJSONObject("data");
                            JSONObject ads = data.getJSONObject("ads");
                            SharedPreferences.Editor editor = userAction.edit();
                            editor.putString("deposit_minimum_limit", data.getString("deposit_minimum_limit"));
                            editor.putString("product_ads_image", ads.getJSONObject("products").getString("image"));
                            editor.putString("product_ads_link", ads.getJSONObject("products").getString("link"));
                            editor.putString("latitude", startLat);
                            editor.putString("longitude", startLong);
                            // commit() writes the values synchronously, so they are stored before
                            // onLoadData runs.
                            editor.commit();
                            onLoadData(info.getString("data"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                myHandler.sendEmptyMessage(Code.INIT_ERROR);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Rebuilds bannerList and both notice lists from scratch on each call. For each notice one
     * item_marquee row is inflated with its name and its NameIDBean is added at the same index. A
     * missing key throws JSONException to the caller, which only logs it.
     */
    private void onLoadData(String cache) throws JSONException {
        JSONObject data = new JSONObject(cache);
        JSONArray banners = data.getJSONArray("banners");
        bannerList.clear();
        int length = banners.length();
        for (int j = 0; j < length; j++) {
            JSONObject item = banners.getJSONObject(j);
            BannerBean bannerBean = new BannerBean(item.getString("image"), item.getBoolean("link"), item.getString("url"));
            bannerList.add(bannerBean);
        }
        JSONArray Notices = data.getJSONArray("notices");
        NoticeList.clear();
        NoticeView.clear();
        int len = Notices.length();
        for (int i = 0; i < len; i++) {
            JSONObject item = Notices.getJSONObject(i);
            LinearLayout noticesItem = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.item_marquee, null);
            ((MyMarqueeTextView) noticesItem.findViewById(R.id.homeNotice)).setText(item.getString("name"));
            NameIDBean bean = new NameIDBean(item.getString("name"), item.getString("id"));
            NoticeList.add(bean);
            NoticeView.add(noticesItem);
        }
        // The marquee always gets the new view list, even when it is empty.
        homeMarquee.setViews(NoticeView);
        // With no banners setImageResources is skipped, so the carousel keeps whatever images it
        // already had.
        if (bannerList.size() > 0) homeBanner.setImageResources(bannerList, bannerViewListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paused here and restarted in onResume, so the carousel only cycles while the fragment is
        // visible.
        homeBanner.pushImageCycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        NoticeList.clear();
        NoticeView.clear();
        homeBanner.pushImageCycle();
        // Pending runs of runnable and all queued messages are dropped so they do not reach views
        // after destroy; a worker thread already running is not stopped, and its later message
        // depends on the getActivity() check in handleMessage.
        myHandler.removeCallbacks(runnable);
        myHandler.removeCallbacksAndMessages(null);
        locationClient.unRegisterLocationListener(BDListener);
    }

    /**
     * Reads TravelList on every call, so after handleMessage swaps the reference,
     * notifyDataSetChanged is enough to show the new rows.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return TravelList.size();
        }

        @Override
        public Object getItem(int position) {
            return TravelList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            HomeHolder homeHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_home, parent, false);
                homeHolder = new HomeHolder(convertView);
                convertView.setTag(homeHolder);
            } else {
                homeHolder = (HomeHolder) convertView.getTag();
                // A recycled row is blanked before rebinding, so text and stars from its previous
                // position do not linger.
                homeHolder.onInitView();
            }
            homeHolder.travelGrade.setStar(TravelList.get(position).getRating(), false);
            x.image().bind(homeHolder.travelPic, TravelList.get(position).getImage(), normalOption);
            x.image().bind(homeHolder.travelTag, TravelList.get(position).getTag(), cacheOption);
            homeHolder.travelName.setText(TravelList.get(position).getShopName());
            homeHolder.travelDis.setText(TravelList.get(position).getDistance());
            homeHolder.travelDiscount.setText(TravelList.get(position).getDiscount());
            // Each of the four buttons stores this row's coordinates, a mode name for the first
            // map app and a target code for the second, then opens the chooser dialog; the final
            // position makes each listener read the row it was bound for. Walk and ride both send
            // target 4, drive sends 2, bus sends 1.
            homeHolder.homeWalk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    latitude = TravelList.get(position).getLatitude();
                    longitude = TravelList.get(position).getLongitude();
                    mode = "walking";
                    target = "4";
                    onShowGuideMode();
                }
            });
            homeHolder.homeRide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    latitude = TravelList.get(position).getLatitude();
                    longitude = TravelList.get(position).getLongitude();
                    mode = "riding";
                    target = "4";
                    onShowGuideMode();
                }
            });
            homeHolder.homeDrive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    latitude = TravelList.get(position).getLatitude();
                    longitude = TravelList.get(position).getLongitude();
                    mode = "driving";
                    target = "2";
                    onShowGuideMode();
                }
            });
            homeHolder.homeBus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    latitude = TravelList.get(position).getLatitude();
                    longitude = TravelList.get(position).getLongitude();
                    mode = "transit";
                    target = "1";
                    onShowGuideMode();
                }
            });
            return convertView;
        }
    };

    private BannerView.BannerViewListener bannerViewListener = new BannerView.BannerViewListener() {
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            x.image().bind(imageView, imageURL, normalOption);
        }

        @Override
        public void onImageClick(BannerBean info, int postion, View imageView) {
            // Only banners flagged as links open a page, and others ignore taps; the title is the
            // fixed text Banner, unlike notices, which pass their own name.
            if (info.isLink()) {
                intent.setClass(getActivity(), ActivityWeb.class);
                intent.putExtra("showWhat", 3);
                intent.putExtra("intoUrl", info.getUrl());
                intent.putExtra("Title", "Banner");
                startActivity(intent);
            }
        }
    };

    /**
     * A new dialog is built on each tap and kept in navigation so onClick can dismiss it. The
     * layout is set after show(), and the two buttons are looked up on the dialog window only
     * after setContentView has placed them.
     */
    private void onShowGuideMode() {
        navigation = new AlertDialog.Builder(getActivity(), R.style.DarkDialog).create();
        navigation.setCancelable(true);
        navigation.show();
        Window window = navigation.getWindow();
        navigation.setContentView(R.layout.dialog_guide);
        window.findViewById(R.id.guideBaidu).setOnClickListener(this);
        window.findViewById(R.id.guideGaode).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each button launches its map app with the shared fields set by the row click, then
            // dismisses the dialog.
            case R.id.guideBaidu:
                onBaiDuGuide();
                navigation.dismiss();
                break;
            case R.id.guideGaode:
                onGaoDeGuide();
                navigation.dismiss();
                break;
        }
    }

    /**
     * Builds an intent URI with the current fix as origin, the chosen row as destination and mode
     * as the route type. If the package is not installed, a toast is shown instead; a malformed
     * URI is only logged.
     */
    public void onBaiDuGuide() {
        if (isAvailable("com.baidu.BaiduMap")) {
            try {
                Intent intent = Intent.getIntent("intent://map/direction?origin=latlng:"
                        + startLat + "," + startLong + "|name:我的位置" + //起点，会在起点那个位置有一个气泡显示“我的位置”
                        "&destination=latlng:" + latitude + "," + longitude + "|name:终点" + //终点，会在终点那个位置有一个气泡显示“终点”
                        "&mode=" + mode + //导航路线方式
                        "&src=DraraFen|DraraFen#Intent;" +
                        "scheme=bdapp;package=com.baidu.BaiduMap;end");
                getActivity().startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(x.app(), R.string.baidu_warn, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends ACTION_VIEW with an explicit package and a route URI: slat and slon come from the fix,
     * dlat and dlon from the chosen row, t from target. If the package is missing, a toast is
     * shown.
     */
    private void onGaoDeGuide() {
        if (isAvailable("com.autonavi.minimap")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.setPackage("com.autonavi.minimap");
            Log.i("Wayfarer", "target= " + target);
            intent.setData(Uri.parse("androidamap://route?sourceApplication=DraraFen"
                    + "&slat=" + startLat + "&slon=" + startLong + "&sname=我的位置"
                    + "&dlat=" + latitude + "&dlon=" + longitude + "&dname=终点"
                    + "&dev=0&m=0&t=" + target));
            getActivity().startActivity(intent);
        } else {
            Toast.makeText(x.app(), R.string.gaode_warn, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Caches a row's views through ButterKnife, so the lookups happen once per inflated row; the
     * rating bar is made non-clickable, since getView only sets its value.
     */
    static class HomeHolder {
        @BindView(R.id.travelTag)
        ImageView travelTag;
        @BindView(R.id.travelDis)
        TextView travelDis;
        @BindView(R.id.travelDiscount)
        TextView travelDiscount;
        @BindView(R.id.travelPic)
        ImageView travelPic;
        @BindView(R.id.travelName)
        TextView travelName;
        @BindView(R.id.travelGrade)
        RatingBarView travelGrade;
        @BindView(R.id.homeWalk)
        LinearLayout homeWalk;
        @BindView(R.id.homeRide)
        LinearLayout homeRide;
        @BindView(R.id.homeDrive)
        LinearLayout homeDrive;
        @BindView(R.id.homeBus)
        LinearLayout homeBus;

        public HomeHolder(View view) {
            ButterKnife.bind(this, view);
            travelGrade.setmClickable(false);
        }

        /**
         * Resets the stars and text of a recycled row; the two images are left to the next bind in
         * getView.
         */
        public void onInitView() {
            travelGrade.setStar(0);
            travelName.setText(null);
            travelDis.setText(null);
            travelDiscount.setText(null);
        }
    }

    /**
     * Passes every fix from the location client to onGetRealPosi, which stops the client after the
     * first one.
     */
    private BDLocationListener BDListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            onGetRealPosi(bdLocation);
        }
    };

    /**
     * The scan span is 1000 ms, but onGetRealPosi stops the client on its first fix, so only one
     * result is used per start; start() followed by requestLocation() asks for that fix.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");//设置返回的定位结果坐标系
        int span = 1000;
        option.setScanSpan(span);//设置连续定位请求的间隔
        option.setIsNeedAddress(true);//设置是否需要地址信息
        option.setOpenGps(true);//设置是否使用gps
        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);//设置是否需要位置语义化结果
        option.setIsNeedLocationPoiList(true);//设置是否需要POI结果
        option.setIgnoreKillProcess(false);//设置是否在stop的时候杀死定位SDK的进程
        option.SetIgnoreCacheException(false);//设置是否收集CRASH信息
        option.setEnableSimulateGps(false);//设置是否需要过滤GPS仿真结果
        locationClient.setLocOption(option);
        locationClient.start();
        locationClient.requestLocation();
    }

    /**
     * A null location falls back to 0.0 for both coordinates, so startLat and startLong become the
     * string 0.0 instead of staying null. Offline, only a toast is shown and the list is not
     * loaded; pull-to-refresh can load it later with the stored coordinates.
     */
    private void onGetRealPosi(BDLocation location) {
        double latitude = 0.00;
        double longitude = 0.00;
        if (location != null) {
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        }
        startLat = String.valueOf(latitude);
        startLong = String.valueOf(longitude);
        locationClient.stop();
        if (Manipulate.checkNetworkAvailable()) {
            homeLoad.setVisibility(View.VISIBLE);
            homeLoad.startAnim();
            new Thread(runnable).start();
        } else Toast.makeText(x.app(), R.string.no_network, Toast.LENGTH_SHORT).show();
    }
}
