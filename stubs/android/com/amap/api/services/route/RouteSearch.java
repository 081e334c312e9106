// Stand-in for the AMap search SDK's route server: answers a walk query with one straight path (none over 100 km), asynchronously on the main thread.
package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

import java.util.Arrays;
import java.util.Collections;

public class RouteSearch {
    public static final int WALK_DEFAULT = 0;
    /** 步行规划的最远距离，米: 更远的起终点答 3003, 没有路线 */
    private static final double MAX_WALK = 100000;
    private static final double EARTH_RADIUS = 6371000;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnRouteSearchListener mListener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        mListener = listener;
    }

    /** The ends are copied now, so later changes to the query's points don't move this route. */
    public void calculateWalkRouteAsyn(WalkRouteQuery query) {
        LatLonPoint from = new LatLonPoint(query.fromAndTo.from.getLatitude(), query.fromAndTo.from.getLongitude());
        LatLonPoint to = new LatLonPoint(query.fromAndTo.to.getLatitude(), query.fromAndTo.to.getLongitude());
        double lat1 = Math.toRadians(from.getLatitude()), lat2 = Math.toRadians(to.getLatitude());
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2)
                * Math.pow(Math.sin(Math.toRadians(to.getLongitude() - from.getLongitude()) / 2), 2);
        double distance = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
        final WalkRouteResult result = distance > MAX_WALK ? null
                : new WalkRouteResult(Collections.singletonList(new WalkPath(Arrays.asList(from, to))), from, to);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onWalkRouteSearched(result, result == null ? 3003 : 1000);
            }
        });
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class WalkRouteQuery {
        final FromAndTo fromAndTo;

        public WalkRouteQuery(FromAndTo fromAndTo, int mode) {
            this.fromAndTo = fromAndTo;
        }
    }

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }
}
