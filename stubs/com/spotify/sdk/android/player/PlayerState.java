/*
 * Stand-in for the Spotify Android player SDK's PlayerState (the SDK is not served by any
 * registry): what the stand-in Player is doing at one moment.
 */
package com.spotify.sdk.android.player;

public class PlayerState {
    public boolean playing;
    public String trackUri;
    public int positionInMs;
    public int durationInMs;

    @Override
    public String toString() {
        return "PlayerState{playing=" + playing + ", trackUri=" + trackUri + ", positionInMs=" + positionInMs
                + ", durationInMs=" + durationInMs + "}";
    }
}
