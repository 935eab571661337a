/*
 * Checks the subscription settings. Ticking topics updates JPushInterface tags immediately, and
 * the choices persist. After a user login, the subscribe button's intent opens MySpaceSetting.
 * Reopening restores the boxes and sends the same tags again. `checked` encodes the boxes as a 0/1
 * string in TOPICS order.
 */
package com.qualeria.jingan.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.fragment.MyspaceFragmentTest;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

/** 订阅设置 */
@RunWith(RobolectricTestRunner.class)
public class MySpaceSettingTest {

	private static final int[] TOPICS = { R.id.cb_fragment_myspace_setting_yanchu,
			R.id.cb_fragment_myspace_setting_jiangzuo, R.id.cb_fragment_myspace_setting_yixiju,
			R.id.cb_fragment_myspace_setting_others };

	private static String checked(MySpaceSetting setting) {
		String states = "";
		for (int id : TOPICS) {
			// For example, the first and third boxes checked give "1010".
			states += ((CheckBox) setting.findViewById(id)).isChecked() ? "1" : "0";
		}
		return states;
	}

	@Test
	public void topicsSavedAndSentAsTags() {
		MainActivity main = MyspaceFragmentTest.login("user", "123456");
		main.findViewById(R.id.subscribe).performClick();
		MySpaceSetting setting = Robolectric.buildActivity(MySpaceSetting.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals("0000", checked(setting));
		assertEquals("[]", JPushInterface.getTags().toString());

		setting.findViewById(TOPICS[0]).performClick();
		setting.findViewById(TOPICS[2]).performClick();
		setting.findViewById(TOPICS[3]).performClick();
		assertEquals("[演出, 壹戏剧, 其它]", JPushInterface.getTags().toString());
		setting.findViewById(TOPICS[0]).performClick();
		// Unticking the first topic drops 演出 and keeps the remaining tags in order.
		assertEquals("[壹戏剧, 其它]", JPushInterface.getTags().toString());

		// 再打开: 从偏好恢复, 并再次发送同一组标签
		JPushInterface.setTags(setting, Collections.<String>emptySet(), null);
		// Built with no intent, so the state must come from saved preferences.
		MySpaceSetting again = Robolectric.buildActivity(MySpaceSetting.class).setup().get();
		assertEquals("0011", checked(again));
		assertEquals("[壹戏剧, 其它]", JPushInterface.getTags().toString());
	}
}
