package com.galmetra.support;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galmetra.lib.jsbridge.BridgeWebView;
import com.galmetra.lib.jsbridge.BridgeWebViewClient;
import com.galmetra.lib.jsbridge.Message;
import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLog;

public class AppTestSupport {

    /** Plays the page's side of a bridge call: the URLs that WebViewJavascriptBridge.js sends. */
    public static void bridgeCall(BridgeWebView web, String handlerName, String dataJson, String callbackId) throws Exception {
        Message message = new Message(callbackId, null, null, dataJson, handlerName);
        BridgeWebViewClient client = (BridgeWebViewClient) web.getWebViewClient();
        client.shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/");
        String queue = new Gson().toJson(Collections.singletonList(message));
        client.shouldOverrideUrlLoading(web, "yy://return/_fetchQueue/" + URLEncoder.encode(queue, "UTF-8"));
    }

    /** The last call sent through the CC stand-in, as "component/action/params". */
    public static String lastCcCall() {
        List<ShadowLog.LogItem> calls = ShadowLog.getLogsForTag("CC");
        return calls.isEmpty() ? null : calls.get(calls.size() - 1).msg;
    }

    /** Runs the main looper until a network answer has arrived. */
    public static void awaitMain(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
