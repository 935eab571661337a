/*
 * Lets the app run on the JVM under Robolectric. startBackend launches a local BackendServer on a
 * free port and publishes its address in the jingan.base_url system property, together with a
 * fixed jingan.location; launch then registers the location service binder, starts MenuActivity
 * from the package's launcher intent and waits for the first location. The helpers http,
 * unreachable, waitFor and layout serve the screen tests, and the start test prints the visible
 * view tree and saves a 720x1280 screenshot to target/menu.png.
 */
package com.qualeria.jingan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.server.BackendServer;
import com.qualeria.jingan.service.LocationClientService;
import com.qualeria.jingan.ui.MenuActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * 本机上的宿主: 启动后台替身, 用设置把应用指向它, 像 Android 一样启动应用 (清单中的 MyApplication 和启动界面
 * MenuActivity), 并为 MenuActivity 的隐式 intent 交出真正的 LocationClientService 的 binder。
 * 启动命令 (README): mvn -q test -Dtest=AppHost ; 打印菜单并写出 target/menu.png。测试也用这里的宿主部分。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

	/** 后台替身只启动一次; 各测试共用它 (jingan.base_url 在 Constant 载入之前设好) */
	public static synchronized void startBackend() {
		// The system property doubles as the started-once flag, so later calls in the same JVM
		// reuse the first server; synchronized keeps two callers from starting two servers.
		if (System.getProperty("jingan.base_url") == null) {
			try {
				// Port 0 lets the system pick a free port, which server.port() reports for the
				// base URL.
				BackendServer server = BackendServer.start(0);
				System.setProperty("jingan.base_url", "http://127.0.0.1:" + server.port() + "/");
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		if (System.getProperty("jingan.location") == null) {
			// The value is "latitude,longitude": tests split it on the comma and take index 0 as
			// latitude and 1 as longitude.
			System.setProperty("jingan.location", "31.2235,121.4486");
		}
	}

	/** 宿主的部分: MenuActivity 用隐式 intent 绑定服务, 这里交给它真正服务的 binder */
	public static void provideLocationService() {
		// setupService creates the service and runs its creation lifecycle, giving a live instance
		// whose onBind result is handed out below.
		LocationClientService service = Robolectric.setupService(LocationClientService.class);
		Intent intent = new Intent("com.qualeria.culturejingan.communication.link");
		// Maps the action-only intent to the service's component and binder, so a bindService call
		// with that action connects to this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, new ComponentName(RuntimeEnvironment.getApplication(), LocationClientService.class),
				service.onBind(intent));
	}

	/** 启动应用的启动界面, 等到定位服务第一次定位 */
	public static ActivityController<MenuActivity> launch() {
		startBackend();
		provideLocationService();
		// The launcher intent resolves to the activity the manifest declares as the launcher.
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, launcher).setup();
		// Latitude stays 0 until the location service has delivered a position to the application
		// object.
		waitFor(() -> MyApplication.getInstance().getLatitude() != 0);
		return menu;
	}

	/** 直接请求后台替身 (测试准备数据、核对回答) */
	public static JSONObject http(String pathAndQuery) throws IOException, JSONException {
		// The request goes to Constant.BASE_URL plus the given path; the whole body is read as
		// UTF-8 and parsed as one JSON object, so a reply that is not an object throws
		// JSONException.
		try (InputStream in = new URL(Constant.BASE_URL + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** 网络断开: 所有连接都经过一个关着的端口而失败; 后台替身照常运行, 别的测试不受影响。返回原来的 ProxySelector */
	public static ProxySelector unreachable() throws IOException {
		// Binding to port 0 and closing at once yields a port number nothing listens on, so
		// connections sent there are refused.
		ServerSocket socket = new ServerSocket(0);
		final int closed = socket.getLocalPort();
		socket.close();
		ProxySelector before = ProxySelector.getDefault();
		// ProxySelector is JVM-wide: every URL connection, including the app's and http's, goes
		// through the closed port until the caller restores the returned selector.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", closed)));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return before;
	}

	/** 运行主线程的消息, 模拟时钟随真实时间前进, 直到条件成立 (等待服务器回答和定位), 最多 10 秒 */
	public static void waitFor(BooleanSupplier condition) {
		// The deadline is in real time, 10000 ms from now.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advances the simulated clock by 20 ms and runs the main-looper messages due by then,
			// including callbacks posted by background threads.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("等待超时");
			}
			try {
				// The real sleep gives background threads, such as network workers, time to finish
				// before the next check.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 把界面按 720x1280 的屏幕量好、排好 (列表随之画出各行), 返回它的根视图 */
	public static View layout(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// EXACTLY specs force the decor view to 720x1280 whatever size its children ask for.
		root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 720, 1280);
		return root;
	}

	@Test
	public void start() throws Exception {
		// launch already waits for the first location, so the menu is drawn with its data in
		// place.
		MenuActivity menu = launch().get();
		View root = layout(menu);
		System.out.println("应用已启动: " + menu.getClass().getName() + ", 后台 " + System.getProperty("jingan.base_url"));
		print(root, "");
		// The NATIVE graphics mode set on the class is what lets draw render real pixels into this
		// ARGB_8888 bitmap.
		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the JVM's working directory, and the target directory has to
		// exist already.
		try (FileOutputStream out = new FileOutputStream("target/menu.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("截图: target/menu.png");
	}

	private static void print(View view, String indent) {
		// A view that is not visible is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Views without an id return View.NO_ID, which is -1, so the positive check leaves them
		// unnamed.
		String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
		String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
		System.out.println(indent + view.getClass().getSimpleName() + id + text);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Each level adds two spaces of indentation.
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
