/*
 * Drives the my space column of MainActivity the way a user would and checks the results against
 * the test backend that AppHost starts. open, signIn and login are helpers that other test classes
 * also use. login builds the screen through open and fills and submits the form through signIn. It
 * then blocks until the signed-in panel shows, so callers get a logged-in MainActivity. token
 * skips the UI and asks the backend for a login token directly. The tests cover a normal user
 * against the admin, refused logins, sign-out and the person info screen.
 */
package com.qualeria.jingan.fragment;

import static com.qualeria.jingan.AppHost.http;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.ui.MainActivity;
import com.qualeria.jingan.ui.PersonInfoActivity;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** 登录和注销, 个人信息 */
@RunWith(RobolectricTestRunner.class)
public class MyspaceFragmentTest {

	/** 打开"我的空间"栏目 */
	public static MainActivity open() {
		// Started before the activity is built, so any request the screen sends has a server to
		// answer it.
		AppHost.startBackend();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "6");
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	static void signIn(MainActivity main, String account, String pwd) {
		// Clearing old toasts makes getTextOfLatestToast report only what this attempt shows; a
		// toast left from an earlier attempt could otherwise pass the next assertion.
		ShadowToast.reset();
		((EditText) main.findViewById(R.id.login_account_edit)).setText(account);
		((EditText) main.findViewById(R.id.login_password_edit)).setText(pwd);
		main.findViewById(R.id.sign_in).performClick();
	}

	/** 像用户一样登录, 等到登录后的界面 */
	public static MainActivity login(String account, String pwd) {
		MainActivity main = open();
		signIn(main, account, pwd);
		// The login answer arrives asynchronously, so the helper polls until the signed-in panel
		// becomes visible instead of returning right after the click.
		AppHost.waitFor(() -> main.findViewById(R.id.login_success_show).getVisibility() == View.VISIBLE);
		return main;
	}

	/** 栏目自己标题栏的右按钮 (扫码) */
	public static View scanButton(MainActivity main) {
		return main.findViewById(R.id.main_fragment).findViewById(R.id.head_right_bottom);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String token(String account, String pwd) throws Exception {
		AppHost.startBackend();
		// The message field of the login answer carries the token that other tests pass to order,
		// refund and record calls.
		return http("mobile/login.jspx?username=" + account + "&password=" + pwd).getString("message");
	}

	@Test
	public void loginShowsRowsAndSignOutKeepsAccount() {
		MainActivity main = login("user", "123456");
		View space = main.findViewById(R.id.main_fragment);
		// A normal user gets the success toast, the version row, no login form and no scan button.
		assertEquals(main.getString(R.string.login_success), ShadowToast.getTextOfLatestToast());
		assertEquals("1.0", text(space, R.id.version_num));
		assertEquals(View.GONE, space.findViewById(R.id.login_fial).getVisibility());
		assertEquals(View.GONE, scanButton(main).getVisibility());

		// Signing out brings the form back but leaves the account name filled in.
		space.findViewById(R.id.sign_out).performClick();
		assertEquals(View.VISIBLE, space.findViewById(R.id.login_fial).getVisibility());
		assertEquals(View.GONE, space.findViewById(R.id.login_success_show).getVisibility());
		assertEquals("user", text(space, R.id.login_account_edit));
		// A fresh MainActivity still shows the form with the account, so both the signed-out state
		// and the name outlive the activity instance.
		MainActivity again = open();
		assertEquals(View.VISIBLE, again.findViewById(R.id.login_fial).getVisibility());
		assertEquals("user", text(again.findViewById(R.id.main_fragment), R.id.login_account_edit));
	}

	@Test
	public void adminGetsScanButton() {
		// Only the admin account gets the scan button, and tapping it starts ScanQRActivity.
		MainActivity main = login("admin", "admin123");
		assertEquals(View.VISIBLE, scanButton(main).getVisibility());
		scanButton(main).performClick();
		assertEquals("com.qualeria.jingan.ui.ScanQRActivity",
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refusedLogins() {
		MainActivity main = open();
		// The toast is checked right after the click with no waiting, so an empty account or
		// password is refused before any server answer.
		signIn(main, "", "123456");
		assertEquals(main.getString(R.string.account_abnor), ShadowToast.getTextOfLatestToast());
		signIn(main, "user", "");
		assertEquals(main.getString(R.string.account_abnor), ShadowToast.getTextOfLatestToast());

		signIn(main, "user", "wrong");
		// A wrong password needs the server's reply, so the test waits for account_pw_abnor and
		// then expects the form to stay visible.
		AppHost.waitFor(() -> main.getString(R.string.account_pw_abnor).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, main.findViewById(R.id.login_fial).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow connectivity service now reports a disconnected Wi-Fi network, so valid
		// credentials get the notnetintent toast at once.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		signIn(main, "user", "123456");
		assertEquals(main.getString(R.string.notnetintent), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void personInfoFromServer() {
		MainActivity main = login("user", "123456");
		main.findViewById(R.id.myspace_info).performClick();
		// The started activity is polled for rather than read at once, because it is started after
		// an asynchronous step.
		AppHost.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The started intent is replayed into a real PersonInfoActivity, whose name, sex and phone
		// come from the server's user record.
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View root = info.getWindow().getDecorView();
		assertEquals("user", text(root, R.id.user_name_txt));
		assertEquals("女", text(root, R.id.user_sex_txt));
		assertEquals("13800000002", text(root, R.id.user_tel_txt));
		ImageView head = (ImageView) info.findViewById(R.id.userinfo_head);
		// 后台的头像 240x240 (布局里的占位图 96x96)
		AppHost.waitFor(() -> ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 240);
	}
}
