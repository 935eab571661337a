/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MarkerOptions (标注的位置和图标).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Lacks Baidu's extraInfo, zIndex and draggable options.
 */
public final class MarkerOptions extends OverlayOptions {

	LatLng position;
	BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}
}
