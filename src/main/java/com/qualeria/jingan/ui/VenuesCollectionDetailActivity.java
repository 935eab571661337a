/*
 * Shows a venue collection's detail screen: a square header image, a web page loaded from the
 * intent's Content_url, and a title bar with back, share and like buttons. onCreate runs initView,
 * loadWebView and initData in that order, then starts a background thread that posts a praise
 * query for contentId. A loading dialog opened in initView is dismissed by the WebViewClient once
 * the page finishes. Tapping like posts the same praise URL with check=1. The two praise callbacks
 * swap the like icon and may disable the button.
 */
package com.qualeria.jingan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class VenuesCollectionDetailActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Null or empty means there is no guide; otherwise it shows the guide button and is forwarded
	 * to PanoramicImagesActivity.
	 */
	private String GuideUrl;
	private String content_url;
	private String title_img;
	private String title;
	private int pageNo=1;
	
	private MyApplication application;
	
	private WebView venues_wv_content;
	private Button venues_check_view;
	
	private ImageView venues_img_coll;
	private TextView head_title_return,head_title,head_title_share;
	private ImageButton head_title_favour;
	
	private RelativeLayout title_head_background;
	/**
	 * Stays 0 when the intent has no "contentId" string extra.
	 */
	private int contentId;
	/**
	 * Created and shown in initView, and dismissed by onPageFinished.
	 */
	private AlertDialog mAlertDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues_collection);
		
		application = (MyApplication) getApplication();
		
		//连接控件
		initView();
		//加载web
		loadWebView();
		//加载数据
		initData();
		
		// This runs after initData because the query needs contentId read from the intent.
		new Thread(){

			@Override
			public void run() {
				doRequestPraise(contentId, application.getTelephone());
			}
		}.start();
	}
	
	private void initView(){
		//加载Dialog
		Dialog();
		title_head_background=(RelativeLayout)findViewById(R.id.title_head_background);
		head_title_return=(TextView)findViewById(R.id.head_left);
		head_title=(TextView)findViewById(R.id.head_title);
		head_title_share=(TextView)findViewById(R.id.head_right_bottom);
		head_title_favour=(ImageButton)findViewById(R.id.head_right);
		
		venues_check_view=(Button)findViewById(R.id.venues_check_view);
		venues_img_coll=(ImageView)findViewById(R.id.venues_img_coll);
		venues_wv_content=(WebView)findViewById(R.id.venues_wv_content);
		
		//获取屏幕大小,加载正方形的图片框
		DisplayMetrics dm = new DisplayMetrics();
		// Both sides come from the screen width, so a 1080-pixel-wide screen gives a 1080x1080
		// image box whatever the screen height.
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams para = venues_img_coll.getLayoutParams();
		para.height=dm.widthPixels;
		para.width=dm.widthPixels;
		venues_img_coll.setLayoutParams(para);
		//设置标题栏背景色、标题和按钮样式
		title_head_background.setBackgroundColor(Color.parseColor("#b47f4d"));
		head_title.setText(R.string.title_venues_collect);
		head_title_favour.setVisibility(View.VISIBLE);
		head_title_share.setBackgroundResource(R.drawable.share);
		
		//赋予界面事件
		head_title_return.setOnClickListener(this);
		head_title_share.setOnClickListener(this);
		head_title_favour.setOnClickListener(this);
		
		venues_check_view.setOnClickListener(this);
	}
	
	//初始化WebView
	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		
		//让WebView能够执行JavaScript
		venues_wv_content.getSettings().setJavaScriptEnabled(true);
				
		// Every page finish, including later navigations inside the WebView, calls dismiss on the
		// same dialog.
		venues_wv_content.setWebViewClient(new WebViewClient() {
					
			//页面加载完之后会回调此方法
			public void onPageFinished(WebView view, String url) {
				mAlertDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	//加载Dialog
	private void Dialog() {
		// The builder's dialog is shown first and then its content is swapped for the custom
		// layout; touching outside it does not close it.
		mAlertDialog = new AlertDialog.Builder(this).show();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(R.layout.dialog);
	}
	
	//初始化数据,加载正方形图片框的图片,从前一个界面获取网址和Url,用以分享Webview的内容
	@SuppressLint("NewApi")
	private void initData() {
		// This must run before loadUrl and SetImage, since it fills content_url and title_img.
		getData();
		Log.d("TAG", "VenuesCollectionDetailActivity"+ content_url);
		venues_wv_content.loadUrl(content_url);
		SetImage();

		
		}
	
	private void SetImage(){
		// Without a Title_img extra, the box keeps whatever the layout gives it.
		if (title_img!=null) {
			LoadImageTools.downsimage(this, title_img, venues_img_coll);
		}
	}
		//获取intent值
		private void getData(){
		GuideUrl=this.getIntent().getStringExtra("GuideUrl");
		content_url=this.getIntent().getStringExtra("Content_url");
		title_img=this.getIntent().getStringExtra("Title_img");
		title=this.getIntent().getStringExtra("Title");
		String   strcontentId=this.getIntent().getStringExtra("contentId");
		if(strcontentId!=null)
		{
			// A non-numeric extra makes parseInt throw here.
			contentId=Integer.parseInt(strcontentId);
		}
		//如果有GuideUrl则导览按钮显示,没有则导览按钮不显示
		if (GuideUrl!=null&&!GuideUrl.equals("")) {
			venues_check_view.setVisibility(View.VISIBLE);
		}
	}
		  /*
		      * 实现onClick接口方法
		      */
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			
			//点击返回时结束当前界面
			case R.id.head_left:
				VenuesCollectionDetailActivity.this.finish();
				break;
			case R.id.venues_check_view:
				// 电子导览在应用内打开，PanoramicImagesActivity 把 guideUrl 接在基地址后
				Intent intent=new Intent(this,PanoramicImagesActivity.class);
				// The key sent here is lowercase guideUrl, unlike the GuideUrl extra this screen
				// reads.
				intent.putExtra("guideUrl",GuideUrl);
				startActivity(intent);
				break;
			case R.id.head_right_bottom:
				// Shares the title, page URL and image URL taken from the intent.
				CommonTools.ToShare(this, title, content_url,title_img);
				break;
		    case R.id.head_right:
		    	// The like request also leaves the main thread; its result arrives in
		    	// mRequestCallBackPraise2.
		    	new Thread(){

					@Override
					public void run() {
						doRequestPraise2(contentId, application.getTelephone());
					}
				}.start();
				break;
			default:
				break;
			}
		}
	
		private void doRequestPraise(int contentId,String mobileToken) {
			// The values are appended as they are, so contentId 12 and token abc give
			// PRAISE?contentId=12&mobileToken=abc.
			String URL=Constant.PRAISE + "?contentId="+contentId+"&mobileToken="+mobileToken;
			requestDataPOST(null,URL, NewsDetailsActivity.class.getSimpleName(), mRequestCallBackPraise);
	    }

		private void doRequestPraise2(int contentId,String mobileToken) {
			 // The extra check=1 is the only difference from the status query, and it marks this
			 // request as a like action.
			 String URL = Constant.PRAISE + "?contentId="+contentId+"&mobileToken="+mobileToken+"&check=1";
		     requestDataPOST(null, URL, ActivityDetails.class.getSimpleName(), mRequestCallBackPraise2);
	    }
		
		/**
		 * Handles the status query sent from onCreate.
		 */
		private RequestCallBack mRequestCallBackPraise = new RequestCallBack(){

			@Override
			public void onResponse(JSONObject response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response.toString());
					// A missing code or message field throws JSONException, which is caught below
					// and leaves the icon unchanged.
					String code = jsonObject.get("code").toString();
					@SuppressWarnings("unused")
					String message=jsonObject.getString("message").toString();
					//若点赞状态为已点赞，则修改背景图，使按钮置灰，不可点击
					if (code.equals("0000")) {
						head_title_favour.setImageResource(R.drawable.like);
						Log.d("code", code);
					}else {
						head_title_favour.setImageResource(R.drawable.like_s);
						head_title_favour.setClickable(false);
						Log.d("code", code);
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String errorInfo) {
				Log.d("islike", errorInfo);
			}

		};  
		
		/**
		 * Handles the like tap; only code "0000" changes the UI.
		 */
		private RequestCallBack mRequestCallBackPraise2 = new RequestCallBack(){
			@Override
			public void onResponse(JSONObject response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response.toString());
					String code = jsonObject.get("code").toString();
					String mesage=jsonObject.getString("message").toString();
					// Any other code leaves the icon and button as they were and shows no toast.
					if (code.equals("0000")) {
						//若点击后点赞成功，则功能与之前判断是否点赞的功能类似
						head_title_favour.setImageResource(R.drawable.like_s);
						// The server's message is toasted through the application context.
						UIHelper.ToastMessage(MyApplication.getInstance(),""+mesage);
						head_title_favour.setClickable(false);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onErrorResponse(String errorInfo) {
				// A failed request toasts the error text instead of changing the button.
				UIHelper.ToastMessage(MyApplication.getInstance(),""+errorInfo);
				
			}
		};


}
