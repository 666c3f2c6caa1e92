/*
 * Stand-in for the Spotify Web API wrapper's model PlaylistSimple (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistSimple {
    public String id;
    public String name;
    public String uri;
}
