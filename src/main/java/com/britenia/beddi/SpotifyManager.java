/*
 * Keeps one Spotify session for the app. Sign-in and Web API requests run as tasks on
 * ScheduleManager, while player work, track state changes and listener calls are handed to the
 * main looper through mainHandler. processLoginResult or restoreSession leads to startSession,
 * which loads the profile and playlists, marks the SPOTIFY resource ready, then creates the
 * player; the player's connection callback marks SPOTIFY_PLAYER ready. preparePlaylist fills
 * curTracks before playTrack can place a track in it, and TRACK_END events move playback along
 * that list through MusicManager.
 */
package com.britenia.beddi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.spotify.sdk.android.authentication.AuthenticationClient;
import com.spotify.sdk.android.authentication.AuthenticationRequest;
import com.spotify.sdk.android.authentication.AuthenticationResponse;
import com.spotify.sdk.android.authentication.SpotifyAccounts;
import com.spotify.sdk.android.player.Config;
import com.spotify.sdk.android.player.ConnectionStateCallback;
import com.spotify.sdk.android.player.Player;
import com.spotify.sdk.android.player.PlayerNotificationCallback;
import com.spotify.sdk.android.player.PlayerState;
import com.spotify.sdk.android.player.PlayerStateCallback;
import com.spotify.sdk.android.player.Spotify;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Pager;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.PlaylistTrack;
import kaaes.spotify.webapi.android.models.Track;

/**
 * The Spotify session: sign-in state (tokens kept by SettingManager), the user's playlists, the
 * playlist being played with its track order, and the streaming player. Listeners hear about it on
 * the main thread. Created at start only when a refresh token is stored (MusicManager), so the
 * constructor restores that session.
 */
public class SpotifyManager {
    private static final String TAG = SpotifyManager.class.getSimpleName();
    /**
     * Used both in the sign-in request and in the player Config, so the two must name the same
     * client.
     */
    private static final String CLIENT_ID = "beddi";
    private static final String REDIRECT_URI = "beddi://spotify-callback";
    /**
     * Delay between player-state polls while playback runs, and the first delay after each playing
     * event.
     */
    private static final long PLAYER_STATE_INTERVAL_MS = 1000;

    /**
     * Lazily created by getInstance, which is synchronized so two threads cannot build two
     * sessions.
     */
    private static SpotifyManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list lets notifyListeners iterate while a listener adds or removes itself
     * inside a callback, without a ConcurrentModificationException.
     */
    private final List<SpotifyStateListener> listeners = new CopyOnWriteArrayList<SpotifyStateListener>();

    /**
     * Volatile because startSession writes it on a worker thread and logout clears it on another.
     */
    private volatile String userId;
    private Player player;
    private MyPlaylist curPlaylist;
    private List<Track> curTracks = new ArrayList<Track>();
    /**
     * -1 means no track of curTracks is current; getNextTrack then yields the first track and
     * getCurTrack yields null.
     */
    private int curTrackIndex = -1;
    private PlayerState curPlayState;
    private boolean isPlaying;

    public static synchronized SpotifyManager getInstance() {
        if (instance == null) {
            instance = new SpotifyManager();
        }
        return instance;
    }

    private SpotifyManager() {
        // getAccessToken may block on a refresh request, so the restore goes to ScheduleManager
        // instead of running in the constructor; with no refresh token nothing is scheduled.
        if (!Utils.isEmptyString(SettingManager.getInstance().getSpotifyRefreshToken())) {
            ScheduleManager.getInstance().schedule(new Runnable() {
                @Override
                public void run() {
                    restoreSession();
                }
            }, 0, TimeUnit.MILLISECONDS);
        }
    }

    // ---------------------------------------------------------------------------------------
    // Sign-in

    public boolean isLoggedIn() {
        // Sign-in rests only on a stored refresh token, not on a valid access token or a connected
        // player.
        return !Utils.isEmptyString(SettingManager.getInstance().getSpotifyRefreshToken());
    }

    /**
     * Opens Spotify's sign-in screen; its answer comes back to the activity's onActivityResult,
     * which hands it to processLoginResult.
     */
    public void login(Activity activity, int requestCode) {
        // Type.CODE asks for an authorization code, not a token, which is why processLoginResult
        // must exchange it; the scopes cover the profile, private playlists and streaming.
        AuthenticationRequest request = new AuthenticationRequest.Builder(CLIENT_ID, AuthenticationResponse.Type.CODE, REDIRECT_URI)
                .setScopes(new String[]{"user-read-private", "playlist-read-private", "streaming"})
                .build();
        AuthenticationClient.openLoginActivity(activity, requestCode, request);
    }

    /**
     * Exchanges the sign-in screen's code for tokens, then loads the profile and playlists and
     * tells the listeners (onLoggedIn). The network part runs off the main thread.
     */
    public void processLoginResult(int resultCode, Intent data) {
        final AuthenticationResponse response = AuthenticationClient.getResponse(resultCode, data);
        // A cancelled, failed or non-code answer is only logged; no listener is told and stored
        // tokens stay as they were.
        if (response.getType() != AuthenticationResponse.Type.CODE) {
            RLog.d(TAG, "no sign-in: %s %s", response.getType(), response.getError());
            return;
        }
        ScheduleManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                try {
                    SpotifyAccounts.Session session = SpotifyAccounts.exchangeCode(response.getCode());
                    if (session == null) return;
                    // The access token is saved before startSession runs, so its getAccessToken
                    // finds it fresh and makes no refresh call; e.g. expiresIn 3600 gives a
                    // deadline 3,600,000 ms ahead, well past the 60,000 ms margin.
                    saveSession(session);
                    SettingManager.getInstance().saveSpotifyRefreshToken(session.refreshToken);
                    startSession();
                } catch (Exception e) {
                    RLog.e(TAG, e);
                }
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    public void logout() {
        // The refresh token is read for signOut before it is cleared on the next line; reversing
        // them would sign out with no token.
        SpotifyAccounts.signOut(SettingManager.getInstance().getSpotifyRefreshToken());
        SettingManager.getInstance().saveSpotifyRefreshToken(null);
        SettingManager.getInstance().saveSpotifyAccessToken(null, 0);
        SettingManager.getInstance().saveSpotifyPlaylists(new ArrayList<MyPlaylist>());
        ResourceEventManager.getInstance().disableResource(ResourceEventManager.SPOTIFY);
        ResourceEventManager.getInstance().disableResource(ResourceEventManager.SPOTIFY_PLAYER);
        // Track state is reset after the player is shut down, so a late playback event (ignored
        // once player is null) cannot repopulate it; listeners then get onLoggedOut, inline when
        // on the main thread.
        userId = null;
        logoutPlayer();
        curPlaylist = null;
        curTracks = new ArrayList<Track>();
        curTrackIndex = -1;
        curPlayState = null;
        notifyListeners(new ListenerCall() {
            @Override
            public void call(SpotifyStateListener listener) {
                listener.onLoggedOut();
            }
        });
    }

    private void restoreSession() {
        // getAccessToken is called again inside startSession; this first call only decides whether
        // a session exists, and a refused refresh has already posted a logout.
        if (getAccessToken() != null) {
            startSession();
        }
    }

    private void saveSession(SpotifyAccounts.Session session) {
        SettingManager.getInstance().saveSpotifyAccessToken(session.accessToken,
                System.currentTimeMillis() + session.expiresIn * 1000L);
    }

    /**
     * A valid access token, refreshed with the stored refresh token when it expired; null when the
     * refresh is refused (the sign-in is then over). Blocks: call off the main thread.
     */
    private String getAccessToken() {
        SettingManager settings = SettingManager.getInstance();
        String token = settings.getSpotifyAccessToken();
        // The stored token is reused only with more than 60 s left; a deadline 30,000 ms away
        // fails the test and forces a refresh.
        if (!Utils.isEmptyString(token) && settings.getSpotifyAccessTokenExpired() > System.currentTimeMillis() + 60000) {
            return token;
        }
        SpotifyAccounts.Session session = SpotifyAccounts.refresh(settings.getSpotifyRefreshToken());
        if (session == null) {
            // Logout goes to the main thread where player and listener work happens; the
            // isLoggedIn check stops a second refused refresh from logging out twice.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isLoggedIn()) logout();
                }
            });
            return null;
        }
        saveSession(session);
        return session.accessToken;
    }

    private SpotifyService getService(String accessToken) {
        // A fresh API client is built for each call, bound to the token passed in.
        return new SpotifyApi().setAccessToken(accessToken).getService();
    }

    /** Loads the profile and playlists, creates the player, then tells the listeners. */
    private void startSession() {
        String token = getAccessToken();
        // With no token the session is left as is: no playlists, no player, no onLoggedIn.
        if (token == null) return;
        try {
            userId = getService(token).getMe().id;
            // SPOTIFY is marked ready once the profile loads, before the playlists; if
            // loadPlaylists then throws, the resource stays ready but no player is made and
            // listeners are not told.
            ResourceEventManager.getInstance().setResourceReady(ResourceEventManager.SPOTIFY, 50);
            loadPlaylists(token);
        } catch (Exception e) {
            RLog.e(TAG, e);
            return;
        }
        // Both createPlayer and the onLoggedIn notice are posted to the same main-thread queue, so
        // the player is created before listeners hear onLoggedIn, though the player's own login
        // finishes later.
        createPlayer(token);
        notifyListeners(new ListenerCall() {
            @Override
            public void call(SpotifyStateListener listener) {
                listener.onLoggedIn();
            }
        });
    }

    private void loadPlaylists(String token) {
        // The stored list is replaced by the items of the page returned, each kept as name and
        // URI.
        Pager<PlaylistSimple> pager = getService(token).getMyPlaylists();
        List<MyPlaylist> playlists = new ArrayList<MyPlaylist>();
        for (PlaylistSimple playlist : pager.items) {
            playlists.add(new MyPlaylist(playlist.name, playlist.uri));
        }
        SettingManager.getInstance().saveSpotifyPlaylists(playlists);
    }

    /**
     * Reloads the user's playlists (SettingManager.getSpotifyPlaylists), then calls back on the
     * main thread.
     */
    public void syncPlaylists(final ResourceEventManager.Callback callback) {
        ScheduleManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // A null token or any exception leaves ok false, so the callback gets onTimeout; a
                // null callback is simply skipped.
                boolean ok = false;
                try {
                    String token = getAccessToken();
                    if (token != null) {
                        loadPlaylists(token);
                        ok = true;
                    }
                } catch (Exception e) {
                    RLog.e(TAG, e);
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (success) callback.onSuccess();
                        else callback.onTimeout();
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    // ---------------------------------------------------------------------------------------
    // Player

    private void createPlayer(final String token) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // A player that already exists only logs in again with the new token, keeping its
                // registered callbacks.
                if (player != null) {
                    player.login(token);
                    return;
                }
                Config config = new Config(BeddiApplication.getApplication(), token, CLIENT_ID);
                // The returned player is stored at once, before initialization finishes; the
                // callbacks are added in onInitialized before login so the login outcome reaches
                // connectionStateCallback. An initialization error is only logged and the field
                // keeps the player.
                player = Spotify.getPlayer(config, SpotifyManager.this, new Player.InitializationObserver() {
                    @Override
                    public void onInitialized(Player p) {
                        p.addConnectionStateCallback(connectionStateCallback);
                        p.addPlayerNotificationCallback(playerNotificationCallback);
                        p.login(token);
                    }

                    @Override
                    public void onError(Throwable error) {
                        RLog.e(TAG, error);
                    }
                });
            }
        });
    }

    /**
     * Maps the player's own login state onto the SPOTIFY_PLAYER resource, independent of the Web
     * API sign-in tracked by SPOTIFY.
     */
    private final ConnectionStateCallback connectionStateCallback = new ConnectionStateCallback() {
        @Override
        public void onLoggedIn() {
            ResourceEventManager.getInstance().setResourceReady(ResourceEventManager.SPOTIFY_PLAYER, 50);
        }

        @Override
        public void onLoggedOut() {
            ResourceEventManager.getInstance().disableResource(ResourceEventManager.SPOTIFY_PLAYER);
        }

        @Override
        public void onLoginFailed(Throwable error) {
            RLog.e(TAG, error);
            ResourceEventManager.getInstance().disableResource(ResourceEventManager.SPOTIFY_PLAYER);
        }
    };

    private final PlayerNotificationCallback playerNotificationCallback = new PlayerNotificationCallback() {
        @Override
        public void onPlaybackEvent(final EventType eventType, final PlayerState playerState) {
            // The last events of a player shut down (logout) arrive after it: they are not news.
            if (player == null) return;
            // State is recorded before listeners run, so getCurPlayState and isPlaying already
            // match the event they receive.
            curPlayState = playerState;
            isPlaying = playerState.playing;
            if (isPlaying) {
                startPlayerStateUpdates();
            }
            notifyListeners(new ListenerCall() {
                @Override
                public void call(SpotifyStateListener listener) {
                    listener.onPlaybackEvent(eventType, playerState);
                }
            });
            // getNextTrack wraps, so the playlist loops: with 5 tracks and index 4, (4 + 1) % 5 =
            // 0 starts the first track again.
            if (eventType == EventType.TRACK_END) {
                // The playlist goes on with its next track, through the media session as a skip.
                Track next = getNextTrack();
                if (next != null) {
                    MusicManager.getInstance().playerWrapper.playTrack(next.uri);
                }
            }
        }

        @Override
        public void onPlaybackError(ErrorType errorType, String errorDetails) {
            RLog.e(TAG, "playback error %s: %s", errorType, errorDetails);
        }
    };

    private final Runnable playerStateRunnable = new Runnable() {
        @Override
        public void run() {
            // The poll ends itself: once the player is gone or a paused event cleared isPlaying,
            // this run returns without reposting.
            if (player == null || !isPlaying) return;
            player.getPlayerState(new PlayerStateCallback() {
                @Override
                public void onPlayerState(final PlayerState playerState) {
                    // The polled state replaces curPlayState between playback events, so
                    // getCurPlayState tracks position about once per PLAYER_STATE_INTERVAL_MS.
                    curPlayState = playerState;
                    notifyListeners(new ListenerCall() {
                        @Override
                        public void call(SpotifyStateListener listener) {
                            listener.onPlayerState(playerState);
                        }
                    });
                }
            });
            mainHandler.postDelayed(this, PLAYER_STATE_INTERVAL_MS);
        }
    };

    private void startPlayerStateUpdates() {
        // Removing first keeps repeated playing events from stacking several polling chains; each
        // event restarts the 1 s delay.
        mainHandler.removeCallbacks(playerStateRunnable);
        mainHandler.postDelayed(playerStateRunnable, PLAYER_STATE_INTERVAL_MS);
    }

    /**
     * Stops and frees the streaming player (MusicManager.disconnect); the sign-in stays.
     */
    public void logoutPlayer() {
        // The poll is removed before player is nulled, and isPlaying is cleared so togglePlayPause
        // and isPlaying report stopped.
        mainHandler.removeCallbacks(playerStateRunnable);
        if (player != null) {
            player.shutdown();
            player = null;
        }
        isPlaying = false;
        ResourceEventManager.getInstance().disableResource(ResourceEventManager.SPOTIFY_PLAYER);
    }

    public MyPlaylist getCurPlaylist() {
        return curPlaylist;
    }

    public Track getCurTrack() {
        // Reading both fields into locals makes the range check and the get use the same list even
        // if preparePlaylist swaps curTracks meanwhile.
        List<Track> tracks = curTracks;
        int index = curTrackIndex;
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    /**
     * Loads the playlist's tracks, shuffled when the user asked for it, and makes it the current
     * one; then cb.onSuccess(), or onTimeout() when it could not be loaded.
     */
    public void preparePlaylist(final String playlistUri, final ResourceEventManager.Callback cb) {
        ScheduleManager.getInstance().schedule(new Runnable() {
            @Override
            public void run() {
                // tracks stays null when there is no token or the request throws, and the
                // main-thread step then reports onTimeout.
                List<Track> tracks = null;
                try {
                    String token = getAccessToken();
                    if (token != null) {
                        // For "spotify:user:u1:playlist:p9" the owner is "u1" and the id "p9"; a
                        // URI without a "user" segment yields a null owner.
                        Pager<PlaylistTrack> pager = getService(token).getPlaylistTracks(playlistOwner(playlistUri), playlistId(playlistUri));
                        tracks = new ArrayList<Track>();
                        for (PlaylistTrack item : pager.items) {
                            // Playlist entries without a track are dropped, so the list can be
                            // shorter than the playlist.
                            if (item.track != null) tracks.add(item.track);
                        }
                        if (SettingManager.getInstance().isSpotifyShuffle()) {
                            // Shuffling happens once per load; the order then holds for next and
                            // previous until the next preparePlaylist.
                            Collections.shuffle(tracks);
                        }
                    }
                } catch (Exception e) {
                    RLog.e(TAG, e);
                }
                final List<Track> loaded = tracks;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or failed load leaves the current playlist, tracks and index
                        // untouched.
                        if (loaded == null || loaded.isEmpty()) {
                            if (cb != null) cb.onTimeout();
                            return;
                        }
                        curPlaylist = new MyPlaylist(findPlaylistName(playlistUri), playlistUri);
                        curTracks = loaded;
                        // The index is reset so the first getNextTrack returns the first track of
                        // the new order.
                        curTrackIndex = -1;
                        if (cb != null) cb.onSuccess();
                    }
                });
            }
        }, 0, TimeUnit.MILLISECONDS);
    }

    /** "spotify:user:<owner>:playlist:<id>" */
    private static String playlistOwner(String uri) {
        String[] parts = uri.split(":");
        // The loop stops one short of the end so parts[i + 1] always exists; a trailing "user"
        // segment is not matched.
        for (int i = 0; i < parts.length - 1; i++) {
            if ("user".equals(parts[i])) return parts[i + 1];
        }
        return null;
    }

    private static String playlistId(String uri) {
        // With no colon, lastIndexOf gives -1 and the whole string is returned.
        return uri.substring(uri.lastIndexOf(':') + 1);
    }

    private static String findPlaylistName(String uri) {
        for (MyPlaylist playlist : SettingManager.getInstance().getSpotifyPlaylists()) {
            if (Utils.equals(playlist.uri, uri)) return playlist.name;
        }
        // An empty name is returned when the URI is not among the stored playlists, for example
        // before syncPlaylists has run.
        return "";
    }

    public Track getFirstTrack() {
        // Ignores curTrackIndex and always gives the head of the current order.
        return curTracks.isEmpty() ? null : curTracks.get(0);
    }

    /** The track after the current one, wrapping round at the end of the playlist. */
    public Track getNextTrack() {
        if (curTracks.isEmpty()) return null;
        // With 3 tracks, index -1 gives (−1 + 1) % 3 = 0 and index 2 gives 3 % 3 = 0.
        return curTracks.get((Math.max(curTrackIndex, -1) + 1) % curTracks.size());
    }

    /** The track before the current one, wrapping round at the start. */
    public Track getPreviousTrack() {
        if (curTracks.isEmpty()) return null;
        // Index 0 or -1 both wrap to the last track; with 3 tracks index 0 gives 2.
        int index = curTrackIndex <= 0 ? curTracks.size() - 1 : curTrackIndex - 1;
        return curTracks.get(index);
    }

    public void playTrack(String trackUri) {
        int index = -1;
        for (int i = 0; i < curTracks.size(); i++) {
            // The search has no break, so with duplicate URIs the last match wins; a URI not in
            // the list leaves -1.
            if (Utils.equals(curTracks.get(i).uri, trackUri)) index = i;
        }
        curTrackIndex = index;
        if (player != null) {
            // With no player the index still moves and listeners are still told, but nothing
            // plays.
            player.play(trackUri);
        }
        final Track track = getCurTrack();
        notifyListeners(new ListenerCall() {
            @Override
            public void call(SpotifyStateListener listener) {
                // For a URI outside curTracks the track is null, and fetchCurrentTrackCover then
                // returns false.
                listener.onTrackUpdate(track);
            }
        });
        // The screens show the placeholder for a new track until its cover arrives.
        fetchCurrentTrackCover();
    }

    public void pause() {
        if (player != null) player.pause();
    }

    public void resume() {
        if (player != null) player.resume();
    }

    public void togglePlayPause() {
        // Relies on the isPlaying flag from the last playback event; with no player resume does
        // nothing.
        if (isPlaying()) pause();
        else resume();
    }

    public boolean isPlaying() {
        // False whenever the player is gone, even if the flag was not yet cleared.
        return player != null && isPlaying;
    }

    public void setVolume(float volume) {
        if (player != null) player.setVolume(volume);
    }

    public PlayerState getCurPlayState() {
        return curPlayState;
    }

    /**
     * Starts loading the current track's album cover and returns true (onTrackCoverLoaded
     * follows), or returns false when there is no cover to load.
     */
    public boolean fetchCurrentTrackCover() {
        final Track track = getCurTrack();
        // Only the first album image is used; any missing link in track, album, images or URL
        // means no load.
        if (track == null || track.album == null || track.album.images == null || track.album.images.isEmpty()
                || Utils.isEmptyString(track.album.images.get(0).url)) {
            return false;
        }
        Glide.with(BeddiApplication.getApplication()).load(track.album.images.get(0).url).asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(final Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        notifyListeners(new ListenerCall() {
                            @Override
                            public void call(SpotifyStateListener listener) {
                                // The track passed is the one captured when the load began, which
                                // may no longer be current when the bitmap arrives.
                                listener.onTrackCoverLoaded(track, resource);
                            }
                        });
                    }
                });
        return true;
    }

    // ---------------------------------------------------------------------------------------
    // Listeners

    public void addListener(SpotifyStateListener listener) {
        // Null and already-registered listeners are ignored, so each gets one call per event.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SpotifyStateListener listener) {
        listeners.remove(listener);
    }

    private interface ListenerCall {
        void call(SpotifyStateListener listener);
    }

    private void notifyListeners(final ListenerCall call) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (SpotifyStateListener listener : listeners) {
                    try {
                        // Each listener's exception is logged and the loop goes on, so one failing
                        // listener does not silence the rest.
                        call.call(listener);
                    } catch (Exception e) {
                        RLog.e(TAG, e);
                    }
                }
            }
        };
        // On the main thread listeners run inline, before this method returns; from any other
        // thread they run later, in posting order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    /**
     * Every method is called on the main thread through notifyListeners.
     */
    public interface SpotifyStateListener {
        void onLoggedIn();

        void onLoggedOut();

        void onPlaybackEvent(PlayerNotificationCallback.EventType eventType, PlayerState playerState);

        void onTrackUpdate(Track track);

        void onTrackCoverLoaded(Track track, Bitmap cover);

        void onPlayerState(PlayerState playerState);
    }

    /**
     * All methods are empty, so a listener overrides only the events it needs.
     */
    public static class BaseSpotifyStateListener implements SpotifyStateListener {
        @Override
        public void onLoggedIn() {
        }

        @Override
        public void onLoggedOut() {
        }

        @Override
        public void onPlaybackEvent(PlayerNotificationCallback.EventType eventType, PlayerState playerState) {
        }

        @Override
        public void onTrackUpdate(Track track) {
        }

        @Override
        public void onTrackCoverLoaded(Track track, Bitmap cover) {
        }

        @Override
        public void onPlayerState(PlayerState playerState) {
        }
    }

    /**
     * A playlist as the app keeps it: its name and Spotify URI.
     */
    public static class MyPlaylist {
        public String name;
        public String uri;

        public MyPlaylist(String name, String uri) {
            this.name = name;
            this.uri = uri;
        }

        /**
         * Reads the same "name" and "uri" keys that toJSON writes, so a saved playlist reads back
         * with the same fields.
         */
        public MyPlaylist(JSONObject json) {
            name = JSONUtils.exGetString(json, "name");
            uri = JSONUtils.exGetString(json, "uri");
        }

        public JSONObject toJSON() {
            return JSONUtils.createJSON("name", name, "uri", uri);
        }
    }
}
