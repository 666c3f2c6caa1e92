/*
 * Stand-in for the Spotify Web API wrapper's model Pager (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

import java.util.ArrayList;
import java.util.List;

public class Pager<T> {
    public List<T> items = new ArrayList<T>();
    public int total;
    public int offset;
    public int limit;
}
