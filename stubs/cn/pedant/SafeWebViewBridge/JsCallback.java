/*
 * Stand-in for SafeWebViewBridge (not published to any registry): a page function handed to a
 * Java method. apply() calls it in the page with the given arguments (JSON-encoded), on the
 * WebView's thread; the page keeps the function, so it can be applied again later.
 */
package cn.pedant.SafeWebViewBridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.ref.WeakReference;

public class JsCallback {
    private final WeakReference<WebView> webViewRef;
    private final String injectedName;
    private final int index;

    public JsCallback(WebView view, String injectedName, int index) {
        this.webViewRef = new WeakReference<WebView>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    /** Throws JsCallbackException when the WebView that gave the function is gone. */
    public void apply(Object... args) throws JsCallbackException {
        final WebView webView = webViewRef.get();
        if (webView == null) {
            throw new JsCallbackException("the WebView of " + injectedName + " callback " + index + " is gone");
        }
        JSONArray values = new JSONArray();
        for (Object arg : args) {
            values.put(arg == null ? JSONObject.NULL : arg);
        }
        final String script = "javascript:window[" + JSONObject.quote(injectedName) + "].callback(" + index + "," + values + ");";
        if (Looper.myLooper() == webView.getContext().getMainLooper()) {
            webView.loadUrl(script);
        } else {
            new Handler(webView.getContext().getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(script);
                }
            });
        }
    }

    public static class JsCallbackException extends Exception {
        public JsCallbackException(String message) {
            super(message);
        }
    }
}
