/*
 * Hosts HomeIndexFragment in a plain FragmentActivity, checks that its BridgeWebView loads a page
 * URL carrying the token from GlobalData, then drives a pull-to-refresh and checks the reload and
 * when the refresh state ends.
 */
package com.galmetra.biz.home.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galmetra.biz.home.R;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.jsbridge.BridgeWebView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class HomeIndexFragmentTest {

    @Test
    public void loadsThePageWithTheTokenAndPullToRefreshReloadsIt() throws Exception {
        GlobalData.getInstance().setToken("tk2");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeIndexFragment()).commitNow();
        BridgeWebView web = host.findViewById(R.id.wvHome);
        // The shadow of the underlying platform WebView records loaded URLs and reload calls.
        ShadowWebView page = shadowOf((WebView) web.getView());
        assertEquals("https://test.learning.example/zero/class/pc/distributed/index.html"
                + "?baseUrl=https://test.learning.example/api&token=tk2", page.getLastLoadedUrl());

        SmartRefreshLayout refresh = host.findViewById(R.id.refreshHomeWebLayout);
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) refresh.getChildAt(0);
        // The refresh listener is read from SwipeRefreshLayout's private mListener field and
        // called directly after setRefreshing(true), as a user's pull would trigger it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals(1, page.getReloadInvocations());
        assertEquals(RefreshState.Refreshing, refresh.getState());

        // Page start begins ending the refresh: it is still Refreshing after 700 ms and back to
        // None after 800 ms, so the delay lies between those two values.
        web.getWebViewClient().onPageStarted(web, page.getLastLoadedUrl(), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(RefreshState.Refreshing, refresh.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(RefreshState.None, refresh.getState());
        assertEquals(false, swipe.isRefreshing());
    }
}
