/*
 * Shows a toast for a caller-chosen number of milliseconds. All state is static and shared: one
 * Toast reused while visible and a main-thread Handler that cancels it after the delay. Each call
 * restarts the timer, so the last call's duration wins.
 */
package com.qualeria.jingan.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 可指定显示时长(毫秒)的Toast，显示期间再次调用时复用同一个Toast
 */
public class CustomToast {

	private static CustomToast instance;
	private static Toast mToast;
	/**
	 * Bound to the main looper so the hide runnable runs on the UI thread.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper());
	private static Runnable mHideRunnable = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
			mToast = null;
		}
	};

	public static CustomToast getInstance() {
		if (instance == null) {
			instance = new CustomToast();
		}
		return instance;
	}

	/**
	 * 显示text，duration毫秒后隐藏
	 */
	public static void showToast(Context context, String text, int duration) {
		// Cancels the pending hide so an earlier timer cannot cut the new text short.
		mHandler.removeCallbacks(mHideRunnable);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			// Created with LENGTH_LONG; the posted runnable ends it sooner when duration is
			// shorter.
			mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}
		mHandler.postDelayed(mHideRunnable, duration);
		mToast.show();
	}
}
