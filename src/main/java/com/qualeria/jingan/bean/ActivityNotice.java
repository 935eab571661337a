package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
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
	private String latitude;
	private String longitude;
	private String freeNum;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<ActivityNotice> getdata(Context context, String json) {
		List<ActivityNotice> list = new ArrayList<ActivityNotice>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				ActivityNotice activityNotice = new ActivityNotice();
				activityNotice.title = item.optString("title", null);
				activityNotice.title_img = item.optString("title_img", null);
				activityNotice.content_url = item.optString("content_url", null);
				activityNotice.content_id = item.optString("content_id", null);
				activityNotice.isNeedBook = item.optString("isNeedBook", null);
				activityNotice.activityTime = item.optString("activityTime", null);
				activityNotice.address = item.optString("address", null);
				activityNotice.latitude = item.optString("latitude", null);
				activityNotice.longitude = item.optString("longitude", null);
				activityNotice.freeNum = item.optString("freeNum", null);
				list.add(activityNotice);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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
