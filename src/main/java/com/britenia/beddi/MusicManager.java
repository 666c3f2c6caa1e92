/*
 * Coordinates two kinds of playback, Spotify tracks and looping white-noise sounds, behind one
 * singleton. The white-noise catalog joins five built-in entries with a server list that is cached
 * in shared preferences and refreshed over Volley. Server sounds are downloaded through
 * DownloadManager and tracked in two lists that line up index for index with the catalog. Built-in
 * sounds play from assets through SoundPool, and downloaded ones play from external storage
 * through MediaPlayer. Session-routed requests go through a MediaControllerCompat that exists only
 * once the MusicService browser connects, while PlayerWrapper turns track URIs into calls and
 * FadeRunnable ramps its volume. init must run before the catalog is used.
 */
package com.britenia.beddi;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.spotify.sdk.android.player.PlayerState;
import com.britenia.beddi.music.MusicService;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.britenia.utils.WittiApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kaaes.spotify.webapi.android.models.Track;

import org.json.JSONObject;

/**
 * Unified music manager for whitenoise & spotify
 */
public class MusicManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener {

    private static final String TAG = MusicManager.class.getSimpleName();

    /**
     * Fetched with a GET by refreshWhiteNoises; the JSON object is cached whole in preferences and
     * parsed as WhiteNoisesResponse.
     */
    public static final String WHITE_NOISES_LINK = "http://whitenoise.example/whiteNoises_ios.json";

    /**
     * Chunk size for the read loop in loadBytesFromFile; a 2500-byte file is read as 1024, 1024
     * and 452 bytes.
     */
    public static final int BUFFER_SIZE_IN_BYTE = 1024;

    public static HashMap<Integer,Integer> whiteNoiseDownloadedIndexToRealIndexMapping = new HashMap<>();
    /**
     * Filled once at class load, in the same wind, forest, ocean, rain, fan order that
     * buildDefaultWhiteNoises uses.
     */
    public static final String[] WHITE_NOISE_LABEL_LIST = {Utils.getString(R.string.wind), Utils.getString(R.string.forest), Utils.getString(R.string.ocean), Utils.getString(R.string.rain), Utils.getString(R.string.fan)};
    /**
     * Parallel to the label array: position i of both arrays refers to the same built-in sound.
     */
    public static final int[] WHITE_NOISE_BLUR_COVER_LIST = {R.drawable.sleep_cover_blur, R.drawable.forest_cover_blur, R.drawable.wave_cover_blur, R.drawable.rain_cover_blur, R.drawable.fan_cover_blur};

    /**
     * Preference file and key under which saveWhiteNoiseJson and loadWhiteNoiseJson keep the last
     * server response.
     */
    public static final String WHITE_NOISES = "WHITE_NOISES";
    public static final String WHITE_NOISES_PREF = "WHITE_NOISES_PREF";

    /**
     * Values taken by curMusicType; PlayerWrapper and the track-URI getters branch on them.
     */
    public static final int MUSIC_SPOTIFY = 0;
    public static final int MUSIC_WHITENOISE = 1;

    /**
     * Stays -1 until something is played; with -1 the track-URI getters return null and the
     * PlayerWrapper controls do nothing.
     */
    public int curMusicType = -1;

    private static MusicManager instance;

    // For whiteNoise
    private FadeRunnable curFadeRunnable;
    /**
     * Only stored and returned here; callers set and read it.
     */
    private boolean isAudioFocus;
    private DownloadManager downloadManager;
    /**
     * Set true only by tempPauseWhiteNoise after a successful pause; every play path and
     * pauseWhiteNoise clear it, so it tells a temporary pause apart from an ordinary one.
     */
    private boolean tempPauseWhiteNoise;
    private Gson gson;
    /**
     * Manual lock set by lock() and cleared by unlock() and buildLockFlag; isLocked also reports
     * true while white noise plays or a download is pending.
     */
    private boolean lockFlag;
    /**
     * Comes from init; refreshWhiteNoises falls back to the application queue when it is still
     * null.
     */
    private RequestQueue requestQueue;
    /**
     * CopyOnWriteArrayList lets a listener be added or removed while triggerWhiteNoisePlayEvent is
     * iterating over the list.
     */
    private List<WhiteNoiseListener> whiteNoiseListeners = new CopyOnWriteArrayList<WhiteNoiseListener>();
    /**
     * Receives the URI, display name and cover bitmap each time a white noise starts through
     * playWhiteNoiseWithIndex(int).
     */
    public static interface WhiteNoiseListener {
        void onPlayTrack(String trackUri, String title, Bitmap coverImage);
    }

    /**
     * Serves as the entry point for track URIs and as the volume sink that FadeRunnable drives.
     */
    public final PlayerWrapper playerWrapper = new PlayerWrapper();

    // Media session and local players
    private MediaBrowserCompat mMediaBrowser;
    /**
     * Null until the browser connection succeeds; pauseMusic, resumeMusic, playSpotify and
     * playWhiteNoiseWithIndex(int, boolean) check for null, while skipToNext and skipToPrevious
     * wrap their call in try/catch.
     */
    private MediaControllerCompat mediaController;
    /**
     * Used for built-in sounds; pauseWhiteNoise releases it and sets it to null, so the next
     * built-in play builds a new pool with a new load listener.
     */
    private SoundPool soundPool;
    private int soundPoolLoadId;
    /**
     * Stream id returned by SoundPool.play in the load listener; setVolume and pauseWhiteNoise
     * address the looping stream through it.
     */
    private int soundPoolStreamId;
    /**
     * Used for downloaded sounds; playWhiteNoiseWithIndex(int) releases it before playing a
     * built-in sound and replaces it before playing a downloaded one.
     */
    private MediaPlayer mediaPlayer;

    /**
     * When the browser connects, builds mediaController from the session token; until then every
     * controller-based call either skips or fails.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    RLog.d(TAG, "MediaBrowserCompat: onConnected");
                    try {
                        connectToSession(mMediaBrowser.getSessionToken());
                    } catch (Exception e) {
                        RLog.e(TAG, e);
                    }
                }

            };

    /**
     * Only logs playback-state and metadata changes; the state log also names the current music
     * type.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    RLog.d(TAG, "MediaControllerCompat.Callback onPlaybackStateChanged: %s", state);
                    if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
                        String curType = (MusicManager.getInstance().getCurMusicType() == MusicManager.MUSIC_WHITENOISE) ?
                                "WhiteNoise" : "Spotify";
                        RLog.d(TAG, "MediaControllerCompat.Callback current playing type: %s", curType);
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    RLog.d(TAG, "MediaControllerCompat.Callback onMetadataChanged: %s", metadata);
                }

            };


    /**
     * Synchronized so that concurrent first calls create only one instance; the constructor starts
     * the browser connection, so the application object must already exist.
     */
    public static synchronized MusicManager getInstance() {
        if (instance == null) instance = new MusicManager();
        return instance;
    }

    public boolean isTempPauseWhiteNoise() {
        return tempPauseWhiteNoise;
    }

    /**
     * Starts the asynchronous browser connection, whose result arrives in mConnectionCallback.
     * SpotifyManager is created here only when a Spotify refresh token is already stored.
     */
    private MusicManager() {

        try {
            mMediaBrowser = new MediaBrowserCompat(BeddiApplication.getApplication(),
                    new ComponentName(BeddiApplication.getApplication(), MusicService.class),
                    mConnectionCallback,
                    null); // optional Bundle
            mMediaBrowser.connect();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Init SpotifyManager
        if (!Utils.isEmptyString(SettingManager.getInstance().getSpotifyRefreshToken())) {
            SpotifyManager.getInstance();
        }

    }

    /**
     * Pauses through the controller while the session is still connected, then logs out the
     * Spotify player, then drops the browser connection.
     */
    public void disconnect() {

        pauseMusic();
        SpotifyManager.getInstance().logoutPlayer();

        try {
            mMediaBrowser.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getCurMusicType() {
        return curMusicType;
    }

    /**
     * Has three outcomes. The same playlist playing with pauseIfSame set means pause. The same
     * playlist with a current track means switching the type to Spotify and resuming. Any other
     * case prepares the playlist asynchronously and then plays its first track through the
     * session. Does nothing while the controller is null.
     */
    public void playSpotify(final String playlistUri, boolean pauseIfSame) {
        if (mediaController != null) {

            SpotifyManager.MyPlaylist curPlaylist = SpotifyManager.getInstance().getCurPlaylist();
            if (pauseIfSame && curPlaylist != null && Utils.equals(curPlaylist.uri, playlistUri) && SpotifyManager.getInstance().isPlaying()) {
                pauseMusic();
            } else {
                GlobalManager.getInstance().setMode(0);
                GlobalManager.getInstance().connectA2DP();

                Track curTrack = SpotifyManager.getInstance().getCurTrack();
                if (curTrack != null && curPlaylist != null && Utils.equals(curPlaylist.uri, playlistUri)) {
                    // Both branches end in resumeMusic; the else branch first switches
                    // curMusicType from white noise to Spotify.
                    if (curMusicType == MUSIC_SPOTIFY) {
                        resumeMusic();
                    } else {
                        curMusicType = MUSIC_SPOTIFY;
                        resumeMusic();
                    }
                } else {
                    // Playback starts only in onSuccess; onTimeout is empty, so a timed-out
                    // preparation plays nothing and logs nothing.
                    SpotifyManager.getInstance().preparePlaylist(playlistUri, new ResourceEventManager.Callback() {
                        @Override
                        public void onSuccess() {
                            final Track track = SpotifyManager.getInstance().getFirstTrack();
                            if (track != null) {
                                try {
                                    // The track URI is passed as a media id, so the session side
                                    // decides how to play it.
                                    mediaController.getTransportControls().playFromMediaId(track.uri, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            GlobalManager.getInstance().addAppFuncLog(41);

                        }

                        @Override
                        public void onTimeout() {

                        }
                    });
                }
            }
        }
    }

    public void setAudioFocus(boolean audioFocus) {

        isAudioFocus = audioFocus;
    }

    public boolean isAudioFocus() {

        return isAudioFocus;
    }

    /**
     * Exceptions, including one caused by a controller that is not yet connected, are printed and
     * not rethrown.
     */
    public void skipToNext() {
        GlobalManager.getInstance().setMode(0);
        try {
            mediaController.getTransportControls().skipToNext();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void skipToPrevious() {
        GlobalManager.getInstance().setMode(0);
        try {
            mediaController.getTransportControls().skipToPrevious();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing while the controller is not connected; exceptions from the transport call are
     * printed and not rethrown.
     */
    public void pauseMusic() {
        try {
            if (mediaController != null) {
                mediaController.getTransportControls().pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike pauseMusic, this does not catch exceptions from play().
     */
    public void resumeMusic() {
        GlobalManager.getInstance().setMode(0);
        if (mediaController != null) {
            mediaController.getTransportControls().play();
        }
    }

    /**
     * Expects currentWhiteNoiseIndex to be a valid catalog index. For example, index 2 gives
     * "whitenoiseid:wndefault_ocean".
     */
    public String getCurrentTrackUri() {
        String uriToPlay = null;
        if (curMusicType == MUSIC_SPOTIFY) {
            Track curTrack = SpotifyManager.getInstance().getCurTrack();
            uriToPlay = (curTrack != null) ? curTrack.uri : null;
        } else if (curMusicType == MUSIC_WHITENOISE) {
            String whiteNoiseId = MusicManager.getInstance().getWhiteNoises().get(MusicManager.getInstance().getCurrentWhiteNoiseIndex()).getId();
            uriToPlay = "whitenoiseid:" + whiteNoiseId;
        }
        return uriToPlay;
    }

    /**
     * Wraps around. If all five built-ins are playable and the current index is 4,
     * nextPlayableIndexFromIndex returns -1, so theFirstPlayableIndex gives 0 and the result is
     * "whitenoiseid:wndefault_wind". With nothing playable the result is "whitenoiseid:-1".
     */
    public String getNextTrackUri() {
        String uriToPlay = null;
        if (curMusicType == MUSIC_SPOTIFY) {
            Track curTrack = SpotifyManager.getInstance().getNextTrack();
            uriToPlay = (curTrack != null) ? curTrack.uri : null;
        } else if (curMusicType == MUSIC_WHITENOISE) {
            int idx = MusicManager.getInstance().nextPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
            if (idx == -1) idx = MusicManager.getInstance().theFirstPlayableIndex();
            if (idx != -1) {
                String whiteNoiseId = MusicManager.getInstance().getWhiteNoises().get(idx).getId();
                uriToPlay = "whitenoiseid:" + whiteNoiseId;
            } else {
                uriToPlay = "whitenoiseid:-1";
            }
        }
        return uriToPlay;
    }

    /**
     * Mirrors getNextTrackUri, wrapping backwards: from index 0 it falls back to
     * theLastPlayableIndex.
     */
    public String getPreviousTrackUri() {
        String uriToPlay = null;
        if (curMusicType == MUSIC_SPOTIFY) {
            Track curTrack = SpotifyManager.getInstance().getPreviousTrack();
            uriToPlay = (curTrack != null) ? curTrack.uri : null;
        } else if (curMusicType == MUSIC_WHITENOISE) {
            int idx = MusicManager.getInstance().previousPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
            if (idx == -1) idx = MusicManager.getInstance().theLastPlayableIndex();
            if (idx != -1) {
                String whiteNoiseId = MusicManager.getInstance().getWhiteNoises().get(idx).getId();
                uriToPlay = "whitenoiseid:" + whiteNoiseId;
            } else {
                uriToPlay = "whitenoiseid:-1";
            }
        }
        return uriToPlay;
    }

    /**
     * Stops any white noise and marks Spotify as current. When Spotify is not playing it calls
     * pause and then play, so the session always receives a play after a pause.
     */
    public void toggleSpotify() {
        if (isPlayingWhiteNoise()) {
            pauseWhiteNoise();
        }
        curMusicType = MUSIC_SPOTIFY;

        if (SpotifyManager.getInstance().isPlaying()) {
            pauseMusic();
        } else {
            pauseMusic();
            resumeMusic();
        }
    }

    /**
     * A FadeRunnable schedules itself in its constructor, so creating one starts the fade. While
     * another fade is running the request is dropped, and its callback never runs. The fade-out
     * lowers the volume from 1 by 0.05 a step, about 20 steps spaced 0.05 apart.
     */
    public void fadeoutMusic(final Runnable finishCallback) {
        if (curFadeRunnable == null || !curFadeRunnable.isRunning) {
            curFadeRunnable = new FadeRunnable(true, new Runnable() {
                @Override
                public void run() {
                    if (finishCallback != null) {
                        finishCallback.run();
                    }
                }
            });
        }
    }

    /**
     * Default period of 0.05 makes the fade-in finish in about three steps; see FadeRunnable.run.
     */
    public void fadeinMusic() {
        fadeinMusic(0.05, null);
    }

    /**
     * The period sets how fast the ramp advances: each step adds (1/60)/period to the ratio.
     * Period 0.05 adds 1/3 per step, and period 5 adds 1/300.
     */
    public void fadeinMusic(double period, final Runnable finishCallback) {
        if (curFadeRunnable == null || !curFadeRunnable.isRunning) {
            curFadeRunnable = new FadeRunnable(false, period, finishCallback);
        }
    }

    /**
     * Returns the current STREAM_MUSIC index, not a fraction.
     */
    private int getSystemMusicVolume() {
        AudioManager audio = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        return audio.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public void setSystemMusicVolume(int vol) {
        AudioManager audio = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, vol, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
    }

    /**
     * Raises the volume only upward, to 80% of the maximum truncated: a maximum of 15 gives 12.
     * The return value tells whether the volume was changed.
     */
    public boolean setSystemMusicVolumeForAlarm() {
        AudioManager audio = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int desiredVol = (int) ((double)audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8);

        int curVolume = getSystemMusicVolume();
        if (curVolume < desiredVol) {
            setSystemMusicVolume(desiredVol);
            return true;
        }
        return false;
    }

    /**
     * Computes the same 80% target as setSystemMusicVolumeForAlarm.
     */
    public boolean setSystemMusicVolumeForTTS() {
        AudioManager audio = (AudioManager) BeddiApplication.getApplication().getSystemService(Context.AUDIO_SERVICE);
        int desiredVol = (int) ((double)audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 0.8);
        int curVolume = getSystemMusicVolume();
        if (curVolume < desiredVol) {
            setSystemMusicVolume(desiredVol);
            return true;
        }
        return false;
    }

    /**
     * In white-noise mode, restarts the finished player from position 0; in Spotify mode
     * completion is ignored.
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        RLog.d(TAG, "onCompletion");
        if (curMusicType == MUSIC_WHITENOISE) {
            mediaPlayer.seekTo(0);
            mediaPlayer.start();
        }
    }

    /**
     * Returning false means MediaPlayer treats the error as unhandled and then calls onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        RLog.d(TAG, "onError:  %d --- %d", what, extra);
        return false;
    }

    /**
     * Returning false marks the info as unhandled; it is only logged.
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        RLog.d(TAG, "onInfo:  %d --- %d", what, extra);
        return false;
    }

    /**
     * Creates the {@link MediaControllerCompat} for the given session.
     *
     * @param token The token of the {@link MediaSessionCompat} that is being controlled.
     * @throws RemoteException
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        mediaController = new MediaControllerCompat(BeddiApplication.getApplication(), token);
    }

    /**
     * Uses equals, so the same listener is never registered twice.
     */
    public void addWhiteNoiseListener(WhiteNoiseListener listener) {
        if (!whiteNoiseListeners.contains(listener)) {
            whiteNoiseListeners.add(listener);
        }
    }

    public void removeWhiteNoiseListener(WhiteNoiseListener listener) {
        if (whiteNoiseListeners.contains(listener)) {
            whiteNoiseListeners.remove(listener);
        }
    }

    /**
     * Reads id, name and cover for the index and notifies listeners. A built-in cover is decoded
     * synchronously from a drawable and posted to the main thread. A remote cover is loaded by
     * Glide at original size, and listeners hear about it only if that load succeeds.
     */
    private void triggerWhiteNoisePlayEvent(int index) {
        String whiteNoiseId = MusicManager.getInstance().getWhiteNoises().get(index).getId();
        final String uri = "whitenoiseid:" + whiteNoiseId;
        final String name =  MusicManager.getInstance().getWhiteNoises().get(index).getName();
        String coverLink =  MusicManager.getInstance().getWhiteNoises().get(index).getCover();


        if (whiteNoiseId.startsWith("wndefault_")) {
            // The id is tested for the "wndefault_" prefix while the cover carries "wndefault:";
            // both prefixes are 10 characters, so "wndefault:wave_cover" becomes "wave_cover" and
            // is resolved as a drawable name.
            String trippedCoverLink =  coverLink.substring("wndefault:".length());
            int trippedCoverLinkId = appContext.getResources().getIdentifier(trippedCoverLink, "drawable", appContext.getPackageName());

            final Bitmap cover = BitmapFactory.decodeResource(BeddiApplication.getApplication().getResources(), trippedCoverLinkId);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    for (WhiteNoiseListener listener : whiteNoiseListeners) {
                        listener.onPlayTrack(uri, name, cover);
                    }
                }
            });
        }
        else {
            Glide.with(appContext)
                    .load(coverLink)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            for (WhiteNoiseListener listener : whiteNoiseListeners) {
                                listener.onPlayTrack(uri, name, resource);
                            }
                        }
                    });
        }

    }

    public int getCurrentWhiteNoiseIndex() {
        return currentWhiteNoiseIndex;
    }

    /**
     * Not validated; later lookups such as getCurrentTrackUri expect an index inside whiteNoises.
     */
    public void setCurrentWhiteNoiseIndex(int currentWhiteNoiseIndex) {
        this.currentWhiteNoiseIndex = currentWhiteNoiseIndex;
    }

    // ------------------------------------------------------------------
    // - For WhiteNoise
    // ------------------------------------------------------------------

    public static interface WhiteNoiseDownloadListener {
        void onStart();
        void onFinish(boolean isSucceed);
    }

    /**
     * Starts as the application and is replaced by the context passed to init.
     */
    private Context appContext = BeddiApplication.getApplication();

    /**
     * Always the five built-ins after buildDefaultWhiteNoises.
     */
    private List<WhiteNoise> defaultWhiteNoises = new CopyOnWriteArrayList<>();
    /**
     * Server entries, filled from the cached JSON or from a refresh.
     */
    private List<WhiteNoise> serverWhiteNoises = new CopyOnWriteArrayList<>();
    /**
     * Built-ins followed by server entries, so indices 0 to 4 are built-in; downloadIds,
     * downloadListeners and every index-based method refer to positions in this list.
     */
    private List<WhiteNoise> whiteNoises = new CopyOnWriteArrayList<>();
    /**
     * Reordered copy of whiteNoises built by buildPlaylistWhiteNoises; each build assigns a fresh
     * list instead of changing the old one.
     */
    private List<WhiteNoise> playlistWhiteNoises = new CopyOnWriteArrayList<>();

    // for download handle
    private List<Long> downloadIds = new CopyOnWriteArrayList<>();
    /**
     * Same length and order as whiteNoises; a null slot here and in downloadIds means no download
     * is tracked for that index.
     */
    private List<WhiteNoiseDownloadListener> downloadListeners = new CopyOnWriteArrayList<>();

    /**
     * -1 means no playable white noise; resetCurrentIndex sets it to the first playable index.
     */
    public int currentWhiteNoiseIndex = -1;

    /**
     * Main-looper handler used to post listener callbacks.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps a finished DownloadManager id back to its catalog index through downloadIds. Ids that
     * are not tracked, such as cancelled ones, are ignored. The slots are cleared before onFinish
     * runs, so inside the callback isDownloadingWithIndex is false and isDownloadedWithIndex
     * checks the file itself.
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                DownloadManager.Query query = new DownloadManager.Query();
                // A missing extra falls back to id 0, which matches no tracked download.
                query.setFilterById(intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0));
                DownloadManager dm = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                Cursor c = dm.query(query);

                if (c.moveToFirst() && c.getCount() > 0) {

                    int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                    int status = c.getInt(columnIndex);

                    // Boxed so that indexOf compares by equals against the stored Long values.
                    Long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    int downloadIndex = downloadIds.indexOf(downloadId);
                    if (downloadIndex == -1) {
                        c.close();
                        return;
                    }

                    WhiteNoiseDownloadListener oldDownloadListener = downloadListeners.get(downloadIndex);

                    downloadIds.set(downloadIndex, null);
                    downloadListeners.set(downloadIndex, null);

                    // Success means DownloadManager reports STATUS_SUCCESSFUL; any other final
                    // status is passed on as false.
                    oldDownloadListener.onFinish(status == DownloadManager.STATUS_SUCCESSFUL);

                    GlobalManager.getInstance().addAppFuncLog(44,
                            JSONUtils.createJSON("idx", downloadIndex, "name", whiteNoises.get(downloadIndex).getName()));
                }
                c.close();
            }
        }
    }

    /**
     * Order matters. requestQueue is assigned before buildServerWhiteNoises because a cache miss
     * starts a refresh at once. Defaults and server entries are built before buildWhiteNoises
     * joins them, and the index and download slots are sized from whiteNoises afterwards. Each
     * call also registers another receiver.
     */
    public void init(Context ctx, RequestQueue requestQueue) {
        appContext = ctx;

        this.requestQueue = requestQueue;

        appContext.registerReceiver(new DownloadCompleteReceiver(), new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        // for whiteNoise
        buildLockFlag();
        buildDefaultWhiteNoises();
        buildServerWhiteNoises();
        buildWhiteNoises();
        resetCurrentIndex();
        buildDownloadIds();
        buildDownloadListeners();

    }

    /**
     * Creates the Gson instance on first use and reuses it afterwards.
     */
    private Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }

        return gson;
    }

    /**
     * Looked up from appContext on first use and cached.
     */
    public DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = (DownloadManager)appContext.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        return downloadManager;
    }

    public List<WhiteNoise> getWhiteNoises() {
        return whiteNoises;
    }

    public List<WhiteNoise> getPlaylistWhiteNoises() {
        return playlistWhiteNoises;
    }

    /**
     * Built-in entries use the "wndefault_" id prefix that isDefaultWithIndex tests. Cover and
     * thumb are drawable names after "wndefault:", and sound is an asset file name after the same
     * prefix.
     */
    private void buildDefaultWhiteNoises() {
        List<WhiteNoise> defaultWhiteNoises = new ArrayList<>();

        WhiteNoise windItem = new WhiteNoise();
        windItem.setId("wndefault_wind");
        windItem.setName(Utils.getString(R.string.wind));
        windItem.setCover("wndefault:sleep_cover");
        windItem.setThumb("wndefault:sleep_cover");
        windItem.setSound("wndefault:Sleep.ogg");
        defaultWhiteNoises.add(windItem);

        
        WhiteNoise forestItem = new WhiteNoise();
        forestItem.setId("wndefault_forest");
        forestItem.setName(Utils.getString(R.string.forest));
        forestItem.setCover("wndefault:forest_cover");
        forestItem.setThumb("wndefault:forest_cover");
        forestItem.setSound("wndefault:Forest.ogg");
        defaultWhiteNoises.add(forestItem);

        WhiteNoise oceanItem = new WhiteNoise();
        oceanItem.setId("wndefault_ocean");
        oceanItem.setName(Utils.getString(R.string.ocean));
        oceanItem.setCover("wndefault:wave_cover");
        oceanItem.setThumb("wndefault:wave_cover");
        oceanItem.setSound("wndefault:Waves.ogg");
        defaultWhiteNoises.add(oceanItem);

        WhiteNoise rainItem = new WhiteNoise();
        rainItem.setId("wndefault_rain");
        rainItem.setName(Utils.getString(R.string.rain));
        rainItem.setCover("wndefault:rain_cover");
        rainItem.setThumb("wndefault:rain_cover");
        rainItem.setSound("wndefault:Rain.ogg");
        defaultWhiteNoises.add(rainItem);

        WhiteNoise fanItem = new WhiteNoise();
        fanItem.setId("wndefault_fan");
        fanItem.setName(Utils.getString(R.string.fan));
        fanItem.setCover("wndefault:fan_cover");
        fanItem.setThumb("wndefault:fan_cover");
        fanItem.setSound("wndefault:Fan.ogg");
        defaultWhiteNoises.add(fanItem);

        this.defaultWhiteNoises = defaultWhiteNoises;
    }

    public List<WhiteNoise> getDefaultWhiteNoises() {
        return defaultWhiteNoises;
    }

    public List<WhiteNoise> getServerWhiteNoises() {
        return serverWhiteNoises;
    }

    /**
     * A cached JSON is parsed straight into the server list. An empty cache leaves the list empty
     * and starts a network fetch, whose success later replaces the list and rebuilds the catalog.
     */
    private void buildServerWhiteNoises() {
        List<WhiteNoise> serverWhiteNoises = new ArrayList<>();
        String whiteNoiseJSON = loadWhiteNoiseJson();
        if (TextUtils.isEmpty(whiteNoiseJSON)) {
            this.serverWhiteNoises = serverWhiteNoises;
            initServerWhiteNoises();
        }
        else {
            WhiteNoisesResponse whiteNoisesResponse = getGson().fromJson(whiteNoiseJSON, WhiteNoisesResponse.class);
            serverWhiteNoises.addAll(whiteNoisesResponse.getWhiteNoises());
            this.serverWhiteNoises = serverWhiteNoises;
        }
    }

    /**
     * Counts fetch attempts and is never reset: attempts 1 and 2 retry on failure, but after
     * attempt 3 fails the check 3 < 3 stops the retries. A locked refresh reports failure, so it
     * also uses up an attempt.
     */
    private int downloadWhiteNoiseListTimes = 0;
    private void initServerWhiteNoises() {
        downloadWhiteNoiseListTimes++;
        refreshWhiteNoises(new WhiteNoiseRefreshListener() {
            @Override
            public void onComplete(boolean isSuccess, boolean isChanged) {
                if (!isSuccess && downloadWhiteNoiseListTimes < 3) {
                    initServerWhiteNoises();
                }
            }
        });
    }

    /**
     * With three server entries, whiteNoises holds indices 0 to 4 for built-ins and 5 to 7 for
     * server sounds.
     */
    private void buildWhiteNoises() {
        List<WhiteNoise> whiteNoises = new ArrayList<>();

        whiteNoises.addAll(defaultWhiteNoises);
        whiteNoises.addAll(serverWhiteNoises);
        this.whiteNoises = whiteNoises;
    }
    /**
     * Moves entries that are neither downloaded nor downloading to the end and keeps the order
     * within each group. The loop bound shrinks by the number moved, so moved entries are never
     * looked at again. For example, [A ok, B no, C ok, D no] becomes [A, C, B, D]. Each entry's
     * status is looked up by its position in whiteNoises, because the status methods take catalog
     * indices.
     */
    public void buildPlaylistWhiteNoises() {
        List<WhiteNoise> whiteNoises = new ArrayList<>();
        whiteNoises.addAll(getWhiteNoises());

        WhiteNoise whiteNoise;
        String whiteNoiseId;
        int index;
        int i;
        int numberOfMovedItems = 0;
        for (i = 0; i < whiteNoises.size() - numberOfMovedItems; i++) {
            whiteNoise = whiteNoises.get(i);
            whiteNoiseId = whiteNoise.getId();
            index = idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);
            if (!isDownloadedWithIndex(index) && !isDownloadingWithIndex(index)) {
                whiteNoises.remove(i);
                whiteNoises.add(whiteNoise);
                i--; // Re-examine position (i) after removal
                numberOfMovedItems++;
            }
        }

        this.playlistWhiteNoises = whiteNoises;
    }

    // Loaded lazily from preferences on first access
    private List<ControlWhiteNoise> userControlDefaultWhiteNoises;
    /**
     * Loads once from preferences and caches the result. An empty stored string makes Gson return
     * null and a parse error is caught; both cases give an empty list, which means every built-in
     * counts as downloaded.
     */
    public List<ControlWhiteNoise> getUserControlDefaultWhiteNoises() {
        if (userControlDefaultWhiteNoises == null) {
            SharedPreferences pref = appContext.getSharedPreferences("WhiteNoiseManager", Context.MODE_PRIVATE);
            String userControlDefaultWhiteNoiseJSON = pref.getString("userControlDefaultWhiteNoiseJSON", "");
            ArrayList<ControlWhiteNoise> controlWhiteNoises = null;
            try {
                controlWhiteNoises = getGson().fromJson(userControlDefaultWhiteNoiseJSON, new TypeToken<ArrayList<ControlWhiteNoise>>() {}.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.d("rtemp", "userControlDefaultWhiteNoiseJSONT: " + userControlDefaultWhiteNoiseJSON + (controlWhiteNoises));
            if (controlWhiteNoises == null) {
                controlWhiteNoises = new ArrayList<>();
            }
            userControlDefaultWhiteNoises = controlWhiteNoises;
        }

        return userControlDefaultWhiteNoises;
    }
    /**
     * Writes synchronously with commit before replacing the cached list. Callers change the list
     * returned by the getter and pass it back here.
     */
    public void setUserControlDefaultWhiteNoises(List<ControlWhiteNoise> userControlDefaultWhiteNoises) {
        SharedPreferences pref = appContext.getSharedPreferences("WhiteNoiseManager", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        String json = getGson().toJson(userControlDefaultWhiteNoises);
        editor.putString("userControlDefaultWhiteNoiseJSON", json == null ? "" : json);
        editor.commit();

        this.userControlDefaultWhiteNoises = userControlDefaultWhiteNoises;
    }

    /**
     * Linear search that returns the position of the first matching id, or -1. whiteNoiseId must
     * not be null, because equals is called on it.
     */
    public int idToIndex(List<WhiteNoise> whiteNoises, String whiteNoiseId) {
        int index = 0;
        boolean isFound = false;
        for (WhiteNoise whiteNoise : whiteNoises) {
            if (whiteNoiseId.equals(whiteNoise.getId())) {
                isFound = true;
                break;
            }
            index++;
        }
        return isFound ? index : -1;
    }

    /**
     * Same search as idToIndex, over the persisted control entries.
     */
    public int controlIdToIndex(List<ControlWhiteNoise> controlWhiteNoises, String whiteNoiseId) {
        int index = 0;
        boolean isFound = false;
        for (ControlWhiteNoise controlWhiteNoise : controlWhiteNoises) {
            if (whiteNoiseId.equals(controlWhiteNoise.getId())) {
                isFound = true;
                break;
            }
            index++;
        }
        return isFound ? index : -1;
    }

    /**
     * Writes the whole array in one call; errors, including one from closing a stream that never
     * opened, are only printed.
     */
    public void saveBytesToFile(byte[] bytes, File file) {

        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns an empty array on any read failure, never partial data.
     */
    public byte[] loadBytesFromFile(File file) {

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[BUFFER_SIZE_IN_BYTE];
        FileInputStream fis = null;

        boolean isSuccess = false;
        try {
            fis = new FileInputStream(file);
            int readedBytes;
            while ((readedBytes = fis.read(b)) != -1) {
                bos.write(b, 0, readedBytes);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return isSuccess ? bos.toByteArray() : new byte[] {};
    }

    /**
     * Returns true when the directory already exists or mkdirs creates it.
     */
    public boolean createWhiteNoiseDirectory() {
        File file = obtainWhiteNoisesDirectory();
        boolean isSuccess = true;
        if (!file.exists()) {
            isSuccess = file.mkdirs();
        }
        return isSuccess;
    }

    /**
     * A folder named after the application, directly under the external storage root.
     */
    public File obtainWhiteNoisesDirectory() {
        File file = new File(Environment.getExternalStorageDirectory(), WittiApplication.getApplication().getName());
        return file;
    }

    /**
     * Joins name and extension with a dot, so "rain" and "mp3" give "<dir>/rain.mp3".
     */
    public File obtainWhiteNoiseFile(String name, String ext) {
        File file = new File(obtainWhiteNoisesDirectory(), name + '.' + ext);
        return file;
    }

    public boolean fileExists(String name, String ext) {
        File file = new File(obtainWhiteNoisesDirectory(), name + '.' + ext);
        return file.exists();
    }

    /**
     * Takes the text after the last slash and drops the last extension: ".../sounds/rain.mp3"
     * gives "rain". A slash at position 0, a trailing slash or no slash gives "". A name whose
     * only dot is its first character is kept whole.
     */
    public String filenameOfLink(String link) {
        String filename = "";

        int indexOfLastFileSeparator = link.lastIndexOf('/');
        if (indexOfLastFileSeparator > 0 && indexOfLastFileSeparator < link.length() - 1) {
            filename = link.substring(indexOfLastFileSeparator + 1);
        }

        int indexOfLastDot = filename.lastIndexOf('.');
        if (indexOfLastDot > 0 && indexOfLastDot < filename.length() - 1) {
            filename = filename.substring(0, indexOfLastDot);
        }

        return filename;
    }

    /**
     * Returns the lower-cased text after the last dot of the whole link: ".../Rain.MP3" gives
     * "mp3". A dot at position 0 or at the end gives "".
     */
    public String fileTypeOfLink(String link) {
        String ext = "";

        int indexOfLastDot = link.lastIndexOf('.');
        if (indexOfLastDot > 0 && indexOfLastDot < link.length() - 1) {
            ext = link.substring(indexOfLastDot + 1);
            ext = ext.toLowerCase();
        }

        return ext;
    }

    /**
     * Sets the index to the first playable entry, or -1 when nothing is playable.
     */
    public void resetCurrentIndex() {
        currentWhiteNoiseIndex = theFirstPlayableIndex();
    }

    /**
     * Expects a valid index into whiteNoises.
     */
    public boolean isDefaultWithIndex(int index) {
        return whiteNoises.get(index).getId().startsWith("wndefault_");
    }

    /**
     * Returns the first downloaded index after indexOfCurrent, or -1. From -1 it scans from 0, so
     * it behaves like theFirstPlayableIndex.
     */
    public int nextPlayableIndexFromIndex(int indexOfCurrent) {

        int i = indexOfCurrent + 1;
        for (; i < whiteNoises.size(); i++) {
            if (isDownloadedWithIndex(i))
                break;
        }

        if (i >= whiteNoises.size()) {
            i = -1;
        }

        return i;
    }

    /**
     * When nothing earlier is downloaded the loop ends at -1, which is the not-found value, so no
     * separate check is needed.
     */
    public int previousPlayableIndexFromIndex(int indexOfCurrent) {

        int i = indexOfCurrent - 1;
        for (; i >= 0; i--) {
            if (isDownloadedWithIndex(i))
                break;
        }

        return i;
    }

    /**
     * Scans from index 0 for the first entry that isDownloadedWithIndex accepts.
     */
    public int theFirstPlayableIndex() {
        int whiteNoiseIndex = -1;
        for (int i = 0; i < whiteNoises.size(); i++) {
            if (isDownloadedWithIndex(i)) {
                whiteNoiseIndex = i;
                break;
            }
        }
        return whiteNoiseIndex;
    }

    /**
     * Scans from the end for the last entry that isDownloadedWithIndex accepts.
     */
    public int theLastPlayableIndex() {
        int whiteNoiseIndex = -1;
        for (int i = whiteNoises.size() - 1; i >= 0; i--) {
            if (isDownloadedWithIndex(i)) {
                whiteNoiseIndex = i;
                break;
            }
        }
        return whiteNoiseIndex;
    }

    private void saveWhiteNoiseJson(String whiteNoisesJson) {
        Utils.saveSPValue(appContext, WHITE_NOISES_PREF, WHITE_NOISES, whiteNoisesJson);
    }

    private String loadWhiteNoiseJson() {
        String whiteNoiseJSON = Utils.getSPValue(appContext, WHITE_NOISES_PREF, WHITE_NOISES, "");
        return whiteNoiseJSON;
    }

    /**
     * isListChanged is true when the ids or their order differ from the previous server list;
     * failures always report false, false.
     */
    public static interface WhiteNoiseRefreshListener {
        void onComplete(boolean isSuccess, boolean isListChanged);
    }

    /**
     * Cancels by the "dataTask" tag that refreshWhiteNoises puts on its request.
     */
    public void stopRefreshWhiteNoises() {
        if (requestQueue != null) {
            requestQueue.cancelAll("dataTask");
        }
    }
    /**
     * Refuses to run while locked, reporting failure on the main thread. Because the lock includes
     * playing white noise and pending downloads, the rebuild of the index and download slots never
     * runs under a live sound or download. Any earlier request is cancelled before a new one is
     * queued.
     */
    public void refreshWhiteNoises(final WhiteNoiseRefreshListener listener) {
        if (isLocked()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(false, false);
                }
            });
            return;
        }

        stopRefreshWhiteNoises();

        if (requestQueue == null) {
            requestQueue = BeddiApplication.getRequestQueue();
        }

        Request dataTask = new JsonObjectRequest(Request.Method.GET, WHITE_NOISES_LINK, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Checked again because playback or a download may have started while the request
                // was in flight.
                if (isLocked()) {
                    listener.onComplete(false, false);
                    return;
                }

                if (response == null) {
                    listener.onComplete(false, false);
                } else {
                    // Save white noise info string
                    String responseInStr = response + "";
                    // Saved before parsing, so the next buildServerWhiteNoises starts from this
                    // response.
                    saveWhiteNoiseJson(responseInStr);

                    WhiteNoisesResponse whiteNoisesResponse = getGson().fromJson(responseInStr, WhiteNoisesResponse.class);

                    // check if list is different
                    if (serverWhiteNoises.size() == whiteNoisesResponse.getWhiteNoises().size()) {
                        boolean isTheSame = true;
                        int i = 0;
                        for (WhiteNoise whiteNoise : whiteNoisesResponse.getWhiteNoises()) {
                            if (!whiteNoise.getId().equals(serverWhiteNoises.get(i).getId())) {
                                isTheSame = false;
                                break;
                            }
                            i++;
                        }

                        // replace white noises
                        serverWhiteNoises = whiteNoisesResponse.getWhiteNoises();
                        buildWhiteNoises();
                        if (!isTheSame) {
                            resetCurrentIndex();
                        }
                        buildDownloadIds();
                        buildDownloadListeners();
                        buildPlaylistWhiteNoises();

                        listener.onComplete(true, !isTheSame);
                    }
                    else {
                        // replace white noises
                        serverWhiteNoises = whiteNoisesResponse.getWhiteNoises();
                        buildWhiteNoises();
                        // A different size always resets the index, because positions after index
                        // 4 may now refer to other sounds.
                        resetCurrentIndex();
                        buildDownloadIds();
                        buildDownloadListeners();
                        buildPlaylistWhiteNoises();

                        listener.onComplete(true, true);
                    }

                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onComplete(false, false);
            }
        });

        // Tag that stopRefreshWhiteNoises uses with cancelAll.
        dataTask.setTag("dataTask");

        if (requestQueue != null) {
            requestQueue.add(dataTask);
        }
    }

    /**
     * "wndefault:sleep_cover" is shown from the sleep_cover drawable; any other link is loaded by
     * Glide with the no-artwork placeholder.
     */
    private void assignToImageView(ImageView imgView, String imgLink) {
        if (imgLink.startsWith("wndefault:")) {
            String trippedImageLink = imgLink.replace("wndefault:", "");
            int trippedImageLinkId = appContext.getResources().getIdentifier(trippedImageLink, "drawable", appContext.getPackageName());
            imgView.setImageResource(trippedImageLinkId);
        }
        else {
            Glide.with(BeddiApplication.getApplication())
                    .load(imgLink)
                    .placeholder(R.drawable.noartworkimage)
                    .into(imgView);
        }
    }

    public void assignCoverToImageView(ImageView imgView, int index) {
        String imgLink = whiteNoises.get(index).getCover();
        assignToImageView(imgView, imgLink);
    }

    public void assignThumbToImageView(ImageView imgView, int index) {
        String imgLink = whiteNoises.get(index).getThumb();
        assignToImageView(imgView, imgLink);
    }

    /**
     * Resets every slot to null at the current size of whiteNoises, which forgets any tracked
     * downloads.
     */
    private void buildDownloadIds() {
        downloadIds = new ArrayList<>();
        for (int i = 0; i < whiteNoises.size(); i++) {
            downloadIds.add(null);
        }
    }

    /**
     * Kept the same length as downloadIds so the receiver can read the listener at the same index.
     */
    private void buildDownloadListeners() {
        downloadListeners = new ArrayList<>();
        for (int i = 0; i < whiteNoises.size(); i++) {
            downloadListeners.add(null);
        }
    }

    /**
     * True when any slot holds a download id.
     */
    public boolean isDownloading() {
        boolean isDownloading = false;
        for (int i = 0; i < downloadIds.size(); i++) {
            if (downloadIds.get(i) != null) {
                isDownloading = true;
                break;
            }
        }
        return isDownloading;
    }

    /**
     * Built-ins are never downloading; for server entries a non-null download id is what counts.
     */
    public boolean isDownloadingWithIndex(int index) {
        if (Utils.isEmpty(downloadIds)) {
            return false;
        }
        if (isDefaultWithIndex(index)) {
            return false;
        }
        else {
            return downloadIds.get(index) != null;
        }
    }

    /**
     * Out-of-range indices give false. A built-in counts as downloaded unless its persisted
     * control entry marks it undownloaded. A server entry is false while its download is tracked,
     * so an unfinished download never counts as playable; otherwise the file named by its sound
     * link must exist.
     */
    public boolean isDownloadedWithIndex(int index) {
        if (index < 0 || index >= whiteNoises.size()) {
            return false;
        }
        if (isDefaultWithIndex(index)) {
            List<ControlWhiteNoise> controlWhiteNoises = getUserControlDefaultWhiteNoises();
            int target = controlIdToIndex(controlWhiteNoises, getWhiteNoises().get(index).getId());
            if (target == -1) {
                return true; // default sound as downloaded
            }
            else {
                return !controlWhiteNoises.get(target).isUndownloaded();
            }
        }
        else {
            if (isDownloadingWithIndex(index)) {
                return false;
            }
            String fileLink = whiteNoises.get(index).getSound();
            String filename = filenameOfLink(fileLink);
            String ext = fileTypeOfLink(fileLink);
            return fileExists(filename, ext);
        }
    }

    /**
     * For a built-in, downloading only clears the undownloaded marker and posts onStart, then
     * onFinish(true). For a server entry it cancels any earlier download, which posts
     * onFinish(false) to the old listener, deletes the old file, queues a hidden DownloadManager
     * request and records the id and listener at the index.
     */
    public void downloadWithIndex(final int index, final WhiteNoiseDownloadListener listener) {
        File dir = obtainWhiteNoisesDirectory();
        if (!dir.exists())
            dir.mkdir();

        if (isDefaultWithIndex(index)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onStart();
                    }
                }
            });

            List<ControlWhiteNoise> controlWhiteNoises = getUserControlDefaultWhiteNoises();
            int target = controlIdToIndex(controlWhiteNoises, getWhiteNoises().get(index).getId());
            if (target != -1) {
                controlWhiteNoises.remove(target);
            }
            setUserControlDefaultWhiteNoises(controlWhiteNoises);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onFinish(true);
                    }
                }
            });
        }
        else {
            String soundLink = whiteNoises.get(index).getSound();
            if (TextUtils.isEmpty(soundLink)) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An empty sound link ends at once with onFinish(false) and no onStart.
                        listener.onFinish(false);
                    }
                });
                return;
            }

            // cancel current downloading
            cancelDownloadingWithIndex(index);

            String soundName = filenameOfLink(soundLink);
            String soundType = fileTypeOfLink(soundLink);

            // delete old file
            if (isDownloadedWithIndex(index)) {
                // Called after the cancel, so isDownloadedWithIndex checks the real file and not
                // the download slot.
                File oldFile = new File(obtainWhiteNoisesDirectory(), soundName + '.' + soundType);
                oldFile.delete();
            }

            final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(soundLink));
            // The target file follows the same name-plus-extension rule that isDownloadedWithIndex
            // and playback use, so a finished file is found under that path.
            request.setDestinationUri(Uri.parse("file://" + new File(dir, soundName + '.' + soundType).getAbsolutePath()));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStart();
                }
            });
            // The id is stored only after enqueue returns; the completion receiver finds the index
            // by this id.
            Long downloadId = getDownloadManager().enqueue(request);
            downloadIds.set(index, downloadId);
            downloadListeners.set(index, listener);
        }
    }

    /**
     * A built-in is removed by adding or updating its persisted undownloaded marker, which always
     * succeeds. A server entry is removed by deleting its file, and the result of File.delete is
     * returned.
     */
    public boolean deleteDownloaded(int index) {
        boolean isSuccess = false;
        if (isDefaultWithIndex(index)) {
            List<ControlWhiteNoise> controlWhiteNoises = getUserControlDefaultWhiteNoises();
            int target = controlIdToIndex(controlWhiteNoises, whiteNoises.get(index).getId());
            if (target == -1) {
                ControlWhiteNoise controlWhiteNoise = new ControlWhiteNoise();
                controlWhiteNoise.setId(whiteNoises.get(index).getId());
                controlWhiteNoise.setUndownloaded(true);
                controlWhiteNoises.add(controlWhiteNoise);
            }
            else {
                controlWhiteNoises.get(target).setUndownloaded(true);
            }
            setUserControlDefaultWhiteNoises(controlWhiteNoises);

            isSuccess = true;
        }
        else {
            String fileLink = whiteNoises.get(index).getSound();
            String filename = filenameOfLink(fileLink);
            String ext = fileTypeOfLink(fileLink);
            File file = obtainWhiteNoiseFile(filename, ext);
            isSuccess = file.delete();
        }

        return isSuccess;
    }

    /**
     * Removes the DownloadManager job and clears both slots, then tells the old listener about the
     * failure on the main thread. Completion broadcasts for that id are then ignored by the
     * receiver.
     */
    public void cancelDownloadingWithIndex(int index) {
        if (isDownloadingWithIndex(index)) {
            long oldDownloadId = downloadIds.get(index);
            final WhiteNoiseDownloadListener oldlistener = downloadListeners.get(index);

            getDownloadManager().remove(oldDownloadId);

            downloadIds.set(index, null);
            downloadListeners.set(index, null);

            handler.post(new Runnable() {
                @Override
                public void run() {
                    oldlistener.onFinish(false);
                }
            });
        }
    }

    /**
     * Goes through every slot; slots with nothing downloading are skipped by
     * cancelDownloadingWithIndex.
     */
    public void clearDownloading() {
        for (int i = 0; i < downloadIds.size(); i++) {
            cancelDownloadingWithIndex(i);
        }
    }

    public boolean hasDownloadedNonDefault() {
        boolean hasDownloadedNonDefault = false;
        for (int i = 0; i < whiteNoises.size(); i++) {
            if (!isDefaultWithIndex(i) && isDownloadedWithIndex(i)) {
                hasDownloadedNonDefault = true;
                break;
            }
        }

        return hasDownloadedNonDefault;
    }

    /**
     * Plays locally without going through the session. The fade-in starts first, set to 0 and
     * slower when an alarm is on. Spotify is paused and the type becomes white noise even when the
     * index is not playable, in which case nothing else happens. A built-in sound loads into
     * SoundPool and starts looping when loading completes. A downloaded sound pauses SoundPool and
     * plays through a new looping MediaPlayer. Listeners, status and the log are updated last.
     */
    public void playWhiteNoiseWithIndex(final int index) {

        if (GlobalManager.getInstance().isAlarmOn()) {
            // Period 5 advances the ramp by 1/300 per step, about 300 steps, instead of the three
            // steps of the default period.
            MusicManager.getInstance().fadeinMusic(5, null);
        } else {
            MusicManager.getInstance().fadeinMusic();
        }

        tempPauseWhiteNoise = false;
        try {
            if (SpotifyManager.getInstance().isPlaying()) {
                SpotifyManager.getInstance().pause();
            }

            curMusicType = MUSIC_WHITENOISE;
            if (isDownloadedWithIndex(index)) {
                GlobalManager.getInstance().setMode(0);
                GlobalManager.getInstance().connectA2DP();

                currentWhiteNoiseIndex = index;
                if (isDefaultWithIndex(index)) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                        mediaPlayer = null;
                    } catch (Exception e) {

                    }

                    if (soundPool == null) {
                        // A pool with a single stream, so a new play replaces the old stream.
                        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
                        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                            @Override
                            public void onLoadComplete(SoundPool soundPool, int sampleId,
                                                       int status) {
                                // Loop count -1 repeats without end at normal rate; the stream id
                                // is kept for volume changes and stop.
                                soundPoolStreamId = soundPool.play(sampleId, 1.0f, 1.0f, 1, -1, 1.0f);
                            }
                        });
                    }
                    if (isDefaultWithIndex(index)) {
                        String soundLink = MusicManager.getInstance().getWhiteNoises().get(index).getSound();
                        // "wndefault:Rain.ogg" becomes the asset name "Rain.ogg".
                        soundLink = soundLink.replace("wndefault:", "");
                        AssetManager am = BeddiApplication.getApplication().getAssets();
                        AssetFileDescriptor afd = am.openFd(soundLink);
                        soundPoolLoadId = soundPool.load(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength(), 1);
                        afd.close();
                    } else {
                        String fileLink = whiteNoises.get(index).getSound();
                        String filename = filenameOfLink(fileLink);
                        String ext = fileTypeOfLink(fileLink);
                        File file = obtainWhiteNoiseFile(filename, ext);

                        soundPoolLoadId = soundPool.load(file.getAbsolutePath(), 1);
                    }

                    soundPool.setVolume(soundPoolLoadId, 0, 0);

                } else {
                    if (soundPool != null) {
                        soundPool.autoPause();
                    }

                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.release();
                        }
                    } catch (Exception e) {

                    }
                    try {
                        String fileLink = whiteNoises.get(index).getSound();
                        String filename = filenameOfLink(fileLink);
                        String ext = fileTypeOfLink(fileLink);
                        // Builds the path "<whitenoise dir>/<name>.<ext>", the same file that
                        // downloadWithIndex writes.
                        mediaPlayer = MediaPlayer.create( appContext, Uri.parse(obtainWhiteNoisesDirectory().toString() + '/' + filename + '.' + ext));
                        mediaPlayer.setLooping(true);

                        mediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }


                GlobalManager.getInstance().updateWhiteNoiseStatus(index, true);

                triggerWhiteNoisePlayEvent(index);

                GlobalManager.getInstance().addAppFuncLog(43,
                        JSONUtils.createJSON("idx", index, "name", whiteNoises.get(index).getName()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e(TAG, e);
        }
    }

    /**
     * Routes playback through the session and returns true only when a play request is sent. It
     * returns false when the controller is missing, when the same playing sound is paused instead,
     * or when the index has no id; an out-of-range index is caught here. The fade-in starts before
     * these checks.
     */
    public boolean playWhiteNoiseWithIndex(int index, boolean pauseIfSame) {
        if (mediaController == null) return false;

        if (GlobalManager.getInstance().isAlarmOn()) {
            MusicManager.getInstance().fadeinMusic(5, null);
        } else {
            MusicManager.getInstance().fadeinMusic();
        }

        tempPauseWhiteNoise = false;
        if (pauseIfSame && currentWhiteNoiseIndex == index && MusicManager.getInstance().isPlayingWhiteNoise()) {
            mediaController.getTransportControls().pause();
            return false;
        }
        else {
            String whiteNoiseId = "";
            try {
                whiteNoiseId = MusicManager.getInstance().getWhiteNoises().get(index).getId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(whiteNoiseId)) {
                return false;
            }
            GlobalManager.getInstance().setMode(0);
            GlobalManager.getInstance().connectA2DP();
            mediaController.getTransportControls().playFromMediaId("whitenoiseid:" + whiteNoiseId, null);
            return true;
        }
    }

    /**
     * Fades in only when an alarm is on; the controller must already be connected.
     */
    public void playWhiteNoiseWithWhiteNoiseId(String whiteNoiseId) {
        if (Utils.isEmptyString(whiteNoiseId)) return;
        if (GlobalManager.getInstance().isAlarmOn()) {
            MusicManager.getInstance().fadeinMusic(5, null);
        }

        tempPauseWhiteNoise = false;
        GlobalManager.getInstance().setMode(0);
        GlobalManager.getInstance().connectA2DP();
        mediaController.getTransportControls().playFromMediaId("whitenoiseid:" + whiteNoiseId, null);
    }

    /**
     * Acts only while white noise is playing. It pauses the session, then fully releases both
     * local players, so the next play rebuilds them. It reports the current index as stopped and
     * returns whether anything was paused.
     */
    public boolean pauseWhiteNoise() {
        if (isPlayingWhiteNoise()) {
            RLog.d(TAG, "Entering pauseWhiteNoise");
            tempPauseWhiteNoise = false;

            mediaController.getTransportControls().pause();

            if (soundPool != null) {
                soundPool.stop(soundPoolStreamId);
                soundPool.release();
                soundPool = null;
            }

            try {
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer = null;

            GlobalManager.getInstance().updateWhiteNoiseStatus(currentWhiteNoiseIndex, false);
            RLog.d(TAG, "Leaving pauseWhiteNoise");
            return true;
        }

        return false;
    }

    /**
     * Pauses like pauseWhiteNoise but leaves tempPauseWhiteNoise set, so isTempPauseWhiteNoise
     * reports a temporary pause.
     */
    public boolean tempPauseWhiteNoise() {
        if (pauseWhiteNoise()) {
            RLog.d(TAG, "Entering tempPauseWhiteNoise");
            tempPauseWhiteNoise = true;

            RLog.d(TAG, "Leaving tempPauseWhiteNoise");
            return true;
        }

        return false;
    }

    /**
     * Counts as playing while either player object exists and the type is white noise, including
     * while a built-in sound is still loading.
     */
    public boolean isPlayingWhiteNoise() {
        return ((soundPool != null) || (mediaPlayer  != null)) && (curMusicType ==  MUSIC_WHITENOISE);
    }
    
    public void buildLockFlag() {
        lockFlag = false;
    }

    /**
     * Blocks refreshWhiteNoises while a manual lock is set, white noise is playing or any download
     * is tracked.
     */
    public boolean isLocked() {
        return lockFlag || isPlayingWhiteNoise() || isDownloading();
    }

    public void lock() {
        lockFlag = true;
    }

    public void unlock() {
        lockFlag = false;
    }

    /**
     * Persisted per built-in sound; undownloaded set to true makes isDownloadedWithIndex treat
     * that built-in as not playable.
     */
    public class ControlWhiteNoise implements Serializable {
        private static final long serialVersionUID = -2685905671032643377L;

        private String id;
        private boolean undownloaded;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public boolean isUndownloaded() {
            return undownloaded;
        }

        public void setUndownloaded(boolean undownloaded) {
            this.undownloaded = undownloaded;
        }
    }

    /**
     * Gson target for the server JSON; the whiteNoises field is filled from the matching key.
     */
    public class WhiteNoisesResponse implements Serializable {
        private static final long serialVersionUID = 5993618549064829692L;

        private ArrayList<WhiteNoise> whiteNoises;

        public ArrayList<WhiteNoise> getWhiteNoises() {
            return whiteNoises;
        }

        public void setWhiteNoises(ArrayList<WhiteNoise> whiteNoises) {
            this.whiteNoises = whiteNoises;
        }
    }

    /**
     * Catalog entry; cover, thumb and sound hold either "wndefault:" resource names or remote
     * links.
     */
    public class WhiteNoise implements Serializable {
        private static final long serialVersionUID = 2850761447346344682L;

        private String id;
        private String name;
        private String cover;
        private String thumb;
        private String sound;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCover() {
            return cover;
        }

        public void setCover(String cover) {
            this.cover = cover;
        }

        public String getThumb() {
            return thumb;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public String getSound() {
            return sound;
        }

        public void setSound(String sound) {
            this.sound = sound;
        }
    }

    /**
     * Changes the volume through playerWrapper.setVolume in scheduled steps on the main thread;
     * each step schedules the next one. A fade-out drops the volume from 1 by 0.05 per step. A
     * fade-in follows the curve 1-(1-t)^2. The finish callback runs once the volume reaches 0 or
     * 1, but never after stop().
     */
    private class FadeRunnable implements Runnable {

        /**
         * fadeoutMusic and fadeinMusic check this to keep to one fade at a time; stop() makes the
         * next step return without running the callback.
         */
        private boolean isRunning = true;
        /**
         * Target volume at full level; both directions move between 0 and this value.
         */
        private int fadeVolume = 1;
        private boolean isDecreasing;
        private double period;
        private Runnable finishCallback;
        private float curVol;

        public FadeRunnable(boolean isDecreasing, double period, Runnable finishCallback) {
            this.isDecreasing = isDecreasing;
            this.finishCallback = finishCallback;
            this.period = period;

            // Each fade-in starts its ratio from 0.
            graduallyIncreaseVolumeTimeRatio = 0;
            if (!isDecreasing) {
                curVol = 0;
            } else {
                curVol = fadeVolume;
            }

            // Sets the starting level at once; on a fade-in the sound starts silent.
            MusicManager.getInstance().playerWrapper.setVolume(curVol);

            if (isDecreasing) {
                ScheduleManager.getInstance().runInMainThread(this, period);
            } else {
                // The first fade-in step waits 0.25 whatever the period; a fade-out waits one
                // period.
                ScheduleManager.getInstance().runInMainThread(this, 0.25);
            }
        }

        private float graduallyIncreaseVolumeTimeRatio;
        public FadeRunnable(boolean isDecreasing, Runnable finishCallback) {
            this(isDecreasing, 0.05, finishCallback);
        }

        public void stop() {
            isRunning = false;
        }

        @Override
        public void run() {
            if (!isRunning) return;

            if (isDecreasing) {
                // From 1, about 20 subtractions of 0.05 reach 0; the volume is clamped to 0 and
                // the fade stops.
                curVol -= 0.05 * fadeVolume;
                if (curVol <= 0) {
                    curVol = 0;
                    isRunning = false;
                }
            } else {
                // With period 0.05 the ratio goes 1/3, 2/3, 1, giving volumes of about 0.56, 0.89
                // and then exactly 1, where the fade stops.
                graduallyIncreaseVolumeTimeRatio += (1d / 60d) / period;
                curVol = decelerationInterpolationWithInitialValue(0f, fadeVolume, graduallyIncreaseVolumeTimeRatio);
                if (curVol >= fadeVolume) {
                    curVol = fadeVolume;
                    isRunning = false;
                }
            }

            MusicManager.getInstance().playerWrapper.setVolume(curVol);

            if (isRunning) {
                double nextStepTime = 0.1;
                if (!isDecreasing) {
                    // Slows the middle of the curve. With period 5, the volume lies between 0.1
                    // and 0.4 from about step 16 to step 67, and those steps wait 0.8 instead of
                    // 0.1.
                    if (curVol > 0.1 && curVol < 0.4) {
                        nextStepTime = 0.8;
                    }
                    ScheduleManager.getInstance().runInMainThread(this, nextStepTime);

                } else {
                    ScheduleManager.getInstance().runInMainThread(this, period);
                }
            } else {
                if (finishCallback != null) {
                    finishCallback.run();
                }
            }
        }

        // Float linear interpolation
        private float linearInterpolationWithInitialValue(float initialValue, float targetValue, float ratio) {
            if (ratio >= 1) {
                return targetValue;
            }
            return initialValue + (targetValue - initialValue) * ratio;
        }
        /* Deceleration curve equation: f(t) = 1 - (1 - t)^2. */
        private float decelerationInterpolationWithInitialValue(float initialValue, float targetValue, float ratio) {
            if (ratio >= 1) {
                return targetValue;
            }

            float curRatio = 1 - (float) Math.pow((1 - ratio), 2);

            return linearInterpolationWithInitialValue(initialValue, targetValue, curRatio);
        }
    };

    /**
     * Turns a track URI into playback by its prefix. "whitenoise:<index>" and "whitenoiseid:<id>"
     * play locally after pausing Spotify, "whiteNoise:<id>" with a capital N goes through the
     * session, and any other URI is a Spotify track. The other methods act on whichever type
     * curMusicType names.
     */
    public class PlayerWrapper {
        private static final String TAG = "PlayerWrapper";

        public void playTrack(String trackUri) {
            RLog.d(TAG, "playTrack:%s", trackUri);
            // "whitenoiseid:" does not match this prefix, because an 'i' follows "whitenoise"
            // instead of ':'.
            if (trackUri.startsWith("whitenoise:")) {
                SpotifyManager.getInstance().pause();
                playWhiteNoiseWithIndex(Utils.parseInt(trackUri.substring("whitenoise:".length()), 0));

            } else if (trackUri.startsWith("whitenoiseid:")) {
                SpotifyManager.getInstance().pause();
                String whiteNoiseId = trackUri.replace("whitenoiseid:", "");
                int idx = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);
                // An unknown id gives -1; playWhiteNoiseWithIndex then plays nothing, but the type
                // is already white noise and Spotify has been paused.
                playWhiteNoiseWithIndex(idx);

            } else if (trackUri.startsWith("whiteNoise:")) {
                String whiteNoiseId = trackUri.substring("whiteNoise:".length());
                int idx = MusicManager.getInstance().idToIndex(MusicManager.getInstance().getWhiteNoises(), whiteNoiseId);
                MusicManager.getInstance().playWhiteNoiseWithIndex(idx, false);

            } else {
                if (isPlayingWhiteNoise()) {
                    pauseWhiteNoise();
                }
                SpotifyManager.getInstance().playTrack(trackUri);
                // The type is set after the Spotify play call, once any white noise has been
                // stopped.
                curMusicType = MUSIC_SPOTIFY;
            }
        }

        /**
         * Does nothing while curMusicType is still -1.
         */
        public void toggleMusic() {
            if (curMusicType == MUSIC_SPOTIFY) {
                SpotifyManager.getInstance().togglePlayPause();
            } else if (curMusicType == MUSIC_WHITENOISE) {
                if (isPlayingWhiteNoise()) {
                    pause();
                } else {
                    resume();
                }
            }
        }

        public void pause() {
            RLog.d(TAG, "pauseSpotifyOrWhiteNoise");

            // Stops a running fade so it cannot raise the volume again after the pause.
            if (curFadeRunnable != null) {
                curFadeRunnable.stop();
            }
            if (curMusicType == MUSIC_SPOTIFY) {
                SpotifyManager.getInstance().pause();
            } else if (curMusicType == MUSIC_WHITENOISE) {
                pauseWhiteNoise();
            }

            // When an alarm is on and may be stopped, checks again after 1000 ms and turns the
            // device alarm off, unless the latest Bluetooth device mode is 3 or 4.
            if (GlobalManager.getInstance().isAlarmOn() && GlobalManager.getInstance().canStopAlarm()) {
                Handler h = new Handler(Looper.getMainLooper());
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (GlobalManager.getInstance().isAlarmPlaying() && GlobalManager.getInstance().canStopAlarm()) {
                            int latestMode = GlobalManager.getInstance().getLatestBluetoothDeviceMode();
                            if (latestMode != 4  &&
                                    latestMode != 3) {

                                try {
                                    GlobalManager.getInstance().getBluetoothDeviceAlarmManager().turnOff();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }, 1000);
            }
        }

        /**
         * White noise restarts the current index from the beginning with a new fade-in, but not
         * while an alarm is playing.
         */
        public void resume() {
            RLog.d(TAG, "resume");
            if (curMusicType == MUSIC_SPOTIFY) {
                SpotifyManager.getInstance().resume();
            } else if (curMusicType == MUSIC_WHITENOISE) {
                if (!GlobalManager.getInstance().isAlarmPlaying()) {
                    playWhiteNoiseWithIndex(getCurrentWhiteNoiseIndex());
                }
            }
        }

        public boolean isPlaying() {
            if (curMusicType == MUSIC_SPOTIFY) {
                return SpotifyManager.getInstance().isPlaying();
            } else if (curMusicType == MUSIC_WHITENOISE) {
                return isPlayingWhiteNoise();
            }
            return false;
        }

        /**
         * Only Spotify reports a position; white noise always gives 0.
         */
        public int getCurrentStreamPosition() {
            int position = 0;
            if (curMusicType == MUSIC_SPOTIFY) {
                PlayerState ps = SpotifyManager.getInstance().getCurPlayState();
                if (ps != null) {
                    position = ps.positionInMs;
                }
            } else if (curMusicType == MUSIC_WHITENOISE) {
            }
            return position;
        }

        /**
         * Takes a value from 0 to 1 as produced by FadeRunnable; for white noise it sets whichever
         * of the two players exists.
         */
        public void setVolume(float volume) {
            if (curMusicType == MUSIC_SPOTIFY) {
                SpotifyManager.getInstance().setVolume(volume);
            } else if (curMusicType == MUSIC_WHITENOISE) {
                if (soundPool != null) {
                    soundPool.setVolume(soundPoolStreamId, volume, volume);
                }
                try {
                    if (mediaPlayer != null) {
                        mediaPlayer.setVolume(volume, volume);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
