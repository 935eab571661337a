/*
 * Shows nearby cultural items as markers on a Baidu map around the user's position. On view
 * creation the map is centred on a fixed point, a list request is queued through BaseFragment, and
 * a LocationClient starts delivering fixes every minute. The parsed list waits in dataresponse
 * until the next fix, when MyLocationListener adds one marker per item and clears the list.
 * Tapping a marker opens a popup with navigation and detail actions, and the three radius buttons
 * draw a circle around the last fix. The map view's lifecycle calls are forwarded from onResume,
 * onPause and onDestroy.
 */
package com.qualeria.jingan.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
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
import com.qualeria.jingan.bean.CultureAround;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.ui.ActivityDetails;
import com.qualeria.jingan.ui.MapNavigationActivity;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CulturefMapFragment extends BaseFragment  implements
		BaiduMap.OnMarkerClickListener,View.OnClickListener {
	private TextView map_larger,map_middle,map_little;
	private TextView map_tv_content,map_tv_navigation,map_tv_detail;
	/**
	 * Holds the marker added last; every new marker replaces it.
	 */
	private Marker marker = null;
	private InfoWindow mInfoWindow;
	private View popup = null;
	private List<CultureAround> dataresponse;//返回data里面所有的数据;
	private MyApplication app;
	private double latitude;
	private double longitude;
	private View view = null;
	// 地图相关
	private MapStatus mapStatus;
	private MapView mMapView = null;
	private BaiduMap mBaiduMap = null;
	/**
	 * Stays 1 here and is sent as pageNo in the list request.
	 */
	private int pageNo = 1;// 页码
	/**
	 * The current radius circle; it is removed before a new one is drawn and again in onDestroy.
	 */
	private Overlay myOverlay;
	// 定位相关
	LocationClient mLocationClient = null;
	public MyLocationListener myListener = new MyLocationListener();
	BitmapDescriptor mMarker = null;
	/**
	 * Last location fix, set by MyLocationListener; radius circles are centred on it, and none is
	 * drawn while it is null.
	 */
	private LatLng point;

	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
		view = inflater.inflate(R.layout.fragment_map_culture, container, false);
		
		// Must be set before initView, which checks the network through it.
		app = (MyApplication) getActivity().getApplication();
		initView();

		/**
		 * @Description 设置进入页面是在中心位置的获取数据
		 */
		new Thread() {
			public void run() {
				// sendRequestGet only queues a POST with no body. The page number and the
				// longitude and latitude stored in the application go in the query string, and the
				// request is tagged with this class's simple name. Volley sends it on its own
				// threads and delivers the result to callback on the main thread.
				sendRequestGet();

				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}.start();

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Options must be set before start; fixes go to myListener, which also places the markers
		// once the list has arrived.
		mLocationClient = new LocationClient(getActivity());
		mLocationClient.registerLocationListener(myListener);
 		setLocationOption();
		mLocationClient.start();
		
		mBaiduMap.setOnMarkerClickListener(CulturefMapFragment.this);
		// Tapping an empty part of the map closes any open popup; returning false leaves POI taps
		// to the map.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(LatLng latLng) {
				mBaiduMap.hideInfoWindow();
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
		mMapView.showZoomControls(false); // 不显示放大、缩小控件，默认为 true
		mBaiduMap = mMapView.getMap();

		// Without a network connection the map is not moved to the fixed centre and keeps its
		// default status.
		if (app.isNetworkConnected()) {
			loadShangHai();
		}
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);

	}

	private void loadShangHai() {

		// This is the fixed start view at zoom 12, used until a marker or radius button moves the
		// map.
		LatLng point = new LatLng(31.220000, 121.480000);
		MapStatus mMapStatus = new MapStatus.Builder().target(point).zoom(12)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);// 设置这个地图显示一个特定的地图状态。
	}

	/**
	 * @Description 地图标志的点击事件
	 *              1,infoWindow显示的位置在marker上面，而不是屏幕的中间，所以我们要做相应的处理：
	 *              首先把地理坐标转换为屏幕坐标（像素点），通过更改像素点的y坐标，并把改变后的像素点重新转换为地理坐标
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {// 地图标记点的点击事件处理
	
		// The "info" key must match the one set in addMultiOverlay. Only markers added there carry
		// it.
		final CultureAround info = (CultureAround) marker.getExtraInfo().get(
				"info");// 得到点击的大头针对应的数据对象的值

		// A new popup view is inflated on every click, so the title and both click listeners below
		// are bound to that fresh view.
		popOverlay();
		map_tv_content.setText(info.getTitle());
		final LatLng ll = marker.getPosition();
		
		// 将地理坐标转换为屏幕坐标，并获取像素点对象
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		// Shifting p.y 47 pixels up before converting it back makes the popup anchor sit above the
		// pin; for example, a marker at screen (540, 900) gives an anchor at (540, 853).
		Log.e("TAG-->", "–!" + p.x + " , " + p.y);

		// 对当前像素点对象进行修改
		p.y -= 47;
		// 获取修改后的像素点对应的地理坐标
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		// 将地图中心移到点击的标记位置
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(ll));
		// 创建一个新的 InfoWindow
		/**
		 * popup : 泡泡上显示的View视图
		 * llInfo : 泡泡对应的地理坐标 ; -60 : Y轴方向的偏移量
		 */
		mInfoWindow = new InfoWindow(popup, llInfo, -60);

		// 使infoWindow生效（显示）
		mBaiduMap.showInfoWindow(mInfoWindow);

		// The coordinates are passed as strings built by concatenation, so the receiving activity
		// has to parse them.
		map_tv_navigation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),MapNavigationActivity.class);
				intent.putExtra("latitude", ""+ll.latitude);
				intent.putExtra("longitude",""+ ll.longitude);
				CulturefMapFragment.this.startActivity(intent);
			}
		});
		// The detail screen gets the item's fields, and the ticket number is sent under the key
		// isNeedBook.
		map_tv_detail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String Content_url = info.getContent_url();
				String Title_img =info.getTitle_img();
				String Title = info.getTitle();
				String ticketnum = info.getTicketNum();
				String contentId = info.getContent_id();
				Intent intent=new Intent();
				 intent.setClass(getActivity(), ActivityDetails.class);
				 intent.putExtra("Title_img", Title_img);
				 intent.putExtra("Content_url", Content_url);
				 intent.putExtra("Title", Title);
				 intent.putExtra("isNeedBook", ticketnum);
				 intent.putExtra("contentId", contentId);
				 getActivity().startActivity(intent);
			}
		});

		Log.d("TAG", "ll" + ll.latitude + " , " + ll.longitude);
		Log.d("TAG", "llInfo" + llInfo.latitude + " , " + llInfo.longitude);

		// Returning true marks the marker click as handled.
		return true;
	}

	/**
	 * 加载泡泡的视图并获取其中的控件
	 */
	private void popOverlay() {
		popup = View.inflate(getActivity(), R.layout.map_popup_overlay,
				null);

		map_tv_content = (TextView) popup.findViewById(R.id.map_tv_content);
		map_tv_navigation = (TextView) popup.findViewById(R.id.map_tv_navigation);
		map_tv_detail = (TextView) popup.findViewById(R.id.map_tv_detail);
	}

	/**
	 * 添加场馆覆盖物
	 * 
	 * @param CultureData
	 */
	public void addVenuesOverlay(List<CultureAround> CultureData) {

		// Markers are added in list order, and each one also recentres the map, so the view ends
		// on the last item that has usable coordinates.
		for (Iterator<CultureAround> iterator = CultureData.iterator(); iterator
				.hasNext();) {
			CultureAround info = iterator.next();
			addMultiOverlay(info);
		}
	}

	/**
	 * 添加覆盖物(展开)
	 * 
	 * @param info
	 */
	private void addMultiOverlay(CultureAround info) {
		String latitude = info.getLatitude();
		String longitude = info.getLongitude();
		// Items missing either coordinate, or with an empty or non-numeric one, are skipped.
		if (latitude !=null && longitude !=null  ) {
			LatLng  point;
			try {
				point = new LatLng(Double.valueOf(latitude),Double.valueOf(longitude));
			} catch (NumberFormatException e) {
				return;
			}
			// A bitmap descriptor is created for every marker from the same drawable.
			mMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_icon_activity);
			OverlayOptions option = new MarkerOptions().position(point).icon(
					mMarker);

			marker = (Marker) mBaiduMap.addOverlay(option);

			// 点击事件获取
			Bundle bundle = new Bundle();
			// The put requires CultureAround to be Serializable; onMarkerClick reads the object
			// back under the same key.
			bundle.putSerializable("info", info);
			marker.setExtraInfo(bundle);

			// 更新地图视角
			// 第二个参数：缩放级别
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,
					15f);
			mBaiduMap.setMapStatus(msu);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 在activity执行onResume时必须调用mMapView. onResume ()
		mMapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		// 隐藏窗口
		mBaiduMap.hideInfoWindow();
		// 在activity执行onPause时必须调用mMapView. onPause ()
		mMapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 在activity执行onDestroy时必须调用mMapView. onDestroy ()
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		if (myOverlay != null) {
			myOverlay.remove();
		}
		mMapView.onDestroy();
		mMapView = null;
	}

	// 请求数据地址
	private void sendRequestGet() {
		/**
		 * 获取列表
		 */
		requestDataPOST(
				null,
				Constant.CULTURE_URL + "?pageNo="
						+ pageNo + "&longitude=" + app.getLongitude()
						+ "&latitude=" + app.getLatitude(),
				CulturefMapFragment.class.getSimpleName(), callback);
	}

	// 输出网络获取的数据内容;
	private BaseFragment.RequestCallBack callback = new BaseFragment.RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {
			// The list is only stored here. Markers appear on the next location fix, which adds the
			// list once.
			Log.d("response", response.toString());
			/**
			 * 附近活动
			 */
			dataresponse = CultureAround.getdata(getActivity(),
					response.toString());
		}

		@Override
		public void onErrorResponse(String response) {
			// The toast uses the application context and is shown only while the fragment is
			// attached.
			if(getActivity() !=null )
				Toast.makeText(MyApplication.getInstance(),R.string.netexception_map, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {

		// Only one radius circle is kept, so the previous one is removed even when no new one can
		// be drawn.
		if (myOverlay != null) {
			myOverlay.remove();
		}

		switch (v.getId()) {
		// The buttons map to radius and zoom pairs: 1000 m at zoom 15, 3000 m at 14 and 5000 m at
		// 13, so each wider circle zooms out one level.
		case R.id.map_one:
			Log.d("TAG", "map_one");
			drawCircleOptions(1000, 15f);
			break;
		case R.id.map_three:
			drawCircleOptions(3000, 14f);
			break;
		case R.id.map_five:
			drawCircleOptions(5000, 13f);
			break;
		default:
			break;
		}
	}

	/**
	 * 设置定位的相关信息
	 */
	private void setLocationOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置高精度模式
		option.setCoorType("bd09ll"); // 设置百度经纬度坐标系格式
		// This gives one fix every 60 000 ms, and bd09ll returns coordinates in the map's own
		// system, so fixes line up with the markers.
		option.setScanSpan(1000 * 60); // 设置发起定位请求的间隔时间ms为单位
		option.setIsNeedAddress(true); // 返回的定位结果包含地址信息
		option.setNeedDeviceDirect(true); // 返回的定位结果包含手机机头的方向
		mLocationClient.setLocOption(option);

	}

	private class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {

			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;

			point = new LatLng(location.getLatitude(), location.getLongitude());
			// The accuracy comes from the fix radius, but the heading is always 100 rather than
			// the device direction.
			MyLocationData mLocData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).direction(100)
					.latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(mLocData);
			
			 // Markers need both fetched data and a location fix; the list is added once, so later
			 // fixes neither repeat the markers nor move the map.
			 if (dataresponse !=null) {
				 addVenuesOverlay(dataresponse);
				 dataresponse = null;
			}
		}

	}

	private void drawCircleOptions(int radius, float proportion) {

		// Before the first fix nothing is drawn and the map stays where it is.
		if (point != null) {
			OverlayOptions circleOptions = new CircleOptions()
					.center(point)
					.radius(radius)
					.stroke(new Stroke(1, Color.parseColor("#885c92")))
					.fillColor(Color.parseColor("#3f885c92"));

			myOverlay = mBaiduMap.addOverlay(circleOptions);
			// 更新地图视角
			// 第二个参数：缩放级别
			MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(point,
					proportion);
			mBaiduMap.setMapStatus(msu);
		}
	}

}
