/*
 * Holds one venue entry from a list response, parsed by Gson from a row of the detail array with
 * field names matching the JSON keys.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.util.List;

/**
 * 场馆信息
 */
public class VenuesInfo {

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	/**
	 * Also present on venue collection items in VenuesDetailInfo.
	 */
	private String guideUrl;
	private String telephone;
	private String address;
	/**
	 * Strings as received; convert them with Double.parseDouble before use.
	 */
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<VenuesInfo> getdata(Context context, String json) {
		return Utility.getDetail(json, VenuesInfo.class);
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_img() {
		return title_img;
	}

	public String getContent_url() {
		return content_url;
	}

	public String getContent_id() {
		return content_id;
	}

	public String getGuideUrl() {
		return guideUrl;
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
