/*
 * Gives every row, the last one included, the same gap below it, with no gap above any row.
 */
package com.lordatra.cjp.widget;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表每行下方留出的间距（像素）
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int mSpace;

    public SpaceItemDecoration(float space) {
        // The cast drops any fraction, so 7.8 px becomes 7 px.
        mSpace = (int) space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.bottom = mSpace;
    }
}
