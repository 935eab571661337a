/*
 * Holds one activity entry parsed by Gson from a row of the server's detail array. Fields have no
 * setters and are filled by field name, so renaming a field stops it matching its JSON key and it
 * stays null.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.util.List;

/**
 * 活动信息
 */
public class ActivityNotice {

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	private String isNeedBook;
	private String activityTime;
	private String address;
	/**
	 * Coordinates and counts are kept as the strings the server sends; parse them before use.
	 */
	private String latitude;
	private String longitude;
	private String freeNum;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<ActivityNotice> getdata(Context context, String json) {
		// Parsing stops at the first JSONException and returns the rows read so far, possibly
		// none.
		return Utility.getDetail(json, ActivityNotice.class);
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

	public String getIsNeedBook() {
		return isNeedBook;
	}

	public String getActivityTime() {
		return activityTime;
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

	public String getFreeNum() {
		return freeNum;
	}
}
