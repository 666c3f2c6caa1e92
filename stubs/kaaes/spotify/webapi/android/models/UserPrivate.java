/*
 * Stand-in for the Spotify Web API wrapper's model UserPrivate (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

public class UserPrivate {
    public String id;
    public String display_name;
}
