/*
 * Holds a user profile parsed by Gson from a row of the detail array; field names must match the
 * JSON keys.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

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
		// Usually yields one row for a profile response, or none if parsing fails.
		return Utility.getDetail(json, UserInfo.class);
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
