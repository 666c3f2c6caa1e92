/*
 * Publishes a media session that controllers use to drive playback, and keeps that session up to
 * date with the player's state. onCreate builds and activates the session, hands its token to the
 * browser service and registers listeners on MusicManager and SpotifyManager; onDestroy undoes
 * each of these. Session commands call MusicManager's shared playerWrapper, take or release audio
 * focus, then publish the new playback state. The listeners refresh metadata or state when a track
 * starts or Spotify reports an event, and the browse tree is a single empty root.
 */
package com.britenia.beddi.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaBrowserServiceCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.britenia.beddi.MusicManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.utils.RLog;
import com.spotify.sdk.android.player.PlayerNotificationCallback;
import com.spotify.sdk.android.player.PlayerState;

import java.util.ArrayList;
import java.util.List;

import kaaes.spotify.webapi.android.models.Track;

/**
 * The media-browser service MusicManager connects to. Its session takes the transport commands
 * (play a media id, play, pause, skip) and hands them to MusicManager's PlayerWrapper, which plays
 * white noise or Spotify; it keeps the session's playback state and metadata current and holds
 * the audio focus while playing.
 */
public class MusicService extends MediaBrowserServiceCompat {
    private static final String TAG = MusicService.class.getSimpleName();
    /**
     * The same root id is returned to every client, and no items are listed under it.
     */
    private static final String ROOT_ID = "beddi-root";

    private MediaSessionCompat session;
    private AudioManager audioManager;

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        session = new MediaSessionCompat(this, TAG);
        // These flags route media buttons and transport controls to sessionCallback.
        session.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
        session.setCallback(sessionCallback);
        session.setActive(true);
        // The token is set here so MediaBrowser clients get it when they connect.
        setSessionToken(session.getSessionToken());
        // A first state is published at once, so controllers see playing or paused before any
        // command arrives.
        updatePlaybackState();
        MusicManager.getInstance().addWhiteNoiseListener(whiteNoiseListener);
        SpotifyManager.getInstance().addListener(spotifyListener);
    }

    @Override
    public void onDestroy() {
        MusicManager.getInstance().removeWhiteNoiseListener(whiteNoiseListener);
        SpotifyManager.getInstance().removeListener(spotifyListener);
        // Focus is released and the session released after the listeners are removed, so no
        // callback reaches a released session.
        abandonAudioFocus();
        session.setActive(false);
        session.release();
        super.onDestroy();
    }

    @Nullable
    @Override
    public BrowserRoot onGetRoot(@NonNull String clientPackageName, int clientUid, @Nullable Bundle rootHints) {
        // Every client gets the same root with no extras.
        return new BrowserRoot(ROOT_ID, null);
    }

    @Override
    public void onLoadChildren(@NonNull String parentId, @NonNull Result<List<MediaBrowserCompat.MediaItem>> result) {
        // Sends an empty list for any parent at once; playback goes by media id through the
        // session instead.
        result.sendResult(new ArrayList<MediaBrowserCompat.MediaItem>());
    }

    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlayFromMediaId(String mediaId, Bundle extras) {
            // A null id is ignored without touching focus or state.
            if (mediaId == null) return;
            // Focus is requested before playing. If it is refused the track still plays, and
            // MusicManager records focus as not held.
            requestAudioFocus();
            MusicManager.getInstance().playerWrapper.playTrack(mediaId);
            updatePlaybackState();
        }

        @Override
        public void onPlay() {
            requestAudioFocus();
            MusicManager.getInstance().playerWrapper.resume();
            updatePlaybackState();
        }

        @Override
        public void onPause() {
            MusicManager.getInstance().playerWrapper.pause();
            abandonAudioFocus();
            updatePlaybackState();
        }

        @Override
        public void onStop() {
            // Stop does exactly what pause does; nothing is released here.
            onPause();
        }

        @Override
        public void onSkipToNext() {
            playIfAny(MusicManager.getInstance().getNextTrackUri());
        }

        @Override
        public void onSkipToPrevious() {
            playIfAny(MusicManager.getInstance().getPreviousTrackUri());
        }

        private void playIfAny(String uri) {
            // A null uri or one ending in ":-1" is skipped. Any other uri goes through
            // onPlayFromMediaId, so skipping also requests focus and publishes the state.
            if (uri == null || uri.endsWith(":-1")) return;
            onPlayFromMediaId(uri, null);
        }
    };

    private final AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // Only permanent loss is handled: the focus flag is cleared and the player paused.
            // Transient losses and regains change nothing here.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
                MusicManager.getInstance().setAudioFocus(false);
                MusicManager.getInstance().playerWrapper.pause();
                updatePlaybackState();
            }
        }
    };

    private void requestAudioFocus() {
        // MusicManager's flag is the shared record of focus, so a second play makes no new request
        // while focus is held.
        if (MusicManager.getInstance().isAudioFocus()) return;
        int result = audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        MusicManager.getInstance().setAudioFocus(result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED);
    }

    private void abandonAudioFocus() {
        // Skipped when focus is not recorded as held, so a pause after a refused request makes no
        // abandon call.
        if (!MusicManager.getInstance().isAudioFocus()) return;
        audioManager.abandonAudioFocus(audioFocusListener);
        MusicManager.getInstance().setAudioFocus(false);
    }

    private void updatePlaybackState() {
        MusicManager.PlayerWrapper player = MusicManager.getInstance().playerWrapper;
        // Anything that is not playing is reported as paused, with the player's current position
        // and speed 1.
        int state = player.isPlaying() ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
        session.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_PLAY_FROM_MEDIA_ID
                        | PlaybackStateCompat.ACTION_SKIP_TO_NEXT | PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS)
                .setState(state, player.getCurrentStreamPosition(), 1f)
                .build());
    }

    /**
     * Replaces all of the metadata on each call. Album art is set only when a cover is given, so
     * an update without a cover drops any earlier art.
     */
    private void updateMetadata(String mediaId, String title, String artist, long durationMs, Bitmap cover) {
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, mediaId)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, title)
                .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, artist)
                .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, durationMs);
        if (cover != null) {
            builder.putBitmap(MediaMetadataCompat.METADATA_KEY_ALBUM_ART, cover);
        }
        session.setMetadata(builder.build());
    }

    private final MusicManager.WhiteNoiseListener whiteNoiseListener = new MusicManager.WhiteNoiseListener() {
        @Override
        public void onPlayTrack(String trackUri, String title, Bitmap coverImage) {
            // White noise has no artist or known length, so the artist is empty and the duration
            // is -1.
            updateMetadata(trackUri, title, "", -1, coverImage);
            updatePlaybackState();
        }
    };

    private final SpotifyManager.SpotifyStateListener spotifyListener = new SpotifyManager.BaseSpotifyStateListener() {
        @Override
        public void onTrackUpdate(Track track) {
            if (track == null) return;
            // Only the first artist is shown; a track with no artists gets an empty artist.
            String artist = track.artists != null && !track.artists.isEmpty() ? track.artists.get(0).name : "";
            updateMetadata(track.uri, track.name, artist, track.duration_ms, null);
        }

        @Override
        public void onTrackCoverLoaded(Track track, Bitmap cover) {
            if (track == null) return;
            String artist = track.artists != null && !track.artists.isEmpty() ? track.artists.get(0).name : "";
            updateMetadata(track.uri, track.name, artist, track.duration_ms, cover);
        }

        @Override
        public void onPlaybackEvent(PlayerNotificationCallback.EventType eventType, PlayerState playerState) {
            // Every Spotify player event republishes the playing or paused state and the position.
            updatePlaybackState();
        }
    };
}
