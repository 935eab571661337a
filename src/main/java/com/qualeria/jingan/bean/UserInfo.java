package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户信息
 */
public class UserInfo {

	private String username;
	private String realname;
	private String user_img;
	private String gender;
	private String phone;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<UserInfo> getdata(Context context, String json) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				UserInfo userInfo = new UserInfo();
				userInfo.username = item.optString("username", null);
				userInfo.realname = item.optString("realname", null);
				userInfo.user_img = item.optString("user_img", null);
				userInfo.gender = item.optString("gender", null);
				userInfo.phone = item.optString("phone", null);
				list.add(userInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	public String getUsername() {
		return username;
	}

	public String getRealname() {
		return realname;
	}

	public String getUser_img() {
		return user_img;
	}

	public String getGender() {
		return gender;
	}

	public String getPhone() {
		return phone;
	}
}
