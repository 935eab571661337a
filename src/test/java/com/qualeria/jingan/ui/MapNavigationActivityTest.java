/*
 * Drives MapNavigationActivity through walk, transit, drive and walk again. For each mode it opens
 * RouteLineDetailActivity with the intent that the route list click starts. Type "3" is set before
 * building, so both screens must use the venue colour B47F4D. Each detail must list exactly two
 * rows, start and end. The end row's text starts with the mode's word and ends with the arrival
 * phrase.
 */
package com.qualeria.jingan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 路线规划 (步行, 公交, 驾车) 和路线详情 */
@RunWith(RobolectricTestRunner.class)
public class MapNavigationActivityTest {

	@Test
	public void plansEachModeAndListsItsSteps() {
		AppHost.launch();
		// Runs the launch's posted work before the type is set and the navigation screen is built.
		shadowOf(Looper.getMainLooper()).idle();
		MyApplication.getInstance().setType("3");
		MapNavigationActivity navigation = Robolectric.buildActivity(MapNavigationActivity.class,
				new Intent().putExtra("latitude", "31.2302").putExtra("longitude", "121.4520")).setup().get();
		assertEquals(Color.parseColor("#B47F4D"), color(navigation.findViewById(R.id.mapnavi_head_background)));
		// 步行路线一进入就规划; 公交和驾车在按钮上
		int[] buttons = { 0, R.id.transit, R.id.drive, R.id.walk };
		// Expected route_line_way extra per step: walk "1", transit "2", drive "3".
		String[] ways = { "1", "2", "3", "1" };
		String[] steps = { "步行", "乘公交", "驾车", "步行" };
		int[] icons = { R.drawable.walk_normal, R.drawable.bus_normal, R.drawable.car_normal, R.drawable.walk_normal };
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != 0) {
				navigation.findViewById(buttons[i]).performClick();
			}
			// Idling lets the planned route arrive before the route list is clicked.
			shadowOf(Looper.getMainLooper()).idle();
			navigation.findViewById(R.id.map_route_list).performClick();
			Intent next = shadowOf(navigation).getNextStartedActivity();
			assertEquals(RouteLineDetailActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(ways[i], next.getStringExtra("route_line_way"));

			RouteLineDetailActivity detail = Robolectric.buildActivity(RouteLineDetailActivity.class, next).setup().get();
			assertEquals(icons[i], shadowOf(detail.findViewById(R.id.route_line_icon).getBackground()).getCreatedFromResId());
			assertEquals(Color.parseColor("#B47F4D"), color(detail.findViewById(R.id.route_head_background)));
			ListView list = (ListView) detail.findViewById(R.id.route_walk_lv);
			// Exactly two steps: the start row and the end row.
			assertEquals(2, list.getAdapter().getCount());
			assertRow(list, 0, R.drawable.start_s, detail.getString(R.string.route_line_start));
			String last = assertRow(list, 1, R.drawable.end_s, null);
			// The row text is the failure message, so a mismatch shows what was displayed.
			assertTrue(last, last.startsWith(steps[i]) && last.endsWith("米到达终点"));
			detail.findViewById(R.id.map_return).performClick();
			// The return button must finish the detail screen before the next mode is tried.
			assertTrue(detail.isFinishing());
		}
	}

	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	/** 一行的图标和文字; text 为 null 时只返回文字 */
	private static String assertRow(ListView list, int position, int icon, String text) {
		// A null convertView makes the adapter build a fresh row for inspection.
		View row = list.getAdapter().getView(position, null, list);
		assertEquals(icon, shadowOf(((ImageView) row.findViewById(R.id.route_icon)).getDrawable()).getCreatedFromResId());
		String shown = ((TextView) row.findViewById(R.id.route_nodename)).getText().toString();
		if (text != null) {
			assertEquals(text, shown);
		}
		return shown;
	}
}
