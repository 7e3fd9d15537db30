package com.galmetra.lib.jsbridge

/**
 * Receives the answer to a bridge call.
 */
interface CallBackFunction<T> {
    fun onCallBack(data: T?)
}
