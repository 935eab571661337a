/*
 * Holds one filter option: a display name shown by DialogTypeAdapter and its id. Both are parsed
 * by Gson from a detail row.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.util.List;

/**
 * 筛选条件（分类、区域、时间段）
 */
public class TypeSelection {

	private String channelName;
	/**
	 * The id that goes with the name the dialog shows.
	 */
	private String channelId;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<TypeSelection> getdata(Context context, String json) {
		return Utility.getDetail(json, TypeSelection.class);
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelId() {
		return channelId;
	}
}
