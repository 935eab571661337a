/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.BitmapDescriptorFactory.
 * 只有项目用到的 fromResource.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptorFactory {

	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}
