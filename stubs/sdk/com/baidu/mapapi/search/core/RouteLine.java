/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.core.RouteLine (一条路线).
 * 项目只读它的各段 (getAllStep); 具体路线是 WalkingRouteLine, TransitRouteLine, DrivingRouteLine.
 */
package com.baidu.mapapi.search.core;

import java.util.List;

public class RouteLine {

	private final List<RouteStep> steps;

	protected RouteLine(List<RouteStep> steps) {
		this.steps = steps;
	}

	public List<RouteStep> getAllStep() {
		return steps;
	}
}
