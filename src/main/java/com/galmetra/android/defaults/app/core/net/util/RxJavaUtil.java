package com.galmetra.android.defaults.app.core.net.util;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxJavaUtil {

    /**
     * Requests run on the IO threads; results and errors arrive on the main thread.
     */
    public static <T> Observable.Transformer<T, T> applySchedulersAndHandleError() {
        return observable -> observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
