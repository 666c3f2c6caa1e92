/*
 * Drawer section item that can carry an optional background colour, given as a colour value or a
 * colour resource, and paints it onto the row each time the row is bound.
 */
package com.britenia.beddi.customdrawers;

import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.model.SectionDrawerItem;

public class CustomPrimaryDrawerItem extends SectionDrawerItem {

    private ColorHolder background;

    public CustomPrimaryDrawerItem withBackgroundColor(int background) {
        this.background = ColorHolder.fromColor(background);
        return this;
    }

    public CustomPrimaryDrawerItem withBackgroundRes(int background) {
        this.background = ColorHolder.fromColorRes(background);
        return this;
    }


    @Override
    public void bindView(ViewHolder viewHolder) {
        super.bindView(viewHolder);
        // Without a background set, the row keeps whatever the section item's own binding gave it.
        if (background != null) background.applyToBackground(viewHolder.itemView);
    }
}
