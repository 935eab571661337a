/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.route.WalkingRouteLine (步行路线).
 * 由替身的 RoutePlanSearch 创建; 各段是 WalkingStep.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class WalkingRouteLine extends RouteLine {

	WalkingRouteLine(List<RouteStep> steps) {
		super(steps);
	}

	public static class WalkingStep extends RouteStep {

		WalkingStep(String instructions) {
			super(instructions);
		}
	}
}
