package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 场馆信息
 */
public class VenuesInfo {

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	private String guideUrl;
	private String telephone;
	private String address;
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<VenuesInfo> getdata(Context context, String json) {
		List<VenuesInfo> list = new ArrayList<VenuesInfo>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				VenuesInfo venuesInfo = new VenuesInfo();
				venuesInfo.title = item.optString("title", null);
				venuesInfo.title_img = item.optString("title_img", null);
				venuesInfo.content_url = item.optString("content_url", null);
				venuesInfo.content_id = item.optString("content_id", null);
				venuesInfo.guideUrl = item.optString("guideUrl", null);
				venuesInfo.telephone = item.optString("telephone", null);
				venuesInfo.address = item.optString("address", null);
				venuesInfo.latitude = item.optString("latitude", null);
				venuesInfo.longitude = item.optString("longitude", null);
				list.add(venuesInfo);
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
