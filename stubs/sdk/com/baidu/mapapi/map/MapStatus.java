/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MapStatus (地图状态: 中心点和缩放级别).
 * 只有项目用到的 Builder().target().zoom().build().
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {

	// 没有设置的值 (target 为 null, zoom 为 NaN) 在应用时沿用地图当前的值
	final LatLng target;
	final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	public static final class Builder {
		private LatLng target = null;
		private float zoom = Float.NaN;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
