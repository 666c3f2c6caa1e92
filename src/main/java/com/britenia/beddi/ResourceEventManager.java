/*
 * Holds back callbacks until named resources become ready. requireResource answers at once while a
 * resource's ready time is still in the future. Otherwise it queues the callback, schedules a
 * timeout on ScheduleManager and runs any generator registered for that name. setResourceReady
 * stamps an expiry and releases all queued callbacks with success. Each callback is wrapped so
 * that it fires at most once, as success or timeout, and both outcomes are posted to the
 * application handler.
 */
package com.britenia.beddi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

public class ResourceEventManager {

    public static final String LOCATION = "location";
    public static final String WEATHER = "widgets/weather";
    public static final String FORECAST = "widgets/forecast";
    public static final String UBER = "uber";
    public static final String SPOTIFY = "spotify";
    public static final String SPOTIFY_PLAYER = "spotifyplayer";

    private static final String TAG = ResourceEventManager.class.getSimpleName();
    private static final int DEFAULT_TIMEOUT = 60 * 30; //30min
    private static ResourceEventManager instance;
    /**
     * Maps a resource name to the epoch millisecond until which it counts as ready.
     */
    private Map<String, Long> resourceStatus = new HashMap<String, Long>();
    private Map<String, List<CallbackWrapper>> resourceListeners = new HashMap<String, List<CallbackWrapper>>();
    /**
     * A generator runs on every requireResource call that finds its resource not ready, so it can
     * run repeatedly while the resource is pending.
     */
    private Map<String, Runnable> resourceGenerators = new HashMap<String, Runnable>();

    public static synchronized ResourceEventManager getInstance() {
        if (instance == null) {
            instance = new ResourceEventManager();
        }
        return instance;
    }

    private ResourceEventManager() {
    }

    public void registerResourceGenerator(String resource, Runnable generator) {
        synchronized (this) {
            resourceGenerators.put(resource, generator);
        }
    }

    public void requireResource(String resource, Callback cb) {
        requireResource(resource, DEFAULT_TIMEOUT, cb);
    }

    public void requireResource(String resource, int timeoutInSecond, Callback cb) {
        synchronized (this) {
            CallbackWrapper wrapper = new CallbackWrapper(cb);
            // Ready means an expiry strictly later than now.
            if (resourceStatus.containsKey(resource) && resourceStatus.get(resource) > System.currentTimeMillis()) {
                wrapper.runSuccess();
            } else {
                //schedule at timeout :
                List<CallbackWrapper> list = resourceListeners.get(resource);
                if (list == null) {
                    list = new CopyOnWriteArrayList<CallbackWrapper>();
                    resourceListeners.put(resource, list);
                }
                // Drops wrappers that already fired, so the list does not keep dead entries; the
                // copy-on-write list allows removal during this iteration.
                for (CallbackWrapper w : list) {
                    if (w.isDone()) {
                        list.remove(w);
                    }
                }
                list.add(wrapper);
                // The wrapper itself is the timeout task. If success fires first, runTimeout later
                // finds the callback null and does nothing.
                ScheduleManager.getInstance().schedule(wrapper, timeoutInSecond, TimeUnit.SECONDS);

                if (resourceGenerators.get(resource) != null) {
                    resourceGenerators.get(resource).run();
                }
            }
        }
    }

    public void setResourceReady(String resource) {
        // 60 * 24 * 365 minutes, which is one year.
        setResourceReady(resource, 60 * 24 * 365);
    }

    public void setResourceReady(String resource, int expiredInMinute) {
        synchronized (this) {
            // Example: expiredInMinute 10 gives now + 600000 ms.
            resourceStatus.put(resource, System.currentTimeMillis() + expiredInMinute * 1000L * 60);

            List<CallbackWrapper> list = resourceListeners.get(resource);
            if (list != null) {
                // Wrappers that already timed out are skipped by the null check in runSuccess.
                for (CallbackWrapper w : list) {
                    w.runSuccess();
                }
                list.clear();
            }
        }
    }

    public void disableResource(String resource) {
        synchronized (this) {
            // Only the ready stamp is removed; queued callbacks stay pending until the resource is
            // ready again or they time out.
            resourceStatus.remove(resource);
        }
    }

    private class CallbackWrapper implements Runnable {
        Callback callback;
        CallbackWrapper(Callback callback) {
            this.callback = callback;
        }

        /**
         * Synchronized with runTimeout so that only one of them delivers; each clears the callback
         * after posting it.
         */
        synchronized void runSuccess() {
            if (callback != null) {
                _runSuccess(callback);
            }
            callback = null;
        }
        synchronized void runTimeout() {
            if (callback != null) {
                _runTimeout(callback);
            }
            callback = null;
        }
        synchronized boolean isDone() {
            return callback == null;
        }
        private void _runSuccess(final Callback cb) {
            BeddiApplication.getApplication().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    cb.onSuccess();
                }
            });
        }
        private void _runTimeout(final Callback cb) {
            BeddiApplication.getApplication().getHandler().post(new Runnable() {
                @Override
                public void run() {
                    cb.onTimeout();
                }
            });
        }

        @Override
        public void run() {
            runTimeout();
        }
    }

    public interface Callback {
        void onSuccess();
        void onTimeout();
    }
}
