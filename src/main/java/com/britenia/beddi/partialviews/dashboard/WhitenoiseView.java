/*
 * Dashboard panel that shows the current white noise track's name, blurred cover and play/pause
 * state, and lets the user play, pause, skip, pick a track or set a sleep timer. All playback
 * state lives in the MusicManager singleton; this view reads it and issues commands. The display
 * is filled in onCreate and redrawn after MusicManager reloads its white noises on each resume. It
 * is also kept current by a listener for status changes, and each asynchronous callback checks
 * isAvailable before touching widgets.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.WhiteNoisePickActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

public class WhitenoiseView extends PartialView {
    /**
     * Set by the view binder and cleared to null by its unbind.
     */
    @Bind(R.id.bgCover) ImageView bgCover;
    @Bind(R.id.playBtn) ImageButton playBtn;
    @Bind(R.id.songLabel) TextView songLabel;

    public WhitenoiseView(MyActivity activity) {
        super(activity, R.layout.view_dashboard_whitenoise);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The reload is asynchronous. Its callback updates widgets only when succeed is true and
        // isAvailable is set.
        MusicManager.getInstance().refreshWhiteNoises(new MusicManager.WhiteNoiseRefreshListener() {
            @Override
            public void onComplete(boolean succeed, boolean shouldEmitRefreshEvent) {
                Log.d("rtemp", "dashwhiteREfresh");
                if (succeed) {
                    if (isAvailable) {
                        // When the manager asks for a refresh event, the selection resets to the
                        // first playable track, so the label and cover show that track.
                        if (shouldEmitRefreshEvent) {
                            MusicManager.getInstance().setCurrentWhiteNoiseIndex(MusicManager.getInstance().theFirstPlayableIndex());
                        }
                        showCurrentSongInfo();
                    }
                }
            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showCurrentSongInfo();
    }

    @OnClick(R.id.playBtn)
    void togglePlayPause() {
        if (MusicManager.getInstance().isPlayingWhiteNoise()) {
            MusicManager.getInstance().pauseWhiteNoise();
        } else {
            // Resumes from the current index rather than a fixed track. Every play call in this
            // class passes false as the second argument.
            MusicManager.getInstance().playWhiteNoiseWithIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex(), false);
        }
    }

    @OnClick(R.id.nextSongBtn)
    void playNextSong() {
        // Wraps around to the start. When nothing is playable after the current index (-1), it
        // falls back to the first playable track. If that is also -1, nothing plays. For example,
        // current index 4 as the last playable track gives -1, then the first playable index, such
        // as 0.
        int nextIndex = MusicManager.getInstance().nextPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        if (nextIndex == -1) {
            nextIndex = MusicManager.getInstance().theFirstPlayableIndex();
        }
        if (nextIndex != -1) {
            MusicManager.getInstance().playWhiteNoiseWithIndex(nextIndex, false);
        }
    }

    @OnClick(R.id.timerBtn)
    void setTimer() {
        final TimeCounterView timeCounterView = new TimeCounterView(activity);
        // Hours in the picker are limited to 0–2.
        timeCounterView.setHourRange(0, 2);

        AlertDialog dialog = new AlertDialog.Builder(activity())
                .setTitle(R.string.sleep_timer)
                .setView(timeCounterView.getMainView())
                .setPositiveButton(R.string.sleep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Converts the picked duration to minutes; for example, 1 h 30 min gives
                        // 1*60+30 = 90.
                        int minutes = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(minutes);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());
                    }
                })
                .setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The Off button stops the sleep timer through GlobalManager instead of
                        // setting an interval.
                        GlobalManager.getInstance().stopSleepNapTimer();
                    }
                })
                .setCancelable(true)
                .create();
        dialog.show();

    }

    @OnClick(R.id.prevSongBtn)
    void playPrevSong() {
        // Mirror of playNextSong: before the first playable track it wraps to the last playable
        // one. A -1 from both lookups means nothing plays.
        int prevIndex = MusicManager.getInstance().previousPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        if (prevIndex == -1) {
            prevIndex = MusicManager.getInstance().theLastPlayableIndex();
        }
        if (prevIndex != -1) {
            MusicManager.getInstance().playWhiteNoiseWithIndex(prevIndex, false);
        }
    }

    @OnClick(R.id.playlistBtn)
    void showPlaylists() {
        // The picked index is played directly; the returned id is not used here.
        WhiteNoisePickActivity.openWhiteNoisePickActivity(activity, new WhiteNoisePickActivity.OnWhiteNoisePickListener() {
            @Override
            public void onWhiteNoisePick(int index, String selectedWhiteNoiseId) {
                MusicManager.getInstance().playWhiteNoiseWithIndex(index, false);
            }
        });
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onWhiteNoiseStatusChanged(int index, boolean isPlaying) {
                // Status events that arrive while the view is not available are ignored.
                if (isAvailable) {
                    setCover(index);
                    setPlayBtnIcon(isPlaying);
                }
            }
        };
    }

    private void showCurrentSongInfo() {
        // Reads the state directly instead of waiting for an event. Used on create and after a
        // successful reload.
        setCover(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        setPlayBtnIcon(MusicManager.getInstance().isPlayingWhiteNoise());
    }

    private void setCover(int whiteNoiseIndex) {
        // A negative index leaves the label and cover unchanged.
        if (whiteNoiseIndex >= 0) {
            songLabel.setText(MusicManager.getInstance().getWhiteNoises().get(whiteNoiseIndex).getName());
            // Tracks past the end of the cover list reuse its last cover. With 5 covers, index 7
            // maps to 4, while index 2 stays 2.
            int blurCoverIndex = whiteNoiseIndex >= MusicManager.WHITE_NOISE_BLUR_COVER_LIST.length ? (MusicManager.WHITE_NOISE_BLUR_COVER_LIST.length - 1) : whiteNoiseIndex;
            bgCover.setImageResource(MusicManager.WHITE_NOISE_BLUR_COVER_LIST[blurCoverIndex]);
        }
    }

    private void setPlayBtnIcon(boolean isPlaying) {
        playBtn.setImageResource(isPlaying ? R.drawable.big_pause_button : R.drawable.big_play_button);
    }

}
