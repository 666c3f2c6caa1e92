/*
 * Lets the user choose what one press action of one device key will do. initView builds a
 * sectioned list of entries whose contents depend on the current device type, on service login or
 * enable flags, and on firmware alarm support. initData reads the key and action being edited from
 * WindowAttachedData and sets the title. A tapped entry's id goes to setService. For some ids it
 * stores the choice at once through GlobalManager.setIOTFunction and
 * SettingManager.updateIOTSetting and finishes; for others it opens another screen whose callback
 * does the storing, or opens a detail screen whose RESULT_OK makes onActivityResult finish.
 */
package com.britenia.beddi.activities;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.FirmwareManager;
import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.utils.JSONUtils;
import com.britenia.utils.RLog;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class IOTServicesActivity extends MyActivity {

    public static final String TAG = IOTServicesActivity.class.getSimpleName();

    @Bind(R.id.title) TextView titleText;
    @Bind(R.id.iotServicesListView) ListView iotServicesListView;

    /**
     * Created in initView; its anonymous subclass reads servicesList to decide which section shows
     * a footer.
     */
    private GroupListViewAdapter adapter;
    /**
     * One inner list per section; each CellData carries the id that setService dispatches on.
     */
    private List<List<GroupListViewAdapter.CellData>> servicesList;
    /**
     * Key being configured, copied from WindowAttachedData in initData; together with curIOTAction
     * it addresses every write made in setService and its callbacks.
     */
    private int curIOTKey;
    private int curIOTAction;

    public IOTServicesActivity() {
        // The layout id goes to MyActivity, which inflates it.
        super(R.layout.activity_iotservices);
    }


    @Override
    protected void initView() {

        // A new outer list is built each time, so the sections reflect the flags as they stand
        // when initView runs.
        servicesList = new ArrayList<>();

        // Section 1: 3rd APIs
        List<GroupListViewAdapter.CellData> thirdparty = new ArrayList<>();

        // Type 1 devices get the light and plug integrations, each only once its login or enable
        // flag is set, followed unconditionally by entries 190 and 200.
        if (GlobalManager.getInstance().getCurrentBeddiType()==1) {
            if(SettingManager.getInstance().isNestLogin()) thirdparty.add(new GroupListViewAdapter.CellData(120, R.drawable.nestlogo, "Nest"));
            if(SettingManager.getInstance().isWemoEnable()) thirdparty.add(new GroupListViewAdapter.CellData(141, R.drawable.wemologo, "Wemo"));
            if(SettingManager.getInstance().isHueEnable()) thirdparty.add(new GroupListViewAdapter.CellData(110, R.drawable.huelogo, "Philips Hue"));
            if(SettingManager.getInstance().isLifxEnable()) thirdparty.add(new GroupListViewAdapter.CellData(130, R.drawable.lifxlogo, "Lifx"));

            thirdparty.add(new GroupListViewAdapter.CellData(190, R.drawable.httpreuesticon, getString(R.string.http_req)));
            thirdparty.add(new GroupListViewAdapter.CellData(200, R.drawable.iftttlogo, "IFTTT Maker"));

        }
        // For every device type, entries 100 and 140 are appended after any type-1 entries, each
        // only when that service reports a login.
        if (GlobalManager.getInstance().getCurrentBeddiType()!=1) {
            if(SpotifyManager.getInstance().isLoggedIn()) thirdparty.add(new GroupListViewAdapter.CellData(100, R.drawable.spotifylogo, "Spotify"));
            if(SettingManager.getInstance().isUberLogin()) thirdparty.add(new GroupListViewAdapter.CellData(140, R.drawable.uberlogo, "Uber"));
        }
        else {
            if(SpotifyManager.getInstance().isLoggedIn()) thirdparty.add(new GroupListViewAdapter.CellData(100, R.drawable.spotifylogo, "Spotify"));
            if(SettingManager.getInstance().isUberLogin()) thirdparty.add(new GroupListViewAdapter.CellData(140, R.drawable.uberlogo, "Uber"));
        }
        // This section is added even when empty, so it is always section 0, the one headerVisible
        // hides.
        servicesList.add(thirdparty);


        // Section 2: hardware modes
        List<GroupListViewAdapter.CellData> hardware = new ArrayList<>();
        // Id 1 is listed for every device type. Types 1, 3 and 4 also get white light, radio,
        // line-in, nap and sleep, type 2 gets only nap and sleep, and any other type gets id 1
        // alone.
        hardware.add(new GroupListViewAdapter.CellData(1, R.drawable.colorlightmodeicon, getString(R.string.moodlight)));
        if (GlobalManager.getInstance().getCurrentBeddiType() == 1) {
            hardware.add(new GroupListViewAdapter.CellData(6, R.drawable.whitelightmodeicon, getString(R.string.whitelight)));

            hardware.add(new GroupListViewAdapter.CellData(2, R.drawable.radiomodeicon, getString(R.string.fmradio)));
            hardware.add(new GroupListViewAdapter.CellData(3, R.drawable.lineinmodeicon, getString(R.string.linein)));
            hardware.add(new GroupListViewAdapter.CellData(4, R.drawable.snoozemodeicon, getString(R.string.nap_mode)));
            hardware.add(new GroupListViewAdapter.CellData(5, R.drawable.sleepmodeicon, getString(R.string.sleep_mode)));
        }
        else if(GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
            hardware.add(new GroupListViewAdapter.CellData(6, R.drawable.whitelightmodeicon, getString(R.string.whitelight)));

            // Type 4 alone gets ids 14 and 13, placed between white light and radio.
            if(GlobalManager.getInstance().isOneOfBeddiType(new int[]{4})) {
                hardware.add(new GroupListViewAdapter.CellData(14, R.drawable.lightloopmode, "Light Effects Looping"));
                hardware.add(new GroupListViewAdapter.CellData(13, R.drawable.bluetoothpair, "Pair Bluetooth"));
            }

            hardware.add(new GroupListViewAdapter.CellData(2, R.drawable.radiomodeicon, getString(R.string.fmradio)));
            hardware.add(new GroupListViewAdapter.CellData(3, R.drawable.lineinmodeicon, getString(R.string.linein)));
            hardware.add(new GroupListViewAdapter.CellData(4, R.drawable.snoozemodeicon, getString(R.string.nap_mode)));
            hardware.add(new GroupListViewAdapter.CellData(5, R.drawable.sleepmodeicon, getString(R.string.sleep_mode)));
        }
        else if (GlobalManager.getInstance().getCurrentBeddiType() == 2) {
            hardware.add(new GroupListViewAdapter.CellData(4, R.drawable.snoozemodeicon, getString(R.string.nap_mode)));
            hardware.add(new GroupListViewAdapter.CellData(5, R.drawable.sleepmodeicon, getString(R.string.sleep_mode)));
        }
        servicesList.add(hardware);


        // Section 3: Others
        if (GlobalManager.getInstance().getCurrentBeddiType() != 2) {
            List<GroupListViewAdapter.CellData> others = new ArrayList<>();
            others.add(new GroupListViewAdapter.CellData(150, R.drawable.phonefindericon, getString(R.string.find_phone)));
            others.add(new GroupListViewAdapter.CellData(160, R.drawable.weathermodeicon, getString(R.string.play_weather)));
            others.add(new GroupListViewAdapter.CellData(210, R.drawable.whitenoiseioticon, getString(R.string.play_whitenoise)));
            servicesList.add(others);
        }
        else {
            List<GroupListViewAdapter.CellData> others = new ArrayList<>();
            others.add(new GroupListViewAdapter.CellData(150, R.drawable.phonefindericon, getString(R.string.find_phone)));
            others.add(new GroupListViewAdapter.CellData(210, R.drawable.whitenoiseioticon, getString(R.string.play_whitenoise)));
            servicesList.add(others);
        }


        // Optional section: set alarm on device
        if(FirmwareManager.getInstance().supportSetAlarm() && !GlobalManager.getInstance().isBeddiType(4)) {
            List<GroupListViewAdapter.CellData> funcs = new ArrayList<>();
            funcs.add(new GroupListViewAdapter.CellData(11, R.drawable.setalarmondeviceicon, getString(R.string.setalarm)));
            servicesList.add(funcs);
        }

        // Last section: None
        List<GroupListViewAdapter.CellData> none = new ArrayList<>();
        // Id 0 clears the assignment; its section is always the last one.
        none.add(new GroupListViewAdapter.CellData(0, R.drawable.nonemodeicon, getString(R.string.none)));
        servicesList.add(none);


        // Setup ListView here
        adapter = new GroupListViewAdapter(this){

            @Override
            protected boolean headerVisible(int section) {
                // Only the first section's header is hidden.
                return section>0;
            }

            @Override
            protected View viewForCell(int section, int rowIndex, View convertView, ViewGroup parent) {
                View view = super.viewForCell(section, rowIndex, convertView, parent);

                // Forces a white background on every cell, over whatever the base adapter set.
                view.setBackgroundColor(Color.WHITE);
                return view;
            }

            @Override
            protected boolean footerVisible(int section) {
                // Only the second-to-last section gets a footer. With the alarm section present,
                // there are five sections and this is section 3, the alarm entry; without it,
                // there are four and it is section 2, the others section.
                return section==servicesList.size()-2;
            }

            @Override
            protected String getFooterTitle(int section) {
                // The alarm description is returned only when the device is type 1 or the key
                // being edited is 3, the firmware supports alarms, and the section is the footer
                // section; every other footer gets an empty string.
                if((GlobalManager.getInstance().getCurrentBeddiType() == 1 || WindowAttachedData.getCurIOTSettingKey()==3) && FirmwareManager.getInstance().supportSetAlarm() && section==servicesList.size()-2)
                    return getString(R.string.smartbtnalarmdescription);
                else
                    return "";
            }
        };
        // Only the cell id is passed on, so an id behaves the same whichever section or row it
        // sits in.
        adapter.setOnClickListener(new GroupListViewAdapter.OnClickListener() {
            @Override
            public void onClick(int section, int rowIndex, int id, GroupListViewAdapter.CellData cdata) {
                setService(id);
            }
        });
        iotServicesListView.setAdapter(adapter);
        // The data is handed over after the adapter is attached to the list view.
        adapter.resetData(servicesList);
    }

    @Override
    protected void initData() {
        super.initData();

        // These two values choose the title here and address every setting written in setService.
        curIOTKey = WindowAttachedData.getCurIOTSettingKey();
        curIOTAction = WindowAttachedData.getCurIOTSettingAction();

        // Index 0 is blank so curIOTAction can index directly: 1 single, 2 double, 3 long press;
        // any value outside 0 to 3 throws ArrayIndexOutOfBoundsException.
        String[] actionDescrs = new String[]{
                "",
                getString(R.string.single_press),
                getString(R.string.dbl_press),
                getString(R.string.long_press)
        };

        // Type 2 titles only keys 2 and 3, and types 3 and 4 only keys 1 and 3; other keys, and
        // types outside 1 to 4, keep the layout's title text.
        if(GlobalManager.getInstance().getCurrentBeddiType()!= 1) {
            if(GlobalManager.getInstance().getCurrentBeddiType() == 2) {
                if(curIOTKey==2) {
                    titleText.setText(actionDescrs[curIOTAction]);
                }
                if(curIOTKey==3) {
                    titleText.setText(actionDescrs[curIOTAction]);
                }
            }
            else if(GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})) {
                if(curIOTKey==1) {
                    titleText.setText(actionDescrs[curIOTAction]);
                }
                if(curIOTKey==3) {
                    titleText.setText(actionDescrs[curIOTAction]);
                }
            }
        }
        else {
            // Type 1 also shows the key number; for example, key 2 with action 3 gives the
            // long-press text followed by " (2)".
            titleText.setText(actionDescrs[curIOTAction] + " (" + curIOTKey + ")");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The generated view binder attaches this to the back button's click.
     */
    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }


    @Override
    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
        // Each request code matches the one setService used to open that detail screen. RESULT_OK
        // from any of them closes this list as well, while a cancel or an unknown code leaves it
        // open.
        if(responseCode == RESULT_OK && requestCode == 120) {
            // Nest logged in success!!
            finish();
        }
        else if(responseCode == RESULT_OK && requestCode == 110) {
            // HUE logged in success!!
            finish();
        }
        else if(responseCode == RESULT_OK && requestCode == 141) {
            // Wemo enabled success.
            finish();
        }
        else if(responseCode == RESULT_OK && requestCode == 130) {
            finish();
        }
        else if(responseCode == RESULT_OK && requestCode == 190) {
            finish();
        }
        else if(responseCode == RESULT_OK && requestCode == 200) {
            // IFTTT Maker setting OK
            finish();
        }
    }

    /**
     * Dispatches on the CellData id. Ids 0, 3, 11, 12, 13, 14, 140, 150 and 160 store and finish
     * at once. Ids 4 and 5 store, open the nap/sleep settings screen and finish. Ids 1, 2 on type
     * 4, 6, 100 and 210 store and finish only from another screen's callback. Ids 110, 120, 130,
     * 141, 190 and 200 open a detail screen for a result.
     */
    private void setService(int id) {
        if(id==120) {
            startActivityForResult(new Intent(this, IOTNestDetailActivity.class), 120);
        }
        else if(id==141) {
            startActivityForResult(new Intent(this, IOTWemoDetailActivity.class), 141);
        }
        else if(id==110) {
            startActivityForResult(new Intent(this, IOTHueDetailActivity.class), 110);
        }
        else if(id==130) {
            startActivityForResult(new Intent(this, IOTLifxDetailActivity.class), 130);
        }
        else if(id == 190) {
            startActivityForResult(new Intent(this, IOThttprequestDetailActivity.class), 190);
        }
        else if(id == 200) {
            startActivityForResult(new Intent(this, IOTiftttDetailActivity.class), 200);
        }
        else if(id==100) {
            // Nothing is stored until a playlist is picked; then the device gets function 0 while
            // the app setting records the playlist's name, uri and type as JSON.
            SpotifyPlaylistActivity.openSpotifyPlaylistActivity(this, new SpotifyPlaylistActivity.Callback(){
                @Override
                public boolean onSelectPlaylist(SpotifyManager.MyPlaylist playlist) {
                    GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);

                    SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_SPOTIFY, JSONUtils.createJSON("name", playlist.name, "uri", playlist.uri, "type","spotify"));

                    finish();
                    return true;
                }
            });
        }
        else if(id==140) {
            // The device gets function 0 and only SettingManager records the service constant, as
            // for ids 100, 150, 160 and 210.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);

            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_UBER);
            finish();
        }
        else if(id == 1) {
            // Row order matters: row 0 is the fixed-colour option and rows 1 to 3 go through
            // indexToAction; types 3 and 4 only relabel row 1.
            String[] names = new String[]{getString(R.string.normal), getString(R.string.fade), getString(R.string.rainbow), getString(R.string.musiclight)};
            if(GlobalManager.getInstance().isOneOfBeddiType(new int[]{3, 4})){
                names[1] = getString(R.string.colorchanging);
            }
            OptionsActivity.openOptionsActivity(this, new OptionsActivity.OptionsData(getString(R.string.moodlight), names).setListener(new OptionsActivity.OnSelectedOptionListener(){
                @Override
                public boolean onSelectedOption(int section, int rowIndex, int id, GroupListViewAdapter.CellData cdata) {
                    if(rowIndex==0) {
                        // The picker starts from the stored color, or from opaque red 0xFFFF0000
                        // when none is saved.
                        int color = JSONUtils.exGetInt(SettingManager.getInstance().getIOTFunctionData(curIOTKey, curIOTAction), "color", 0xFFFF0000);
                        MoodLightSetColorActivity.openMoodLightSetColorActivity(IOTServicesActivity.this, color, new MoodLightSetColorActivity.Callback() {
                            @Override
                            public void onSetColor(int color) {
                                // The device gets separate channel bytes; for example 0xFF00FF00
                                // gives r=0, g=255, b=0. The full int is saved in the JSON next to
                                // them under _d.
                                int r = Color.red(color);
                                int g = Color.green(color);
                                int b = Color.blue(color);

                                GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 6, new int[]{ r, g, b });
                                SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 6, JSONUtils.createJSON("color", color, "_d", new int[]{ r, g, b }));

                                finish();
                            }
                        });
                    } else {
                        // Maps the option row to the device light effect
                        int[] indexToAction = new int[]{0, 1, 5, 3};

                        // Rows 1 to 3 send effects 1, 5 and 3; for example, row 2 stores effect 5
                        // both in the device call and in the saved JSON.
                        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 5, new int[]{ indexToAction[rowIndex] });
                        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 5, JSONUtils.createJSON("effect", indexToAction[rowIndex], "_d", new int[]{ indexToAction[rowIndex] }));

                        finish();
                    }
                    return true;
                }
            }));
        }
        else if(id == 2) {
            // Type 4 lets the user pick a stored channel, which is sent with function 8; other
            // types send function 8 with no channel and finish at once.
            if (GlobalManager.getInstance().isBeddiType(4)) {
                List<Integer> channels = SettingManager.getInstance().getFMChannels();
                // Labels are built in list order, so rowIndex in the callback picks the matching
                // entry of channels.
                String[] strChs = new String[channels.size()];
                for (int i = 0; i < channels.size(); i++) {
                    strChs[i] = Utils.formatChannel(channels.get(i));
                }

                OptionsActivity.openOptionsActivity(IOTServicesActivity.this, new OptionsActivity.OptionsData(getString(R.string.fmradio), strChs).setListener(new OptionsActivity.OnSelectedOptionListener() {
                    @Override
                    public boolean onSelectedOption(int section, int rowIndex, int id, GroupListViewAdapter.CellData cdata) {
                        GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 8, new int[]{channels.get(rowIndex)});
                        SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 8, JSONUtils.createJSON("channel", channels.get(rowIndex)));

                        finish();
                        return true;
                    }
                }));
            } else {
                GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 8);
                SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 8);
                finish();
            }
        }
        else if(id == 3) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 9);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 9);
            finish();
        }
        else if(id == 4) {
            RLog.d(TAG, "setService: ModeSnooze");

            // The nap assignment is stored before the nap settings screen opens with argument 0,
            // and this screen finishes right after starting it.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 2);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 2);

            SleepNapSettingActivity.openSleepNapSettingActivity(IOTServicesActivity.this, 0);

            finish();
        }
        else if(id == 5) {
            RLog.d(TAG, "setService: ModeSleep");

            // Same order as the nap entry, with function 3 and the settings screen opened with
            // argument 1.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 3);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 3);

            SleepNapSettingActivity.openSleepNapSettingActivity(IOTServicesActivity.this, 1);

            finish();
        }
        else if(id == 6) {
            // The stored brightness defaults to 255 when the saved data has none.
            JSONObject iotSet = SettingManager.getInstance().getIOTFunctionData(curIOTKey, curIOTAction);

            int brightness = JSONUtils.exGetInt(iotSet, "brightness", 255);
            WhiteLightSettingActivity.openMoodLightSetColorActivity(IOTServicesActivity.this, brightness, new WhiteLightSettingActivity.Callback() {
                @Override
                public void onSetBrightness(int brightness) {
                    // Brightness is stored through saveSelectedIOTBrightnessWithKey rather than
                    // setIOTFunction. It is also merged into the latest-selected white-light
                    // setting, which is read, changed and saved back.
                    GlobalManager.getInstance().saveSelectedIOTBrightnessWithKey(curIOTKey, curIOTAction, brightness);

                    JSONObject set = SettingManager.getInstance().getLatestSelectedWhiteLightSetting();
                    JSONUtils.exPut(set, "brightness", brightness);
                    SettingManager.getInstance().saveLatestSelectedWhiteLightSetting(set);

                    finish();
                }
            });
        }
        else if(id == 0) {
            // Function 0 with setting 0 clears what this key action does, both on the device and
            // in the app settings.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 0);
            finish();
        }
        else if(id == 150) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_FINDPHONE);
            finish();
        }
        else if(id == 160) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_PLAYWEATHER);
            finish();
        }
        else if(id == 210) {
            // The currently stored data seeds the white-noise screen, which returns the full JSON
            // that is saved as-is.
            WhiteNoiseIOTSettingActivity.openWhiteNoiseIOTSettingActivity(IOTServicesActivity.this, SettingManager.getInstance().getIOTFunctionData(curIOTKey, curIOTAction), new WhiteNoiseIOTSettingActivity.Callback(){
                @Override
                public void onSetWhiteNoise(JSONObject set) {
                    GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 0);

                    SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, SettingManager.IOT_FUNC_WHITENOISE, set);
                    finish();
                }
            });
        }
        else if(id == 11) {
            // Ids 11, 12, 13 and 14 each pass their own id as both the device function and the
            // saved setting.
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 11);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 11);
            finish();
        }
        else if(id == 12) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 12);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 12);
            finish();
        }
        else if(id == 14) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 14);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 14);
            finish();
        }
        else if(id == 13) {
            GlobalManager.getInstance().setIOTFunction(curIOTKey, curIOTAction, 13);
            SettingManager.getInstance().updateIOTSetting(curIOTKey, curIOTAction, 13);
            finish();
        }
    }
}
