/*
 * Exercises the to-do page's WebView and its bridge handlers from the MainActivity returned by
 * Support.logIn, under Robolectric. Messages enter through the registered Java interface exactly
 * as the page script would send them. The main looper is then drained, and each test checks the
 * script evaluated back into the WebView or the activity started in response. Replies are compared
 * against the _handleResponse format that respond builds.
 */
package com.jaldebex.smartproperty;

import static com.jaldebex.smartproperty.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;

import com.google.zxing.client.android.Intents;
import com.jaldebex.smartproperty.h5.WVJBWebViewClient;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.ui.fragment.RemainFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;

/** Jobs 6-7: the to-do tab, and a page's calls through the H5 bridge. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {

    private MainActivity main;
    private RemainFragment remain;
    private WebView webView;

    /** Sends a message the way the injected page script does, then runs the main thread. */
    static void callFromPage(WebView webView, String handler, Object data, String callbackId) {
        try {
            // put with a null value leaves the key out in Android's org.json, so a null callbackId
            // reproduces a call without callback.
            JSONObject message = new JSONObject().put("handlerName", handler).put("data", data).put("callbackId", callbackId);
            ((WVJBWebViewClient.BridgeInterface) shadowOf(webView).getJavascriptInterface("WVJBInterface"))
                    .send(message.toString());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // Drains the main looper so the handler posted by dispatch and any reply it posts have
        // both run before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Before
    public void setUp() {
        // Each test starts from the activity Support.logIn returns and the WebView inside its
        // to-do fragment.
        main = Support.logIn("13800000001");
        remain = Support.fragment(main, RemainFragment.class);
        webView = remain.getView().findViewById(R.id.web_view);
    }

    @Test
    public void todoTabLoadsTheListForTheStoredCommunity() {
        String token = Support.token();
        // Polls rather than asserting at once, since the URL may be loaded after setup returns.
        waitUntil(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // The URL must carry the stored community code and the current token as query parameters.
        assertEquals("https://pms.property.example/property-h5/#/todoList?communityCode=LY001&token=" + token,
                shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void pageGetsTheTokenAndCommunityDialsAndHidesTheTabs() throws Exception {
        String token = Support.token();
        callFromPage(webView, "getToken", null, "cb_1");
        // A String answer is quoted by JSONObject.quote, hence the escaped quotes around the
        // token.
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_1\",\"" + token + "\");",
                shadowOf(webView).getLastEvaluatedJavascript());
        callFromPage(webView, "communityCode", null, "cb_5");
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_5\",\"LY001\");",
                shadowOf(webView).getLastEvaluatedJavascript());

        // No callbackId: the dial is checked through the started intent, not a reply.
        callFromPage(webView, "phoneCall", new JSONObject().put("phone", "051287654321"), null);
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:051287654321"), dial.getData());

        callFromPage(webView, "hideTab", null, null);
        assertEquals(View.GONE, main.findViewById(R.id.tab_bar).getVisibility());
        callFromPage(webView, "showTab", null, null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tab_bar).getVisibility());
    }

    @Test
    public void unknownHandlersMalformedMessagesAndMissingCallbacksAnswerNothing() {
        // Three dead ends: an unregistered name is logged and dropped, a reply with no callbackId
        // is skipped, and unparsable text fails in JSONObject; none may evaluate any script.
        callFromPage(webView, "noSuchHandler", null, "cb_3");
        callFromPage(webView, "getToken", null, null);
        ((WVJBWebViewClient.BridgeInterface) shadowOf(webView).getJavascriptInterface("WVJBInterface")).send("not json");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());
    }

    @Test
    public void pickedPhotoIsAnsweredToThePage() {
        callFromPage(webView, "selectPhotoFromAlbum", null, "cb_2");
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The picked image's URI is backed by JPEG bytes so the handler can read it.
        shadowOf(main.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(Support.jpeg()));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        shadowOf(Looper.getMainLooper()).idle();
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        // The character class also admits backslash and n, so line breaks escaped by
        // JSONObject.quote still match; the script itself is the failure message.
        assertTrue(script, script.matches("(?s)WebViewJavascriptBridge\\._handleResponse\\(\"cb_2\",\"[A-Za-z0-9+/=\\\\n]{20,}\"\\);"));
    }

    @Test
    public void scannedTextIsAnsweredToThePageAndACancelledScanAnswersNothing() {
        callFromPage(webView, "qrScan", null, "cb_4");
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intents.Scan.ACTION, scan.getAction());
        // A cancelled scan must leave the page's callback unanswered.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(webView).getLastEvaluatedJavascript());

        callFromPage(webView, "qrScan", null, "cb_6");
        scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // The scanned text comes back under the ZXing result extra and is answered verbatim.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "GATE-3"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("WebViewJavascriptBridge._handleResponse(\"cb_6\",\"GATE-3\");",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
