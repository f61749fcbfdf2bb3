/*
 * Bridges an H5 page and native code in a WebView. After each page load, a script defines
 * window.WebViewJavascriptBridge, whose callHandler serialises a message to JSON and passes it to
 * the Java send method. dispatch parses that message, looks the name up among handlers added by
 * registerHandler, and runs the matching handler on the main thread. When the handler answers
 * through its callback and the message carried a callbackId, respond evaluates a script that hands
 * the value to the page's stored callback.
 */
package com.jaldebex.smartproperty.h5;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * H5与原生的桥：页面加载完成后注入window.WebViewJavascriptBridge，页面用
 * WebViewJavascriptBridge.callHandler(name, data, callback)调用registerHandler注册的原生方法，
 * 原生方法通过WVJBResponseCallback把结果回传给页面的callback。
 * 消息经JavascriptInterface "WVJBInterface"的send(json)传入，处理在主线程执行。
 */
public class WVJBWebViewClient extends WebViewClient {

    private static final String TAG = "WVJBWebViewClient";
    private static final String INTERFACE_NAME = "WVJBInterface";
    /**
     * The script returns at once if the bridge already exists, numbers callbacks cb_1, cb_2 and so
     * on, drops each callback after its first reply, and fires WebViewJavascriptBridgeReady so
     * pages can wait for it.
     */
    private static final String BRIDGE_SCRIPT = "(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},uniqueId=1;"
            + "window.WebViewJavascriptBridge={"
            + "callHandler:function(handlerName,data,callback){var message={handlerName:handlerName,data:data};"
            + "if(callback){var id='cb_'+(uniqueId++);callbacks[id]=callback;message.callbackId=id;}"
            + "WVJBInterface.send(JSON.stringify(message));},"
            + "_handleResponse:function(callbackId,data){var callback=callbacks[callbackId];"
            + "if(callback){delete callbacks[callbackId];callback(data);}}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final WebView webView;
    private final Map<String, WVJBHandler> messageHandlers = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public WVJBWebViewClient(WebView webView) {
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new BridgeInterface(), INTERFACE_NAME);
    }

    public void registerHandler(String handlerName, WVJBHandler handler) {
        messageHandlers.put(handlerName, handler);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Runs on every finished load, since a new document starts with a fresh window object; the
        // guard in the script stops a second definition on the same page.
        view.evaluateJavascript(BRIDGE_SCRIPT, null);
    }

    private void dispatch(String messageJson) {
        final Object data;
        final String handlerName;
        final String callbackId;
        try {
            JSONObject message = new JSONObject(messageJson);
            handlerName = message.optString("handlerName");
            // A missing callbackId stays null, which later means the handler's answer is dropped.
            callbackId = message.optString("callbackId", null);
            Object value = message.opt("data");
            // Both a missing data key and a JSON null reach the handler as Java null.
            data = value == JSONObject.NULL ? null : value;
        } catch (JSONException e) {
            Log.w(TAG, "bad message: " + messageJson);
            return;
        }
        final WVJBHandler handler = messageHandlers.get(handlerName);
        if (handler == null) {
            Log.w(TAG, "no handler for " + handlerName);
            return;
        }
        // send is called on a thread other than the UI thread, so the handler call is moved to the
        // main looper before it runs.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.request(data, new WVJBResponseCallback() {
                    @Override
                    public void callback(Object responseData) {
                        if (callbackId != null) {
                            respond(callbackId, responseData);
                        }
                    }
                });
            }
        });
    }

    private void respond(String callbackId, Object data) {
        // Strings become JSON string literals; anything else goes through String.valueOf, so a
        // JSONObject becomes its JSON text and null becomes null. For id cb_1 and data abc the
        // script is WebViewJavascriptBridge._handleResponse("cb_1","abc");
        final String script = "WebViewJavascriptBridge._handleResponse(" + JSONObject.quote(callbackId) + ","
                + (data instanceof String ? JSONObject.quote((String) data) : String.valueOf(data)) + ");";
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                webView.evaluateJavascript(script, null);
            }
        });
    }

    /**
     * 页面经此对象把消息交给原生
     */
    public class BridgeInterface {
        @JavascriptInterface
        public void send(String messageJson) {
            dispatch(messageJson);
        }
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    public interface WVJBResponseCallback {
        void callback(Object data);
    }
}
