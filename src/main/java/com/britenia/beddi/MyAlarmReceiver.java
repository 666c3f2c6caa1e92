package com.britenia.beddi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britenia.utils.RLog;

/**
 * The keep-alive broadcast BeddiService repeats every 5 minutes before Android 5: it starts
 * BeddiService again should the system have stopped it.
 */
public class MyAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = MyAlarmReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent) {
        RLog.d(TAG, "onReceive: %s", intent.getAction());
        context.startService(new Intent(context, BeddiService.class));
    }
}
