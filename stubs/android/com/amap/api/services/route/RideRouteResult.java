// Stand-in for the AMap search SDK's ride route result: only a parameter type here (no ride search is made).
package com.amap.api.services.route;

public class RideRouteResult {
}
