/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.core.RouteStep (路线中的一段).
 * 项目只读每段的说明文字 (getInstructions, 由各种路线的 Step 类调用).
 */
package com.baidu.mapapi.search.core;

public class RouteStep {

	private final String instructions;

	protected RouteStep(String instructions) {
		this.instructions = instructions;
	}

	public String getInstructions() {
		return instructions;
	}
}
