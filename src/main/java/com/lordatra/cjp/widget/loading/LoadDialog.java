/*
 * Keeps at most one loading dialog per Context in a static map. show creates a non-cancelable,
 * transparent 48 dp dialog holding an ArcView, and dismiss removes and closes it. Each show must
 * be paired with a dismiss for the same context, since the map holds the context until then. The
 * view animates its arc from ARC(0, 10) to ARC(360, 250) every second, starting when attached and
 * stopping when detached.
 */
package com.lordatra.cjp.widget.loading;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.lordatra.cjp.utils.DensityUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Description: 加载框，每个Context一个，显示一段转动的弧
 */
public class LoadDialog {

    private static final Map<Context, Dialog> sDialogs = new HashMap<>();

    public static void show(Context context) {
        // A second show for the same context adds nothing, and one dismiss closes the dialog.
        if (sDialogs.containsKey(context)) {
            return;
        }
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key cannot close it, so only dismiss(context) does.
        dialog.setCancelable(false);
        int size = DensityUtils.dp2px(context, 48);
        dialog.setContentView(new ArcView(context), new ViewGroup.LayoutParams(size, size));
        // Only the arc shows; the window itself has no visible background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        sDialogs.put(context, dialog);
    }

    public static void dismiss(Context context) {
        // remove returns null when nothing is shown, so a dismiss without a show, or a repeated
        // one, does nothing.
        Dialog dialog = sDialogs.remove(context);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 画ArcEvaluator插值出来的弧，显示时转动
     */
    private static class ArcView extends View {

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF mOval = new RectF();
        /**
         * The evaluator interpolates between these two arcs, and each frame's ARC reaches onDraw
         * through mArc.
         */
        private final ValueAnimator mAnimator = ValueAnimator.ofObject(new ArcEvaluator(), new ARC(0, 10), new ARC(360, 250));
        /**
         * Gives the first frame an arc to draw before the animator's first update.
         */
        private ARC mArc = new ARC(0, 10);

        ArcView(Context context) {
            super(context);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DensityUtils.dp2px(context, 3));
            mPaint.setColor(Color.WHITE);
            mAnimator.setDuration(1000);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mArc = (ARC) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }

        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Starting on attach means the arc turns only while the dialog is in a window.
            mAnimator.start();
        }

        @Override
        protected void onDetachedFromWindow() {
            // Cancelling on detach stops the updates that would keep invalidating a view no longer
            // shown.
            mAnimator.cancel();
            super.onDetachedFromWindow();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Insets the oval by half the stroke so the stroke is not cut at the edges: a 3 dp
            // stroke at density 2 is 6 px wide, so the inset is 3 px.
            float half = mPaint.getStrokeWidth() / 2;
            mOval.set(half, half, getWidth() - half, getHeight() - half);
            // Angles run clockwise from three o'clock; with useCenter false the arc stays open
            // instead of forming a wedge.
            canvas.drawArc(mOval, mArc.getStartDegree(), mArc.getTotalArc(), false, mPaint);
        }
    }
}
