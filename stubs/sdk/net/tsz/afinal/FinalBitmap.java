/*
 * 替身: afinal 框架的 net.tsz.afinal.FinalBitmap (网络图片加载).
 * display() 在后台线程用 HttpURLConnection 下载图片, 用 BitmapFactory 解码, 再在主线程设置到
 * ImageView 上. 地址为 null 或下载, 解码失败时什么也不做. 列表里的 ImageView 会被复用,
 * 所以只设置这个 ImageView 最后要求的地址的图片.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalBitmap {

	private static final ExecutorService sExecutor = Executors.newFixedThreadPool(3);
	private static final Handler sHandler = new Handler(Looper.getMainLooper());
	// 每个 ImageView 最后要求显示的地址 (只在主线程读写)
	private static final Map<ImageView, String> sRequested = new WeakHashMap<ImageView, String>();

	private FinalBitmap() {
	}

	/**
	 * The context is ignored and each call builds a new instance, unlike afinal, whose create
	 * returns one shared instance.
	 */
	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public void display(final ImageView imageView, final String url) {
		sRequested.put(imageView, url);
		if (url == null) {
			return;
		}
		sExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = download(url);
				if (bitmap == null) {
					return;
				}
				sHandler.post(new Runnable() {
					@Override
					public void run() {
						if (url.equals(sRequested.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * Unlike afinal, this stub keeps no memory or disk cache, so every display call downloads the
	 * image again.
	 */
	private static Bitmap download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.d("FinalBitmap", "load failed: " + url);
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
