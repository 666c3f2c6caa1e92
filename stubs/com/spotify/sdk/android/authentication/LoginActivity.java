/*
 * Stand-in for the Spotify Android auth library's sign-in screen (this version of the library is
 * not served by any registry). A plain stand-in: it shows nothing and signs in the phone's user at
 * once, answering with a one-time code from the stand-in account service.
 */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class LoginActivity extends Activity {
    static final String EXTRA_CLIENT_ID = "spotify.auth.client_id";
    static final String USER = "beddi-user";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        if (getIntent().getStringExtra(EXTRA_CLIENT_ID) == null) {
            result.putExtra(AuthenticationClient.EXTRA_ERROR, "invalid_client");
        } else {
            result.putExtra(AuthenticationClient.EXTRA_CODE, SpotifyAccounts.authorize(USER));
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
