/*
 * Checks remaining tickets and ordering on ActivityDetails, comparing the screen with the
 * backend's yupiao.jspx count before and after each order. login stores a server token in
 * MyApplication and marks the user logged in, as a real sign-in would. openActivity opens a screen
 * from a list row through DetailScreens and waits for the request that the screen is expected to
 * make. Ticket counts are read from the server each time, because every successful order changes
 * them.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.AppHost.http;
import static com.qualeria.jingan.ui.DetailScreens.answered;
import static com.qualeria.jingan.ui.DetailScreens.image;
import static com.qualeria.jingan.ui.DetailScreens.intent;
import static com.qualeria.jingan.ui.DetailScreens.open;
import static com.qualeria.jingan.ui.DetailScreens.row;
import static com.qualeria.jingan.ui.DetailScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageButton;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.app.MyApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 活动详情的余票和订票 */
@RunWith(RobolectricTestRunner.class)
public class ActivityDetailsTest {

	@Before
	public void start() {
		// Each test talks to the backend directly as well as through the screens.
		AppHost.startBackend();
	}

	@Test
	public void orderLowersFreeTicketsOnScreenAndServer() throws Exception {
		login();
		// Read before the screen opens, so the screen's figure can be compared with it.
		int free = freeNum("2009");
		ActivityDetails screen = openActivity("2009");
		assertEquals(View.VISIBLE, screen.findViewById(R.id.book_ticket).getVisibility());
		assertEquals(String.valueOf(free), text(screen, R.id.over_ticketnum));
		screen.findViewById(R.id.ticketnum_two).performClick();
		// Choosing two swaps the first button back to its plain image and shows the pressed image
		// on the second.
		assertEquals(R.drawable.ticket_1, image((ImageButton) screen.findViewById(R.id.ticketnum_one)));
		assertEquals(R.drawable.ticket_2_press, image((ImageButton) screen.findViewById(R.id.ticketnum_two)));
		screen.findViewById(R.id.ticketnum_order).performClick();
		answered("activity/order.jspx");
		assertEquals(screen.getString(R.string.ticketnum__order), ShadowToast.getTextOfLatestToast());
		// A successful order lowers the shown count by the chosen number, and the server agrees;
		// for example, 5 free and 2 ordered shows 3.
		assertEquals(String.valueOf(free - 2), text(screen, R.id.over_ticketnum));
		assertEquals(free - 2, freeNum("2009"));
	}

	@Test
	public void orderNeedsLoginChoiceAndEnoughTickets() throws Exception {
		// Activity 2002 shows no booking area at all.
		assertEquals(View.GONE, openActivity("2002").findViewById(R.id.book_ticket).getVisibility());
		MyApplication.getInstance().Logout();
		ActivityDetails screen = openActivity("2012");
		screen.findViewById(R.id.ticketnum_three).performClick();
		screen.findViewById(R.id.ticketnum_order).performClick();
		// Logged out, the order is refused with ticketnum__order_02, and the toast is checked with
		// no wait for any answer.
		assertEquals(screen.getString(R.string.ticketnum__order_02), ShadowToast.getTextOfLatestToast());

		login();
		int free = freeNum("2012");
		screen = openActivity("2012");
		screen.findViewById(R.id.ticketnum_order).performClick();
		// Logged in but with no ticket count chosen, ordering gives ticketnum__order_01.
		assertEquals(screen.getString(R.string.ticketnum__order_01), ShadowToast.getTextOfLatestToast());
		// Precondition: fewer than three tickets are left, so ordering three must fail.
		assertTrue(free < 3);
		screen.findViewById(R.id.ticketnum_three).performClick();
		screen.findViewById(R.id.ticketnum_order).performClick();
		answered("activity/order.jspx");
		// The server's refusal names the remaining count, so 2 left gives 余票不足, 剩余 2 张. Neither
		// the screen count nor the server count changes.
		assertEquals("余票不足, 剩余 " + free + " 张", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(free), text(screen, R.id.over_ticketnum));
		assertEquals(free, freeNum("2012"));
	}

	/** 像我的空间登录成功那样记下服务器给的 token */
	private static void login() throws Exception {
		MyApplication.getInstance().setToken(http("mobile/login.jspx?username=user&password=123456").getString("message"));
		MyApplication.getInstance().Login();
	}

	private static int freeNum(String contentId) throws Exception {
		// Reads the server's remaining count for one activity, using a fixed mobileToken value.
		return http("mobile/yupiao.jspx?contentId=" + contentId + "&mobileToken=test").getInt("freeNum");
	}

	/** 像活动列表那样打开, 等到点赞状态和余票 (需要订票时) 的回答 */
	private static ActivityDetails openActivity(String contentId) throws Exception {
		ActivityDetails screen = open(ActivityDetails.class, intent(ActivityDetails.class, row("activity/toList.jspx", contentId)));
		// Screens that show booking also fetch the remaining count, so the wait targets
		// yupiao.jspx; other screens only fetch the like state from ups.jspx.
		answered(screen.findViewById(R.id.book_ticket).getVisibility() == View.VISIBLE ? "yupiao.jspx" : "ups.jspx");
		return screen;
	}
}
