/*
 * 替身: 百度地图检索 SDK 的 com.baidu.mapapi.search.route.RoutePlanSearch (路线规划).
 * 真正的规划要靠百度的在线服务; 替身给出起点到终点的一条直线路线: 只有一段, 说明文字写出用
 * DistanceUtil 算出的距离. 结果在主线程交给 OnGetRoutePlanResultListener.
 */
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.RouteStep;
import com.baidu.mapapi.utils.DistanceUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetRoutePlanResultListener mListener;

	private RoutePlanSearch() {
	}

	public static RoutePlanSearch newInstance() {
		return new RoutePlanSearch();
	}

	public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
		mListener = listener;
	}

	/**
	 * Every search here succeeds with one straight-line step. Baidu's service can instead report
	 * no route or an error code.
	 */
	public void walkingSearch(LatLng from, LatLng to) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new WalkingRouteLine.WalkingStep("步行" + distance(from, to) + "到达终点"));
		final WalkingRouteLine route = new WalkingRouteLine(steps);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetWalkingRouteResult(route);
				}
			}
		});
	}

	public void transitSearch(LatLng from, LatLng to) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new TransitRouteLine.TransitStep("乘公交" + distance(from, to) + "到达终点"));
		final TransitRouteLine route = new TransitRouteLine(steps);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetTransitRouteResult(route);
				}
			}
		});
	}

	public void drivingSearch(LatLng from, LatLng to) {
		List<RouteStep> steps = new ArrayList<RouteStep>();
		steps.add(new DrivingRouteLine.DrivingStep("驾车" + distance(from, to) + "到达终点"));
		final DrivingRouteLine route = new DrivingRouteLine(steps);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mListener != null) {
					mListener.onGetDrivingRouteResult(route);
				}
			}
		});
	}

	/** 不再接收结果, 还没交出的结果也不再交出 */
	public void destroy() {
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}

	/** 两点间的距离: 不到 1 公里写米数, 否则写公里数 */
	private static String distance(LatLng from, LatLng to) {
		double metres = DistanceUtil.getDistance(from, to);
		if (metres < 1000) {
			return Math.round(metres) + "米";
		}
		return new DecimalFormat("0.0").format(metres / 1000) + "公里";
	}
}
