/*
 * Robolectric test of the culture map screen: it launches the app through AppHost, opens the map
 * from the menu and follows it from the first list request through markers, distance circles, the
 * marker popup and its two links. The map's overlays are read by reflection from BaiduMap's
 * private mOverlays list, and taps are sent as raw down and up touch events at screen points.
 */
package com.qualeria.jingan.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.CultureAround;
import com.qualeria.jingan.ui.ActivityDetails;
import com.qualeria.jingan.ui.MainActivity;
import com.qualeria.jingan.ui.MapNavigationActivity;
import com.qualeria.jingan.ui.MenuActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 文化地图 */
@RunWith(RobolectricTestRunner.class)
public class CulturefMapFragmentTest {

	@Test
	public void markersAfterDataAndFixThenCirclesAndPopup() throws Exception {
		MenuActivity menu = AppHost.launch().get();
		// Installed before the menu click so the map screen's first request is already recorded.
		List<String> finished = watchRequests();
		menu.findViewById(R.id.iv_map).performClick();
		// The menu click only records the intent; building MainActivity from it is what actually
		// starts the screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
		MapView map = mapOf(main);
		// 请求带着定位服务存下的位置; 数据到了还要等地图自己的定位才画标注
		String[] me = System.getProperty("jingan.location").split(",");
		// For a location of 31.2235,121.4486 the expected query ends in
		// longitude=121.4486&latitude=31.2235.
		String url = System.getProperty("jingan.base_url") + "activity/getList.jspx?pageNo=1&longitude=" + me[1] + "&latitude=" + me[0];
		AppHost.waitFor(() -> finished.contains(url));
		// Checked right after the response arrives: no markers have been added yet.
		assertEquals(0, markers(map).size());
		// Ten markers are expected once the map has its own location.
		AppHost.waitFor(() -> markers(map).size() == 10);
		// 以后每分钟一次的定位不再把标注加一遍
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals(10, markers(map).size());

		// Each button must leave exactly one circle with its radius in metres; pressing 1 km again
		// at the end shows the 5 km circle is replaced, not added to.
		int[] buttons = { R.id.map_one, R.id.map_three, R.id.map_five, R.id.map_one };
		int[] radii = { 1000, 3000, 5000, 1000 };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			assertEquals(Arrays.<Object> asList(radii[i]), circles(map));
		}

		// A marker alone at its position, so a tap on its screen point cannot land on another
		// marker.
		Marker marker = unique(markers(map));
		CultureAround info = (CultureAround) marker.getExtraInfo().get("info");
		// The projection converts the marker's coordinates to the screen pixel to tap.
		tap(map, map.getMap().getProjection().toScreenLocation(marker.getPosition()));
		assertEquals(info.getTitle(), ((TextView) map.findViewById(R.id.map_tv_content)).getText().toString());
		map.findViewById(R.id.map_tv_detail).performClick();
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityDetails.class.getName(), detail.getComponent().getClassName());
		// The detail link passes the marker's content id, and the navigation link below passes its
		// coordinates as strings.
		assertEquals(info.getContent_id(), detail.getStringExtra("contentId"));
		map.findViewById(R.id.map_tv_navigation).performClick();
		Intent navigate = shadowOf(main).getNextStartedActivity();
		assertEquals(MapNavigationActivity.class.getName(), navigate.getComponent().getClassName());
		assertEquals(info.getLatitude(), navigate.getStringExtra("latitude"));
		assertEquals(info.getLongitude(), navigate.getStringExtra("longitude"));

		// A tap near the top-left corner, away from the markers, must close the popup and leave
		// all ten markers in place.
		tap(map, new Point(2, 2));
		assertNull(map.findViewById(R.id.map_tv_content));
		assertEquals(10, markers(map).size());
	}

	/** 一个不与别的标注同位置的标注 (同一场馆的活动重叠) */
	static Marker unique(List<Marker> markers) {
		// The count includes m itself, so same == 1 means no other marker has exactly the same
		// coordinates; the scan is quadratic in the number of markers.
		for (Marker m : markers) {
			int same = 0;
			for (Marker o : markers) {
				same += o.getPosition().latitude == m.getPosition().latitude && o.getPosition().longitude == m.getPosition().longitude ? 1 : 0;
			}
			if (same == 1) {
				return m;
			}
		}
		throw new AssertionError("没有单独的标注");
	}

	/** 记下应用的请求队列里完成的请求地址 */
	static List<String> watchRequests() {
		List<String> urls = new ArrayList<String>();
		// The listener runs for every request the queue finishes, successful or not, and the list
		// only grows.
		MyApplication.getInstance().getRequestQueue().addRequestFinishedListener(request -> urls.add(request.getUrl()));
		return urls;
	}

	static MapView mapOf(FragmentActivity activity) {
		// Runs pending main-looper work so the fragment holding the map view is attached before
		// the lookup.
		shadowOf(Looper.getMainLooper()).idle();
		return (MapView) activity.findViewById(R.id.mapview_navigation);
	}

	/** 替身地图的状态 (替身不画覆盖物) */
	private static Object field(Object o, Class<?> c, String name) {
		// Reads the private field declared on class c itself; any lookup failure fails the test.
		try {
			Field f = c.getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static List<Marker> markers(MapView map) {
		List<Marker> list = new ArrayList<Marker>();
		// Every overlay on the map sits in this list; only Marker instances are kept.
		for (Object o : (List<?>) field(map.getMap(), BaiduMap.class, "mOverlays")) {
			if (o instanceof Marker) {
				list.add((Marker) o);
			}
		}
		return list;
	}

	/** 圆的半径 (米) */
	static List<Object> circles(MapView map) {
		List<Object> radii = new ArrayList<Object>();
		for (Object o : (List<?>) field(map.getMap(), BaiduMap.class, "mOverlays")) {
			// Any overlay that is not a Marker is taken as a circle, and its radius is read from
			// the options it was built from.
			if (!(o instanceof Marker)) {
				radii.add(field(field(o, Overlay.class, "mOptions"), CircleOptions.class, "radius"));
			}
		}
		return radii;
	}

	static void tap(View view, Point p) {
		// Both events share one timestamp, so the map sees a quick tap and not a long press;
		// idling afterwards runs what the tap posted.
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
