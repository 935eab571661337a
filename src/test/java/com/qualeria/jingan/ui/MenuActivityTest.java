/*
 * Tests the launch menu: the six tiles start MainActivity with type "1" to "6", and the back key
 * exits only on a second press within two seconds. The exit test installs a SecurityManager that
 * turns System.exit into an exception, so the test JVM survives and the exit status can be read.
 * It restores the previous manager in finally.
 */
package com.qualeria.jingan.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 菜单 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {

	private static final int[] TILES = { R.id.iv_news, R.id.iv_activities, R.id.iv_venues, R.id.iv_map,
			R.id.iv_performance, R.id.iv_space };

	@Test
	public void tilesOpenTheirSections() {
		MenuActivity menu = AppHost.launch().get();
		assertNotNull(menu.getListenNetStateService());
		BitmapDrawable blurred = (BitmapDrawable) ((ImageView) menu.findViewById(R.id.iv_bg)).getDrawable();
		assertNotNull(blurred.getBitmap());
		for (int i = 0; i < TILES.length; i++) {
			menu.findViewById(TILES[i]).performClick();
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(String.valueOf(i + 1), next.getStringExtra("type"));
			// Only the activities and venues tiles also store their type in the application.
			if (i == 1 || i == 2) {
				assertEquals(String.valueOf(i + 1), MyApplication.getInstance().getType());
			}
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
		MenuActivity menu = AppHost.launch().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(menu.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		// Waiting past two seconds makes the second press count as a first press again, so the
		// toast repeats and the screen stays open.
		Thread.sleep(2100);
		// Reset so the next toast assertion sees only the second press.
		ShadowToast.reset();
		menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(menu.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			// Allows every other permission check, including restoring the old manager in finally.
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			menu.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// Reached only if onKeyDown returned without calling System.exit.
			throw new AssertionError("没有退出");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(before);
		}
		// Because exit threw, this shows finish was called before System.exit.
		assertTrue(menu.isFinishing());
	}
}
