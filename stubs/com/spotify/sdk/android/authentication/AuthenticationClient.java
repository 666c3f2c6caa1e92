/*
 * Stand-in for the Spotify Android auth library's AuthenticationClient (this version of the
 * library is not served by any registry): opens the stand-in sign-in screen and reads its answer.
 */
package com.spotify.sdk.android.authentication;

import android.app.Activity;
import android.content.Intent;

public final class AuthenticationClient {
    static final String EXTRA_CODE = "spotify.auth.code";
    static final String EXTRA_ERROR = "spotify.auth.error";

    private AuthenticationClient() {
    }

    public static void openLoginActivity(Activity activity, int requestCode, AuthenticationRequest request) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra(LoginActivity.EXTRA_CLIENT_ID, request.clientId);
        activity.startActivityForResult(intent, requestCode);
    }

    public static AuthenticationResponse getResponse(int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.EMPTY, null, null);
        }
        String code = data.getStringExtra(EXTRA_CODE);
        if (code == null) {
            return new AuthenticationResponse(AuthenticationResponse.Type.ERROR, null, data.getStringExtra(EXTRA_ERROR));
        }
        return new AuthenticationResponse(AuthenticationResponse.Type.CODE, code, null);
    }
}
