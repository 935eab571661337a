/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.BitmapDescriptor (标注图标).
 * 记住图标的资源 id.
 */
package com.baidu.mapapi.map;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
