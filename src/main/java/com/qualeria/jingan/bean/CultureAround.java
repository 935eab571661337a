/*
 * Holds one nearby cultural activity, parsed by Gson from a row of the detail array. Field names
 * must match the JSON keys. It is Serializable, so whole instances can travel in Intent extras or
 * Bundles.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.io.Serializable;
import java.util.List;

/**
 * 附近的活动（文化地图）
 */
public class CultureAround implements Serializable {

	/**
	 * A fixed serialVersionUID keeps serialized instances readable after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	private String ticketNum;
	/**
	 * Coordinates stay strings; parse them to double before placing a map marker.
	 */
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<CultureAround> getdata(Context context, String json) {
		return Utility.getDetail(json, CultureAround.class);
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

	public String getTicketNum() {
		return ticketNum;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
