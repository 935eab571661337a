/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.Stroke (边框: 宽度和颜色).
 */
package com.baidu.mapapi.map;

public final class Stroke {

	final int strokeWidth;
	final int color;

	public Stroke(int strokeWidth, int color) {
		this.strokeWidth = strokeWidth;
		this.color = color;
	}
}
