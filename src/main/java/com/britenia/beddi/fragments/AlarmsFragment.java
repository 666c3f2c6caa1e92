/*
 * Shows the device's alarms as a list, lets the user add, open and switch alarms, and keeps the
 * list in step with GlobalManager's alarm state. onResume either shows the cached list and asks
 * for a fresh one, or calls setMode(8). The BeddiListener then reacts to mode changes, ring events
 * and delivered alarm lists. showAlarmList filters and sorts alarms into alarmEntities, which the
 * ArrayAdapter reads, and decides whether the add button shows. Row switches call toggleAlarm,
 * which sends light and state changes back through the Bluetooth managers.
 */
package com.britenia.beddi.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.activities.AlarmSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.compoments.UISwitchButton;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AlarmsFragment extends PartialView<MainActivity> {

    /**
     * These fields are package-visible so the ButterKnife binder in this package can assign them.
     */
    @Bind(R.id.alarmListView)
    ListView alarmListView;
    @Bind(R.id.addAlarmBtn)
    View addAlarmBtn;
    private AlarmViewAdapter alarmViewAdapter;
    /**
     * The same object is passed to AlarmViewAdapter's constructor, so entries added here appear in
     * the list after notifyDataSetChanged.
     */
    private List<BluetoothDeviceAlarmEntity> alarmEntities = new ArrayList<>();

    public AlarmsFragment(MainActivity activity) {
        super(activity, R.layout.fragment_alarms);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        alarmViewAdapter = new AlarmViewAdapter();
        alarmListView.setAdapter(alarmViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();


        // When alarms can be controlled, the cached list is shown at once and a refresh is
        // requested, and its result arrives in onGetAlarmList. Otherwise setMode(8) is sent, and
        // the list is fetched later from onBluetoothDeviceModeChanged if it is still empty.
        if (GlobalManager.getInstance().canControlAlarm()) {
            showAlarmList();
            GlobalManager.getInstance().retrieveAlarmList();
        } else {
            GlobalManager.getInstance().getBluetoothDeviceManager().setMode(8);
        }

    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }


    @OnClick(R.id.addAlarmBtn)
    void addAlarm() {

        // A null entity makes showAlarmSetting build a new alarm.
        showAlarmSetting(null);
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {

            @Override
            public void onBluetoothDeviceAlarmManagerReady() {

            }

            @Override
            public void onAlarmStop(int ringTone,int ringId) {

            }

            @Override
            public void onBluetoothDeviceModeChanged(int mode) {
                // The list is requested only when nothing is shown yet, so a mode change does not
                // refetch a populated list.
                if (Utils.isEmpty(alarmEntities)) {
                    GlobalManager.getInstance().retrieveAlarmList();
                }
            }

            @Override
            public void onAlarmRing(int alarmId,int alarmTime) {
                // Rows re-read isAlarmOn and getCurAlarmIndex when redrawn, so this updates which
                // row shows alarmStateIcon.
                alarmViewAdapter.notifyDataSetChanged();
            }

            @Override
            public void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarms) {
                // The alarms argument is not used; showAlarmList reads getCurrentAlarmList
                // instead.
                showAlarmList();
            }


            @Override
            public void onStartInitAlarms() {

            }

            @Override
            public void onEndInitAlarms() {

            }
        };
    }

    private void showAlarmList() {
        // alarmEntities is the adapter's backing list, so it is cleared and refilled in place and
        // never reassigned. If the alarm manager is null, the list stays empty and the adapter is
        // still notified.
        alarmEntities.clear();

        if (GlobalManager.getInstance().getBluetoothDeviceAlarmManager() != null) {
            List<BluetoothDeviceAlarmEntity> alarms = GlobalManager.getInstance().getCurrentAlarmList();
            if (alarms != null) for (BluetoothDeviceAlarmEntity entity : alarms) {
                // Example: 07:30 at index 2 is kept, while 00:00, minute 75, or any alarm at index
                // 0 is left out.
                if(entity.getMinute() >= 60 || (entity.getHour() == 0 && entity.getMinute() == 0) || entity.getIndex() == 0){
                    //skip alarms with an invalid or unset time
                }else {
                    alarmEntities.add(entity);
                }

                // An index-0 alarm is never listed and is removed from the manager.
                if(entity.getIndex() == 0){
                    //delete this alarm
                    GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(entity);
                }
            }

            // Rows are ordered by ascending index, so indices 3, 1, 2 become 1, 2, 3.
            Collections.sort(alarmEntities, new Comparator<BluetoothDeviceAlarmEntity>() {
                @Override
                public int compare(BluetoothDeviceAlarmEntity lhs, BluetoothDeviceAlarmEntity rhs) {
                    return lhs.getIndex() - rhs.getIndex();
                }
            });

            // Up to four alarms are allowed, or one when isBeddiType(4) holds without full
            // functions. The add button hides once the limit is reached; for example, four listed
            // alarms hide it.
            int maxCount = 4;

            if(GlobalManager.getInstance().isBeddiType(4) && !GlobalManager.getInstance().isFullFunctions()){
                maxCount = 1;
            }

            addAlarmBtn.setVisibility(alarmEntities.size() < maxCount ? View.VISIBLE : View.GONE);
        } else {
            // With no alarm manager, no limit is checked.
            addAlarmBtn.setVisibility(View.VISIBLE);
        }
        alarmViewAdapter.notifyDataSetChanged();
    }

    private void showAlarmSetting(BluetoothDeviceAlarmEntity entity) {

        // New alarms default to 00:00, switched off, titled "Alarm", with an index chosen by
        // findNewAlarmIndex over the listed alarms. 00:00 is also a time showAlarmList skips, so a
        // new alarm saved unchanged would not be listed.
        if(entity == null){
            entity = new BluetoothDeviceAlarmEntity();
            entity.setRingId(1);
            entity.setRingType(3);

            entity.setHour(0);
            entity.setMinute(0);
            entity.setState(false);
            entity.setTitle("Alarm");
            entity.setIndex(GlobalManager.getInstance().findNewAlarmIndex(alarmEntities));
        }else{
            // An existing alarm is not opened while it is the active one, meaning isAlarmOn is
            // true and getCurAlarmIndex matches its index.
            if(GlobalManager.getInstance().isAlarmOn() && GlobalManager.getInstance().getCurAlarmIndex() == entity.getIndex()){
                return;
            }
        }

        AlarmSettingActivity.openAlarmSettingActivity(activity(), entity);
    }

    private void toggleAlarm(BluetoothDeviceAlarmEntity entity, boolean value) {

        // The lamp-ahead setting is sent when this index has the wakeup light enabled, or when the
        // alarm is being switched off. Switching off sends 0xFF; switching on sends the configured
        // wakeup light time.
        if (SettingManager.getInstance().isAlarmWakeupLightEnabled(entity.getIndex()) || !value) {
            int wakeupLightTime = SettingManager.getInstance().getWakeupLightTime();
            GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(entity.getIndex(), value == false ? 0xFF : wakeupLightTime);
        }


        // Switching off the active alarm calls turnOff. When getCurAlarmIndex is 0, any switch-off
        // also calls turnOff.
        if (GlobalManager.getInstance().isAlarmOn() && GlobalManager.getInstance().getCurAlarmIndex() == entity.getIndex() && value == false) {
            GlobalManager.getInstance().getBluetoothDeviceAlarmManager().turnOff();
        } else if(GlobalManager.getInstance().getCurAlarmIndex() == 0 && value == false){
            GlobalManager.getInstance().getBluetoothDeviceAlarmManager().turnOff();
        }

        // The changed entity is removed and then set again, so the manager holds the new state.
        entity.setState(value);
        GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(entity);
        GlobalManager.getInstance().getBluetoothDeviceAlarmManager().set(entity);
    }

    /**
     * A raw ArrayAdapter over alarmEntities; resource 0 is passed because getView inflates
     * item_alarm itself.
     */
    private class AlarmViewAdapter extends ArrayAdapter {

        public AlarmViewAdapter() {
            super(activity(), 0, alarmEntities);
        }

        public BluetoothDeviceAlarmEntity getAlarmEntity(int index) {
            return (BluetoothDeviceAlarmEntity) getItem(index);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Listeners are attached once per inflated row and find their alarm through tags, so a
            // recycled row acts on whatever alarm it currently shows.
            if (convertView == null) {
                view = getLayoutInflater().inflate(R.layout.item_alarm, parent, false);
                Utils.changeFonts((ViewGroup) view, activity());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The row tag is the position, which is set again on every bind below.
                        showAlarmSetting(getAlarmEntity((Integer) view.getTag()));
                    }
                });

                UISwitchButton state = (UISwitchButton) view.findViewById(R.id.state);
                state.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        // The switch tag holds the entity itself, which is set again on every bind
                        // below.
                        toggleAlarm((BluetoothDeviceAlarmEntity) compoundButton.getTag(), isChecked);
                    }
                });
            }

            view.setTag(position);

            BluetoothDeviceAlarmEntity entity = getAlarmEntity(position);
            boolean is12Hour = SettingManager.getInstance().is12Hour();

            TextView hourView = (TextView) view.findViewById(R.id.hour);
            if (is12Hour) {
                // Twelve-hour example: 13 shows 1, 0 shows 12, and 12 stays 12. In 24-hour mode
                // the hour is padded to two digits, such as 07.
                int hour = entity.getHour();
                hour = hour > 12 ? hour - 12 : hour;
                hour = hour == 0 ? 12 : hour;
                hourView.setText(String.format("%d", hour));
            } else {
                hourView.setText(String.format("%02d", entity.getHour()));
            }

            TextView minuteView = (TextView) view.findViewById(R.id.minute);
            minuteView.setText(String.format("%02d", entity.getMinute()));

            TextView ampmView = (TextView) view.findViewById(R.id.ampm);
            // AM or PM comes from the 24-hour value, so 12 is PM and 0 is AM.
            ampmView.setText(entity.getHour() >= 12 ? "PM" : "AM");
            ampmView.setVisibility(is12Hour ? View.VISIBLE : View.GONE);

            TextView dayView = (TextView) view.findViewById(R.id.days);
            TextView alarmdescription = (TextView) view.findViewById(R.id.alarmdescription);

            String repestStr = "";
            // One 0 or 1 character is added per repeat slot, in the same order as the days array,
            // Sunday first; Monday to Friday gives 0111110.
            for (boolean r : entity.getRepeat()) {
                repestStr += r ? "1" : "0";
            }

            // With no repeat day set, the label compares minutes since midnight. At 08:30 (510),
            // an alarm at 07:00 (420) reads tomorrow, and one at 09:00 (540) reads today.
            if ("0000000".equals(repestStr)) {
                Calendar now = Calendar.getInstance();
                int currentHour = now.get(Calendar.HOUR_OF_DAY);
                int currentMinute = now.get(Calendar.MINUTE);

                if ((currentHour * 60 + currentMinute) > (entity.getHour() * 60 + entity.getMinute())) {
                    dayView.setText(getString(R.string.tomorrow));
                } else {
                    dayView.setText(getString(R.string.today));
                }

            } else if ("1111111".equals(repestStr)) {
                dayView.setText(R.string.everyday);
            } else if ("0111110".equals(repestStr)) {
                dayView.setText(R.string.weekdays);
            } else if ("1000001".equals(repestStr)) {
                dayView.setText(R.string.weekends);
            } else {
                // Any other pattern lists the chosen days; for example, 1010000 gives the sun and
                // tues strings joined by commas.
                String[] days = new String[]{
                        getString(R.string.sun),
                        getString(R.string.mon),
                        getString(R.string.tues),
                        getString(R.string.wed),
                        getString(R.string.thurs),
                        getString(R.string.fri),
                        getString(R.string.sat)
                };

                List<String> selecteds = new ArrayList<>();
                for (int i = 0; i < days.length; i++) {
                    if (entity.getRepeat()[i]) {
                        selecteds.add(days[i]);
                    }
                }

                dayView.setText(Utils.join(selecteds, ", "));
            }

            // The description line shows only for the alarm at index 1, and only when the firmware
            // reports supportSetAlarm.
            if(FirmwareManager.getInstance().supportSetAlarm() && entity.getIndex() == 1){
                alarmdescription.setVisibility(View.VISIBLE);
            }else{
                alarmdescription.setVisibility(View.GONE);
            }

            UISwitchButton stateView = (UISwitchButton) view.findViewById(R.id.state);
            // The tag and checked state are reapplied on every bind because the row view may be
            // recycled.
            stateView.setTag(entity);
            stateView.setCheckedWithoutEvent(entity.isState());

            ImageView alarmStateIcon = (ImageView)view.findViewById(R.id.alarmStateIcon);
            // This uses the same active-alarm test as showAlarmSetting to mark the row.
            if (GlobalManager.getInstance().isAlarmOn() && GlobalManager.getInstance().getCurAlarmIndex() == entity.getIndex()) {
                alarmStateIcon.setVisibility(View.VISIBLE);
            }else{
                alarmStateIcon.setVisibility(View.GONE);
            }

            return view;
        }
    }
}
