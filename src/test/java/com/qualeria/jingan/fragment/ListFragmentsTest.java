/*
 * Robolectric tests of the news, activity, venue and performance lists. Each test starts from the
 * menu launched in setUp, opens a list screen, waits in settle until the loading view and both
 * XListView progress bars stop, and compares the titles or other fields of every row with what the
 * backend returns for the same path fetched directly through AppHost.http. Helpers act as the
 * user: more taps the footer, pull drags the header down, choose picks a row in a filter popup and
 * tap clicks a list row, with the header at position 0. Several tests route all connections to a
 * closed port with AppHost.unreachable and restore the previous ProxySelector in finally.
 */
package com.qualeria.jingan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.adapter.ActivityAdapter;
import com.qualeria.jingan.adapter.PerformsAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.ActivityNotice;
import com.qualeria.jingan.bean.Performs;
import com.qualeria.jingan.common.StringUtils;
import com.qualeria.jingan.ui.ActivityDetails;
import com.qualeria.jingan.ui.MainActivity;
import com.qualeria.jingan.ui.MenuActivity;
import com.qualeria.jingan.ui.NewsDetailsActivity;
import com.qualeria.jingan.ui.PerformsDetails;
import com.qualeria.jingan.ui.VenuesDetailActivity;
import com.qualeria.jingan.widget.XListView;

import java.net.ProxySelector;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

/** 新闻、活动、场馆、演出列表 */
@RunWith(RobolectricTestRunner.class)
public class ListFragmentsTest {

	/**
	 * menu is set in setUp; main, list and loading are replaced by each call to open, and the
	 * helpers act on the screen opened last.
	 */
	private MenuActivity menu;
	private MainActivity main;
	private XListView list;
	private View loading;

	@Before
	public void setUp() {
		// 用手指操作的屏幕处于触摸模式
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		menu = AppHost.launch().get();
		AppHost.waitFor(() -> MyApplication.getInstance().getLatitude() != 0);
	}

	@Test
	public void newsList() throws Exception {
		// checkList covers paging, refresh, row clicks and the cached reopening; the line after it
		// checks one field specific to news rows.
		JSONArray page1 = checkList(R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog,
				"news/toInformation.jspx?channelId=&pageNo=", R.id.news_item_title, NewsDetailsActivity.class);
		assertEquals(col(page1, "remark"), texts(R.id.news_item_content));
	}

	@Test
	public void activityList() throws Exception {
		JSONArray page1 = checkList(R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog,
				"activity/toList.jspx?channelId=&pageNo=", R.id.activity_item_title, ActivityDetails.class);
		assertEquals(col(page1, "activityTime"), texts(R.id.activity_item_time));
		assertEquals(col(page1, "address"), texts(R.id.activity_item_address));
		// Expected distances come from the same StringUtils method the app uses, measured from
		// jingan.location.
		assertEquals(distances(page1), texts(R.id.activity_item_distance));
		for (int i = 0; i < page1.length(); i++) {
			int free = page1.getJSONObject(i).getInt("freeNum");
			// Only freeNum values 1 to 9 get a badge image; the expected drawable is
			// R.drawable.s01 + free - 1, so a freeNum of 3 gives the id two after s01, which
			// recycledRows expects to be s03.
			if (free >= 1 && free <= 9) {
				ImageView badge = row(i).findViewById(R.id.activity_ticket_num);
				// getCreatedFromResId gives the resource the background drawable was loaded from.
				assertEquals(R.drawable.s01 + free - 1, shadowOf(badge.getBackground()).getCreatedFromResId());
			}
		}
		// List position 2 is the second data row, page index 1, because the header takes position
		// 0.
		assertEquals(page1.getJSONObject(1).getString("isNeedBook"), tap(2).getStringExtra("isNeedBook"));
	}

	@Test
	public void venuesList() throws Exception {
		JSONArray page1 = checkList(R.id.iv_venues, R.id.frame_xlv_venues, R.id.venues_dialog,
				"venue/toList.jspx?pageNo=", R.id.venues_item_title, VenuesDetailActivity.class);
		assertEquals(col(page1, "telephone"), texts(R.id.venues_item_telephone));
		assertEquals(col(page1, "address"), texts(R.id.venues_item_address));
		assertEquals(distances(page1), texts(R.id.venues_item_distance));
		// Position 1 is the first data row, page index 0.
		assertEquals(page1.getJSONObject(0).getString("guideUrl"), tap(1).getStringExtra("guideUrl"));
	}

	@Test
	public void performsList() throws Exception {
		JSONArray page1 = checkList(R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog,
				"watch/toList.jspx?channelId=&pageNo=", R.id.performs_item_title, PerformsDetails.class);
		List<String> dates = new ArrayList<String>();
		for (String d : col(page1, "release_date")) {
			// Keeps the first 16 characters, turning "yyyy-MM-dd HH:mm:ss" into "yyyy-MM-dd
			// HH:mm", the form the row shows.
			dates.add(d.substring(0, 16));
		}
		assertEquals(dates, texts(R.id.performs_item_time));
		assertEquals(col(page1, "address"), texts(R.id.performs_item_address));
		assertEquals(distances(page1), texts(R.id.performs_item_distance));
		Intent detail = tap(2);
		assertEquals(page1.getJSONObject(1).getString("mediaPath"), detail.getStringExtra("mediaPath"));
		assertEquals(page1.getJSONObject(1).getString("title"), detail.getStringExtra("title"));
	}

	@Test
	public void newsFilters() throws Exception {
		open(R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog);
		// Row 1 of the left filter asks for channel 61; row 0 goes back to the unfiltered list.
		choose(R.id.screening_item_left, 1);
		assertEquals(col(server("news/toInformation.jspx?channelId=61&pageNo=1"), "title"), texts(R.id.news_item_title));
		choose(R.id.screening_item_left, 0);
		assertEquals(col(server("news/toInformation.jspx?channelId=&pageNo=1"), "title"), texts(R.id.news_item_title));
		// 清空列表时通知列表: 回答到来之前不再显示旧的行
		AppHost.layout(main);
		main.findViewById(R.id.screening_item_center).performClick();
		AppHost.layout(main);
		assertNull(list.findViewById(R.id.news_item_title));
		// Only now is the reply awaited; the centre button's filter expects channel 999999 and the
		// right one 999998.
		settle();
		assertEquals(col(server("news/toInformation.jspx?channelId=999999&pageNo=1"), "title"), texts(R.id.news_item_title));
		click(R.id.screening_item_right);
		assertEquals(col(server("news/toInformation.jspx?channelId=999998&pageNo=1"), "title"), texts(R.id.news_item_title));
		reopenShowsAll(R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog, "news/toInformation.jspx?channelId=&pageNo=1", R.id.news_item_title);
	}

	@Test
	public void activityFilters() throws Exception {
		open(R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog);
		choose(R.id.screening_item_left, 1);
		assertEquals(col(server("activity/toList.jspx?channelId=81&pageNo=1"), "title"), texts(R.id.activity_item_title));
		// After channel 81, row 1 of the centre filter switches to the area endpoint, with area 2
		// and channel 71 in the expected query.
		choose(R.id.screening_item_center, 1);
		assertEquals(col(server("mobile/getShowByArea.jspx?area=2&channelId=71&pageNo=1"), "title"), texts(R.id.activity_item_title));
		// 时间段: 下一页接在后面, 刷新回到第 1 页
		choose(R.id.screening_item_right, 2);
		List<String> month = col(server("activity/period.jspx?time=month&channelId=71&pageNo=1"), "title");
		assertEquals(month, texts(R.id.activity_item_title));
		more();
		List<String> both = new ArrayList<String>(month);
		both.addAll(col(server("activity/period.jspx?time=month&channelId=71&pageNo=2"), "title"));
		assertEquals(both, texts(R.id.activity_item_title));
		pull();
		assertEquals(month, texts(R.id.activity_item_title));
		// Row 0 of the left filter drops the period and returns to the plain channel list.
		choose(R.id.screening_item_left, 0);
		assertEquals(col(server("activity/toList.jspx?channelId=&pageNo=1"), "title"), texts(R.id.activity_item_title));
		// A filter is left active before leaving, so reopenShowsAll checks that reopening ignores
		// it.
		choose(R.id.screening_item_left, 1);
		reopenShowsAll(R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog, "activity/toList.jspx?channelId=&pageNo=1", R.id.activity_item_title);
	}

	@Test
	public void venuesFilters() throws Exception {
		open(R.id.iv_venues, R.id.frame_xlv_venues, R.id.venues_dialog);
		// The venue filters send text values, URL-encoded as UTF-8, in place of channel ids: a
		// type for the left filter and an area name for the centre one.
		choose(R.id.screening_item_left2, 0);
		assertEquals(col(server("venue/toList.jspx?pageNo=1&type=" + URLEncoder.encode("图书馆", "UTF-8")), "title"),
				texts(R.id.venues_item_title));
		choose(R.id.screening_item_center2, 1);
		assertEquals(col(server("venue/toList.jspx?pageNo=1&area=" + URLEncoder.encode("静安寺街道", "UTF-8")), "title"),
				texts(R.id.venues_item_title));
		reopenShowsAll(R.id.iv_venues, R.id.frame_xlv_venues, R.id.venues_dialog, "venue/toList.jspx?pageNo=1", R.id.venues_item_title);
	}

	@Test
	public void performsFilters() throws Exception {
		open(R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog);
		choose(R.id.screening_item_left2, 1);
		assertEquals(col(server("watch/toList.jspx?channelId=91&pageNo=1"), "title"), texts(R.id.performs_item_title));
		choose(R.id.screening_item_left2, 0);
		assertEquals(col(server("watch/toList.jspx?channelId=&pageNo=1"), "title"), texts(R.id.performs_item_title));
		// Row 2 of the centre filter expects area 3 with channel 74.
		choose(R.id.screening_item_center2, 2);
		assertEquals(col(server("mobile/getShowByArea.jspx?area=3&channelId=74&pageNo=1"), "title"), texts(R.id.performs_item_title));
		choose(R.id.screening_item_left2, 1);
		reopenShowsAll(R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog, "watch/toList.jspx?channelId=&pageNo=1", R.id.performs_item_title);
	}

	/** 筛选后再打开栏目: 显示的是未筛选的第 1 页 (筛选的结果不当作缓存) */
	private void reopenShowsAll(int tile, int listId, int loadingId, String path, int titleId) throws Exception {
		// Opens a new MainActivity from the menu; after the filters used earlier, its rows must
		// still equal the server's unfiltered page 1.
		open(tile, listId, loadingId);
		assertEquals(col(server(path), "title"), texts(titleId));
	}

	/**
	 * 分类列表还在路上时加载下一页: 两个回答各归其位; 不选分类关上弹窗, 刷新和加载更多照常
	 */
	@Test
	public void typeListWhilePageLoads() throws Exception {
		// Each row holds the menu tile, list id, loading view id, filter button id, navigation
		// root id for the type list, list path without the page number, and title field.
		Object[][] lists = { { R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog, R.id.screening_item_left, 75,
				"news/toInformation.jspx?channelId=&pageNo=", R.id.news_item_title },
				{ R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog, R.id.screening_item_left, 71,
						"activity/toList.jspx?channelId=&pageNo=", R.id.activity_item_title },
				{ R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog, R.id.screening_item_left2, 74,
						"watch/toList.jspx?channelId=&pageNo=", R.id.performs_item_title } };
		for (Object[] l : lists) {
			open((Integer) l[0], (Integer) l[1], (Integer) l[2]);
			// The popup from before the click is kept so the wait can tell the new type list popup
			// apart from an older one.
			final PopupWindow before = popup();
			main.findViewById((Integer) l[3]).performClick();
			// The filter click has started its type list request; more starts the page 2 request
			// while that one is still pending.
			more();
			AppHost.waitFor(() -> popup() != before && popup().isShowing());
			ListView types = popup().getContentView().findViewById(R.id.dialog_scree_list);
			JSONArray names = server("mobile/getNavigation.jspx?root=" + l[4]);
			// The popup lists one row per entry the navigation endpoint returns, and row 1 must
			// show its channelName.
			assertEquals(names.length(), types.getAdapter().getCount());
			assertEquals(names.getJSONObject(1).getString("channelName"), ((TextView) types.getAdapter()
					.getView(1, null, types).findViewById(R.id.dialog_scree_item_tv)).getText().toString());
			List<String> page1 = col(server(l[5] + "1"), "title");
			List<String> both = new ArrayList<String>(page1);
			both.addAll(col(server(l[5] + "2"), "title"));
			// Page 2 is appended even though the type list answer arrived in between.
			assertEquals(both, texts((Integer) l[6]));
			// Closing the popup without choosing a type must leave refresh and paging working as
			// before.
			popup().dismiss();
			pull();
			assertEquals(page1, texts((Integer) l[6]));
			more();
			assertEquals(both, texts((Integer) l[6]));
		}
	}

	/** 加载更多失败后再加载更多: 请求的还是失败的那一页 */
	@Test
	public void moreAfterFailedMore() throws Exception {
		// Each row holds the menu tile, list id, loading view id, list path without the page
		// number, and title field.
		Object[][] lists = { { R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog, "news/toInformation.jspx?channelId=&pageNo=", R.id.news_item_title },
				{ R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog, "activity/toList.jspx?channelId=&pageNo=", R.id.activity_item_title },
				{ R.id.iv_venues, R.id.frame_xlv_venues, R.id.venues_dialog, "venue/toList.jspx?pageNo=", R.id.venues_item_title },
				{ R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog, "watch/toList.jspx?channelId=&pageNo=", R.id.performs_item_title } };
		for (Object[] l : lists) {
			open((Integer) l[0], (Integer) l[1], (Integer) l[2]);
			// Only the page 2 request is made while unreachable, so it fails and must show a
			// toast.
			ProxySelector before = AppHost.unreachable();
			try {
				ShadowToast.reset();
				more();
				assertNotEquals(null, ShadowToast.getTextOfLatestToast());
			} finally {
				// The selector is JVM-wide; restoring it lets the retry and later tests reach the
				// backend.
				ProxySelector.setDefault(before);
			}
			// After a failed page 2 the next more must ask for page 2 again, so the rows are page
			// 1 followed by page 2.
			List<String> both = col(server(l[3] + "1"), "title");
			both.addAll(col(server(l[3] + "2"), "title"));
			more();
			assertEquals(both, texts((Integer) l[4]));
		}
	}

	/** 复用的行换成缺少票数、地址、日期或坐标 (或坐标为空) 的条目时, 不留上一条的内容; 票数两边有空白照样显示 */
	@Test
	public void recycledRows() {
		// The adapters are built directly from JSON with 31.2, 121.4 as the user's position; the
		// first item is complete, the second lacks freeNum and has empty coordinates.
		ActivityAdapter activities = new ActivityAdapter(menu, ActivityNotice.getdata(menu,
				"{\"detail\":[{\"title\":\"a\",\"freeNum\":\" 3 \",\"latitude\":\"31.2\",\"longitude\":\"121.4\"},"
				+ "{\"title\":\"b\",\"latitude\":\"\",\"longitude\":\"\"}]}"), R.layout.activity_list_item, 31.2, 121.4);
		View row = activities.getView(0, null, null);
		ImageView badge = row.findViewById(R.id.activity_ticket_num);
		// " 3 " with spaces around it still maps to the s03 badge.
		assertEquals(R.drawable.s03, shadowOf(badge.getBackground()).getCreatedFromResId());
		// Passing the first row as convertView makes the adapter reuse it for the second item.
		activities.getView(1, row, null);
		// The missing freeNum turns the badge into a transparent colour, and the empty coordinates
		// give an empty distance.
		assertEquals(R.color.full_transparent, shadowOf(badge.getBackground()).getCreatedFromResId());
		assertEquals("", ((TextView) row.findViewById(R.id.activity_item_distance)).getText().toString());

		PerformsAdapter performs = new PerformsAdapter(menu, Performs.getdata(menu, "{\"detail\":[{\"title\":\"a\",\"address\":\"x\","
				+ "\"release_date\":\"2026-12-17 10:00:00\",\"latitude\":\"31.2\",\"longitude\":\"121.4\"},{\"title\":\"b\"}]}"),
				R.layout.performs_list_item, 31.2, 121.4);
		row = performs.getView(0, null, null);
		performs.getView(1, row, null);
		// The second performs item has only a title, so time, address and distance must all be
		// empty after reuse.
		for (int field : new int[] { R.id.performs_item_time, R.id.performs_item_address, R.id.performs_item_distance }) {
			assertEquals("", ((TextView) row.findViewById(field)).getText().toString());
		}
	}

	/** 服务器不通: 提示, 停止刷新, 隐藏加载框 */
	@Test
	public void serverDown() throws Exception {
		// The whole test runs with connections refused; finally restores them for the other tests.
		ProxySelector before = AppHost.unreachable();
		try {
			// Each row holds the menu tile, list id, loading view id and expected toast string;
			// the venue list shows a different message from the others.
			int[][] lists = { { R.id.iv_news, R.id.frame_listview_news, R.id.news_dialog, R.string.NetworkError },
					{ R.id.iv_activities, R.id.frame_listview_activity, R.id.activity_dialog, R.string.NetworkError },
					{ R.id.iv_venues, R.id.frame_xlv_venues, R.id.venues_dialog, R.string.netexception },
					{ R.id.iv_performance, R.id.frame_listview_persorms, R.id.persorms_dialog, R.string.NetworkError } };
			for (int[] l : lists) {
				ShadowToast.reset();
				open(l[0], l[1], l[2]);
				// The first load fails and shows the toast; a pull-to-refresh below must fail the
				// same way.
				assertEquals(menu.getString(l[3]), ShadowToast.getTextOfLatestToast());
				ShadowToast.reset();
				pull();
				assertEquals(menu.getString(l[3]), ShadowToast.getTextOfLatestToast());
				// The header must be back at rest: progress bar hidden and the layout height of
				// the content's parent 0.
				assertEquals(View.INVISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
				assertEquals(0, ((View) list.findViewById(R.id.xlistview_header_content).getParent()).getLayoutParams().height);
			}
		} finally {
			ProxySelector.setDefault(before);
		}
	}

	/**
	 * 每个列表的共同部分: 第 1 页, 下一页接在后面, 下拉刷新回到第 1 页, 点一行 (头部是第 0 行) 打开详情,
	 * 再次打开时显示缓存的第 1 页而不发请求。返回服务器的第 1 页。
	 */
	private JSONArray checkList(int tile, int listId, int loadingId, String path, int titleId, Class<?> detail)
			throws Exception {
		open(tile, listId, loadingId);
		JSONArray page1 = server(path + "1");
		List<String> titles = col(page1, "title");
		assertEquals(titles, texts(titleId));
		more();
		List<String> both = new ArrayList<String>(titles);
		both.addAll(col(server(path + "2"), "title"));
		assertEquals(both, texts(titleId));
		// The refresh time text is cleared so the check after pull shows that the refresh set a
		// new one.
		TextView time = list.findViewById(R.id.xlistview_header_time);
		time.setText("");
		pull();
		assertEquals(titles, texts(titleId));
		assertNotEquals("", time.getText().toString());
		// Position 3 is page index 2 because of the header.
		Intent intent = tap(3);
		assertEquals(detail.getName(), intent.getComponent().getClassName());
		assertEquals(page1.getJSONObject(2).getString("content_id"), intent.getStringExtra("contentId"));
		// The queue's sequence number counts the requests added to it so far.
		int before = MyApplication.getInstance().getRequestQueue().getSequenceNumber();
		// The second opening of the same tile must show the cached page 1 with the loading view
		// already gone.
		menu.findViewById(tile).performClick();
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		list = main.findViewById(listId);
		// 每个请求加入队列时取一个序号: 只多了这里取的一个, 即没有请求
		assertEquals(before + 1, MyApplication.getInstance().getRequestQueue().getSequenceNumber());
		assertEquals(View.GONE, main.findViewById(loadingId).getVisibility());
		assertEquals(titles, texts(titleId));
		return page1;
	}

	/** 从菜单打开栏目, 等第一次回答 */
	private void open(int tile, int listId, int loadingId) {
		menu.findViewById(tile).performClick();
		main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		list = main.findViewById(listId);
		loading = main.findViewById(loadingId);
		// Waits for the first answer of the new screen before any check.
		settle();
	}

	/** 等加载框、刷新头部和“加载更多”都停下 */
	private void settle() {
		// These views belong to the header and footer; the wait below also covers the screen's
		// loading view, and "not VISIBLE" accepts INVISIBLE or GONE.
		final View header = list.findViewById(R.id.xlistview_header_progressbar);
		final View footer = list.findViewById(R.id.xlistview_footer_progressbar);
		AppHost.waitFor(() -> loading.getVisibility() == View.GONE && header.getVisibility() != View.VISIBLE
				&& footer.getVisibility() != View.VISIBLE);
	}

	private void click(int id) {
		main.findViewById(id).performClick();
		settle();
	}

	/** 点筛选按钮, 在弹出的列表里选第 position 行 */
	private void choose(int button, int position) {
		final PopupWindow before = popup();
		main.findViewById(button).performClick();
		AppHost.waitFor(() -> popup() != before && popup().isShowing());
		ListView popup = popup().getContentView().findViewById(R.id.dialog_scree_list);
		// A row view from the popup's adapter is passed as the clicked view, and position doubles
		// as the id.
		popup.performItemClick(popup.getAdapter().getView(position, null, popup), position, position);
		settle();
	}

	private static PopupWindow popup() {
		// The latest popup shown anywhere in the application, so filter popups are found without a
		// reference from MainActivity.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void more() {
		// The same click a user gives the footer, which starts the load of the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		settle();
	}

	/** 头部收起在顶部; 真正的手势: 按下, 向下拉过头部的高度, 松开 */
	private void pull() {
		// A pull only works when the header row is the first visible one and collapsed; the header
		// row is child 0.
		assertEquals(0, list.getFirstVisiblePosition());
		assertEquals(0, list.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		// After a down at y 10, moves from 30 to 250 in steps of 20 make twelve moves of 20 px,
		// each adding 10 px to the header, 120 px in all, which must exceed the header content's
		// height for the release to start a refresh.
		for (int y = 30; y <= 250; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 50, 250, 0));
		// The progress bar shows right after release, before any reply.
		assertEquals(View.VISIBLE, list.findViewById(R.id.xlistview_header_progressbar).getVisibility());
		settle();
	}

	/** 点列表的第 position 行, 返回打开的 intent */
	private Intent tap(int position) {
		// Uses the list's own adapter, which includes the header, so position 1 is the first data
		// row.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		return shadowOf(main).getNextStartedActivity();
	}

	private View row(int i) {
		// The wrapped adapter has no header or footer, so i is the data index.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		return rows.getView(i, null, list);
	}

	/** 各行 id 为 field 的文字 */
	private List<String> texts(int field) {
		List<String> texts = new ArrayList<String>();
		// The count minus 2 leaves out the header and footer rows.
		for (int i = 0; i < list.getAdapter().getCount() - 2; i++) {
			texts.add(((TextView) row(i).findViewById(field)).getText().toString());
		}
		return texts;
	}

	private static JSONArray server(String path) throws Exception {
		// Every list response keeps its rows under "detail".
		return AppHost.http(path).getJSONArray("detail");
	}

	private static List<String> col(JSONArray rows, String key) throws Exception {
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// getString throws if a row lacks the key, failing the test.
			values.add(rows.getJSONObject(i).getString(key));
		}
		return values;
	}

	/** 每行到 jingan.location 的距离 */
	private static List<String> distances(JSONArray rows) throws Exception {
		// Same "latitude,longitude" split as in the map test.
		String[] me = System.getProperty("jingan.location").split(",");
		List<String> values = new ArrayList<String>();
		for (int i = 0; i < rows.length(); i++) {
			// Each row's own coordinates come first, then the user's latitude and longitude.
			values.add(StringUtils.DistanceOfTwoPoints(rows.getJSONObject(i).getDouble("latitude"),
					rows.getJSONObject(i).getDouble("longitude"), Double.parseDouble(me[0]), Double.parseDouble(me[1]))
					.toString());
		}
		return values;
	}
}
