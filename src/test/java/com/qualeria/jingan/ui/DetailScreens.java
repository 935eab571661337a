/*
 * Helpers shared by the detail screen tests. `row` fetches a real list row from the backend by
 * content id, and `intent` builds the extras a list screen would attach for a given detail screen.
 * `open` starts the backend, records the URL of each finished request on the application's Volley
 * queue, and builds the activity. `answered` waits on that record and then clears it, so `open`
 * must run first. The remaining helpers read a view's image resource id, a WebView's last loaded
 * URL, a TextView's text and the next started intent.
 */
package com.qualeria.jingan.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** 详情界面测试共用: 从服务器取真实的行, 像列表那样带上 extras 打开详情界面 */
class DetailScreens {

	/** 整个列表 (pageNo=0) 中 content_id 为 id 的行 */
	static JSONObject row(String list, String id) throws IOException, JSONException {
		// Appends pageNo=0 with "&" if the list path already carries a query, otherwise with "?".
		// For example, "news/toInformation.jspx" becomes "news/toInformation.jspx?pageNo=0". Rows
		// are then read from the reply's "detail" array.
		JSONArray rows = AppHost.http(list + (list.contains("?") ? "&" : "?") + "pageNo=0").getJSONArray("detail");
		for (int i = 0; i < rows.length(); i++) {
			if (rows.getJSONObject(i).getString("content_id").equals(id)) {
				return rows.getJSONObject(i);
			}
		}
		// No row matched the id, so the test fails here instead of getting null.
		throw new AssertionError("没有 " + id);
	}

	/** NewsFragment、ActivityFragment、PerformsFragment、VenuesFragment、VenuesDetailActivity 点一行时给的 intent */
	static Intent intent(Class<? extends Activity> screen, JSONObject row) throws JSONException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("contentId", row.getString("content_id"));
		// The venue screen takes a different set of keys: pageNo "1" and guideUrl. It returns
		// early, without title, image or content extras.
		if (screen == VenuesDetailActivity.class) {
			intent.putExtra("pageNo", "1");
			intent.putExtra("guideUrl", row.optString("guideUrl", null));
			return intent;
		}
		if (screen == VenuesCollectionDetailActivity.class) {
			// The collection screen reads a capitalised "GuideUrl" key and also gets the common
			// extras below.
			intent.putExtra("GuideUrl", row.optString("guideUrl", null));
		}
		intent.putExtra("Title_img", row.getString("title_img"));
		intent.putExtra("Content_url", row.getString("content_url"));
		// PerformsDetails reads a lowercase "title" key; every other screen reads "Title".
		intent.putExtra(screen == PerformsDetails.class ? "title" : "Title", row.getString("title"));
		if (screen == ActivityDetails.class) {
			intent.putExtra("isNeedBook", row.getString("isNeedBook"));
		}
		if (screen == PerformsDetails.class) {
			intent.putExtra("mediaPath", row.optString("mediaPath", null));
		}
		return intent;
	}

	/**
	 * Holds the queue the listener was last attached to. A different queue instance gets its own
	 * listener and an emptied record, so URLs answered on an old queue cannot satisfy a later
	 * wait.
	 */
	private static RequestQueue sWatched;
	/**
	 * A copy-on-write list lets the listener add URLs while the `answered` predicate streams over
	 * the list.
	 */
	private static final List<String> sAnswered = new CopyOnWriteArrayList<String>();

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		AppHost.startBackend();
		RequestQueue queue = MyApplication.getInstance().getRequestQueue();
		if (queue != sWatched) {
			sWatched = queue;
			sAnswered.clear();
			queue.addRequestFinishedListener(request -> sAnswered.add(request.getUrl()));
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** 等到应用有一个地址含 part 的请求得到回答 (回调已运行), 然后忘掉已答的请求 */
	static void answered(String part) {
		// Clearing afterwards means each later call needs a fresh answer; a request matched
		// earlier would otherwise satisfy it at once.
		AppHost.waitFor(() -> sAnswered.stream().anyMatch(url -> url.contains(part)));
		sAnswered.clear();
	}

	/** ImageView 当前图片的资源 id (0 = 没有图片或不是资源) */
	static int image(ImageView view) {
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** 等到 FinalBitmap 替身把服务器的图片 (240x240 占位图) 放进 view */
	static void waitForServerImage(ImageView view) {
		// A width of 240 separates the server's placeholder bitmap from drawables the layout may
		// show before it arrives.
		AppHost.waitFor(() -> view.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 240);
	}

	/** screen 刚打开的下一个界面的 intent, 它应该是 to */
	static Intent started(Activity screen, Class<? extends Activity> to) {
		Intent next = shadowOf(screen).getNextStartedActivity();
		if (!to.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("打开了 " + next);
		}
		return next;
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** WebView 载入的地址 */
	static String page(Activity screen, int id) {
		return shadowOf((WebView) screen.findViewById(id)).getLastLoadedUrl();
	}
}
