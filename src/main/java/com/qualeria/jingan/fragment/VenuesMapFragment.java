/*
 * Shows cultural venues on a Baidu map alongside the user's live position. onCreateView builds the
 * view, starts a background venue request and starts location updates. The request callback only
 * stores the parsed list in Dataresponse, and the location listener draws it as markers on the
 * next fix. Tapping a marker opens a popup with navigation and detail actions. The three range
 * buttons draw a circle around the last fix, and the lifecycle methods forward to the MapView.
 */
package com.qualeria.jingan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.VenuesaAround;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.ui.MapNavigationActivity;
import com.qualeria.jingan.ui.VenuesDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the marker click listener for the map and as the click listener for the three range
 * buttons.
 */
public class VenuesMapFragment extends BaseFragment implements
        BaiduMap.OnMarkerClickListener, View.OnClickListener {

	private Marker marker = null;
	private View popup = null;
	private View view = null;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	private int pageNo = 0;
	private String channelId = "";
	private TextView map_little, map_middle, map_larger;
	private List<VenuesaAround> VenuesData = new ArrayList<VenuesaAround>();
	LocationClient mLocationClient = null;
	BitmapDescriptor mMarker = null;
	public MyLocationListener myListener = new MyLocationListener();
	private InfoWindow mInfoWindow;
	private TextView map_tv_content, map_tv_navigation, map_tv_detail;
	/**
	 * Parsed venues waiting to be drawn; the request callback sets it and the location listener
	 * consumes it and sets it back to null.
	 */
	private List<VenuesaAround> Dataresponse;
	private OverlayOptions circleOptions;
	private double longitude, latitude;
	/**
	 * Last location fix; it stays null until the first fix and is the centre for every range
	 * circle.
	 */
	private LatLng point;
	/**
	 * The single range circle currently on the map; it is removed before another is drawn and in
	 * onDestroy.
	 */
	private Overlay myOverlay;
	private MapStatus mapStatus;
	private MyApplication app;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater
				.inflate(R.layout.fragment_map_culture, container, false);
		
		app = (MyApplication) getActivity().getApplication();
		
		initView();
		// The request call runs on a new thread, not the UI thread; its result arrives through
		// callback.
		new Thread() {
			@Override
			public void run() {
				sendRequestGet();
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// The my-location layer must be enabled for the data set in onReceiveLocation to be shown.
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
		// Options are set before start() so the client starts with this mode and scan interval.
		setLocationOption();
		mLocationClient.start();
		// marker监听事件
		mBaiduMap.setOnMarkerClickListener(this);
		// 地图点击事件
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			// Tapping empty map closes any open venue popup.
			public void onMapClick(LatLng point) {
				mBaiduMap.hideInfoWindow();
			}

			// Returning false leaves POI taps unhandled here.
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}
		});

		return view;
	}

	private void initView() {

		map_little = (TextView) view.findViewById(R.id.map_one);
		map_middle = (TextView) view.findViewById(R.id.map_three);
		map_larger = (TextView) view.findViewById(R.id.map_five);

		map_little.setOnClickListener(this);
		map_middle.setOnClickListener(this);
		map_larger.setOnClickListener(this);

		mMapView = (MapView) view.findViewById(R.id.mapview_navigation);
		// 隐藏缩放控件
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		// The map is centred on Shanghai only when a network is available; otherwise it keeps its
		// default view.
		if (app.isNetworkConnected()){
			loadShangHai();
		}
		
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

	}

	/**
	 * 加载上海市地图
	 */
	private void loadShangHai() {

		LatLng point = new LatLng(31.22, 121.48);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {

		// The cast relies on addMultiOverlay storing the venue under "info" in each marker's
		// bundle.
		final VenuesaAround info = (VenuesaAround) marker.getExtraInfo().get(
				"info");
		// The popup is inflated again on each tap, so the TextView fields below refer to the new
		// view.
		popOverlay();

		StringBuffer buffer = new StringBuffer();
		// Null parts are skipped; with all three present the text reads title, newline, phone,
		// newline, address.
		if (info.getTitle() != null) {
			buffer.append(info.getTitle());
		}
		if (info.getTelephone() != null) {
			buffer.append("\n" + info.getTelephone() + "\n");
		}

		if (info.getAddress() != null) {
			buffer.append(info.getAddress());
		}

		map_tv_content.setText(buffer.toString());

		final LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		Log.d("TAG-->", "–!" + p.x + " , " + p.y);
		// The anchor is moved 47 screen pixels up and converted back to a coordinate, and the
		// InfoWindow adds a -60 y offset, so the popup sits above the marker icon.
		p.y -= 47;// 向上偏移47个像素
		final LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		// 点击覆盖物 以当前覆盖物的位置为中心点
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		mInfoWindow = new InfoWindow(popup, llInfo, -60);
		mBaiduMap.showInfoWindow(mInfoWindow);

		// Both listeners are rebound on each tap so they capture this marker's position and venue.
		map_tv_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						MapNavigationActivity.class);
				intent.putExtra("latitude", "" + ll.latitude);
				intent.putExtra("longitude", "" + ll.longitude);
				startActivity(intent);
			}
		});
		map_tv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						VenuesDetailActivity.class);
				intent.putExtra("pageNo", String.valueOf(pageNo));
				intent.putExtra("contentId", info.getContent_id());
				getActivity().startActivity(intent);
			}
		});

		Log.d("TAG", "ll" + ll.latitude + " , " + ll.longitude);
		Log.d("TAG", "llInfo" + llInfo.latitude + " , " + llInfo.longitude);
		return true;
	}

	// 创建一个view，用来显示popup窗口里的内容
	private void popOverlay() {

		popup = View.inflate(getActivity(), R.layout.map_popup_overlay, null);
		map_tv_content = (TextView) popup.findViewById(R.id.map_tv_content);
		map_tv_navigation = (TextView) popup
				.findViewById(R.id.map_tv_navigation);
		map_tv_detail = (TextView) popup.findViewById(R.id.map_tv_detail);
	}

	/**
	 * 加载文化场馆比施点集合数据
	 * 
	 */
	public void addVenuesOverlay(List<VenuesaAround> CultureData) {
		// Each venue goes to addMultiOverlay, which skips entries without usable coordinates.
		for (VenuesaAround info : CultureData) {
			addMultiOverlay(info);

		}

	}

	/**
	 * 批量创建覆盖物(场馆集合)
	 */
	private void addMultiOverlay(VenuesaAround info) {
		// 进行处理数据
		String latitude = info.getLatitude();
		String longitude = info.getLongitude();

		// Venues without coordinates, or with empty or non-numeric ones, get no marker.
		if (latitude == null || longitude == null) {
			return;
		}
		LatLng point;
		try {
			point = new LatLng(Double.valueOf(latitude),
					Double.valueOf(longitude));
		} catch (NumberFormatException e) {
			return;
		}

		// Each added marker re-centres the map at zoom 15, so after the loop the view rests on the
		// last valid venue.
		mMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_icon);
		OverlayOptions option = new MarkerOptions().position(point).icon(
				mMarker);
		// Only the most recently added marker is kept in this field.
		marker = (Marker) mBaiduMap.addOverlay(option);
		Bundle bundle = new Bundle();
		bundle.putSerializable("info", info);
		marker.setExtraInfo(bundle);

		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point, 15);
		mBaiduMap.setMapStatus(msu);

	}

	private class MyLocationListener implements BDLocationListener {
		/**
		 * Counts received fixes for the log line only.
		 */
		int i = 0;

		@Override
		public void onReceiveLocation(BDLocation location) {
			// mMapView is nulled in onDestroy, so fixes arriving after destruction are ignored.
			if (location == null || mMapView == null)
				return;
			point = new LatLng(location.getLatitude(), location.getLongitude());
			Log.d("TAG", "onReceiveLocation" + i);
			i++;
			// 地图当前位置
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(0)
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
		
			// The stored list is added as markers once, on the first fix after the response, and
			// that pass re-centres the map. Nothing is drawn until both a fix and a response exist.
			if (Dataresponse != null) {
				addVenuesOverlay(Dataresponse);
				Dataresponse = null;
			}

		}

	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 在地图的生命周期中，界面显示变化时，还必须调用MapView的对应生命周期函数
	 */
	@Override
	public void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {

		// 停止定位
		if (mLocationClient != null) {
			mLocationClient.stop();

		}
		// 移除overlay
		if (myOverlay != null) {
			myOverlay.remove();
		}

		mMapView.onDestroy();
		mMapView = null;
		super.onDestroy();

		
	}

	private void sendRequestGet() {
		// With pageNo 0 the URL is VENUES_URL + "?pageNo=0&channelId=" followed by channelId,
		// tagged with this class's simple name.
		requestDataGET(
				null,
				Constant.VENUES_URL + "?pageNo="
						+ pageNo + "&channelId=" + channelId,
						VenuesMapFragment.class.getSimpleName(), callback);
	}

	private RequestCallBack callback = new RequestCallBack() {

		@Override
		public void onResponse(JSONObject response) {
			Log.d("TAG", response.toString());
			// The list is only stored here; drawing happens in onReceiveLocation.
			Dataresponse = VenuesaAround.getdata(getActivity(),
					response.toString());

		}

		@Override
		public void onErrorResponse(String error) {
			Log.d("getActivity()", "" + getActivity());
            // The application context is used for the toast.
            Toast.makeText(MyApplication.getInstance(), R.string.netexception_map, Toast.LENGTH_SHORT).show();
		}

	};

	@Override
	public void onClick(View v) {
		// Clearing the old circle keeps at most one ring on the map; if there is no fix yet, the
		// old ring is removed and none replaces it.
		if (myOverlay != null) {
			myOverlay.remove();
		}

		// map_one draws radius 1000 at zoom 15, map_three 3000 at zoom 14, and map_five 5000 at
		// zoom 13; a larger ring gets a wider view.
		switch (v.getId()) {
		case R.id.map_one:
			Log.d("TAG", "map_one");
			drawCircleOptions(1000, 15);
			break;
		case R.id.map_three:
			drawCircleOptions(3000, 14);
			break;
		case R.id.map_five:
			drawCircleOptions(5000, 13);
			break;
		}

	}

	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();

		option.setOpenGps(true);// 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
		option.setCoorType("bd09ll"); // 返回的定位结果是百度经纬度
		option.setScanSpan(60000); // 间隔一分钟调用一次定位
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向

		mLocationClient.setLocOption(option);
	}

	/**
	 * Does nothing until a first fix has set point.
	 */
	private void drawCircleOptions(int radius, float level) {
		if (point!=null) {
			circleOptions = new CircleOptions().center(point)
					.radius(radius)
					.stroke(new Stroke(1, Color.parseColor("#b47f4d")))
					.fillColor(Color.parseColor("#3fb47f4d")); // 浅色填充
			myOverlay = mBaiduMap.addOverlay(circleOptions);

			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,
					level);
			mBaiduMap.setMapStatus(msu);
		}
	}
}
