/*
 * Provides string helpers: a blank check and the great-circle distance between two coordinates
 * formatted in kilometres.
 */
package com.qualeria.jingan.common;

import java.text.DecimalFormat;

/**
 * 字符串工具类
 */
public class StringUtils {

	/** 地球平均半径(米) */
	private static final double EARTH_RADIUS = 6371000;

	/**
	 * 字符串为null或只有空白字符
	 */
	public static boolean isEmpty(String str) {
		// Whitespace-only strings such as "  " also count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 两个经纬度之间的球面距离，格式如 "1.2km"
	 */
	public static StringBuffer DistanceOfTwoPoints(double lat1, double lng1,
			double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
		// Haversine term. The distance follows as 2R·asin(√a) with a mean Earth radius, so
		// accuracy is that of a sphere.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2)
				* Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double meters = 2 * EARTH_RADIUS * Math.asin(Math.sqrt(a));
		DecimalFormat df = new DecimalFormat("#########0.0");
		StringBuffer distance = new StringBuffer();
		// Meters become kilometres with one decimal and at least one integer digit: 1234 m gives
		// "1.2km" and 800 m gives "0.8km".
		distance.append(df.format(meters / 1000)).append("km");
		return distance;
	}
}
