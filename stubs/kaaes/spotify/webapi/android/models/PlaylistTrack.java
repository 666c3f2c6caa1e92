/*
 * Stand-in for the Spotify Web API wrapper's model PlaylistTrack (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class PlaylistTrack {
    public Track track;
}
