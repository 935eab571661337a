/*
 * Provides toast shortcuts: short system toasts for text or a string resource, or a timed toast
 * through CustomToast.
 */
package com.qualeria.jingan.common;

import android.content.Context;
import android.widget.Toast;

/**
 * 界面提示
 */
public class UIHelper {

	public static void ToastMessage(Context cont, String msg) {
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	public static void ToastMessage(Context cont, int msg) {
		// Here msg is a string resource id, not a number to display.
		Toast.makeText(cont, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 显示time毫秒
	 */
	public static void ToastMessage(Context cont, String msg, int time) {
		CustomToast.showToast(cont, msg, time);
	}
}
