/*
 * Stand-in for the Spotify Android player SDK's login callback (the SDK is not served by any
 * registry).
 */
package com.spotify.sdk.android.player;

public interface ConnectionStateCallback {
    void onLoggedIn();

    void onLoggedOut();

    void onLoginFailed(Throwable error);
}
