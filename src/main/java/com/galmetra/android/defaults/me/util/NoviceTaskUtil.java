/*
 * Sends a form-encoded POST for a finished novice task and only logs the outcome under the
 * NoviceTask tag. Nothing is returned to the caller, and the user sees no message either way.
 */
package com.galmetra.android.defaults.me.util;

import android.content.Context;

import com.orhanobut.logger.Logger;
import com.galmetra.android.defaults.app.core.engine.util.ThrowableUtil;
import com.galmetra.android.defaults.app.core.net.util.RxJavaUtil;
import com.galmetra.android.defaults.app.core.net.util.ServiceManager;

import okhttp3.ResponseBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import rx.Observable;

/**
 * 新手任务: reports a finished novice task to the server.
 */
public class NoviceTaskUtil {

    /**
     * ServiceManager builds an implementation of this interface on each call. Because the answer
     * is a raw ResponseBody, its content is never parsed.
     */
    public interface NoviceTaskService {
        @FormUrlEncoded
        @POST("me/novice-tasks/completed")
        Observable<ResponseBody> completed(@Field("taskCode") String taskCode, @Field("module") String module);
    }

    public static void noviceTaskCompleted(Context context, String taskCode, String module) {
        // Success logs the task code at debug level. Failure logs the message from ThrowableUtil,
        // e.g. the JSON "message" of an HTTP error body.
        ServiceManager.getService(NoviceTaskService.class).completed(taskCode, module)
                .compose(RxJavaUtil.applySchedulersAndHandleError())
                .subscribe(body -> Logger.t("NoviceTask").d(taskCode + " completed"),
                        e -> Logger.t("NoviceTask").e(ThrowableUtil.throwableToAppErrorInfo(e).getMessage()));
    }
}
