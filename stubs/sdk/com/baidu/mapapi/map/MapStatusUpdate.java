/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MapStatusUpdate (对地图状态的一次改变).
 * 由 MapStatusUpdateFactory 创建, BaiduMap.setMapStatus 应用.
 */
package com.baidu.mapapi.map;

public final class MapStatusUpdate {

	private final MapStatus mStatus;

	MapStatusUpdate(MapStatus status) {
		mStatus = status;
	}

	/** 把这次改变用到当前状态上, 没有给出的中心点或缩放级别保持不变 */
	MapStatus applyTo(MapStatus current) {
		return new MapStatus(mStatus.target != null ? mStatus.target
				: current.target, Float.isNaN(mStatus.zoom) ? current.zoom
				: mStatus.zoom);
	}
}
