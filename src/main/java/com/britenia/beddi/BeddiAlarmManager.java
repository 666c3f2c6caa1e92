/*
 * Renumbers the device's alarms so their indexes run 1, 2, 3… with no gaps, moving each alarm's
 * per-index app settings from its old index to its new one. It reads the current list from
 * GlobalManager, returns early if the list is already contiguous, sorts it by index and snapshots
 * every per-index setting by old index. It then removes every alarm from the device and writes
 * each back under its new index. It re-sends the device-side custom ring, the wake-up lamp lead
 * and the notice time, and clears the settings of unused slots up to 4. It ends by scheduling a
 * reload of the alarm list on the main thread.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BeddiAlarmManager {
    private static final String TAG = BeddiAlarmManager.class.getSimpleName();
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static BeddiAlarmManager instance = new BeddiAlarmManager();

    public static BeddiAlarmManager getInstance() {
        return instance;
    }

    /**
     * Sleeps 10 ms after each device call, so it blocks its caller for about 20 ms per alarm when
     * a reorder is needed.
     */
    public void reOrderAlarms() {
        List<BluetoothDeviceAlarmEntity> alarms = GlobalManager.getInstance().getCurrentAlarmList();
        boolean isNeedToReorder = false;
        try {
            // Example: indexes [1, 3, 4] mismatch at position 2 and need a reorder, while [1, 2]
            // or a null or empty list return early. An early return also skips the slot cleanup
            // and the list reload below.
            int alarmIndex = 1;
            if (alarms != null) {
                for (BluetoothDeviceAlarmEntity alarm : alarms) {
                    if (alarmIndex != alarm.getIndex()) {
                        isNeedToReorder = true;
                    }
                    alarmIndex++;
                }
            }
            if (!isNeedToReorder) return;
            RLog.d(TAG, "reorder alarms");
            // Sorting by index keeps the alarms' existing order, so list position plus one becomes
            // the new index.
            Collections.sort(alarms, new Comparator<BluetoothDeviceAlarmEntity>() {
                @Override
                public int compare(BluetoothDeviceAlarmEntity entity1, BluetoothDeviceAlarmEntity entity2) {
                    return entity1.getIndex() - entity2.getIndex();
                }
            });
            // Settings are stored per index, so they must all be read before any are rewritten.
            // With old [2, 3] becoming [1, 2], writing alarm 3's settings to slot 2 would
            // otherwise overwrite alarm 2's before they were read.
            Map<Integer, JSONObject> spotifyPlaylists = new HashMap<>();
            Map<Integer, Boolean> wakeupLights = new HashMap<>();
            Map<Integer, Boolean> playWeathers = new HashMap<>();
            Map<Integer, Boolean> playTraffics = new HashMap<>();

            Map<Integer, Integer> alarmWakeupActions = new HashMap<>();
            Map<Integer, JSONObject> alarmWakeupActionSettings = new HashMap<>();
            Map<Integer, Integer> alarmWakeupActionTimes = new HashMap<>();
            for (BluetoothDeviceAlarmEntity alarm : alarms) {
                spotifyPlaylists.put(alarm.getIndex(), SettingManager.getInstance().getAlarmSpotifyPlaylist(alarm.getIndex()));
                wakeupLights.put(alarm.getIndex(), SettingManager.getInstance().isAlarmWakeupLightEnabled(alarm.getIndex()));
                playWeathers.put(alarm.getIndex(), SettingManager.getInstance().isAlarmPlayWeather(alarm.getIndex()));
                playTraffics.put(alarm.getIndex(), SettingManager.getInstance().isAlarmPlayTraffic(alarm.getIndex()));

                alarmWakeupActions.put(alarm.getIndex(), SettingManager.getInstance().getAlarmWakeupAction(alarm.getIndex()));
                alarmWakeupActionSettings.put(alarm.getIndex(), SettingManager.getInstance().getAlarmWakeupActionSetting(alarm.getIndex()));
                alarmWakeupActionTimes.put(alarm.getIndex(), SettingManager.getInstance().getAlarmWakeupActionTime(alarm.getIndex()));
                // Every alarm is removed from the device before any is set again, so a new index
                // never lands on a slot still held by an old entry.
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().remove(alarm);
                Thread.sleep(10);
            }
            for (int orderIndex = 1; orderIndex <= alarms.size(); orderIndex++) {
                BluetoothDeviceAlarmEntity alarmEntity = alarms.get(orderIndex - 1);
                int oldAlarmIndex = alarmEntity.getIndex();
                // This changes the entity inside the list held by GlobalManager, so the cached
                // list shows the new indexes straight away.
                alarmEntity.setIndex(orderIndex);
                GlobalManager.getInstance().getBluetoothDeviceAlarmManager().set(alarmEntity);
                SettingManager.getInstance().setAlarmSpotifyPlaylist(alarmEntity.getIndex(), spotifyPlaylists.get(oldAlarmIndex));
                // Only ring types of 100 or above get a custom function re-sent; ring id 10 sends
                // 101 in place of the ring type.
                if (alarmEntity.getRingType() >= 100) {
                    if (alarmEntity.getRingId() == 10) {
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithCustomFunctionWithAlarmIndex(alarmEntity.getIndex(), 101);
                    } else {
                        GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithCustomFunctionWithAlarmIndex(alarmEntity.getIndex(), alarmEntity.getRingType());
                    }
                }
                SettingManager.getInstance().setAlarmWakeupLight(alarmEntity.getIndex(), wakeupLights.get(oldAlarmIndex));
                SettingManager.getInstance().setAlarmPlayWeather(alarmEntity.getIndex(), playWeathers.get(oldAlarmIndex));
                SettingManager.getInstance().setAlarmPlayTraffic(alarmEntity.getIndex(), playTraffics.get(oldAlarmIndex));

                // The lamp lead is the global wake-up light time when this alarm's wake-up light
                // was on, and 255 when it was off.
                GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setAlarmWithWhiteLampOnAheadOfTimeWithAlarmIndex(alarmEntity.getIndex(), wakeupLights.get(oldAlarmIndex) ? SettingManager.getInstance().getWakeupLightTime() : 255);

                // These unboxings need the settings getters to have returned non-null values;
                // otherwise the exception lands in the catch below.
                int wakeupAction = alarmWakeupActions.get(oldAlarmIndex);
                JSONObject wakeupActionSetting = alarmWakeupActionSettings.get(oldAlarmIndex);
                int wakeupActionTimeBeforeAlarm = alarmWakeupActionTimes.get(oldAlarmIndex);
                if (wakeupAction > 0 && wakeupActionTimeBeforeAlarm >= 0) {
                    int wakeupHour = alarmEntity.getHour();
                    int wakeupMinute = alarmEntity.getMinute();
                    // The notice time is the alarm time minus the lead, wrapped past midnight.
                    // Example: 00:10 with a 30-minute lead gives 10 - 30 = -20, plus 1440 = 1420,
                    // so the notice is sent for 23:40.
                    int totalMinutes = wakeupHour * 60 + wakeupMinute - wakeupActionTimeBeforeAlarm;
                    if (totalMinutes < 0)
                        totalMinutes += 24 * 60;
                    int pushHour = totalMinutes / 60;
                    int pushMinute = totalMinutes % 60;
                    List<Integer> repeatList = new ArrayList<>();
                    // The repeat flags become a list of weekday positions, for example Monday and
                    // Friday give [1, 5].
                    for (int itemIndex = 0; itemIndex < alarmEntity.getRepeat().length; itemIndex++) {
                        if (alarmEntity.getRepeat()[itemIndex])
                            repeatList.add(itemIndex);
                    }
                    int[] repeatArray = Utils.intListToArray(repeatList);
                    GlobalManager.getInstance().getBluetoothDeviceAlarmClockManager().setNoticeTimeAheadOfAlarmTime(alarmEntity.getIndex(), pushHour, pushMinute, repeatArray);
                }
                SettingManager.getInstance().setAlarmWakeupAction(alarmEntity.getIndex(), wakeupAction, wakeupActionSetting);
                SettingManager.getInstance().setAlarmWakeupActionTime(alarmEntity.getIndex(), wakeupActionTimeBeforeAlarm);
                Thread.sleep(10);
            }
        } catch (Exception e) {
            e.printStackTrace();
            RLog.e(TAG, e);
        }
        // Slots after the last alarm, up to slot 4, get default settings. For example, with 3
        // alarms only slot 4 is reset, with wake-up action 0 and action time -1.
        int toIndex = alarms.size() + 1;
        for (int alarmIndex = toIndex; alarmIndex <= 4; alarmIndex++) {
            SettingManager.getInstance().setAlarmWakeupLight(alarmIndex, false);
            SettingManager.getInstance().setAlarmPlayWeather(alarmIndex, false);
            SettingManager.getInstance().setAlarmPlayTraffic(alarmIndex, false);
            SettingManager.getInstance().setAlarmWakeupAction(alarmIndex, 0, null);
            SettingManager.getInstance().setAlarmWakeupActionTime(alarmIndex, -1);
            SettingManager.getInstance().setAlarmSpotifyPlaylist(alarmIndex, null);
        }
        // The list is reloaded after a 1.0 delay so GlobalManager picks up the renumbered alarms.
        ScheduleManager.getInstance().runInMainThread(new Runnable() {
            @Override
            public void run() {
                GlobalManager.getInstance().retrieveAlarmList();
            }
        }, 1.0);
    }
}
