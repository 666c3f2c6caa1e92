/*
 * Stand-in for the Spotify Android player SDK's state query callback (the SDK is not served by
 * any registry).
 */
package com.spotify.sdk.android.player;

public interface PlayerStateCallback {
    void onPlayerState(PlayerState playerState);
}
