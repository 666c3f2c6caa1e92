/*
 * Stand-in for an internal type of the Actions ibluz SDK (not served by any registry), under the
 * name the project's BeddiBluzManager reaches by reflection (BluzManager field c): the alarm
 * controller. a(callback) asks the device for its stored alarms; the answer arrives through the
 * handler o, which hands the list to the oldest waiting callback on the main thread.
 */
package b;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.actions.ibluz.factory.IBluzIO;
import com.actions.ibluz.manager.BluzLink;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class a_2 {

    private final IBluzIO io;

    private final LinkedList<b_2.i> callbacks = new LinkedList<b_2.i>();

    /**
     * Read at each use: the app may put a wrapper in its place.
     */
    private Handler o = new AlarmListHandler();

    public a_2(IBluzIO io) {
        this.io = io;
    }

    public void a(b_2.i callback) {
        synchronized (callbacks) {
            callbacks.add(callback);
        }
        try {
            io.write(BluzLink.packet(BluzLink.ALARM_LIST, new byte[0]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on the reader thread with an ALARM_LIST_ANSWER payload.
     */
    public void post(byte[] payload) {
        Message.obtain(o, BluzLink.ALARM_LIST_ANSWER, payload).sendToTarget();
    }

    private class AlarmListHandler extends Handler {
        AlarmListHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            b_2.i callback;
            synchronized (callbacks) {
                callback = callbacks.poll();
            }
            if (callback == null) {
                return;
            }
            List<b_2.a_2> list = new ArrayList<b_2.a_2>();
            try {
                DataInputStream in = new DataInputStream(new java.io.ByteArrayInputStream((byte[]) msg.obj));
                int count = in.readUnsignedByte();
                for (int n = 0; n < count; n++) {
                    b_2.a_2 alarm = new b_2.a_2();
                    alarm.b_4 = in.readUnsignedByte();
                    alarm.d = in.readUnsignedByte();
                    alarm.f_2 = in.readUnsignedByte();
                    alarm.g = in.readUnsignedByte();
                    alarm.e = in.readUnsignedByte();
                    alarm.i = in.readUnsignedByte();
                    alarm.j = in.readUnsignedByte();
                    byte[] title = new byte[in.readUnsignedByte()];
                    in.readFully(title);
                    alarm.a = new byte[title.length + 1];
                    System.arraycopy(title, 0, alarm.a, 0, title.length);
                    list.add(alarm);
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            callback.a(list);
        }
    }
}
