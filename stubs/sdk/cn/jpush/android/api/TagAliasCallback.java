/*
 * 替身: 极光推送 (JPush) 客户端 SDK 的 cn.jpush.android.api.TagAliasCallback (设置标签的结果回调).
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
