/*
 * Mirrors a whole venue-detail response rather than one detail row, so it is parsed by passing the
 * full JSON object to Gson instead of going through Utility.getDetail. Three nested static classes
 * hold the venue itself, its current activities and its collection items, each filled by field
 * name from the matching keys. Keys absent from the response leave the venue or either list null
 * rather than empty, so callers should check before iterating.
 */
package com.qualeria.jingan.bean;

import java.util.List;

/**
 * 场馆详情：由Gson解析 {"venue":{...},"activity":[...],"collection":[...]}
 */
public class VenuesDetailInfo {

	/**
	 * Filled from the "venue" object; null if the response has no such key.
	 */
	private Venue venue;
	/**
	 * Filled from the "activity" array; null, not empty, when the key is missing.
	 */
	private List<Activity> activity;
	/**
	 * Inside this file the name Collection means the nested class, not java.util.Collection.
	 */
	private List<Collection> collection;

	public Venue getVenue() {
		return venue;
	}

	public List<Activity> getActivity() {
		return activity;
	}

	public List<Collection> getCollection() {
		return collection;
	}

	/**
	 * 场馆详情
	 */
	public static class Venue {

		/**
		 * Static nested classes can be created by Gson without an enclosing VenuesDetailInfo.
		 */
		private String title;
		private String title_img;
		private String content_url;
		private String telephone;
		private String address;

		public String getTitle() {
			return title;
		}

		public String getTitle_img() {
			return title_img;
		}

		public String getContent_url() {
			return content_url;
		}

		public String getTelephone() {
			return telephone;
		}

		public String getAddress() {
			return address;
		}
	}

	/**
	 * 场馆当前的活动
	 */
	public static class Activity {

		/**
		 * Carries its own coordinates as strings so each activity can be mapped separately from
		 * the venue.
		 */
		private String title;
		private String title_img;
		private String content_url;
		private String content_id;
		private String ticketNum;
		private String activityTime;
		private String address;
		private String latitude;
		private String longitude;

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

		public String getActivityTime() {
			return activityTime;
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

	/**
	 * 场馆的作品集
	 */
	public static class Collection {

		/**
		 * guideUrl, speaker and seatType appear only on collection items, not on venues or
		 * activities.
		 */
		private String title;
		private String title_img;
		private String content_url;
		private String content_id;
		private String guideUrl;
		private String remark;
		private String speaker;
		private String seatType;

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

		public String getGuideUrl() {
			return guideUrl;
		}

		public String getRemark() {
			return remark;
		}

		public String getSpeaker() {
			return speaker;
		}

		public String getSeatType() {
			return seatType;
		}
	}
}
