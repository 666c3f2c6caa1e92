/*
 * Setup step where the user ticks which third-party services to configure. initView builds the
 * checkable list: Spotify and Uber always appear, and four more appear only when the current type
 * is 1. The button reads Skip until something is ticked. nextPage maps each ticked id to its setup
 * fragment, adds them as a sub-flow and then moves to the next step.
 */
package com.britenia.beddi.fragments.setup;

import android.widget.Button;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.GlobalManager;
import com.britenia.beddi.R;
import com.britenia.beddi.components.ListCellAdapter;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class SetupServicesFragment extends SetupFragment {

    @Bind(R.id.servicesListView) ListView servicesListView;
    @Bind(R.id.nextBtn) Button nextBtn;

    public SetupServicesFragment() {
        super(R.layout.fragment_setup_services);
    }

    private List<ListCellAdapter.CellData> servicesList;

    @Override
    protected void initView() {
        // The ids 1 to 6 set here are the keys nextPage switches on, so the two must change
        // together.
        servicesList = new ArrayList<>();
        servicesList.add(new ListCellAdapter.CellData(1, R.drawable.spotifylogo, "Spotify"));
        if (GlobalManager.getInstance().getCurrentBeddiType() == 1) {
            servicesList.add(new ListCellAdapter.CellData(2, R.drawable.nestlogo, "Nest"));
            servicesList.add(new ListCellAdapter.CellData(3, R.drawable.huelogo, "Philips hue"));
            servicesList.add(new ListCellAdapter.CellData(4, R.drawable.wemologo, "Wemo"));
            servicesList.add(new ListCellAdapter.CellData(5, R.drawable.lifxlogo, "Lifx"));
        }
        servicesList.add(new ListCellAdapter.CellData(6, R.drawable.uberlogo, "Uber"));
        adapter = new ListCellAdapter(activity(), servicesList, true);
        adapter.setOnClickListener(new ListCellAdapter.OnClickListener() {
            @Override
            public void onClick(int position, int id, ListCellAdapter.CellData data, boolean checked) {
                // All checked ids are re-read on every click, so the label reflects the whole
                // selection, not just the toggled cell.
                if (Utils.isEmpty(adapter.getCheckedDataIds())) {
                    nextBtn.setText(R.string.skip);
                } else {
                    nextBtn.setText(R.string.next);
                }
            }
        });

        servicesListView.setAdapter(adapter);
    }

    private ListCellAdapter adapter;

    @Override
    public void onResume() {
        super.onResume();
        // The label starts as Skip; the click listener switches it to Next once any service is
        // ticked.
        nextBtn.setText(R.string.skip);
    }

    @OnClick(R.id.preBtn) void prePage() {
        preStep();
    }

    @OnClick(R.id.nextBtn) void nextPage() {
        // Sub-fragments follow the order of getCheckedDataIds. With nothing checked, an empty list
        // is passed before nextStep.
        List<SetupFragment> subFragments = new ArrayList<>();
        for (int id : adapter.getCheckedDataIds()) {
            if (id == 1) {
                subFragments.add(new SetupSpotifyFragment());
            } else if (id == 2) {
                subFragments.add(new SetupNestFragment());
            } else if (id == 3) {
                subFragments.add(new SetupHueFragment());
            } else if (id == 4) {
                subFragments.add(new SetupWemoFragment());
            } else if (id == 5) {
                subFragments.add(new SetupLifxFragment());
            } else if (id == 6) {
                subFragments.add(new SetupUberFragment());
            }
        }
        addSubFlowFragments(subFragments);
        nextStep();
    }
}
