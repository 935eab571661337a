/*
 * Shows a WebView with JavaScript enabled that loads Constant.BASE_URL followed by the guideUrl
 * extra, with a loading dialog while pages load. A touch that reaches the activity itself closes
 * the screen.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.common.Constant;

public class PanoramicImagesActivity extends Activity {

	private int viewHeight;
    private String guideUrl;
    private WebView panoramic_images;
    private AlertDialog     mAlertDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_anoramic_images);
		guideUrl = Constant.BASE_URL+getIntent().getStringExtra("guideUrl");
		panoramic_images = (WebView) findViewById(R.id.panoramic_images);
        panoramic_images.getSettings().setJavaScriptEnabled(true);
        panoramic_images.setWebViewClient(new WebViewClient(){
     	
        	@Override
        	public void onPageStarted(WebView view, String url, Bitmap favicon) {
        		// A new dialog is built only when none exists or the last one was dismissed, so
        		// each load cycle has a single dialog for onPageFinished to dismiss.
        		if (mAlertDialog == null || !mAlertDialog.isShowing()) // 跳转时页面再次开始, 仍用显示着的对话框
        			Dialog();
     			super.onPageStarted(view, url, favicon);
     		}
        	@Override
        	public void onPageFinished(WebView view, String url) {
        		mAlertDialog.dismiss();
     			super.onPageFinished(view, url);
        	}
        });

		Log.d("guideUrl", ""+guideUrl);
        panoramic_images.loadUrl(guideUrl);
		
	}
	private void Dialog() {
		mAlertDialog = new AlertDialog.Builder(this).show();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(R.layout.dialog);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// onTouchEvent receives only touches that no view consumed, so touches handled inside the
		// WebView do not close the screen.
		finish();
		return super.onTouchEvent(event);
	}

}
