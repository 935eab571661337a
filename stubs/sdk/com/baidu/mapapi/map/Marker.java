/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.Marker (标注覆盖物).
 * 位置来自 MarkerOptions, 附加信息是一个 Bundle.
 */
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {

	private Bundle mExtraInfo;

	Marker(BaiduMap map, MarkerOptions options) {
		super(map, options);
	}

	/**
	 * Position is fixed: no setPosition, unlike Baidu's Marker.
	 */
	public LatLng getPosition() {
		return ((MarkerOptions) mOptions).position;
	}

	public Bundle getExtraInfo() {
		return mExtraInfo;
	}

	public void setExtraInfo(Bundle extraInfo) {
		mExtraInfo = extraInfo;
	}
}
