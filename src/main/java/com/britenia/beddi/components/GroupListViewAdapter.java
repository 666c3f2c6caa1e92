/*
 * Flattens a list of sections, each holding a list of rows, into the single position range a
 * ListView expects, with an optional header row before and footer row after each section.
 * getCount, getItemViewType and transPosition all walk the sections in the same order (header,
 * rows, footer), which lets a flat position be mapped back to a section and row. getView uses that
 * mapping to build a header, footer or cell view. Subclasses can override the protected
 * visibility, title, count and cell methods; by default headers and footers are hidden and cells
 * come from the data given to resetData. Cell clicks are reported through OnClickListener with the
 * section, row and cell id.
 */
package com.britenia.beddi.components;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britenia.beddi.R;
import com.britenia.utils.Utils;

import java.util.List;

public class GroupListViewAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * The outer list holds sections and each inner list holds that section's rows; null means zero
     * sections.
     */
    private List<List<CellData>> data;
    private String[] headerTitles;
    private OnClickListener onClickListener;

    private boolean tickMode;

    public GroupListViewAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void resetData(List<List<CellData>> _data) {
        this.data = _data;
        this.notifyDataSetChanged();
    }

    public void resetHeaderTitle(String[] _titles) {
        this.headerTitles = _titles;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: sections of 2 and 3 rows with headers and footers hidden give 5; if a subclass
        // shows headers only, the count is 7.
        int numberOfSection = numberOfSection();
        int count = 0;
        for (int section = 0; section < numberOfSection; ++section) {
            if (headerVisible(section)) {
                count++;
            }

            count += numberOfRowInSection(section);

            if (footerVisible(section)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static final int TYPE_CELL = 0;
    private static final int TYPE_HEADER = 1;
    private static final int TYPE_FOOTER = 2;

    @Override
    public int getItemViewType(int position) {
        int numberOfSection = numberOfSection();
        int idx = 0;
        // Starts as a cell, so a position inside a section's rows, or one past all sections, is
        // reported as a cell.
        int ret = TYPE_CELL;
        for (int section = 0; section < numberOfSection; ++section) {
            if (headerVisible(section)) {
                idx++;
                // idx is one past the last position counted so far, so position < idx means the
                // position is the row just counted.
                if (position < idx) {
                    ret = TYPE_HEADER;
                    break;
                }
            }

            idx += numberOfRowInSection(section);
            if (position < idx) {
                break;
            }

            if (footerVisible(section)) {
                idx++;
                if (position < idx) {
                    ret = TYPE_FOOTER;
                    break;
                }
            }
        }
        return ret;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the three TYPE_ constants; ListView recycles a view only for rows of the same
        // type.
        return 3;
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        int type = getItemViewType(position);

        // Yields the section and the row within it; for headers and footers the row is -1.
        int[] pathAndType = transPosition(position);
        int section = pathAndType[0];
        int rowIndex = pathAndType[1];

        if (type == TYPE_CELL) {
            return viewForCell(section, rowIndex, row, parent);
        } else if (type == TYPE_HEADER) {
            // A null row means there is no view to recycle. Fonts are applied once on inflate,
            // while the title is rebound every time.
            if (row == null) {
                row = activity.getLayoutInflater()
                        .inflate(R.layout.item_header, parent, false);
                Utils.changeFonts((ViewGroup) row, activity);
            }

            TextView headerTitle = (TextView) row.findViewById(R.id.headerTitle);
            headerTitle.setText(getHeaderTitle(section));
        } else if (type == TYPE_FOOTER) {
            if (row == null) {
                row = activity.getLayoutInflater()
                        .inflate(R.layout.item_footer, parent, false);
                Utils.changeFonts((ViewGroup) row, activity);
            }

            TextView headerTitle = (TextView) row.findViewById(R.id.footerTitle);
            headerTitle.setText(getFooterTitle(section));
        }
        return row;
    }

    /**
     * Example with headers shown and sections of 2 and 3 rows: position 0 is section 0's header,
     * and positions 1 and 2 are its rows 0 and 1. Position 3 is section 1's header, and position 5
     * resolves to section 1 row 1 (5 - 4). A position beyond every section falls through to
     * section 0's header.
     */
    private int[] transPosition(int position) {
        int numberOfSection = numberOfSection();
        int idx = 0;
        for (int section = 0; section < numberOfSection; ++section) {
            if (headerVisible(section)) {
                idx++;
                if (position < idx) {
                    return new int[]{section, HEADER_POS, TYPE_HEADER};
                }
            }

            if (position < (idx + numberOfRowInSection(section))) {
                return new int[]{section, position - idx, TYPE_CELL};
            }
            idx += numberOfRowInSection(section);

            if (footerVisible(section)) {
                idx++;
                if (position < idx) {
                    return new int[]{section, FOOTER_POS, TYPE_FOOTER};
                }
            }
        }

        return new int[]{0, HEADER_POS, TYPE_HEADER};
    }

    private static final int HEADER_POS = -1;
    private static final int FOOTER_POS = -1;

    /**
     * Every header and footer is hidden by default, so getCount equals the total row count unless
     * a subclass overrides these.
     */
    protected boolean headerVisible(int section) {
        return false;
    }

    protected boolean footerVisible(int section) {
        return false;
    }

    protected String getHeaderTitle(int section) {
        // A missing titles array, or one shorter than the section count, yields an empty string
        // rather than an index error.
        if (headerTitles == null) return "";
        return (section >= headerTitles.length) ? "" : headerTitles[section];
    }

    protected String getFooterTitle(int section) {
        return "";
    }

    // child classes should override these methods

    protected int numberOfSection() {
        return data == null ? 0 : data.size();
    }

    protected int numberOfRowInSection(int section) {
        // Expects section to be in range; the outer list is indexed directly.
        return data == null ? 0 : data.get(section).size();
    }

    protected View viewForCell(int section, int rowIndex, View row, ViewGroup parent) {
        if (row == null) {
            row = activity.getLayoutInflater()
                    .inflate(R.layout.item_option, parent, false);
            Utils.changeFonts((ViewGroup) row, activity);
            // The listener is attached only when the row is inflated, so it reads section and row
            // from the view's tags, which are rewritten on every bind below. A recycled row
            // therefore reports the cell it currently shows.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        int section = (int) view.getTag(R.id.table_section);
                        int rowIndex = (int) view.getTag(R.id.table_section_row);
                        CellData data = dataOfRowInSection(section, rowIndex);
                        onClickListener.onClick(section, rowIndex, data.id, data);
                    }
                }
            });

            // Caches the tick view on the row under its own tag key.
            row.setTag(R.id.table_right_tick, row.findViewById(R.id.rightTick));
        }
        row.setTag(R.id.table_section, section);
        row.setTag(R.id.table_section_row, rowIndex);

        CellData cellData = dataOfRowInSection(section, rowIndex);

        ImageView ivThumb = (ImageView) row.findViewById(R.id.ivThumb);
        if (cellData.iconRes > 0) {
            ivThumb.setImageResource(cellData.iconRes);
            ivThumb.setVisibility(View.VISIBLE);
        } else {
            ivThumb.setVisibility(View.GONE);
        }
        TextView tvName = (TextView) row.findViewById(R.id.tvName);
        tvName.setText(cellData.text);
        TextView tvDetails = (TextView) row.findViewById(R.id.details);
        // Without details, the name gets a 38 dp-scaled height and the details view is hidden;
        // with details, the name shrinks to 25 and the details view is shown.
        if (Utils.isEmptyString(cellData.details)) {
            ViewGroup.LayoutParams params = tvName.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 38);
            tvName.setLayoutParams(params);
            tvDetails.setVisibility(View.GONE);
        } else {
            ViewGroup.LayoutParams params = tvName.getLayoutParams();
            params.height = Utils.calcSizeWithDpiScale(activity, 25);
            tvName.setLayoutParams(params);

            tvDetails.setText(cellData.details);
            tvDetails.setVisibility(View.VISIBLE);
        }

        return row;
    }

    protected CellData dataOfRowInSection(int section, int rowIndex) {
        // Returns null only when no data has been set; section and row are not range-checked.
        return data == null ? null : data.get(section).get(rowIndex);
    }

    /**
     * CellData class
     */
    public static class CellData {
        /**
         * Package-private fields, set only through the constructors. An iconRes of 0 or less hides
         * the thumbnail.
         */
        int id, iconRes;
        String text, details;

        /**
         * The shorter constructors default iconRes to 0 and details to null.
         */
        public CellData(int _id, String _text) {
            this(_id, 0, _text, null);
        }

        public CellData(int _id, int _iconRes, String _text) {
            this(_id, _iconRes, _text, null);
        }

        public CellData(int _id, String _text, String _details) {
            this(_id, 0, _text, _details);
        }

        public CellData(int _id, int _iconRes, String _text, String _details) {
            id = _id;
            iconRes = _iconRes;
            text = _text;
            details = _details;
        }
    }

    public interface OnClickListener {
        /**
         * id is the clicked cell's own id, passed alongside its section and row.
         */
        void onClick(int section, int rowIndex, int id, CellData cellData);
    }

    public boolean isTickMode() {
        return tickMode;
    }

    public void setTickMode(boolean tickMode) {
        this.tickMode = tickMode;
    }
}
