/*
 * Shows a local weather widget page in a web view with JavaScript enabled, and page scripts can
 * call into WidgetActivity.JSProxy.
 */
package com.britenia.beddi.fragments;

import android.webkit.WebView;
import android.widget.FrameLayout;

import butterknife.Bind;

import cn.pedant.SafeWebViewBridge.InjectedChromeClient;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.activities.WidgetActivity;

public class TestView extends PartialView {
    @Bind(R.id.webViewContainer)
    FrameLayout webViewContainer;

    @Bind(R.id.webView)
    WebView webView;

    public TestView(MyActivity activity) {
        super(activity, R.layout.fragment_test);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // ==== Web View
        // Javascript settings
        webView.getSettings().setJavaScriptEnabled(true);
        // InjectedChromeClient exposes JSProxy to the page under the name Witti, so page calls
        // made through that name reach JSProxy's methods.
        webView.setWebChromeClient(new InjectedChromeClient("Witti", WidgetActivity.JSProxy.class));
        webView.loadUrl("file:///android_asset/widgets/weather2/index.html");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
