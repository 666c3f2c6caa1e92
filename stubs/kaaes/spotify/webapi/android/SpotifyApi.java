/*
 * Stand-in for the Spotify Web API wrapper's entry point (kaaes spotify-web-api-android, not
 * served by any registry Maven reaches): a service bound to an access token.
 */
package kaaes.spotify.webapi.android;

public class SpotifyApi {
    private String accessToken;

    public SpotifyApi setAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    public SpotifyService getService() {
        return new SpotifyService(accessToken);
    }
}
