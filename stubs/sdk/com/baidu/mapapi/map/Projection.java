/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.Projection (地理坐标与屏幕像素的换算).
 * 简单的线性投影: 地图状态的中心点在 MapView 的正中, 缩放级别 z 时每像素 2^(18-z) 米.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	// 每度纬度约合的米数
	private static final double METRES_PER_DEGREE = 111320;

	private final BaiduMap mMap;
	private final MapView mMapView;

	Projection(BaiduMap map, MapView mapView) {
		mMap = map;
		mMapView = mapView;
	}

	public Point toScreenLocation(LatLng latLng) {
		MapStatus status = mMap.getMapStatus();
		double pixelsPerDegree = METRES_PER_DEGREE / metresPerPixel(status);
		// This flat scaling uses the centre's latitude only, so positions drift from Baidu's
		// Mercator map as they move away from the centre.
		double x = mMapView.getWidth() / 2.0
				+ (latLng.longitude - status.target.longitude) * pixelsPerDegree
				* Math.cos(Math.toRadians(status.target.latitude));
		double y = mMapView.getHeight() / 2.0
				- (latLng.latitude - status.target.latitude) * pixelsPerDegree;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		MapStatus status = mMap.getMapStatus();
		double pixelsPerDegree = METRES_PER_DEGREE / metresPerPixel(status);
		double latitude = status.target.latitude
				- (point.y - mMapView.getHeight() / 2.0) / pixelsPerDegree;
		double longitude = status.target.longitude
				+ (point.x - mMapView.getWidth() / 2.0)
				/ (pixelsPerDegree * Math.cos(Math.toRadians(status.target.latitude)));
		return new LatLng(latitude, longitude);
	}

	private static double metresPerPixel(MapStatus status) {
		return Math.pow(2, 18 - status.zoom);
	}
}
