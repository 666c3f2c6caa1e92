/*
 * Runs as a started, unbound service that on creation schedules recurring work once per instance.
 * On API 21 and later it schedules a persisted JobScheduler job for MyJobService every 2700000 ms
 * (45 minutes); on older versions it sets a repeating wakeup alarm that broadcasts to
 * MyAlarmReceiver every 300000 ms (5 minutes). onStartCommand returns START_STICKY, so the system
 * recreates the service after killing it, and onDestroy sends a broadcast before the service goes
 * away.
 */
package com.britenia.beddi;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;

import com.britenia.utils.RLog;

public class BeddiService extends Service{
    private static final String TAG = BeddiService.class.getSimpleName();
    /**
     * The flag belongs to the instance, so a recreated service schedules again; because the job id
     * is fixed at 0, a new job replaces the earlier one.
     */
    private boolean isAddAliveAlarm;
    @Override
    @TargetApi(21)
    public void onCreate() {
        super.onCreate();
        RLog.d(TAG, "start BeddiService");
        if (!isAddAliveAlarm){
            addAliveAlarm();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means clients can only start the service, not bind to it.
        return null;
    }

    @Override
    public void onDestroy() {
        RLog.d(TAG, "destroy BeddiService");
        Intent intent = new Intent("com.britenia.beddi.destroy");
        // This action string is broadcast on every destroy, before the base class tears down.
        sendBroadcast(intent);
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        RLog.d(TAG, "onStartCommand(" + intent + ", " + flags + ", " + startId);
        return START_STICKY;
    }

    private void addAliveAlarm(){
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
                JobInfo.Builder builder = new JobInfo.Builder(0, new ComponentName(getApplication(), MyJobService.class));
                // 2700000 ms is 45 minutes.
                builder.setPeriodic(2700000);
                // 开机启动
                builder.setPersisted(true);
                JobScheduler jobScheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
                jobScheduler.schedule(builder.build());
            }else {
                Intent i = new Intent(this, MyAlarmReceiver.class);
                i.setAction("com.britenia.beddi.ALARM");
                PendingIntent sender = PendingIntent.getBroadcast(this, 0, i, 0);
                // The first alarm fires at the current elapsed time, so the first broadcast is
                // immediate.
                long firstime = SystemClock.elapsedRealtime();
                AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP wakes the device, and 1000*300 is 300000 ms, or 5
                // minutes.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, 1000*300,sender);
            }
           // Set only when scheduling did not throw, so a failed attempt is retried on the next
           // creation.
           isAddAliveAlarm = true;
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
    }
}
