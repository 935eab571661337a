/*
 * Holds one ticket-booking record parsed by Gson from a row of the server's detail array. Each
 * field is matched to the JSON key with the same name, and keys that are missing leave their field
 * null.
 */
package com.qualeria.jingan.bean;

import android.content.Context;

import com.qualeria.jingan.common.Utility;

import java.util.List;

/**
 * 订票记录
 */
public class BookTicketRecord {

	private String title;
	private String release_date;
	private String area;
	private String address;
	/**
	 * Kept as a string, so it is shown exactly as the server sends it.
	 */
	private String validCode;
	private String ticketNum;
	private String ticketStatus;
	private String contentId;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<BookTicketRecord> getdata(Context context, String json) {
		// Returns an empty list when the detail array is missing or malformed.
		return Utility.getDetail(json, BookTicketRecord.class);
	}

	public String getTitle() {
		return title;
	}

	public String getRelease_date() {
		return release_date;
	}

	public String getArea() {
		return area;
	}

	public String getAddress() {
		return address;
	}

	public String getValidCode() {
		return validCode;
	}

	public String getTicketNum() {
		return ticketNum;
	}

	public String getTicketStatus() {
		return ticketStatus;
	}

	public String getContentId() {
		return contentId;
	}
}
