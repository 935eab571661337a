/*
 * Tests ticket checking on ScanQRActivity, opened by logging in as admin and clicking the scan
 * button. `checkTicketByCode` first prepares a refunded ticket, a fresh ticket and a past one with
 * status "4" from the user's records. It then types codes by hand: empty, unknown, the fresh
 * ticket (which is checked), then used, refunded and past tickets. `scannedCodeFillsField` renders
 * a QR code into a camera frame for SQRActivity and passes its result back. It then feeds the
 * screen's callback a reply with missing fields. `submit` resets toasts so each wait needs a new
 * toast.
 */
package com.qualeria.jingan.ui;

import static com.qualeria.jingan.AppHost.http;
import static com.qualeria.jingan.fragment.MyspaceFragmentTest.token;
import static com.qualeria.jingan.ui.BookActivityTest.reserve;
import static com.qualeria.jingan.ui.BookActivityTest.statusText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.AppHost;
import com.qualeria.jingan.fragment.MyspaceFragmentTest;
import com.qualeria.qrcode.SQRActivity;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** 验票, 扫码 */
@RunWith(RobolectricTestRunner.class)
public class ScanQRActivityTest {

	/** 管理员登录后点标题栏的扫码按钮 */
	private static ScanQRActivity openScan() {
		// Only the admin account gets the scan button used here.
		MainActivity main = MyspaceFragmentTest.login("admin", "admin123");
		MyspaceFragmentTest.scanButton(main).performClick();
		return Robolectric.buildActivity(ScanQRActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		// Looks the text up from the window's decor view through the shared MyspaceFragmentTest
		// helper.
		return MyspaceFragmentTest.text(a.getWindow().getDecorView(), id);
	}

	private static void submit(ScanQRActivity scan, String code) {
		// Without the reset, a toast from the previous submit could satisfy the next wait.
		ShadowToast.reset();
		((EditText) scan.findViewById(R.id.qr_result_tv)).setText(code);
		scan.findViewById(R.id.submit_qr_btn).performClick();
	}

	@Test
	public void checkTicketByCode() throws Exception {
		// Each reserve result holds an id used for refund at [0] and the ticket's code at [1].
		String admin = token("admin", "admin123"), refunded[] = reserve(admin), past = null;
		BookActivityTest.refund(admin, refunded[0]);
		String[] ticket = reserve(admin);
		JSONArray all = BookActivityTest.records(token("user", "123456"), 0);
		// The last record with status "4" supplies `past`.
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("ticketStatus").equals("4")) {
				past = all.getJSONObject(i).getString("validCode");
			}
		}
		ScanQRActivity scan = openScan();
		assertEquals("admin", text(scan, R.id.scan_name));
		submit(scan, "");
		// Asserted immediately, without waiting for any backend answer.
		assertEquals(scan.getString(R.string.input_scan), ShadowToast.getTextOfLatestToast());
		submit(scan, "999999999999999");
		// An unknown 15-digit code waits for the code_invalid toast.
		AppHost.waitFor(() -> scan.getString(R.string.code_invalid).equals(ShadowToast.getTextOfLatestToast()));

		submit(scan, ticket[1]);
		// Waits until the reply has filled the ticket fields before they are compared with the
		// server's record.
		AppHost.waitFor(() -> text(scan, R.id.ticket_code).equals(ticket[1]));
		JSONObject t = http("mobile/getContent.jspx?token=" + admin + "&validCode=" + ticket[1]).getJSONObject("detail");
		assertEquals(t.getString("title"), text(scan, R.id.ticket_title));
		assertEquals(t.getString("activityTime"), text(scan, R.id.ticket_time));
		// The address shows area and address joined with nothing between them.
		assertEquals(t.getString("area") + t.getString("address"), text(scan, R.id.ticket_address));
		assertEquals(t.getString("ticketNum"), text(scan, R.id.ticket_num));
		assertEquals(t.getString("release_date"), text(scan, R.id.release_date));
		assertEquals(scan.getString(R.string.tick_status_reserve), text(scan, R.id.ticket_status));

		// Checking the ticket must show the verified layout and set the server status to "1".
		scan.findViewById(R.id.submit_tick_btn).performClick();
		AppHost.waitFor(() -> "验票成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.VISIBLE, scan.findViewById(R.id.tick_verify_layout).getVisibility());
		assertEquals("1", http("mobile/getContent.jspx?token=" + admin + "&validCode=" + ticket[1])
				.getJSONObject("detail").getString("ticketStatus"));

		// 已验票, 已退票, 已过期的票: 显示状态, 没有验票按钮
		for (String[] c : new String[][] { { ticket[1], "1" }, { refunded[1], "3" }, { past, "4" } }) {
			submit(scan, c[0]);
			// `statusText` gives the display text for a status code; the wait needs both the new
			// code and its status shown.
			AppHost.waitFor(() -> text(scan, R.id.ticket_code).equals(c[0]) && text(scan, R.id.ticket_status).equals(statusText(c[1])));
			assertEquals(View.GONE, scan.findViewById(R.id.submit_tick_btn).getVisibility());
		}
	}

	/** 扫码界面从相机预览帧 (NV21, 缺省 640x480) 读到 text 的二维码, 把结果交回验票界面 */
	private static void scanFrame(ScanQRActivity scan, String text) throws Exception {
		// NV21 holds a Y plane of width*height bytes plus a VU plane half that size: 640*480*3/2 =
		// 460800 bytes. Filling with 128 makes the chroma neutral.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		Arrays.fill(nv21, (byte) 128);
		BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 640, 480);
		for (int i = 0; i < 640 * 480; i++) {
			// The luminance plane is row-major: byte i is pixel (i % 640, i / 640), so i = 641 is
			// (1, 1). Set modules are black (0) and the rest white (255).
			nv21[i] = qr.get(i % 640, i / 640) ? 0 : (byte) 255;
		}
		scan.findViewById(R.id.scan_qr_btn).performClick();
		// The scan button starts SQRActivity for a result; that same request is used to build
		// SQRActivity and to deliver its result.
		ShadowActivity.IntentForResult request = shadowOf(scan).getNextStartedActivityForResult();
		SQRActivity sqr = Robolectric.buildActivity(SQRActivity.class, request.intent).setup().get();
		// Reads the private mCamera field and pushes the frame through its preview callback.
		shadowOf((Camera) ReflectionHelpers.getField(sqr, "mCamera")).invokePreviewCallback(nv21);
		assertEquals(Activity.RESULT_OK, shadowOf(sqr).getResultCode());
		// Reset so the following toast assertions cover only how the result is handled.
		ShadowToast.reset();
		shadowOf(scan).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(sqr).getResultIntent());
	}

	@Test
	public void scannedCodeFillsField() throws Exception {
		String code = BookActivityTest.records(token("user", "123456"), 1).getJSONObject(0).getString("validCode");
		ScanQRActivity scan = openScan();
		scanFrame(scan, code);
		assertEquals(code, text(scan, R.id.qr_result_tv));
		// A valid code fills the field without any toast.
		assertNull(ShadowToast.getTextOfLatestToast());

		scanFrame(scan, "12345");
		// A five-digit code gets the format toast but still lands in the field.
		assertEquals("票码格式不正确", ShadowToast.getTextOfLatestToast());
		assertEquals("12345", text(scan, R.id.qr_result_tv));

		// 回答里没有活动时间和地区: 票号等其余字段照常显示
		JSONObject reply = http("mobile/getContent.jspx?token=" + token("admin", "admin123") + "&validCode=" + code);
		reply.getJSONObject("detail").remove("activityTime");
		reply.getJSONObject("detail").remove("area");
		// Calls the screen's private callback directly with the altered reply, without a network
		// request.
		ReflectionHelpers.<BaseActivity.RequestCallBack>getField(scan, "callback").onResponse(reply);
		// Waits until the callback has filled the title before checking the ticket code.
		AppHost.waitFor(() -> text(scan, R.id.ticket_title).length() > 0);
		assertEquals(code, text(scan, R.id.ticket_code));
	}
}
