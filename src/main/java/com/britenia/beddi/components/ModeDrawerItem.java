/*
 * A drawer item with three mode buttons that report a chosen mode number to a listener and
 * highlight the matching button. bindView wires the buttons and keeps the bound view holder, which
 * showMode relies on later, so highlighting does nothing until the item has been bound. Clicks go
 * through onChangeMode, which notifies the listener before updating the highlight.
 */
package com.britenia.beddi.components;

import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.mikepenz.fastadapter.utils.ViewHolderFactory;
import com.mikepenz.materialdrawer.model.BaseDrawerItem;
import com.britenia.beddi.R;

public class ModeDrawerItem extends BaseDrawerItem<ModeDrawerItem, ModeDrawerItem.ViewHolder> {

    /**
     * Holds the most recently bound holder; it is null before the first bind.
     */
    private ViewHolder viewHolder;

    private OnModeChangeListener onModeChangeListener;

    public void setOnModeChangeListener(OnModeChangeListener l) {
        onModeChangeListener = l;
    }

    @Override
    public int getType() {
        // Item type id that the drawer's adapter uses to tell this item apart from other item
        // kinds.
        return R.id.mode_drawer_item;
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.mode_drawer_item;
    }

    @Override
    public boolean isSelectable() {
        // Reported as not selectable, so the drawer does not treat the row as a selection; input
        // comes only from its buttons.
        return false;
    }

    @Override
    public void bindView(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;

        // mode numbers: 0 = A2DP, 4 = radio, 3 = line-in
        viewHolder.a2dpModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeMode(0);
            }
        });
        viewHolder.radioModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeMode(4);
            }
        });
        viewHolder.lineinModeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onChangeMode(3);
            }
        });

        // Lets the base item run its post-bind handling on the row view after the buttons are
        // wired.
        onPostBindView(this, viewHolder.itemView);
    }

    private void onChangeMode(int mode) {
        if (onModeChangeListener != null) {
            onModeChangeListener.onModeChange(mode);
        }

        // The highlight updates after the listener call, whether or not a listener is set.
        showMode(mode);
    }

    public void showMode(int mode) {
        // mode 8 leaves the current highlight unchanged
        if (viewHolder == null || mode == 8) return;

        // All three are cleared first so that exactly one button ends up highlighted.
        viewHolder.a2dpModeBtn.setBackgroundResource(R.color.transparent);
        viewHolder.radioModeBtn.setBackgroundResource(R.color.transparent);
        viewHolder.lineinModeBtn.setBackgroundResource(R.color.transparent);

        switch (mode) {
            case 3:
                viewHolder.lineinModeBtn.setBackgroundResource(R.color.lightgray);
                break;
            case 4:
                viewHolder.radioModeBtn.setBackgroundResource(R.color.lightgray);
                break;
            // Any other mode, 0 included, highlights the A2DP button; for example, mode 7 shows
            // A2DP.
            default:
                viewHolder.a2dpModeBtn.setBackgroundResource(R.color.lightgray);
                break;
        }
    }

    // The ViewHolder used for this item.
    protected static class ViewHolder extends RecyclerView.ViewHolder {
        private View a2dpModeBtn;
        private View radioModeBtn;
        private View lineinModeBtn;

        private ViewHolder(View view) {
            super(view);

            a2dpModeBtn = view.findViewById(R.id.a2dpModeBtn);
            radioModeBtn = view.findViewById(R.id.radioModeBtn);
            lineinModeBtn = view.findViewById(R.id.lineinModeBtn);
        }
    }

    public interface OnModeChangeListener {
        void onModeChange(int newMode);
    }

    @Override
    public ViewHolderFactory<ViewHolder> getFactory() {
        // Returns a new factory on each call. It only wraps the inflated view in a ViewHolder,
        // which looks up the three buttons.
        return new ItemFactory();
    }

    public static class ItemFactory implements ViewHolderFactory<ViewHolder> {
        @Override
        public ViewHolder create(View v) {
            return new ViewHolder(v);
        }
    }
}
