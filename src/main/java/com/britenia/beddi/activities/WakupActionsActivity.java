/*
 * Builds the list of actions one alarm can run and saves the user's pick into that alarm's slot.
 * openWakupActionsActivity passes the alarm index in the intent wrapper. initData reads it and
 * points WindowAttachedData at slot (-1, alarmIndex). initView builds three sections of cells
 * whose ids pick the route in setAction. setAction opens a detail screen for device services,
 * opens a picker with a callback for Spotify and white noise, or saves the id directly and closes
 * this screen.
 */
package com.britenia.beddi.activities;

import android.content.Intent;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.SpotifyManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.components.GroupListViewAdapter;
import com.britenia.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Picks the action the app runs before an alarm. It is the smart-button picker's screen (layout,
 * back button, detail screens and their results) limited to the app-side services, and it stores
 * the choice in slot (-1, alarmIndex) only: nothing goes to the clock's key table, because key -1
 * is an alarm, not a button. The detail screens find the slot through WindowAttachedData.
 */
public class WakupActionsActivity extends IOTServicesActivity {

    /**
     * The index goes into the wrapper and is read back by getData in initData; no result is
     * returned to the caller.
     */
    public static void openWakupActionsActivity(MyActivity activity, int alarmIndex) {
        MyIntentWrapper<Integer> wrapper = new MyIntentWrapper<>(activity, WakupActionsActivity.class);
        wrapper.setData(alarmIndex);
        activity.startActivity(wrapper);
    }

    /**
     * Index of the alarm being edited, used as the action half of the slot whose key is -1; set
     * only from the intent data.
     */
    private int alarmIndex;

    /**
     * The app-side cells of the smart-button picker, with the same ids and conditions.
     */
    @Override
    protected void initView() {
        // Three sections in fixed order: third-party services, built-in actions, then a section
        // holding only None.
        List<List<GroupListViewAdapter.CellData>> actions = new ArrayList<>();

        List<GroupListViewAdapter.CellData> thirdparty = new ArrayList<>();
        // Device services and the HTTP and IFTTT cells appear only when the current type is 1, and
        // Nest, Wemo, Hue and Lifx also need their login or enable flag. Spotify and Uber depend
        // only on their own login, for every type.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 1) {
            if (SettingManager.getInstance().isNestLogin()) thirdparty.add(new GroupListViewAdapter.CellData(120, R.drawable.nestlogo, "Nest"));
            if (SettingManager.getInstance().isWemoEnable()) thirdparty.add(new GroupListViewAdapter.CellData(141, R.drawable.wemologo, "Wemo"));
            if (SettingManager.getInstance().isHueEnable()) thirdparty.add(new GroupListViewAdapter.CellData(110, R.drawable.huelogo, "Philips Hue"));
            if (SettingManager.getInstance().isLifxEnable()) thirdparty.add(new GroupListViewAdapter.CellData(130, R.drawable.lifxlogo, "Lifx"));
            thirdparty.add(new GroupListViewAdapter.CellData(190, R.drawable.httpreuesticon, getString(R.string.http_req)));
            thirdparty.add(new GroupListViewAdapter.CellData(200, R.drawable.iftttlogo, "IFTTT Maker"));
        }
        if (SpotifyManager.getInstance().isLoggedIn()) thirdparty.add(new GroupListViewAdapter.CellData(100, R.drawable.spotifylogo, "Spotify"));
        if (SettingManager.getInstance().isUberLogin()) thirdparty.add(new GroupListViewAdapter.CellData(140, R.drawable.uberlogo, "Uber"));
        actions.add(thirdparty);

        List<GroupListViewAdapter.CellData> others = new ArrayList<>();
        others.add(new GroupListViewAdapter.CellData(150, R.drawable.phonefindericon, getString(R.string.find_phone)));
        // Weather playback is left out only for type 2; find phone and white noise are listed for
        // every type.
        if (GlobalManager.getInstance().getCurrentBeddiType() != 2) {
            others.add(new GroupListViewAdapter.CellData(160, R.drawable.weathermodeicon, getString(R.string.play_weather)));
        }
        others.add(new GroupListViewAdapter.CellData(210, R.drawable.whitenoiseioticon, getString(R.string.play_whitenoise)));
        actions.add(others);

        List<GroupListViewAdapter.CellData> none = new ArrayList<>();
        // Id 0 reaches the last branch of setAction, so picking None saves 0 directly and closes.
        none.add(new GroupListViewAdapter.CellData(0, R.drawable.nonemodeicon, getString(R.string.none)));
        actions.add(none);

        GroupListViewAdapter adapter = new GroupListViewAdapter(this);
        // Only the cell id decides what happens; section, row and cell data are ignored.
        adapter.setOnClickListener(new GroupListViewAdapter.OnClickListener() {
            @Override
            public void onClick(int section, int rowIndex, int id, GroupListViewAdapter.CellData cdata) {
                setAction(id);
            }
        });
        iotServicesListView.setAdapter(adapter);
        adapter.resetData(actions);
    }

    /**
     * Replaces the button picker's title, whose press names stop at index 3 (alarm 4 would
     * overflow them).
     */
    @Override
    protected void initData() {
        // Without an index there is no slot to write, so the screen closes before
        // WindowAttachedData or the title is touched.
        Integer index = getData();
        if (index == null) {
            finish();
            return;
        }
        alarmIndex = index;
        // This is the same (-1, alarmIndex) pair setAction writes, so detail screens that read
        // WindowAttachedData store into this alarm's slot.
        WindowAttachedData.setCurIOTSettingKey(-1);
        WindowAttachedData.setCurIOTSettingAction(alarmIndex);
        titleText.setText(R.string.wakeup_action);
    }

    /**
     * The detail screens store the slot themselves; the inherited onActivityResult closes this
     * screen when they return RESULT_OK.
     */
    private void setAction(int id) {
        // Ids of services that need a settings screen map to that screen's class; every other id
        // leaves detail null and is handled below.
        Class<?> detail = null;
        if (id == 120) {
            detail = IOTNestDetailActivity.class;
        } else if (id == 141) {
            detail = IOTWemoDetailActivity.class;
        } else if (id == 110) {
            detail = IOTHueDetailActivity.class;
        } else if (id == 130) {
            detail = IOTLifxDetailActivity.class;
        } else if (id == 190) {
            detail = IOThttprequestDetailActivity.class;
        } else if (id == 200) {
            detail = IOTiftttDetailActivity.class;
        }

        if (detail != null) {
            // The cell id is passed as the request code for the detail screen.
            startActivityForResult(new Intent(this, detail), id);
        } else if (id == 100) {
            // The playlist picker reports through a callback instead of a result: the chosen
            // playlist's name and uri are saved as JSON with the Spotify function, then this
            // screen closes.
            SpotifyPlaylistActivity.openSpotifyPlaylistActivity(this, new SpotifyPlaylistActivity.Callback() {
                @Override
                public boolean onSelectPlaylist(SpotifyManager.MyPlaylist playlist) {
                    SettingManager.getInstance().updateIOTSetting(-1, alarmIndex, SettingManager.IOT_FUNC_SPOTIFY, JSONUtils.createJSON("name", playlist.name, "uri", playlist.uri, "type", "spotify"));
                    finish();
                    return true;
                }
            });
        } else if (id == 210) {
            // The white-noise screen starts from the data stored in this alarm's slot, and the set
            // it returns replaces that data under the white-noise function.
            WhiteNoiseIOTSettingActivity.openWhiteNoiseIOTSettingActivity(this, SettingManager.getInstance().getIOTFunctionData(-1, alarmIndex), new WhiteNoiseIOTSettingActivity.Callback() {
                @Override
                public void onSetWhiteNoise(JSONObject set) {
                    SettingManager.getInstance().updateIOTSetting(-1, alarmIndex, SettingManager.IOT_FUNC_WHITENOISE, set);
                    finish();
                }
            });
        } else {
            // None (0), Uber (140), find phone (150) and play weather (160) need no detail.
            SettingManager.getInstance().updateIOTSetting(-1, alarmIndex, id);
            finish();
        }
    }
}
