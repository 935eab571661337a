/*
 * 替身: 极光推送 (JPush) 客户端 SDK 的 cn.jpush.android.api.JPushInterface.
 * 这里没有推送服务; setTags 记住最后设置的标签, getTags 读出 (给测试用).
 */
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {

	private static Set<String> sTags = Collections.emptySet();

	public static void setTags(Context context, Set<String> tags, TagAliasCallback callback) {
		sTags = Collections.unmodifiableSet(new LinkedHashSet<String>(tags));
		if (callback != null) {
			// 0: 设置成功
			callback.gotResult(0, null, sTags);
		}
	}

	/** 最后设置的标签 */
	public static Set<String> getTags() {
		return sTags;
	}
}
