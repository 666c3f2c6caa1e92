/*
 * Stand-in for the Spotify Android player SDK's entry point (the SDK is not served by any
 * registry): hands out the stand-in Player.
 */
package com.spotify.sdk.android.player;

public final class Spotify {
    private Spotify() {
    }

    public static Player getPlayer(Config config, Object owner, Player.InitializationObserver observer) {
        Player player = new Player(config);
        if (observer != null) {
            observer.onInitialized(player);
        }
        return player;
    }

    public static void destroyPlayer(Object owner) {
    }
}
