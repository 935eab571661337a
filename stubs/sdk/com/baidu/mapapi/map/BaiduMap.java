/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.BaiduMap (地图控制器).
 * 保存地图的状态: 地图状态 (中心点, 缩放级别), 覆盖物, 我的位置, 弹出窗 (作为 MapView 的子视图显示,
 * 里面的按钮可以点击). MapView 上的一次点击交给 onTap: 命中最近的标注就调用 OnMarkerClickListener,
 * 否则调用 OnMapClickListener.onMapClick.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	// 点击点与标注相距不超过这么多 dp 才算点中标注
	private static final int TAP_RADIUS_DP = 24;

	private final MapView mMapView;
	private final Projection mProjection;
	// 没有设置状态时地图显示北京市中心, 缩放级别 12
	private MapStatus mMapStatus = new MapStatus(new LatLng(39.915, 116.404), 12);
	private final List<Overlay> mOverlays = new ArrayList<Overlay>();
	private InfoWindow mInfoWindow;
	private int mMapType = MAP_TYPE_NORMAL;
	private boolean mMyLocationEnabled;
	private MyLocationData mMyLocationData;
	private OnMarkerClickListener mMarkerClickListener;
	private OnMapClickListener mMapClickListener;

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	BaiduMap(MapView mapView) {
		mMapView = mapView;
		mProjection = new Projection(this, mapView);
	}

	/**
	 * The type is only stored. Nothing is drawn, so unlike Baidu's map, choosing a satellite or
	 * normal map changes nothing visible.
	 */
	public void setMapType(int mapType) {
		mMapType = mapType;
	}

	/**
	 * The my-location layer flag and data are kept but never drawn, while Baidu's map shows a
	 * location marker.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		mMyLocationData = data;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mMapStatus = update.applyTo(mMapStatus);
		// 弹出窗跟着新的投影重新摆放
		mMapView.requestLayout();
	}

	MapStatus getMapStatus() {
		return mMapStatus;
	}

	public Projection getProjection() {
		return mProjection;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay;
		if (options instanceof MarkerOptions) {
			overlay = new Marker(this, (MarkerOptions) options);
		} else {
			overlay = new Overlay(this, options);
		}
		mOverlays.add(overlay);
		return overlay;
	}

	void removeOverlay(Overlay overlay) {
		mOverlays.remove(overlay);
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		hideInfoWindow();
		mInfoWindow = infoWindow;
		mMapView.addView(infoWindow.view, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public void hideInfoWindow() {
		if (mInfoWindow != null) {
			mMapView.removeView(mInfoWindow.view);
			mInfoWindow = null;
		}
	}

	InfoWindow getInfoWindow() {
		return mInfoWindow;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	/** MapView 上在 (x, y) 像素处的一次点击 */
	void onTap(int x, int y) {
		Marker hit = null;
		double nearest = TAP_RADIUS_DP
				* mMapView.getResources().getDisplayMetrics().density;
		for (Overlay overlay : mOverlays) {
			if (overlay instanceof Marker) {
				Point p = mProjection.toScreenLocation(((Marker) overlay)
						.getPosition());
				double distance = Math.hypot(p.x - x, p.y - y);
				if (distance <= nearest) {
					nearest = distance;
					hit = (Marker) overlay;
				}
			}
		}
		if (hit != null && mMarkerClickListener != null) {
			mMarkerClickListener.onMarkerClick(hit);
		} else if (mMapClickListener != null) {
			mMapClickListener.onMapClick(mProjection
					.fromScreenLocation(new Point(x, y)));
		}
	}

	/** MapView 销毁时清空地图 */
	void clear() {
		hideInfoWindow();
		mOverlays.clear();
		mMyLocationData = null;
		mMarkerClickListener = null;
		mMapClickListener = null;
	}
}
