/*
 * Starts BeddiService each time it receives a broadcast; the intent's action is never checked.
 */
package com.britenia.beddi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.britenia.utils.RLog;

public class BeddiBootBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = BeddiBootBroadcastReceiver.class.getSimpleName();
    @Override
    public void onReceive(Context context, Intent intent) {
        RLog.d(TAG, "onReceive");
        Intent it = new Intent(context, BeddiService.class);
        context.startService(it);
    }
}
