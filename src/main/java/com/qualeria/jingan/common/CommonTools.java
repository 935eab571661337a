/*
 * Static helpers: one opens the one-key share dialog of ShareSDK for a title, a link and an image,
 * and the other unwraps a nested JSON object from a response string.
 */
package com.qualeria.jingan.common;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义工具类
 */
public class CommonTools {
	//分享方法
	public static void ToShare(Context context,String title,String url,String img_url){
		ShareSDK.initSDK(MyApplication.getInstance());
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		//标题
		oks.setTitle(title);
		//链接
		oks.setTitleUrl(url);
        // text是分享文本，所有平台都需要这个字段
		oks.setText(title+url);
        //分享网络图片
		oks.setImageUrl(img_url);		
		oks.setUrl(url);

		//文本
        oks.setComment(MyApplication.getInstance().getString(R.string.share));
       oks.setSite(MyApplication.getInstance().getString(R.string.app_name));
        oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(MyApplication.getInstance());		
	}
	/**
	 * Parses strData, reads the value under tag and parses that value's text as an object: for
	 * {"data":{"id":1}} and tag "data" it returns {"id":1}. Malformed strData also yields null.
	 */
	public static JSONObject getJsonString(String strData,String tag){
		JSONObject json = null;
		try {
			json = new JSONObject(strData);
			String state = json.get(tag).toString();
			json = new JSONObject(state);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null; // 没有这个 tag 或它不是对象: 不把外层对象当作结果
		}
		return json;
	}

}
