package com.galmetra.lib.jsbridge

import com.google.gson.Gson
import java.lang.reflect.ParameterizedType

/**
 * A native handler that pages call by name. The call's JSON data is decoded to T, the subclass's
 * first type argument (a JSON array becomes a list when T is Any); the answer given to function
 * goes back to the page.
 */
abstract class BridgeHandler<T, R> {

    abstract fun handler(data: T?, function: CallBackFunction<R>)

    internal fun handle(json: String?, function: CallBackFunction<R>) {
        val type = (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]
        handler(if (json == null) null else Gson().fromJson<T>(json, type), function)
    }
}
