/*
 * 替身: 百度定位 SDK 的 com.baidu.location.BDLocation (一次定位结果).
 * 只有项目用到的纬度, 经度和精度半径.
 */
package com.baidu.location;

public class BDLocation {

	private final double latitude;
	private final double longitude;
	private final float radius;

	/**
	 * Package-private here, unlike Baidu's BDLocation, whose public constructor and setters let
	 * callers build one.
	 */
	BDLocation(double latitude, double longitude, float radius) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	/** 精度半径, 米 */
	public float getRadius() {
		return radius;
	}
}
