/*
 * Stand-in for the Nest SDK (package com.caltanix.sdk; nothing published can match): the sign-in
 * screen that NestAPI.launchAuthFlow opens. Its WebView (layout nest_auth_webview_layout) shows the
 * stand-in cloud's consent page; Allow leads to the redirect URL with a one-time code, which is
 * traded for a token that goes back in the result intent (RESULT_OK, read by
 * NestAPI.getAccessTokenFromIntent). Deny, a refused code or Back end it with RESULT_CANCELED.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class NestAuthActivity extends Activity {
    private String redirectUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nest_auth_webview_layout);
        redirectUrl = getIntent().getStringExtra(NestAPI.EXTRA_REDIRECT_URL);
        String clientId = getIntent().getStringExtra(NestAPI.EXTRA_CLIENT_ID);
        NestAPI.setAndroidContext(this);
        if (redirectUrl == null || clientId == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        final View progress = findViewById(R.id.webview_progress);
        WebView webView = (WebView) findViewById(R.id.auth_webview);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progress.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progress.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.startsWith(redirectUrl)) {
                    finishWithCode(Uri.parse(url).getQueryParameter("code"));
                    return true;
                }
                return false;
            }
        });
        String code = NestAPI.getInstance().issueCode();
        String allow = Uri.parse(redirectUrl).buildUpon().appendQueryParameter("code", code).build().toString();
        String deny = Uri.parse(redirectUrl).buildUpon().appendQueryParameter("error", "access_denied").build().toString();
        String page = "<html><body style=\"font-family:sans-serif;padding:24px\">"
                + "<p>" + TextUtils.htmlEncode(clientId) + " asks to see your homes and thermostats and to set their"
                + " target temperature.</p>"
                + "<p><a href=\"" + TextUtils.htmlEncode(allow) + "\">Allow</a> &nbsp; "
                + "<a href=\"" + TextUtils.htmlEncode(deny) + "\">Deny</a></p></body></html>";
        webView.loadDataWithBaseURL(null, page, "text/html", "utf-8", null);
    }

    private void finishWithCode(String code) {
        NestToken token = NestAPI.getInstance().exchangeCode(code);
        if (token != null) {
            Intent data = new Intent();
            data.putExtra(NestAPI.EXTRA_ACCESS_TOKEN, token.getToken());
            data.putExtra(NestAPI.EXTRA_EXPIRES_IN, token.getExpiresIn());
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
