/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.Overlay (地图上的覆盖物).
 * 记住创建它的选项; remove() 把它从地图上去掉.
 */
package com.baidu.mapapi.map;

public class Overlay {

	final BaiduMap mMap;
	final OverlayOptions mOptions;

	Overlay(BaiduMap map, OverlayOptions options) {
		mMap = map;
		mOptions = options;
	}

	public void remove() {
		mMap.removeOverlay(this);
	}
}
