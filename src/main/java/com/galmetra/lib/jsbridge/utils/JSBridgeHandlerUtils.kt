package com.galmetra.lib.jsbridge.utils

import android.content.Intent
import android.net.Uri
import com.billy.cc.core.component.CC
import com.galmetra.lib.jsbridge.BridgeHandler
import com.galmetra.lib.jsbridge.BridgeWebView
import com.galmetra.lib.jsbridge.CallBackFunction

/**
 * Native handlers that every web page of the app may call.
 */
object JSBridgeHandlerUtils {

    /**
     * openUrl: data is the URL, opened with ACTION_VIEW.
     */
    fun jsOpenUrlRegister(webView: BridgeWebView) {
        webView.registerHandler("openUrl", object : BridgeHandler<String, Any>() {
            override fun handler(data: String?, function: CallBackFunction<Any>) {
                webView.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(data)))
            }
        })
    }

    /**
     * openModule: data is {"componentName": ..., "actionName": ...}, sent as a CC call.
     */
    fun jsOpenModuleRegister(webView: BridgeWebView) {
        webView.registerHandler("openModule", object : BridgeHandler<Map<String, String>, Any>() {
            override fun handler(data: Map<String, String>?, function: CallBackFunction<Any>) {
                CC.obtainBuilder(data?.get("componentName"))
                    .setActionName(data?.get("actionName"))
                    .setContext(webView.context)
                    .build().call()
            }
        })
    }
}
