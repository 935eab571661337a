package com.qualeria.jingan;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * 宿主的部分: Android 只在 targetSdkVersion 21 起拒绝隐式的服务 intent, Robolectric 则一律拒绝。
 * 这里按 Android 的规则放行 (本应用 target 19), MenuActivity 才能用 action 绑定 LocationClientService。
 */
@Implements(className = "android.app.ContextImpl")
public class HostContextImpl extends ShadowContextImpl {

	@Override
	protected void validateServiceIntent(Intent service) {
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
			super.validateServiceIntent(service);
		}
	}
}
