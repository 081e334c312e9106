/*
 * An immutable start angle and sweep, in degrees, used as the animated value that LoadDialog's
 * spinner hands to ArcEvaluator and then draws.
 */
package com.lordatra.cjp.widget.loading;

/**
 * Description: 一段弧：起始角度和扫过的角度
 */
class ARC {

    private final int startDegree;
    private final int totalArc;

    ARC(int startDegree, int totalArc) {
        this.startDegree = startDegree;
        this.totalArc = totalArc;
    }

    public int getStartDegree() {
        return startDegree;
    }

    public int getTotalArc() {
        return totalArc;
    }
}
