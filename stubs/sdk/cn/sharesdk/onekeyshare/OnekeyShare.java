/*
 * 替身: ShareSDK 的 cn.sharesdk.onekeyshare.OnekeyShare (一键分享).
 * show() 把标题, 文本和链接交给 Android 自带的分享选择框 (Intent.ACTION_SEND).
 * 文本里没有链接时把链接接在文本后面. 其余的设置只为与调用者对应而保存.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.content.Intent;

/**
 * Only title, text and url are sent; titleUrl, imageUrl, comment, site and siteUrl are ignored
 * here, unlike ShareSDK, which passes them to platforms.
 */
public class OnekeyShare {

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void disableSSOWhenAuthorize() {
		// 替身不做任何平台授权, 也就没有 SSO 可关
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	/** 用应用的 Context 调用, 所以分享选择框在新任务里打开 */
	public void show(Context context) {
		String content = text != null ? text : "";
		if (url != null && !content.contains(url)) {
			content = content + "\n" + url;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, content);
		Intent chooser = Intent.createChooser(send, title);
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
