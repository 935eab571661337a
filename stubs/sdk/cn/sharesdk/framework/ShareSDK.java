/*
 * 替身: ShareSDK 的 cn.sharesdk.framework.ShareSDK.
 * 替身的分享交给 Android 自带的分享选择框 (见 OnekeyShare), 没有要初始化的东西.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
		// 没有 ShareSDK 平台配置要读, 无需初始化
	}
}
