/*
 * 替身: 百度定位 SDK 的 com.baidu.location.LocationClientOption (定位参数).
 * 只有项目用到的设置; 替身的 LocationClient 只用到定位间隔 (scanSpan).
 */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		/**
		 * Baidu's enum also has Battery_Saving and Device_Sensors; only this mode exists here.
		 */
		Hight_Accuracy
	}

	boolean openGps;
	LocationMode locationMode;
	String coorType;
	int scanSpan;
	boolean isNeedAddress;
	boolean needDeviceDirect;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setLocationMode(LocationMode mode) {
		this.locationMode = mode;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	/** 定位间隔, 毫秒; 不大于 0 时只定位一次 */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}
}
