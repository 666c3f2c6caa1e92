/*
 * Dashboard panel that mirrors the Spotify player. A SpotifyManager listener, added on resume and
 * removed on destroy, repaints the play button, song label, position and duration texts, progress
 * bar and a blurred cover background as events arrive. Buttons pass play, skip and playlist
 * choices to MusicManager. The timer button opens a dialog that sends a sleep interval to the
 * Bluetooth alarm clock manager. isOpenPlaylistPage lets the panel skip its full refresh on the
 * resume that follows the playlist screen.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.activities.SpotifyPlaylistActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.britenia.utils.FastBlur;
import com.britenia.utils.Utils;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

import kaaes.spotify.webapi.android.models.Track;

public class SpotifyView extends PartialView<MyActivity> {

    @Bind(R.id.bgCover)
    ImageView bgCover;

    @Bind(R.id.playBtn)
    ImageButton playBtn;

    @Bind(R.id.timerBtn)
    ImageButton shuffleBtn;

    @Bind(R.id.songLabel)
    TextView songLabel;

    @Bind(R.id.positionText)
    TextView positionText;

    @Bind(R.id.durationText)
    TextView durationText;

    @Bind(R.id.durationBar)
    ProgressBar durationBar;

    /**
     * Id of the last track passed to onTrackUpdate; comparing against it keeps the cover from
     * being reset when the same track is reported again.
     */
    private String curTrackId;
    /**
     * Set when the playlist screen opens and cleared at the end of the next onResume, so exactly
     * that one resume skips the refresh.
     */
    private boolean isOpenPlaylistPage;


    /**
     * The paint methods read their data back from SpotifyManager instead of using the callback
     * arguments; only onTrackUpdate and onTrackCoverLoaded use what they are given.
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
            // A null track leaves the label, the cover and curTrackId unchanged.
            if (track == null) {
                return;
            }

            String oldTrackId = curTrackId;

            curTrackId = track.id;
            showCurrentSongInfo();
            // The cover resets to the default only when the id changes, for example from a to b; a
            // repeated id keeps the current background.
            if (!Utils.equals(oldTrackId, curTrackId)) {
                showDefaultCover();
            }
        }

        @Override
        public void onTrackCoverLoaded(Track track, Bitmap cover) {
            showCover(cover);
        }

        @Override
        public void onPlayerState(PlayerState playerState) {
            showDuration();
        }
    };

    public SpotifyView(MyActivity activity) {
        super(activity, R.layout.view_dashboard_spotify);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpotifyManager.getInstance().removeListener(listener);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The listener is added on every resume but removed only in onDestroy.
        SpotifyManager.getInstance().addListener(listener);

        if (!isOpenPlaylistPage) {
            refreshView();
            showCurrentSongInfo();
            showDuration();
            // When the cover fetch returns false, the default artwork is shown; when it returns
            // true, the background is left as it is here.
            if (!SpotifyManager.getInstance().fetchCurrentTrackCover()) {
                showDefaultCover();
            }
        }
        isOpenPlaylistPage = false;
    }

    @OnClick(R.id.playBtn)
    void togglePlayPause() {
        MusicManager.getInstance().toggleSpotify();
    }

    @OnClick(R.id.playlistBtn)
    void showPlaylists() {
        // The flag must be set before the playlist screen opens so the resume after returning from
        // it sees the flag.
        isOpenPlaylistPage = true;
        SpotifyPlaylistActivity.openSpotifyPlaylistActivity(activity, new SpotifyPlaylistActivity.Callback() {
            @Override
            public boolean onSelectPlaylist(SpotifyManager.MyPlaylist myPlaylist) {
                // The chosen playlist's uri is played through MusicManager, and returning true
                // reports the selection as handled to SpotifyPlaylistActivity.
                MusicManager.getInstance().playSpotify(myPlaylist.uri, false);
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
        final TimeCounterView timeCounterView = new TimeCounterView(activity);
        // The picker allows 0 to 2 hours.
        timeCounterView.setHourRange(0, 2);

        AlertDialog alertDialog = new AlertDialog.Builder(activity())
                .setTitle(R.string.sleep_timer)
                .setView(timeCounterView.getMainView())
                .setPositiveButton(R.string.sleep, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Total minutes from the picker, for example 1 hour and 30 minutes gives
                        // 90.
                        int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        // The device receives the chosen interval, then level one, then the
                        // interval stored in SettingManager, in that order.
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(minute);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
                    }
                })
                .setNeutralButton(R.string.off, new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Off stops the timer through GlobalManager and sends no interval.
                        GlobalManager.getInstance().stopSleepNapTimer();
                    }
                })
                .setCancelable(true)
                .create();
        alertDialog.show();
    }


    private void showCover(Bitmap bitmap) {
        // Blurs with radius 65 and paints in a callback; by then bgCover may have been nulled by
        // unbind, which the check covers.
        FastBlur.doBlur(bitmap, 65, false, new FastBlur.BlurCallback() {
            @Override
            public void onFinished(Bitmap blurredBitmap) {
                if (bgCover != null) {
                    bgCover.setImageBitmap(blurredBitmap);
                }
            }
        });
    }

    private void showDefaultCover() {
        // The bundled artwork is decoded from the activity's resources, so there is nothing to
        // show without an activity.
        if (activity == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(),
                R.drawable.noartworkimage);

        showCover(bitmap);
    }

    private void refreshView() {
        // The icon shows the action the button will take: pause while playing, play otherwise.
        if (SpotifyManager.getInstance().isPlaying()) {
            playBtn.setImageResource(R.drawable.big_pause_button);
        } else {
            playBtn.setImageResource(R.drawable.big_play_button);
        }
    }

    private void showCurrentSongInfo() {

        // The label reads "first artist - track name"; for example, artists [A, B] and name X give
        // "A - X". With no artists it is just X, and with no playlist or no track it is empty.
        SpotifyManager.MyPlaylist playlist = SpotifyManager.getInstance().getCurPlaylist();
        if (playlist != null) {
            Track track = SpotifyManager.getInstance().getCurTrack();
            if (track != null) {
                String artistName = "";
                if (track.artists.size() > 0) {
                    artistName = track.artists.get(0).name + " - ";
                }
                String songName = track.name;
                songLabel.setText(artistName + songName);
            } else {
                songLabel.setText("");
            }
        } else {
            songLabel.setText("");
        }
    }

    private void showDuration() {
        PlayerState playerState = SpotifyManager.getInstance().getCurPlayState();
        if (playerState != null) {
            // Milliseconds are split into minutes and seconds: positionInMs 125000 gives 2 and 5,
            // shown as "2:05", and durationInMs 240000 shows as "4:00".
            int curMin = playerState.positionInMs/1000/60;
            int curSec = playerState.positionInMs/1000 - curMin*60;
            int tMin = playerState.durationInMs/1000/60;
            int tSec = playerState.durationInMs/1000 - tMin*60;
            // Integer percentage, for example 125000 * 100 / 240000 = 52; a zero duration gives 0
            // rather than dividing by zero.
            int progress = playerState.durationInMs == 0 ? 0 : playerState.positionInMs * 100 / playerState.durationInMs;
            positionText.setText(String.format("%d:%02d", curMin, curSec));
            durationBar.setProgress(progress);
            durationText.setText(String.format("%d:%02d", tMin, tSec));
        } else {
            // With no player state, both texts are cleared and the bar is emptied.
            positionText.setText("");
            durationBar.setProgress(0);
            durationText.setText("");
        }
    }
}
