package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 附近的场馆（场馆地图）
 */
public class VenuesaAround implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String content_id;
	private String telephone;
	private String address;
	private String latitude;
	private String longitude;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<VenuesaAround> getdata(Context context, String json) {
		List<VenuesaAround> list = new ArrayList<VenuesaAround>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				VenuesaAround venuesaAround = new VenuesaAround();
				venuesaAround.title = item.optString("title", null);
				venuesaAround.content_id = item.optString("content_id", null);
				venuesaAround.telephone = item.optString("telephone", null);
				venuesaAround.address = item.optString("address", null);
				venuesaAround.latitude = item.optString("latitude", null);
				venuesaAround.longitude = item.optString("longitude", null);
				list.add(venuesaAround);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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
