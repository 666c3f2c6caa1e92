/*
 * Shows a titled list of choices, split into one or more groups, and reports the cell the user
 * taps. A caller builds an OptionsData from cell lists, string arrays or grouped string arrays,
 * can add a listener and tick mode, and passes it through openOptionsActivity. initView reads it
 * back and loads it into a GroupListViewAdapter. In tick mode the tapped row shows a tick and the
 * screen stays open. Otherwise the screen closes after a tap, unless a listener returns false.
 */
package com.britenia.beddi.activities;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.britenia.beddi.MyActivity;
import com.britenia.beddi.MyIntentWrapper;
import com.britenia.beddi.R;
import com.britenia.beddi.SoundPlayer;
import com.britenia.beddi.components.GroupListViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class OptionsActivity extends MyActivity {

    public OptionsActivity() {
        super(R.layout.activity_options);
    }

    public static void openOptionsActivity(MyActivity activity, OptionsData optionsData) {
        MyIntentWrapper intentWrapper = new MyIntentWrapper(activity, OptionsActivity.class);
        intentWrapper.setData(optionsData);
        activity.startActivity(intentWrapper);
    }

    @Bind(R.id.listView)
    ListView listView;
    @Bind(R.id.title)
    TextView titleView;
    private GroupListViewAdapter adapter;
    
    /**
     * Holds the screen's setup. The setters return this so they can be chained after a
     * constructor.
     */
    public static class OptionsData {
        
        private boolean tickMode; 
        private OnSelectedOptionListener listener;
        private String title;
        private List<List<GroupListViewAdapter.CellData>> data;
        private String [] groupTitle;

        public OptionsData(String title, List<GroupListViewAdapter.CellData> options) {
            this.title = title;
            this.data = new ArrayList();
            this.data.add(options);
        }

        /**
         * Each string becomes a cell numbered by its position, so {"A","B"} gives one group with
         * cell 0 "A" and cell 1 "B".
         */
        public OptionsData(String title, String[] options) {
            this.title = title;
            this.data = new ArrayList();
            List<GroupListViewAdapter.CellData> group = new ArrayList<>();
            for(int i = 0; i < options.length; i++) {
                group.add(new GroupListViewAdapter.CellData( i, options[i]));
            }
            this.data.add(group);
        }

        /**
         * Makes one group per array and restarts cell numbers at 0 in each group. Only this
         * constructor sets groupTitle; the other two leave it null.
         */
        public OptionsData(String title, List<String[]> groupPptions, String [] groupTitle) {
            this.title = title;
            this.groupTitle = groupTitle;
            this.data = new ArrayList();

            for(String[] options : groupPptions) {
                List<GroupListViewAdapter.CellData> group = new ArrayList<>();
                for(int i = 0; i < options.length; i++) {
                    group.add(new GroupListViewAdapter.CellData( i, options[i]));
                }
                this.data.add(group);
            }
        }

        public OptionsData setListener(OnSelectedOptionListener listener) {
            this.listener = listener;
            return this;
        }

        public OptionsData setTickMode(boolean tickMode) {
            this.tickMode = tickMode;
            return this;
        }
    }

    /**
     * Returning true lets the screen close after the tap when not in tick mode; returning false
     * keeps it open.
     */
    public interface OnSelectedOptionListener {
        boolean onSelectedOption(int section, int index, int resId, GroupListViewAdapter.CellData cellData);
    }

    private OptionsData optionsData;
    /**
     * -1 matches no row, so nothing is ticked until the first tap.
     */
    private int selectedSection = -1;
    private int selectedRow = -1;
    @Override
    protected void initView() {

        // Without OptionsData nothing below runs, and the screen shows an empty list with no
        // title.
        optionsData = (OptionsData) getData();

        if(optionsData != null) {
            titleView.setText(optionsData.title);

            adapter = new GroupListViewAdapter(this){
                @Override
                protected boolean headerVisible(int section) {
                    // Section 0 never shows a header; later sections do.
                    return section > 0;
                }

                @Override
                protected View viewForCell(int section, int rowIndex, View convertView, ViewGroup parent) {
                    View view = super.viewForCell(section, rowIndex, convertView, parent);
                    view.setBackgroundColor(Color.WHITE);
                    
                    // The tick image is taken from the tag on the cell view that the base
                    // viewForCell returns.
                    ImageView rightTick = (ImageView) view.getTag(R.id.table_right_tick);

                    // Only the one row matching both selectedSection and selectedRow shows a tick,
                    // so picking a row in another group moves the tick there.
                    if(optionsData.tickMode) {
                        boolean selected = false;
                        if(section == selectedSection && rowIndex == selectedRow) {
                            selected = true;
                        }
                        rightTick.setVisibility(selected ? View.VISIBLE : View.GONE);
                    } else {
                        rightTick.setVisibility(View.GONE);
                    }

                    return view;
                }
            };

            adapter.setOnClickListener(new GroupListViewAdapter.OnClickListener() {
                @Override
                public void onClick(int section, int rowIndex, int resId, GroupListViewAdapter.CellData cellData) {
                    // The selection is stored and the list redrawn before the listener runs, so
                    // the tick moves even when the listener keeps the screen open.
                    selectedSection = section;
                    selectedRow = rowIndex;
                    adapter.notifyDataSetChanged();
                    if (optionsData.listener != null) {
                        if (optionsData.listener.onSelectedOption(section, rowIndex, resId, cellData)) {
                            // In tick mode a tap never closes the screen, whatever the listener
                            // returns.
                            if(!optionsData.tickMode) finish();
                        }
                    } else {
                        // With no listener, any tap closes the screen unless tick mode is on.
                        if(!optionsData.tickMode) finish();
                    }
                }
            });    

            adapter.setTickMode(optionsData.tickMode);
            listView.setAdapter(adapter);
            adapter.resetData(optionsData.data);
            adapter.resetHeaderTitle(optionsData.groupTitle);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops SoundPlayer's relax playback.
        SoundPlayer.getInstance().stopRelax();
    }

    @OnClick(R.id.backBtn)
    void goBack() {
        finish();
    }
}
