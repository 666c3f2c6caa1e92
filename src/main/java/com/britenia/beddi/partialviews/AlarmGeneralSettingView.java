/*
 * Shows and edits the alarm-wide settings: volume, wakeup light lead time, snooze time, auto
 * turn-off time, wakeup light brightness, and whether the wake light turns off on snooze or on
 * close. Each editor follows the same path: a seekbar, switch or options dialog writes the value
 * into SettingManager and pushes it to the device through GlobalManager's alarm clock manager. A
 * show method then re-reads SettingManager to refresh the label. onCreate fills the controls from
 * saved settings before attaching their listeners, so filling them does not itself trigger sends,
 * and it hides rows based on device type and firmware.
 */
package com.britenia.beddi.partialviews;

import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.Utils;

public class AlarmGeneralSettingView extends PartialView {

    @Bind(R.id.volumeSeekbar)SeekBar volumeSeekbar;
    @Bind(R.id.wakeupLightLabel)TextView wakeupLightLabel;
    @Bind(R.id.snoozeTimeLabel)TextView snoozeTimeLabel;
    @Bind(R.id.autoTurnOffLabel)TextView autoTurnOffLabel;

    @Bind(R.id.wakeupLightGroup)View wakeupLightGroup;
    @Bind(R.id.turnoffWakeupLightRow)View turnoffWakeupLightRow;
    @Bind(R.id.wakeupLightRow)View wakeuplightrow;
    @Bind(R.id.wakeuplightdesc)TextView wakeuplightdesc;
    @Bind(R.id.turnoffLightOnSnoozeSwitch)UISwitchButton turnoffLightOnSnoozeSwitch;
    @Bind(R.id.turnoffLightOnCloseSwitch)UISwitchButton turnoffLightOnCloseSwitch;
    @Bind(R.id.brightnessRow)View brightnessRow;
    @Bind(R.id.brightnessSeekbar)SeekBar brightnessSeekbar;

    public AlarmGeneralSettingView(MyActivity activity){
        super(activity, R.layout.view_alarmgeneralsetting);
    }

    @Override
    public void onCreate(){
        super.onCreate();

        // showWakeupLight sets the two light switches from saved settings. It must run before the
        // setup wizard block below, which reads those switch states.
        showWakeupLight();
        showSnoozeTime();
        showAutoTurnoff();

        // Progress is set before the listener is attached, so this initial value is not sent to
        // the device.
        volumeSeekbar.setProgress(SettingManager.getInstance().getAlarmVolume());

        volumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for every change, user or programmatic, since fromUser is not checked. Each
                // step both saves the volume and sends it.
                SettingManager.getInstance().setAlarmVolume(progress);
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmVolume(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Device type 2 gets no wakeup light settings at all.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 2)
            wakeupLightGroup.setVisibility(View.GONE);
        else{
            wakeupLightGroup.setVisibility(View.VISIBLE);
            // The turn-off-light row is hidden only when compareFirmwareVersion("2.0") is negative
            // and the chipset is not the new one. If either condition fails, the row is shown.
            if (FirmwareManager.getInstance().compareFirmwareVersion("2.0") < 0 && !GlobalManager.getInstance().isNewChipset())
                turnoffWakeupLightRow.setVisibility(View.GONE);
            else {
                turnoffWakeupLightRow.setVisibility(View.VISIBLE);

                // Until the setup wizard is finished, the device is sent the current light-off
                // states without waiting for the user to touch a switch. Channel 1 (snooze) is
                // sent right away, then both channels after 1000 ms through the view's handler.
                if (!SettingManager.getInstance().isSetupWizardFinished()){
                    // This first send and the delayed send below both use the inverted value, the
                    // same mapping the listeners use.
                    GlobalManager.getInstance().setAlarmStopLightState(1, !turnoffLightOnSnoozeSwitch.isChecked());
                    // The values are captured now, so the delayed runnable sends the states as
                    // they were at creation even if a switch changes within that second.
                    final boolean snoozeLightState = !turnoffLightOnSnoozeSwitch.isChecked();
                    final boolean closeLightState = !turnoffLightOnCloseSwitch.isChecked();
                    handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            GlobalManager.getInstance().setAlarmStopLightState(1, snoozeLightState);
                            GlobalManager.getInstance().setAlarmStopLightState(2, closeLightState);
                        }
                    }, 1000);
                }
            }
        }

        // Checked means the light should turn off, so the device receives the inverse. For
        // example, checking the switch saves true and sends false on channel 1 (snooze).
        turnoffLightOnSnoozeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setTurnoffLightOnSnooze(isChecked);
                GlobalManager.getInstance().setAlarmStopLightState(1, !isChecked);
            }
        });
        // Same inversion on channel 2, used when the alarm is closed.
        turnoffLightOnCloseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SettingManager.getInstance().setTurnoffLightOnClose(isChecked);
                GlobalManager.getInstance().setAlarmStopLightState(2, !isChecked);
            }
        });

        // The brightness row appears only when a brightness has been saved.
        if (SettingManager.getInstance().hasWakeupLightBrightness()) {
            brightnessRow.setVisibility(View.VISIBLE);

            // Maps the stored brightness to a seekbar position: 75 to 0, 85 to 1, 100 to 2. Any
            // other value leaves the seekbar at its existing progress.
            switch (SettingManager.getInstance().getWakeupLightBrightness())
            {
                case 75:
                    brightnessSeekbar.setProgress(0);
                    break;
                case 85:
                    brightnessSeekbar.setProgress(1);
                    break;
                case 100:
                    brightnessSeekbar.setProgress(2);
                    break;
            }

            brightnessSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                // Indexed by seekbar progress to get the brightness sent to the device, the
                // reverse of the switch above. For example, progress 1 sends 85.
                private int durations[] = {75, 85, 100};

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setLightValue(durations[progress]);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });
        }
        else
        {
            brightnessRow.setVisibility(View.GONE);
        }

    }

    /**
     * setCheckedWithoutEvent matters when this runs again from updateWakeupLightTime, after the
     * switch listeners exist. It refreshes the switches without re-saving or re-sending their
     * state.
     */
    private void showWakeupLight(){
        int wakeupLightTime = SettingManager.getInstance().getWakeupLightTime();
        wakeupLightLabel.setText(getString(R.string.n_min, wakeupLightTime));
        turnoffLightOnSnoozeSwitch.setCheckedWithoutEvent(SettingManager.getInstance().getTurnoffLightOnSnooze());
        turnoffLightOnCloseSwitch.setCheckedWithoutEvent(SettingManager.getInstance().getTurnoffLightOnClose());
    }

    private void showSnoozeTime(){
        int snoozeTime = SettingManager.getInstance().getAlarmSnoozeTime();
        String label;
        // Snooze time 0 is the decreasing mode, chosen by the fourth dialog option. Other values
        // show as minutes.
        if (snoozeTime == 0)
            label = getString(R.string.decreasing);
        else
            label = getString(R.string.n_min, snoozeTime);
        snoozeTimeLabel.setText(label);
    }

    private void showAutoTurnoff(){
        int time = SettingManager.getInstance().getAlarmAutoTurnoffTime();
        String label;
        // Anything above 60 minutes reads as never. Up to 60, whole hours use the hour plural: 60
        // gives 1 hour, while 30 gives 0 hours and falls through to the minutes label.
        if (time > 60)
            label = getString(R.string.never);
        else {
            int hours = time / 60;
            if (hours > 0)
                label = getQuantityString(R.plurals.plural_hour, hours, hours);
            else
                label = getString(R.string.n_min, time);
        }
        autoTurnOffLabel.setText(label);
    }

    @OnClick(R.id.wakeupLightRow)
    void clickWakeupLight(){
        // Dialog positions 0 to 4 map to 1, 5, 10, 15 and 30 minutes. Position 5 is cancel and
        // hits the default branch, which changes nothing.
        Utils.showOptionsAlert(activity, getString(R.string.wakeup_light_time),
                new String[]{
                        getQuantityString(R.plurals.plural_min, 1, 1),
                        getString(R.string.n_min, 5),
                        getString(R.string.n_min, 10),
                        getString(R.string.n_min, 15),
                        getString(R.string.n_min, 30),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                updateWakeupLightTime(1);
                                break;
                            case 1:
                                updateWakeupLightTime(5);
                                break;
                            case 2:
                                updateWakeupLightTime(10);
                                break;
                            case 3:
                                updateWakeupLightTime(15);
                                break;
                            case 4:
                                updateWakeupLightTime(30);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Saves the lead time, then pushes it to the device for alarm indices 1 to 4, skipping any
     * whose wakeup light is off. Finally it refreshes the label and switches.
     */
    private void updateWakeupLightTime(int time){
        SettingManager.getInstance().setWakeupLightTime(time);
        for (int i = 1; i < 5; ++ i)
        {
            if (SettingManager.getInstance().isAlarmWakeupLightEnabled(i))
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(i, time);
        }

        showWakeupLight();
    }

    @OnClick(R.id.snoozeTimeRow)
    void clickSnoozeTime(){
        // Positions 0 to 3 map to 1, 5 and 10 minutes and to 0 for decreasing. Position 4 is
        // cancel.
        Utils.showOptionsAlert(activity, getString(R.string.sel_sno_time),
                new String[]{
                        getQuantityString(R.plurals.plural_min, 1, 1),
                        getString(R.string.n_min, 5),
                        getString(R.string.n_min, 10),
                        getString(R.string.decreasing),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                updateSnoozeTime(1);
                                break;
                            case 1:
                                updateSnoozeTime(5);
                                break;
                            case 2:
                                updateSnoozeTime(10);
                                break;
                            case 3:
                                updateSnoozeTime(0);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Same save, send, refresh order as the other updaters.
     */
    private void updateSnoozeTime(int time){
        SettingManager.getInstance().setAlarmSnoozeTime(time);
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmSnoozeTime(time);
        showSnoozeTime();
    }

    @OnClick(R.id.autoTurnOffRow)
    void clickAutoTurnOffRow(){
        // Positions 0 to 4 map to 5, 10, 15, 30 and 60 minutes, and position 5 is cancel. None of
        // these exceed 60, so the never label only shows for a saved value above 60.
        Utils.showOptionsAlert(activity, getString(R.string.sel_auto_turnoff_time),
                new String[]{
                        getString(R.string.n_min, 5),
                        getString(R.string.n_min, 10),
                        getString(R.string.n_min, 15),
                        getString(R.string.n_min, 30),
                        getQuantityString(R.plurals.plural_hour, 1, 1),
                        getString(R.string.cancel)
                },
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case 0:
                                updateAutoTurnoff(5);
                                break;
                            case 1:
                                updateAutoTurnoff(10);
                                break;
                            case 2:
                                updateAutoTurnoff(15);
                                break;
                            case 3:
                                updateAutoTurnoff(30);
                                break;
                            case 4:
                                updateAutoTurnoff(60);
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * After saving, the time is sent as the device's ring turned-off time, then the label is
     * redrawn.
     */
    private void updateAutoTurnoff(int time){
        SettingManager.getInstance().setAlarmAutoTurnoffTime(time);
        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmRingTurnedOffTime(time);
        showAutoTurnoff();
    }

}
