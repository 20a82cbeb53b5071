/*
 * Robolectric tests of ActivityMain's home fragment, MainHome: its merchant list, notice marquee
 * and banners, the navigation chooser opened from a merchant, and merchant search with pull to
 * refresh. openHome grants location, simulates a GPS fix at 31.25, 121.49 and waits until both the
 * list and the marquee have content; every test starts from it. Expected values come from literals
 * and from ask, which queries the server directly, so the screen is checked against the server's
 * own answer. Private widget state is reached through reflection where the widget offers no
 * getter.
 */
package com.drarafen.app.drarafen;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.drarafen.app.AppTestBase;
import com.drarafen.app.drarafen.party.ActivityHomeSearch;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTestBase {
    /**
     * Both fields are set by openHome, which every test calls first.
     */
    private ActivityMain main;
    private MainHome home;

    /** The device stands in Shanghai; ActivityMain opens its home page and the merchants come in. */
    private void openHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions are granted and the fix simulated before the activity opens, so the
        // fragment's location lookup can find this place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.49);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        main = open(ActivityMain.class, new Intent());
        // The home page is the fragment placed in R.id.mainCan, found through the platform
        // fragment manager.
        home = (MainHome) main.getFragmentManager().findFragmentById(R.id.mainCan);
        // Data arrive asynchronously; waitFor polls until both the list and the marquee are
        // filled, so later assertions don't race the load.
        waitFor(() -> home.homeList.getAdapter().getCount() > 0 && home.homeMarquee.getChildCount() > 0);
    }

    private View merchant(int position) {
        // Builds a fresh row from the adapter rather than reading an on-screen child, so any
        // position works even if the list never laid it out.
        return home.homeList.getAdapter().getView(position, null, home.homeList);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void homeShowsBannersNoticesAndNearbyMerchants() throws Exception {
        openHome();
        // merchants nearest first, distance as the stand-in measured it from the device's place
        JSONObject nearest = ask("merchants", "lat", "31.25", "lng", "121.49").getJSONArray("data").getJSONObject(0);
        assertEquals(4, home.homeList.getAdapter().getCount());
        View item = merchant(0);
        assertEquals("外滩茂悦酒店", text(item, R.id.travelName));
        assertEquals(nearest.getString("shop_name"), text(item, R.id.travelName));
        // The distance text must end with the server's whole-metre value followed by ".00 m"; only
        // the ending is compared, so a leading label is allowed.
        assertTrue(text(item, R.id.travelDis).endsWith(nearest.getLong("distance") + ".00 m"));
        assertEquals("8.8", text(item, R.id.travelDiscount));
        // The grade widget keeps its rating in a private float field star, read by reflection; 5
        // is expected exactly, with tolerance 0.
        Field star = item.findViewById(R.id.travelGrade).getClass().getDeclaredField("star");
        star.setAccessible(true);
        assertEquals(5f, star.getFloat(item.findViewById(R.id.travelGrade)), 0);

        // notices: newest first, each opens its page
        assertEquals(3, home.homeMarquee.getChildCount());
        // Clicking the first marquee child starts ActivityWeb whose intoUrl is NOTICEURL plus the
        // notice id, 3 for the newest.
        home.homeMarquee.getChildAt(0).performClick();
        ActivityWeb notice = openNext(main, ActivityWeb.class);
        assertEquals(home.NOTICEURL + "3", notice.getIntent().getStringExtra("intoUrl"));
        assertTrue(shows(notice, "新手专享产品上线"));
        // a web link opens in the page, whatever letters its address holds; another app's link goes to that app
        android.webkit.WebView page = (android.webkit.WebView) notice.itemWeb.getView();
        // Calling the page's web client directly checks its routing: an http address is loaded in
        // place and starts no activity, while an address with another scheme is handed to the
        // system as an intent keeping that scheme.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://www.app-portal.example/api_agreement/riskinfo");
        assertEquals("http://www.app-portal.example/api_agreement/riskinfo", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(notice).getNextStartedActivity());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "alipays://platformapi/startapp?appId=20000067");
        assertEquals("alipays", shadowOf(notice).getNextStartedActivity().getData().getScheme());

        // banners: the linked one opens its address, the other opens nothing
        Field images = home.homeBanner.getClass().getDeclaredField("images");
        images.setAccessible(true);
        List<?> banners = (List<?>) images.get(home.homeBanner);
        assertEquals(2, banners.size());
        ((View) banners.get(1)).performClick();
        // Banner order matters: index 1 has no link so its click starts nothing, while index 0
        // starts the notice page with showWhat 3.
        assertNull(shadowOf(main).getNextStartedActivity());
        ((View) banners.get(0)).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(3, web.getIntExtra("showWhat", 0));
        // The expected address replaces "/api" in the drarafen.server system property with the
        // notice path, so it follows whichever server the run points at.
        assertEquals(System.getProperty("drarafen.server").replace("/api", "/api_information/notice/language/zh_cn/id/3"),
                web.getStringExtra("intoUrl"));
    }

    @Test
    public void navigationChooserOpensTheMapAppOrSaysItIsMissing() throws Exception {
        openHome();
        // With no map app installed, the guideBaidu choice shows the baidu_warn toast and the
        // chooser is dismissed.
        merchant(0).findViewById(R.id.homeWalk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.guideBaidu).performClick();
        assertEquals(main.getString(R.string.baidu_warn), ShadowToast.getTextOfLatestToast());
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());

        // Installing a package of this name in the shadow package manager makes the guideGaode
        // choice start a route intent instead of warning.
        PackageInfo gaode = new PackageInfo();
        gaode.packageName = "com.autonavi.minimap";
        shadowOf(main.getPackageManager()).installPackage(gaode);
        merchant(0).findViewById(R.id.homeDrive).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.guideGaode).performClick();
        String route = shadowOf(main).getNextStartedActivity().getData().toString();
        // The route starts at the device's fix, slat 31.25 and slon 121.49, runs to the merchant's
        // coordinates written with six decimals, and ends with t=2 after the homeDrive entry was
        // used.
        assertTrue(route, route.startsWith("androidamap://route?") && route.contains("&slat=31.25&slon=121.49")
                && route.contains("&dlat=31.245600&dlon=121.490800") && route.endsWith("&t=2"));
    }

    @Test
    public void searchFiltersMerchantsAndRefreshShowsAllAgain() throws Exception {
        // Written into userAction before openHome, so the value is already there when the screens
        // read it.
        RuntimeEnvironment.getApplication().getSharedPreferences("userAction", Context.MODE_PRIVATE).edit()
                .putString("riskType", "1").commit();
        openHome();
        click(main, R.id.homeAnnulSearch);
        // Advancing the main looper by one second lets a delayed start of the search screen run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ActivityHomeSearch.class.getName(), asked.intent.getComponent().getClassName());
        ActivityHomeSearch search = open(ActivityHomeSearch.class, asked.intent);
        type(search, R.id.homeSearch, "北京");
        GridView risks = (GridView) search.findViewById(R.id.homeClassify);
        // Clicking the second classify cell finishes the search; receiveResult delivers its result
        // to the main activity as the system would.
        risks.performItemClick(risks.getAdapter().getView(1, null, risks), 1, 1);
        assertTrue(search.isFinishing());
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        // The list shrinks to the two merchants the filtered query returns, in the order asserted
        // below.
        waitFor(() -> home.homeList.getAdapter().getCount() == 2);
        assertEquals("海底捞火锅(国贸店)", text(merchant(0), R.id.travelName));
        assertEquals("全聚德(前门店)", text(merchant(1), R.id.travelName));

        // a typed key alone, sent with the search key
        click(main, R.id.homeAnnulSearch);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        asked = shadowOf(main).getNextStartedActivityForResult();
        search = open(ActivityHomeSearch.class, asked.intent);
        type(search, R.id.homeSearch, "星巴克");
        ((EditText) search.findViewById(R.id.homeSearch)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(main).receiveResult(asked.intent, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
        waitFor(() -> home.homeList.getAdapter().getCount() == 1);
        assertEquals("星巴克(王府井店)", text(merchant(0), R.id.travelName));

        // pull to refresh: all merchants again, home asked again with the device's place
        main.getSharedPreferences("userAction", Context.MODE_PRIVATE).edit().remove("latitude").commit();
        home.homeRefresh.autoRefresh();
        // The wait ends only when all four merchants are back, the refresh indicator has stopped
        // and latitude is stored again.
        waitFor(() -> home.homeList.getAdapter().getCount() == 4 && !home.homeRefresh.isRefreshing()
                && "31.25".equals(main.getSharedPreferences("userAction", Context.MODE_PRIVATE).getString("latitude", null)));
        assertEquals("121.49", main.getSharedPreferences("userAction", Context.MODE_PRIVATE).getString("longitude", null));
    }
}
