package com.qualeria.jingan.bean;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 订票记录
 */
public class BookTicketRecord {

	private String title;
	private String release_date;
	private String area;
	private String address;
	private String validCode;
	private String ticketNum;
	private String ticketStatus;
	private String contentId;

	/**
	 * 解析服务器返回数据中的detail数组
	 */
	public static List<BookTicketRecord> getdata(Context context, String json) {
		List<BookTicketRecord> list = new ArrayList<BookTicketRecord>();
		try {
			JSONArray detail = new JSONObject(json).getJSONArray("detail");
			for (int i = 0; i < detail.length(); i++) {
				JSONObject item = detail.getJSONObject(i);
				BookTicketRecord bookTicketRecord = new BookTicketRecord();
				bookTicketRecord.title = item.optString("title", null);
				bookTicketRecord.release_date = item.optString("release_date", null);
				bookTicketRecord.area = item.optString("area", null);
				bookTicketRecord.address = item.optString("address", null);
				bookTicketRecord.validCode = item.optString("validCode", null);
				bookTicketRecord.ticketNum = item.optString("ticketNum", null);
				bookTicketRecord.ticketStatus = item.optString("ticketStatus", null);
				bookTicketRecord.contentId = item.optString("contentId", null);
				list.add(bookTicketRecord);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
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
