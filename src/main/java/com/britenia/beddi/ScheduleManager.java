/*
 * Lazily builds a shared pool of ten scheduler threads and offers delayed and fixed-rate
 * scheduling on it, plus a helper that posts work to the application handler. Every method that
 * touches the pool is synchronized. release() shuts the pool down, and the next schedule call
 * creates a fresh one.
 */
package com.britenia.beddi;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduleManager {

    private static final String TAG = ScheduleManager.class.getSimpleName();
    private static ScheduleManager instance;

    public static synchronized ScheduleManager getInstance() {
        if (instance == null) {
            instance = new ScheduleManager();
        }
        return instance;
    }

    private ScheduledExecutorService scheduledExecutorService;

    private ScheduleManager() {}

    public synchronized void release() {
        if(scheduledExecutorService != null) {
            // shutdownNow cancels pending tasks, such as ResourceEventManager timeouts, which then
            // never fire.
            scheduledExecutorService.shutdownNow();
            scheduledExecutorService = null;
        }
    }

    private synchronized void initExecutorService() {
        if (scheduledExecutorService == null) {
            scheduledExecutorService = Executors.newScheduledThreadPool(10);
        }
    }

    public synchronized ScheduledFuture<?> schedule(final Runnable cmd, long delay, final TimeUnit unit) {
        initExecutorService();
        return scheduledExecutorService.schedule(cmd, delay, unit);
    }
    public synchronized ScheduledFuture<?> scheduleAtFixedRate(final Runnable cmd, long delay, long period, final TimeUnit unit) {
        initExecutorService();
        return scheduledExecutorService.scheduleAtFixedRate(cmd, delay, period, unit);
    }
    public synchronized ScheduledFuture<?> scheduleAtFixedRateInMainThread(final Runnable cmd, long delay, long period, final TimeUnit unit) {
        initExecutorService();
        return scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                // Each tick only posts cmd to the handler, so the pool thread is freed at once and
                // the command runs on the handler's thread.
                runInMainThread(cmd, 0.0);
            }
        }, delay, period, unit);
    }

    public void runInMainThread(final Runnable cmd, double delay) {
        if (cmd != null) {
            // delay is in seconds: 1.5 posts after 1500 ms, and zero or a negative value posts
            // with no delay.
            if (delay <= 0) {
                BeddiApplication.getApplication().getHandler().post(cmd);
            } else {
                BeddiApplication.getApplication().getHandler().postDelayed(cmd, (long) (1000 * delay));
            }
        }
    }
}
