/*
 * Drives the white-noise player screen. It shows the current track's cover, title and play state,
 * sends button taps to the shared MusicManager, and keeps a volume slider in step with the
 * Bluetooth device. The slider works in percent (0 to 100) and the device works on a 0 to 30
 * scale, so every value passed between them goes through the conversion helpers. onCreate loads
 * the stored volume and wires up the slider. The listener from createBeddiListener then handles
 * playback and device-volume events, and the touch-tracking flag stops device updates from moving
 * the slider while the user drags it.
 */
package com.britenia.beddi.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.Log;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceManager;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.WhiteNoisePickActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

public class WhiteNoisePlayerFragment extends PartialView<MainActivity> {

    @Bind(R.id.titleText)
    TextView titleText;
    @Bind(R.id.bgCover)
    ImageView bgCover;
    @Bind(R.id.coverImage)
    ImageView coverImage;
    @Bind(R.id.playBtn)
    ImageButton playBtn;
    @Bind(R.id.sbVolume)
    SeekBar sbVolume;
    private BeddiBluetoothDeviceManager bluetoothDeviceManager;
    /**
     * Last volume reported by the device on the 0 to 30 scale; it stays 0 until the first volume
     * event arrives.
     */
    private int currVolume;
    /**
     * True from the start of a touch on the slider until its end; the device-volume callback reads
     * it.
     */
    private boolean sbVolumeSliding;

    public WhiteNoisePlayerFragment(MainActivity activity) {
        super(activity, R.layout.fragment_whitenoiseplayer);
    }

    //scale 0~30
    //percentage 0~100
    private int volPercentageToVolScale(int vol) {
        // Integer division rounds down, so 23 percent gives 690 / 100 = 6, while scale 7 maps back
        // to 23 percent; a round trip can lose one step.
        return (vol * 30) / 100;
    }

    private int volScaleToPercentage(int scale) {
        // The float division keeps the fraction until the final cast: scale 7 gives 0.2333 * 100 =
        // 23.33, which is truncated to 23.
        return (int) (((float) scale / 30) * 100);
    }

    /**
     * A percentage matches a scale when it lies between that scale's percentage and the next
     * scale's, with both ends included, so scale 7 accepts 23 to 26. For scale 30 the upper bound
     * is computed from 31, which gives 103.
     */
    private boolean isPercentageMeetingScale(int percentage, int scale) {
        int percentageOfScale = volScaleToPercentage(scale);
        int percentageOfNextScale = volScaleToPercentage(scale + 1);
        return percentageOfScale <= percentage && percentage <= percentageOfNextScale;
    }

    private void assignVolSliderBasedOnBluetoothDeviceVol() {
        sbVolume.setProgress(volScaleToPercentage(currVolume));
    }

    private void assignBluetoothDeviceVolBasedOnVolSlider() {
        int volScale = volPercentageToVolScale(sbVolume.getProgress());
        bluetoothDeviceManager.setVolume(volScale);
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        showCurrentSongInfo();

        bluetoothDeviceManager = GlobalManager.getInstance().getBluetoothDeviceManager();
        if (Build.VERSION.SDK_INT < 21) {
            int volBarColor = Color.parseColor("#AECC37");
            sbVolume.getProgressDrawable().setColorFilter(volBarColor, PorterDuff.Mode.SRC_IN);
            sbVolume.getThumb().setColorFilter(volBarColor, PorterDuff.Mode.SRC_IN);
        }

        // The stored volume is sent to the device and shown on the slider; this integer arithmetic
        // gives 15 -> 1500 / 30 = 50 percent.
        int beddiVolume = GlobalManager.getInstance().getBeddiVolume();
        int beddiVolumePercentage = beddiVolume * 100 / 30;
        bluetoothDeviceManager.setVolume(beddiVolume);
        sbVolume.setProgress(beddiVolumePercentage);
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags by the user send volume, so setProgress calls made from the device
                // callback are not sent back to the device.
                if (fromUser) {
                    assignBluetoothDeviceVolBasedOnVolSlider();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                sbVolumeSliding = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sbVolumeSliding = false;
                // Sends the final position once more when the drag ends, after the flag has been
                // cleared.
                assignBluetoothDeviceVolBasedOnVolSlider();
            }
        });
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    private void logUser() {
    }

    @OnClick(R.id.playBtn)
    void togglePlayPause() {
        if (MusicManager.getInstance().isPlayingWhiteNoise()) {
            MusicManager.getInstance().pauseWhiteNoise();
        } else {
            // Resumes by replaying the current index; every play call on this screen passes false
            // as the second argument.
            MusicManager.getInstance().playWhiteNoiseWithIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex(), false);
        }
    }

    @OnClick(R.id.playlistBtn)
    void showPlaylists() {

        WhiteNoisePickActivity.openWhiteNoisePickActivity(activity, new WhiteNoisePickActivity.OnWhiteNoisePickListener() {
            @Override
            public void onWhiteNoisePick(int whiteNoiseIndex, String previewSoundUrl) {
                MusicManager.getInstance().playWhiteNoiseWithIndex(whiteNoiseIndex, false);
            }
        });
    }

    @OnClick(R.id.nextSongBtn)
    void playNextSong() {
        // -1 means there is no playable track after the current one, so playback wraps to the
        // first playable track; if that is also -1, nothing plays.
        int idx = MusicManager.getInstance().nextPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        if (idx == -1) {
            idx = MusicManager.getInstance().theFirstPlayableIndex();
        }
        if (idx != -1) {
            MusicManager.getInstance().playWhiteNoiseWithIndex(idx, false);
        }
    }

    @OnClick(R.id.prevSongBtn)
    void playPrevSong() {
        // Works like playNextSong in reverse: when there is no earlier playable track, it wraps to
        // the last one.
        int idx = MusicManager.getInstance().previousPlayableIndexFromIndex(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        if (idx == -1) {
            idx = MusicManager.getInstance().theLastPlayableIndex();
        }
        if (idx != -1) {
            MusicManager.getInstance().playWhiteNoiseWithIndex(idx, false);
        }
    }

    @OnClick(R.id.timerBtn)
    void setTimer() {
        TimeCounterView timeCounterView = new TimeCounterView(activity);
        timeCounterView.setHourRange(0, 2);
        AlertDialog alertDialog = new AlertDialog.Builder(activity()).setTitle(
                R.string.sleep_timer).setView(timeCounterView.getMainView()).setPositiveButton(R.string.sleep, new DialogInterface
                .OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // Converts the chosen hours and minutes to minutes; with the hour range of 0 to 2
                // set above, 1 h 30 min gives 90.
                int minute = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(minute);
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager
                        .getInstance().getSleepModeInterval());
            }
        }).setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                // The neutral button stops the sleep timer instead of setting one.
                GlobalManager.getInstance().stopSleepNapTimer();
            }
        }).setCancelable(true).create();
        alertDialog.show();
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {


            @Override
            public void onWhiteNoiseStatusChanged(int whiteNoiseIndex, boolean isPlaying) {
                // isAvailable comes from PartialView, and events that arrive while it is false
                // leave the views unchanged. The cover uses the manager's current index, not the
                // index carried by the event.
                if (isAvailable) {
                    setCover(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
                    setPlayBtnIcon(isPlaying);
                }
            }

            @Override
            public void onBluetoothDeviceVolumeChanged(int volume, boolean mute) {
                Log.d("rtemp", "onBluetoothDeviceVolumeChangedTEST");
                currVolume = volume;
                // The slider is corrected only when its percent falls outside the band for the
                // reported scale and the user is not dragging. For example, a slider at 25 with
                // volume 7 stays put, while a slider at 40 with volume 7 is reset to 23.
                if (!isPercentageMeetingScale(sbVolume.getProgress(), currVolume) && !sbVolumeSliding) {
                    assignVolSliderBasedOnBluetoothDeviceVol();
                }
            }
        };
    }

    private void showCurrentSongInfo() {
        setCover(MusicManager.getInstance().getCurrentWhiteNoiseIndex());
        setPlayBtnIcon(MusicManager.getInstance().isPlayingWhiteNoise());
    }

    private void setCover(int index) {
        MusicManager.getInstance().assignCoverToImageView(coverImage, index);
        // The title comes from the white-noise list at the same index used for the cover image.
        titleText.setText(MusicManager.getInstance().getWhiteNoises().get(index).getName());
        // fall back to the last blurred cover when there are fewer covers than white noises
        if (index >= MusicManager.WHITE_NOISE_BLUR_COVER_LIST.length) {
            // For example, with 5 blurred covers, index 7 shows entry 4.
            index = MusicManager.WHITE_NOISE_BLUR_COVER_LIST.length - 1;
        }
        bgCover.setImageResource(MusicManager.WHITE_NOISE_BLUR_COVER_LIST[index]);
    }

    private void setPlayBtnIcon(boolean isPlaying) {
        playBtn.setImageResource(isPlaying ? R.drawable.big_pause_button : R.drawable.big_play_button);
    }
}
