package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选条件（分类、区域、时间段）
 */
public class TypeSelection {

	private String channelName;
	private String channelId;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<TypeSelection> getdata(Context context, String json) {
		List<TypeSelection> list = new ArrayList<TypeSelection>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				TypeSelection typeSelection = new TypeSelection();
				typeSelection.channelName = item.optString("channelName", null);
				typeSelection.channelId = item.optString("channelId", null);
				list.add(typeSelection);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelId() {
		return channelId;
	}
}
