package com.galmetra.lib.jsbridge

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tencent.smtt.sdk.WebView

/**
 * A WebView whose pages call registered native handlers through WebViewJavascriptBridge.js. A page
 * queues its calls and signals with a yy:// URL; the queue is fetched back through
 * yy://return/_fetchQueue/ and each answer is sent to the page's _handleMessageFromNative. Answers
 * made before the first page has finished wait in the startup messages.
 */
class BridgeWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : WebView(context, attrs) {

    /** Shown over the page while it loads; the owner decides when to hide it. */
    val loadingView = ImageView(context)

    var onPageFinishedListener: ((WebView, String) -> Unit)? = null

    var isNeedClearHistory = false

    private var startupMessage: MutableList<Message>? = ArrayList()
    private val messageHandlers = HashMap<String, BridgeHandler<*, *>>()
    private val responseCallbacks = HashMap<String, CallBackFunction<String>>()
    private val gson = Gson()

    init {
        settings.javaScriptEnabled = true
        addView(loadingView, FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        webViewClient = object : BridgeWebViewClient(this) {
            override fun onCustomPageFinished(view: WebView, url: String) {
                onPageFinishedListener?.invoke(view, url)
            }
        }
    }

    fun getStartupMessage(): List<Message>? = startupMessage

    fun setStartupMessage(startupMessage: List<Message>?) {
        this.startupMessage = startupMessage?.toMutableList()
    }

    fun registerHandler(handlerName: String, handler: BridgeHandler<*, *>) {
        messageHandlers[handlerName] = handler
    }

    /**
     * Handles yy://return/<function>/<data>: the data goes to the callback waiting for function.
     */
    fun handlerReturnData(url: String) {
        val rest = url.removePrefix(RETURN_DATA)
        responseCallbacks.remove(rest.substringBefore("/"))?.onCallBack(rest.substringAfter("/", ""))
    }

    /**
     * Asks the page for its queued messages and runs each one's handler.
     */
    fun flushMessageQueue() {
        responseCallbacks[FETCH_QUEUE] = object : CallBackFunction<String> {
            override fun onCallBack(data: String?) {
                val messages: List<Message> = gson.fromJson(data, object : TypeToken<List<Message>>() {}.type) ?: return
                for (message in messages) {
                    @Suppress("UNCHECKED_CAST")
                    val handler = messageHandlers[message.handlerName] as BridgeHandler<Any, Any>? ?: continue
                    val callbackId = message.callbackId
                    handler.handle(message.data, object : CallBackFunction<Any> {
                        override fun onCallBack(data: Any?) {
                            if (callbackId != null) queueMessage(Message(responseId = callbackId, responseData = gson.toJson(data)))
                        }
                    })
                }
            }
        }
        loadUrl("javascript:WebViewJavascriptBridge.$FETCH_QUEUE();")
    }

    private fun queueMessage(message: Message) {
        startupMessage?.add(message) ?: dispatchMessage(message)
    }

    fun dispatchMessage(message: Message) {
        val json = gson.toJson(message).replace("\\", "\\\\").replace("'", "\\'")
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative('$json');")
    }

    companion object {
        const val RETURN_DATA = "yy://return/"
        const val FETCH_QUEUE = "_fetchQueue"
    }
}
