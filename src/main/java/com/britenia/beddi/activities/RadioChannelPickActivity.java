/*
 * Scans radio stations over Bluetooth, lets the user preview them, and stores a ticked subset on
 * the device. initView starts a scan behind a progress dialog that the back key cannot dismiss.
 * When the first scan result arrives, a background thread deletes the device's stored frequencies,
 * and after the estimated delete time the list is shown and the first station is tuned. Ticks live
 * in the static multipleSelections list, index-aligned with the static channels list that the
 * adapter reads. goSave sends one add per ticked station, then waitAndFinish closes the screen
 * once the estimated send time has passed.
 */
package com.britenia.beddi.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.zenvaria.lib.bluetooth.entities.BluetoothDeviceRadioChannelEntity;
import com.zenvaria.lib.bluetooth.managers.BluetoothDeviceRadioManager;
import com.britenia.beddi.BeddiBluetoothDeviceRadioManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;

import java.util.ArrayList;
import java.util.List;

public class RadioChannelPickActivity extends MyActivity implements BluetoothDeviceRadioManager.OnBluetoothDeviceRadioScanFinishedListener{

    @Bind(R.id.title)
    TextView titleView;
    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.saveBtn)
    Button saveBtn;
    @Bind(R.id.tvNowPlaying)
    TextView tvNowPlaying;

    private RadioChannelPickAdapter adapter;

    public interface OnRadioChannelPickListener {
        void onRadioChannelPick();
    }
    /**
     * Static so the launcher can set it before the activity exists; each call to
     * openRadioChannelPickActivity overwrites it.
     */
    public static OnRadioChannelPickListener onRadioChannelPickListener;

    public static void openRadioChannelPickActivity(MyActivity activity, OnRadioChannelPickListener l) {
        onRadioChannelPickListener = l;
        activity.startActivity(new MyIntentWrapper(activity, RadioChannelPickActivity.class));
    }

    public RadioChannelPickActivity() {
        super(R.layout.activity_radio_channel_pick);
    }

    private ProgressDialog pd;
    private BeddiBluetoothDeviceRadioManager radioManager;
    /**
     * Cancel sets scanstopped and the first result sets scanreturned; together they let
     * onBluetoothDeviceRadioScanFinished act only once, and only if the user has not cancelled.
     */
    private boolean scanstopped;
    private boolean scanreturned;
    /**
     * Pause in milliseconds after each add or delete command; the thread sleeps and the UI delays
     * are both derived from it.
     */
    private int delayTime = 1000;
    /**
     * Wait used by Back and Cancel before finishing. It stays 0 until a scan result arrives.
     */
    private int waitingTime;

    @Override
    protected void initView() {
        radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        adapter = new RadioChannelPickAdapter(this);
        listView.setAdapter(adapter);
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the static channels list directly, the same list the adapter
                // shows. A channel of 98500 gives 98.5 in the now-playing text.
                int channel = channels.get(position).getChannel();
                double mhz = (double)channel / 1000;
                tvNowPlaying.setText(String.format(getString(R.string.now_playing_mhz), mhz));
                radioManager.setChannel(channel);
            }
        });
        // The listener is in place before scan() is called, so the result reaches this activity
        // however soon it arrives.
        radioManager.setOnBluetoothDeviceRadioScanFinishedListener(this);
        radioManager.scan();
        pd = new ProgressDialog(this);
        pd.setMessage(getString(R.string.scanning_wait));
        pd.setCancelable(false);
        pd.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Setting the flag makes any scan result that arrives after cancelling be ignored.
                scanstopped = true;
                radioManager.cancelScan();
                waitAndFinish(getString(R.string.leaving_dot_dot_dot), waitingTime);
            }
        });
        pd.show();
    }

    @Override
    public void onDestroy() {
        // Unregistering keeps later scan results from reaching a destroyed activity.
        radioManager.setOnBluetoothDeviceRadioScanFinishedListener(null);
        super.onDestroy();
    }

    @Override
    public void onBluetoothDeviceRadioScanFinished(List<BluetoothDeviceRadioChannelEntity> list) {
        if (!scanreturned && !scanstopped) {
            scanreturned = true;
            // Copies the result into the shared static list, then rebuilds the selections with one
            // false per channel so positions line up for the adapter.
            channels = new ArrayList<BluetoothDeviceRadioChannelEntity>(list);
            multipleSelections = new ArrayList<Boolean>();
            for (int i = 0; i < channels.size(); i++)
                multipleSelections.add(false);
            // With 5 channels this is 5 * 1000 + 1000 = 6000 ms.
            waitingTime = delayTime*channels.size() + 1000;
            // The returned value is the estimated delete time. With 3 stored frequencies it is
            // 3000, so the list appears after 4000 ms.
            int time = removeChannelsInBg();
            // Show the results once the stored frequencies have been cleared
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                @Override
                public void run() {
                    reloadUi();
                    listView.setVisibility(View.VISIBLE);
                    pd.dismiss();
                    // An empty result leaves the list empty and tunes nothing; otherwise the first
                    // station is tuned automatically.
                    if (!channels.isEmpty()) {
                        radioManager.setChannel(channels.get(0).getChannel());
                        int channel = channels.get(0).getChannel();
                        double mhz = (double)channel / 1000;
                        tvNowPlaying.setText(String.format(getString(R.string.now_playing_mhz), mhz));
                    }
                }
            }, time + 1000);
        }
    }

    /**
     * Sends one add command per ticked channel, pausing delayTime after each. It returns delayTime
     * times the ticked count.
     */
    private int saveSelectedChannelsInBg() {
        // The thread keeps these list references and matches each selection to a channel by its
        // position i.
        final ArrayList<BluetoothDeviceRadioChannelEntity> savedChannels = channels;
        final ArrayList<Boolean> savedSelections = multipleSelections;
        int c = 0;
        // The number of ticked entries sets the returned duration.
        for (Boolean b : savedSelections)
            if (b) c++;
        Thread t = new Thread() {
            @Override
            public void run() {
                int i = 0;
                for (Boolean b : savedSelections) {
                    if (b) {
                        // Frequencies are stored through the device manager, not the radio manager
                        // used for tuning.
                        GlobalManager.getInstance().getBluetoothDeviceManager().addBluetoothDeviceFrequency(savedChannels.get(i).getChannel());
                        try {
                            Thread.sleep(delayTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    i++;
                }
            }
        };
        t.start();
        // With 3 ticked channels this returns 3000 ms; goSave adds another 1000.
        return delayTime * c;
    }

    // Deletes the device's stored frequencies one at a time, pausing between commands
    private int removeChannelsInBg() {
        // The count is taken on the calling thread. The thread re-reads the list and copies the
        // channel numbers before it starts deleting.
        int c = radioManager.getList().size();
        Thread t = new Thread() {
            @Override
            public void run() {
                ArrayList<BluetoothDeviceRadioChannelEntity> radios = (ArrayList<BluetoothDeviceRadioChannelEntity>) radioManager.getList();
                // This local list shadows the static channels field and holds only channel
                // numbers.
                ArrayList<Integer> channels = new ArrayList<Integer>();
                for (BluetoothDeviceRadioChannelEntity radio : radios)
                    channels.add(radio.getChannel());
                for (Integer channel : channels) {
                    GlobalManager.getInstance().getBluetoothDeviceManager().deleteBluetoothDeviceFrequency(channel);
                    try {
                        Thread.sleep(delayTime);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        t.start();
        return delayTime * c;
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        // waitingTime is 0 before any scan result and delayTime per scanned channel plus 1000 ms
        // afterwards.
        waitAndFinish(getString(R.string.leaving_dot_dot_dot), waitingTime);
    }

    @OnClick(R.id.saveBtn)
    void goSave() {
        int time = saveSelectedChannelsInBg();
        // The saving dialog stays up for the estimated send time plus 1000 ms, then the activity
        // finishes.
        waitAndFinish(getString(R.string.saving_dot_dot_dot), time + 1000);
    }

    private void waitAndFinish(String msg, long time) {
        // This local dialog shadows the pd field; it is dismissed just before finish.
        final ProgressDialog pd = ProgressDialog.show(this, "", msg);
        // Posting to the main looper keeps dismiss and finish on the UI thread.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                pd.dismiss();
                finish();
            }
        }, time);

    }

    private void reloadUi() {
        // The refresh is skipped when isAvailable is false, and exceptions from it are printed
        // rather than rethrown.
        if (!isAvailable) { return; }
        try {
            adapter.notifyDataSetChanged();
            listView.invalidateViews();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static so the static adapter and the background threads share them; multipleSelections[i] is
     * the tick for channels[i].
     */
    public static ArrayList<BluetoothDeviceRadioChannelEntity> channels = new ArrayList<BluetoothDeviceRadioChannelEntity>();
    public static ArrayList<Boolean> multipleSelections = new ArrayList<Boolean>();

    /**
     * Reads the activity's static lists, so its row count follows channels.size().
     */
    public static class RadioChannelPickAdapter extends BaseAdapter {

        private BeddiBluetoothDeviceRadioManager radioManager;
        private RadioChannelPickActivity activity;

        public RadioChannelPickAdapter(RadioChannelPickActivity activity) {
            this.activity = activity;
            radioManager = GlobalManager.getInstance().getBluetoothDeviceRadioManager();
        }

        @Override
        public int getCount() {
            return channels.size();
        }

        @Override
        public Object getItem(int position) {
            return channels.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, matching the index used into channels.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // The checkbox listener is attached once per inflated row. A recycled row keeps that
            // listener, so the row's position is read from the checkbox tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.item_radio_channel_pick, null);
                holder = new ViewHolder();
                holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
                holder.chkTick = (CheckBox) convertView.findViewById(R.id.chkTick);
                holder.chkTick.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int pos = (Integer) ((CheckBox) buttonView).getTag();
                        multipleSelections.set(pos, isChecked);
                    }
                });
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The tag is set before setChecked, so the listener fired by setChecked writes to this
            // row's position and not to the position the row held before.
            holder.chkTick.setTag(position);
            holder.chkTick.setChecked(multipleSelections.get(position));

            BluetoothDeviceRadioChannelEntity entity = (BluetoothDeviceRadioChannelEntity) getItem(position);
            int channel = entity.getChannel();
            double mhz = (double)channel / 1000;
            // %.1f keeps one decimal: 98500 becomes "98.5 MHz", followed by the stations string.
            holder.tvName.setText(String.format("%.1f MHz", mhz) + " " + activity.getString(R.string.stations));
            return convertView;
        }

        /**
         * Holds a row's views so a recycled row skips findViewById.
         */
        public static class ViewHolder {
            public TextView tvName;
            public CheckBox chkTick;
        }
    }

}
