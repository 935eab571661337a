/*
 * Exercises the booking records screen against the backend. Tickets are created, verified and
 * refunded through direct HTTP calls to prepare the data. BookActivity is then opened from my
 * space, and its rows, QR codes, paging, pull-to-refresh and refund dialog are checked against the
 * records the server returns. reserve, refund and records work on the backend side, while
 * openRecords, pull, load and tapRefund drive the screen and wait for the matching request to end.
 * The last test checks that the activities list is not filled from the records.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.AppHost.http;
import static com.qualeria.jingan.fragment.MyspaceFragmentTest.text;
import static com.qualeria.jingan.fragment.MyspaceFragmentTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.fragment.MyspaceFragmentTest;

import java.net.ProxySelector;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 预订记录, 退票 */
@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	/** 可预订的活动, 从列表末尾挑 */
	private static final String[] BOOKABLE = { "2013", "2012", "2011", "2009", "2007", "2005", "2004", "2003", "2001" };

	/**
	 * Fetches one page of the user's order records as the detail array; page 1 starts with the
	 * newest record.
	 */
	static JSONArray records(String token, int pageNo) throws Exception {
		return http("mobile/record/order.jspx?token=" + token + "&pageNo=" + pageNo).getJSONArray("detail");
	}

	/** 通过后台订一张票, 返回 {活动, 票号} */
	static String[] reserve(String token) throws Exception {
		// Tries the bookable activities in order and keeps the first order the server accepts with
		// code 0000; the newest record then holds the new ticket's validCode.
		for (String id : BOOKABLE) {
			if (http("mobile/activity/order.jspx?token=" + token + "&contentId=" + id + "&ticketNum=1")
					.getString("code").equals("0000")) {
				return new String[] { id, records(token, 1).getJSONObject(0).getString("validCode") };
			}
		}
		// Reached when every listed activity refuses the order.
		throw new AssertionError("没有可订的活动");
	}

	static void refund(String token, String contentId) throws Exception {
		http("mobile/activity/refund.jspx?token=" + token + "&contentId=" + contentId);
	}

	/** 每种票状态的文字 (0 是退票按钮) */
	static String statusText(String status) {
		int[] ids = { R.string.tick_status_isexchange, R.string.tick_status_convert, 0,
				R.string.tick_status_exchange, R.string.tick_status_past };
		// The status string is used as an index into ids: "0" gives tick_status_isexchange, and
		// "3" gives tick_status_exchange, the text the refund test expects after refunding.
		return RuntimeEnvironment.getApplication().getString(ids[Integer.parseInt(status)]);
	}

	/** 登录后在"我的空间"点预订记录, 打开 BookActivity, 等第一页到达 */
	static BookActivity openRecords() {
		MainActivity main = MyspaceFragmentTest.login("user", "123456");
		main.findViewById(R.id.book_record).performClick();
		// The records screen is started after an asynchronous step, so the test polls for the
		// started intent.
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent intent = shadowOf(main).getNextStartedActivity();
		BookActivity book = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		// The list header's refresh time is written when a request ends, so non-empty text means
		// page 1 has arrived.
		AppHost.waitFor(() -> text(book.getWindow().getDecorView(), R.id.xlistview_header_time).length() > 0);
		return book;
	}

	static BaseAdapter adapter(ListView list) {
		// The list wraps its adapter with header and footer views, and the row adapter is the
		// wrapped one.
		return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	private static void touch(View view, int action, float y) {
		// Every touch uses x = 100 and the current uptime, so y is the only coordinate that
		// varies.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 100, y, 0));
	}

	/** 手指下拉列表, 松开时刷新 */
	private static void pull(BookActivity book, ListView list) {
		// Laid out first so the list has a size and accepts the touches.
		AppHost.layout(book);
		// DOWN at y = 100, then a move every 50 px up to 700: one down, twelve moves and an up,
		// which makes a 600 px downward drag.
		for (int y = 100; y <= 700; y += 50) {
			touch(list, y == 100 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, y);
		}
		touch(list, MotionEvent.ACTION_UP, 700);
	}

	/** 做 action, 等到请求结束 (列表写上刷新时间) */
	private static void load(ListView list, Runnable action) {
		TextView time = list.findViewById(R.id.xlistview_header_time);
		// Cleared first, so the wait below ends only on a time written by this request and not on
		// a stale one.
		time.setText("");
		action.run();
		AppHost.waitFor(() -> time.length() > 0);
	}

	/** 点一行的退票, 在对话框里确认, 等到退票成功的提示 */
	private static void tapRefund(BookActivity book, View status) {
		ShadowToast.reset();
		status.performClick();
		// Confirms in the most recent dialog, which the status tap has just opened.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_ticket_yes).performClick();
		AppHost.waitFor(() -> book.getString(R.string.ticketnum_tuipiao).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void recordsWithQrCodeRefreshAndMore() throws Exception {
		// 准备: 一张已验票的票, 多于一页 (10 条) 的记录
		String user = token("user", "123456");
		// Status 1 only appears after the admin checks a ticket's validCode, so a ticket is
		// reserved and verified when page 0 has none.
		if (!records(user, 0).toString().contains("\"ticketStatus\":\"1\"")) {
			http("mobile/getTickStatus.jspx?token=" + token("admin", "admin123") + "&validCode=" + reserve(user)[1]);
		}
		// Each reserve-and-refund pair adds one record, so the loop runs until a second page of
		// ten exists.
		while (records(user, 2).length() == 0) {
			refund(user, reserve(user)[0]);
		}
		JSONArray page1 = records(user, 1), page2 = records(user, 2);

		BookActivity book = openRecords();
		ListView list = (ListView) book.findViewById(R.id.frame_listview_book);
		BaseAdapter adapter = adapter(list);
		assertEquals(page1.length(), adapter.getCount());
		for (int i = 0; i < page1.length(); i++) {
			JSONObject r = page1.getJSONObject(i);
			View row = adapter.getView(i, null, list);
			assertEquals(r.getString("title"), text(row, R.id.book_item_title));
			// Only the first 16 characters of the release date are shown.
			assertEquals(r.getString("release_date").substring(0, 16), text(row, R.id.book_item_time));
			assertEquals(r.getString("area") + " " + r.getString("address"), text(row, R.id.book_item_address));
			assertEquals(r.getString("ticketNum"), text(row, R.id.book_item_num));
			assertEquals(r.getString("validCode"), text(row, R.id.book_item_ticket_code));
			assertEquals(statusText(r.getString("ticketStatus")), text(row, R.id.book_item_status));
			Bitmap qr = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.book_validCode_img)).getDrawable()).getBitmap();
			// The pixels are read out so ZXing can decode the row's QR image as a pure barcode;
			// the decoded text must equal the ticket's validCode.
			int w = qr.getWidth(), h = qr.getHeight(), pixels[] = new int[w * h];
			qr.getPixels(pixels, 0, w, 0, 0, w, h);
			assertEquals(r.getString("validCode"), new QRCodeReader().decode(new BinaryBitmap(
					new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
		}

		// 加载更多: 第二页接在后面
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// Tapping the footer appends page 2 after page 1 instead of replacing it.
		AppHost.waitFor(() -> adapter.getCount() == page1.length() + page2.length());
		assertEquals(page2.getJSONObject(0).getString("validCode"),
				text(adapter.getView(page1.length(), null, list), R.id.book_item_ticket_code));

		// 下拉刷新: 回到第一页, 新的记录在最前
		String[] fresh = reserve(user);
		// A fresh record is made and refunded, and the pull must bring the list back to ten rows
		// with that record first.
		refund(user, fresh[0]);
		pull(book, list);
		AppHost.waitFor(() -> adapter.getCount() == 10
				&& fresh[1].equals(text(adapter.getView(0, null, list), R.id.book_item_ticket_code)));
	}

	@Test
	public void refundReservedTicket() throws Exception {
		// 准备: 最新的一张未用的票在第一页, 另一张未用的票隔着十条已退的记录落在第二页
		String user = token("user", "123456"), older[] = reserve(user);
		// Ten reserve-and-refund pairs push the older ticket past the ten records of page 1.
		for (int i = 0; i < 10; i++) {
			refund(user, reserve(user)[0]);
		}
		String ticket[] = reserve(user);
		BookActivity book = openRecords();
		ListView list = (ListView) book.findViewById(R.id.frame_listview_book);
		BaseAdapter adapter = adapter(list);
		// The newest ticket heads page 1 and still shows the refund status text.
		View row = adapter.getView(0, null, list);
		assertEquals(ticket[1], text(row, R.id.book_item_ticket_code));
		assertEquals(statusText("0"), text(row, R.id.book_item_status));

		tapRefund(book, row.findViewById(R.id.book_item_status));
		// The server marks the refunded record with status 3, and the row follows.
		assertEquals("3", records(user, 1).getJSONObject(0).getString("ticketStatus"));
		AppHost.waitFor(() -> statusText("3").equals(text(adapter.getView(0, null, list), R.id.book_item_status)));

		// 查看更多后退第二页的票: 点过的行显示已退票, 列表从第一页重新载入, 每条记录一次
		list.findViewById(R.id.xlistview_footer_content).performClick();
		AppHost.waitFor(() -> adapter.getCount() > 10);
		// Page 1 holds ten rows, so the search for the older ticket starts at index 10.
		int position = 10;
		while (!older[1].equals(text(adapter.getView(position, null, list), R.id.book_item_ticket_code))) {
			position++;
		}
		View olderStatus = adapter.getView(position, null, list).findViewById(R.id.book_item_status);
		AppHost.layout(book); // 屏幕画出其他行
		tapRefund(book, olderStatus);
		// The tapped view itself shows the refunded text and can no longer be clicked.
		assertEquals(statusText("3"), ((TextView) olderStatus).getText().toString());
		assertFalse(olderStatus.isClickable());
		JSONArray page1 = records(user, 1);
		// After this refund the list reloads from page 1 only, so its length and order match page
		// 1 on the server.
		AppHost.waitFor(() -> adapter.getCount() == page1.length());
		for (int i = 0; i < page1.length(); i++) {
			assertEquals(page1.getJSONObject(i).getString("validCode"),
					text(adapter.getView(i, null, list), R.id.book_item_ticket_code));
		}
	}

	/** 断网时下拉刷新和加载更多都失败; 联网后加载更多取到第二页; 离开后再打开只有第一页 */
	@Test
	public void offlineRefreshAndMoreThenReopen() throws Exception {
		String user = token("user", "123456");
		// Makes sure a second page exists, so load more has something to fetch.
		while (records(user, 2).length() == 0) {
			refund(user, reserve(user)[0]);
		}
		BookActivity book = openRecords();
		ListView list = (ListView) book.findViewById(R.id.frame_listview_book);
		int count = adapter(list).getCount();
		View more = list.findViewById(R.id.xlistview_footer_content);
		// Makes the backend unreachable; the previous selector is restored in finally so later
		// steps and tests reach the server again.
		ProxySelector before = AppHost.unreachable();
		try {
			load(list, () -> pull(book, list));
			// A failed refresh leaves the book_dialog view hidden.
			assertEquals(View.GONE, book.findViewById(R.id.book_dialog).getVisibility());
			// The wait still ends offline, because the header time is written when a request fails
			// as well.
			load(list, more::performClick);
		} finally {
			ProxySelector.setDefault(before);
		}
		// Back online, load more puts page 2's first record at index count, right after the rows
		// already shown.
		load(list, more::performClick);
		assertEquals(records(user, 2).getJSONObject(0).getString("validCode"),
				text(adapter(list).getView(count, null, list), R.id.book_item_ticket_code));
		// Reopening the records screen shows only page 1 again.
		assertEquals(records(user, 1).length(), adapter((ListView) openRecords().findViewById(R.id.frame_listview_book)).getCount());
	}

	/** 打开过预订记录后, 活动列表仍显示活动 (不是预订记录的缓存) */
	@Test
	public void activitiesListAfterRecords() throws Exception {
		openRecords();
		// A new MainActivity showing the activities list is built after the records screen has
		// been opened.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "2");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		ListView list = (ListView) main.findViewById(R.id.frame_listview_activity);
		AppHost.waitFor(() -> adapter(list).getCount() > 0);
		// Its first row must carry the first title of the server's activity page 1, not a booking
		// record.
		assertEquals(http("activity/toList.jspx?title=&pageNo=1&channelId=").getJSONArray("detail").getJSONObject(0)
				.getString("title"), text(adapter(list).getView(0, null, list), R.id.activity_item_title));
	}
}
