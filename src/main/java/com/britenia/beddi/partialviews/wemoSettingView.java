/*
 * Switches a local-network device integration on or off and searches for devices while it is on.
 * search sets isSearching and asks the SDK context to refresh. The SDK's refresh notification is
 * posted to the UI thread and handled by onDevicesFound, which collects the available devices,
 * saves them and clears the flag. The switch, the search button and onCreate all start searches
 * when the service is enabled. showStatus derives the status text, progress bar, button state and
 * device list from the enabled flag, isSearching and the stored list.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.belkin.wemo.localsdk.WeMoDevice;
import com.belkin.wemo.localsdk.WeMoSDKContext;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * WeMo service. The switch turns it on or off in SettingManager; while it is on, the screen
 * searches the local network for WeMo devices and stores the available ones with
 * saveWemoListDevice under WEMO_DEVICES. Hosted by WemoSettingActivity and SetupWemoFragment.
 */
public class wemoSettingView extends PartialView<MyActivity> {

    /** Key of the stored device list (SettingManager.getWemoListDevice reads it back). */
    public static final String WEMO_DEVICES = "WemoListDevice";

    UISwitchButton enableSwitch;
    View searchBtn;
    View progressBar;
    TextView statusText;
    ListView devicesList;

    /**
     * Created in onCreate; search and onDevicesFound both use it, so it must exist before either
     * runs.
     */
    private WeMoSDKContext weMoSDKContext;
    /**
     * True from search until the refresh notification is handled or the switch is turned off; it
     * gates onDevicesFound and the progress display.
     */
    private boolean isSearching;

    public wemoSettingView(MyActivity activity) {
        super(activity, R.layout.view_wemo_setting);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        enableSwitch = (UISwitchButton) mainView.findViewById(R.id.enableSwitch);
        searchBtn = mainView.findViewById(R.id.searchBtn);
        progressBar = mainView.findViewById(R.id.progressBar);
        statusText = (TextView) mainView.findViewById(R.id.statusText);
        devicesList = (ListView) mainView.findViewById(R.id.devicesList);

        weMoSDKContext = new WeMoSDKContext(activity.getApplicationContext());
        weMoSDKContext.addNotificationListener(new WeMoSDKContext.NotificationListener() {
            @Override
            public void onNotify(final String event, String udn) {
                // The SDK calls from its own thread; the lists and views change on the UI thread.
                handler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Other event types are ignored; only refresh ends a search.
                        if (isAvailable && "refresh".equals(event)) {
                            onDevicesFound();
                        }
                    }
                });
            }
        });

        enableSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isWemoEnable());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flag is saved before searching, so the showStatus call inside search already
                // treats the service as on.
                SettingManager.getInstance().setWemoEnabled(isChecked);
                if (isChecked) {
                    search();
                } else {
                    // Also hides the progress bar and the searching text left by a running search.
                    isSearching = false;
                    showStatus();
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });

        // If enabled when the screen opens, a search starts at once, so the list is refreshed each
        // time the screen is created.
        if (SettingManager.getInstance().isWemoEnable()) {
            search();
        } else {
            showStatus();
        }
    }

    void search() {
        isSearching = true;
        showStatus();
        weMoSDKContext.refreshListOfWeMoDevicesOnLAN();
    }

    /** Keeps the devices that answer; a search that ends after the switch went off stores nothing. */
    void onDevicesFound() {
        if (!isSearching) {
            return;
        }
        isSearching = false;
        List<WeMoDevice> devices = new ArrayList<WeMoDevice>();
        // Each listed UDN is looked up; null lookups and unavailable devices are skipped, so only
        // answering devices are saved.
        for (String udn : weMoSDKContext.getListOfWeMoDevicesOnLAN()) {
            WeMoDevice device = weMoSDKContext.getWeMoDeviceByUDN(udn);
            if (device != null && device.isAvailable()) {
                devices.add(device);
            }
        }
        SettingManager.getInstance().saveWemoListDevice(activity.getApplicationContext(), devices, WEMO_DEVICES);
        showStatus();
    }

    void showStatus() {
        boolean enabled = SettingManager.getInstance().isWemoEnable();
        List<String> names = new ArrayList<String>();
        if (enabled) {
            for (WeMoDevice device : SettingManager.getWemoListDevice(activity.getApplicationContext(), WEMO_DEVICES)) {
                names.add(device.getFriendlyName());
            }
        }
        // Status priority is off, then searching, then the count; for example, enabled with two
        // stored devices and no search passes 2 to wemo_devices_found.
        if (!enabled) {
            statusText.setText(R.string.wemo_off);
        } else if (isSearching) {
            statusText.setText(R.string.wemo_searching);
        } else {
            statusText.setText(getString(R.string.wemo_devices_found, names.size()));
        }
        progressBar.setVisibility(isSearching ? View.VISIBLE : View.GONE);
        // Disabled during a search, so a second refresh is not started while one is pending.
        searchBtn.setEnabled(enabled && !isSearching);
        devicesList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }
}
