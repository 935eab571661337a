/*
 * Checks like and share on five detail screens: news, activity, performance, venue and venue
 * collection. Each screen is opened with the intent a list would build from a real backend row.
 * Setup fills `rows` and `intents` in the same order, so index i in both refers to the same item.
 * Index 3 is the venue and index 4 a collection taken from the venue's reply. Each test waits for
 * specific request URLs through `DetailScreens.answered` before touching the screen.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.ui.DetailScreens.image;
import static com.qualeria.jingan.ui.DetailScreens.intent;
import static com.qualeria.jingan.ui.DetailScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageButton;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** 点赞, 分享: 新闻、活动、演出、场馆、作品集详情 */
@RunWith(RobolectricTestRunner.class)
public class DetailsLikeShareTest {

	private JSONObject[] rows;
	private Intent[] intents;

	@Before
	public void rows() throws Exception {
		AppHost.startBackend();
		// Collection rows come only from the getVenue reply; the first collection of venue 3004 is
		// used.
		JSONObject venue = AppHost.http("venue/getVenue.jspx?contentId=3004&pageNo=1");
		rows = new JSONObject[] { row("news/toInformation.jspx", "1003"), row("activity/toList.jspx", "2003"),
				row("watch/toList.jspx", "4003"), row("venue/toList.jspx", "3004"),
				venue.getJSONArray("collection").getJSONObject(0) };
		intents = new Intent[] { intent(NewsDetailsActivity.class, rows[0]), intent(ActivityDetails.class, rows[1]),
				intent(PerformsDetails.class, rows[2]), intent(VenuesDetailActivity.class, rows[3]),
				intent(VenuesCollectionDetailActivity.class, rows[4]) };
	}

	@Test
	public void likeShowsStateAndIsRecordedOnce() throws Exception {
		for (Intent intent : intents) {
			// `like` waits for the ups.jspx answer, so the icon already reflects the server's like
			// state when asserted.
			ImageButton like = like(open(intent));
			assertEquals(R.drawable.like, image(like));
			assertTrue(like.isClickable());
			like.performClick();
			// The like request's URL carries check=1; the toast is read only after that request is
			// answered.
			DetailScreens.answered("check=1");
			assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
			assertEquals(R.drawable.like_s, image(like));
			assertFalse(like.isClickable());
			// Reopening the same item must show the liked, unclickable state, which proves the
			// server kept the like.
			ImageButton again = like(open(intent));
			assertEquals(R.drawable.like_s, image(again));
			assertFalse(again.isClickable());
		}
	}

	@Test
	public void shareOpensChooserWithTitleAndLink() throws Exception {
		for (int i = 0; i < intents.length; i++) {
			Activity screen = open(intents[i]);
			// The venue screen (index 3) is waited on through its getVenue reply; the other
			// screens are waited on through ups.jspx, before share is clicked.
			DetailScreens.answered(i == 3 ? "getVenue" : "ups.jspx");
			screen.findViewById(R.id.head_right_bottom).performClick();
			// The chooser is read from the application's shadow, not the activity's.
			Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			assertEquals(rows[i].getString("title"), send.getStringExtra(Intent.EXTRA_SUBJECT));
			// The shared text only has to contain the content URL, not equal it.
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(rows[i].getString("content_url")));
		}
	}

	@SuppressWarnings("unchecked")
	private static Activity open(Intent intent) throws ClassNotFoundException {
		// Recovers the activity class from the intent's component, so one helper opens all five
		// screen types. The cast is unchecked because `forName` returns `Class<?>`.
		return DetailScreens.open((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/** 界面的点赞按钮, 等服务器回答了点赞状态 */
	private static ImageButton like(Activity screen) {
		DetailScreens.answered("ups.jspx");
		return (ImageButton) screen.findViewById(R.id.head_right);
	}
}
