/*
 * Builds a new Retrofit instance on every call, so a changed base URL applies to services created
 * afterwards. Responses are parsed with Gson, and calls return RxJava observables.
 */
package com.galmetra.android.defaults.app.core.net.util;

import com.galmetra.lib.base.api.UrlConstant;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ServiceManager {

    /**
     * A Retrofit service on the current UrlConstant.BASE_URL.
     */
    public static <T> T getService(Class<T> service) {
        // Retrofit needs a base URL that ends in a slash, and the stored base has none.
        return new Retrofit.Builder()
                .baseUrl(UrlConstant.INSTANCE.getBASE_URL() + "/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(service);
    }
}
