/*
 * Edits one alarm of the connected device. It shows the alarm's time, repeat days, sound, wake-up
 * light, weather, traffic and wake-up action settings, and writes changes back to the device and
 * into SettingManager. openAlarmSettingActivity passes a fresh copy of the alarm entity. initView
 * loads that copy and the stored per-alarm settings into the views, and onResume refreshes the
 * sound and wake-up action text after the picker screens return. Save and delete share one
 * pattern: show a progress dialog, then run their Runnable at once, or park it in pendingAction
 * until the listener's alarm-manager-ready callback runs it.
 */
package com.britenia.beddi.activities;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.britenia.beddi.AlarmUtils;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MusicManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SoundPlayer;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.compoments.MyTimePicker;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.britenia.utils.WittiProgressDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class AlarmSettingActivity extends MyActivity {
    @Bind(R.id.timePicker) MyTimePicker timePicker;
    @Bind(R.id.soundText) TextView soundText;
    @Bind(R.id.wakeupLightSwitch) UISwitchButton wakeupLightSwitch;
    @Bind(R.id.playWeatherSwitch) UISwitchButton playWeatherSwitch;
    @Bind(R.id.playTrafficSwitch) UISwitchButton playTrafficSwitch;
    @Bind(R.id.wakeupActionText) TextView wakeupActionText;
    @Bind(R.id.wakeupActionTimeRow) View wakeupActionTimeRow;
    @Bind(R.id.wakeupActionTimeText) TextView wakeupActionTimeText;
    @Bind(R.id.wakeuplightrow) View wakeupLightUiRow;
    @Bind(R.id.weatherinforow) View weatherInfoRow;
    @Bind(R.id.trafficinforow) View trafficInfoRow;
    @Bind(R.id.wakeupActionRow) View wakeupActionRow;
    @Bind(R.id.deleteBtn) Button deleteBtn;

    @Bind({R.id.day0Btn, R.id.day1Btn, R.id.day2Btn, R.id.day3Btn, R.id.day4Btn, R.id.day5Btn, R.id.day6Btn})
    List<Button> weekdayBtns;

    /**
     * Working copy of the repeat-day flags, indexed like weekdayBtns; it reaches the entity only
     * when saveAlarmAction commits it.
     */
    private boolean[] repeats;
    /**
     * Minutes before the alarm at which the wake-up action fires: 0 means at alarm time, 5, 15 or
     * 30 mean that many minutes early, and -1 means off.
     */
    private int wakeupActionTime;

    /**
     * Entity being edited, built from the intent data; when it is null, onResume finishes the
     * screen.
     */
    private BluetoothDeviceAlarmEntity alarmEntity;
    /**
     * Save or delete work waiting for the alarm manager; a later save or delete overwrites an
     * earlier pending one.
     */
    private Runnable pendingAction;

    /**
     * Builds a new entity from the source's fields, so edits on this screen go to that object
     * rather than to entityData.
     */
    public static void openAlarmSettingActivity(MyActivity activity, BluetoothDeviceAlarmEntity entityData) {
        BluetoothDeviceAlarmEntity alarmEntity = new BluetoothDeviceAlarmEntity();
        alarmEntity.setRingId(entityData.getRingId());
        alarmEntity.setRingType(entityData.getRingType());
        alarmEntity.setHour(entityData.getHour());
        alarmEntity.setMinute(entityData.getMinute());
        alarmEntity.setState(entityData.isState());
        alarmEntity.setTitle(entityData.getTitle());
        alarmEntity.setIndex(entityData.getIndex());
        alarmEntity.setRepeat(entityData.getRepeat());
        // initView expects this entity back from getData().
        MyIntentWrapper<BluetoothDeviceAlarmEntity> intentWrapper = new MyIntentWrapper<>(activity, AlarmSettingActivity.class);
        intentWrapper.setData(alarmEntity);
        activity.startActivity(intentWrapper);
    }

    public AlarmSettingActivity() {
        // The layout id is handed to MyActivity, which inflates it before the fields are bound.
        super(R.layout.activity_alarmsetting);
    }

    @Override
    protected void initView() {
        // Null when the screen was opened without data; the block below is then skipped and delete
        // stays hidden.
        alarmEntity = (BluetoothDeviceAlarmEntity) getData();
        if (alarmEntity != null) {
            // With view state saving off, a recreated activity shows the entity's time rather than
            // the picker's restored state.
            timePicker.setSaveEnabled(false);
            timePicker.setIs24HourView(!SettingManager.getInstance().is12Hour());
            timePicker.setCurHour(alarmEntity.getHour());
            timePicker.setCurMinute(alarmEntity.getMinute());

            // Sized from the entity, so each day flag needs a matching button; weekdayBtns has
            // seven entries.
            repeats = new boolean[alarmEntity.getRepeat().length];
            for (int i=0; i<repeats.length; i++) {
                repeats[i] = alarmEntity.getRepeat()[i];
                // Same color rule as changeRepeatDay: blue marks a set day and black an unset one.
                weekdayBtns.get(i).setTextColor(repeats[i] ? getResColor(R.color.blue) : getResColor(R.color.black));
            }
            // The three switches start from the flags stored under this alarm's index.
            wakeupLightSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isAlarmWakeupLightEnabled(alarmEntity.getIndex()));
            playWeatherSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isAlarmPlayWeather(alarmEntity.getIndex()));
            playTrafficSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isAlarmPlayTraffic(alarmEntity.getIndex()));
            // Queries the device for this alarm's lamp lead time; when a status for this index
            // arrives, the listener below may overwrite the wake-up light switch.
            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().getAlarmWithWhiteLampOnAheadOfTimeStatusWithAlarmIndex(alarmEntity.getIndex());

            wakeupActionTime = SettingManager.getInstance().getAlarmWakeupActionTime(alarmEntity.getIndex());

            // Seeds the IOT setting slot keyed by -1 and this index with the stored wake-up
            // action. showWakeupAction and saveAlarmAction read the action back from that slot.
            SettingManager.getInstance().updateIOTSetting(-1, alarmEntity.getIndex(),
                    SettingManager.getInstance().getAlarmWakeupAction(alarmEntity.getIndex()),
                    SettingManager.getInstance().getAlarmWakeupActionSetting(alarmEntity.getIndex()));
        }

        // Type 2 hides the light, weather, traffic and wake-up action rows; types 3 and 4 hide
        // only the wake-up action row.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            wakeupLightUiRow.setVisibility(View.GONE);
            weatherInfoRow.setVisibility(View.GONE);
            trafficInfoRow.setVisibility(View.GONE);
            wakeupActionRow.setVisibility(View.GONE);
        } else if (GlobalManager.getInstance().isBeddiType(3) || GlobalManager.getInstance().isBeddiType(4)) {
            wakeupActionRow.setVisibility(View.GONE);
        }
        // Delete is offered only for an index above 1, e.g. alarm 1 shows no delete button and
        // alarm 2 does.
        deleteBtn.setVisibility(alarmEntity == null || alarmEntity.getIndex() <= 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Without an entity the screen has nothing to edit, and the calls below would dereference
        // null.
        if (alarmEntity == null) {
            finish();
        } else {
            // Runs on every resume so choices made in the options or wake-up action screens show
            // when the user returns.
            showAlarmSound();
            showWakeupAction();
        }
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    void save() {
        RLog.d(TAG(), "Save Alarm");
        final int hour = timePicker.getCurHour();
        final int minute = timePicker.getCurMinute();

        // The same-time check runs only when the firmware version is below "1.7.4", e.g. "1.7.3".
        // Any other alarm with the same hour and minute blocks the save. The edited alarm is
        // skipped by its index.
        if (FirmwareManager.getInstance().compareFirmwareVersion("1.7.4") < 0) {
            // A null list skips the same-time check entirely.
            List<BluetoothDeviceAlarmEntity> alarms = GlobalManager.getInstance().getCurrentAlarmList();
            if (alarms != null) {
                for (BluetoothDeviceAlarmEntity alarm : alarms) {
                    if (alarm.getIndex() != alarmEntity.getIndex()) {
                        if (alarm.getHour() == hour && alarm.getMinute() == minute) {
                            Utils.showAlert(this, "", getString(R.string.same_time_alarm_error));
                            return;
                        }
                    }
                }
            }
        }

        // Midnight is rejected before any device call.
        if (hour == 0 && minute == 0) {
            Utils.showAlert(this, "", getString(R.string.alarm0_not_supported));
            return;
        }

        // The progress dialog is closed by the save Runnable; when the work is deferred, it stays
        // open until the ready callback runs it.
        WittiProgressDialog.showProgressDialog(this, R.string.saving);
        if (GlobalManager.getInstance().canControlAlarm()) {
            saveAlarmAction.run();
        } else {
            pendingAction = saveAlarmAction;
            // Requests a device mode change; onBluetoothDeviceAlarmManagerReady later runs and
            // clears pendingAction.
            GlobalManager.getInstance().getBluetoothDeviceManager().setMode(8);
        }
    }

    @OnClick(R.id.soundRow)
    void selectAlarmSound() {
        // alarmSoundSections and groupOptions are parallel lists: entry i names group i, and the
        // tap handler maps a section index back to a name.
        final List<String> alarmSoundSections = new ArrayList<>();
        final List<String[]> groupOptions = new ArrayList<>();
        if (GlobalManager.getInstance().isBeddiType(4)) {
            // Row index plus one becomes the ringId, e.g. Relax on type 4 is row 2, ringId 3, and
            // showAlarmSound's type 4 labels use the same order.
            groupOptions.add(new String[] {"Jazzistic", "Beep", "Relax", "Piano", "Relax2"});
        } else {
            groupOptions.add(new String[] {"Beep", "Relax"});
        }
        alarmSoundSections.add("internal");
        // Starts at 2 for the internal and btmusic groups, which are always added; fm, none and
        // spotify each add one.
        int numOfAlarmSoundGp = 2;

        int beddiType = GlobalManager.getInstance().getCurrentBeddiType();
        if (beddiType != 2) {
            groupOptions.add(new String[] {getString(R.string.fmradio)});
            alarmSoundSections.add("fm");
            numOfAlarmSoundGp++;
        }

        // Bluetooth music is a one-row group, so the handler acts only on row 0.
        groupOptions.add(new String[] {getString(R.string.btmusic)});
        alarmSoundSections.add("btmusic");

        // The "none" choice exists only on types 3 and 4.
        if (beddiType == 3 || beddiType == 4) {
            groupOptions.add(new String[] {getString(R.string.none)});
            alarmSoundSections.add("none");
            numOfAlarmSoundGp++;
        }

        final List<SpotifyManager.MyPlaylist> playlists = SettingManager.getInstance().getSpotifyPlaylists();
        // Spotify is offered only when playlists are stored and the user is logged in, and it is
        // always the last group.
        if (!Utils.isEmpty(playlists) && SpotifyManager.getInstance().isLoggedIn()) {
            alarmSoundSections.add("spotify");
            numOfAlarmSoundGp++;

            final List<String> names = new ArrayList<>();
            for (SpotifyManager.MyPlaylist myPlaylist : playlists) {
                names.add(myPlaylist.name);
            }
            // Rows follow the playlist order, so the handler indexes playlists with rowIndex.
            groupOptions.add(names.toArray(new String[names.size()]));
        }

        // Only the Spotify group gets a heading. For example, type 3 logged in gives internal, fm,
        // btmusic, none, spotify: five titles, with the last being "Spotify".
        final String[] titles = new String[numOfAlarmSoundGp];
        for (int i=0; i<titles.length; i++) {
            if (Utils.equals(alarmSoundSections.get(i), "spotify")) {
                titles[i] = "Spotify";
            } else {
                titles[i] = "";
            }
        }

        OptionsActivity.openOptionsActivity(this, new OptionsActivity.OptionsData(
                getString(R.string.alarm_sound),
                groupOptions,
                titles).setTickMode(true).setListener(new OptionsActivity.OnSelectedOptionListener() {
            @Override
            public boolean onSelectedOption(int section, int rowIndex, int id, GroupListViewAdapter.CellData cellData) {
                String sectionName = alarmSoundSections.get(section);
                if ("internal".equals(sectionName)) {
                    alarmEntity.setRingType(3);
                    // Preview plays the chosen internal sound right away.
                    alarmEntity.setRingId(rowIndex + 1);
                    SoundPlayer.getInstance().playInternalAlarm(rowIndex + 1);
                } else if ("fm".equals(sectionName)) {
                    // FM keeps the previous ringId; stopRelax ends any internal sound preview.
                    alarmEntity.setRingType(2);
                    SoundPlayer.getInstance().stopRelax();
                } else if ("btmusic".equals(sectionName)) {
                    SoundPlayer.getInstance().stopRelax();
                    if (rowIndex == 0) {
                        // Only firmware exactly "1.8.0" stores Bluetooth music as ring type 100
                        // with a playlist entry and ringId 10; saveAlarmAction then sends 101 to
                        // the device for ringId 10. Other versions use ring type 101.
                        if (Utils.equals("1.8.0", GlobalManager.getInstance().getFirmwareVersion())) {
                            alarmEntity.setRingType(100);
                            SettingManager.getInstance().setAlarmSpotifyPlaylist(alarmEntity.getIndex(),
                                    JSONUtils.createJSON("name", getString(R.string.btmusic), "uri", "btmusic:0"));
                            alarmEntity.setRingId(10);
                        } else {
                            alarmEntity.setRingType(101);
                        }
                    }
                } else if ("spotify".equals(sectionName)) {
                    if (SpotifyManager.getInstance().isLoggedIn()) {
                        // Spotify
                        SoundPlayer.getInstance().stopRelax();
                        alarmEntity.setRingType(100);
                        // Clears the ringId 10 marker so saveAlarmAction does not send the
                        // Bluetooth music function for a Spotify playlist.
                        if (alarmEntity.getRingId() == 10) {
                            alarmEntity.setRingId(0);
                        }
                        SpotifyManager.MyPlaylist myPlaylist = playlists.get(rowIndex);
                        SettingManager.getInstance().setAlarmSpotifyPlaylist(alarmEntity.getIndex(),
                                JSONUtils.createJSON("name", myPlaylist.name, "uri", myPlaylist.uri));
                    }
                } else if ("whitenoise".equals(sectionName)) {
                    // White Noise
                    int realWhiteNoiseIndex = MusicManager.whiteNoiseDownloadedIndexToRealIndexMapping.get(rowIndex);
                    alarmEntity.setRingType(100);
                    MusicManager.WhiteNoise whiteNoise = MusicManager.getInstance().getWhiteNoises().get(realWhiteNoiseIndex);
                    SettingManager.getInstance().setAlarmSpotifyPlaylist(alarmEntity.getIndex(), JSONUtils.createJSON("name",
                            "whiteNoise:" + whiteNoise.getName(), "uri", "whiteNoise:" + whiteNoise.getId()));
                } else if ("none".equals(sectionName)) {
                    // Silent alarm: the wake-up light is switched on, and showAlarmSound then
                    // disables the switch so it stays on.
                    alarmEntity.setRingType(102);
                    alarmEntity.setRingId(0);
                    wakeupLightSwitch.setChecked(true);
                }
                return false;
            }
        }));
    }

    @OnClick(R.id.wakeupActionRow)
    void selectWakeupAction() {
        // The index tells that screen whose wake-up action to edit; onResume shows the result on
        // return.
        WakupActionsActivity.openWakupActionsActivity(this, alarmEntity.getIndex());
    }

    @OnClick(R.id.wakeupActionTimeRow)
    void selectWakeupActionTime() {
        Utils.showOptionsAlert(this,
                getString(R.string.sel_action_time),
                new String[] {getString(R.string.at_alarm_time),
                        getString(R.string.n_min, 5),
                        getString(R.string.n_min, 15),
                        getString(R.string.n_min, 30),
                        getString(R.string.off),
                        getString(R.string.cancel)},
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Aligned with the first five options; Cancel is index 5, which falls
                        // outside this array and changes nothing. For example, which 2 gives 15
                        // minutes.
                        int[] minutes = new int[] {0, 5, 15, 30, -1};
                        if (which < minutes.length) {
                            wakeupActionTime = minutes[which];
                            // The change lives in the field until saveAlarmAction stores it.
                            showWakeupAction();
                        }
                    }
                });
    }

    @OnClick(R.id.deleteBtn)
    void delete() {
        // Same deferral pattern as save, with deleteAlarmAction as the work.
        WittiProgressDialog.showProgressDialog(this, R.string.deleting);
        if (GlobalManager.getInstance().canControlAlarm()) {
            deleteAlarmAction.run();
        } else {
            pendingAction = deleteAlarmAction;
            GlobalManager.getInstance().getBluetoothDeviceManager().setMode(8);
        }
    }

    @OnClick({R.id.day0Btn, R.id.day1Btn, R.id.day2Btn, R.id.day3Btn, R.id.day4Btn, R.id.day5Btn, R.id.day6Btn})
    void changeRepeatDay(Button btn) {
        Log.d("TAG", String.format("alarm index is %d", alarmEntity.getIndex()));
        // Alarm 1 gets a notice when the firmware supports setting alarms, the user has not turned
        // it off and isAvailable holds; the day still toggles below either way.
        if (FirmwareManager.getInstance().supportSetAlarm()
                && alarmEntity.getIndex() == 1 &&
                !SettingManager.getInstance().isDisablefirstAlarmAlert() && isAvailable) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.alarmnotice)
                    .setMessage(R.string.alarmdescription)
                    .setNegativeButton(R.string.alarmnoticedontshow, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // "Don't show" persists the choice, so the notice never appears again.
                            SettingManager.getInstance().setDisablefirstAlarmAlert(true);
                        }
                    })
                    .setPositiveButton(R.string.alarmnoticedismiss, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setCancelable(false)
                    .show();
        }

        // Maps the button to its day index through the list order; -1 means the button is not one
        // of the day buttons.
        int idx = weekdayBtns.indexOf(btn);
        if (idx > -1) {
            final boolean newValue = true;
            // Flips the flag: false becomes true and true becomes false.
            repeats[idx] = !repeats[idx] ? newValue : !newValue;
            btn.setTextColor(repeats[idx] ? getResColor(R.color.blue) : getResColor(R.color.black));
        }
    }

    /**
     * Commits the screen state to the device and settings; everything, including closing the
     * dialog, is skipped when the alarm manager is null.
     */
    private Runnable saveAlarmAction = new Runnable() {
        @Override
        public void run() {
            if (GlobalManager.getInstance().getBluetoothDeviceAlarmManager() != null) {
                // The picker is read again here, so a deferred run uses the time shown when it
                // actually runs.
                alarmEntity.setRepeat(repeats);
                alarmEntity.setHour(timePicker.getCurHour());
                alarmEntity.setMinute(timePicker.getCurMinute());
                // Saving always leaves the alarm enabled.
                alarmEntity.setState(true);

                RLog.d(TAG(), "Start Saving Alarm: " + AlarmUtils.getAlarmDescr(alarmEntity));
                RLog.d(TAG(), "   Wakeup Light: " + wakeupLightSwitch.isChecked());
                RLog.d(TAG(), "   Play Weather: " + playWeatherSwitch.isChecked());
                RLog.d(TAG(), "   Play Traffic: " + playTrafficSwitch.isChecked());
                // Remove then set replaces the device's entry for this alarm.
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(alarmEntity);
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().set(alarmEntity);
                // Ring types 100 and up also send a custom function: ringId 10 sends 101, and
                // other ringIds send the ring type itself.
                if (alarmEntity.getRingType() >= 100) {
                    if (alarmEntity.getRingId() == 10) {
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithCustomFunctionWithAlarmIndex(alarmEntity.getIndex(), 101);
                    } else {
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithCustomFunctionWithAlarmIndex(alarmEntity.getIndex(), alarmEntity.getRingType());
                    }
                }
                SettingManager.getInstance().setAlarmWakeupLight(alarmEntity.getIndex(), wakeupLightSwitch.isChecked());
                SettingManager.getInstance().setAlarmPlayWeather(alarmEntity.getIndex(), playWeatherSwitch.isChecked());
                SettingManager.getInstance().setAlarmPlayTraffic(alarmEntity.getIndex(), playTrafficSwitch.isChecked());

                // Sends the global wake-up light lead time when the switch is on, otherwise 255,
                // which the listener below reads as off.
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(alarmEntity.getIndex(),
                        wakeupLightSwitch.isChecked() ? SettingManager.getInstance().getWakeupLightTime() : 255);

                // Reads the action from the -1 slot that initView seeded and the wake-up actions
                // screen may have changed.
                int wakupAction = SettingManager.getInstance().getIOTFunction(-1, alarmEntity.getIndex());
                JSONObject setting = SettingManager.getInstance().getIOTFunctionData(-1, alarmEntity.getIndex());
                // The device notice is set only when an action exists and the time is not off
                // (-1).
                if (wakupAction > 0 && wakeupActionTime >= 0) {
                    RLog.d(TAG(), "   Wakeup Action: %d   %s   t:%d", wakupAction, setting, wakeupActionTime);

                    // For example, alarm 00:10 with 15 minutes ahead gives -5, which wraps to 1435
                    // (23:55) with dayShift 1.
                    int totalMin = alarmEntity.getHour() * 60 + alarmEntity.getMinute() - wakeupActionTime;
                    int dayShift = 0;
                    if (totalMin < 0) {
                        totalMin += 24 * 60;
                        dayShift = 1;
                    }
                    int hour = totalMin / 60;
                    int min = totalMin % 60;
                    // Converts the flags to the indexes of the set days, moved back one day when
                    // the time wrapped, e.g. {true, false, true, false, false, false, false}
                    // gives [0, 2] without wrapping.
                    List<Integer> list = new ArrayList<>();
                    int dayCount = alarmEntity.getRepeat().length;
                    for (int i=0; i<dayCount; i++) {
                        if (alarmEntity.getRepeat()[i]) {
                            // With dayShift 1 each day moves back one, e.g. day 0 becomes (0 + 7 -
                            // 1) % 7 = 6.
                            list.add((i + dayCount - dayShift) % dayCount);
                        }
                    }
                    // The shift can reorder days, e.g. [0, 2] becomes [6, 1] and sorts to [1, 6].
                    Collections.sort(list);
                    final int [] repeat = Utils.intListToArray(list);

                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setNoticeTimeAheadOfAlarmTime(alarmEntity.getIndex(), hour, min, repeat);
                }
                // The action and time are stored even when no device notice was sent.
                SettingManager.getInstance().setAlarmWakeupAction(alarmEntity.getIndex(), wakupAction, setting);
                SettingManager.getInstance().setAlarmWakeupActionTime(alarmEntity.getIndex(), wakeupActionTime);

                WittiProgressDialog.closeProgressDialog();
                finish();
                // Logged after finish() is called; the entity still holds the saved values.
                GlobalManager.getInstance().addAlarmLog(alarmEntity, true);
            }
        }
    };

    /**
     * Deletes or resets the alarm, then refreshes the alarm list.
     */
    private Runnable deleteAlarmAction = new Runnable() {
        @Override
        public void run() {
            List<BluetoothDeviceAlarmEntity> alarmEntities = GlobalManager.getInstance().getCurrentAlarmList();
            // An index at or past the list size is only removed, e.g. index 3 in a list of 3.
            // Otherwise the slot is kept but disabled, with ring type 0, state false and the lamp
            // set to 255.
            if (alarmEntities == null || alarmEntity.getIndex() >= alarmEntities.size()) {
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(alarmEntity);
            } else {
                alarmEntity.setRingType(0);
                alarmEntity.setState(false);
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(alarmEntity);
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().set(alarmEntity);
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(alarmEntity.getIndex(), 255);
            }
            GlobalManager.getInstance().retrieveAlarmList();
            // Waits 500 ms after requesting the refreshed list before closing the dialog and the
            // screen.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    WittiProgressDialog.closeProgressDialog();
                    finish();
                }
            }, 500);
        }
    };

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceAlarmManagerReady() {
                // Runs the parked work once, and clearing it keeps a later ready event from
                // repeating a save or delete.
                if (pendingAction != null) {
                    pendingAction.run();
                    pendingAction = null;
                }
            }

            @Override
            public void onBluetoothDeviceAlarmClockAlarmWithWhiteLampOnAheadOfTime(int alarmIndex, int minutesAheadOfTime) {
                // Applies only to this alarm and only while it is enabled.
                if (alarmEntity != null && alarmEntity.getIndex() == alarmIndex && alarmEntity.isState()) {
                    // Lead times 1 to 254 mean the lamp is on; 0 and 255 mean off.
                    boolean lampOn = minutesAheadOfTime > 0 && minutesAheadOfTime < 255;
                    wakeupLightSwitch.setCheckedWithoutEvent(lampOn);
                    SettingManager.getInstance().setAlarmWakeupLight(alarmIndex, lampOn);
                }
            }
        };
    }

    private List<BluetoothDeviceAlarmEntity> createDummyAlarms() {
        boolean[] indexUsed = new boolean[] {false, true, true, true, true};

        for (BluetoothDeviceAlarmEntity alarmEntity : GlobalManager.getInstance().getCurrentAlarmList()) {
            if (alarmEntity.getIndex() > 0 && alarmEntity.getIndex() < 5) {
                indexUsed[alarmEntity.getIndex()] = false;
            }
        }
        indexUsed[alarmEntity.getIndex()] = false;

        List<BluetoothDeviceAlarmEntity> alarmEntityList = new ArrayList<>();
        for (int i=0; i<indexUsed.length && i<alarmEntity.getIndex(); i++) {
            if (indexUsed[i]) {
                BluetoothDeviceAlarmEntity dummyEntity = new BluetoothDeviceAlarmEntity();
                dummyEntity.setIndex(i);
                dummyEntity.setTitle("Alarm" + i);
                alarmEntityList.add(dummyEntity);
            }
        }
        return alarmEntityList;
    }

    private int findUnusedAlarmIndex() {
        return 0;
    }

    private void showAlarmSound() {
        // Indexed by ringId for internal sounds: entries 0 and 10 are Bluetooth music, and 1 to 5
        // follow the picker order. For example, ringId 2 gives "Relax".
        final String[] internalRingLabels = new String[] {getString(R.string.btmusic), "Beep", "Relax", "Jazzistic", "Piano", "Relax2", "",
                "", "", "", getString(R.string.btmusic)};
        // Type 4 lists its internal sounds in a different order, so the labels are rearranged to
        // match its picker rows.
        if (GlobalManager.getInstance().isBeddiType(4)) {
            internalRingLabels[0] = getString(R.string.btmusic);
            internalRingLabels[1] = "Jazzistic";
            internalRingLabels[2] = "Beep";
            internalRingLabels[3] = "Relax";
            internalRingLabels[4] = "Piano";
            internalRingLabels[5] = "Relax2";
            internalRingLabels[6] = "";
            internalRingLabels[7] = "";
            internalRingLabels[8] = "";
            internalRingLabels[9] = "";
            internalRingLabels[10] = getString(R.string.btmusic);
        }
        String label = "";
        // Ring types not listed leave the label empty.
        switch (alarmEntity.getRingType()) {
            case 2:
                label = getString(R.string.fmradio);
                break;

            case 3:
                label = internalRingLabels[alarmEntity.getRingId()];
                break;

            case 100:
                // Type 100 shows the stored playlist name, with any "whiteNoise:" prefix removed.
                label = JSONUtils.exGetString(SettingManager.getInstance().getAlarmSpotifyPlaylist(alarmEntity.getIndex()), "name");
                if (label.startsWith("whiteNoise:")) {
                    label = label.substring("whiteNoise:".length());
                }
                break;

            case 101:
                label = getString(R.string.btmusic);
                break;

            case 102:
                label = getString(R.string.none);
                break;
        }
        soundText.setText(label);
        // A silent alarm (type 102) locks the wake-up light switch, which the sound picker turned
        // on.
        wakeupLightSwitch.setEnabled(alarmEntity.getRingType() == 102 ? false : true);
    }

    private void showWakeupAction() {
        String descr = SettingManager.getInstance().getIOTFunctionDetail(-1, alarmEntity.getIndex());
        wakeupActionText.setText(descr);
        int wakupAction = SettingManager.getInstance().getIOTFunction(-1, alarmEntity.getIndex());
        // The time row appears only when a wake-up action is set.
        if (wakupAction > 0) {
            wakeupActionTimeRow.setVisibility(View.VISIBLE);
            // 0 reads "at alarm time", a positive value reads as n minutes, and -1 reads "off".
            if (wakeupActionTime == 0) {
                wakeupActionTimeText.setText(R.string.at_alarm_time);
            } else if (wakeupActionTime > 0) {
                wakeupActionTimeText.setText(getString(R.string.n_min, wakeupActionTime));
            } else {
                wakeupActionTimeText.setText(R.string.off);
            }
        } else {
            wakeupActionTimeRow.setVisibility(View.GONE);
        }
    }
}
