/*
 * Switches the light integration on or off and keeps a stored list of light names, which this
 * screen lists. Turning the switch on or pressing search runs linkBridge, which fetches names from
 * HueBridge, saves them and marks the service enabled. Turning the switch off only clears the
 * enabled flag and leaves the saved names in place. showStatus redraws from SettingManager after
 * each change.
 */
package com.britenia.beddi.partialviews;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.compoments.UISwitchButton;
import com.britenia.standins.hue.HueBridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Philips hue service. The switch turns it on or off in SettingManager; turning it on, or the
 * search button, reads the bridge's lights and stores their names under "HueArray", the list
 * IOTHueDetailActivity offers. Hosted by HueSettingActivity and by the wizard's SetupHueFragment.
 */
public class hueSettingView extends PartialView<MyActivity> {

    UISwitchButton enableSwitch;
    View searchBtn;
    TextView statusText;
    ListView lightsList;

    public hueSettingView(MyActivity activity) {
        super(activity, R.layout.view_hue_setting);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        enableSwitch = (UISwitchButton) mainView.findViewById(R.id.enableSwitch);
        searchBtn = mainView.findViewById(R.id.searchBtn);
        statusText = (TextView) mainView.findViewById(R.id.statusText);
        lightsList = (ListView) mainView.findViewById(R.id.lightsList);

        // Restored without the listener, so opening the screen does not search again.
        enableSwitch.setCheckedWithoutEvent(SettingManager.getInstance().isHueEnable());
        // Turning off does not clear the stored names; they are simply not shown until the service
        // is on again.
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    linkBridge();
                } else {
                    SettingManager.getInstance().setHueEnable(false);
                    showStatus();
                }
            }
        });
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linkBridge();
            }
        });
        showStatus();
    }

    void linkBridge() {
        List<String> names = HueBridge.getInstance().getLightNames();
        // Names are saved before the enabled flag is set, and showStatus below reads them back
        // from storage rather than using this list.
        SettingManager.getInstance().saveHuelightarray(activity.getApplicationContext(), names, "HueArray");
        SettingManager.getInstance().setHueEnable(true);
        // Updates the switch when search was pressed, without the event, so the listener does not
        // run linkBridge a second time.
        enableSwitch.setCheckedWithoutEvent(true);
        showStatus();
    }

    void showStatus() {
        boolean enabled = SettingManager.getInstance().isHueEnable();
        // When off an empty list is shown; when on, the count is the size of the stored list, so
        // three stored names pass 3 to hue_lights_found.
        List<String> names = enabled
                ? SettingManager.getHuelightarray(activity.getApplicationContext(), "HueArray")
                : new ArrayList<String>();
        statusText.setText(enabled ? getString(R.string.hue_lights_found, names.size()) : getString(R.string.hue_off));
        // Search is offered only while enabled; turning the switch on searches as well.
        searchBtn.setEnabled(enabled);
        lightsList.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
    }
}
