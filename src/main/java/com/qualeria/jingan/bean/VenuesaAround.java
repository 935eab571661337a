/*
 * Holds one nearby venue for the venue map, parsed by Gson from a detail row. It is Serializable
 * so instances can be passed through Intents.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的场馆（场馆地图）
 */
public class VenuesaAround implements Serializable {

	/**
	 * Fixed so serialized instances stay compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String content_id;
	private String telephone;
	private String address;
	/**
	 * String coordinates, to be parsed before use.
	 */
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<VenuesaAround> getdata(Context context, String json) {
		return Utility.getDetail(json, VenuesaAround.class);
	}

	public String getTitle() {
		return title;
	}

	public String getContent_id() {
		return content_id;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getAddress() {
		return address;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
