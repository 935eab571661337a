/*
 * Holds process-wide state that screens share through the static instance or getApplication(): one
 * Volley queue, login and admin flags, the token, the current column type, the latest location fix
 * and the last planned route. Saved credentials and a fallback device id live in the private
 * "jingan" SharedPreferences. The preferences are opened in onCreate, so the methods that read or
 * write them work only after the application has been created.
 */
package com.qualeria.jingan.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.search.core.RouteLine;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * 全局Application：请求队列、登录状态、保存的账号密码、当前位置、规划的路线
 */
public class MyApplication extends Application {

	private static final String PREFS_NAME = "jingan";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * Set in onCreate, so getInstance returns null before the application is created.
	 */
	private static MyApplication instance;
	private RequestQueue mRequestQueue;
	private SharedPreferences mPreferences;

	/** 当前栏目类型 */
	private String type;
	/** 登录成功后服务器返回的token */
	private String token;
	private boolean isLogin;
	private boolean isAdmin;
	/** 定位服务得到的当前位置 */
	private double latitude;
	private double longitude;
	/** 地图导航规划出的路线 */
	private RouteLine route;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mPreferences = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static MyApplication getInstance() {
		return instance;
	}

	/**
	 * 整个应用共用一个Volley请求队列
	 */
	public RequestQueue getRequestQueue() {
		// Created lazily on first use and then reused, so every request goes through the same
		// queue.
		if (mRequestQueue == null) {
			mRequestQueue = Volley.newRequestQueue(this);
		}
		return mRequestQueue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * 登录成功
	 */
	public void Login() {
		isLogin = true;
	}

	/**
	 * 注销：清除token和管理员身份
	 */
	public void Logout() {
		// The column type, location and route are left untouched; only the login state is reset.
		isLogin = false;
		isAdmin = false;
		token = null;
	}

	/**
	 * 已登录且是管理员
	 */
	public boolean getisAdmin() {
		// An admin flag set while logged out stays hidden until Login is called.
		return isLogin && isAdmin;
	}

	public void setisAdmin(boolean isAdmin) {
		this.isAdmin = isAdmin;
	}

	/**
	 * 保存的账号和密码，没有时为空字符串
	 */
	public List<String> getpassword() {
		// Index 0 is the account and index 1 is the password. Each is "" when nothing has been
		// saved.
		List<String> list = new ArrayList<String>();
		list.add(mPreferences.getString(KEY_ACCOUNT, ""));
		list.add(mPreferences.getString(KEY_PASSWORD, ""));
		return list;
	}

	public void savepassword(String account, String pwd) {
		// commit writes synchronously before returning.
		mPreferences.edit().putString(KEY_ACCOUNT, account)
				.putString(KEY_PASSWORD, pwd).commit();
	}

	/**
	 * 本机的唯一标识（点赞时作为mobileToken）
	 */
	public String getTelephone() {
		// Uses ANDROID_ID when the platform returns a non-empty value.
		String id = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id == null || id.equals("")) {
			// Without ANDROID_ID, a random UUID is generated once and stored under device_id, so
			// later calls return the same id until app data is cleared.
			id = mPreferences.getString(KEY_DEVICE_ID, null);
			if (id == null) {
				id = UUID.randomUUID().toString();
				mPreferences.edit().putString(KEY_DEVICE_ID, id).commit();
			}
		}
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * 判断网络是否连接
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// An active network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	public RouteLine getRoute() {
		return route;
	}

	public void setRoute(RouteLine route) {
		this.route = route;
	}
}
