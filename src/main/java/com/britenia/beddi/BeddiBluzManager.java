/*
 * Extends the library's device manager to run a periodic status command, keep its message handlers
 * from throwing, and fetch and filter the device's alarm list. The constructor uses reflection to
 * replace library-private fields: one runnable with a logging no-op and two handlers with
 * exception-catching wrappers, then starts the status task. The status task runs at a fixed rate
 * on the main thread, every 600 ms in the foreground and every 300000 ms otherwise;
 * onForegroundStatusUpdate reschedules it when that state flips, and release stops it.
 * retrieveAlarmList asks the library's controller for raw alarm records, converts and range-checks
 * each one, refills one shared list and hands that list to every registered listener.
 */
package com.britenia.beddi;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceAlarmEntity;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class BeddiBluzManager extends BluzManager{
    private static final String TAG = BeddiBluzManager.class.getSimpleName();

    private BeddiBluzDevice bluzDevice;
    /**
     * A copy-on-write list lets the alarm callback iterate listeners while another thread adds or
     * clears them.
     */
    private List<BeddiBluzManagerListener> listeners = new CopyOnWriteArrayList();
    private b.a_2 alarmController;
    /**
     * One list for the manager's lifetime: it is cleared and refilled on each retrieval, and
     * getCurrentAlarmList and listeners receive this same object, so holders see later changes.
     */
    private List<BluetoothDeviceAlarmEntity> alarmEntities = new ArrayList<>();
    /**
     * isForeground is the last reported state; isForegroundTask is the state the running task was
     * scheduled for, and startStatusCmdTask reschedules when they differ.
     */
    private boolean isForeground, isForegroundTask;
    private ScheduledFuture statusCmdTask;

    public BeddiBluzManager(Context context, IBluzDevice device, BluzManagerData.OnManagerReadyListener readyListener) {
        super(context, device, readyListener);
        try {
            // A device of another class makes this cast throw; the catch below then skips every
            // later step, including starting the status task.
            bluzDevice = (BeddiBluzDevice) device;

            // Replace the library's internal runnable with a no-op that only logs
            Field anField = BluzManager.class.getDeclaredField("an");
            anField.setAccessible(true);
            anField.get(this);
            anField.set(this, new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "---- an -----");
                }
            });

            // Wrap the library's handlers so that malformed messages don't crash the app
            Field amField = BluzManager.class.getDeclaredField("am");
            amField.setAccessible(true);
            Handler am = (Handler) amField.get(this);
            amField.set(this, new BeddiHandler(am));

            Field cField = BluzManager.class.getDeclaredField("c");
            cField.setAccessible(true);
            Object bluzController = cField.get(this);
            Field coField = bluzController.getClass().getDeclaredField("o");
            coField.setAccessible(true);
            Handler controllerHandler = (Handler) coField.get(bluzController);
            coField.set(bluzController, new BeddiHandler(controllerHandler));

            // On first call statusCmdTask is null and isForeground is false, so the task starts at
            // the 300000 ms background rate.
            startStatusCmdTask();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Delegates to the handler it wraps and turns exceptions into log entries that include the
     * message's payload bytes.
     */
    private class BeddiHandler extends Handler{
        private Handler orHandler;
        BeddiHandler(Handler handler){
            orHandler = handler;
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                orHandler.handleMessage(msg);
            }catch (Exception e){
                RLog.e(TAG, e);
                logErrorMsg(msg);
            }
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // The base dispatch runs either the message's callback or handleMessage, so
                // exceptions from both paths are caught here.
                super.dispatchMessage(msg);
            }catch (Exception e){
                RLog.e(TAG, e);
                logErrorMsg(msg);
            }
        }

        private void logErrorMsg(Message msg) {
            try {
                // A payload that is not a byte array fails this cast; the Throwable catch swallows
                // that, so logging can never throw.
                byte[] buffer = (byte[])msg.obj;
                RLog.d(TAG, "Wrong Message: %s  -   %s", msg.what, Utils.bytesToString(buffer));
            } catch (Throwable e) {
                //ignore
            }
        }
    }

    @Override
    public void release(){
        super.release();
        listeners.clear();
        // Cancelling here stops further status commands after the library manager is released.
        stopStatusCmdTask();
    }

    public void addBeddiBluzManagerListener(BeddiBluzManagerListener listener){
        // Duplicate registrations are ignored, so each listener is called once per alarm
        // retrieval.
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public List<BluetoothDeviceAlarmEntity> getCurrentAlarmList(){
        return alarmEntities;
    }

    public void onForegroundStatusUpdate(boolean isForeground){
        boolean old = this.isForeground;
        this.isForeground = isForeground;
        // Only a change of state reschedules; repeated reports of the same state leave the running
        // task alone.
        if (old!=isForeground){
            startStatusCmdTask();
        }
    }

    private void startStatusCmdTask(){
        // Example: the task runs at the background rate and the app comes to the foreground;
        // isForeground is now true but isForegroundTask is false, so the task is cancelled and
        // rescheduled at 600 ms.
        if (statusCmdTask==null || isForegroundTask!=isForeground){
            RLog.d(TAG, "startStatusCmdTask");
            stopStatusCmdTask();
            isForegroundTask = isForeground;
            long l = isForeground ? 600 : 300000;
            // An initial delay of 0 sends the first status command right away.
            statusCmdTask = ScheduleManager.getInstance().scheduleAtFixedRateInMainThread(statusCmdRunnable, 0, l, TimeUnit.MILLISECONDS);
        }
    }

    private void stopStatusCmdTask(){
        if (statusCmdTask!=null){
            // Passing true allows a run in progress to be interrupted.
            statusCmdTask.cancel(true);
            statusCmdTask = null;
        }
    }

    private Runnable statusCmdRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // Sends nothing without a device or connection; the catch keeps exceptions from
                // leaving the scheduled run.
                if (bluzDevice !=null && GlobalManager.getInstance().isConnected()){
                    bluzDevice.sendStatusCommand();
                }
            }catch (Exception e){
                RLog.e(TAG, e);
            }
        }
    };

    public void retrieveAlarmList() {
        try {
            // The controller is looked up by reflection once and cached for later calls.
            if (alarmController == null){
                Field cField = BluzManager.class.getDeclaredField("c");
                cField.setAccessible(true);
                alarmController = (b.a_2)cField.get(this);
            }
            alarmController.a(new b.b_2.i() {
                @Override
                public void a(List<b.b_2.a_2> list) {
                    // Cleared before the null check, so a null result leaves the list empty and
                    // listeners are still called with it.
                    alarmEntities.clear();
                    if (list!=null){
                        RLog.d(TAG, "raw alarms: %s", list.size());
                        List<BluzManagerData.AlarmEntry> alist = new ArrayList<>();
                        for (b.b_2.a_2 alarmInfo : list){
                            BluzManagerData.AlarmEntry alarm = createAlarmEntry(alarmInfo);
                            // skip alarm records with out-of-range values

                            if (alarm.minute<60
                                    && alarm.index>0 && alarm.index<=4
                                    && alarm.ringType>0 && alarm.ringType<=102
                                    && alarm.ringId<100 ){
                                // Reached only for minute up to 59, index 1 to 4, ringType 1 to
                                // 102 and ringId below 100; hour and title are not checked, so a
                                // record with index 0 or minute 60 is dropped.
                                alist.add(alarm);
                            }
                        }
                        alarmEntities.addAll(BluetoothDeviceAlarmEntity.from(alist));
                    }
                    for (BeddiBluzManagerListener listener : listeners){
                        // Each listener gets the shared list itself, not a copy.
                        listener.onGetAlarmList(alarmEntities);
                    }
                }
            });
        }catch (Exception e){
            // A reflection or cast failure is only printed, and no listener is called.
            e.printStackTrace();
        }
    }

    private BluzManagerData.AlarmEntry createAlarmEntry(b.b_2.a_2 info){
        BluzManagerData.AlarmEntry entry = new BluzManagerData.AlarmEntry();
        entry.title = alarmTitle(info.a, "UTF-8");
        entry.index = info.b_4;
        // Any nonzero value counts as enabled.
        entry.state = info.d !=0;
        entry.hour = info.f_2;
        entry.minute = info.g;
        for (int i=0; i<entry.repeat.length; i++){
            // Bit i of the mask sets repeat slot i; for example a mask of 5 sets slots 0 and 2.
            entry.repeat[i] = (info.e&(1<<i))!=0;
        }
        entry.ringId = info.j;
        entry.ringType = info.i;
        return entry;
    }

    /**
     * 获取闹钟标题
     * @param src zero-terminated title bytes
     * @param charSet charset of the title bytes
     */
    private static String alarmTitle(byte[] src, String charSet){
        // count ends as the byte length before the terminator, or the whole array length when none
        // is found; for bytes 0x41 0x42 0x00 it becomes 2.
        int count = 0;
        int size = src.length;
        if (charSet.startsWith("UTF-16")) // two zero bytes terminate the title
        {
            // Steps in pairs, so only a zero pair at an even offset ends the title; with 5 bytes
            // and no zeros count stops at 4 and the odd last byte is left out.
            while ((count + 1) < size)
            {
                if (src[count] == 0 && src[count + 1] == 0)
                    break;
                count += 2;
            }
        }
        else
        {
            while (count < size)
            {
                if (src[count] == 0)
                    break;
                count++;
            }
        }
        // Stays null if the charset is not supported; the only caller passes UTF-8.
        String s=null;
        try{
            s = new String(src, 0, count, charSet);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Receives the shared alarm list after each retrieval, including an empty list when the device
     * returns none.
     */
    public interface BeddiBluzManagerListener{
        void onGetAlarmList(List<BluetoothDeviceAlarmEntity> alarmEntities);
    }
}
