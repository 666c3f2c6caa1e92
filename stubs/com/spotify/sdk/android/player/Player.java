/*
 * Stand-in for the Spotify Android player SDK's streaming Player (the SDK is not served by any
 * registry). It streams no audio; it keeps what a player keeps (logged in, the track, playing or
 * paused, the position running on the uptime clock, volume) and reports it through the callbacks,
 * on the main thread. A track's length comes from the stand-in Web API's catalogue; at its end the
 * player stops and reports TRACK_END.
 */
package com.spotify.sdk.android.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.spotify.sdk.android.authentication.SpotifyAccounts;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Track;

public class Player {
    public interface InitializationObserver {
        void onInitialized(Player player);

        void onError(Throwable error);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ConnectionStateCallback> connectionCallbacks = new CopyOnWriteArrayList<ConnectionStateCallback>();
    private final List<PlayerNotificationCallback> notificationCallbacks = new CopyOnWriteArrayList<PlayerNotificationCallback>();

    private String oauthToken;
    private boolean loggedIn;
    private boolean shutdown;
    private String trackUri;
    private int durationInMs;
    private boolean playing;
    private int positionAtStart;
    private long startUptime;
    private float volume = 1f;

    private final Runnable endOfTrack = new Runnable() {
        @Override
        public void run() {
            positionAtStart = durationInMs;
            playing = false;
            notifyEvent(PlayerNotificationCallback.EventType.TRACK_END);
        }
    };

    Player(Config config) {
        oauthToken = config != null ? config.oauthToken : null;
    }

    public void addConnectionStateCallback(ConnectionStateCallback callback) {
        if (callback != null && !connectionCallbacks.contains(callback)) connectionCallbacks.add(callback);
    }

    public void addPlayerNotificationCallback(PlayerNotificationCallback callback) {
        if (callback != null && !notificationCallbacks.contains(callback)) notificationCallbacks.add(callback);
    }

    public boolean isInitialized() {
        return !shutdown;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /**
     * Logs in with the Config's token, or with a new one (e.g. after a refresh).
     */
    public void login(String token) {
        if (token != null) oauthToken = token;
        final boolean valid = !shutdown && SpotifyAccounts.userOf(oauthToken) != null;
        loggedIn = valid;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateCallback callback : connectionCallbacks) {
                    if (valid) {
                        callback.onLoggedIn();
                    } else {
                        callback.onLoginFailed(new IllegalStateException("invalid access token"));
                    }
                }
            }
        });
    }

    public void logout() {
        pause();
        loggedIn = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (ConnectionStateCallback callback : connectionCallbacks) {
                    callback.onLoggedOut();
                }
            }
        });
    }

    public void play(String uri) {
        if (!loggedIn) {
            notifyError(PlayerNotificationCallback.ErrorType.ERROR_PLAYBACK, "not logged in");
            return;
        }
        Track track = SpotifyService.findTrack(uri);
        if (track == null) {
            notifyError(PlayerNotificationCallback.ErrorType.TRACK_UNAVAILABLE, uri);
            return;
        }
        handler.removeCallbacks(endOfTrack);
        trackUri = uri;
        durationInMs = (int) track.duration_ms;
        positionAtStart = 0;
        startUptime = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(endOfTrack, durationInMs);
        notifyEvent(PlayerNotificationCallback.EventType.TRACK_CHANGED);
        notifyEvent(PlayerNotificationCallback.EventType.PLAY);
    }

    public void pause() {
        if (!playing) return;
        positionAtStart = currentPosition();
        playing = false;
        handler.removeCallbacks(endOfTrack);
        notifyEvent(PlayerNotificationCallback.EventType.PAUSE);
    }

    public void resume() {
        if (playing || trackUri == null || !loggedIn || positionAtStart >= durationInMs) return;
        startUptime = SystemClock.uptimeMillis();
        playing = true;
        handler.postDelayed(endOfTrack, durationInMs - positionAtStart);
        notifyEvent(PlayerNotificationCallback.EventType.PLAY);
    }

    public void seekToPosition(int positionInMs) {
        if (trackUri == null) return;
        positionAtStart = Math.max(0, Math.min(positionInMs, durationInMs));
        startUptime = SystemClock.uptimeMillis();
        if (playing) {
            handler.removeCallbacks(endOfTrack);
            handler.postDelayed(endOfTrack, durationInMs - positionAtStart);
        }
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    public void getPlayerState(final PlayerStateCallback callback) {
        final PlayerState state = currentState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onPlayerState(state);
            }
        });
    }

    public void shutdown() {
        pause();
        loggedIn = false;
        shutdown = true;
        handler.removeCallbacks(endOfTrack);
    }

    private int currentPosition() {
        if (!playing) return positionAtStart;
        return (int) Math.min(durationInMs, positionAtStart + SystemClock.uptimeMillis() - startUptime);
    }

    private PlayerState currentState() {
        PlayerState state = new PlayerState();
        state.playing = playing;
        state.trackUri = trackUri;
        state.positionInMs = currentPosition();
        state.durationInMs = durationInMs;
        return state;
    }

    private void notifyEvent(final PlayerNotificationCallback.EventType eventType) {
        final PlayerState state = currentState();
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerNotificationCallback callback : notificationCallbacks) {
                    callback.onPlaybackEvent(eventType, state);
                }
            }
        });
    }

    private void notifyError(final PlayerNotificationCallback.ErrorType errorType, final String details) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (PlayerNotificationCallback callback : notificationCallbacks) {
                    callback.onPlaybackError(errorType, details);
                }
            }
        });
    }
}
