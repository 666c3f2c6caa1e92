/*
 * Shows the dashboard strip that switches the device between Bluetooth, radio and line-in and
 * opens the sleep/nap timer dialog. ModeSwitchView$$ViewBinder fills the view fields and routes
 * button clicks to setBtMode, setRadioMode, setLineinMode and openTimer. Each mode method tells
 * GlobalManager the new mode and repaints at once through showModeView rather than waiting for the
 * device. The BeddiListener built here repaints from GlobalManager's mode when the device reports
 * a mode change, and repaints the timer button when sleep or snooze status changes. onResume
 * repeats both repaints so the strip matches global state when the page returns.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.components.TimeCounterView;
import com.britenia.utils.Utils;
import com.zenvaria.lib.bluetooth.extend.devices.BluetoothDeviceAlarmClockManager;

public class ModeSwitchView extends PartialView<MainActivity> {


    /**
     * Package-visible so the generated binder can assign them; unbind sets them back to null.
     */
    View btBtn;
    ImageView btIcon;
    View radioBtn;
    View lineinBtn;
    ImageView timerIcon;
    TextView timerLabel;




    public ModeSwitchView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_modeswitch);
    }

    @Override
    public void onResume() {
        super.onResume();
        showModeView(GlobalManager.getInstance().getDevcieMode());
        showTimerView();
    }


    @Override
    protected ViewGroup.LayoutParams getLayoutParams() {
        // Full parent width and a fixed 70 dp height, converted to pixels for the screen density.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.calcSizeWithDpiScale(activity, 70));
    }

    // Device modes: 0 = Bluetooth, 3 = line-in, 4 = radio
    void setBtMode() {
        // Tapping Bluetooth while already in Bluetooth mode retries the A2DP audio link instead of
        // switching mode.
        if (GlobalManager.getInstance().getDevcieMode() == 0) {
            GlobalManager.getInstance().connectA2DP();
            if(!GlobalManager.getInstance().isA2DPConnected()){
                // Refresh the icon once the A2DP connection attempt had time to finish
                handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The delayed repaint rereads the mode from GlobalManager, since the user
                        // may have switched modes during the 3000 ms wait.
                        if(isAvailable){
                            showModeView(GlobalManager.getInstance().getDevcieMode());
                        }
                    }
                },3000);
            }
        } else {
            GlobalManager.getInstance().setMode(0);
        }
        // Paints Bluetooth as selected right away in both branches; the icon shows whatever A2DP
        // state GlobalManager reports at this moment.
        showModeView(0);
    }

    void setRadioMode() {
        GlobalManager.getInstance().setMode(4);
        showModeView(4);
        // Only radio mode also moves the main activity to another page; line-in stays on the
        // dashboard.
        activity.showPage(4);
    }

    void setLineinMode() {
        GlobalManager.getInstance().setMode(3);
        showModeView(3);
    }

    void openTimer() {
        // The picker is limited to 0 to 2 hours and starts from the last interval chosen, which
        // each Sleep or Nap press stores back.
        final TimeCounterView timeCounterView = new TimeCounterView(activity);
        timeCounterView.setHourRange(0, 2);
        timeCounterView.setInterval(SettingManager.getInstance().getDefaultTimerInterval());

        new AlertDialog.Builder(activity())
                .setTitle(R.string.sleep_timer)
                .setView(timeCounterView.getMainView())
                .setNegativeButton(R.string.sleep, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Interval in minutes: for example 1 h 30 min gives 1 * 60 + 30 = 90.
                        int interval = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        SettingManager.getInstance().setDefaultTimerInterval(interval);
                        // Sleep uses the alarm-clock manager's sleep-mode settings, while Nap
                        // below uses its snooze-mode settings.
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(interval);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSleepModeTimeLevel.LevelOne);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSleepModeTimeInterval(SettingManager.getInstance().getSleepModeInterval());

                    }
                })
                .setPositiveButton(R.string.nap, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int interval = timeCounterView.getHour() * 60 + timeCounterView.getMinute();
                        SettingManager.getInstance().setDefaultTimerInterval(interval);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(interval);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeLevel(BluetoothDeviceAlarmClockManager.AlarmClockSnoozeModeTimeLevel.SnoozeModeTimeLevelOne);
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setSnoozeModeTimeInterval(SettingManager.getInstance().getNapModeInterval());
                    }
                })
                .setNeutralButton(R.string.off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Off stops the running sleep or nap timer and leaves the stored interval
                        // as it is.
                        GlobalManager.getInstance().stopSleepNapTimer();
                    }
                })
                .setCancelable(true)
                .create()
                .show();


    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceModeChanged(int receiver, int mode) {

                // Events reporting mode 8 leave the buttons as they are; other events repaint from
                // GlobalManager's stored mode rather than the reported value.
                if (mode != 8) {
                    showModeView(GlobalManager.getInstance().getDevcieMode());
                }
            }


            @Override
            public void onBluetoothDeviceAlarmClockSleepModeStatusChanged(boolean enabled) {
                showTimerView();
            }

            @Override
            public void onBluetoothDeviceAlarmClockSnoozeModeStatusChanged(boolean enabled) {
                showTimerView();
            }
        };
    }

    private void showModeView(int mode){
        // Does nothing while the panel is not available, which lets late callbacks such as the
        // delayed A2DP check call it without checks of their own.
        if(!isAvailable){
            return;
        }
        // The selected mode's button gets the opaque color; the other two get the same color with
        // a 0x50 alpha prefix, so they appear dimmed.
        if (mode == 4) {
            btBtn.setBackgroundColor(Color.parseColor("#500064ff"));
            radioBtn.setBackgroundColor(Color.parseColor("#fdcd35"));
            lineinBtn.setBackgroundColor(Color.parseColor("#505fc1cf"));
        } else if(mode == 3){
            btBtn.setBackgroundColor(Color.parseColor("#500064ff"));
            radioBtn.setBackgroundColor(Color.parseColor("#50fdcd35"));
            lineinBtn.setBackgroundColor(Color.parseColor("#5fc1cf"));
        } else {
            btBtn.setBackgroundColor(Color.parseColor("#0064ff"));
            radioBtn.setBackgroundColor(Color.parseColor("#50fdcd35"));
            lineinBtn.setBackgroundColor(Color.parseColor("#505fc1cf"));
            if(GlobalManager.getInstance().isA2DPConnected()) {
                btIcon.setImageResource(R.drawable.dashmodebluetooth_connected);
            } else {
                btIcon.setImageResource(R.drawable.dashmodebluetooth);
            }
        }
    }

    // Timer modes: 1 = sleep, 2 = nap
    private void showTimerView(){
        // Any timer mode other than 1 or 2 shows the idle timer icon and label.
        int timerMode = GlobalManager.getInstance().getTimerMode();
        if(timerMode == 1) {
            timerIcon.setImageResource(R.drawable.napsleeprunningicon);
            timerLabel.setText(R.string.sleep_timer);
        } else if(timerMode == 2){
            timerIcon.setImageResource(R.drawable.napsleeprunningicon);
            timerLabel.setText(R.string.naptimer);
        } else {
            timerIcon.setImageResource(R.drawable.dashboardtimer);
            timerLabel.setText(R.string.timer);
        }
    }
}
