/*
 * Drives the venue detail, collection detail and guide screens under Robolectric and compares what
 * each screen shows with the JSON the same backend returns over HTTP. Each test first fetches the
 * expected data and opens the screen with an intent built from it. It then checks texts, web page
 * URLs and images, and the intents that clicks start. The first test also replays an altered
 * response through the screen's stored callback, so that activities without coordinates or an
 * address are still shown.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.AppHost.http;
import static com.qualeria.jingan.ui.DetailScreens.answered;
import static com.qualeria.jingan.ui.DetailScreens.intent;
import static com.qualeria.jingan.ui.DetailScreens.open;
import static com.qualeria.jingan.ui.DetailScreens.page;
import static com.qualeria.jingan.ui.DetailScreens.row;
import static com.qualeria.jingan.ui.DetailScreens.started;
import static com.qualeria.jingan.ui.DetailScreens.text;
import static com.qualeria.jingan.ui.DetailScreens.waitForServerImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.StringUtils;

import java.io.InputStream;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** 场馆详情, 作品集详情, 电子导览 */
@RunWith(RobolectricTestRunner.class)
public class VenuesDetailActivityTest {

	@Test
	public void venueShowsDetailsActivitiesAndCollection() throws Exception {
		// This test calls launch rather than only startBackend, because the distance checks below
		// need the running application's location.
		AppHost.launch();
		MyApplication app = MyApplication.getInstance();
		// Distances are computed from the app's stored position, so the test waits until a
		// location has arrived (a latitude no longer 0) before it compares anything.
		AppHost.waitFor(() -> app.getLatitude() != 0);
		JSONObject venue = row("venue/toList.jspx", "3001");
		// The list row builds the intent, the same way the list screen would. The full detail
		// response, page 1, supplies the activities and collection the screen must show.
		JSONObject detail = http("venue/getVenue.jspx?contentId=3001&pageNo=1");
		JSONObject collection = detail.getJSONArray("collection").getJSONObject(0);
		VenuesDetailActivity screen = open(VenuesDetailActivity.class, intent(VenuesDetailActivity.class, venue));
		answered("getVenue");
		// Title, phone, address and content page are compared with the list row's values, not with
		// the detail response.
		assertEquals(venue.getString("title"), text(screen, R.id.venues_tv_title));
		assertEquals(venue.getString("telephone"), text(screen, R.id.venues_tv_phone));
		assertEquals(venue.getString("address"), text(screen, R.id.venues_tv_address));
		assertEquals(venue.getString("content_url"), page(screen, R.id.venues_wv_content));
		waitForServerImage((ImageView) screen.findViewById(R.id.venues_img_view));

		// Each inner array is one activity slot: its clickable container, then its title, distance
		// and address views. Slot i is checked against element i of the activity array, so the
		// response needs at least two activities.
		int[][] views = { { R.id.venues_activiyt_detail, R.id.venues_activity_title, R.id.venues_activity_distance, R.id.venues_activity_address },
				{ R.id.vda_current_activity2, R.id.venues_activity_title2, R.id.venues_activity_distance2, R.id.venues_activity_address2 } };
		for (int i = 0; i < 2; i++) {
			JSONObject activity = detail.getJSONArray("activity").getJSONObject(i);
			assertEquals(activity.getString("title"), text(screen, views[i][1]));
			// The expected text comes from the same StringUtils helper, with the activity's
			// coordinates first and the app's position second. The check therefore holds whatever
			// distance results.
			assertEquals(StringUtils.DistanceOfTwoPoints(activity.getDouble("latitude"), activity.getDouble("longitude"),
					app.getLatitude(), app.getLongitude()).toString(), text(screen, views[i][2]));
			assertEquals(activity.getString("address"), text(screen, views[i][3]));
			// Clicking a slot must start ActivityDetails for that activity, with its content page
			// loaded and the booking button visible.
			screen.findViewById(views[i][0]).performClick();
			Activity details = open(ActivityDetails.class, started(screen, ActivityDetails.class));
			assertEquals(activity.getString("content_url"), page(details, R.id.activity_details_wv));
			assertEquals(View.VISIBLE, details.findViewById(R.id.book_ticket).getVisibility());
		}

		ListView collections = (ListView) screen.findViewById(R.id.venues_collection_lv);
		assertEquals(detail.getJSONArray("collection").length(), collections.getAdapter().getCount());
		// Passing a null convertView makes the adapter build a fresh row for item 0, which is then
		// clicked as a user would.
		View row = collections.getAdapter().getView(0, null, collections);
		assertEquals(collection.getString("title"), ((TextView) row.findViewById(R.id.venues_works_title)).getText().toString());
		collections.performItemClick(row, 0, 0);
		Intent next = started(screen, VenuesCollectionDetailActivity.class);
		// The started intent uses the extra keys "contentId" and "GuideUrl" with a capital G,
		// while the guide button's intent is read with "guideUrl".
		assertEquals(collection.getString("content_id"), next.getStringExtra("contentId"));
		assertEquals(collection.getString("guideUrl"), next.getStringExtra("GuideUrl"));

		// 活动的坐标为空、没有地址: 界面照常显示活动
		for (int i = 0; i < 2; i++) {
			// Both activities get empty strings for latitude and longitude and lose their address
			// key. The screen must cope with unparseable coordinates and a missing field.
			detail.getJSONArray("activity").getJSONObject(i).put("latitude", "").put("longitude", "").remove("address");
		}
		// The altered JSON goes straight into the screen's private callback field, so no second
		// request is made. The following title check shows the second slot was still filled.
		ReflectionHelpers.<BaseActivity.RequestCallBack>getField(screen, "callback").onResponse(detail);
		assertEquals(detail.getJSONArray("activity").getJSONObject(1).getString("title"), text(screen, R.id.venues_activity_title2));
	}

	@Test
	public void collectionShowsImagePageAndGuide() throws Exception {
		AppHost.startBackend();
		// Index 1 picks the second collection item of venue 3002, so that screen is opened from
		// list data rather than from a click.
		JSONObject collection = http("venue/getVenue.jspx?contentId=3002&pageNo=1").getJSONArray("collection").getJSONObject(1);
		VenuesCollectionDetailActivity screen = open(VenuesCollectionDetailActivity.class,
				intent(VenuesCollectionDetailActivity.class, collection));
		assertEquals(collection.getString("content_url"), page(screen, R.id.venues_wv_content));
		waitForServerImage((ImageView) screen.findViewById(R.id.venues_img_coll));
		assertEquals(collection.getString("guideUrl"), guide(screen).getStringExtra("guideUrl"));
	}

	@Test
	public void guideButtonOpensGuidePageFromBaseUrl() throws Exception {
		AppHost.startBackend();
		JSONObject venue = row("venue/toList.jspx", "3004");
		VenuesDetailActivity screen = open(VenuesDetailActivity.class, intent(VenuesDetailActivity.class, venue));
		answered("getVenue");
		Intent next = guide(screen);
		assertEquals(venue.getString("guideUrl"), next.getStringExtra("guideUrl"));
		// The screen is opened with exactly the intent the guide click started, so the extras
		// under test are the ones a user would get.
		PanoramicImagesActivity panoramic = open(PanoramicImagesActivity.class, next);
		String url = page(panoramic, R.id.panoramic_images);
		// The guide URL in the data is relative; the page must load it appended to
		// Constant.BASE_URL.
		assertEquals(Constant.BASE_URL + venue.getString("guideUrl"), url);
		// 页面经跳转开始两次, 载完后没有留下加载框
		WebView web = (WebView) panoramic.findViewById(R.id.panoramic_images);
		WebViewClient client = shadowOf(web).getWebViewClient();
		// The count of dialogs showing before the simulated events is the baseline. After two
		// starts and one finish it must be the same, so a second start must not leave an extra
		// loading dialog.
		long showing = ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
		client.onPageStarted(web, url, null);
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
		assertEquals(showing, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
		// The page is fetched from the backend itself, and its text must name the guide for this
		// venue's title.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("电子导览 - " + venue.getString("title")));
		}
	}

	/** 导览按钮可见, 点它打开 PanoramicImagesActivity */
	private static Intent guide(Activity screen) {
		// The assertion fails before the click if the guide button is hidden.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.venues_check_view).getVisibility());
		screen.findViewById(R.id.venues_check_view).performClick();
		return started(screen, PanoramicImagesActivity.class);
	}
}
