/*
 * Tests the performance detail screen. For row 4001, which has audio, the WebView loads
 * content_url, the server image arrives and the visible play button opens MediaPlayMp3. That
 * screen shows the title and plays mediaPath. Row 4004 has a null mediaPath and its play button is
 * hidden.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.ui.DetailScreens.intent;
import static com.qualeria.jingan.ui.DetailScreens.open;
import static com.qualeria.jingan.ui.DetailScreens.page;
import static com.qualeria.jingan.ui.DetailScreens.row;
import static com.qualeria.jingan.ui.DetailScreens.waitForServerImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** 演出详情和音频播放 */
@RunWith(RobolectricTestRunner.class)
public class PerformsDetailsTest {

	@Test
	public void playOpensPlayerWithPerformanceAudio() throws Exception {
		AppHost.startBackend();
		JSONObject perform = row("watch/toList.jspx", "4001");
		PerformsDetails screen = open(PerformsDetails.class, intent(PerformsDetails.class, perform));
		assertEquals(perform.getString("content_url"), page(screen, R.id.performs_details_wv));
		waitForServerImage((ImageView) screen.findViewById(R.id.performs_details_img));
		View play = screen.findViewById(R.id.performs_details_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		Intent next = DetailScreens.started(screen, MediaPlayMp3.class);

		String url = perform.getString("mediaPath");
		// ShadowMediaPlayer needs media info registered for the data source: a 2000 ms duration
		// and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
		List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Collects every player created, so the one MediaPlayMp3 creates can be inspected.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		MediaPlayMp3 mp3 = open(MediaPlayMp3.class, next);
		// Idling runs the player's prepare and start work before it is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(perform.getString("title"), DetailScreens.text(mp3, R.id.play_title));
		assertEquals(DataSource.toDataSource(url), shadowOf(players.get(0)).getDataSource());
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void playIsHiddenWithoutAudio() throws Exception {
		AppHost.startBackend();
		JSONObject perform = row("watch/toList.jspx", "4004");
		// Precondition: the row's mediaPath is JSON null.
		assertTrue(perform.isNull("mediaPath"));
		PerformsDetails screen = open(PerformsDetails.class, intent(PerformsDetails.class, perform));
		assertEquals(View.GONE, screen.findViewById(R.id.performs_details_play).getVisibility());
	}
}
