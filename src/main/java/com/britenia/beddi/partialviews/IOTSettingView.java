/*
 * Shows the single, double and long press actions set for one IOT key, and opens
 * IOTServicesActivity to change one. The adapter is built in the constructor around iotSettingList
 * and attached to the list in onCreate. setIOTKey picks the key, and refreshView rebuilds both the
 * banner and the list rows. Tapping a row hands the key and that row's press type to
 * IOTServicesActivity through WindowAttachedData.
 */
package com.britenia.beddi.partialviews;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.Bind;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.MyActivity;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.SettingManager;
import com.britenia.beddi.WindowAttachedData;
import com.britenia.beddi.activities.IOTServicesActivity;
import com.britenia.beddi.components.ListCellAdapter;

import java.util.ArrayList;
import java.util.List;

public class IOTSettingView extends PartialView {
    @Bind(R.id.banner)ImageView bannerImageView;
    @Bind(R.id.iotListView)ListView iotListView;

    /**
     * 0 means no key has been chosen yet, and refreshView does nothing in that state.
     */
    private int curIOTKey;
    /**
     * Shared with the adapter, so refreshView edits this list in place and notifies the adapter
     * rather than replacing it.
     */
    private List<ListCellAdapter.CellData> iotSettingList = new ArrayList<>();
    private ListCellAdapter adapter;

    public IOTSettingView(MyActivity activity){
        super(activity, R.layout.view_iotsetting);
        adapter = new ListCellAdapter(activity, iotSettingList);
        adapter.setOnClickListener(new ListCellAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int id, ListCellAdapter.CellData data, boolean checked) {
                // The cell id, 1 to 3, is the press type assigned in refreshView and is passed on
                // as the action.
                processIOTSetting(id);
            }
        });
    }

    /**
     * refreshView uses bannerImageView, so a nonzero key relies on the binder having filled the
     * view fields.
     */
    public void setIOTKey(int key){
        this.curIOTKey = key;
        refreshView();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        iotListView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void refreshView(){
        if (curIOTKey == 0)
            return;

        // Type 1 picks from three banners by key - 1, so keys 1, 2 and 3 map to the first, second
        // and third image.
        if (GlobalManager.getInstance().getCurrentBeddiType() == 1)
            bannerImageView.setImageResource(new int[]{R.drawable.iotheaderimage, R.drawable.iot2headerimage, R.drawable.iot3headerimage}
                    [curIOTKey - 1]);
        else if (GlobalManager.getInstance().getCurrentBeddiType() == 2){
            // For type 2 only keys 2 and 3 have banners, and key 1 keeps whatever image is already
            // shown.
            if (curIOTKey == 2)
                bannerImageView.setImageResource(R.drawable.stylelightheaderimage);
            if (curIOTKey == 3)
                bannerImageView.setImageResource(R.drawable.styleiotheaderimage);
        }
        else if (GlobalManager.getInstance().isBeddiType(3)){
            // Type 3, like the final branch, covers keys 1 and 3 only, so key 2 leaves the banner
            // unchanged.
            if (curIOTKey == 1)
                bannerImageView.setImageResource(R.drawable.glowlightheaderimage);
            if (curIOTKey == 3)
                bannerImageView.setImageResource(R.drawable.glowiotheaderimage);
        }
        else {
            if (curIOTKey == 1)
                bannerImageView.setImageResource(R.drawable.glowhotelheaderimage1);
            if (curIOTKey == 3)
                bannerImageView.setImageResource(R.drawable.glowhotelheaderimage2);
        }

        // Builds three rows with ids 1, 2 and 3 for single, double and long press. The icon and
        // detail text come from SettingManager for the current key and that press type.
        iotSettingList.clear();
        iotSettingList.add(new ListCellAdapter.CellData(1, SettingManager.getInstance().getIOTFunctionicon(curIOTKey, 1),
                getString(R.string.single_press), SettingManager.getInstance().getIOTFunctionDetail(curIOTKey, 1)));
        iotSettingList.add(new ListCellAdapter.CellData(2, SettingManager.getInstance().getIOTFunctionicon(curIOTKey, 2),
                getString(R.string.dbl_press), SettingManager.getInstance().getIOTFunctionDetail(curIOTKey, 2)));
        iotSettingList.add(new ListCellAdapter.CellData(3, SettingManager.getInstance().getIOTFunctionicon(curIOTKey, 3),
                getString(R.string.long_press), SettingManager.getInstance().getIOTFunctionDetail(curIOTKey, 3)));
        adapter.notifyDataSetChanged();
    }

    void processIOTSetting(int action){
        // The key and action go through WindowAttachedData rather than intent extras, so they must
        // be set before the activity starts.
        WindowAttachedData.setCurIOTSettingKey(curIOTKey);
        WindowAttachedData.setCurIOTSettingAction(action);
        activity.startActivity(new Intent(activity, IOTServicesActivity.class));
    }

}
