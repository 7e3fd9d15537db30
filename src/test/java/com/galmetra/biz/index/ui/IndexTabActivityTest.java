/*
 * Robolectric tests of IndexTabActivity, a titled screen around a BridgeWebView. Each test sets
 * the token and BASE_URL before building the activity, because the home URL it loads is built from
 * both. The tests check the start state, the bridge handlers setTopButtons and
 * resetHomeTemplateType driven through bridgeCall, the refresh button, and the title buttons,
 * whose CC calls are read back through lastCcCall.
 */
package com.galmetra.biz.index.ui;

import static com.galmetra.support.AppTestSupport.bridgeCall;
import static com.galmetra.support.AppTestSupport.lastCcCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.biz.index.R;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.base.api.UrlConstant;
import com.galmetra.lib.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IndexTabActivityTest {
    /**
     * Built from the base URL and token set in launch; changing either of those changes this
     * expected URL.
     */
    private static final String HOME = "https://learning.example/wxIndex/#/appHome?token=tk1";
    private IndexTabActivity activity;
    private BridgeWebView web;

    @Before
    public void launch() {
        GlobalData.getInstance().setToken("tk1");
        UrlConstant.INSTANCE.setBASE_URL("https://learning.example");
        activity = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
        web = activity.findViewById(R.id.wvIndexWeb);
    }

    /**
     * The shadow of the underlying platform WebView records loads and reloads.
     */
    private ShadowWebView page() {
        return shadowOf((WebView) web.getView());
    }

    private int visibility(int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void launchShowsTitleLoadsHomeAndHidesLoadingWhenPageFinishes() {
        assertEquals("工作台", ((TextView) activity.findViewById(R.id.tvIndexWebTitle)).getText().toString());
        assertEquals(HOME, page().getLastLoadedUrl());
        assertEquals(View.VISIBLE, visibility(R.id.ivIndexWebTitleScan));
        assertEquals(View.VISIBLE, visibility(R.id.ivIndexWebTitlePlus));
        assertEquals(View.VISIBLE, visibility(R.id.ivIndexWebTitleRefresh));
        // The loading view must be mc_dp_110 wide and visible until the page finishes.
        int size = activity.getResources().getDimensionPixelSize(R.dimen.mc_dp_110);
        assertEquals(size, web.getLoadingView().getLayoutParams().width);
        assertEquals(View.VISIBLE, web.getLoadingView().getVisibility());

        web.getWebViewClient().onPageFinished(web, HOME);
        assertEquals(View.GONE, web.getLoadingView().getVisibility());
        // Finishing the page also loads a javascript: URL into the view.
        assertTrue(page().getLastLoadedUrl().startsWith("javascript:"));
    }

    @Test
    public void setTopButtonsShowsExactlyTheListedButtons() throws Exception {
        // The data is a JSON array of button names, and a null callbackId means no answer is
        // expected. Only the listed buttons end up visible: search and refresh are shown, while
        // scan, plus and all apps are hidden.
        bridgeCall(web, "setTopButtons", "[\"search\",\"refresh\"]", null);
        assertEquals(View.GONE, visibility(R.id.ivIndexWebTitleScan));
        assertEquals(View.GONE, visibility(R.id.ivIndexWebTitlePlus));
        assertEquals(View.VISIBLE, visibility(R.id.ivIndexWebTitleSearch));
        assertEquals(View.GONE, visibility(R.id.ivIndexWebTitleAllApps));
        assertEquals(View.VISIBLE, visibility(R.id.ivIndexWebTitleRefresh));

        // An empty array hides every button, including those shown by the previous call.
        bridgeCall(web, "setTopButtons", "[]", null);
        assertEquals(View.GONE, visibility(R.id.ivIndexWebTitleSearch));
        assertEquals(View.GONE, visibility(R.id.ivIndexWebTitleRefresh));
    }

    @Test
    public void refreshReloadsOnTheHomeUrlAndReturnsHomeElsewhere() {
        // On the home URL, refresh reloads the page in place.
        activity.findViewById(R.id.ivIndexWebTitleRefresh).performClick();
        assertEquals(1, page().getReloadInvocations());

        // Away from home, refresh loads HOME instead; the reload count stays at 1.
        web.loadUrl("https://learning.example/wxIndex/#/news/1");
        activity.findViewById(R.id.ivIndexWebTitleRefresh).performClick();
        assertEquals(1, page().getReloadInvocations());
        assertEquals(HOME, page().getLastLoadedUrl());
    }

    @Test
    public void titleButtonsSendTheirCallsAndPlusOpensTheAddMenu() {
        activity.findViewById(R.id.ivIndexWebTitleScan).performClick();
        // Each title button sends its CC call with empty params.
        assertEquals("biz_task_provide/task_click_scan_provide/{}", lastCcCall());
        activity.findViewById(R.id.ivIndexWebTitleSearch).performClick();
        assertEquals("biz_task_provide/task_click_search_provide/{}", lastCcCall());
        activity.findViewById(R.id.ivIndexWebTitleAllApps).performClick();
        assertEquals("biz_discover/discover_action_home_open_other_app_module_all/{}", lastCcCall());

        activity.findViewById(R.id.ivIndexWebTitlePlus).performClick();
        // Plus opens a popup menu: child 1 sends the recorder call and child 0 sends the post
        // call.
        ViewGroup menu = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        menu.getChildAt(1).performClick();
        assertEquals("biz_svideo/svideo_intent_to_recorder/{}", lastCcCall());
        menu.getChildAt(0).performClick();
        assertEquals("biz_community/community_intent_send_activity/{}", lastCcCall());
    }

    @Test
    public void resetHomeTemplateTypeRestartsTheLauncherFromSetting() throws Exception {
        // The handler restarts IndexTabActivity with FromSetting set to true and finishes the
        // current instance.
        bridgeCall(web, "resetHomeTemplateType", "{}", null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(IndexTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("FromSetting", false));
        assertTrue(activity.isFinishing());
    }
}
