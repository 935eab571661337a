/*
 * Shows one news item: a screen-wide square title image above a WebView that loads the article URL
 * from the starting Intent. A loading dialog stays up from creation until the page finishes.
 * onCreate reads the extras, binds views, starts the page load and, on a background thread, asks
 * the praise endpoint whether the item is already liked. mRequestCallBackPraise sets the heart
 * icon from that answer, while tapping the heart sends the same request with check=1 through
 * mRequestCallBackPraise2.
 */
package com.qualeria.jingan.ui;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.CommonTools;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.image.LoadImageTools;
import com.qualeria.jingan.widget.CustomScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: NewsDetailsActivity
 * @Description: 新闻详情
 */
public class NewsDetailsActivity extends BaseActivity implements View.OnClickListener {
	// 分享按钮
	private TextView head_title_right_bottom;
	/**
	 * Heart button; both praise callbacks swap its image and may call setClickable(false), after
	 * which taps on it no longer reach onClick.
	 */
	private ImageButton head_title_right;
	private TextView head_title_left;
	private TextView head_title;
	private RelativeLayout head_title_background;
	private CustomScrollView  news_details_scroll;
    private ImageView news_details_img;
	private AlertDialog mAlertDialog;
	private WebView wv;
	private MyApplication application;
	private String Content_url;
    /**
     * Numeric form of contentId; it stays 0 when no contentId extra was passed, and that 0 is then
     * sent to the praise endpoint.
     */
    private int intcontentId;
	private String detailTitle;
	private String contentId;
	private String Title_img;
	/**
	 * 创建视图
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_details);
		initView();
		application = (MyApplication) getApplication();
		Content_url = getIntent().getStringExtra("Content_url");
		Title_img = getIntent().getStringExtra("Title_img");
		detailTitle = getIntent().getStringExtra("Title");
		contentId = getIntent().getStringExtra("contentId");
		// Integer.parseInt throws NumberFormatException for a non-numeric id such as "12a", which
		// ends onCreate before the page load starts.
		if (contentId!=null) {
			intcontentId = Integer.parseInt(contentId);
		}
		SetImage();
		WebSettings webSettings = wv.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		wv.loadUrl(Content_url);
		
		// The liked-state query runs off the main thread; its answer arrives through
		// mRequestCallBackPraise, which updates head_title_right.
		new Thread() {
			public void run() {
				doRequestPraise(intcontentId, application.getTelephone());
			};
		}.start();

	}

	private void SetImage() {
     if (Title_img!=null) {
    	 LoadImageTools.downsimage(this, Title_img, news_details_img);
	}
		
	}

	/**
	 * 初始化
	 * 
	 */
	private void initView() {
		// Dialog() runs before the WebViewClient is attached, so mAlertDialog already exists when
		// onPageFinished dismisses it.
		Dialog();
		wv = (WebView) findViewById(R.id.news_details_wv);
		news_details_img = (ImageView) findViewById(R.id.news_details_img);
		head_title_background = (RelativeLayout) findViewById(R.id.title_head_background);
		head_title_left =  (TextView) findViewById(R.id.head_left);
		head_title = (TextView) findViewById(R.id.head_title);
		news_details_scroll = (CustomScrollView) findViewById(R.id.news_details_scroll);
		head_title.setText(R.string.title_news_detail);
		head_title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		head_title_right = (ImageButton) findViewById(R.id.head_right);
		head_title_right.setVisibility(View.VISIBLE);
		news_details_scroll.requestChildFocus(news_details_img, null);
		head_title_background
				.setBackgroundColor(Color.parseColor("#373755"));
		head_title_right_bottom.setBackgroundResource(R.drawable.share);
		head_title_right.setBackgroundResource(R.drawable.like);

		// Sizes the title image as a square as wide as the screen: on a display 1080 pixels wide
		// it becomes 1080 by 1080.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams para = news_details_img.getLayoutParams();
		para.height = dm.widthPixels;
		para.width = dm.widthPixels;
		news_details_img.setLayoutParams(para);

		head_title_left.setOnClickListener(this);
		head_title_right_bottom.setOnClickListener(this);
		head_title_right.setOnClickListener(this);

		wv.setWebViewClient(new WebViewClient() {

			// 页面开始载入
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			// 页面结束载入
			@Override
			public void onPageFinished(WebView view, String url) {
				mAlertDialog.dismiss();
				super.onPageFinished(view, url);

			}

		});
	}

	private void Dialog() {
		// Builder.show() creates and displays an empty dialog, and setContentView then replaces
		// its body with R.layout.dialog; touches outside it do not close it, so it stays until
		// onPageFinished.
		mAlertDialog = new AlertDialog.Builder(this).show();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(R.layout.dialog);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		// Back finishes the screen, share passes title, article URL and image URL to
		// CommonTools.ToShare, and heart sends the like request on a new thread.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.head_right_bottom:
			CommonTools.ToShare(NewsDetailsActivity.this, detailTitle, Content_url, Title_img);
			break;
		case R.id.head_right:
			new Thread() {
				public void run() {
					doRequestPraise2(intcontentId, application.getTelephone());
				};
			}.start();
			break;
		default:
			break;
		}

	}

	/**
	 * @Description:是否喜欢
	 */
	private void doRequestPraise(int contentId, String mobileToken) {
		// Builds PRAISE?contentId=…&mobileToken=…; for example id 12 with token abc gives
		// PRAISE?contentId=12&mobileToken=abc, and a null token is appended as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.PRAISE).append("?contentId=").append(contentId).append("&mobileToken=")
				.append(mobileToken);
		requestDataPOST(null, sb.toString(), NewsDetailsActivity.class.getSimpleName(), mRequestCallBackPraise);
	}

	private RequestCallBack mRequestCallBackPraise = new RequestCallBack() {

		String code;

		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				// A missing code or message field throws JSONException, which is printed and
				// leaves the icon as it was.
				code = jsonObject.get("code").toString();
				jsonObject.getString("message").toString();
				// "0000" keeps the plain like icon and the button active; any other code shows
				// like_s and disables the button.
				if (code.equals("0000")) {
					head_title_right.setImageResource(R.drawable.like);
					Log.d("code", code);
				} else {
					head_title_right.setImageResource(R.drawable.like_s);
					head_title_right.setClickable(false);
					Log.d("code", code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		// Errors from the liked-state query are ignored, so the heart keeps the image set in
		// initView and stays tappable.
		@Override
		public void onErrorResponse(String strErrorMessage) {

		}
	};
	
	/**
	 * 点赞
	 * 
	 */
	private void doRequestPraise2(int contentId, String mobileToken) {
		// Same query as doRequestPraise with &check=1 added, e.g.
		// PRAISE?contentId=12&mobileToken=abc&check=1; the reply goes to mRequestCallBackPraise2.
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.PRAISE).append("?contentId=").append(contentId).append("&mobileToken=")
				.append(mobileToken).append("&check=1");
		requestDataPOST(null, sb.toString(), ActivityDetails.class.getSimpleName(),
				mRequestCallBackPraise2);
	}

	private RequestCallBack mRequestCallBackPraise2 = new RequestCallBack() {
		String code;
		String mesage;

		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				code = jsonObject.get("code").toString();
				mesage = jsonObject.getString("message").toString();
				// Only "0000" changes anything: like_s icon, a toast of the server message and a
				// disabled button.
				if (code.equals("0000")) {
					head_title_right.setImageResource(R.drawable.like_s);
					UIHelper.ToastMessage(MyApplication.getInstance(), ""
							+ mesage);
					 head_title_right.setClickable(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onErrorResponse(String strErrorMessage) {
			UIHelper.ToastMessage(MyApplication.getInstance(), ""
					+ strErrorMessage);
		}
	};

}
