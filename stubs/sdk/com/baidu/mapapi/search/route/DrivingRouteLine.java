/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.route.DrivingRouteLine (驾车路线).
 * 由替身的 RoutePlanSearch 创建; 各段是 DrivingStep.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class DrivingRouteLine extends RouteLine {

	DrivingRouteLine(List<RouteStep> steps) {
		super(steps);
	}

	public static class DrivingStep extends RouteStep {

		DrivingStep(String instructions) {
			super(instructions);
		}
	}
}
