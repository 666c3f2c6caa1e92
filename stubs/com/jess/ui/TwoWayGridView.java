/*
 * Stand-in for jess-anders' TwoWayGridView (served only by JitPack forks): a grid that shows its
 * adapter's items and reports item clicks, as Android's GridView does. It scrolls vertically only.
 */
package com.jess.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class TwoWayGridView extends GridView {
    public TwoWayGridView(Context context) {
        super(context);
    }

    public TwoWayGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
