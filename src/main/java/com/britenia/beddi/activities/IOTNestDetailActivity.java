/*
 * Lets the user pick one thermostat and a target temperature for the IOT function given by
 * WindowAttachedData's current key and action, and stores the choice through SettingManager.
 * onResume registers with NestManager, loads the stored setting into settingData and calls
 * onDataUpdate. onDataUpdate rebuilds the sorted list of supported thermostats, picks
 * curThermostat and redraws, and it can be called again as a NestManager callback until onPause
 * unregisters. Showing a thermostat and dragging the seek bar write its temperatures into
 * settingData, and saveSetting writes settingData back and finishes. curThermostat and thermostats
 * are shared by dialog clicks, saveSetting and onDataUpdate, which all lock on the activity.
 */
package com.britenia.beddi.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.caltanix.sdk.NestException;
import com.caltanix.sdk.Structure;
import com.caltanix.sdk.Thermostat;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.NestManager;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class IOTNestDetailActivity extends MyActivity implements SeekBar.OnSeekBarChangeListener, NestManager.NestManagerListener {

    @Bind(R.id.structureName)
    TextView structureNameText;
    @Bind(R.id.thermostatName)
    TextView thermostatNameText;
    @Bind(R.id.temperatureText)
    TextView temperatureText;
    @Bind(R.id.temperatureSeek)
    SeekBar temperatureSeek;

    @Bind(R.id.devicesPanel)
    View devicesPanel;
    @Bind(R.id.noDeviceText)
    TextView noDeviceText;

    /**
     * Supported thermostats in structure-name then long-name order, rebuilt in place by
     * loadThermostats; the dialog adapter keeps its own copy of it.
     */
    private List<Thermostat> thermostats = new ArrayList<Thermostat>();
    /**
     * Thermostat being shown and saved; it is null when none is supported, which switches the
     * screen to noDeviceText.
     */
    private Thermostat curThermostat;
    private int curIOTKey;
    private int curIOTAction;
    /**
     * Working setting for the current key and action, shaped as type "nest" plus a "thermostats"
     * object keyed by device id; it is changed freely and stored only by saveSetting.
     */
    private JSONObject settingData;

    public IOTNestDetailActivity() {
        super(R.layout.activity_iotnestdetail);
    }

    @Override
    protected void initView() {
        super.initView();
        // The activity handles its own seek bar events, and only user drags change the stored
        // temperatures (see onProgressChanged).
        temperatureSeek.setOnSeekBarChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the removal in onPause, so callbacks arrive only while the screen is
        // resumed.
        NestManager.getInstance().addNestManagerListener(this);

        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();
        settingData = SettingManager.getInstance().getIOTFunctionData(curIOTKey, curIOTAction);

        // Data stored for another function type is not reused; a blank nest setting with no
        // thermostats replaces it.
        if (!"nest".equals(JSONUtils.exGetString(settingData, "type"))) {
            settingData = JSONUtils.createJSON("type", "nest", "thermostats", new JSONObject());
        }
        else {
            settingData = JSONUtils.cloneJSON(settingData);
        }
        
        // settingData must be set before this call, because showCurThermostat writes default
        // temperatures into it.
        onDataUpdate();
    }

    @Override
    public void onPause() {
        super.onPause();
        NestManager.getInstance().removeNestManagerListener(this);
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }

    @OnClick(R.id.saveBtn)
    synchronized void saveSetting() {
        if (curThermostat == null) {
            Toast.makeText(this, R.string.select_one_thermostat, Toast.LENGTH_LONG).show();
        }
        else if (!isThermostatAvailable(curThermostat, thermostats)) {
            Toast.makeText(this, R.string.nest_unsupported, Toast.LENGTH_LONG).show();
        }
        else {
            // The stored "thermostats" object is rebuilt to hold only the current device's entry,
            // so entries for other devices are dropped. The entry keeps the tempF and tempC
            // written earlier and gains enabled, name and tempScale.
            JSONObject thermostatsJSON = JSONUtils.exGetJSON(settingData, "thermostats");
            JSONObject finalObj = new JSONObject();
            JSONObject setting = JSONUtils.exGetJSON(thermostatsJSON, curThermostat.getDeviceId());
            JSONUtils.exPut(setting, "enabled", true);
            JSONUtils.exPut(setting, "name", curThermostat.getName());
            JSONUtils.exPut(setting, "tempScale", curThermostat.getTemperatureScale());

            JSONUtils.exPut(finalObj, curThermostat.getDeviceId(), setting);
            JSONUtils.exPut(settingData, "thermostats", finalObj);

            // The function is marked on GlobalManager with 0 before the setting itself is stored
            // under IOT_FUNC_NEST.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_NEST, settingData);

            // RESULT_OK tells the caller a setting was stored; goBack finishes without setting a
            // result.
            setResult(Activity.RESULT_OK);
            this.finish();
        }
    }

    @OnClick(R.id.devicesDropdown)
    void selectThermostat() {
        final ThermostatAdapter adapter = new ThermostatAdapter();
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.select_thermostat)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The index refers to the adapter's own copy of the list, so it matches
                        // the rows the dialog shows.
                        synchronized (IOTNestDetailActivity.this) {
                            curThermostat = (Thermostat) adapter.getItem(i);
                            showCurThermostat();
                        }
                    }
                }).create();
        dialog.show();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls from showCurThermostat also fire this callback, with fromUser false,
        // so the check keeps them from overwriting the stored values.
        if (fromUser) {
            // Both scales are computed and stored on every drag, while only the thermostat's own
            // scale is shown.
            long tempF = calcTempF();
            double tempC = calcTempC();

            if ("C".equalsIgnoreCase(curThermostat.getTemperatureScale())) {
                temperatureText.setText(Utils.doubleToString(tempC) + "\u2103");
            }
            else {
                temperatureText.setText(tempF + "\u2109");
            }

            JSONObject setting = getThermostatSetting(curThermostat.getDeviceId(), true);

            JSONUtils.exPut(setting, "tempF", tempF);
            JSONUtils.exPut(setting, "tempC", tempC);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    // Maps the 0..200 seek range onto 48..90 degrees Fahrenheit
    private long calcTempF() {
        // Example: progress 100 gives 100/200*42+48 = 69. The cast truncates, so progress 1 gives
        // 48.21, which becomes 48.
        return (long)(temperatureSeek.getProgress()/200.0 * 42.0 + 48.0);
    }

    // Maps the 0..200 seek range onto 9..32 degrees Celsius, rounded down to a half degree
    private double calcTempC() {
        double tempC = temperatureSeek.getProgress()/200.0 * 23.0 + 9.0;
        int tempI = (int)tempC;

        // Example: progress 50 gives 14.75, which becomes 14.5; progress 100 gives exactly 20.5,
        // which is kept.
        return (tempC >= (tempI+0.5) ? (tempI+0.5) : tempI);
    }

    private void showCurThermostat() {
        // With no thermostat the detail panel is hidden, and the message tells having no
        // thermostats at all apart from having only unsupported ones.
        if (curThermostat == null) {
            devicesPanel.setVisibility(View.GONE);
            noDeviceText.setVisibility(View.VISIBLE);

            if (Utils.isEmpty(NestManager.getInstance().getThermostats())) {
                noDeviceText.setText(R.string.no_thermostat_msg);
            }
            else {
                noDeviceText.setText(R.string.thermostat_not_avai_msg);
            }

            structureNameText.setText("");
            thermostatNameText.setText(R.string.select_thermostat);
            temperatureText.setText("");
            temperatureSeek.setProgress(0);
        }
        else {
            devicesPanel.setVisibility(View.VISIBLE);
            noDeviceText.setVisibility(View.GONE);

            Structure structure = NestManager.getInstance().getStructure(curThermostat.getStructureId());
            structureNameText.setText(structure.getName());
            thermostatNameText.setText(curThermostat.getNameLong());

            // The first display of a device seeds its entry with the thermostat's current target
            // temperatures, so saving without touching the seek bar keeps them.
            JSONObject setting = getThermostatSetting(curThermostat.getDeviceId(), true);
            if (!setting.has("tempF")) {
                JSONUtils.exPut(setting, "tempF", curThermostat.getTargetTemperatureF());
            }
            if (!setting.has("tempC")) {
                JSONUtils.exPut(setting, "tempC", curThermostat.getTargetTemperatureC());
            }

            long tempF = JSONUtils.exGetLong(setting, "tempF", curThermostat.getTargetTemperatureF());
            double tempC = JSONUtils.exGetDouble(setting, "tempC", curThermostat.getTargetTemperatureC());

            if ("C".equalsIgnoreCase(curThermostat.getTemperatureScale())) {
                temperatureText.setText(Utils.doubleToString(tempC) + "\u2103");
                // Inverse of calcTempC: 20.5 degrees maps back to (20.5-9)/23*200 = 100.
                temperatureSeek.setProgress((int)((tempC - 9.0)/23.0*200.0));
            }
            else {
                temperatureText.setText(tempF + "\u2109");
                // Inverse of calcTempF: 69 degrees maps back to (69-48)/42*200 = 100.
                temperatureSeek.setProgress((int)((tempF - 48.0)/42.0*200.0));
            }
        }
    }

    private void loadThermostats() {
        // The list is cleared and refilled in place, so every holder of this list reference sees
        // the new contents.
        thermostats.clear();
        List<Thermostat> list = NestManager.getInstance().getThermostats();
        if (list != null) {
            for (Thermostat thermostat : list) {
                // Passing a null list means only NestManager's support check applies here.
                if (thermostat != null && isThermostatAvailable(thermostat, null)) {
                    thermostats.add(thermostat);
                }
            }
        }

        Collections.sort(thermostats, new Comparator<Thermostat>() {
            @Override
            public int compare(Thermostat lhs, Thermostat rhs) {
                Structure structureA = NestManager.getInstance().getStructure(lhs.getStructureId());
                Structure structureB = NestManager.getInstance().getStructure(rhs.getStructureId());

                // Orders by structure name, then by long thermostat name within the same
                // structure.
                return (structureA.getName().equals(structureB.getName()) ? (lhs.getNameLong().compareTo(rhs.getNameLong())) : (structureA.getName().compareTo(structureB.getName())));
            }
        });
    }

    private JSONObject getThermostatSetting(String deviceId, boolean createIfNotExisting) {
        // Lookup and insert both use a dotted path under "thermostats"; with createIfNotExisting
        // false the result can be null.
        JSONObject setting = JSONUtils.exGetJSON(settingData, "thermostats."+deviceId);
        if (setting == null && createIfNotExisting) {
            setting = new JSONObject();
            JSONUtils.exPut(settingData, "thermostats."+deviceId, setting);
        }

        return setting;
    }

    private boolean isThermostatAvailable(String deviceId, List<Thermostat> thermostats) {
        return isThermostatAvailable(NestManager.getInstance().getThermostat(deviceId), thermostats);
    }

    /**
     * With a list, the thermostat counts only if a device with the same id is in it and
     * NestManager supports it; with a null list, support alone decides; a null thermostat is never
     * available.
     */
    private boolean isThermostatAvailable(Thermostat thermostat, List<Thermostat> thermostats) {
        boolean ret = false;
        if (thermostat != null) {
            if (thermostats != null) {
                for (Thermostat t : thermostats) {
                    if (t.getDeviceId().equals(thermostat.getDeviceId())) {
                        ret = NestManager.getInstance().isThermostatSupported(thermostat);
                        break;
                    }
                }
            }
            else {
                ret = NestManager.getInstance().isThermostatSupported(thermostat);
            }
        }

        return ret;
    }


    @Override
    public void onDataUpdate() {
        synchronized (IOTNestDetailActivity.this) {
            loadThermostats();

            // The current choice survives a refresh while it is still in the new list and
            // supported; otherwise the first entry in sort order is taken, or null when the list
            // is empty.
            if (curThermostat == null || !isThermostatAvailable(curThermostat, thermostats)) {
                if (thermostats.size() > 0) {
                    curThermostat = thermostats.get(0);
                }
                else {
                    curThermostat = null;
                }
            }

            showCurThermostat();
        }
    }

    @Override
    public void onAddThermostat(Thermostat thermostat) {

    }

    @Override
    public void onRemoveThermostat(Thermostat thermostat) {
        // This only warns; curThermostat changes on a later onDataUpdate if the refreshed list no
        // longer holds that device.
        if (curThermostat != null && thermostat.getDeviceId().equals(curThermostat.getDeviceId())) {
            Toast.makeText(this, getString(R.string.thermostat_has_been_removed, thermostat.getNameLong()), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onThermostatHvacModeChanged(Thermostat thermostat) {
        if (curThermostat != null && thermostat.getDeviceId().equals(curThermostat.getDeviceId())) {
            // Warns when a mode change leaves the current thermostat unsupported; saveSetting then
            // refuses it.
            if (!isThermostatAvailable(thermostat, null)) {
                Toast.makeText(this, getString(R.string.thermostat_in_heatcool, thermostat.getNameLong()), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onThermostatOnlineStatusChanged(Thermostat thermostat) {

    }

    @Override
    public void onAuthSuccess() {

    }

    @Override
    public void onAuthFailure(NestException e) {

    }

    @Override
    public void onLogout(NestException e) {

    }

    class ThermostatAdapter extends BaseAdapter {
        private final List<Thermostat> items;

        /**
         * Reloads the shared list and keeps a copy, so dialog positions match the indices the
         * click handler uses.
         */
        public ThermostatAdapter() {
            loadThermostats();
            items = new ArrayList<Thermostat>(thermostats);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.item_thermostat, viewGroup, false);
                Utils.changeFonts((ViewGroup) view, IOTNestDetailActivity.this);
            }

            // The row position is stored as the tag, and fonts are applied only when a row is
            // first inflated, since recycled rows already have them.
            view.setTag(i);

            Thermostat thermostat = (Thermostat) getItem(i);
            Structure structure = NestManager.getInstance().getStructure(thermostat.getStructureId());

            TextView structureNameText = (TextView) view.findViewById(R.id.structureName);
            // A structure that NestManager cannot find shows as an empty name.
            structureNameText.setText(structure == null ? "" : structure.getName());
            TextView thermostatNameText = (TextView) view.findViewById(R.id.thermostatName);
            thermostatNameText.setText(thermostat.getNameLong());

            return view;
        }
    }
}
