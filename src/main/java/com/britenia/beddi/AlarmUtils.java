/*
 * Builds a one-line text description of a device alarm: index, hour:minute, ring type and id,
 * on/off state and, when a repeat array is present, the names of the enabled weekdays.
 */
package com.britenia.beddi;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;

public class AlarmUtils {
    public static String getAlarmDescr(BluetoothDeviceAlarmEntity alarmEntry) {
        String descr = "";
        descr += " index: " + alarmEntry.getIndex();
        descr += " time: " + alarmEntry.getHour() + ":" + alarmEntry.getMinute();
        descr += " ring: " + alarmEntry.getRingType() + " - " + alarmEntry.getRingId();
        descr += " state: " + alarmEntry.isState();
        boolean[] repeats = alarmEntry.getRepeat();
        if (repeats != null) {
            String[] weekdays = new String[]{
                    "Sunday",
                    "Monday",
                    "Tuesday",
                    "Wednesday",
                    "Thursday",
                    "Friday",
                    "Saturday"
            };
            descr += " repeat: [";
            // Position 0 of the repeat array maps to Sunday, so the array may hold at most seven
            // entries. Minutes are not zero-padded, so 7:05 prints as "7:5".
            for (int j = 0; j < repeats.length; j++) {
                if (repeats[j])
                    descr += weekdays[j] + " ";
            }
            descr += "]";
        }
        return descr;
    }
}
