/*
 * Stand-in for the Spotify Android player SDK's playback callback (the SDK is not served by any
 * registry).
 */
package com.spotify.sdk.android.player;

public interface PlayerNotificationCallback {
    enum EventType {
        PLAY, PAUSE, TRACK_CHANGED, TRACK_END, END_OF_CONTEXT, LOST_PERMISSION
    }

    enum ErrorType {
        ERROR_UNKNOWN, TRACK_UNAVAILABLE, ERROR_PLAYBACK
    }

    void onPlaybackEvent(EventType eventType, PlayerState playerState);

    void onPlaybackError(ErrorType errorType, String errorDetails);
}
