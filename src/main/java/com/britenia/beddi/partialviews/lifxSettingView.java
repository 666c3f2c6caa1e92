/*
 * Connects a smart-bulb account by access token and shows its lights and scenes. connect checks
 * the typed token by listing labels and scenes from LifxCloud. Only when both lists come back does
 * it store the token, both lists and the enabled flag. The switch calls connect when turned on and
 * clears the enabled flag when turned off. showStatus redraws from SettingManager and takes an
 * optional error message that replaces the status line.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;
import com.britenia.standins.lifx.LifxCloud;
import com.britenia.utils.Utils;

import java.util.List;

/**
 * LIFX service. The user enters the access token of the LIFX account; connecting checks it with
 * the LIFX cloud, stores it, stores the light labels ("Lifxlabellist") and scenes
 * ("Lifxsceneslist") that IOTLifxDetailActivity offers, and turns the service on. The switch turns
 * it off, or on again through the same check. Hosted by LifxSettingActivity and SetupLifxFragment.
 */
public class lifxSettingView extends PartialView<MyActivity> {

    UISwitchButton enableSwitch;
    EditText tokenEdit;
    TextView statusText;
    TextView lightsText;
    TextView scenesText;

    public lifxSettingView(MyActivity activity) {
        super(activity, R.layout.view_lifx_setting);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        enableSwitch = (UISwitchButton) mainView.findViewById(R.id.enableSwitch);
        tokenEdit = (EditText) mainView.findViewById(R.id.tokenEdit);
        statusText = (TextView) mainView.findViewById(R.id.statusText);
        lightsText = (TextView) mainView.findViewById(R.id.lightsText);
        scenesText = (TextView) mainView.findViewById(R.id.scenesText);

        String token = SettingManager.getInstance().getLifxAccessToken();
        // A missing stored token shows an empty field rather than the text null.
        tokenEdit.setText(token != null ? token : "");
        // Restored without the event, so opening the screen does not run connect.
        enableSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isLifxEnable());
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    connect();
                } else {
                    SettingManager.getInstance().setLifxEnabled(false);
                    showStatus(null);
                }
            }
        });
        mainView.findViewById(R.id.connectBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connect();
            }
        });
        showStatus(null);
    }

    /**
     * A token the cloud refuses changes nothing that is stored; the switch goes back to the stored
     * state.
     */
    void connect() {
        String token = tokenEdit.getText().toString().trim();
        List<String> labels = null;
        List<String> scenes = null;
        // An empty token skips both cloud calls, leaving the lists null so it takes the failure
        // path below.
        if (!Utils.isEmptyString(token)) {
            labels = LifxCloud.getInstance().listLightLabels(token);
            scenes = LifxCloud.getInstance().listSceneNames(token);
        }
        // Both lists must arrive; for example, labels returned but scenes null still counts as a
        // failure, so a partial result is never stored.
        if (labels == null || scenes == null) {
            // Puts the switch back when the user had flipped it on, without firing the listener
            // again.
            enableSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isLifxEnable());
            // The message follows the cause: an empty token asks for one, anything else means the
            // cloud refused it.
            showStatus(getString(Utils.isEmptyString(token) ? R.string.lifx_enter_token : R.string.lifx_token_refused));
            return;
        }
        SettingManager.getInstance().saveLifxAccessToken(token);
        SettingManager.getInstance().saveHuelightarray(activity.getApplicationContext(), labels, "Lifxlabellist");
        SettingManager.getInstance().saveHuelightarray(activity.getApplicationContext(), scenes, "Lifxsceneslist");
        SettingManager.getInstance().setLifxEnabled(true);
        enableSwitch.setCheckedWithoutEvent(true);
        showStatus(null);
    }

    void showStatus(String error) {
        boolean enabled = SettingManager.getInstance().isLifxEnable();
        if (error != null) {
            statusText.setText(error);
        } else {
            statusText.setText(enabled ? R.string.lifx_connected : R.string.lifx_off);
        }
        // The stored lists are read even when the service is off but shown only when it is on;
        // turning it off keeps them stored.
        List<String> labels = SettingManager.getHuelightarray(activity.getApplicationContext(), "Lifxlabellist");
        List<String> scenes = SettingManager.getHuelightarray(activity.getApplicationContext(), "Lifxsceneslist");
        lightsText.setText(enabled ? getString(R.string.lifx_lights, Utils.join(labels, ", ")) : "");
        scenesText.setText(enabled ? getString(R.string.lifx_scenes, Utils.join(scenes, ", ")) : "");
    }
}
