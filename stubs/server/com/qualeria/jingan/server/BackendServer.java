/*
 * 代替本应用的后台服务 (Constant.BASE_URL 下的 *.jspx 接口, 以及行数据里指向的图片、网页、导览页、头像和音频)。
 * 数据放在内存里, 启动时由 stubs/server/data.json 生成; 每个回答都由这些数据和请求算出。
 * 启动: java -cp <测试类路径> com.qualeria.jingan.server.BackendServer [端口, 默认 9527]
 * 应用通过系统属性 jingan.base_url=http://127.0.0.1:<端口>/ 连接它。
 * 初始账号: admin / admin123 (管理员, 可验票), user / 123456 (普通用户)。
 */
package com.qualeria.jingan.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {
	private static final long HOUR = 3600000L;
	private static final int PAGE_SIZE = 10;
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	private HttpServer server;
	private JsonObject data;
	private List<JsonObject> news, activities, venues, performs, collections;
	private final List<JsonObject> bookings = new ArrayList<JsonObject>();
	/** content_id -> 新闻、活动、场馆、演出、作品 */
	private final Map<String, JsonObject> items = new HashMap<String, JsonObject>();
	/** 登录返回的 token -> 用户 */
	private final Map<String, JsonObject> tokens = new HashMap<String, JsonObject>();
	/** contentId + "|" + mobileToken */
	private final Set<String> likes = new HashSet<String>();
	private final Random random = new Random();

	public static void main(String[] args) throws IOException {
		BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 9527);
		System.out.println("BackendServer: http://127.0.0.1:" + server.port() + "/");
	}

	/** 在 127.0.0.1 的 port 端口启动 (0 = 任一空闲端口)。 */
	public static BackendServer start(int port) throws IOException {
		BackendServer backend = new BackendServer();
		backend.seed(JsonParser.parseReader(new InputStreamReader(dataFile(), StandardCharsets.UTF_8)).getAsJsonObject());
		backend.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		backend.server.createContext("/", backend);
		backend.server.start();
		return backend;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static InputStream dataFile() throws IOException {
		File file = new File("stubs/server/data.json");
		return file.exists() ? new FileInputStream(file) : BackendServer.class.getResourceAsStream("/data.json");
	}

	/************************ 初始数据 ****************************/

	private void seed(JsonObject d) {
		data = d;
		long now = System.currentTimeMillis() / HOUR * HOUR;
		news = rows("news");
		activities = rows("activities");
		venues = rows("venues");
		performs = rows("performs");
		collections = rows("collections");
		for (JsonObject n : news) {
			n.addProperty("release_date", dateFormat.format(now + n.get("at").getAsLong() * HOUR));
		}
		for (JsonObject a : activities) {
			long start = now + a.get("at").getAsLong() * HOUR;
			a.addProperty("release_date", dateFormat.format(start));
			a.addProperty("activityTime", a.get("release_date").getAsString().substring(0, 16) + "-"
					+ timeFormat.format(start + a.get("hours").getAsLong() * HOUR));
			a.addProperty("ticketNum", a.get("ticketNum").getAsString());
			a.addProperty("freeNum", a.get("ticketNum").getAsString());
			a.addProperty("isNeedBook", a.get("ticketNum").getAsInt() > 0 ? "1" : "0");
		}
		for (JsonObject p : performs) {
			p.addProperty("release_date", dateFormat.format(now + p.get("at").getAsLong() * HOUR));
			if (!p.has("media") || p.get("media").getAsBoolean()) {
				p.addProperty("mediaPath", "media/" + str(p, "content_id") + ".wav");
			}
		}
		for (JsonObject v : venues) {
			for (JsonElement t : data.getAsJsonArray("venueTypes")) {
				if (str(t.getAsJsonObject(), "channelName").equals(str(v, "type"))) {
					v.addProperty("channelId", str(t.getAsJsonObject(), "channelId"));
				}
			}
			if (v.get("guide").getAsBoolean()) {
				v.addProperty("guideUrl", "guide/" + str(v, "content_id") + ".html");
			}
		}
		for (JsonObject c : collections) {
			c.addProperty("guideUrl", "guide/" + str(c, "content_id") + ".html");
		}
		for (JsonElement b : data.getAsJsonArray("bookings")) {
			JsonObject booking = b.getAsJsonObject();
			order(user(str(booking, "username")), str(booking, "contentId"), str(booking, "ticketNum"));
		}
	}

	private List<JsonObject> rows(String name) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : data.getAsJsonArray(name)) {
			JsonObject o = e.getAsJsonObject();
			o.addProperty("title_img", "img/" + str(o, "content_id") + ".png");
			o.addProperty("content_url", "page/" + str(o, "content_id") + ".html");
			items.put(str(o, "content_id"), o);
			list.add(o);
		}
		return list;
	}

	/************************ 请求分发 ****************************/

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String host = ex.getRequestHeaders().getFirst("Host");
			String base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/";
			Map<String, String> q = params(ex);
			if (path.startsWith("/img/")) {
				send(ex, 200, "image/png", image(path));
			} else if (path.startsWith("/media/")) {
				send(ex, 200, "audio/wav", silence(2));
			} else if ((path.startsWith("/page/") || path.startsWith("/guide/")) && item(path) != null) {
				send(ex, 200, "text/html;charset=UTF-8", page(item(path), path.startsWith("/guide/")));
			} else {
				JsonObject answer = answer(path.substring(1), q, base);
				if (answer == null) {
					send(ex, 404, "text/plain;charset=UTF-8", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "application/json;charset=UTF-8", answer.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain;charset=UTF-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonObject answer(String path, Map<String, String> q, String base) {
		String pageNo = q.get("pageNo"), channelId = blank(q.get("channelId")) ? "" : q.get("channelId").trim();
		JsonObject user = tokens.get(q.get("token"));
		switch (path) {
		case "news/toInformation.jspx":
			return list(news(q.get("title"), channelId), pageNo, base);
		case "mobile/getNavigation.jspx":
			JsonArray types = new JsonArray();
			JsonObject all = new JsonObject();
			all.addProperty("channelName", "全部");
			all.addProperty("channelId", "0");
			types.add(all);
			types.addAll(data.getAsJsonObject("navigation").getAsJsonArray(q.get("root")));
			return detail(types);
		case "activity/toList.jspx":
			return list(where(activities, a -> str(a, "title").contains(nz(q.get("title")))
					&& (channelId.isEmpty() || str(a, "channelId").equals(channelId))), pageNo, base);
		case "mobile/getShowByArea.jspx":
			String area = areaName(q.get("area"));
			return list(where(kind(channelId), a -> str(a, "area").equals(area)), pageNo, base);
		case "activity/period.jspx":
			long now = System.currentTimeMillis(), until = now + periodHours(q.get("time")) * HOUR;
			return list(where(kind(channelId), a -> time(a) >= now && time(a) < until), pageNo, base);
		case "activity/getList.jspx":
			return list(nearest(activities, num(q.get("latitude")), num(q.get("longitude"))), pageNo, base);
		case "venue/toList.jspx":
			return list(where(venues, v -> (channelId.isEmpty() || str(v, "channelId").equals(channelId))
					&& (blank(q.get("type")) || str(v, "type").equals(q.get("type")))
					&& (blank(q.get("area")) || str(v, "area").equals(q.get("area")))), pageNo, base);
		case "venue/getVenue.jspx":
			return venue(q.get("contentId"), pageNo, base);
		case "watch/toList.jspx":
			return list(where(performs, p -> channelId.isEmpty() || str(p, "channelId").equals(channelId)), pageNo, base);
		case "mobile/ups.jspx":
			return praise(q.get("contentId"), q.get("mobileToken"), "1".equals(q.get("check")));
		case "mobile/yupiao.jspx":
			JsonObject activity = items.get(q.get("contentId"));
			JsonObject answer = code("0000", "message", "");
			answer.addProperty("freeNum", activity != null && activity.has("freeNum") ? str(activity, "freeNum") : "0");
			return answer;
		case "mobile/login.jspx":
			return login(q.get("username"), q.get("password"));
		case "mobile/information/data.jspx":
			if (user == null) {
				return code("9999", "token", "请先登录");
			}
			JsonObject info = new JsonObject();
			for (String key : new String[] { "username", "realname", "gender", "phone" }) {
				info.addProperty(key, str(user, key));
			}
			info.addProperty("user_img", "img/avatar_" + str(user, "username") + ".png");
			JsonArray users = new JsonArray();
			users.add(info);
			return detail(users);
		case "mobile/record/order.jspx":
			if (user == null) {
				return code("9999", "token", "请先登录");
			}
			List<JsonObject> tickets = new ArrayList<JsonObject>();
			for (JsonObject b : bookings) {
				if (str(b, "username").equals(str(user, "username"))) {
					tickets.add(0, ticket(b));
				}
			}
			return list(tickets, pageNo, "");
		case "mobile/activity/order.jspx":
			return order(user, q.get("contentId"), q.get("ticketNum"));
		case "mobile/activity/refund.jspx":
			return refund(user, q.get("contentId"));
		case "mobile/getContent.jspx":
		case "mobile/getTickStatus.jspx":
			return check(user, q.get("validCode"), path.equals("mobile/getTickStatus.jspx"));
		default:
			return null;
		}
	}

	/************************ 列表 ****************************/

	private List<JsonObject> news(String title, String channelId) {
		List<JsonObject> list = where(news, n -> str(n, "title").contains(nz(title)) && (channelId.isEmpty()
				|| channelId.equals("999999") || channelId.equals("999998") || str(n, "channelId").equals(channelId)));
		if (channelId.equals("999999")) {
			list.sort(Comparator.comparing((JsonObject n) -> str(n, "release_date")).reversed());
		} else if (channelId.equals("999998")) {
			list.sort(Comparator.comparingInt((JsonObject n) -> n.get("ups").getAsInt()).reversed());
		}
		return list;
	}

	private List<JsonObject> kind(String channelId) {
		return channelId.equals("71") ? activities : channelId.equals("74") ? performs : Collections.<JsonObject> emptyList();
	}

	private String areaName(String area) {
		JsonArray areas = data.getAsJsonArray("areas");
		int i = blank(area) ? 0 : Integer.parseInt(area.trim());
		return i >= 1 && i <= areas.size() ? areas.get(i - 1).getAsString() : "";
	}

	private static long periodHours(String time) {
		return "day".equals(time) ? 24 : "weeks".equals(time) ? 7 * 24 : "month".equals(time) ? 30 * 24 : 0;
	}

	private List<JsonObject> nearest(List<JsonObject> rows, double lat, double lng) {
		List<JsonObject> list = new ArrayList<JsonObject>(rows);
		list.sort(Comparator.comparingDouble((JsonObject a) -> {
			double dy = num(str(a, "latitude")) - lat;
			double dx = (num(str(a, "longitude")) - lng) * Math.cos(Math.toRadians(lat));
			return dx * dx + dy * dy;
		}));
		return list;
	}

	private JsonObject venue(String contentId, String pageNo, String base) {
		JsonObject venue = items.get(contentId);
		List<JsonObject> held = where(activities, a -> str(a, "venue").equals(contentId) && !over(a));
		held.sort(Comparator.comparingLong(this::time));
		JsonObject answer = new JsonObject();
		if (venue != null && venues.contains(venue)) {
			answer.add("venue", row(venue, base));
		}
		answer.add("activity", list(held, pageNo, base).get("detail"));
		answer.add("collection", list(where(collections, c -> str(c, "venue").equals(contentId)), pageNo, base).get("detail"));
		return answer;
	}

	/** 10 行一页, pageNo 从 1 开始, pageNo=0 为整个列表。 */
	private JsonObject list(List<JsonObject> rows, String pageNo, String base) {
		int page = blank(pageNo) ? 1 : Integer.parseInt(pageNo.trim());
		int from = page == 0 ? 0 : Math.min((page - 1) * PAGE_SIZE, rows.size());
		int to = page == 0 ? rows.size() : Math.min(from + PAGE_SIZE, rows.size());
		JsonArray array = new JsonArray();
		for (JsonObject r : rows.subList(from, to)) {
			array.add(row(r, base));
		}
		return detail(array);
	}

	/** 图片、网页、音频的地址放在服务自己的地址下 */
	private static JsonObject row(JsonObject item, String base) {
		JsonObject r = item.deepCopy();
		for (String key : new String[] { "title_img", "content_url", "mediaPath" }) {
			if (r.has(key)) {
				r.addProperty(key, base + str(r, key));
			}
		}
		return r;
	}

	/************************ 点赞、登录、订票、验票 ****************************/

	private JsonObject praise(String contentId, String mobileToken, boolean check) {
		boolean liked = likes.contains(contentId + "|" + mobileToken);
		if (!check) {
			return liked ? code("0001", "message", "已赞过") : code("0000", "message", "未赞过");
		}
		if (liked || !items.containsKey(contentId)) {
			return code("0001", "message", "您已经赞过了");
		}
		likes.add(contentId + "|" + mobileToken);
		JsonObject item = items.get(contentId);
		item.addProperty("ups", item.get("ups").getAsInt() + 1);
		return code("0000", "message", "点赞成功");
	}

	private JsonObject login(String username, String password) {
		JsonObject user = user(username);
		if (user == null || !str(user, "password").equals(password)) {
			return code("9999", "message", "用户名或密码错误");
		}
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, user);
		JsonObject answer = code("0000", "message", token);
		answer.addProperty("role", String.valueOf(user.get("admin").getAsBoolean()));
		return answer;
	}

	private JsonObject user(String username) {
		for (JsonElement u : data.getAsJsonArray("users")) {
			if (str(u.getAsJsonObject(), "username").equals(username)) {
				return u.getAsJsonObject();
			}
		}
		return null;
	}

	private JsonObject order(JsonObject user, String contentId, String ticketNum) {
		JsonObject activity = items.get(contentId);
		if (user == null) {
			return code("9999", "message", "请先登录");
		}
		if (activity == null || !"1".equals(str(activity, "isNeedBook"))) {
			return code("9999", "message", "该活动无需预订");
		}
		if (booking(user, contentId) != null) {
			return code("9999", "message", "您已预订过该活动");
		}
		int num = Integer.parseInt(ticketNum), free = Integer.parseInt(str(activity, "freeNum"));
		if (num > free) {
			return code("9999", "message", "余票不足, 剩余 " + free + " 张");
		}
		activity.addProperty("freeNum", String.valueOf(free - num));
		JsonObject b = new JsonObject();
		b.addProperty("username", str(user, "username"));
		b.addProperty("contentId", contentId);
		b.addProperty("ticketNum", String.valueOf(num));
		b.addProperty("validCode", validCode());
		b.addProperty("ticketStatus", "0");
		bookings.add(b);
		return code("0000", "message", "预订成功");
	}

	private JsonObject refund(JsonObject user, String contentId) {
		JsonObject b = user == null ? null : booking(user, contentId);
		if (b == null || !status(b).equals("0")) {
			return code("9999", "message", "没有可退的票");
		}
		b.addProperty("ticketStatus", "3");
		JsonObject activity = items.get(contentId);
		activity.addProperty("freeNum", String.valueOf(Integer.parseInt(str(activity, "freeNum")) + Integer.parseInt(str(b, "ticketNum"))));
		return code("0000", "message", "退票成功");
	}

	/** 管理员查看票 (getContent) 或验票 (getTickStatus) */
	private JsonObject check(JsonObject user, String validCode, boolean verify) {
		if (user == null || !user.get("admin").getAsBoolean()) {
			return code("9999", "token", "没有验票权限");
		}
		for (JsonObject b : bookings) {
			if (str(b, "validCode").equals(validCode)) {
				if (!verify) {
					JsonObject answer = new JsonObject();
					answer.add("detail", ticket(b));
					return answer;
				}
				if (!status(b).equals("0")) {
					return code("9999", "token", "该票不能验证");
				}
				b.addProperty("ticketStatus", "1");
				return code("0000", "token", "验票成功");
			}
		}
		return code("9999", "token", "验证码无效");
	}

	/** 该用户对该活动尚未退的票 (状态 0 或 1) */
	private JsonObject booking(JsonObject user, String contentId) {
		for (JsonObject b : bookings) {
			if (str(b, "username").equals(str(user, "username")) && str(b, "contentId").equals(contentId)
					&& !str(b, "ticketStatus").equals("3")) {
				return b;
			}
		}
		return null;
	}

	private JsonObject ticket(JsonObject b) {
		JsonObject activity = items.get(str(b, "contentId")), t = new JsonObject();
		for (String key : new String[] { "title", "activityTime", "area", "address", "release_date" }) {
			t.add(key, activity.get(key));
		}
		for (String key : new String[] { "contentId", "ticketNum", "validCode" }) {
			t.add(key, b.get(key));
		}
		t.addProperty("ticketStatus", status(b));
		return t;
	}

	/** 0 已预订, 1 已验票, 3 已退票, 4 活动已结束 */
	private String status(JsonObject b) {
		String status = str(b, "ticketStatus");
		return status.equals("0") && over(items.get(str(b, "contentId"))) ? "4" : status;
	}

	private boolean over(JsonObject activity) {
		return time(activity) + activity.get("hours").getAsLong() * HOUR < System.currentTimeMillis();
	}

	private String validCode() {
		while (true) {
			String code = String.valueOf(100000000000000L + (long) (random.nextDouble() * 900000000000000L));
			boolean used = false;
			for (JsonObject b : bookings) {
				used |= str(b, "validCode").equals(code);
			}
			if (!used) {
				return code;
			}
		}
	}

	/************************ 图片、网页、音频 ****************************/

	private JsonObject item(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		return items.get(name.replace(".html", ""));
	}

	private static byte[] page(JsonObject item, boolean guide) {
		String title = (guide ? "电子导览 - " : "") + str(item, "title");
		String html = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><meta name=\"viewport\" content=\"width=device-width\">"
				+ "<title>" + title + "</title></head><body><h2>" + title + "</h2><p>" + str(item, "remark") + "</p>"
				+ (item.has("activityTime") ? "<p>" + str(item, "activityTime") + " " + str(item, "address") + "</p>" : "")
				+ "</body></html>";
		return html.getBytes(StandardCharsets.UTF_8);
	}

	/** 单色占位图, 颜色由文件名决定 */
	private static byte[] image(String path) throws IOException {
		BufferedImage img = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.35f, 0.85f));
		g.fillRect(0, 0, 240, 240);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	/** 无声 WAV, 8 kHz 8 位单声道 */
	private static byte[] silence(int seconds) {
		int n = 8000 * seconds;
		ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + n).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
				.put("data".getBytes()).putInt(n);
		while (b.hasRemaining()) {
			b.put((byte) 0x80);
		}
		return b.array();
	}

	/************************ 工具 ****************************/

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<String, String>();
		parse(ex.getRequestURI().getRawQuery(), q);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), q);
		}
		return q;
	}

	private static void parse(String s, Map<String, String> q) {
		if (s == null) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				q.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static JsonObject detail(JsonArray rows) {
		JsonObject o = new JsonObject();
		o.add("detail", rows);
		return o;
	}

	private static JsonObject code(String code, String key, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty(key, message);
		return o;
	}

	private static List<JsonObject> where(List<JsonObject> rows, Predicate<JsonObject> test) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject r : rows) {
			if (test.test(r)) {
				list.add(r);
			}
		}
		return list;
	}

	private long time(JsonObject o) {
		try {
			return dateFormat.parse(str(o, "release_date")).getTime();
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String nz(String s) {
		return s == null ? "" : s.trim();
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static double num(String s) {
		return blank(s) ? 0 : Double.parseDouble(s);
	}
}
