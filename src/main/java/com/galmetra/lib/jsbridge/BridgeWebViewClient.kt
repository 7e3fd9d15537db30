package com.galmetra.lib.jsbridge

import android.graphics.Bitmap
import android.os.Build

import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient

import java.io.UnsupportedEncodingException
import java.net.URLDecoder

/**
 * use yy:// scheme trigger js handler
 */
open class BridgeWebViewClient(private val webView: BridgeWebView) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, originalUrl: String): Boolean {
        try {
            // The decoded copy is used only for the scheme checks; the custom hook and super still
            // receive originalUrl. A URL that does not decode is checked as it is.
            val url = try { URLDecoder.decode(originalUrl, "UTF-8") } catch (e: IllegalArgumentException) { originalUrl }
            if (url.startsWith("yy://return/")) {//接收回传
                webView.handlerReturnData(url)
                return true
            }

            if (url.startsWith("yy://")) {
                webView.flushMessageQueue()
                return true
            }

            if (onCustomShouldOverrideUrlLoading(view, originalUrl)) {
                return true
            }

        } catch (e: UnsupportedEncodingException) {
            // Runs only when decoding raises UnsupportedEncodingException, and repeats the same
            // three checks on the undecoded URL.
            e.printStackTrace()

            if (originalUrl.startsWith("yy://return/")) {//接收回传
                webView.handlerReturnData(originalUrl)
                return true
            }

            if (originalUrl.startsWith("yy://")) {
                webView.flushMessageQueue()
                return true
            }

            if (onCustomShouldOverrideUrlLoading(view, originalUrl)) {
                return true
            }
        }

        return super.shouldOverrideUrlLoading(view, originalUrl)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            shouldOverrideUrlLoading(view, request.url.toString())
        } else {
            super.shouldOverrideUrlLoading(view, request)
        }
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        onCustomPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        super.onPageFinished(view, url)
        // The bridge script is injected before the startup messages are dispatched.
        BridgeUtil.webViewLoadLocalJs(view, "WebViewJavascriptBridge.js")
        if (webView.getStartupMessage() != null) {
            for (m in webView.getStartupMessage()!!) {
                webView.dispatchMessage(m)
            }
        }
        // Clearing the list means the startup messages are sent only on the first finished load.
        if (webView.getStartupMessage() != null) {
            webView.setStartupMessage(null)
        }
        onCustomPageFinished(view, url)
    }

    override fun doUpdateVisitedHistory(view: WebView, url: String, isReload: Boolean) {
        super.doUpdateVisitedHistory(view, url, isReload)
        // Clearing here runs after the new entry is recorded, and resetting the flag limits it to
        // one clear per request.
        if (webView.isNeedClearHistory) {
            webView.clearHistory()
            webView.isNeedClearHistory = false
        }
    }

    /**
     * Return true to consume the URL; the default false hands it to super.
     */
    open fun onCustomShouldOverrideUrlLoading(view: WebView, originalUrl: String): Boolean {
        return false
    }

    open fun onCustomPageStarted(view: WebView, url: String, favicon: Bitmap?) {

    }

    open fun onCustomPageFinished(view: WebView, url: String) {

    }

}
