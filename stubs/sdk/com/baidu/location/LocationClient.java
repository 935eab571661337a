/*
 * 替身: 百度定位 SDK 的 com.baidu.location.LocationClient.
 * 位置取自系统属性 jingan.location ("纬度,经度", 默认 "31.2235,121.4486", 静安区内一点),
 * 在主线程上报告给注册的监听: start() 之后约一秒 (像定位需要的时间) 报告第一次, 之后每隔定位间隔 (scanSpan) 报告一次,
 * 直到 stop(). 给出的位置是准确的, 所以精度半径为 0.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private static final String DEFAULT_LOCATION = "31.2235,121.4486";
	/** 第一次定位所用的时间 */
	private static final int FIRST_FIX_MS = 1000;

	private final Handler mHandler;
	private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
	private LocationClientOption mOption = new LocationClientOption();
	private boolean mStarted = false;

	private final Runnable mReport = new Runnable() {
		@Override
		public void run() {
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
				listener.onReceiveLocation(location);
			}
			// Any positive span repeats here, even under 1000 ms, where Baidu's SDK treats such a
			// span as a single fix.
			if (mStarted && mOption.scanSpan > 0) {
				mHandler.postDelayed(this, mOption.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		// 结果在主线程上报告
		mHandler = new Handler(context.getMainLooper());
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void start() {
		if (mStarted) {
			return;
		}
		mStarted = true;
		mHandler.postDelayed(mReport, FIRST_FIX_MS);
	}

	public void stop() {
		mStarted = false;
		mHandler.removeCallbacks(mReport);
	}

	private static BDLocation readLocation() {
		String[] latLng = System.getProperty("jingan.location", DEFAULT_LOCATION).split(",");
		return new BDLocation(Double.parseDouble(latLng[0].trim()),
				Double.parseDouble(latLng[1].trim()), 0);
	}
}
