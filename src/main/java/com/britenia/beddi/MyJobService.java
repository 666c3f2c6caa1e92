package com.britenia.beddi;

import android.annotation.TargetApi;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

import com.britenia.utils.RLog;

/**
 * The keep-alive job BeddiService schedules every 45 minutes: it starts BeddiService again should
 * the system have stopped it.
 */
@TargetApi(21)
public class MyJobService extends JobService {
    private static final String TAG = MyJobService.class.getSimpleName();

    @Override
    public boolean onStartJob(JobParameters params) {
        RLog.d(TAG, "onStartJob");
        try {
            startService(new Intent(this, BeddiService.class));
        } catch (Exception e) {
            RLog.e(TAG, e);
        }
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
