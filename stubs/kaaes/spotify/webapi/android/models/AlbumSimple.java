/*
 * Stand-in for the Spotify Web API wrapper's model AlbumSimple (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

import java.util.ArrayList;
import java.util.List;

public class AlbumSimple {
    public String id;
    public String name;
    public List<Image> images = new ArrayList<Image>();
}
