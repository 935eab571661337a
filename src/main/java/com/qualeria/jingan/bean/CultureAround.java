package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的活动（文化地图）
 */
public class CultureAround implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String title_img;
	private String content_url;
	private String content_id;
	private String ticketNum;
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<CultureAround> getdata(Context context, String json) {
		List<CultureAround> list = new ArrayList<CultureAround>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				CultureAround cultureAround = new CultureAround();
				cultureAround.title = item.optString("title", null);
				cultureAround.title_img = item.optString("title_img", null);
				cultureAround.content_url = item.optString("content_url", null);
				cultureAround.content_id = item.optString("content_id", null);
				cultureAround.ticketNum = item.optString("ticketNum", null);
				cultureAround.latitude = item.optString("latitude", null);
				cultureAround.longitude = item.optString("longitude", null);
				list.add(cultureAround);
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
