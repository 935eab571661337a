/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.route.TransitRouteLine (乘公交路线).
 * 由替身的 RoutePlanSearch 创建; 各段是 TransitStep.
 */
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.core.RouteStep;

import java.util.List;

public class TransitRouteLine extends RouteLine {

	TransitRouteLine(List<RouteStep> steps) {
		super(steps);
	}

	public static class TransitStep extends RouteStep {

		TransitStep(String instructions) {
			super(instructions);
		}
	}
}
