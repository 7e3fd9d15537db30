/*
 * Shows the home page as a web page inside a pull-to-refresh layout. Pulling reloads the WebView,
 * and the refresh spinner is closed when the next page load starts. startLoad loads the URL and
 * registers the JS bridge handlers for opening URLs and modules. The status bar is set up again
 * each time the fragment becomes visible.
 */
package com.galmetra.biz.home.ui

import android.graphics.Bitmap
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.scwang.smartrefresh.layout.constant.RefreshState
import com.galmetra.biz.home.BuildConfig
import com.galmetra.biz.home.R
import com.galmetra.lib.base.GlobalData
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.jsbridge.BridgeWebViewClient
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils
import com.tencent.smtt.sdk.WebView
import kotlinx.android.synthetic.main.biz_home_index_fragment.*

class HomeIndexFragment : BaseFragment() {

    override fun layoutId(): Int {
        return R.layout.biz_home_index_fragment
    }

    // The URL is built on first access from the test base URLs and the current token. A token that
    // changes later is not picked up.
    private val webUrl by lazy {
        "${BuildConfig.BASE_WEB_URL_TEST}/zero/class/pc/distributed/index.html?baseUrl=${BuildConfig.BASE_API_URL_TEST}&token=${GlobalData.getInstance().token}"
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .titleBar(refreshHomeWebLayout)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView() {
        refreshHomeWebLayout.setEnableLoadMore(false)
        refreshHomeWebLayout.setOnRefreshListener {
            wvHome.reload()
        }

        wvHome.webViewClient = object : BridgeWebViewClient(wvHome) {
            override fun onCustomPageStarted(view: WebView, url: String, favicon: Bitmap?) {

                // The null check guards against the layout no longer being present when this
                // callback fires. finishRefresh(800) ends the spinner after an 800 ms delay.
                if (refreshHomeWebLayout != null && refreshHomeWebLayout.state == RefreshState.Refreshing) {
                    refreshHomeWebLayout.finishRefresh(800)
                }
            }
        }
    }

    override fun startLoad() {
        Logger.t("HomeIndexFragment").d("webUrl = $webUrl")
        wvHome.loadUrl(webUrl)
        // The handlers are registered after loadUrl is called.
        JSBridgeHandlerUtils.jsOpenUrlRegister(wvHome)
        JSBridgeHandlerUtils.jsOpenModuleRegister(wvHome)
    }

    override fun onSupportVisible() {
        super.onSupportVisible()
        // The status bar setup is applied again on each return to visibility, so a bar changed
        // elsewhere is put back for this page.
        initImmersionBar()
    }

}
