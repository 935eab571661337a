/*
 * Holds the server endpoint addresses, cache names and network type codes that the rest of the app
 * shares. Each endpoint is the base address with a path appended, and all of them are built once
 * when the class is first loaded.
 */
package com.qualeria.jingan.common;

/**
 *全局常量类
 *
 */

public class Constant {
	/************************各个接口地址****************************/
	//基地址
	public static final  String BASE_URL =System.getProperty("jingan.base_url", "http://203.0.113.10:9527/");

	//ip地址
	public static final  String IP_URL =BASE_URL;

	//获取活动信息列表
	public static final  String ACTIVITY_URL =BASE_URL+"activity/toList.jspx";
	//根据分类获取活动信息
	public static final  String SHOW_BY_TYPE =BASE_URL+"mobile/getNavigation.jspx";
	//根据区域获取活动信息
	public static final  String SHOW_BY_AREA =BASE_URL+"mobile/getShowByArea.jspx";
	//根据时间段获取活动信息
	public static final  String SHOW_BY_TIME =BASE_URL+"activity/period.jspx";

	//获取场馆信息列表
	public static final  String VENUES_URL =BASE_URL+"venue/toList.jspx";
	//获取场馆详细信息
	public static final  String VENUES_DETAIL_URL =BASE_URL+"venue/getVenue.jspx";
	//获取周围场馆信息
	public static final  String VENUES_AROUND_URL =BASE_URL+"venue/around.jspx";
	//获取演出信息
	public static final  String PERFORMS_URL =BASE_URL+"watch/toList.jspx";
	//获取新闻信息
	public static final  String NEWS_URL =BASE_URL+"news/toInformation.jspx?title=";
	//获取文化活动信息
	public static final  String CULTURE_URL =BASE_URL+"activity/getList.jspx";
	//点赞
	public static final  String PRAISE =BASE_URL+"mobile/ups.jspx";
	public static final  String YUPIAO =BASE_URL+"mobile/yupiao.jspx";

	
	//登陆
	public static final  String LOGIN_URL =BASE_URL+"mobile/login.jspx";
	//获取用户信息
	public static final  String USERINFO_URL =BASE_URL+"mobile/information/data.jspx";
	//订票记录
	public static final  String DINGPIAO_JILU_URL =BASE_URL+"mobile/record/order.jspx";
	//票务验证
	public static final  String TICKET_VERIFY =BASE_URL+"mobile/getTickStatus.jspx";
	//退票
	public static final  String RETURN_TICKET =BASE_URL+"mobile/activity/refund.jspx";
	//订票
	public static final  String ORDER_TICKETURL =BASE_URL+"mobile/activity/order.jspx";
	//检查票
	public static final  String CHECK_TICKET =BASE_URL+"mobile/getContent.jspx";
	//TXT文档
	public static final  String ACTIVITY_TXT ="activity.txt";
	public static final  String VENUES_TXT ="venues.txt";
	public static final  String PERFORMS_TXT ="performs.txt";
	public static final  String NEWS_TXT ="news.txt";

	/************************************************************/


	public static final int NETWORK_TYPE_NONE=0;
	public static final int NETWORK_TYPE_WIFI=1;
	public static final int NETWORK_TYPE_MOBILE=2;


}
