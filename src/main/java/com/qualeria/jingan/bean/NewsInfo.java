package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻信息
 */
public class NewsInfo {

	private String title;
	private String remark;
	private String title_img;
	private String content_url;
	private String content_id;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<NewsInfo> getdata(Context context, String json) {
		List<NewsInfo> list = new ArrayList<NewsInfo>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				NewsInfo newsInfo = new NewsInfo();
				newsInfo.title = item.optString("title", null);
				newsInfo.remark = item.optString("remark", null);
				newsInfo.title_img = item.optString("title_img", null);
				newsInfo.content_url = item.optString("content_url", null);
				newsInfo.content_id = item.optString("content_id", null);
				list.add(newsInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getTitle() {
		return title;
	}

	public String getRemark() {
		return remark;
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
}
