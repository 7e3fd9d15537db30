/*
 * Tests of BridgeWebView and its WebViewClient: page-to-native calls made through bridgeCall,
 * answers held until the page has finished loading, script injection, which URLs are intercepted,
 * one-time history clearing, the openUrl and openModule handlers, and FileChooserWebChromeClient
 * returning chosen files. The shadow of the underlying platform WebView shows the last URL the
 * bridge loaded.
 */
package com.galmetra.lib.jsbridge;

import static com.galmetra.support.AppTestSupport.bridgeCall;
import static com.galmetra.support.AppTestSupport.lastCcCall;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.galmetra.lib.jsbridge.input.FileChooserWebChromeClient;
import com.galmetra.lib.jsbridge.utils.JSBridgeHandlerUtils;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class BridgeWebViewTest {
    /**
     * JUnit builds a new instance for each test method, so each test gets its own activity and
     * view.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BridgeWebView web = new BridgeWebView(activity);

    private ShadowWebView page() {
        return shadowOf((android.webkit.WebView) web.getView());
    }

    @Test
    public void pageCallReachesTheHandlerAndItsAnswerGoesBackOnceThePageIsReady() throws Exception {
        // Gson reads JSON numbers in a map as Double, so 2 plus 3 gives 5.0, which is sent back as
        // responseData "5.0".
        web.registerHandler("sum", new BridgeHandler<Map<String, Double>, Double>() {
            @Override
            public void handler(Map<String, Double> data, CallBackFunction<Double> function) {
                function.onCallBack(data.get("a") + data.get("b"));
            }
        });
        bridgeCall(web, "sum", "{\"a\":2,\"b\":3}", "cb_1");
        // Before the page has finished, the queue signal only makes the view fetch the queue; the
        // answer is held rather than loaded.
        assertEquals("javascript:WebViewJavascriptBridge._fetchQueue();", page().getLastLoadedUrl());

        String answer = "javascript:WebViewJavascriptBridge._handleMessageFromNative('"
                + "{\"responseId\":\"cb_1\",\"responseData\":\"5.0\"}');";
        // The first page finish sends the held answer, addressed by responseId cb_1.
        web.getWebViewClient().onPageFinished(web, "https://learning.example/");
        assertEquals(answer, page().getLastLoadedUrl());
        // A second finish injects the bridge script and does not send the held answer again.
        web.getWebViewClient().onPageFinished(web, "https://learning.example/");
        assertTrue(page().getLastLoadedUrl().contains("window.WebViewJavascriptBridge"));

        // Once the page is ready, the answer is loaded at once.
        bridgeCall(web, "sum", "{\"a\":2,\"b\":3}", "cb_1");
        assertEquals(answer, page().getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(web, "yy://__QUEUE_MESSAGE__/"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://learning.example/next"));
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "https://learning.example/?off=50%"));
    }

    @Test
    public void historyIsClearedOnceWhenFlagged() {
        // The flag makes the next history update clear the history and reset the flag, so the
        // clearing happens once.
        web.setNeedClearHistory(true);
        web.getWebViewClient().doUpdateVisitedHistory(web, "https://learning.example/", false);
        assertTrue(page().wasClearHistoryCalled());
        assertFalse(web.isNeedClearHistory());
    }

    @Test
    public void openUrlViewsTheUrlAndOpenModuleSendsTheCall() throws Exception {
        JSBridgeHandlerUtils.INSTANCE.jsOpenUrlRegister(web);
        JSBridgeHandlerUtils.INSTANCE.jsOpenModuleRegister(web);
        // openUrl takes a JSON string, hence the quotes inside the data.
        bridgeCall(web, "openUrl", "\"https://learning.example/doc\"", null);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://learning.example/doc", view.getDataString());

        bridgeCall(web, "openModule", "{\"componentName\":\"biz_exam\",\"actionName\":\"exam_list\"}", null);
        // openModule's call carries no params, hence the empty braces.
        assertEquals("biz_exam/exam_list/{}", lastCcCall());
    }

    @Test
    public void fileChooserAsksWithTheRequestAndReturnsTheChosenFiles() {
        List<String> asked = new ArrayList<>();
        // The chooser asks this function with the accepted types and a multiple flag; the test
        // records each request as "types multiple" and returns null.
        FileChooserWebChromeClient chooser = FileChooserWebChromeClient.Companion.createBuild(
                (types, multiple) -> { asked.add(String.join(",", types) + " " + multiple); return null; });
        List<Object> received = new ArrayList<>();
        Uri a = Uri.parse("content://files/a");
        Uri b = Uri.parse("content://files/b");

        // Per the expected text, mode 1 asks for multiple files and the accept types are joined
        // with commas.
        chooser.onShowFileChooser(web, (ValueCallback<Uri[]>) received::add, new WebChromeClient.FileChooserParams() {
            public int getMode() { return 1; }
            public String[] getAcceptTypes() { return new String[] {"image/*", "video/*"}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        });
        // The result goes to the callback of the latest request: the array callback gets the whole
        // array, and the single-Uri callback of openFileChooser gets only the first Uri, or null
        // when the result is null.
        chooser.onReceiveValue(new Uri[] {a, b});
        chooser.openFileChooser((ValueCallback<Uri>) received::add, "image/*", "");
        chooser.onReceiveValue(new Uri[] {a, b});
        chooser.openFileChooser((ValueCallback<Uri>) received::add, "image/*", "");
        chooser.onReceiveValue(null);

        // Each request asks exactly once: first both types with multiple true, then the two
        // single-file requests with false.
        assertEquals("[image/*,video/* true, image/* false, image/* false]", asked.toString());
        assertArrayEquals(new Uri[] {a, b}, (Uri[]) received.get(0));
        assertEquals(a, received.get(1));
        assertNull(received.get(2));
    }
}
