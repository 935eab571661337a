/*
 * Draws start and end markers and requests a route between them whenever a travel mode is chosen.
 * The start is the location stored in MyApplication when the screen opens, and the end comes from
 * string extras. Each planning result is written to MyApplication and tagged with its mode, which
 * RouteLineDetailActivity later reads. Results arrive through the OnGetRoutePlanResultListener
 * callbacks, so the detail link does nothing until at least one result has come back.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;

/**
 * 路线规划: 从我的位置到地图上选中的点 (extras latitude, longitude).
 * 进入时规划步行路线, 头部按钮改为公交, 驾车或步行; 规划好的路线存到 MyApplication,
 * "路线详情"打开 RouteLineDetailActivity 列出它的各段.
 */
public class MapNavigationActivity extends Activity implements
		View.OnClickListener, OnGetRoutePlanResultListener {

	private RelativeLayout layout;
	private Button map_return;
	private Button transit;
	private Button drive;
	private Button walk;
	private TextView map_route_list;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private MyApplication app;
	private RoutePlanSearch mSearch;
	private LatLng startPoint;
	/**
	 * Both points are fixed in onCreate; later location updates do not move the start.
	 */
	private LatLng endPoint;
	// 最后规划好的出行方式: "1" 步行, "2" 公交, "3" 驾车; 还没有结果时为 null
	private String route_line_way = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map_navigation);

		app = (MyApplication) this.getApplication();
		// If no location fix has arrived yet, the start is at latitude 0, longitude 0.
		startPoint = new LatLng(app.getLatitude(), app.getLongitude());
		// Both extras must be present decimal strings; Double.parseDouble throws on null or bad
		// text.
		endPoint = new LatLng(Double.parseDouble(getIntent().getStringExtra(
				"latitude")), Double.parseDouble(getIntent().getStringExtra(
				"longitude")));

		initView();

		// The listener is set before the first search so its result is not lost.
		mSearch = RoutePlanSearch.newInstance();
		mSearch.setOnGetRoutePlanResultListener(this);
		// 默认步行
		mSearch.walkingSearch(startPoint, endPoint);
	}

	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.mapnavi_head_background);
		map_return = (Button) findViewById(R.id.map_return);
		transit = (Button) findViewById(R.id.transit);
		drive = (Button) findViewById(R.id.drive);
		walk = (Button) findViewById(R.id.walk);
		map_route_list = (TextView) findViewById(R.id.map_route_list);
		mMapView = (MapView) findViewById(R.id.bmap_navigation);
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// Requires the column type to be set before this screen opens, since equals is called on
		// it. Other types keep the layout's own background.
		if (app.getType().equals("2")) {
			layout.setBackgroundColor(Color.parseColor("#875C92"));
		}
		if (app.getType().equals("3")) {
			layout.setBackgroundColor(Color.parseColor("#B47F4D"));
		}
		if (app.getType().equals("4")) {
			layout.setBackgroundColor(Color.parseColor("#875C92"));
		}

		// 起点和终点的标注, 地图以两点中间为中心
		mBaiduMap.addOverlay(new MarkerOptions().position(startPoint).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_start)));
		mBaiduMap.addOverlay(new MarkerOptions().position(endPoint).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.map_end)));
		// The center is the plain midpoint of the coordinates: points at latitudes 31.20 and 31.24
		// center at 31.22.
		LatLng center = new LatLng(
				(startPoint.latitude + endPoint.latitude) / 2,
				(startPoint.longitude + endPoint.longitude) / 2);
		// Fixed zoom 14; distant endpoints may lie outside the view.
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLngZoom(center, 14));

		map_return.setOnClickListener(this);
		transit.setOnClickListener(this);
		drive.setOnClickListener(this);
		walk.setOnClickListener(this);
		map_route_list.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.map_return:
			finish();
			break;
		case R.id.transit:
			// Each mode button starts a new search. Whichever result arrives last overwrites the
			// route and the mode.
			mSearch.transitSearch(startPoint, endPoint);
			break;
		case R.id.drive:
			mSearch.drivingSearch(startPoint, endPoint);
			break;
		case R.id.walk:
			mSearch.walkingSearch(startPoint, endPoint);
			break;
		case R.id.map_route_list:
			// 路线还没规划好时没有可列的内容
			if (route_line_way != null) {
				Intent intent = new Intent(MapNavigationActivity.this,
						RouteLineDetailActivity.class);
				// The mode code tells the detail screen which route subtype MyApplication holds.
				intent.putExtra("route_line_way", route_line_way);
				startActivity(intent);
			}
			break;
		}
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteLine route) {
		// The route is shared through MyApplication rather than the Intent.
		app.setRoute(route);
		route_line_way = "1";
		Log.d("TAG", "WalkingRoute");
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteLine route) {
		app.setRoute(route);
		route_line_way = "2";
		Log.d("TAG", "TransitRoute");
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteLine route) {
		app.setRoute(route);
		route_line_way = "3";
		Log.d("TAG", "DrivingRoute");
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The search is destroyed first so no callback reaches a map that is being torn down.
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}
}
