/*
 * Stand-in for the Spotify Android player SDK's Config (the SDK is not served by any registry):
 * the access token and client id a Player logs in with.
 */
package com.spotify.sdk.android.player;

import android.content.Context;

public class Config {
    public final Context context;
    public final String oauthToken;
    public final String clientId;

    public Config(Context context, String oauthToken, String clientId) {
        this.context = context;
        this.oauthToken = oauthToken;
        this.clientId = clientId;
    }
}
