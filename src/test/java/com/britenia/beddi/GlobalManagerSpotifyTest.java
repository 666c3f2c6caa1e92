/*
 * Drives SpotifyManager through a full sign-in: the login request is captured from a plain
 * activity, LoginActivity is built with that request, and its result is fed back. A two-track
 * playlist is then built through the web API service and prepared, and playback is followed across
 * the end of the first track. Anonymous listeners raise flags in one-element arrays, and waitUntil
 * turns the main looper until a flag is set.
 */
package com.britenia.beddi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.britenia.beddi.music.MusicService;
import com.spotify.sdk.android.authentication.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.PlaylistSimple;
import kaaes.spotify.webapi.android.models.Track;

/**
 * Signing in to Spotify, then playing a playlist in its order: the next track follows when one
 * ends.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalManagerSpotifyTest {
    /**
     * One-element arrays let the anonymous listeners below set a flag the test can read.
     */
    private final boolean[] loggedIn = new boolean[1];
    private final boolean[] prepared = new boolean[1];

    /**
     * Each track is added to SpotifyService's catalogue before a playlist refers to its uri.
     */
    private static Track track(String id, long durationMs) {
        Track track = new Track();
        track.id = id;
        track.name = "Song " + id;
        track.uri = "spotify:track:" + id;
        track.duration_ms = durationMs;
        SpotifyService.addToCatalogue(track);
        return track;
    }

    /**
     * Advances the main looper 20 ms and sleeps 10 ms of real time per round, so work on other
     * threads gets time too; it fails if the flag is still down after 5 real seconds.
     */
    private void waitUntil(boolean[] flag) {
        long end = System.currentTimeMillis() + 5000;
        while (!flag[0] && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(flag[0]);
    }

    @Test
    public void signsInAndPlaysAPlaylistInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        // MusicService cannot be bound on this host, so the binding MusicManager attempts fails
        // instead of hanging.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, MusicService.class));
        // With shuffle off the playlist keeps its order, which the next and previous asserts below
        // depend on.
        SettingManager.getInstance().setSpotifyShuffle(false);
        // First is 1000 ms long, so it ends within the 1200 ms the test runs the looper; second,
        // at 60000 ms, is still playing at the end.
        Track first = track("a1", 1000);
        Track second = track("a2", 60000);
        SpotifyManager spotify = SpotifyManager.getInstance();
        assertFalse(spotify.isLoggedIn());
        spotify.addListener(new SpotifyManager.BaseSpotifyStateListener() {
            @Override
            public void onLoggedIn() {
                loggedIn[0] = true;
            }
        });

        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Request code 7 is passed to login, which starts the sign-in activity for a result rather
        // than finishing at once.
        spotify.login(activity, 7);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // Creating LoginActivity with the captured intent is enough for it to set its result,
        // which the next line reads.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, request.intent).create().get();
        // Hands the result back as onActivityResult would.
        spotify.processLoginResult(shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        waitUntil(loggedIn);
        assertTrue(spotify.isLoggedIn());

        // The access token saved by the sign-in authorises the service calls that build the
        // playlist.
        SpotifyService service = new SpotifyApi().setAccessToken(SettingManager.getInstance().getSpotifyAccessToken()).getService();
        String user = service.getMe().id;
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("name", "Morning");
        PlaylistSimple playlist = service.createPlaylist(user, body);
        Map<String, Object> uris = new HashMap<String, Object>();
        uris.put("uris", Arrays.asList(first.uri, second.uri));
        // The empty map carries no query options; the tracks go in the uris body in order.
        service.addTracksToPlaylist(user, playlist.id, new HashMap<String, Object>(), uris);

        // onTimeout does nothing, since waitUntil fails the test if prepared is never set.
        spotify.preparePlaylist(playlist.uri, new ResourceEventManager.Callback() {
            @Override
            public void onSuccess() {
                prepared[0] = true;
            }

            @Override
            public void onTimeout() {
            }
        });
        waitUntil(prepared);
        assertEquals(first.uri, spotify.getFirstTrack().uri);
        // In a two-track list, the track before the first wraps round to the second.
        assertEquals(second.uri, spotify.getPreviousTrack().uri);

        spotify.playTrack(first.uri);
        // 500 ms into the 1000 ms first track, it is still current and playing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(spotify.isPlaying());
        assertEquals(first.uri, spotify.getCurTrack().uri);
        assertEquals(second.uri, spotify.getNextTrack().uri);

        // This brings the total to 1200 ms, past the first track's end, so the manager has moved
        // on to the second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertEquals(second.uri, spotify.getCurTrack().uri);
        assertTrue(spotify.isPlaying());
        assertEquals(first.uri, spotify.getNextTrack().uri); // wraps round
    }
}
