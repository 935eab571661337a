/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MapStatusUpdateFactory.
 * 只有项目用到的 newMapStatus, newLatLng, newLatLngZoom.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Lacks Baidu's zoomTo, zoomIn and zoomOut factories.
 */
public final class MapStatusUpdateFactory {

	public static MapStatusUpdate newMapStatus(MapStatus status) {
		return new MapStatusUpdate(status);
	}

	/** 只移动中心点, 缩放级别不变 */
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(new MapStatus(latLng, Float.NaN));
	}

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(new MapStatus(latLng, zoom));
	}
}
