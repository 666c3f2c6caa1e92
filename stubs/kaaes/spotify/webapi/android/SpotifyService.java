/*
 * Stand-in for the Spotify Web API (reached through kaaes spotify-web-api-android; neither the
 * service nor the wrapper can be had here). Each user's library lives in this process: it starts
 * empty, playlists are created and filled through createPlaylist / addTracksToPlaylist from a
 * catalogue of tracks (addToCatalogue), and read back as the real calls return them. Requests
 * whose access token the stand-in account service did not issue are refused. The calls block, so
 * callers run them off the main thread.
 */
package kaaes.spotify.webapi.android;

import com.spotify.sdk.android.authentication.SpotifyAccounts;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.UserPrivate;

public class SpotifyService {
    private static final Map<String, Track> catalogue = new HashMap<String, Track>();
    private static final Map<String, Map<String, PlaylistSimple>> playlistsByUser = new HashMap<String, Map<String, PlaylistSimple>>();
    private static final Map<String, List<Track>> tracksByPlaylist = new HashMap<String, List<Track>>();
    private static int playlistCount;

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

    public Pager<PlaylistSimple> getMyPlaylists() {
        String user = user();
        synchronized (SpotifyService.class) {
            Pager<PlaylistSimple> pager = new Pager<PlaylistSimple>();
            Map<String, PlaylistSimple> playlists = playlistsByUser.get(user);
            if (playlists != null) pager.items.addAll(playlists.values());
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
            PlaylistSimple playlist = new PlaylistSimple();
            playlist.id = "pl" + (++playlistCount);
            playlist.name = String.valueOf(body.get("name"));
            playlist.uri = "spotify:user:" + user + ":playlist:" + playlist.id;
            Map<String, PlaylistSimple> playlists = playlistsByUser.get(user);
            if (playlists == null) {
                playlists = new LinkedHashMap<String, PlaylistSimple>();
                playlistsByUser.put(user, playlists);
            }
            playlists.put(playlist.id, playlist);
            tracksByPlaylist.put(playlist.id, new ArrayList<Track>());
            return playlist;
        }
    }

    /** body: "uris", a list of catalogue track URIs. */
    public void addTracksToPlaylist(String userId, String playlistId, Map<String, Object> queryParameters, Map<String, Object> body) {
        String user = user();
        synchronized (SpotifyService.class) {
            Map<String, PlaylistSimple> playlists = playlistsByUser.get(user);
            if (!user.equals(userId) || playlists == null || !playlists.containsKey(playlistId)) {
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
