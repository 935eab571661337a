/*
 * Runs Baidu location updates for as long as the service exists and writes each fix's latitude and
 * longitude into MyApplication, where screens read them. Bound clients get the service object
 * through MsgBinder. Until the first fix arrives, the application's coordinates stay at their
 * default 0.0.
 */
package com.qualeria.jingan.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.qualeria.jingan.app.MyApplication;

/**
 * 定位服务：持续定位，把每次得到的经纬度存到MyApplication
 */
public class LocationClientService extends Service {

	private LocationClient mLocationClient;
	private MyApplication app;
	private MsgBinder mBinder = new MsgBinder();

	public class MsgBinder extends Binder {
		/**
		 * Lets a bound client call the service directly, since it runs in the same process.
		 */
		public LocationClientService getService() {
			return LocationClientService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		app = (MyApplication) getApplication();
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Fixes that arrive null are skipped, leaving the previous coordinates.
				if (location == null)
					return;
				app.setLatitude(location.getLatitude());
				app.setLongitude(location.getLongitude());
			}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); // 打开gps
		// bd09ll coordinates match what the Baidu map overlays expect, so stored positions can be
		// drawn without conversion.
		option.setCoorType("bd09ll"); // 百度经纬度坐标系
		option.setScanSpan(1000 * 60); // 每分钟定位一次
		mLocationClient.setLocOption(option);
		// start runs after the listener and options are set, so the first fix already uses them.
		mLocationClient.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		// Stops updates before teardown; the last coordinates stay in MyApplication.
		mLocationClient.stop();
		super.onDestroy();
	}
}
