/*
 * Shows the next active alarm on the dashboard as a time, an AM/PM marker and a repeat summary, or
 * shows a placeholder label when there is no alarm. Each time showCommingAlarm runs, it reads the
 * alarm from GlobalManager and the 12/24-hour choice from SettingManager. It runs on resume and
 * whenever the listener reports a fresh alarm list. getAlarmRepeatDescr turns the alarm's repeat
 * flags into the summary text, and a tap on the mask view switches the activity's page.
 */
package com.britenia.beddi.partialviews.dashboard;

import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AlarmView extends PartialView<MainActivity> {

    @Bind(R.id.timeLabel)
    TextView timeLabel;

    @Bind(R.id.ampmLabel)
    TextView ampmLabel;

    @Bind(R.id.repeatLabel)
    TextView repeatLabel;

    @Bind(R.id.noAlarmLabel)
    TextView noAlarmLabel;

    public AlarmView(MainActivity activity) {
        super(activity, R.layout.view_dashboard_alarm);
    }

    @Override
    public void onResume() {
        super.onResume();
        showCommingAlarm();
    }

    @OnClick(R.id.maskView)
    void onClickView() {
        activity.showPage(1L);
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> list) {
                // The list passed in is ignored, and the display is rebuilt from GlobalManager's
                // latest active alarm instead.
                showCommingAlarm();
            }
        };
    }

    private void showCommingAlarm() {
        BluetoothDeviceAlarmEntity nextAlarm = GlobalManager.getInstance().getLatestActiveAlarm();
        if (nextAlarm == null) {
            timeLabel.setVisibility(View.GONE);
            ampmLabel.setVisibility(View.GONE);
            repeatLabel.setVisibility(View.GONE);
            noAlarmLabel.setVisibility(View.VISIBLE);
        } else {
            boolean is12Hour = SettingManager.getInstance().is12Hour();
            timeLabel.setVisibility(View.VISIBLE);
            ampmLabel.setVisibility(is12Hour ? View.VISIBLE : View.GONE);
            repeatLabel.setVisibility(View.VISIBLE);
            noAlarmLabel.setVisibility(View.GONE);
            // Converts a 0-23 hour to 12-hour form: 13 becomes 1, 0 becomes 12 and 12 stays 12, so
            // 00:05 shows as "12:05" with AM and 13:30 shows as "1:30" with PM. The 24-hour branch
            // pads both fields, so 7:05 shows as "07:05".
            if (is12Hour) {
                int hour = nextAlarm.getHour();
                if (hour > 12){
                    hour = hour - 12;
                }
                if (hour == 0){
                    hour = 12;
                }
                timeLabel.setText(String.format("%d:%02d", hour, nextAlarm.getMinute()));
            } else {
                timeLabel.setText(String.format("%02d:%02d", nextAlarm.getHour(), nextAlarm.getMinute()));
            }
            // The marker text is set in both modes, but in 24-hour mode the label is hidden. Any
            // hour of 12 or above counts as PM.
            ampmLabel.setText(nextAlarm.getHour() >= 12 ? "PM" : "AM");
            repeatLabel.setText(getAlarmRepeatDescr(nextAlarm));
        }
    }

    private String getAlarmRepeatDescr(BluetoothDeviceAlarmEntity alarmEntity) {

        // Each repeat flag becomes one character, and the patterns below are matched against this
        // string. Flags are in Sunday-first order, so a Monday-to-Friday alarm gives "0111110".
        String repeatString = "";
        for (boolean b : alarmEntity.getRepeat()) {
            repeatString = repeatString + (b ? "1" : "0");
        }

        String descr;

        // No repeat days: the alarm rings once, today or tomorrow depending on the current time
        if ("0000000".equals(repeatString)) {
            Calendar cal = Calendar.getInstance();
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            int min = cal.get(Calendar.MINUTE);
            // Both sides are minutes since midnight. At 08:30 (510), an alarm at 07:00 (420) has
            // already passed, so it reads tomorrow. An alarm at exactly the current minute still
            // reads today.
            if (hour * 60 + min > alarmEntity.getHour() * 60 + alarmEntity.getMinute()) {
                descr = getString(R.string.tomorrow);
            } else {
                descr = getString(R.string.today);
            }
        } else if ("1111111".equals(repeatString)) {
            descr = getString(R.string.everyday);
        } else if ("0111110".equals(repeatString)) {
            descr = getString(R.string.weekdays);
        } else if ("1000001".equals(repeatString)) {
            descr = getString(R.string.weekends);
        } else {
            // Mixed days fall through to a list of day names in which index 0 maps to Sunday, so
            // flags for Monday and Wednesday give the mon and wed strings joined by a comma and a
            // space. The loop reads indices 0 to 6, so the repeat array needs at least seven
            // entries.
            String[] weekDays = new String[]{getString(R.string.sun), getString(R.string.mon), getString(R.string.tues), getString(R.string.wed), getString(R.string.thurs), getString(R.string.fri), getString(R.string.sat)};

            List<String> daysInfo = new ArrayList<>();

            for (int i = 0; i < weekDays.length; i++) {
                if (alarmEntity.getRepeat()[i] == true) {
                    daysInfo.add(weekDays[i]);
                }
            }

            descr = Utils.join(daysInfo,", ");
        }

        return descr;

    }
}
