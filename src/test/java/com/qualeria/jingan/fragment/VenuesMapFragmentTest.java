/*
 * Walks from the menu into the venues column, switches it to the map and checks markers, range
 * circles and the marker popup against the backend's venue list. The map helpers are shared from
 * CulturefMapFragmentTest. watchRequests collects the URLs of finished requests, so the test can
 * wait for specific list loads. The popup's detail and navigation buttons are checked through the
 * intents they start.
 */
package com.qualeria.jingan.fragment;

import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.circles;
import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.mapOf;
import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.markers;
import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.tap;
import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.unique;
import static com.qualeria.jingan.fragment.CulturefMapFragmentTest.watchRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.bean.VenuesaAround;
import com.qualeria.jingan.ui.MainActivity;
import com.qualeria.jingan.ui.MapNavigationActivity;
import com.qualeria.jingan.ui.MenuActivity;
import com.qualeria.jingan.ui.VenuesDetailActivity;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 场馆地图 */
@RunWith(RobolectricTestRunner.class)
public class VenuesMapFragmentTest {

	@Test
	public void venueMarkersCirclesAndPopup() throws Exception {
		MenuActivity menu = AppHost.launch().get();
		List<String> finished = watchRequests();
		menu.findViewById(R.id.iv_venues).performClick();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		String url = System.getProperty("jingan.base_url") + "venue/toList.jspx?pageNo=";
		// Page 1 of the list must have arrived before the header's right button is tapped to show
		// the map.
		AppHost.waitFor(() -> finished.contains(url + "1&channelId="));
		main.findViewById(R.id.head_right_bottom).performClick();
		MapView map = mapOf(main);
		// 整个场馆列表 (pageNo=0); 标注等数据和定位都有了才画
		AppHost.waitFor(() -> finished.contains(url + "0&channelId="));
		// Checked right after the full list arrives, before any marker has been drawn.
		assertEquals(0, markers(map).size());
		AppHost.waitFor(() -> markers(map).size() > 10);
		// 坐标为空的场馆没有标注; 以后每分钟一次的定位不再把标注加一遍
		JSONArray venues = AppHost.http("venue/toList.jspx?pageNo=0&channelId=").getJSONArray("detail");
		int located = 0;
		for (int i = 0; i < venues.length(); i++) {
			// Counts the venues with a non-empty latitude, which is the expected number of
			// markers; for example, 12 venues of which 2 lack coordinates give 10.
			located += venues.getJSONObject(i).getString("latitude").isEmpty() ? 0 : 1;
		}
		// Advancing the clock 61 seconds runs at least one more per-minute location update, so
		// duplicated markers would raise the count.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(located, markers(map).size());
		List<Marker> markers = markers(map);

		main.findViewById(R.id.map_five).performClick();
		main.findViewById(R.id.map_three).performClick();
		// Choosing five and then three leaves a single circle of 3000, so the earlier circle is
		// replaced rather than kept.
		assertEquals(Arrays.<Object> asList(3000), circles(map));

		Marker marker = unique(markers);
		VenuesaAround info = (VenuesaAround) marker.getExtraInfo().get("info");
		// The tap lands on the marker's own screen point, which opens the popup with that venue's
		// data.
		tap(map, map.getMap().getProjection().toScreenLocation(marker.getPosition()));
		// The popup text is the title, telephone and address on three lines.
		assertEquals(info.getTitle() + "\n" + info.getTelephone() + "\n" + info.getAddress(),
				((TextView) map.findViewById(R.id.map_tv_content)).getText().toString());
		map.findViewById(R.id.map_tv_detail).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(VenuesDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the venue's content id, and navigation gets its latitude.
		assertEquals(info.getContent_id(), detail.getStringExtra("contentId"));
		map.findViewById(R.id.map_tv_navigation).performClick();
		Intent navigate = shadowOf(main).getNextStartedActivity();
		assertEquals(MapNavigationActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals(info.getLatitude(), navigate.getStringExtra("latitude"));

		// A tap near the top-left corner, away from the markers, removes the popup view from the
		// map.
		tap(map, new Point(2, 2));
		assertNull(map.findViewById(R.id.map_tv_content));
	}
}
