/*
 * Tests how MainActivity chooses and switches sections through the bottom bar, the "type" extra
 * and the header list/map toggle. `open` seeds empty list caches, builds MainActivity with the
 * given type and idles the main looper. `shown` condenses the visible section into one "fragment
 * title colour icon" string that is compared with SECTIONS entries. The application type is reset
 * to null before steps that assert it, so a value left by an earlier step cannot pass the check.
 */
package com.qualeria.jingan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 栏目切换 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Bottom bar ids in SECTIONS order: clicking BAR[i] must show SECTIONS[i].
	 */
	private static final int[] BAR = { R.id.iv_bottom_xwzx, R.id.iv_bottom_hdyg_s, R.id.iv_bottom_cgdl, R.id.iv_bottom_ycgs };
	/**
	 * Each entry holds the fragment's simple name, the title, the header colour as
	 * `Integer.toHexString` prints it (lowercase, alpha ff first) and the resource entry name of
	 * the iv_bottom_hdyg_s icon.
	 */
	private static final String[] SECTIONS = { "NewsFragment 新闻资讯 ff373755 hdyg_x", "ActivityFragment 文化活动 ff875c92 hdyg_s",
			"VenuesFragment 场馆 ffb47f4d hdyg_c", "PerformsFragment 演出 ff456c8b hdyg_y" };

	private MainActivity open(String type) {
		AppHost.startBackend();
		// 列表以前打开过 (有缓存), 切换栏目时没有还在路上的列表请求
		for (String file : new String[] { "news.txt", "activity.txt", "venues.txt", "performs.txt" }) {
			// Writes an empty "detail" array into each list cache file before the activity starts.
			Utility.ListCache(MyApplication.getInstance(), "{\"detail\":[]}", file);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("type", type)).setup().get();
		// Idling runs posted work so the fragment is attached before `findFragmentById` is called.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** 显示的栏目: 片段类名, 标题, 头部颜色, 活动图标 */
	private static String shown(MainActivity main) {
		View bar = main.findViewById(R.id.title_head_background);
		// The background of title_head_background must be a ColorDrawable, or the cast throws.
		return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass().getSimpleName() + " "
				+ ((TextView) main.findViewById(R.id.head_title)).getText() + " "
				+ Integer.toHexString(((ColorDrawable) bar.getBackground()).getColor()) + " "
				+ main.getResources().getResourceEntryName(res(((ImageView) main.findViewById(R.id.iv_bottom_hdyg_s)).getDrawable()));
	}

	private static int res(Drawable d) {
		return shadowOf(d).getCreatedFromResId();
	}

	private static int headColor(MainActivity main) {
		return ((ColorDrawable) main.findViewById(R.id.title_bg).getBackground()).getColor();
	}

	@Test
	public void bottomBarSwitchesSections() {
		MainActivity main = open("6");
		// Expected stored type after each click: only the activity and venues sections store "2"
		// and "3"; the others leave null.
		String[] types = { null, "2", "3", null };
		for (int i = 0; i < BAR.length; i++) {
			MyApplication.getInstance().setType(null);
			main.findViewById(BAR[i]).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(SECTIONS[i], shown(main));
			// For example, "ff373755" becomes "#ff373755", which `parseColor` turns into the same
			// int; title_bg must carry it as well as the header.
			assertEquals(Color.parseColor("#" + SECTIONS[i].split(" ")[2]), headColor(main));
			assertEquals(types[i], MyApplication.getInstance().getType());
			// The header's right button is shown only for the activity (i=1) and venues (i=2)
			// sections.
			assertEquals(i == 1 || i == 2 ? View.VISIBLE : View.GONE, main.findViewById(R.id.head_right_bottom).getVisibility());
		}
		main.findViewById(R.id.iv_bottom_wdkj).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("MyspaceFragment", main.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass().getSimpleName());
		assertEquals(View.GONE, main.findViewById(R.id.title_head).getVisibility());
		assertEquals(Color.parseColor("#7D766E"), headColor(main));
		// My-space swaps the middle bar icon to hdyg_w.
		assertEquals(R.drawable.hdyg_w, res(((ImageView) main.findViewById(R.id.iv_bottom_hdyg_s)).getDrawable()));
	}

	@Test
	public void typeCodesChooseTheFirstSection() {
		// Type codes "1" to "5" map to these first sections; "4" opens the culture map with the
		// activity colour and icon.
		String[] expected = { SECTIONS[0], SECTIONS[1], SECTIONS[2], "CulturefMapFragment 文化地图 ff875c92 hdyg_s", SECTIONS[3] };
		for (int i = 0; i < expected.length; i++) {
			MyApplication.getInstance().setType(null);
			MainActivity main = open(String.valueOf(i + 1));
			assertEquals(expected[i], shown(main));
			// Only types "3" and "4" are stored; for example, i=2 expects "3" and i=0 expects
			// null.
			assertEquals(i == 2 || i == 3 ? String.valueOf(i + 1) : null, MyApplication.getInstance().getType());
		}
		assertEquals("MyspaceFragment", open("6").getSupportFragmentManager().findFragmentById(R.id.main_fragment).getClass().getSimpleName());
		// Opened on the map (type "4"), the toggle shows the list icon.
		assertEquals(R.drawable.list, res(open("4").findViewById(R.id.head_right_bottom).getBackground()));
	}

	@Test
	public void headerButtonTogglesListAndMap() {
		// Each case holds the type, the view expected after odd clicks and the view expected after
		// even clicks.
		String[][] cases = {
				{ "2", "CulturefMapFragment 活动地图 ff875c92 hdyg_s", "ActivityFragment 文化活动 ff875c92 hdyg_s" },
				{ "3", "VenuesMapFragment 场馆地图 ffb47f4d hdyg_c", "VenuesFragment 场馆 ffb47f4d hdyg_c" },
				{ "4", "ActivityFragment 文化活动 ff875c92 hdyg_s", "CulturefMapFragment 活动地图 ff875c92 hdyg_s" } };
		for (String[] c : cases) {
			MainActivity main = open(c[0]);
			View toggle = main.findViewById(R.id.head_right_bottom);
			for (int i = 1; i <= 4; i++) {
				toggle.performClick();
				shadowOf(Looper.getMainLooper()).idle();
				// 2 - i % 2 picks c[1] on odd clicks and c[2] on even ones; for example, click 3
				// gives 2 - 1 = 1.
				String now = c[2 - i % 2];
				assertEquals(now, shown(main));
				// The toggle shows the list icon while a map is shown and the map icon while a
				// list is shown.
				assertEquals(now.contains("Map") ? R.drawable.list : R.drawable.map, res(toggle.getBackground()));
			}
		}
	}
}
