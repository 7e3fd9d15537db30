package com.galmetra.biz.index.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmetra.biz.index.R;
import com.galmetra.lib.base.GlobalData;
import com.galmetra.lib.jsbridge.BridgeWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class IndexTabActivityTest {
    private static final String HOME = "https://learning.example/wxIndex/#/appHome?token=tk1";
    private IndexTabActivity activity;
    private BridgeWebView web;

    @Before
    public void launch() {
        GlobalData.getInstance().setToken("tk1");
        activity = Robolectric.buildActivity(IndexTabActivity.class).setup().get();
        web = activity.findViewById(R.id.wvIndexWeb);
    }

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
        int size = activity.getResources().getDimensionPixelSize(R.dimen.mc_dp_110);
        assertEquals(size, web.getLoadingView().getLayoutParams().width);
        assertEquals(View.VISIBLE, web.getLoadingView().getVisibility());

        web.getWebViewClient().onPageFinished(web, HOME);
        assertEquals(View.GONE, web.getLoadingView().getVisibility());
        assertTrue(page().getLastLoadedUrl().startsWith("javascript:"));
    }
}
