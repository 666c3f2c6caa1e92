/*
 * Drives the radio screen: tuning with a circular dial or a grid of saved channels, muting,
 * volume, saving and deleting channels, and marking one channel as the alarm's FM default. Actions
 * go through the GlobalManager and SettingManager singletons. Results come back asynchronously
 * through the BeddiListener built in createBeddiListener and through the radio manager callbacks
 * this class implements, and those callbacks update the views and fields. The fields channels,
 * channelIndex, selectedChannels, defaultChannel and newChannel are shared by the click handlers,
 * the two adapters and these callbacks. onCreate must run first because it creates adapter and the
 * volume and dial listeners. onResume loads the channels or requests mode 4, and onPause detaches
 * the radio listeners that showInitChannelsInfo attached.
 */
package com.britenia.beddi.fragments;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceRadioManager;
import com.devadvance.circularseekbar.CircularSeekBar;
import com.jess.ui.TwoWayGridView;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiBluetoothDeviceManager;
import com.britenia.beddi.BeddiBluetoothDeviceRadioManager;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.RadioChannelPickActivity;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class RadioFragment extends PartialView<MainActivity>
        implements BluetoothDeviceRadioManager.OnBluetoothDeviceRadioScanFinishedListener, BluetoothDeviceRadioManager.OnBluetoothDeviceRadioStateChangedListener {

    /**
     * Saved channels shown in the grid. Both adapters are built over this same list object, so
     * updateChannels refills it in place rather than replacing it.
     */
    private List<BluetoothDeviceRadioChannelEntity> channels = new ArrayList<BluetoothDeviceRadioChannelEntity>();
    private ChannelAdapter adapter;
    private newChannelAdapter newadapter;
    /**
     * Device volume on its 0-30 scale, not the slider's 0-100 percentage.
     */
    private int currVolume;
    /**
     * True while a scan started from searchChannels is running; onBluetoothDeviceRadioScanFinished
     * clears it.
     */
    private boolean isSearchingChannels;
    /**
     * In edit mode the rows show selection buttons and ChannelAdapter drops its trailing add cell.
     */
    private boolean isEditMode;
    private boolean isradioMute;
    /**
     * Frequency of the alarm's FM default channel, as reported to
     * onBluetoothDeviceAlarmClockFMDefaultChannelChanged. Rows and radiofavBtn show the bookmark
     * when a channel equals it.
     */
    private int defaultChannel;
    /**
     * Frequency just added on the device and not yet tuned. While it is nonzero,
     * onBluetoothDeviceRadioChannelChanged skips its display update, tunes to this value instead
     * and resets it to 0.
     */
    private int newChannel;
    /**
     * Position in channels of the channel last picked from the grid or by prev/next. nextChannel
     * and prevChannel step from here and wrap around.
     */
    private int channelIndex = 0;
    /**
     * Channels ticked for deletion in edit mode, keyed by frequency rather than by list position.
     * The stored value is always true.
     */
    private Map<Integer, Boolean> selectedChannels = new HashMap<Integer, Boolean>();
    private BeddiBluetoothDeviceManager bluetoothDeviceManager;
    private boolean sbVolumeSliding;
    /**
     * True only while the user drags the circular dial, so the dial's onProgressChanged rewrites
     * the text only during drags.
     */
    private boolean iscircletouch;

    public RadioFragment(MainActivity activity) {
        super(activity, R.layout.fragment_newradio);
    }

    @Bind(R.id.channelText)
    TextView channelText;
    @Bind(R.id.stationsListView)
    TwoWayGridView stationsListView;
    @Bind(R.id.sbVolume)
    SeekBar sbVolume;
    @Bind(R.id.radioPlayPause)
    ImageButton playpauseBtn;
    @Bind(R.id.radioscanbtn)
    ImageButton radioscanBtn;
    @Bind(R.id.radiofavbtn)
    ImageButton radiofavBtn;
    @Bind(R.id.addradioBtn)
    ImageButton addradioBtn;
    @Bind(R.id.radioeditbtn)
    ImageButton radioeditBtn;
    @Bind(R.id.radiodeletebtn)
    ImageButton radiodeleteBtn;
    @Bind(R.id.channelsBg)
    ImageView channelsBg;
    @Bind(R.id.circularSeekBar1)
    CircularSeekBar circularSeekBar;
    @Bind(R.id.preChannelBtn)
    ImageButton preChannelBtn;
    @Bind(R.id.nextChannelBtn)
    ImageButton nextChannelBtn;

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    /**
     * Asks the device to save the current frequency. refreshPreNextChannelBtn then runs 3000 ms
     * later on the main thread rather than right away.
     */
    @OnClick(R.id.addradioBtn)
    void addRadioChannel() {
        addCurrentChannel();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPreNextChannelBtn();
            }
        }, 3000);
    }

    /**
     * Saves whatever frequency the radio manager reports as current; the addition comes back
     * through onAddFmFrequencyChanged.
     */
    private void addCurrentChannel() {
        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        GlobalManager.getInstance().getBluetoothDeviceManager().addBluetoothDeviceFrequency(radioManager.getCurrentChannel());
        RLog.d("Added channel is ", String.valueOf(radioManager.getCurrentChannel()));
    }

    /**
     * Sends a single delete request; the remaining selected channels follow one by one from
     * onDeleteFmFrequencyChanged. The button refresh runs 2000 ms later.
     */
    @OnClick(R.id.radiodeletebtn)
    void deleteChannels() {
        deleteOneChannel();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPreNextChannelBtn();
            }
        }, 2000);
    }

    /**
     * The loop breaks after the first key, so each call sends at most one delete. With {97000,
     * 101500} selected, only one of them is sent now and the callback sends the other. With
     * nothing selected, nothing is sent.
     */
    private void deleteOneChannel() {
        if (GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()) {
            for (int channel : selectedChannels.keySet()) {
                RLog.d(TAG(), "delete channel: %s", channel);
                GlobalManager.getInstance().getBluetoothDeviceManager().deleteBluetoothDeviceFrequency(channel);
                break;
            }
        }
    }

    /**
     * The delete button shows only when edit mode is on and at least one channel is ticked.
     */
    private void showDeleteBtn() {
        radiodeleteBtn.setVisibility((isEditMode && !selectedChannels.isEmpty()) ? View.VISIBLE : View.GONE);
    }

    @OnClick(R.id.radioeditbtn)
    void editChannels() {
        // Toggling also changes ChannelAdapter.getCount, which drops the trailing add cell in edit
        // mode, so the grid has to be notified below.
        isEditMode = !isEditMode;
        //clear selections if edit mode is turned off
        if (!isEditMode) {
            selectedChannels.clear();
        }
        showDeleteBtn();

        radioeditBtn.setImageResource(isEditMode ? R.drawable.newradioeditdonebtn : R.drawable.newradioeditbtn);
        adapter.notifyDataSetChanged();
        refreshPreNextChannelBtn();
    }

    /**
     * With an empty channel list, one confirmation opens RadioChannelPickActivity. With saved
     * channels, a first dialog and then the scan-time dialog must both be confirmed. Every dialog
     * is non-cancelable, so only its buttons close it.
     */
    @OnClick(R.id.radioscanbtn)
    void showradioscanalert() {
        // ask with alert dialog if we really want to start scanning
        if (GlobalManager.getInstance().getBluetoothDeviceRadioManager().getList().isEmpty()) {
            new AlertDialog.Builder(activity())
                    .setTitle(R.string.fmscanalerttitle)
                    .setMessage(R.string.fmscantimealertmassage)
                    .setNegativeButton(R.string.fmscancancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.fmscancontinue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            RadioChannelPickActivity.openRadioChannelPickActivity(activity, null);
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
        }else{
            new AlertDialog.Builder(activity())
                    .setTitle(R.string.fmscanalerttitle)
                    .setMessage(R.string.fmscanalertmassage)
                    .setNegativeButton(R.string.fmscancancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setPositiveButton(R.string.fmscancontinue, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            new AlertDialog.Builder(activity())
                                    .setTitle(R.string.fmscanalerttitle)
                                    .setMessage(R.string.fmscantimealertmassage)
                                    .setNegativeButton(R.string.fmscancancel, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .setPositiveButton(R.string.fmscancontinue, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            RadioChannelPickActivity.openRadioChannelPickActivity(activity, null);
                                        }
                                    })
                                    .setIcon(android.R.drawable.ic_dialog_info)
                                    .setCancelable(false)
                                    .show();

                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * A running scan is stopped at once. Starting one needs isAvailable and a confirmed dialog,
     * and the flag flips inside the positive button, so cancelling the dialog leaves it false. The
     * first scan started also reports the radio service once and marks it in SettingManager so it
     * is not reported again.
     */
    void searchChannels() {
        if (GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()) {
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                if (isSearchingChannels) {
                    isSearchingChannels = !isSearchingChannels;
                    radioscanBtn.setImageResource(isSearchingChannels ? R.drawable.newradiostopbtn : R.drawable.newradiosearchbtn);
                    radioManager.cancelScan();

                } else {
                    if (isAvailable) {
                        // ask with alert dialog if we really want to start scanning
                        new AlertDialog.Builder(activity())
                                .setTitle(R.string.fmscanalerttitle)
                                .setMessage(R.string.fmscanalertmassage)
                                .setNegativeButton(R.string.fmscancancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.fmscancontinue, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        isSearchingChannels = !isSearchingChannels;
                                        radioscanBtn.setImageResource(isSearchingChannels ? R.drawable.newradiostopbtn : R.drawable.newradiosearchbtn);
                                        if (isSearchingChannels) {
                                            radioManager.scan();
                                            if (!SettingManager.getInstance().hasSearchRadio()) {
                                                GlobalManager.getInstance().collectServiceSetting("radio", "Radio", 1);
                                                SettingManager.getInstance().setSearchRadio();
                                            }
                                        } else {
                                            radioManager.cancelScan();
                                        }
                                    }
                                })
                                .setIcon(android.R.drawable.ic_dialog_info)
                                .setCancelable(false)
                                .show();
                    }
                }
            }
        }

    }

    /**
     * isradioMute is tracked locally while switchMute toggles the device, and
     * refreshPreNextChannelBtn later overwrites the flag from the device state. Muted shows the
     * pause icon and unmuted shows the play icon.
     */
    @OnClick(R.id.radioPlayPause)
    void playpauseRadio() {
        BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        if (radioManager != null) {
            if (isradioMute) {
                isradioMute = false;
                radioManager.switchMute();
                playpauseBtn.setImageResource(R.drawable.newradioplayicon);
            } else {
                isradioMute = true;
                radioManager.switchMute();
                playpauseBtn.setImageResource(R.drawable.newradiopauseicon);
            }
        }
    }

    @OnClick(R.id.preChannelBtn)
    void preRadioChannel() {
        prevChannel();

    }

    @OnClick(R.id.nextChannelBtn)
    void nextRadioChannel() {
        nextChannel();
    }

    /**
     * show returns without waiting for the user, so the current channel becomes the FM default
     * whatever button is pressed. Choosing the don't-show button suppresses the dialog on later
     * taps.
     */
    @OnClick(R.id.radiofavbtn)
    void newbookMarkChannel() {
        if (isAvailable) {
            if (!SettingManager.getInstance().isDisableDefaultFMChannelAlert()) {
                new AlertDialog.Builder(activity())
                        .setTitle(R.string.fmdefaulttitle)
                        .setMessage(R.string.fmdefaultmassage)
                        .setNegativeButton(R.string.fmdefaultdontshow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                SettingManager.getInstance().setDisableDefaultFMChannelAlert(true);
                            }
                        })
                        .setPositiveButton(R.string.fmdefaultok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setCancelable(false)
                        .show();
            }

            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            // The favourite icon is lit immediately. defaultChannel itself changes only when
            // onBluetoothDeviceAlarmClockFMDefaultChannelChanged fires, and that callback resets
            // the icon from the reported value.
            if (GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager() != null) {
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setFMDefaultChannel(radioManager.getCurrentChannel());
                radiofavBtn.setImageResource(R.drawable.newradio_favon);
                adapter.notifyDataSetChanged();
            }

        }
    }

    /**
     * Wraps to the start: with 3 channels, index 2 becomes 3, which resets to 0. Only the device
     * is told here; the text and dial change in onBluetoothDeviceRadioChannelChanged.
     */
    private void nextChannel() {
        if (!channels.isEmpty()) {
            channelIndex++;

            if (channelIndex >= channels.size()) {
                channelIndex = 0;
            }
            int channel = channels.get(channelIndex).getChannel();
            GlobalManager.getInstance().getBluetoothDeviceRadioManager().setChannel(channel);
        }
    }

    private void prevChannel() {
        if (!channels.isEmpty()) {
            channelIndex--;

            // Also catches an index left past the end after the list shrank. With 3 channels,
            // index 0 becomes -1 and index 5 becomes 4, and both reset to 2.
            if (channelIndex < 0 || channelIndex >= channels.size()) {
                channelIndex = channels.size() - 1;
            }

            int channel = channels.get(channelIndex).getChannel();
            GlobalManager.getInstance().getBluetoothDeviceRadioManager().setChannel(channel);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // adapter must exist before setAdapter and before any callback calls notifyDataSetChanged.
        adapter = new ChannelAdapter();
        newadapter = new newChannelAdapter();
        stationsListView.setAdapter(adapter);
        iscircletouch = false;
        isradioMute = false;
        channelText.setText("");
        // Both branches hide addradioBtn. The edit button shows unless
        // compareFirmwareVersion("2.0") is negative and the chipset is not new.
        if (FirmwareManager.getInstance().compareFirmwareVersion("2.0") < 0 && !GlobalManager.getInstance().isNewChipset()) {
            addradioBtn.setVisibility(View.GONE);
            radioeditBtn.setVisibility(View.GONE);
        } else {
            addradioBtn.setVisibility(View.GONE);
            radioeditBtn.setVisibility(View.VISIBLE);
        }

        circularSeekBar.setOnSeekBarChangeListener(new CircleSeekBarListener());

        bluetoothDeviceManager = GlobalManager.getInstance().getBluetoothDeviceManager();
        // Below Lollipop, the seek bar is tinted with color filters on its progress and thumb
        // drawables.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            int volBarColor = Color.parseColor("#AECC37");
            sbVolume.getProgressDrawable().setColorFilter(volBarColor, PorterDuff.Mode.SRC_IN);
            sbVolume.getThumb().setColorFilter(volBarColor, PorterDuff.Mode.SRC_IN);
        }

        // Reads the stored volume, shows it as a percentage and sends it back to the device: 15 of
        // 30 puts the slider at 50.
        currVolume = GlobalManager.getInstance().getBeddiVolume();
        sbVolume.setProgress(volScaleToPercentage(currVolume));
        bluetoothDeviceManager.setVolume(currVolume);
        // Drags send the volume on every user step and once more on release. setProgress calls
        // from code, such as in onBluetoothDeviceVolumeChanged, arrive with fromUser false and are
        // not sent back to the device.
        sbVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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
                assignBluetoothDeviceVolBasedOnVolSlider();
            }
        });
        showChannelsCircularBG();

    }

    /**
     * Does nothing unless isAvailable. Otherwise it hides prev/next while the device's channel
     * list is empty, and re-reads mute from getCurrentState, treating state 2 as muted.
     */
    private void refreshPreNextChannelBtn() {

        if (isAvailable) {
            if (GlobalManager.getInstance().getBluetoothDeviceRadioManager().getList().isEmpty()) {
                preChannelBtn.setVisibility(View.INVISIBLE);
                nextChannelBtn.setVisibility(View.INVISIBLE);
            } else {
                preChannelBtn.setVisibility(View.VISIBLE);
                nextChannelBtn.setVisibility(View.VISIBLE);
            }

            isradioMute = (GlobalManager.getInstance().getBluetoothDeviceRadioManager().getCurrentState() == 2);
            if (isradioMute) {
                playpauseBtn.setImageResource(R.drawable.newradiopauseicon);
            } else {
                playpauseBtn.setImageResource(R.drawable.newradioplayicon);
            }

        }

    }

    /**
     * The button refresh waits 1500 ms. In mode 4, channels are shown and the default channel is
     * requested, with the answer arriving in onBluetoothDeviceAlarmClockFMDefaultChannelChanged.
     * Otherwise setMode(4) is sent, and onBluetoothDeviceModeChanged makes the same request once
     * the mode is 4.
     */
    @Override
    public void onResume() {
        super.onResume();

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPreNextChannelBtn();
            }
        }, 1500);
        if (GlobalManager.getInstance().getBluetoothDeviceManager().getCurrentMode() == 4) {
            showInitChannelsInfo();
            // get default channel

            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().getFMDefaultChannel();

        } else {
            RLog.d(TAG(), "Change Mdoe:4");
            GlobalManager.getInstance().getBluetoothDeviceManager().setMode(4);
        }
    }

    /**
     * Detaches the listeners set in showInitChannelsInfo so scan and channel callbacks stop
     * reaching the paused fragment. This is skipped when the radio manager isn't ready.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()) {
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                radioManager.setOnBluetoothDeviceRadioScanFinishedListener(null);
                radioManager.setOnBluetoothDeviceRadioStateChangedListener(null);
            }
        }
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceModeChanged(int mode) {
                // Any mode other than 4 sends the user back to the main page.
                if (mode != 4) {
                    activity().showMainPage();
                } else {
                    // get default channel
                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().getFMDefaultChannel();

                }
            }

            @Override
            public void onBluetoothDeviceRadioManagerReady() {
                showInitChannelsInfo();
                radioscanBtn.setImageResource(R.drawable.newradiosearchbtn);
            }

            @Override
            public void onBluetoothDeviceAlarmClockFMDefaultChannelChanged(int channel) {
                // defaultChannel is stored before notifying, so the adapter redraws every row's
                // bookmark against the new value.
                defaultChannel = channel;
                adapter.notifyDataSetChanged();
                BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
                if (radioManager != null) {
                    if (radioManager.getCurrentChannel() == defaultChannel) {
                        radiofavBtn.setImageResource(R.drawable.newradio_favon);
                    } else {
                        radiofavBtn.setImageResource(R.drawable.newradio_favoff);
                    }
                }

            }

            @Override
            public void onDeleteFmFrequencyChanged(int channel) {
                // Each confirmed delete removes that frequency from the selection and, while some
                // remain, sends the next delete, so deletes run strictly one at a time. When none
                // remain, the delete button is hidden and setBand reissues the current band.
                RLog.d(TAG(), "onDeleteFmFrequencyChanged: %s", channel);
                selectedChannels.remove(channel);

                if (selectedChannels.isEmpty()) {
                    showDeleteBtn();
                    //refresh UI
                    BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
                    radioManager.setBand(radioManager.getCurrentBand());
                } else {
                    deleteOneChannel();
                }

            }

            @Override
            public void onAddFmFrequencyChanged(int channel) {
                RLog.d("onAddFM: ", String.valueOf(channel));
                // Remembers the added frequency and reissues the current band; on the next
                // onBluetoothDeviceRadioChannelChanged the radio is tuned to newChannel.
                newChannel = channel;
                BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
                radioManager.setBand(radioManager.getCurrentBand());

            }

            @Override
            public void onBluetoothDeviceVolumeChanged(int volume, boolean isMute) {
                // currVolume is updated every time, but the slider moves only when isAvailable.
                currVolume = volume;
                if (isAvailable) {
                    sbVolume.setProgress(volScaleToPercentage(currVolume));
                }
            }
        };
    }

    /**
     * Dial progress 0..100 maps to 86000 + progress × 220. So 0 gives 86000 ("86.0"), 50 gives
     * 97000 ("97.0") and 100 gives 108000 ("108.0"); on the Japan dial to 76000 + progress × 140
     * (50 gives "83.0"), the inverse of setChannelCircularSeekBar. The channel is sent to the
     * device only on release.
     */
    public class CircleSeekBarListener implements CircularSeekBar.OnCircularSeekBarChangeListener {

        @Override
        public void onProgressChanged(CircularSeekBar circularSeekBar, int progress,
                                      boolean fromUser) {

            // iscircletouch filters out progress changes made by setChannelCircularSeekBar, so
            // updates driven by the device don't rewrite channelText here.
            if (iscircletouch) {
                int channel = SettingManager.getInstance().isJapanRadio() ? 76000 + progress * 140 : 86000 + progress * 220;
                RLog.d("circle channel is", String.valueOf(channel));
                channelText.setText(formatChannel(channel));
            }
        }

        @Override
        public void onStopTrackingTouch(CircularSeekBar seekBar) {

            iscircletouch = false;
            // Converts the final progress: on the default dial, progress 23 gives 86000 + 23 × 220
            // = 91060, shown as "91.1".
            int channel = SettingManager.getInstance().isJapanRadio() ? 76000 + seekBar.getProgress() * 140 : 86000 + seekBar.getProgress() * 220;
            RLog.d("channel to send is ", String.valueOf(channel));
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                radioManager.setChannel(channel);
            }
        }

        @Override
        public void onStartTrackingTouch(CircularSeekBar seekBar) {
            iscircletouch = true;

        }
    }

    /**
     * Picks the dial artwork for the Japan band or the default band. showInitChannelsInfo calls
     * this again after it may have switched the band.
     */
    private void showChannelsCircularBG() {

        if (SettingManager.getInstance().isJapanRadio()) {
            channelsBg.setBackgroundResource(R.drawable.radiovaluebackgroud_jp);
        } else {
            channelsBg.setBackgroundResource(R.drawable.radiovaluebackground);
        }
    }

    /**
     * Only a positive current channel is shown. A channel below 86000 switches the app to the
     * Japan band before the dial is placed, so 80000 lands at progress (80000 - 76000) × 100 /
     * 14000 = 28. The radio listeners are then attached and the channel list loaded.
     */
    private void showInitChannelsInfo() {

        if (GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()) {
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                if (radioManager.getCurrentChannel() > 0) {
                    int channel = radioManager.getCurrentChannel();
                    if (channel < 86000) {
                        SettingManager.getInstance().setJapanRadio(true);
                    }
                    channelText.setText(formatChannel(channel));
                    setChannelCircularSeekBar(channel);

                }
                radioManager.setOnBluetoothDeviceRadioScanFinishedListener(this);
                radioManager.setOnBluetoothDeviceRadioStateChangedListener(this);
                updateChannels(radioManager.getList());
            }
        }
        showChannelsCircularBG();
    }

    /**
     * Ignores a null entity and otherwise tunes to its frequency.
     */
    private void playChannel(BluetoothDeviceRadioChannelEntity channel) {
        if (channel != null) {
            playChannel(channel.getChannel());
        }
    }

    /**
     * Sends the frequency only when the radio manager is ready and present; otherwise the request
     * is dropped.
     */
    private void playChannel(int channel) {
        if (GlobalManager.getInstance().getBluetoothDeviceManager().isBluetoothDeviceRadioManagerReady()) {
            BeddiBluetoothDeviceRadioManager radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
            if (radioManager != null) {
                radioManager.setChannel(channel);
            }
        }
    }

    /**
     * Makes this entity the alarm's FM default. Row icons follow once defaultChannel is updated
     * through the callback.
     */
    private void bookmarkChannel(BluetoothDeviceRadioChannelEntity channel) {
        if (GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager() != null) {
            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setFMDefaultChannel(channel.getChannel());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Refills channels in place because both adapters hold this list; a null list leaves it empty.
     */
    private void updateChannels(List<BluetoothDeviceRadioChannelEntity> list) {
        RLog.d("channel updated", "yes");
        channels.clear();
        if (list != null) {
            channels.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Change volume percentage to volume scale
     */
    private int volPercentageToVolScale(int percentage) {
        // Integer division truncates: 50% gives 50 × 30 / 100 = 15, and 3% gives 90 / 100 = 0.
        int mTotalVolume = 30;
        return percentage * mTotalVolume / 100;//0-30
    }

    private int volScaleToPercentage(int scale) {
        // Truncates toward zero: scale 15 gives 50, and scale 1 gives 3.33, which becomes 3. Going
        // back through volPercentageToVolScale, 3% gives 0, one step lower than it started.
        int percentage = (int) (scale / 30.0f * 100.0f); //0-100
        return percentage;
    }

    private boolean isPercentageMeetingScale(int percentage, int scale) {
        // True when percentage lies between the percentages of scale and scale + 1, inclusive: for
        // scale 10 the range is 33 to 36.
        int percentageOfScale = volScaleToPercentage(scale);
        int percentageOfNextScale = volScaleToPercentage(scale + 1);
        return (percentageOfScale <= percentage) && (percentage <= percentageOfNextScale);
    }

    private void assignBluetoothDeviceVolBasedOnVolSlider() {
        // Sends the slider position to the device on its 0-30 scale.
        int volScale = volPercentageToVolScale(sbVolume.getProgress());
        bluetoothDeviceManager.setVolume(volScale);
    }

    private void assignVolSliderBasedOnBluetoothDeviceVol() {
        sbVolume.setProgress(volScaleToPercentage(currVolume));
    }

    /**
     * Unlike ChannelAdapter, this adapter has no add cell, and a bookmark tap both tunes to the
     * channel and sets it as the default.
     */
    private class newChannelAdapter extends ArrayAdapter {
        public newChannelAdapter() {
            super(activity(), 0, channels);
        }

        public BluetoothDeviceRadioChannelEntity getChannelEntity(int position) {
            return channels.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_channel_new, parent, false);
                Utils.changeFonts((ViewGroup) convertView, activity());
                // Listeners are attached once per inflated row and read the position from the view
                // tag set below, so a recycled row acts on its current channel.
                convertView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        playChannel(getChannelEntity((Integer) (view.getTag())));
                    }
                });
                convertView.findViewById(R.id.channel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        playChannel(getChannelEntity((Integer) (view.getTag())));
                    }
                });
                convertView.findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        playChannel(getChannelEntity((Integer) (view.getTag())));
                        bookmarkChannel(getChannelEntity((Integer) (view.getTag())));

                    }
                });
            }

            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            TextView channelText = (TextView) convertView.findViewById(R.id.channel);
            ImageView bookmarkImage = (ImageView) convertView.findViewById(R.id.bookmark);

            nameText.setTag(position);
            channelText.setTag(position);
            bookmarkImage.setTag(position);

            BluetoothDeviceRadioChannelEntity channel = getChannelEntity(position);
            // Labels are 1-based and two digits wide: position 0 shows CH01.
            nameText.setText(String.format("CH%02d", position + 1));
            channelText.setText(formatChannel(channel.getChannel()) + " Mhz");
            bookmarkImage.setImageResource(channel.getChannel() == defaultChannel ? R.drawable.newradio_favon : R.drawable.newradio_favoff);

            return convertView;
        }
    }

    /**
     * Outside edit mode, the grid has one extra cell after the channels. getChannelEntity returns
     * null for that cell, which then shows the add icon. With 3 channels, getCount is 4 and
     * position 3 is the add cell; in edit mode getCount is 3.
     */
    private class ChannelAdapter extends ArrayAdapter {

        public ChannelAdapter() {
            super(activity(), 0, channels);
        }

        public BluetoothDeviceRadioChannelEntity getChannelEntity(int position) {
            return (channels.size() > position ? channels.get(position) : null);
        }

        @Override
        public int getCount() {

            return isEditMode ? channels.size() : channels.size() + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_channel_new, parent, false);
                Utils.changeFonts((ViewGroup) convertView, activity());
                convertView.findViewById(R.id.name).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClickAction(getChannelEntity((Integer) (view.getTag())), (Integer) (view.getTag()));
                    }
                });
                convertView.findViewById(R.id.channel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClickAction(getChannelEntity((Integer) (view.getTag())), (Integer) (view.getTag()));
                    }
                });
                convertView.findViewById(R.id.bookmark).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        doClickAction(getChannelEntity((Integer) (view.getTag())), (Integer) (view.getTag()));
                    }
                });
                // Only backgroundbtn handles the add cell: a null entity saves the current channel
                // and refreshes the buttons after 3000 ms.
                convertView.findViewById(R.id.backgroundbtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BluetoothDeviceRadioChannelEntity channel = getChannelEntity((Integer) (view.getTag()));
                        if (channel != null) {
                            doClickAction(channel, (Integer) (view.getTag()));
                        } else {
                            addCurrentChannel();
                            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    refreshPreNextChannelBtn();
                                }
                            }, 3000);
                        }
                    }
                });

            }

            TextView nameText = (TextView) convertView.findViewById(R.id.name);
            TextView channelText = (TextView) convertView.findViewById(R.id.channel);
            ImageView bookmarkImage = (ImageView) convertView.findViewById(R.id.bookmark);
            View btnview = convertView.findViewById(R.id.backgroundbtn);
            ImageButton delSelBtn = (ImageButton) convertView.findViewById(R.id.delSelBtn);
            ImageView addIcon = (ImageView) convertView.findViewById(R.id.addIcon);

            nameText.setTag(position);
            channelText.setTag(position);
            bookmarkImage.setTag(position);
            btnview.setTag(position);

            btnview.setBackgroundResource(isEditMode ? R.color.midgray : R.color.white);

            BluetoothDeviceRadioChannelEntity channel = getChannelEntity(position);

            if (channel != null) {
                nameText.setVisibility(View.VISIBLE);
                channelText.setVisibility(View.VISIBLE);
                bookmarkImage.setVisibility(View.VISIBLE);
                delSelBtn.setVisibility(View.VISIBLE);
                addIcon.setVisibility(View.GONE);

                nameText.setText(String.format("CH%02d", position + 1));
                channelText.setText(formatChannel(channel.getChannel()) + " Mhz");
                bookmarkImage.setImageResource(channel.getChannel() == defaultChannel ? R.drawable.newradio_favon : R.drawable.newradio_favoff);
                // The bookmark image is visible only on the row that matches defaultChannel; other
                // rows hide it.
                bookmarkImage.setVisibility(channel.getChannel() == defaultChannel ? View.VISIBLE : View.GONE);
                delSelBtn.setVisibility(isEditMode ? View.VISIBLE : View.GONE);
                // The ticked state is looked up by frequency, so it stays with the channel even if
                // positions shift.
                delSelBtn.setImageResource(selectedChannels.containsKey(channel.getChannel()) ? R.drawable.deletebtnselected : R.drawable.newminus_filled);
            } else {
                nameText.setVisibility(View.GONE);
                channelText.setVisibility(View.GONE);
                bookmarkImage.setVisibility(View.GONE);
                delSelBtn.setVisibility(View.GONE);
                addIcon.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * In edit mode, a tap toggles the channel's selection and redraws the grid. Otherwise it
         * records pos as channelIndex so prev/next step from the tapped channel, then tunes to it.
         * A null entity does nothing.
         */
        private void doClickAction(BluetoothDeviceRadioChannelEntity channel, int pos) {

            if (channel != null) {
                if (isEditMode) {
                    if (selectedChannels.containsKey(channel.getChannel())) {
                        selectedChannels.remove(channel.getChannel());

                    } else {
                        selectedChannels.put(channel.getChannel(), true);
                    }
                    showDeleteBtn();
                    adapter.notifyDataSetChanged();
                } else {
                    channelIndex = pos;
                    playChannel(channel);
                }
            }
        }
    }

    @Override
    public void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> list) {
        // Clears the scanning flag and icon and replaces the list with the scan result.
        isSearchingChannels = false;
        radioscanBtn.setImageResource(R.drawable.newradiosearchbtn);
        updateChannels(list);
    }

    @Override
    public void onBluetoothDeviceRadioBandChanged(int channel) {

    }

    @Override
    public void onBluetoothDeviceRadioChannelChanged(int channel) {

        // A positive channel updates the text, the favourite icon and the dial only when no added
        // frequency is pending. When newChannel is set, this callback instead tunes to it and
        // clears it, so a later callback with newChannel at 0 updates the display.
        if (channel > 0 && newChannel == 0) {

            channelText.setText(formatChannel(channel));
            RLog.d("channel is ", String.valueOf(channel));
            if (channel == defaultChannel) {
                radiofavBtn.setImageResource(R.drawable.newradio_favon);
            } else {
                radiofavBtn.setImageResource(R.drawable.newradio_favoff);

            }
            setChannelCircularSeekBar(channel);
        }
        if (newChannel > 0) {
            playChannel(newChannel);
            newChannel = 0;
        }
    }

    @Override
    public void onBluetoothDeviceRadioPlayStateChanged(int state) {

    }

    private String formatChannel(int channel) {
        // Converts kHz to MHz with one decimal, so 97500 becomes "97.5". Locale.ENGLISH keeps the
        // dot separator whatever the device locale.
        return String.format(Locale.ENGLISH, "%.1f", (double) channel / 1000);
    }

    private void setChannelCircularSeekBar(int channel) {
        // Inverse of the dial mapping in CircleSeekBarListener, truncated by integer division:
        // 97000 gives 11000 × 100 / 22000 = 50 and 91060 gives 23. On the Japan dial, 83000 gives
        // 50.
        if (SettingManager.getInstance().isJapanRadio()) {
            int finalchannel = (channel - 76000) * 100 / 14000;
            circularSeekBar.setProgress(finalchannel);
        } else {
            int finalchannel = (channel - 86000) * 100 / 22000;
            circularSeekBar.setProgress(finalchannel);
        }
    }

}
