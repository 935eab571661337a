/*
 * Holds one news item parsed by Gson from a row of the server's detail array. Each field is filled
 * from the JSON key with the same name.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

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
		// Rows read before a JSONException are kept; the rest are dropped.
		return Utility.getDetail(json, NewsInfo.class);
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
