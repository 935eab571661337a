package com.qualeria.jingan.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** 后台替代服务 (BackendServer) 的规则, 通过 HTTP 检查 */
public class BackendServerTest {
	private static BackendServer server;
	private static String base;

	@BeforeClass
	public static void start() throws IOException {
		server = BackendServer.start(0);
		base = "http://127.0.0.1:" + server.port() + "/";
	}

	@AfterClass
	public static void stop() {
		server.stop();
	}

	/** mobile/ 下的接口用 POST, 其余用 GET, 参数都在查询串里 */
	private static JsonObject call(String path) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
		c.setRequestMethod(path.startsWith("mobile/") ? "POST" : "GET");
		assertEquals("application/json;charset=UTF-8", c.getContentType());
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	private static JsonArray rows(String path) throws IOException {
		return call(path).getAsJsonArray("detail");
	}

	private static String s(JsonElement row, String key) {
		return row.getAsJsonObject().get(key).getAsString();
	}

	private static String code(String path) throws IOException {
		return s(call(path), "code");
	}

	private static String login(String user, String pwd) throws IOException {
		JsonObject answer = call("mobile/login.jspx?username=" + user + "&password=" + pwd + "&ip=&appSource=1");
		assertEquals("0000", s(answer, "code"));
		return s(answer, "message");
	}

	@Test
	public void pagingAndServedFiles() throws IOException {
		for (String list : new String[] { "activity/toList.jspx?title=&channelId=", "news/toInformation.jspx?title=&channelId=",
				"venue/toList.jspx?channelId=", "watch/toList.jspx?channelId=" }) {
			JsonArray all = rows(list + "&pageNo=0"), page2 = rows(list + "&pageNo=2");
			assertTrue(all.size() > 10);
			assertEquals(10, rows(list + "&pageNo=1").size());
			assertEquals(Math.min(10, all.size() - 10), page2.size());
			assertEquals(all.get(10), page2.get(0));
			assertTrue(s(all.get(0), "title_img").startsWith(base + "img/"));
		}
		JsonElement perform = rows("watch/toList.jspx?pageNo=1&channelId=").get(0);
		assertEquals("audio/wav", new URL(s(perform, "mediaPath")).openConnection().getContentType());
		assertEquals("image/png", new URL(s(perform, "title_img")).openConnection().getContentType());
		assertTrue(new String(new URL(s(perform, "content_url")).openStream().readAllBytes(), "UTF-8").contains(s(perform, "title")));
	}

	/** 每行的 key 都是 value, 且至少一行 */
	private static JsonArray all(String path, String key, String value) throws IOException {
		JsonArray rows = rows(path);
		assertFalse(rows.isEmpty());
		for (JsonElement r : rows) {
			assertEquals(value, s(r, key));
		}
		return rows;
	}

	@Test
	public void filters() throws IOException {
		JsonArray types = rows("mobile/getNavigation.jspx?root=71");
		assertEquals("全部", s(types.get(0), "channelName"));
		String category = s(types.get(1), "channelId");
		JsonArray byCategory = all("activity/toList.jspx?title=&pageNo=0&channelId=" + category, "channelId", category);
		all("news/toInformation.jspx?title=&pageNo=0&channelId=62", "channelId", "62");
		all("watch/toList.jspx?pageNo=0&channelId=92", "channelId", "92");
		all("mobile/getShowByArea.jspx?area=2&pageNo=0&channelId=74", "area", "静安寺街道");
		all("venue/toList.jspx?pageNo=0&type=" + URLEncoder.encode("图书馆", "UTF-8"), "type", "图书馆");
		all("venue/toList.jspx?pageNo=0&area=" + URLEncoder.encode("曹家渡街道", "UTF-8"), "area", "曹家渡街道");
		// 近一天 = 从现在起 24 小时内开始的活动
		long now = System.currentTimeMillis();
		int expected = 0;
		for (JsonElement a : rows("activity/toList.jspx?pageNo=0&channelId=")) {
			long t = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(s(a, "release_date"), new ParsePosition(0)).getTime();
			expected += t >= now && t < now + 24 * 3600000L ? 1 : 0;
		}
		assertTrue(expected > 0);
		assertEquals(expected, rows("activity/period.jspx?time=day&pageNo=0&channelId=71").size());
		JsonArray liked = rows("news/toInformation.jspx?title=&pageNo=0&channelId=999998");
		for (int i = 1; i < liked.size(); i++) {
			assertTrue(Integer.parseInt(s(liked.get(i - 1), "ups")) >= Integer.parseInt(s(liked.get(i), "ups")));
		}
		// 附近: 在某个活动的位置查询, 它排第一
		JsonElement far = byCategory.get(byCategory.size() - 1);
		JsonArray near = rows("activity/getList.jspx?pageNo=1&latitude=" + s(far, "latitude") + "&longitude=" + s(far, "longitude"));
		assertEquals(s(far, "latitude"), s(near.get(0), "latitude"));
	}

	@Test
	public void loginAndUserInfo() throws IOException {
		assertEquals("9999", code("mobile/login.jspx?username=user&password=wrong"));
		assertEquals("true", s(call("mobile/login.jspx?username=admin&password=admin123"), "role"));
		String token = login("user", "123456");
		assertNotEquals(token, login("user", "123456"));
		JsonElement info = rows("mobile/information/data.jspx?token=" + token).get(0);
		assertEquals("user", s(info, "username"));
		assertTrue(s(info, "user_img").startsWith("img/"));
	}

	@Test
	public void bookingRefundAndTicketCheck() throws IOException {
		String user = login("user", "123456"), admin = login("admin", "admin123");
		JsonArray bookable = new JsonArray();
		for (JsonElement a : rows("activity/period.jspx?time=month&pageNo=0&channelId=71")) {
			if (s(a, "isNeedBook").equals("1") && Integer.parseInt(s(a, "freeNum")) >= 3) {
				bookable.add(a);
			}
		}
		String id = s(bookable.get(0), "content_id"), other = s(bookable.get(1), "content_id");
		int free = Integer.parseInt(s(bookable.get(0), "freeNum"));
		String order = "mobile/activity/order.jspx?contentId=" + id + "&token=";
		assertEquals("9999", code(order + "null&ticketNum=1"));
		assertEquals("9999", code(order + user + "&ticketNum=" + (free + 1)));
		assertEquals("0000", code(order + user + "&ticketNum=2"));
		assertEquals("9999", code(order + user + "&ticketNum=1"));
		assertEquals(String.valueOf(free - 2), s(call("mobile/yupiao.jspx?mobileToken=x&contentId=" + id), "freeNum"));
		JsonElement ticket = rows("mobile/record/order.jspx?pageNo=1&token=" + user).get(0);
		assertEquals(id + "20", s(ticket, "contentId") + s(ticket, "ticketNum") + s(ticket, "ticketStatus"));
		assertTrue(s(ticket, "validCode").matches("\\d{15}"));
		assertEquals("9999", code("mobile/record/order.jspx?pageNo=1&token=bad"));
		// 验票: 非管理员、未知验证码被拒; 已预订 -> 已验; 不能再验
		String check = "mobile/getContent.jspx?validCode=" + s(ticket, "validCode") + "&token=";
		String verify = check.replace("getContent", "getTickStatus");
		assertEquals("9999", code(check + user));
		assertEquals("9999", code("mobile/getContent.jspx?validCode=123456789012345&token=" + admin));
		assertEquals("0", s(call(check + admin).get("detail"), "ticketStatus"));
		assertEquals("9999", code(verify + user));
		assertEquals("0000", code(verify + admin));
		assertEquals("9999", code(verify + admin));
		assertEquals("1", s(call(check + admin).get("detail"), "ticketStatus"));
		// 退票: 状态 3, 票数归还
		String refund = "mobile/activity/refund.jspx?contentId=" + other + "&token=" + user;
		assertEquals("0000", code("mobile/activity/order.jspx?ticketNum=3&contentId=" + other + "&token=" + user));
		assertEquals("0000", code(refund));
		assertEquals("3", s(rows("mobile/record/order.jspx?pageNo=1&token=" + user).get(0), "ticketStatus"));
		assertEquals(s(bookable.get(1), "freeNum"), s(call("mobile/yupiao.jspx?mobileToken=x&contentId=" + other), "freeNum"));
		assertEquals("9999", code(refund));
	}

	@Test
	public void likes() throws IOException {
		String read = "mobile/ups.jspx?contentId=1001&mobileToken=phone-1";
		assertEquals("0000", code(read));
		assertEquals("0000", code(read + "&check=1"));
		assertNotEquals("0000", code(read));
		assertNotEquals("0000", code(read + "&check=1"));
		assertEquals("0000", code("mobile/ups.jspx?contentId=1001&mobileToken=phone-2"));
	}
}
