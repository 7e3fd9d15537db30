package com.galmetra.lib.jsbridge

import com.tencent.smtt.sdk.WebView

object BridgeUtil {

    /**
     * Runs a script from the app's assets in the page.
     */
    fun webViewLoadLocalJs(view: WebView, path: String) {
        val js = view.context.assets.open(path).bufferedReader().use { it.readText() }
        view.loadUrl("javascript:$js")
    }
}
