/*
 * Stand-in for the Belkin WeMo local SDK (proprietary, not served by any registry). WeMo sockets
 * are machines on the LAN that this stand-in cannot reach: it lists the devices it holds (added
 * with addDevice, shared by every context in the process) and keeps their on/off state.
 * Listeners hear "refresh" when a refresh of the list is done, "add" when a device is added and
 * "set_state" when a state was set; always from a background thread, as on a LAN.
 */
package com.belkin.wemo.localsdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class WeMoSDKContext {

    public interface NotificationListener {
        void onNotify(String event, String udn);
    }

    public static final String REFRESH_LIST = "refresh";
    public static final String ADD_DEVICE = "add";
    public static final String SET_STATE = "set_state";

    private static final Map<String, WeMoDevice> devices = new LinkedHashMap<String, WeMoDevice>();
    private static final Set<WeMoSDKContext> contexts = Collections.newSetFromMap(new WeakHashMap<WeMoSDKContext, Boolean>());
    private static final ExecutorService notifier = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "WeMo notifications");
            thread.setDaemon(true);
            return thread;
        }
    });

    private final List<NotificationListener> listeners = new CopyOnWriteArrayList<NotificationListener>();

    public WeMoSDKContext(Context context) {
        synchronized (contexts) {
            contexts.add(this);
        }
    }

    public void addNotificationListener(NotificationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeNotificationListener(NotificationListener listener) {
        listeners.remove(listener);
    }

    /** Leaves the LAN: this context hears no more events. */
    public void stop() {
        synchronized (contexts) {
            contexts.remove(this);
        }
    }

    /** Puts a device on the stand-in's LAN (or replaces the one with the same UDN). */
    public static void addDevice(WeMoDevice device) {
        synchronized (devices) {
            devices.put(device.getUDN(), device);
        }
        notifyContexts(ADD_DEVICE, device.getUDN());
    }

    public ArrayList<String> getListOfWeMoDevicesOnLAN() {
        synchronized (devices) {
            return new ArrayList<String>(devices.keySet());
        }
    }

    /** Null for an unknown (or null) UDN. */
    public WeMoDevice getWeMoDeviceByUDN(String udn) {
        synchronized (devices) {
            return udn == null ? null : devices.get(udn);
        }
    }

    /** Finishes at once: the list is the held devices. Listeners hear "refresh" with the first UDN (null when none). */
    public void refreshListOfWeMoDevicesOnLAN() {
        List<String> udns = getListOfWeMoDevicesOnLAN();
        final String udn = udns.isEmpty() ? null : udns.get(0);
        notifier.execute(new Runnable() {
            @Override
            public void run() {
                for (NotificationListener listener : listeners) {
                    listener.onNotify(REFRESH_LIST, udn);
                }
            }
        });
    }

    /**
     * Sets the on/off state ("1" or "0", the first '|' field) of an available device; other fields
     * of its state stay. Returns false for an unknown or unavailable device.
     */
    public boolean setDeviceState(String newState, String udn) {
        WeMoDevice device = getWeMoDeviceByUDN(udn);
        if (device == null || !device.isAvailable()) {
            return false;
        }
        synchronized (devices) {
            String old = device.getState();
            int bar = old == null ? -1 : old.indexOf('|');
            device.setState(bar < 0 ? newState : newState + old.substring(bar));
        }
        notifyContexts(SET_STATE, udn);
        return true;
    }

    private static void notifyContexts(final String event, final String udn) {
        List<WeMoSDKContext> targets;
        synchronized (contexts) {
            targets = new ArrayList<WeMoSDKContext>(contexts);
        }
        for (final WeMoSDKContext context : targets) {
            notifier.execute(new Runnable() {
                @Override
                public void run() {
                    for (NotificationListener listener : context.listeners) {
                        listener.onNotify(event, udn);
                    }
                }
            });
        }
    }
}
