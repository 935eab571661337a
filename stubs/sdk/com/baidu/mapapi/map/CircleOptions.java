/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.CircleOptions (圆: 圆心, 半径米数, 边框, 填充色).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Unlike Baidu's CircleOptions, there are no getters like getCenter.
 */
public final class CircleOptions extends OverlayOptions {

	LatLng center;
	int radius;
	Stroke stroke;
	int fillColor;

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}
}
