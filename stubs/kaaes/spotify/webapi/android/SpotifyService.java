/*
 * Stand-in for the Spotify Web API (reached through kaaes spotify-web-api-android; neither the
 * service nor the wrapper can be had here). It has a small catalogue of its own (CATALOGUE, more
 * through addToCatalogue); an album's cover is the picture named after it in the spotify folder
 * of the replacement servers' data (beddi.servers.data), which their cover host serves, when
 * there is one. Each user's library lives in this process: on the user's first request
 * it holds the service's starter playlists (STARTER_PLAYLISTS, built from the catalogue); more are
 * created and filled through createPlaylist / addTracksToPlaylist, and all are read back as the
 * real calls return them. Requests whose access token the stand-in account service did not issue
 * are refused. The calls block, so callers run them off the main thread.
 */
package kaaes.spotify.webapi.android;

import com.spotify.sdk.android.authentication.SpotifyAccounts;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kaaes.spotify.webapi.android.models.AlbumSimple;
import kaaes.spotify.webapi.android.models.ArtistSimple;
import kaaes.spotify.webapi.android.models.Image;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.UserPrivate;

public class SpotifyService {
    /** id, name, artist, album, length in seconds. */
    private static final String[][] CATALOGUE = {
            {"4kTb1Q2Lw0aN", "Morning Light", "The Early Birds", "Sunrise", "201"},
            {"7pDq3Rb8Kx2M", "Open Window", "The Early Birds", "Sunrise", "187"},
            {"2hVe6Ys1Fc9T", "Coffee Steam", "Kettle Jazz Trio", "Kitchen Sessions", "224"},
            {"9nGu5Wm4Pz7B", "Slow Tide", "Harbour Lights", "Night Shore", "256"},
            {"1cJr8Ha3Nq6D", "Lanterns", "Harbour Lights", "Night Shore", "243"},
            {"5sLk2Xo7Ev4H", "Quiet Hours", "Mira Lune", "Quiet Hours", "278"},
    };
    /** name, then the catalogue rows of its tracks in order. */
    private static final Object[][] STARTER_PLAYLISTS = {
            {"Wake Up", 0, 1, 2},
            {"Wind Down", 3, 4, 5},
    };

    private static final Map<String, Track> catalogue = new HashMap<String, Track>();
    private static final Map<String, Map<String, PlaylistSimple>> playlistsByUser = new HashMap<String, Map<String, PlaylistSimple>>();
    private static final Map<String, List<Track>> tracksByPlaylist = new HashMap<String, List<Track>>();
    private static int playlistCount;

    static {
        for (String[] row : CATALOGUE) {
            Track track = new Track();
            track.id = row[0];
            track.name = row[1];
            track.uri = "spotify:track:" + row[0];
            track.duration_ms = Integer.parseInt(row[4]) * 1000L;
            ArtistSimple artist = new ArtistSimple();
            artist.name = row[2];
            artist.id = Integer.toHexString(row[2].hashCode());
            artist.uri = "spotify:artist:" + artist.id;
            track.artists.add(artist);
            track.album = new AlbumSimple();
            track.album.name = row[3];
            track.album.id = Integer.toHexString(row[3].hashCode());
            String cover = row[3].toLowerCase(Locale.ROOT).replace(' ', '-') + ".png";
            if (new File(new File(System.getProperty("beddi.servers.data", "stubs/servers-data"), "spotify"), cover).isFile()) {
                Image image = new Image();
                image.url = "http://i.spotify.example/image/" + cover;
                image.width = 16;
                image.height = 16;
                track.album.images.add(image);
            }
            catalogue.put(track.uri, track);
        }
    }

    private final String accessToken;

    SpotifyService(String accessToken) {
        this.accessToken = accessToken;
    }

    /** Makes a track known to the service, as if it were published. */
    public static synchronized void addToCatalogue(Track track) {
        catalogue.put(track.uri, track);
    }

    /** The catalogue entry for a track URI, or null. */
    public static synchronized Track findTrack(String uri) {
        return uri == null ? null : catalogue.get(uri);
    }

    private String user() {
        String user = SpotifyAccounts.userOf(accessToken);
        if (user == null) throw new SpotifyError("401 invalid access token");
        return user;
    }

    public UserPrivate getMe() {
        UserPrivate me = new UserPrivate();
        me.id = user();
        me.display_name = me.id;
        return me;
    }

    /** The user's library, holding the starter playlists when the user is new here. */
    private static Map<String, PlaylistSimple> library(String user) {
        Map<String, PlaylistSimple> playlists = playlistsByUser.get(user);
        if (playlists == null) {
            playlists = new LinkedHashMap<String, PlaylistSimple>();
            playlistsByUser.put(user, playlists);
            for (Object[] starter : STARTER_PLAYLISTS) {
                List<Track> tracks = tracksByPlaylist.get(newPlaylist(user, (String) starter[0], playlists).id);
                for (int i = 1; i < starter.length; i++) {
                    tracks.add(catalogue.get("spotify:track:" + CATALOGUE[(Integer) starter[i]][0]));
                }
            }
        }
        return playlists;
    }

    private static PlaylistSimple newPlaylist(String user, String name, Map<String, PlaylistSimple> playlists) {
        PlaylistSimple playlist = new PlaylistSimple();
        playlist.id = "pl" + (++playlistCount);
        playlist.name = name;
        playlist.uri = "spotify:user:" + user + ":playlist:" + playlist.id;
        playlists.put(playlist.id, playlist);
        tracksByPlaylist.put(playlist.id, new ArrayList<Track>());
        return playlist;
    }

    public Pager<PlaylistSimple> getMyPlaylists() {
        String user = user();
        synchronized (SpotifyService.class) {
            Pager<PlaylistSimple> pager = new Pager<PlaylistSimple>();
            pager.items.addAll(library(user).values());
            pager.total = pager.items.size();
            pager.limit = Math.max(20, pager.total);
            return pager;
        }
    }

    public Pager<PlaylistTrack> getPlaylistTracks(String userId, String playlistId) {
        user();
        synchronized (SpotifyService.class) {
            List<Track> tracks = tracksByPlaylist.get(playlistId);
            if (tracks == null) throw new SpotifyError("404 no playlist " + playlistId);
            Pager<PlaylistTrack> pager = new Pager<PlaylistTrack>();
            for (Track track : tracks) {
                PlaylistTrack item = new PlaylistTrack();
                item.track = track;
                pager.items.add(item);
            }
            pager.total = pager.items.size();
            pager.limit = Math.max(100, pager.total);
            return pager;
        }
    }

    /** body: "name". */
    public PlaylistSimple createPlaylist(String userId, Map<String, Object> body) {
        String user = user();
        if (!user.equals(userId)) throw new SpotifyError("403 not your library");
        synchronized (SpotifyService.class) {
            return newPlaylist(user, String.valueOf(body.get("name")), library(user));
        }
    }

    /** body: "uris", a list of catalogue track URIs. */
    public void addTracksToPlaylist(String userId, String playlistId, Map<String, Object> queryParameters, Map<String, Object> body) {
        String user = user();
        synchronized (SpotifyService.class) {
            Map<String, PlaylistSimple> playlists = library(user);
            if (!user.equals(userId) || !playlists.containsKey(playlistId)) {
                throw new SpotifyError("403 not your playlist");
            }
            for (Object uri : (List<?>) body.get("uris")) {
                Track track = catalogue.get(String.valueOf(uri));
                if (track == null) throw new SpotifyError("400 unknown track " + uri);
                tracksByPlaylist.get(playlistId).add(track);
            }
        }
    }
}
