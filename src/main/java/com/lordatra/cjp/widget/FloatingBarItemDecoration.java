/*
 * Splits motion records into groups keyed by the first seven characters of their time and gives
 * each group a bar above its first row. getItemOffsets reserves a bar-high gap above every group's
 * first row, and onDrawOver paints a bar into each such gap. It also paints a bar pinned at the
 * top for the group of the first laid-out row. When that row is the last of its group, the pinned
 * bar's bottom follows the row's bottom, so the next group pushes it out. Both callbacks index
 * mList by adapter position, so setmList must be given the adapter's list before layout.
 */
package com.lordatra.cjp.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lordatra.cjp.bean.ExerRecordBean.DataBean.MotionDataBean;
import com.lordatra.cjp.utils.DensityUtils;

import java.util.List;

/**
 * 运动记录按月分组，每组上方一条日期栏，当前组的日期栏悬浮在顶部，下一组的栏到达时把它顶上去
 */
public class FloatingBarItemDecoration extends RecyclerView.ItemDecoration {

    private final int mBarHeight;
    private final Paint mBarPaint = new Paint();
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<MotionDataBean> mList;

    public FloatingBarItemDecoration(Context context) {
        mBarHeight = DensityUtils.dp2px(context, 30);
        mBarPaint.setColor(0xFFF0F0F0);
        mTextPaint.setColor(0xFF666666);
        mTextPaint.setTextSize(DensityUtils.dp2px(context, 14));
    }

    public void setmList(List<MotionDataBean> list) {
        mList = list;
    }

    /** 记录时间的年月，如 2017-05（行内已显示日和时刻） */
    private String group(int position) {
        // The time must have at least seven characters; for "2017-05-12 08:30" the key is
        // "2017-05".
        return mList.get(position).getTime().substring(0, 7);
    }

    private boolean isGroupFirst(int position) {
        // Row 0 always opens a group; any later row opens one only when its key differs from the
        // row above it.
        return position == 0 || !group(position).equals(group(position - 1));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Views being removed report position -1, and the list can be shorter than the adapter, so
        // only positions inside mList get a gap.
        if (position >= 0 && position < mList.size() && isGroupFirst(position)) {
            outRect.top = mBarHeight;
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        String pinned = null;
        // By default the pinned bar spans 0 to mBarHeight, flush with the top.
        int pinnedBottom = mBarHeight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position < 0 || position >= mList.size()) {
                continue;
            }
            // The first child with a valid position is treated as the topmost row, whose group is
            // pinned; the later children only draw the bars of the groups they start.
            if (pinned == null) {
                pinned = group(position);
                if (position + 1 < mList.size() && isGroupFirst(position + 1)) {
                    // With a bar of 90 px and a row bottom of 40 px, the pinned bar is drawn from
                    // -50 to 40, so it slides up as the row scrolls away.
                    pinnedBottom = Math.min(mBarHeight, child.getBottom());
                }
            } else if (isGroupFirst(position)) {
                // The bar fills the gap that getItemOffsets left above this row.
                drawBar(c, parent, child.getTop() - mBarHeight, group(position));
            }
        }
        // The pinned bar is drawn last so that it lies over any inline bar that reaches the top.
        if (pinned != null) {
            drawBar(c, parent, pinnedBottom - mBarHeight, pinned);
        }
    }

    private void drawBar(Canvas c, RecyclerView parent, int top, String text) {
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mBarHeight, mBarPaint);
        // The text starts half a bar height in from the left. The baseline centres the glyph box
        // vertically: ascent is negative, so with a 90 px bar, an ascent of -30 and a descent of
        // 8, the baseline is (90 + 30 - 8) / 2 = 56.
        c.drawText(text, parent.getPaddingLeft() + mBarHeight / 2,
                top + (mBarHeight - mTextPaint.ascent() - mTextPaint.descent()) / 2, mTextPaint);
    }
}
