/*
 * Hosts a BridgeWebView that shows an index page, with a native title bar of buttons above it; the
 * page's path comes from the fragment arguments. initView wires the title buttons and the loading
 * indicator. startLoad then loads the URL and registers the JS bridge handlers, and through one of
 * those handlers the page decides which title buttons are shown. webUrl is built once on first
 * read and shared by startLoad and the refresh button, so the arguments must be set before either
 * runs. Views are found by id through requireView(), so the handlers only work while the
 * fragment's view exists.
 */
package com.galmetra.biz.index.ui

import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.billy.cc.core.component.CC
import com.blankj.utilcode.util.LogUtils
import com.gyf.immersionbar.ImmersionBar
import com.orhanobut.logger.Logger
import com.galmetra.biz.index.R
import com.galmetra.biz.index.ui.popup.IndexAddPopup
import com.galmetra.lib.base.base.BaseFragment
import com.galmetra.lib.base.constant.CommonConstant
import com.galmetra.lib.base.glide.ImageLoaderUtils
import com.galmetra.lib.base.utils.ResUtils
import com.galmetra.lib.base.utils.WebUrlUtils
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils

class WebIndexFragment : BaseFragment() {

    companion object {
        const val TAG = "WebIndexFragment"

        /**
         * Argument key for the page path given to WebUrlUtils.getIndexPageURL; if it is missing,
         * an empty string is passed instead.
         */
        const val KEY_URL = "key_wxndexurl"
        /**
         * Argument key for the text shown in the title TextView; if it is missing, null is set as
         * the title text.
         */
        const val KEY_TEMPLATENAME = "key_tempaltename"
    }

    override fun layoutId(): Int {
        return R.layout.biz_index_web_index_fragment
    }

    /**
     * The lazy delegate computes the value once on first read and caches it, so later changes to
     * the arguments have no effect. The debug branch logs only a fixed label, not the URL.
     */
    private val webUrl: String by lazy {
        if (CommonConstant.getDebugMode()) {
            Log.d(TAG, "webUrl:")
        }

        // The path is first resolved to an index page URL, and that result is then passed through
        // appendURLParam.
        WebUrlUtils.appendURLParam(WebUrlUtils.getIndexPageURL(arguments?.getString(KEY_URL).orEmpty()))
    }

    override fun initImmersionBar() {
        // If this runs before the view is created, view is null and titleBar receives null.
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .titleBar(view?.findViewById<View>(R.id.clIndexWebTitle))
            .init()
    }

    override fun initView() {
        requireView().findViewById<TextView>(R.id.tvIndexWebTitle).text = arguments?.getString(KEY_TEMPLATENAME)

        // Each title button hands off to another module through CC by component and action name;
        // the result of call() is not used.
        requireView().findViewById<ImageView>(R.id.ivIndexWebTitleScan).setOnClickListener {
            CC.obtainBuilder("biz_task_provide")
                    .setActionName("task_click_scan_provide")
                    .setContext(mContext)
                    .build().call()
        }
        requireView().findViewById<ImageView>(R.id.ivIndexWebTitlePlus).setOnClickListener {
            IndexAddPopup(mContext).showPopupWindow()
        }
        requireView().findViewById<ImageView>(R.id.ivIndexWebTitleAllApps).setOnClickListener {
            // Unlike the other buttons, this passes the fragment's own context, which is null once
            // the fragment is detached.
            CC.obtainBuilder("biz_discover")
                    .setActionName("discover_action_home_open_other_app_module_all")
                    .setContext(this.context)
                    .build().call()
        }
        requireView().findViewById<ImageView>(R.id.ivIndexWebTitleSearch).setOnClickListener {
            CC.obtainBuilder("biz_task_provide")
                .setActionName("task_click_search_provide")
                .setContext(mContext)
                .build().call()
        }

        requireView().findViewById<ImageView>(R.id.ivIndexWebTitleRefresh).setOnClickListener {
            Logger.t(TAG).d("ivIndexWebTitleRefresh.setOnClickListener")
            // Reloads in place only while the web view still shows the starting URL. For example,
            // after the user follows a link inside the page, the URLs differ and the button loads
            // webUrl again instead of reloading the link.
            if (webUrl == requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).url) {
                requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).reload()
            } else {
                requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadUrl(webUrl)
            }
        }

        // Resizes the loading indicator to the mc_dp_110 dimension in both width and height and
        // shows an animated gif in it until a page finishes.
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadingView.apply {
            val layoutParams = layoutParams
            layoutParams.width = ResUtils.getDimension(R.dimen.mc_dp_110).toInt()
            layoutParams.height = ResUtils.getDimension(R.dimen.mc_dp_110).toInt()
            setLayoutParams(layoutParams)
            ImageLoaderUtils.loadImage(this, R.raw.gif_loading)
        }

        // Hides the loading indicator each time a page finishes loading.
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).onPageFinishedListener = { _, _ ->
            Logger.t("BridgeWebView").d("onPageFinishedListener: ")
            requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadingView.visibility = View.GONE
        }

    }

    override fun startLoad() {
        Logger.t(TAG).d("webUrl = $webUrl")
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).loadUrl(webUrl)
        // On the app home route, the scan, plus and refresh buttons are forced visible; a later
        // setTopButtons call from the page can still override this.
        if (webUrl.contains("wxIndex/#/appHome")) {
            requireView().findViewById<ImageView>(R.id.ivIndexWebTitleScan).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivIndexWebTitlePlus).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.ivIndexWebTitleRefresh).visibility = View.VISIBLE
        }

        // Shared handlers that let the page ask to open URLs and modules.
        JSBridgeHandlerUtils.jsOpenUrlRegister(requireView().findViewById(R.id.wvIndexWeb))
        JSBridgeHandlerUtils.jsOpenModuleRegister(requireView().findViewById(R.id.wvIndexWeb))

        //改变工作台
        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).registerHandler("resetHomeTemplateType", object: BridgeHandler<Any, Any>() {
            // Restarts IndexTabActivity as the only activity in a new task, flagged with
            // FromSetting, then finishes the current activity. The data is only logged, and the
            // callback is never invoked.
            override fun handler(data: Any?, function: CallBackFunction<Any>) {
                Logger.t(TAG).d("JSBridge - $data")
                val intent = Intent(mContext, IndexTabActivity::class.java)
                intent.putExtra("FromSetting", true)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
                lifecycleActivity?.finish()
            }
        })

        requireView().findViewById<BridgeWebView>(R.id.wvIndexWeb).registerHandler("setTopButtons", object : BridgeHandler<Any, Any>() {
            override fun handler(data: Any?, function: CallBackFunction<Any>) {
                LogUtils.d(TAG, "setHomeCustomIcon:$data")
                // The page must send an ArrayList; any other payload, null included, makes this
                // cast throw.
                val list: ArrayList<String> = data as ArrayList<String>
                // Each of the five buttons is shown only if its keyword is in the list and hidden
                // otherwise. For example, ["scan","refresh"] shows scan and refresh and hides add,
                // search and all; an empty list hides all five.
                if (list.contains("scan")) {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleScan).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleScan).visibility = View.GONE
                }
                if (list.contains("add")) {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitlePlus).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitlePlus).visibility = View.GONE
                }
                if (list.contains("search")) {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleSearch).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleSearch).visibility = View.GONE
                }
                if (list.contains("all")) {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleAllApps).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleAllApps).visibility = View.GONE
                }
                if (list.contains("refresh")) {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleRefresh).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<ImageView>(R.id.ivIndexWebTitleRefresh).visibility = View.GONE
                }
            }
        })

    }

    /**
     * Reapplies the dark status bar font and title bar padding each time the fragment becomes
     * visible.
     */
    override fun onVisible() {
        super.onVisible()
        initImmersionBar()
    }

}
