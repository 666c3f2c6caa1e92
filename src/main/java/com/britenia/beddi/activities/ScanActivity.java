/*
 * Lists nearby Bluetooth devices and lets the user pick one to connect to. onResume marks the scan
 * window as open. It jumps to MainActivity when already connected, or starts discovery when
 * nothing is in progress, and then asks for location and storage permissions. The listener from
 * createBeddiListener fills DeviceViewAdapter and swaps the scan button and progress bar as
 * discovery starts, finds devices and finishes. Tapping a row asks GlobalManager to connect;
 * connectingBluetoothDevice records that choice so a cancellable progress dialog, a failure toast
 * and a delayed app restart apply only to it. Repeated quick taps or a long press on the logo area
 * open a log menu.
 */
package com.britenia.beddi.activities;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.ScheduleManager;
import com.britenia.compoments.WittiAlert;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.britenia.utils.WittiProgressDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class ScanActivity extends MyActivity {
    @Bind(R.id.scan_btn)
    ImageButton scanBtn;
    @Bind(R.id.scanProgressBar)
    ProgressBar scanProgressBar;
    @Bind(R.id.device_list)
    ListView deviceList;

    /**
     * Created in initData and used by the discovery and connection callbacks to hold the listed
     * devices.
     */
    private DeviceViewAdapter deviceViewAdapter;
    /**
     * The device that a connect attempt was announced for. It is cleared when the user cancels and
     * compared by address when a connection fails.
     */
    private BluetoothDevice connectingBluetoothDevice;

    public ScanActivity() {
        super(R.layout.activity_scan);

    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    protected void initData() {
        super.initData();

        // The adapter starts empty and is filled only through addDevice from the listener
        // callbacks.
        deviceViewAdapter = new DeviceViewAdapter();
        deviceList.setAdapter(deviceViewAdapter);
    }

    @Override
    public void onResume() {
        // This is set before super.onResume and cleared only in onDestroy, so it stays true while
        // the activity is paused.
        GlobalManager.getInstance().setInScanWindow(true);
        super.onResume();
        // When already connected, this screen is skipped. Note that the permission request below
        // still runs in this branch, because finish does not return early.
        if (GlobalManager.getInstance().isConnected()) {
            MainActivity.openMainActivity(this);
            this.finish();
        } else if (!GlobalManager.getInstance().isConnecting() && !GlobalManager.getInstance().isDiscovering()) {
            startScan();
        }

        // The request runs on every resume; request code 100 is passed back to the rationale and
        // result callbacks.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override
                    public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(ScanActivity.this, rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        RLog.d(TAG(), "Got LOCATION & STORAGE permission");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        // A denial only shows an alert; scanning and connecting continue
                        // regardless.
                        Utils.showAlert(ScanActivity.this, "", getString(R.string.grant_permissions));
                    }
                })
                .start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        GlobalManager.getInstance().setInScanWindow(false);
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                // Each new discovery starts from an empty list. The current device is then added
                // back, and addDevice ignores it when it is null or has no name.
                deviceViewAdapter.clear();
                scanBtn.setVisibility(View.GONE);
                scanProgressBar.setVisibility(View.VISIBLE);

                deviceViewAdapter.addDevice(GlobalManager.getInstance().getCurBluetoothDevice());
            }

            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                // Restores the scan button so the user can start another discovery.
                scanBtn.setVisibility(View.VISIBLE);
                scanProgressBar.setVisibility(View.GONE);
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
                deviceViewAdapter.addDevice(device);
            }

            @Override
            public void willConnectDevice(BluetoothDevice device) {
                // This is recorded even when the device was not found by discovery, but the dialog
                // below only appears for found devices.
                connectingBluetoothDevice = device;

                if (GlobalManager.getInstance().isDeviceFound(device)) {
                    WittiProgressDialog.showProgressDialog(ScanActivity.this, R.string.connecting, R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel clears the recorded device, aborts the connection and closes the
                        // dialog. It then cancels and restarts discovery so the list is rebuilt
                        // from scratch.
                        public void onClick(DialogInterface dialog, int which) {
                            connectingBluetoothDevice = null;
                            GlobalManager.getInstance().cancelConnect();
                            WittiProgressDialog.closeProgressDialog();
                            GlobalManager.getInstance().cancelDiscovery();
                            GlobalManager.getInstance().startDiscovery();
                        }
                    });
                }
            }

            @Override
            public void onConnectedDevice(BluetoothDevice device) {
                // Adds the connected device in case discovery did not list it; a duplicate address
                // is not added twice.
                deviceViewAdapter.addDevice(device);
            }

            @Override
            public void onConnectDeviceFailed(BluetoothDevice device) {
                if (GlobalManager.getInstance().isDeviceFound(device)) {
                    WittiProgressDialog.closeProgressDialog();
                    // The toast and restart happen only when the failure is for the device the
                    // user chose, matched by address. A failure for any other found device just
                    // closes the dialog.
                    if (connectingBluetoothDevice != null && connectingBluetoothDevice.getAddress().equals(device.getAddress())) {
                        Toast.makeText(ScanActivity.this, R.string.failed_to_connect_alert, Toast.LENGTH_SHORT).show();
                        // The restart is scheduled on the main thread with a delay of 2.0, which
                        // gives the toast time to show first.
                        ScheduleManager.getInstance().runInMainThread(new Runnable() {
                            @Override
                            public void run() {
                                GlobalManager.getInstance().restartApp();
                            }
                        }, 2.0);

                    }
                }
            }

            @Override
            public void onBluetoothDeviceManagerReady() {
                // Once the device manager is ready, this opens the main screen, drops any
                // connecting dialog and leaves this one.
                MainActivity.openMainActivity(ScanActivity.this);
                WittiProgressDialog.closeProgressDialog();
                ScanActivity.this.finish();
            }
        };
    }

    @OnClick(R.id.scan_btn)
    void startScan() {
        // When Bluetooth is off, this call only asks to enable it; no discovery starts until
        // startScan runs again, for example from onResume or the scan button.
        if (GlobalManager.getInstance().isBluetoothEnabled()) {
            // The device manager is put out of foreground mode before discovery starts.
            GlobalManager.getInstance().getBluetoothDeviceManager().setForeground(false);
            GlobalManager.getInstance().startDiscovery();
        } else {
            GlobalManager.getInstance().enableBluetooth();
        }
    }

    @Override
    protected boolean canTriggerGlobalListener() {
        return false;
    }

    @Override
    protected boolean shouldRunOnConnected() {
        return false;
    }

    // ---- log ------
    private long lastClickLogoTime;
    /**
     * Counts quick logo taps after the first one; lastClickLogoTime holds the time of the latest
     * tap.
     */
    private int clickLogoCounter;

    // Three quick taps on the logo open the log dialog
    @OnClick(R.id.logArea)
    void clickLogo() {
        long current = System.currentTimeMillis();
        // Each gap is measured from the previous tap. With taps at 0, 500, 1000 and 1500 ms after
        // a long pause, the first tap resets the counter to 0 and the next three raise it to 1, 2
        // and 3, so the dialog opens on the fourth tap. Further quick taps go past 3 and do not
        // reopen it until a gap over 1200 ms resets the count.
        if (current - lastClickLogoTime > 1200) {
            lastClickLogoTime = current;
            clickLogoCounter = 0;
        } else {
            clickLogoCounter++;
            if (clickLogoCounter == 3) {
                showLogDlg();
            }
            lastClickLogoTime = current;
        }
    }

    @OnLongClick(R.id.logArea)
    boolean longClickLogo() {
        showLogDlg();
        // Returning true consumes the long press.
        return true;
    }

    private void showLogDlg() {
        WittiAlert alert = new WittiAlert(ScanActivity.this,
                null, null, new String[]{
                getString(R.string.turn_on_log),
                getString(R.string.turn_off_log),
                getString(R.string.email_log),
                getString(R.string.share_log),
                getString(R.string.cancel)
        },
                false,
                new WittiAlert.Callback() {
                    @Override
                    public void onOption(int selected) {
                        // The cases follow the order of the option array; index 4 (cancel) and any
                        // other value do nothing.
                        switch (selected) {
                            case 0:
                                RLog.switchLog(true);
                                break;
                            case 1:
                                RLog.switchLog(false);
                                break;
                            case 2:
                                RLog.emailLog(ScanActivity.this, "service@vendor.example", "[Android]Beddi Log");
                                break;
                            case 3:
                                RLog.shareLog(ScanActivity.this);
                                break;
                        }
                    }
                }
        );
        alert.show();
    }

    /**
     * A raw ArrayAdapter holding BluetoothDevice items. Resource id 0 is never inflated because
     * getView supplies its own row layout.
     */
    private class DeviceViewAdapter extends ArrayAdapter {
        public DeviceViewAdapter() {
            super(ScanActivity.this, 0);
        }

        public void addDevice(BluetoothDevice device) {
            // Devices that are null or have no name are never listed.
            if (device != null && !Utils.isEmptyString(device.getName())) {
                // Entries are unique by address, compared ignoring case.
                BluetoothDevice oldDevice = getDevice(device.getAddress());
                if (oldDevice == null) {
                    this.add(device);
                } else {
                    // A repeat address replaces the stored entry only when the new name contains
                    // "Audio", which moves that entry to the end of the list. Otherwise the first
                    // entry seen is kept.
                    if (device.getName().contains("Audio")) {
                        remove(oldDevice);
                        add(device);
                    }
                }
            }
        }

        public BluetoothDevice getDevice(int position) {
            return (BluetoothDevice) super.getItem(position);
        }

        public BluetoothDevice getDevice(String address) {
            for (int i = 0; i < getCount(); i++) {
                BluetoothDevice device = getDevice(i);
                if (device.getAddress().equalsIgnoreCase(address)) {
                    return device;
                }
            }

            return null;
        }

        /**
         * Uses the same case-insensitive address match as getDevice(String).
         */
        public boolean containsDevice(BluetoothDevice device) {
            for (int i = 0; i < getCount(); i++) {
                if (getDevice(i).getAddress().equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // The click listener is attached once per inflated row. It reads the row's tag at
            // click time, so a recycled row connects to whatever position it currently shows.
            if (v == null) {
                v = getLayoutInflater().inflate(R.layout.item_scan, parent, false);
                Utils.changeFonts((ViewGroup) v, ScanActivity.this);
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        GlobalManager.getInstance().connectBluetoothDevice(getDevice((int) v.getTag()));
                    }
                });
            }
            // The tag is reset on every bind so that it tracks the current position of a reused
            // row.
            v.setTag(position);

            TextView deviceNameText = (TextView) v.findViewById(R.id.device_name);
            ImageView deviceImage = (ImageView) v.findViewById(R.id.deviceimg);

            BluetoothDevice device = getDevice(position);
            String deviceName = device.getName();

            // Type 2 gets one icon and types 3 or 4 another; any other value falls back to the
            // default icon.
            int beddiType = GlobalManager.getInstance().getBeddiType(device);
            if (beddiType == 2) {
                deviceImage.setImageResource(R.drawable.stylewireicon);
            } else if (GlobalManager.getInstance().isOneOfBeddiType(device, new int[]{3, 4})) {
                deviceImage.setImageResource(R.drawable.glowwireicon);
            } else {
                deviceImage.setImageResource(R.drawable.wakeewireicon);
            }

            if (!Utils.isEmptyString(deviceName)) {
                // Removes the 7-character "(Audio)" suffix, so a name such as "Lamp(Audio)" shows
                // as "Lamp".
                if (deviceName.endsWith("(Audio)")) {
                    deviceName = deviceName.substring(0, deviceName.length() - 7);
                }
            }
            deviceNameText.setText(deviceName);

            return v;
        }
    }
}
