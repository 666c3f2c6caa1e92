/*
 * Stand-in for the Spotify Web API wrapper's model Track (kaaes spotify-web-api-android, not served by
 * any registry Maven reaches): the fields the app reads.
 */
package kaaes.spotify.webapi.android.models;

import java.util.ArrayList;
import java.util.List;

public class Track {
    public String id;
    public String name;
    public String uri;
    public long duration_ms;
    public List<ArtistSimple> artists = new ArrayList<ArtistSimple>();
    public AlbumSimple album;
}
