// Stand-in for the AMap search SDK's bus route result: only a parameter type here (no bus search is made).
package com.amap.api.services.route;

public class BusRouteResult {
}
