/*
 * Drives the dashboard's radio panel: it shows the current channel, toggles play and pause, and
 * steps through the device's channel list. That state lives in the radio manager obtained from
 * GlobalManager, and the view caches none of it, re-reading it in refreshView. refreshView runs on
 * resume, on device mode changes, when the manager becomes ready, on channel-change callbacks, and
 * through ScheduleManager after each button command. The radio listener is attached in onResume or
 * when the manager reports ready, and is detached in onDestroy.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceRadioManager;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceRadioManager;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.utils.Utils;

import java.util.List;
import java.util.Locale;

public class RadioView extends PartialView implements BluetoothDeviceRadioManager.OnBluetoothDeviceRadioStateChangedListener{

    @Bind(R.id.channelText)
    TextView channelText;

    @Bind(R.id.prevSongBtn)
    ImageButton prevSongBtn;

    @Bind(R.id.playBtn)
    ImageButton playBtn;

    @Bind(R.id.nextSongBtn)
    ImageButton nextSongBtn;

    @Bind(R.id.enableMask)
    View enableMask;

    public RadioView(MyActivity activity) {
        super(activity, R.layout.view_dashboard_radio);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshView();
        registerRadioListener();
    }

    @Override
    public void onDestroy () {
        // Passing null detaches the manager's radio callbacks once this view is destroyed.
        super.onDestroy();
        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        if (radioManager != null) {
            radioManager.setOnBluetoothDeviceRadioStateChangedListener(null);
        }
    }

    /**
     * Registration is skipped while isAvailable is false or while the manager does not exist yet.
     * In the second case, the manager-ready callback calls this method again, so the registration
     * is not lost.
     */
    private void registerRadioListener () {
        if (isAvailable) {
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                radioManager.setOnBluetoothDeviceRadioStateChangedListener(this);
            }
        }
    }

    @OnClick(R.id.prevSongBtn)
    void switchPreChannel() {

        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        if (radioManager != null) {
            List<BluetoothDeviceRadioChannelEntity> channelEntityList = radioManager.getList();

            if (!Utils.isEmpty(channelEntityList)) {
                // Finds the position of the current channel. If the channel is absent, the
                // position falls back to index 0, and if it appears twice, the later match wins.
                int selectedIndex = 0;
                for (int i = 0; i < channelEntityList.size(); i++) {
                    if (channelEntityList.get(i).getChannel() == radioManager.getCurrentChannel()) {
                        selectedIndex = i;
                    }
                }

                // Adding the size before the modulo keeps the result non-negative. With 5 channels
                // and the current one at index 0, this gives (0 - 1 + 5) % 5 = 4, which wraps to
                // the last channel.
                int newIndex = (selectedIndex - 1 + channelEntityList.size()) % channelEntityList.size();

                radioManager.setChannel(channelEntityList.get(newIndex).getChannel());
                // refreshView is not called directly here. It is handed to ScheduleManager with
                // 1.0 as its second argument, so the label is read back from the manager's state
                // rather than assumed from newIndex.
                ScheduleManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                }, 1.0);
            }

        }

    }

    @OnClick(R.id.nextSongBtn)
    void switchNextChannel() {

        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        if (radioManager != null) {
            List<BluetoothDeviceRadioChannelEntity> channelEntityList = radioManager.getList();

            if (!Utils.isEmpty(channelEntityList)) {
                int selectedIndex = 0;
                for (int i = 0; i < channelEntityList.size(); i++) {
                    if (channelEntityList.get(i).getChannel() == radioManager.getCurrentChannel()) {
                        selectedIndex = i;
                    }
                }

                // With 5 channels and the current one at index 4, (4 + 1) % 5 = 0 wraps back to
                // the first channel. An unmatched current channel starts from index 0 and steps to
                // index 1.
                int newIndex = (selectedIndex + 1) % channelEntityList.size();

                radioManager.setChannel(channelEntityList.get(newIndex).getChannel());
                ScheduleManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                    }
                }, 1.0);

            }

        }

    }

    @OnClick(R.id.playBtn)
    void switchMute() {

        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        if (radioManager != null) {
            // This only sends the toggle command; the play button's icon follows getCurrentState
            // when the scheduled refresh runs.
            radioManager.switchMute();
            ScheduleManager.getInstance().runInMainThread(new Runnable() {
                @Override
                public void run() {
                    refreshView();
                }
            }, 1.0);
        }
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {

            @Override
            public void onBluetoothDeviceModeChanged(int deviceMode) {
                refreshView();
            }

            @Override
            public void onBluetoothDeviceRadioManagerReady() {
                // Refreshing and registering happen together here because the manager may have
                // been null at resume time, in which case registerRadioListener skipped it.
                ScheduleManager.getInstance().runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshView();
                        registerRadioListener();
                    }
                }, 1.0);
            }
        };
    }

    private void refreshView () {
        if (isAvailable) {
            // Controls are only enabled while the device is in mode 4 (radio)
            if (GlobalManager.getInstance().getDevcieMode() == 4) {
                enableMask.setVisibility(View.GONE);
                BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
                if (radioManager != null) {
                    // A channel of 0 or below leaves the previous text in place.
                    if (radioManager.getCurrentChannel() > 0) {
                        channelText.setText(formatChannel(radioManager.getCurrentChannel()));
                    }
                    // The previous and next buttons are hidden unless there are at least two
                    // channels to step between.
                    if (radioManager.getList().size() > 1) {
                        prevSongBtn.setVisibility(View.VISIBLE);
                        nextSongBtn.setVisibility(View.VISIBLE);
                    } else {
                        prevSongBtn.setVisibility(View.GONE);
                        nextSongBtn.setVisibility(View.GONE);
                    }
                    if (radioManager.getCurrentState() == 1) {
                        playBtn.setImageResource(R.drawable.radiopauseicon);
                    } else {
                        playBtn.setImageResource(R.drawable.radioplayicon);
                    }
                }

            } else {
                enableMask.setVisibility(View.VISIBLE);
            }
        }
    }

    private String formatChannel(int channel) {
        String formattedChannel;
        // Divides by 1000 and rounds to one decimal with English formatting, so 101300 becomes
        // "101.3" with a dot whatever the phone's locale is.
        formattedChannel = String.format(Locale.ENGLISH, "%.1f", channel / 1000.0);
        return formattedChannel;
    }

    /**
     * The band and play-state callbacks are left empty, so only channel changes trigger a redraw
     * from the manager's listener.
     */
    @Override
    public void onBluetoothDeviceRadioBandChanged (int band) { }

    @Override
    public void onBluetoothDeviceRadioChannelChanged (int channel) {
        refreshView();
    }

    @Override
    public void onBluetoothDeviceRadioPlayStateChanged (int playState) { }
}
