/*
 * Interpolates between two ARC values for an animator by moving the sweep length linearly with the
 * fraction, then pulling the start angle back by two thirds of that current sweep.
 */
package com.lordatra.cjp.widget.loading;

import android.animation.TypeEvaluator;

/**
 * Description: 自定义的Evaluator
 */
class ArcEvaluator implements TypeEvaluator<ARC> {

    private static final String TAG = ArcEvaluator.class.getSimpleName();

    @Override
    public ARC evaluate(float fraction, ARC startValue, ARC endValue) {
        int startDegree = startValue.getStartDegree();
        int startTotal = startValue.getTotalArc();
        int endDegree = endValue.getStartDegree();
        int endTotal = endValue.getTotalArc();
        //对扫射长度插值
        int currentTotal = (int) (startTotal + (endTotal - startTotal) * fraction);
        //通过扫射的区域来改变起始角度
        int currentStart = (int) (startDegree + (endDegree - startDegree) * fraction - currentTotal * 2 / 3);
        // Example: start (0, 30), end (360, 270), fraction 0.5 gives a sweep of 150 and a start of
        // 180 - 100 = 80.
        return new ARC(currentStart, currentTotal);
    }
}
