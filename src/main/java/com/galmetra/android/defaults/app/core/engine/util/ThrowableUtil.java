package com.galmetra.android.defaults.app.core.engine.util;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.galmetra.android.defaults.app.business.domain.AppErrorInfo;

import java.io.IOException;

import retrofit2.HttpException;

public class ThrowableUtil {

    /**
     * An HTTP error gives the "message" of its JSON body (else the status line); a failed
     * connection gives the network message.
     */
    public static AppErrorInfo throwableToAppErrorInfo(Throwable e) {
        if (e instanceof HttpException) {
            HttpException http = (HttpException) e;
            String message = http.message();
            try {
                JsonObject body = JsonParser.parseString(http.response().errorBody().string()).getAsJsonObject();
                if (body.has("message")) message = body.get("message").getAsString();
            } catch (Exception ignored) {
                // not a JSON body: keep the status line
            }
            return new AppErrorInfo(message);
        }
        if (e instanceof IOException) {
            return new AppErrorInfo("网络连接失败，请检查网络");
        }
        return new AppErrorInfo(String.valueOf(e.getMessage()));
    }
}
