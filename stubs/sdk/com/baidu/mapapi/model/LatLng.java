/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.model.LatLng (地理坐标, 纬度/经度).
 * 按本项目的调用写成, 只有项目用到的成员.
 */
package com.baidu.mapapi.model;

public class LatLng {

	public final double latitude;
	public final double longitude;

	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}
}
