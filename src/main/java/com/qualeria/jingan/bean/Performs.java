package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 演出信息
 */
public class Performs {

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	private String mediaPath;
	private String release_date;
	private String address;
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<Performs> getdata(Context context, String json) {
		List<Performs> list = new ArrayList<Performs>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				Performs performs = new Performs();
				performs.title = item.optString("title", null);
				performs.title_img = item.optString("title_img", null);
				performs.content_url = item.optString("content_url", null);
				performs.content_id = item.optString("content_id", null);
				performs.mediaPath = item.optString("mediaPath", null);
				performs.release_date = item.optString("release_date", null);
				performs.address = item.optString("address", null);
				performs.latitude = item.optString("latitude", null);
				performs.longitude = item.optString("longitude", null);
				list.add(performs);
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

	public String getMediaPath() {
		return mediaPath;
	}

	public String getRelease_date() {
		return release_date;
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
