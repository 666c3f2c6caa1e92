/*
 * Stand-in for the Actions ibluz SDK (not served by any registry): the alarm entries stored on the
 * device. Each call goes to the device at once; the stored list is read back through the alarm
 * controller (BluzManager field c).
 */
package com.actions.ibluz.manager;

public interface IAlarmManager {

    /**
     * Stores the entry under its index, replacing any entry there.
     */
    void set(BluzManagerData.AlarmEntry entry);

    void remove(BluzManagerData.AlarmEntry entry);

    /**
     * Stops a ringing alarm.
     */
    void off();

    /**
     * Stops a ringing alarm and lets it ring again after the snooze time.
     */
    void snooze();
}
