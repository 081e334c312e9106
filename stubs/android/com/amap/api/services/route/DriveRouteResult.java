// Stand-in for the AMap search SDK's drive route result: only a parameter type here (no drive search is made).
package com.amap.api.services.route;

public class DriveRouteResult {
}
