/*
 * Collects stateless helpers used across screens: parsing the detail array of server JSON into
 * bean lists, reading and writing private cache files, hiding the keyboard, finding the device's
 * IPv4 address, reading package info and classifying the network. Each method takes what it needs
 * as arguments and keeps no state. Most turn a failure into a fallback value ("", null, a partial
 * list) instead of throwing.
 */
package com.qualeria.jingan.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类：列表缓存、键盘、IP、版本信息、网络类型
 */
public class Utility {

	/**
	 * 解析服务器返回数据中的detail数组，每行的键名就是bean的字段名
	 */
	public static <T> List<T> getDetail(String json, Class<T> type) {
		List<T> list = new ArrayList<T>();
		Gson gson = new Gson();
		try {
			// Expects a top-level object with a "detail" array. Without one, a JSONException jumps
			// to the catch and the list stays empty.
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				// Each row is turned back into text and handed to Gson, so bean field names must
				// match the row's keys.
				list.add(gson.fromJson(detail.getJSONObject(i).toString(), type));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// On error this holds the rows parsed before the failure.
		return list;
	}

	/**
	 * 读取应用私有目录下的缓存文件，没有时返回""
	 */
	public static String readListCache(Context context, String file) {
		try {
			// A cache file that was never written throws FileNotFoundException, an IOException, so
			// the method returns "".
			FileInputStream in = context.openFileInput(file);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			// Decoded as UTF-8, matching what ListCache writes.
			return out.toString("UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	/**
	 * 把数据写入应用私有目录下的缓存文件
	 */
	public static void ListCache(Context context, String data, String file) {
		try {
			// MODE_PRIVATE replaces any earlier contents of the file rather than appending.
			FileOutputStream out = context.openFileOutput(file, Context.MODE_PRIVATE);
			out.write(data.getBytes("UTF-8"));
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 隐藏软键盘
	 */
	public static void HideKeyboard(View v) {
		// v must be attached to a window for its token to close the keyboard.
		InputMethodManager imm = (InputMethodManager) v.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 本机的IPv4地址（非回环），没有时返回null
	 */
	public static String getLocalIpAddress() {
		try {
			Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
				while (addresses.hasMoreElements()) {
					InetAddress address = addresses.nextElement();
					// A four-byte address is IPv4. The first non-loopback one found, in interface
					// order, is returned.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (SocketException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 本应用的包信息（versionCode、versionName）
	 */
	public static PackageInfo getPackageInfo(Context context) {
		// Stays null if the package is not found, so callers must check before reading
		// versionCode.
		PackageInfo info = null;
		try {
			info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info;
	}

	/**
	 * 当前网络类型：Constant.NETWORK_TYPE_NONE / NETWORK_TYPE_WIFI / NETWORK_TYPE_MOBILE
	 */
	public static int getCurrentNetType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network, or one not yet connected, counts as none.
		if (info == null || !info.isConnected()) {
			return Constant.NETWORK_TYPE_NONE;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return Constant.NETWORK_TYPE_WIFI;
		}
		// Every connected type other than Wi-Fi is reported as mobile.
		return Constant.NETWORK_TYPE_MOBILE;
	}
}
