// Stand-in for the AMap 2D map SDK's map view (a renderer): a plain View holding its AMap in memory.
package com.amap.api.maps2d;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final AMap mMap = new AMap(this);

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The map is loaded once the view runs its queued work, after the caller has set its listeners. */
    public void onCreate(Bundle savedInstanceState) {
        post(new Runnable() {
            @Override
            public void run() {
                mMap.loaded();
            }
        });
    }

    public void onResume() {
        mMap.activateLocation();
    }

    public void onPause() {
        mMap.deactivateLocation();
    }

    public void onDestroy() {
        mMap.deactivateLocation();
    }

    public AMap getMap() {
        return mMap;
    }
}
