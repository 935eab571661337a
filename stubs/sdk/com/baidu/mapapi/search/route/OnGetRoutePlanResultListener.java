/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.route.OnGetRoutePlanResultListener.
 * 替身的路线规划直接交出规划好的路线, 每种出行方式一个方法, 在主线程调用.
 */
package com.baidu.mapapi.search.route;

public interface OnGetRoutePlanResultListener {

	void onGetWalkingRouteResult(WalkingRouteLine route);

	void onGetTransitRouteResult(TransitRouteLine route);

	void onGetDrivingRouteResult(DrivingRouteLine route);
}
