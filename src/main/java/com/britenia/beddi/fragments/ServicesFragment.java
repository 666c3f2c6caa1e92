/*
 * Builds the Services screen by filling a list of service rows, handing them to a ListCellAdapter
 * shown in the bound list view, and turning each row tap into the settings activity for that
 * service. The set of rows depends on the current Beddi type read from GlobalManager. Each row
 * carries a number from 1 to 6, the same numbers processService uses to pick which activity to
 * start.
 */
package com.britenia.beddi.fragments;

import android.content.Intent;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.PartialView;
import com.britenia.beddi.R;
import com.britenia.beddi.activities.HueSettingActivity;
import com.britenia.beddi.activities.LifxSettingActivity;
import com.britenia.beddi.activities.MainActivity;
import com.britenia.beddi.activities.NestSettingActivity;
import com.britenia.beddi.activities.SpotifySettingActivity;
import com.britenia.beddi.activities.UberSettingActivity;
import com.britenia.beddi.activities.WemoSettingActivity;
import com.britenia.beddi.components.ListCellAdapter;

import java.util.ArrayList;
import java.util.List;

public class ServicesFragment extends PartialView<MainActivity> {
    @Bind(R.id.servicesListView)
    ListView servicesListView;
    /**
     * Created in onCreate together with servicesList, so both are null before the first onCreate.
     */
    private ListCellAdapter adapter;
    private List<ListCellAdapter.CellData> servicesList;

    public ServicesFragment(MainActivity activity) {
        super(activity, R.layout.fragment_services);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();

        // Rows are rebuilt from scratch on each onCreate. For type 1 the list is Spotify, Nest,
        // Philips hue, Wemo, Lifx, Uber (numbers 1 to 6); for any other type it is only Spotify
        // (1) and Uber (6).
        servicesList = new ArrayList<ListCellAdapter.CellData>();

        servicesList.add(new ListCellAdapter.CellData(1, R.drawable.spotifylogo, "Spotify"));
        // Smart-home services are only offered for Beddi type 1
        if (GlobalManager.getInstance().getCurrentBeddiType() == 1) {
            servicesList.add(new ListCellAdapter.CellData(2, R.drawable.nestlogo, "Nest"));
            servicesList.add(new ListCellAdapter.CellData(3, R.drawable.huelogo, "Philips hue"));
            servicesList.add(new ListCellAdapter.CellData(4, R.drawable.wemologo, "Wemo"));
            servicesList.add(new ListCellAdapter.CellData(5, R.drawable.lifxlogo, "Lifx"));
        }
        servicesList.add(new ListCellAdapter.CellData(6, R.drawable.uberlogo, "Uber"));

        adapter = new ListCellAdapter(activity(), servicesList);
        adapter.setOnClickListener(new ListCellAdapter.OnClickListener() {
            @Override
            public void onClick(int index, int cellType, ListCellAdapter.CellData data, boolean on) {
                // Only cellType is used; index and on are ignored, so the activity chosen does not
                // depend on where a row sits in the list.
                processService(cellType);
            }
        });
        servicesListView.setAdapter(adapter);
    }

    @OnClick(R.id.menuBtn)
    void showDrawerMenu() {
        activity().showDrawerMenu();
    }

    /**
     * Maps a service number to its settings screen; a number outside 1 to 6 starts nothing.
     */
    void processService(int serviceType) {
        if (serviceType == 1) {
            showSpotifySetting();
        }
        else if (serviceType == 2) {
            showNestSetting();
        }
        else if (serviceType == 3) {
            showHueSetting();
        }
        else if (serviceType == 4) {
            showWemoSetting();
        }
        else if (serviceType == 5) {
            showLifxSetting();
        }
        else if (serviceType == 6) {
            showUberSetting();
        }
    }

    /**
     * Each show method builds an Intent with no extras from the host activity and passes it to
     * startActivity.
     */
    void showNestSetting() {
        Intent i = new Intent(activity(), NestSettingActivity.class);
        startActivity(i);
    }

    void showHueSetting() {
        Intent i = new Intent(activity(), HueSettingActivity.class);
        startActivity(i);
    }

    void showSpotifySetting() {
        Intent i = new Intent(activity(), SpotifySettingActivity.class);
        startActivity(i);
    }

    void showWemoSetting() {
        Intent i = new Intent(activity(), WemoSettingActivity.class);
        startActivity(i);
    }

    void showLifxSetting() {
        Intent i = new Intent(activity(), LifxSettingActivity.class);
        startActivity(i);
    }

    void showUberSetting() {
        Intent i = new Intent(activity(), UberSettingActivity.class);
        startActivity(i);
    }

}
