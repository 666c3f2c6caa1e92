/*
 * Lets the user choose WeMo devices found on the local network, plus a toggle, on or off action,
 * for the IOT key and action pair held in WindowAttachedData, and stores that choice. initView
 * creates the SDK context and registers this activity as its listener. onStart shows the progress
 * bar and asks the SDK to rescan. Each "refresh" notification rebuilds the device name and UDN
 * lists and calls showwemolist, which binds the list and restores the saved selection. Row clicks
 * edit the pending selection, and saveSetting persists it and closes with RESULT_OK.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.OnClick;

import com.belkin.wemo.localsdk.WeMoDevice;
import com.belkin.wemo.localsdk.WeMoSDKContext;
import com.britenia.beddi.BeddiApplication;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.utils.RLog;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

public class IOTWemoDetailActivity extends MyActivity implements WeMoSDKContext.NotificationListener, RadioGroup.OnCheckedChangeListener {
    private WeMoSDKContext mWeMoSDKContext = null;
    /**
     * wemolist and wemoudnlist are parallel: index i holds the friendly name and UDN of the same
     * available device. savewemolist and savewemoudnlist are paired the same way for the selected
     * devices.
     */
    private ArrayList<WeMoDevice> wemodeviceslist;
    private ListView mListView;
    private View mProgressBar;
    private ArrayList<String> wemolist;
    private ArrayList<String> savewemolist;
    private ArrayList<String> wemoudnlist;
    private ArrayList<String> savewemoudnlist;
    /**
     * Read in showwemolist and used afterwards to build every storage key. For example, key 3 and
     * action 1 give "WemoSaveList_3_A1".
     */
    private int curIOTKey;
    private int curIOTAction;
    private ArrayAdapter<String> listAdapter;
    SegmentedGroup actionsegment;
    private RadioButton togglebtn,onbtn,offbtn;
    /**
     * Action code: 0 is toggle, 1 is on, 2 is off. The same codes are read back in showwemolist
     * and written in saveSetting.
     */
    private int Action;

    public IOTWemoDetailActivity() {
        super(R.layout.activity_iotwemodetail);
    }
    @Override
    protected void initView() {
        super.initView();
        mListView = (ListView)this.findViewById(R.id.wemoslist);
        // Multiple choice mode lets setItemChecked mark several saved devices at once.
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setItemsCanFocus(false);
        mProgressBar = findViewById(R.id.progress_bar);

        mWeMoSDKContext = new WeMoSDKContext(getApplicationContext());
        // The listener is registered before any refresh is requested, so the first scan result
        // reaches onNotify.
        mWeMoSDKContext.addNotificationListener(this);

        actionsegment = (SegmentedGroup)this.findViewById(R.id.wemoactionsegment);
        actionsegment.setOnCheckedChangeListener(this);

        togglebtn = (RadioButton)findViewById(R.id.wemotogglebtn);
        onbtn = (RadioButton)findViewById(R.id.wemoonbtn);
        offbtn = (RadioButton)findViewById(R.id.wemooffbtn);
        // The segment's listener is already set, so this also sets Action to 0 as the default.
        togglebtn.setChecked(true);

        wemolist = new ArrayList<String>();
        savewemolist = new ArrayList<String>();
        wemoudnlist = new ArrayList<String>();
        savewemoudnlist = new ArrayList<String>();
        wemodeviceslist = new ArrayList<WeMoDevice>();
    }

    @Override
    protected void onStart() {
        // The progress bar stays visible until onNotify handles a "refresh" event.
        refresh();
        super.onStart();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWeMoSDKContext.removeNotificationListener(this);
        // The listener is removed before the SDK is stopped, so no further callbacks reach this
        // finished activity.
        mWeMoSDKContext.stop();
        super.onDestroy();
    }

    private void showwemolist() {
        // The adapter is rebuilt on every refresh and reads wemolist directly, so that list must
        // only change on the UI thread.
        listAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, wemolist);
        mListView.setAdapter(listAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click toggles membership by friendly name. The first equal entry is removed
                // together with the UDN at the same position in the save lists.
                if (savewemolist.contains(wemolist.get(position))) {
                    int index = savewemolist.indexOf(wemolist.get(position));
                    savewemolist.remove(index);
                    savewemoudnlist.remove(index);
                    RLog.d("Remove", wemolist.get(position));
                    RLog.d("Remove udn", wemoudnlist.get(position));
                    RLog.d("SIZE", String.valueOf(savewemolist.size()));
                } else {
                    savewemolist.add(wemolist.get(position));
                    savewemoudnlist.add(wemoudnlist.get(position));
                    RLog.d("ADD", wemolist.get(position));
                    RLog.d("ADD udn", wemoudnlist.get(position));
                    RLog.d("SIZE", String.valueOf(savewemolist.size()));
                }
            }
        });




        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();

        SettingManager.getInstance();
        // Replaces the pending selection with the stored one. Unsaved clicks are lost whenever
        // another refresh notification arrives.
        savewemolist = (ArrayList<String>) SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "WemoSaveList_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));

        SettingManager.getInstance();
        savewemoudnlist = (ArrayList<String>) SettingManager.getHuelightarray(BeddiApplication.getApplication().getApplicationContext(), "WemoSaveUdnList_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));

            // Rows are matched by friendly name, so two devices sharing a name are both checked if
            // that name was saved.
            for(int j=0;j<wemolist.size();j++) {
                if(savewemolist.contains(wemolist.get(j)))
                {
                    mListView.setItemChecked(j, true);
                }
            }
        // Checking a button fires onCheckedChanged, which keeps Action in step. Stored values
        // other than 0 to 2 leave the current button checked.
        Action = SettingManager.getInstance().getHueAction(BeddiApplication.getApplication().getApplicationContext(),"WemoAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        if(Action == 0)
        {
            togglebtn.setChecked(true);
        }
        else if(Action == 1)
        {
            onbtn.setChecked(true);
        }
        else if(Action == 2)
        {
            offbtn.setChecked(true);
        }
    }


    @Override
    public void onNotify(final String event, final String udn) {
        // The callback's work is posted to the UI thread because it mutates the adapter's backing
        // lists and touches views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WeMoDevice wemoDevice = mWeMoSDKContext.getWeMoDeviceByUDN(udn);
                if( event.equals("refresh") ){
                    ArrayList<String> udns = mWeMoSDKContext.getListOfWeMoDevicesOnLAN();
                    // All three lists are cleared and refilled together. Only non-null, available
                    // devices are added, which keeps the name and UDN indexes aligned.
                    wemolist.clear();
                    wemoudnlist.clear();
                    wemodeviceslist.clear();
                    ArrayList<WeMoDevice> wemoDevices = new ArrayList<WeMoDevice>();
                    for(String udn: udns){
                        WeMoDevice listDevice = mWeMoSDKContext.getWeMoDeviceByUDN( udn );
                        if( listDevice != null && listDevice.isAvailable() ){
                            wemoDevices.add( listDevice );
                            String Wemostate;
                            wemolist.add(listDevice.getFriendlyName());
                            wemoudnlist.add(listDevice.getUDN());
                            String Devicetype = listDevice.getType();
                            Wemostate = listDevice.getState();
                            // state is a '|'-separated string; the first field is the on/off state
                            String[] values = Wemostate.split("\\|");
                            String devicestate = values[0];

                            wemodeviceslist.add(listDevice);
                        }
                    }
                    // Rebinding here also re-applies the saved selection to the new device order.
                    showwemolist();
                    mProgressBar.setVisibility(View.GONE);
                }
                else{
                    // Add and remove events, and events for UDNs the SDK cannot resolve, are
                    // ignored. Only a full "refresh" changes the list.
                    if( wemoDevice == null || event.equals("add") || event.equals("remove") ) {
                        return;
                    }
                    if( event.equals("change_state") || event.equals("set_state") ){
                        for (int i = 0; i <= (mListView.getLastVisiblePosition() - mListView.getFirstVisiblePosition()); i++) {
                        }
                    }
                }
            }
        });
    }



    private void refresh(){
        mProgressBar.setVisibility(View.VISIBLE);
        mWeMoSDKContext.refreshListOfWeMoDevicesOnLAN();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    synchronized void saveSetting() {
        // An empty selection shows a toast and persists nothing, leaving the previous stored
        // setting unchanged.
        if(savewemolist.size() == 0)
        {
            Toast.makeText(IOTWemoDetailActivity.this, R.string.select_light, Toast.LENGTH_LONG).show();
            return;
        }

        // Both lists are saved under matching key suffixes, so on reload the names and UDNs pair
        // up by index.
        SettingManager.getInstance().saveHuelightarray(BeddiApplication.getApplication().getApplicationContext(), savewemolist, "WemoSaveList_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        SettingManager.getInstance().saveHuelightarray(BeddiApplication.getApplication().getApplicationContext(), savewemoudnlist, "WemoSaveUdnList_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 141);
        SettingManager.getInstance().setHueAction(BeddiApplication.getApplication().getApplicationContext(), Action, "WemoAction_"+String.valueOf(curIOTKey)+"_A"+String.valueOf(curIOTAction));
        // RESULT_OK tells the caller a setting was stored. Leaving with goBack sets no result.
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Unknown ids leave Action unchanged.
        switch (checkedId) {
            case R.id.wemotogglebtn:
                Action = 0;
                break;
            case R.id.wemoonbtn:
                Action = 1;
                break;
            case R.id.wemooffbtn:
                Action = 2;
                break;
        }
    }

    private class Adapter extends ArrayAdapter<WeMoDevice>{
        private ArrayList<WeMoDevice> mDevices;

        public Adapter(Context context, int resource, ArrayList<WeMoDevice> weMoDevices) {
            super(context, resource, weMoDevices);
            mDevices = weMoDevices;

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            if (convertView == null){
                view = (View)new ListItem(getApplicationContext());
            }
            else{
                view = convertView;
            }

            ((ListItem)view).setDevice(mDevices.get(position));
            return view;
        }
    }

}
