/*
 * Stand-in for the Spotify Web API wrapper's error (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): a refused request.
 */
package kaaes.spotify.webapi.android;

public class SpotifyError extends RuntimeException {
    public SpotifyError(String message) {
        super(message);
    }
}
