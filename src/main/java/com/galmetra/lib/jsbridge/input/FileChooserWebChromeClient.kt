/*
 * Connects the WebView's file-input requests to app code. Each chooser callback stores the page's
 * ValueCallback and asks the FileChooserCallBack to let the user pick files. The app later passes
 * the chosen Uris to onReceiveValue, which answers the stored callback once and then drops it.
 * Instances are created only through createBuild.
 */
package com.galmetra.lib.jsbridge.input

import android.net.Uri

import com.tencent.smtt.sdk.ValueCallback
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView

class FileChooserWebChromeClient private constructor(private val callBack: FileChooserCallBack) : WebChromeClient() {
    /**
     * Only one pending callback of each kind is held, so a new request replaces an unanswered one.
     */
    private var uploadMessage: ValueCallback<Uri>? = null
    private var uploadMessageAboveL: ValueCallback<Array<Uri>>? = null

    /**
     * 获取文件选择
     *
     * @param filePathCallback
     * @param fileChooserParams
     * @return true
     */
    override fun onShowFileChooser(webView: WebView, filePathCallback: ValueCallback<Array<Uri>>,
                                   fileChooserParams: FileChooserParams): Boolean {
        uploadMessageAboveL = filePathCallback
        callBack.onFileChooser(fileChooserParams.acceptTypes, fileChooserParams.mode == FileChooserParams.MODE_OPEN_MULTIPLE)
        // Returning true tells the WebView that this client will answer filePathCallback.
        return true
    }

    /**
     * 获取文件选择
     *
     * @param valueCallback
     * @param acceptType
     */
    override fun openFileChooser(valueCallback: ValueCallback<Uri>, acceptType: String, capture: String) {
        uploadMessage = valueCallback
        // This older single-file path never requests multiple selection.
        callBack.onFileChooser(arrayOf(acceptType),false)
    }

    /**
     * 选择数据返回
     *
     * @param results
     */
    fun onReceiveValue(results: Array<Uri>?) {
        // When both callbacks are pending, the multi-file one is answered first.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL!!.onReceiveValue(results)
            uploadMessageAboveL = null
        } else if (uploadMessage != null) {
            // For example, [a, b] gives a, and null or an empty array gives null.
            val result = if (results == null || results.isEmpty()) null else results[0]
            uploadMessage!!.onReceiveValue(result)
            uploadMessage = null
        }
    }

    interface FileChooserCallBack {
        fun onFileChooser(acceptType: Array<String>, multiple: Boolean)
    }

    companion object {
        fun createBuild(callBack: FileChooserCallBack): FileChooserWebChromeClient {
            return FileChooserWebChromeClient(callBack)
        }

        /**
         * Wraps the lambda in a FileChooserCallBack.
         */
        fun createBuild(callBack: (acceptType: Array<String>, multiple: Boolean) -> Unit): FileChooserWebChromeClient {
            return FileChooserWebChromeClient(object: FileChooserCallBack{
                override fun onFileChooser(acceptType: Array<String>, multiple: Boolean) {
                    callBack.invoke(acceptType,multiple)
                }
            })
        }
    }
}
