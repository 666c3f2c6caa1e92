/*
 * Drives the Spotify player screen: it shows the playlist, title, artist, play or pause state,
 * position and length, and the cover with a blurred copy behind it. It reads state from
 * SpotifyManager on resume and also gets it through the listener field while that is registered.
 * Button taps go to MusicManager or to the playlist activity. The isOpenPlaylistPage flag links
 * showPlaylists to onResume so the screen is not redrawn when the playlist page closes.
 */
package com.britenia.beddi.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.spotify.sdk.android.player.PlayerNotificationCallback;
import com.spotify.sdk.android.player.PlayerState;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.SpotifyPlaylistActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.britenia.utils.FastBlur;
import com.britenia.utils.Utils;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

import kaaes.spotify.webapi.android.models.Track;

public class SpotifyPlayerFragment extends PartialView<MainActivity> {

    @Bind(R.id.bgCover)
    ImageView bgCover;
    @Bind(R.id.coverImage)
    ImageView coverImage;

    @Bind(R.id.playBtn)
    ImageButton playBtn;
    @Bind(R.id.timerBtn)
    ImageButton timerBtn;


    /**
     * Id of the last non-null track given to onTrackUpdate; null until one arrives.
     */
    private String curTrackId;

    @Bind(R.id.playlistText)
    TextView playlistText;
    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.artistText)
    TextView artistText;
    @Bind(R.id.positionText)
    TextView positionText;
    @Bind(R.id.durationText)
    TextView durationText;
    @Bind(R.id.durationBar)
    ProgressBar durationBar;

    /**
     * Set by showPlaylists and cleared at the end of every onResume, so it affects only the first
     * resume after the playlist page opens.
     */
    private boolean isOpenPlaylistPage;

    /**
     * Registered in onResume and removed in onDestroy; each callback redraws only the part of the
     * screen its event concerns.
     */
    private SpotifyManager.SpotifyStateListener listener = new SpotifyManager.BaseSpotifyStateListener() {
        @Override
        public void onLoggedOut() {
            refreshView();
            showCurrentSongInfo();
            showDuration();
            showDefaultCover();
        }

        @Override
        public void onPlaybackEvent(PlayerNotificationCallback.EventType eventType, PlayerState playerState) {
            refreshView();
        }

        @Override
        public void onTrackUpdate(Track track) {
            if (track != null) {
                // The cover is reset only when the track id changes. Ids A then A keep the loaded
                // cover, while A then B show the placeholder; a null track is ignored.
                String oldTrackId = curTrackId;
                curTrackId = track.id;

                showCurrentSongInfo();

                if (!Utils.equals(oldTrackId, curTrackId)) {
                    showDefaultCover();
                }
            }
        }

        @Override
        public void onTrackCoverLoaded(Track track, Bitmap bitmap) {
            showCover(bitmap);
        }

        @Override
        public void onPlayerState(PlayerState playerState) {
            showDuration();
        }
    };

    public SpotifyPlayerFragment(MainActivity activity) {
        super(activity, R.layout.fragment_spotifyplayer);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        showDefaultCover();
    }

    @Override
    public void onResume() {
        super.onResume();

        SpotifyManager.getInstance().addListener(listener);

        // Skipped on the return from the playlist page; on any other resume the screen is redrawn
        // from SpotifyManager's current state.
        if (!isOpenPlaylistPage) {
            refreshView();
            showCurrentSongInfo();
            showDuration();

            // On false the placeholder is shown; otherwise the current cover stays until
            // onTrackCoverLoaded replaces it.
            if (!SpotifyManager.getInstance().fetchCurrentTrackCover()) {
                showDefaultCover();
            }
        }

        isOpenPlaylistPage = false;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        SpotifyManager.getInstance().removeListener(listener);
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    @OnClick(R.id.playBtn)
    void togglePlayPause() {
        MusicManager.getInstance().toggleSpotify();
    }

    @OnClick(R.id.playlistBtn)
    void showPlaylists() {
        // Set before the playlist activity opens so that the resume following its return skips the
        // redraw.
        isOpenPlaylistPage = true;
        SpotifyPlaylistActivity.openSpotifyPlaylistActivity(activity, new SpotifyPlaylistActivity.Callback() {
            @Override
            public boolean onSelectPlaylist(SpotifyManager.MyPlaylist playlist) {
                MusicManager.getInstance().playSpotify(playlist.uri, false);
                return true;
            }
        });
    }

    @OnClick(R.id.nextSongBtn)
    void playNextSong() {
        MusicManager.getInstance().skipToNext();
    }

    @OnClick(R.id.prevSongBtn)
    void playPrevSong() {
        MusicManager.getInstance().skipToPrevious();
    }

    @OnClick(R.id.timerBtn)
    void changeShuffle() {
        Log.i("rtemp", "changeShuffleT");
        // Sleep sends the chosen time to the alarm clock manager, Off stops the sleep nap timer,
        // and cancelling the dialog does nothing.
        final TimeCounterView timeCounterView = new TimeCounterView(activity);

        timeCounterView.setHourRange(0, 2);

        AlertDialog dialog = new AlertDialog.Builder(activity())
                .setTitle(R.string.sleep_timer)
                .setView(timeCounterView.getMainView())
                .setPositiveButton(R.string.sleep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Minutes in total: 1 hour and 30 minutes gives 1 * 60 + 30 = 90.
                        int interval = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(interval);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
                    }
                })
                .setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GlobalManager.getInstance().stopSleepNapTimer();
                    }
                })
                .setCancelable(true)
                .create();

        dialog.show();
    }

    private void showCover(Bitmap bitmap) {
        // Radius 30 blurs the background copy; canReuseInBitmap false asks FastBlur not to blur
        // the input in place, because coverImage still shows that bitmap sharp.
        int blurRadius = 30;
        boolean canReuseInBitmap = false;
        bgCover.setImageBitmap(FastBlur.doBlur(bitmap, blurRadius, canReuseInBitmap));

        coverImage.setImageBitmap(bitmap);
    }

    private void showDefaultCover() {
        // When activity() is null, both covers are left unchanged.
        if (activity() != null ) {
            Bitmap bitmap = BitmapFactory.decodeResource(activity().getResources(), R.drawable.noartworkimage);

            showCover(bitmap);
        }
    }

    private void refreshView() {
        if (SpotifyManager.getInstance().isPlaying()) {
            playBtn.setImageResource(R.drawable.big_pause_button);
        }
        else {
            playBtn.setImageResource(R.drawable.big_play_button);
        }
    }

    private void showCurrentSongInfo() {
        SpotifyManager.MyPlaylist playlist = SpotifyManager.getInstance().getCurPlaylist();
        if (playlist != null) {
            playlistText.setText(playlist.name);

            Track track = SpotifyManager.getInstance().getCurTrack();
            if (track != null) {
                titleText.setText(track.name);
                // Only the first artist is shown; with an empty artist list, artistText keeps its
                // previous text.
                if (track.artists.size() > 0) {
                    artistText.setText(track.artists.get(0).name);
                }
            }
            else {
                titleText.setText("");
                artistText.setText("");
            }
        }
        else {
            // Without a playlist only the playlist name is cleared, and the title and artist keep
            // their previous text.
            playlistText.setText("");
        }
    }

    private void showDuration() {
        PlayerState playerState = SpotifyManager.getInstance().getCurPlayState();
        if (playerState != null) {
            // Position 125500 ms gives 125 s, so curMinute is 2 and curSecond is 5, shown as 2:05;
            // integer division drops the milliseconds.
            int curMinute = playerState.positionInMs / 1000 / 60;
            int curSecond = (playerState.positionInMs / 1000 - curMinute * 60);

            int totalMinute = playerState.durationInMs / 1000 / 60;
            int totalSecond = (playerState.durationInMs / 1000 - totalMinute * 60);

            // Percentage played, e.g. 125500 * 100 / 251000 = 50, and a zero duration gives 0
            // instead of a division by zero. The product is an int, so it stays in range only
            // while the position is below about 21.4 million ms.
            int progress = playerState.durationInMs == 0 ? 0 : playerState.positionInMs * 100 / playerState.durationInMs;

            positionText.setText(String.format("%d:%02d", curMinute, curSecond));
            durationBar.setProgress(progress);
            durationText.setText(String.format("%d:%02d", totalMinute, totalSecond));
        }
        else {
            positionText.setText("");
            durationBar.setProgress(0);
            durationText.setText("");
        }
    }

}
