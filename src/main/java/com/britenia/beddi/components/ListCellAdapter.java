/*
 * Shows a flat list of CellData rows in the item_option layout, each with an optional icon, value
 * text, details line, arrow and tick, plus check icons in multi-select mode. Each row view carries
 * its position as its tag. This lets the click handler, set once per inflated view, find the
 * current CellData, flip its isChecked flag and report it to OnClickListener. getCheckedData and
 * getCheckedDataIds then read those flags back across all items.
 */
package com.britenia.beddi.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.beddi.R;
import com.britenia.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ListCellAdapter extends ArrayAdapter {

    private Activity activity;
    private OnClickListener listener;
    /**
     * Fixed at construction; it controls whether the check icon is shown and whether it is updated
     * on click.
     */
    private boolean isMultiSelect;

    public ListCellAdapter(Activity activity, List<CellData> data) {
        this(activity, data, false);
    }

    public ListCellAdapter(Activity activity, List<CellData> data, boolean isMultiSelect) {
        // Resource id 0 is passed because getView inflates its own layout. ArrayAdapter keeps the
        // given list, so clicks change the caller's CellData objects in place.
        super(activity, 0, data);
        this.activity = activity;
        this.isMultiSelect = isMultiSelect;
    }

    public CellData getCellData(int pos) {
        return (CellData) this.getItem(pos);
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        if (row == null) {
            row = activity.getLayoutInflater()
                    .inflate(R.layout.item_option, parent, false);

            Utils.changeFonts((ViewGroup) row, activity);

            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position comes from the tag set on each bind, so a recycled row toggles
                    // the cell it currently shows.
                    CellData cellData = getCellData((Integer) v.getTag());
                    // isChecked flips on every click, even when multi-select is off.
                    cellData.isChecked = !cellData.isChecked;

                    if (isMultiSelect) {
                        // The icon is set on the clicked view directly, not through a refresh of
                        // the list.
                        ImageView checkIcon = (ImageView) v.findViewById(R.id.checkIcon);
                        checkIcon.setImageResource(cellData.isChecked
                                ? R.drawable.check : R.drawable.uncheck);
                    }

                    if (listener != null) {
                        listener.onClick((Integer) v.getTag(), cellData.id, cellData,
                                cellData.isChecked);
                    }
                }
            });
        }
        row.setTag(position);

        CellData cellData = getCellData(position);

        ImageView checkIcon = (ImageView) row.findViewById(R.id.checkIcon);
        checkIcon.setVisibility(isMultiSelect ? View.VISIBLE : View.GONE);
        if (isMultiSelect) {
            // Rebinding restores the icon from isChecked, so the checked state survives view
            // recycling.
            checkIcon.setImageResource(cellData.isChecked ? R.drawable.check : R.drawable.uncheck);
        }

        ImageView ivThumb = (ImageView) row.findViewById(R.id.ivThumb);
        if (cellData.iconRes > 0) {
            ivThumb.setImageResource(cellData.iconRes);
            ivThumb.setVisibility(View.VISIBLE);
        } else {
            ivThumb.setVisibility(View.GONE);
        }

        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        tvName.setText(cellData.text);

        TextView valueView = (TextView) row.findViewById(R.id.value);
        valueView.setText(cellData.value);

        TextView tvDetails = (TextView) row.findViewById(R.id.details);
        // Name and value share the row height: each gets 38 dp-scaled without details, or 25 each
        // with details so the details view can be shown.
        if (Utils.isEmptyString(cellData.details)) {
            ViewGroup.LayoutParams params = tvName.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 38);
            tvName.setLayoutParams(params);

            params = valueView.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 38);
            valueView.setLayoutParams(params);
            tvDetails.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = tvName.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 25);
            tvName.setLayoutParams(params);

            params = valueView.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 25);
            valueView.setLayoutParams(params);

            tvDetails.setText(cellData.details);
            tvDetails.setVisibility(View.VISIBLE);
        }

        ImageView rightArrow = (ImageView) row.findViewById(R.id.rightArrow);
        rightArrow.setVisibility(cellData.rightArrow ? View.VISIBLE : View.GONE);

        ImageView rightTick = (ImageView) row.findViewById(R.id.rightTick);
        rightTick.setVisibility(cellData.rightTick ? View.VISIBLE : View.GONE);

        return row;
    }

    /**
     * Returns the checked cells in list order, or an empty list when none is checked.
     */
    public List<CellData> getCheckedData() {
        List<CellData> data = new ArrayList<>();
        for (int i = 0; i < getCount(); ++i) {
            CellData cellData = getCellData(i);
            if (cellData.isChecked) {
                data.add(cellData);
            }
        }
        return data;
    }

    public List<Integer> getCheckedDataIds() {
        List<Integer> data = new ArrayList<>();
        for (int i = 0; i < getCount(); ++i) {
            CellData cellData = getCellData(i);
            if (cellData.isChecked) {
                data.add(cellData.id);
            }
        }
        return data;
    }

    /**
     * CellData class
     */
    public static class CellData {
        public int id, iconRes;
        public String text, value, details;
        public boolean isChecked, rightArrow, rightTick;

        /**
         * Constructors without an id set it to 0. This two-argument form takes an icon, not an id,
         * and the (int, int, String) and (int, String, String) forms differ only in the type of
         * the second parameter.
         */
        public CellData(int _iconRes, String _text) {
            this(0, _iconRes, _text, null);
        }

        public CellData(int _id, int _iconRes, String _text) {
            this(_id, _iconRes, _text, null);
        }

        public CellData(int _iconRes, String _text, String _details) {
            this(0, _iconRes, _text, _details);
        }

        public CellData(int _id, int _iconRes, String _text, String _details) {
            id = _id;
            iconRes = _iconRes;
            text = _text;
            details = _details;
        }

        /**
         * The setters return this so they can be chained after the constructor; rightTick and
         * isChecked have no setter and are set through their public fields.
         */
        public CellData setValue(String val) {
            value = val;
            return this;
        }

        public CellData setRightArrow(boolean b) {
            rightArrow = b;
            return this;
        }
    }

    public interface OnClickListener {
        void onClick(int position, int id, CellData cellData, boolean isChecked);
    }
}
