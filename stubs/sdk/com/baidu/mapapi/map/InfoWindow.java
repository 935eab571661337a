/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.InfoWindow (地图上的弹出窗).
 * 视图的底边中点放在 position 的屏幕位置再加 yOffset 像素处 (MapView.onLayout).
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {

	final View view;
	final LatLng position;
	final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}
}
