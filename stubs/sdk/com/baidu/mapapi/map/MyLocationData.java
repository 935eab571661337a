/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MyLocationData (定位图层上"我的位置").
 */
package com.baidu.mapapi.map;

public final class MyLocationData {

	final float accuracy;
	final float direction;
	final double latitude;
	final double longitude;

	MyLocationData(Builder builder) {
		accuracy = builder.accuracy;
		direction = builder.direction;
		latitude = builder.latitude;
		longitude = builder.longitude;
	}

	/**
	 * Lacks the speed and satellitesNum setters of Baidu's MyLocationData.Builder.
	 */
	public static final class Builder {
		private float accuracy;
		private float direction;
		private double latitude;
		private double longitude;

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
