/*
 * Setup step that lists nearby Bluetooth devices and lets the user pick one to connect to.
 * onResume marks the fragment active, restarts discovery through scanRunnable and requests
 * location and storage permission. onPause cancels discovery. The listener from
 * createBeddiListener turns GlobalManager's discovery and connection callbacks into UI changes:
 * found devices go into DeviceViewAdapter, and a progress dialog covers a pending connection. When
 * the device manager reports ready, the flow moves to the next step. isActive and isConnecting are
 * shared by the lifecycle methods, the listener and scanRunnable, which restarts discovery only
 * while the fragment is resumed and not connecting.
 */
package com.britenia.beddi.fragments.setup;

import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.graphics.Color;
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

import com.britenia.beddi.BaseBeddiListener;
import com.britenia.beddi.BeddiListener;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;
import com.britenia.utils.WittiProgressDialog;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.util.List;

public class SetupScanFragment extends SetupFragment {
    @Bind(R.id.device_list)
    ListView deviceList;
    @Bind(R.id.tvSearchDeviceHint)
    TextView tvSearchDeviceHint;
    @Bind(R.id.scan_btn)
    ImageButton scanBtn;
    @Bind(R.id.scanProgressBar)
    ProgressBar scanProgressBar;

    private DeviceViewAdapter deviceViewAdapter;

    public SetupScanFragment() {
        super(R.layout.fragment_setup_scan);
    }

    @Override
    protected void initView() {
        // deviceList is dereferenced here, so the views must already be bound. Every listener
        // callback below uses deviceViewAdapter and so relies on this having run.
        deviceViewAdapter = new DeviceViewAdapter();
        deviceList.setAdapter(deviceViewAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // isActive must be set before scanRunnable.run, which checks it and otherwise does
        // nothing.
        isActive = true;
        scanRunnable.run();
        // Marks the scan window in GlobalManager; onPause clears it again.
        GlobalManager.getInstance().setInScanWindow(true);

        // Permission is requested on every resume, after discovery has already been started above.
        // Success is only logged, and denial shows an alert asking the user to grant the
        // permissions.
        AndPermission.with(this)
                .requestCode(100)
                .permission(Permission.LOCATION, Permission.STORAGE)
                .rationale(new RationaleListener() {
                    @Override public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
                        AndPermission.rationaleDialog(activity(), rationale).show();
                    }
                })
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
                        RLog.d(TAG(), "Got LOCATION & STORAGE permission");
                    }

                    @Override
                    public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
                        Utils.showAlert(activity(), "", getString(R.string.grant_permissions));
                    }
                })
                .start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing isActive stops scanRunnable from restarting discovery while the fragment is
        // paused.
        isActive = false;
        GlobalManager.getInstance().cancelDiscovery();
        GlobalManager.getInstance().setInScanWindow(false);
    }

    /**
     * Bound to the scan button. When Bluetooth is off, this only asks to enable it, so the user
     * must tap again to scan. Otherwise it calls setForeground(false) on the device manager before
     * starting discovery.
     */
    @OnClick(R.id.scan_btn) void startScan() {
        if (GlobalManager.getInstance().isBluetoothEnabled()) {
            GlobalManager.getInstance().getBluetoothDeviceManager().setForeground(false);
            GlobalManager.getInstance().startDiscovery();
        } else {
            GlobalManager.getInstance().enableBluetooth();
        }
    }

    @Override
    protected BeddiListener createBeddiListener() {
        return new BaseBeddiListener() {
            @Override
            public void onBluetoothDeviceDiscoveryStarted() {
                // A new discovery empties the list, then re-adds GlobalManager's current device so
                // it stays listed. addDevice ignores it if it is null or has no name.
                deviceViewAdapter.clear();
                scanBtn.setVisibility(View.GONE);
                scanProgressBar.setVisibility(View.VISIBLE);
                tvSearchDeviceHint.setVisibility(View.VISIBLE);
                deviceViewAdapter.addDevice(GlobalManager.getInstance().getCurBluetoothDevice());
            }

            @Override
            public void onBluetoothDeviceDiscoveryFinished() {
                scanBtn.setVisibility(View.VISIBLE);
                scanProgressBar.setVisibility(View.GONE);
                tvSearchDeviceHint.setVisibility(View.GONE);
            }

            @Override
            public void onBluetoothDeviceDiscoveryFound(BluetoothDevice device) {
                deviceViewAdapter.addDevice(device);
            }

            @Override
            public void willConnectDevice(BluetoothDevice device) {
                // isConnecting stops scanRunnable from restarting discovery and tells
                // onConnectDeviceFailed whether to show the failure toast.
                isConnecting = true;
                WittiProgressDialog.showProgressDialog(activity(), R.string.connecting, R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is cleared before cancelConnect, so if the cancel leads to
                        // onConnectDeviceFailed, no toast is shown.
                        isConnecting = false;
                        GlobalManager.getInstance().cancelConnect();
                        WittiProgressDialog.closeProgressDialog();
                    }
                });
            }

            @Override
            public void onConnectedDevice(BluetoothDevice device) {
                deviceViewAdapter.addDevice(device);
            }

            @Override
            public void onConnectDeviceFailed(BluetoothDevice device) {
                // Discovery restarts on every failure, and the dialog is closed whether or not the
                // user had cancelled.
                GlobalManager.getInstance().startDiscovery();
                WittiProgressDialog.closeProgressDialog();
                // The toast shows only for a connection that was still pending, not one the user
                // cancelled.
                if (isConnecting) {
                    Toast.makeText(activity(), R.string.failed_to_connect_alert, Toast.LENGTH_SHORT).show();
                }
                isConnecting = false;
            }

            @Override
            public void onBluetoothDeviceManagerReady() {
                // Closes the connecting dialog and advances the setup flow once the device manager
                // is ready.
                WittiProgressDialog.closeProgressDialog();
                nextStep();
            }
        };
    }

    /**
     * Both flags start false. isConnecting is set in willConnectDevice and cleared on failure or
     * cancel; isActive is set in onResume and cleared in onPause.
     */
    private boolean isConnecting;
    private boolean isActive;
    /**
     * The device the user last tapped; getView highlights the row whose address matches it.
     */
    private BluetoothDevice selBluetoothDevice;

    /**
     * Cancels before starting, so any running discovery is restarted rather than overlapped. It
     * does nothing while paused or while a connection is pending.
     */
    private Runnable scanRunnable = new Runnable() {
        @Override public void run() {
            if (isActive && !isConnecting) {
                GlobalManager.getInstance().cancelDiscovery();
                GlobalManager.getInstance().startDiscovery();
            }
        }
    };

    /**
     * addDevice keeps one entry per address, matched ignoring letter case. getView builds each row
     * itself.
     */
    private class DeviceViewAdapter extends ArrayAdapter {
        public DeviceViewAdapter() {
            // Resource id 0 is passed because getView inflates its own row layout instead of using
            // ArrayAdapter's default.
            super(activity(), 0);
        }

        public void addDevice(BluetoothDevice device) {
            // Devices without a name are never listed, even if discovery reports them.
            if (device == null || Utils.isEmptyString(device.getName())) {
                return;
            }

            // Example: "X" is listed, and "X (Audio)" arrives with the same address in different
            // letter case. The lookup matches, and the Audio entry replaces the old one at the end
            // of the list. A non-Audio name for an already listed address is dropped.
            BluetoothDevice existDevice = this.getDevice(device.getAddress());
            if (existDevice == null) {
                this.add(device);
            } else {
                // An "Audio" entry replaces an existing entry with the same address
                if (device.getName().contains("Audio")) {
                    this.remove(existDevice);
                    this.add(device);
                }
            }
        }

        public BluetoothDevice getDevice(int index) {
            return (BluetoothDevice) this.getItem(index);
        }

        public BluetoothDevice getDevice(String address) {
            // Linear scan over the list; returns null when no entry has the address.
            for (int i=0; i<this.getCount(); i++) {
                BluetoothDevice device = this.getDevice(i);
                if (device.getAddress().equalsIgnoreCase(address)) {
                    return device;
                }
            }
            return null;
        }

        /**
         * Uses the same case-insensitive address match as getDevice(String) but returns a boolean.
         */
        public boolean containsDevice(BluetoothDevice device) {
            for (int i=0; i<this.getCount(); i++) {
                BluetoothDevice existDevice = this.getDevice(i);
                if (existDevice.getAddress().equalsIgnoreCase(device.getAddress())) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Fonts and the click listener are set only when a row is first inflated; recycled
            // views keep them. That is why the click reads the position from the tag at click time
            // instead of capturing it.
            if (view == null) {
                view = getLayoutInflaterInternal().inflate(R.layout.item_scan, parent, false);
                Utils.changeFonts((ViewGroup) view, activity());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The tag holds the row's current position, refreshed on every getView
                        // call. notifyDataSetChanged then redraws the rows so the tapped one is
                        // highlighted.
                        GlobalManager.getInstance().connectBluetoothDevice(getDevice(((Integer) view.getTag())));
                        selBluetoothDevice = getDevice(((Integer) view.getTag()));
                        notifyDataSetChanged();
                    }
                });
            }
            view.setTag(position);

            TextView deviceNameText = (TextView) view.findViewById(R.id.device_name);

            ImageView deviceImage;
            deviceImage = (ImageView) view.findViewById(R.id.deviceimg);

            BluetoothDevice device = getDevice(position);
            String deviceName =device.getName();

            // The icon follows GlobalManager's type for the device: type 2, types 3 or 4, and any
            // other type each get a different drawable.
            if(GlobalManager.getInstance().getBeddiType(device) == 2){
                deviceImage.setImageResource(R.drawable.stylewireicon);
            }
            else if( GlobalManager.getInstance().isOneOfBeddiType(device, new int[]{3, 4}) ) {
                    deviceImage.setImageResource(R.drawable.glowwireicon);
                }

            else {
                deviceImage.setImageResource(R.drawable.wakeewireicon);
            }

            // Strips a trailing "(Audio)", which is seven characters, for display only. "X
            // (Audio)" shows as "X " with the space kept.
            if (!Utils.isEmptyString(deviceName) && deviceName.endsWith("(Audio)")) {
                deviceName = deviceName.substring(0, deviceName.length() - 7);
            }
            deviceNameText.setText(deviceName);

            // The highlight matches by address, so it follows the tapped device even if its row
            // moves. The else branch resets the background that a recycled view may still carry.
            if (selBluetoothDevice != null && Utils.equals(selBluetoothDevice.getAddress(), device.getAddress())) {
                view.setBackgroundResource(R.color.lightgray);
            } else {
                view.setBackgroundColor(Color.TRANSPARENT);
            }

            return view;
        }
    }
}
