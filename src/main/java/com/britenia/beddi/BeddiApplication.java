/*
 * Starts the app process: it sets up crash reporting, starts BeddiService, creates a shared Volley
 * request queue and forces GlobalManager to be built. Crashes passed to onAppCrashed are sent to
 * GlobalManager as stack traces, at most one per minute.
 */
package com.britenia.beddi;

import android.content.Intent;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.crashlytics.android.Crashlytics;
import com.britenia.utils.RLog;
import com.britenia.utils.WittiApplication;

import io.fabric.sdk.android.Fabric;

import org.acra.ReportingInteractionMode;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(
        mailTo = "crash-reports@vendor.example",
        mode = ReportingInteractionMode.TOAST,
        resToastText = R.string.crash_toast_text
)
public class BeddiApplication extends WittiApplication {
    /**
     * This stays null until onCreate runs, so getRequestQueue callers depend on the Application
     * having been created.
     */
    private static RequestQueue requestQueue;
    private static final String TAG = BeddiApplication.class.getSimpleName();

    @Override
    public String getName() {
        return "Beddi";
    }

    public String getSPName() {
        return "Beddi";
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics());
        startService(new Intent(this, BeddiService.class));
        requestQueue = Volley.newRequestQueue(this);
        // The call is made only to construct the GlobalManager singleton at startup; its result is
        // not used.
        GlobalManager.getInstance();
    }

    public static RequestQueue getRequestQueue() {
        return requestQueue;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Example: a crash 30 seconds after the stored time is dropped. The time is stored before
     * reporting, so a crash during the report is also throttled.
     */
    @Override
    public void onAppCrashed(Throwable ex) {
        try {
            long lastTime = SettingManager.getInstance().getLastCrashedTime();
            // Report at most one crash per minute
            if (System.currentTimeMillis() - lastTime < 60 * 1000) return;
            SettingManager.getInstance().setLastCrashedTime(System.currentTimeMillis());
            GlobalManager.getInstance().reportCrashedLog(RLog.getStackTrace(ex));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
