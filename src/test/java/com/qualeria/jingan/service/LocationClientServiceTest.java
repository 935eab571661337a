/*
 * After the menu launches, checks that the bound location service keeps MyApplication's latitude
 * and longitude equal to the jingan.location system property. A changed property must be picked up
 * by the next update, one minute later and not before.
 */
package com.qualeria.jingan.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MenuActivity 绑定的定位服务让应用的经纬度保持为当前位置 */
@RunWith(RobolectricTestRunner.class)
public class LocationClientServiceTest {

	@Test
	public void boundServiceKeepsTheAppPosition() {
		AppHost.launch();
		// Idling the main looper delivers the first location fix.
		shadowOf(Looper.getMainLooper()).idle();
		MyApplication app = MyApplication.getInstance();
		String here = System.getProperty("jingan.location");
		assertEquals(here, app.getLatitude() + "," + app.getLongitude());
		// 位置变了: 下一次定位 (每分钟一次) 存下新的位置
		System.setProperty("jingan.location", "31.2302,121.452");
		try {
			// At 59 seconds the old position must still be stored.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
			assertEquals(here, app.getLatitude() + "," + app.getLongitude());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertEquals("31.2302,121.452", app.getLatitude() + "," + app.getLongitude());
		} finally {
			// Restored even on failure, so later tests see the original position.
			System.setProperty("jingan.location", here);
		}
	}
}
