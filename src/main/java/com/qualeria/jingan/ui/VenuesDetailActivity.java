/*
 * Shows one venue's detail screen. onCreate reads a contentId and an optional guide URL from the
 * launching Intent and shows a loading dialog. A worker thread then posts a venue-detail request
 * and a praise-status request. The detail callback parses the JSON with Gson into the venue,
 * activity and collection fields, and initData uses them to fill the header text, load the content
 * page in the WebView, load the cover image, show up to two activity cards and fill the collection
 * list. Taps open the guide, an activity, a collection item or the share action, or send a praise
 * request with check=1. activityDatas and collectionDatas are filled by the detail callback and
 * read by index in the click handlers.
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
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.adapter.CollectionAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.VenuesDetailInfo;
import com.qualeria.jingan.common.CommonTools;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.StringUtils;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.image.LoadImageTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VenuesDetailActivity extends BaseActivity implements View.OnClickListener {
	
    // 头部定义
	private TextView head_title_return, head_title, head_title_share;
	private ImageButton head_title_favour;
	private RelativeLayout title_head_background;
	// 内容定义
	private WebView venues_wv_content;
	private ImageView venues_colloge_img, venues_img_view;
	private TextView venues_works_title, venues_collect_context, venues_tv_title, venues_tv_phone, venues_tv_address;
	private Button venues_check_view;
	private LinearLayout vda_current_activity,vda_collection, vda_current_activity2, venues_activiyt_detail,venues_collect_detail;
	private ListView venues_collection_lv;
	private TextView venues_activity_title, venues_activity_time, venues_activity_address, venues_activity_distance;
	private ImageView venues_activity_img;
	private LinearLayout venues_collect_detali;
	
	// 活動2
	private TextView venues_activity_title2, venues_activity_time2, venues_activity_address2, venues_activity_distance2;
	private ImageView venues_activity_img2;
	

	/**
	 * Copied from venuesDatas in initData; title, content_url and img are also what the share
	 * button sends, so they are null until the detail response arrives.
	 */
	private String img, title, content_url, address,telephone,guideUrl;
	/**
	 * The user's position, read once from the application in onCreate and used as the second point
	 * of every distance calculation.
	 */
	private double latitude,longitude;
	/**
	 * Distance label text for the first activity card; it is replaced by the result of
	 * DistanceOfTwoPoints only when that activity has both coordinates.
	 */
	private StringBuffer distance;
	/**
	 * Filled by getViewHeight from the header's measured height and the screen size in pixels.
	 */
	private int viewHeight, viewWidth,viewTop;
	/**
	 * Fixed at 1 and sent as the pageNo parameter of the detail request.
	 */
	private int pageNo = 1;
	private int contentId;
	private MyApplication application;
	//loading
	private AlertDialog mAlertDialog;
	/**
	 * Starts as an empty Venue, so initData reads null fields instead of failing if the response
	 * has no venue object.
	 */
	public VenuesDetailInfo.Venue venuesDatas = new VenuesDetailInfo.Venue();
	/**
	 * Both lists start empty and are replaced only by non-empty lists from the response, so a
	 * missing or empty list in the reply keeps the empty default.
	 */
	private List<VenuesDetailInfo.Activity> activityDatas = new ArrayList<VenuesDetailInfo.Activity>();
	private List<VenuesDetailInfo.Collection> collectionDatas = new ArrayList<VenuesDetailInfo.Collection>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_venues_detail);
		application = (MyApplication) getApplication();
		latitude = application.getLatitude();
		longitude = application.getLongitude();
		// The extra must be a numeric string; Integer.parseInt throws NumberFormatException for
		// null or non-numeric input, so the screen cannot open without it.
		contentId = Integer.parseInt(getIntent().getStringExtra("contentId"));
		guideUrl = getIntent().getStringExtra("guideUrl");
		//初始化控件信息
		initView();
		//加载网页webview
		loadWebView();
		// Both requests run off the main thread and report only through their callbacks; initData
		// runs only after the detail response, so all content views keep their layout state until
		// then.
		new Thread() {
			public void run() {
				sendRequestGet();
				doRequestPraise(contentId, application.getTelephone());
			}
		}.start();
		// Runs right after layout inflation, before any layout pass, so it relies on an explicit
		// measure rather than the header's laid-out size.
		getViewHeight();

	}

	private void initView() {
		// Called first so mAlertDialog exists before the WebView client or the error callback
		// tries to dismiss it.
		Dialog();
		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		head_title_return = (TextView) findViewById(R.id.head_left);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title_share = (TextView) findViewById(R.id.head_right_bottom);
		head_title_favour = (ImageButton) findViewById(R.id.head_right);

		venues_img_view = (ImageView) findViewById(R.id.venues_img_view);
		venues_check_view = (Button) findViewById(R.id.venues_check_view);
		venues_wv_content = (WebView) findViewById(R.id.venues_wv_content);
		vda_current_activity = (LinearLayout) findViewById(R.id.vda_current_activity);
		venues_activiyt_detail = (LinearLayout) findViewById(R.id.venues_activiyt_detail);
		vda_current_activity2 = (LinearLayout) findViewById(R.id.vda_current_activity2);
		vda_collection = (LinearLayout) findViewById(R.id.vda_collection);
		venues_collect_detail = (LinearLayout) findViewById(R.id.venues_collect_detail);
		venues_tv_title = (TextView) findViewById(R.id.venues_tv_title);
		venues_tv_phone = (TextView) findViewById(R.id.venues_tv_phone);
		venues_tv_address = (TextView) findViewById(R.id.venues_tv_address);
		title_head_background.setBackgroundColor(Color.parseColor("#b47f4d"));
		head_title.setText(R.string.title_venues_details);
		head_title_favour.setVisibility(View.VISIBLE);
		head_title_share.setBackgroundResource(R.drawable.share);

		// 图片适配
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Makes the cover image square with sides equal to the screen width, e.g. 1080 by 1080
		// pixels on a 1080-pixel-wide screen.
		ViewGroup.LayoutParams para = venues_img_view.getLayoutParams();
		para.height = dm.widthPixels;
		para.width = dm.widthPixels;
		venues_img_view.setLayoutParams(para);

		// 监听事件
		head_title_return.setOnClickListener(this);
		head_title_share.setOnClickListener(this);
		head_title_favour.setOnClickListener(this);
		venues_check_view.setOnClickListener(this);
		// The first activity card listens on its inner detail layout, while the second card
		// listens on its outer container.
		venues_activiyt_detail.setOnClickListener(this);
		vda_current_activity2.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void loadWebView() {
		// 加载网页信息
		WebSettings webSettings = venues_wv_content.getSettings();

		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setUseWideViewPort(true);// 使页面适合屏幕尺寸（对适配页面有作用）
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setDisplayZoomControls(false);// 关闭浏览器自带缩放控件
		// 根据屏幕大小缩放网页
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int mDensity = metrics.densityDpi;
		WebSettings.ZoomDensity zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		  // Low density maps to CLOSE, medium to MEDIUM and high to FAR; any other density, such
		  // as 320 dpi, keeps the MEDIUM default set above.
		  switch (mDensity) {
		        case DisplayMetrics.DENSITY_LOW:
		            zoomDensity = WebSettings.ZoomDensity.CLOSE;
		            break;
		        case DisplayMetrics.DENSITY_MEDIUM:
		            zoomDensity = WebSettings.ZoomDensity.MEDIUM;
		            break;
		        case DisplayMetrics.DENSITY_HIGH:
		            zoomDensity = WebSettings.ZoomDensity.FAR;
		            break;
		        }
		  
		webSettings.setDefaultZoom(zoomDensity);
		webSettings.setUseWideViewPort(true);// 将图片调整到适合webView的大小
		webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小

		// 设置WebViewClient，页面加载完成后关闭加载框
		venues_wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Page completion is one of three places that close the loading dialog; initData
				// closes it when there is no content URL, and the detail error callback closes it
				// on failure.
				mAlertDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

			}

		});
	}
	
	private void Dialog() {
		// The dialog is shown first and only then given the custom loading layout; outside taps do
		// not close it, so it stays until one of the dismiss paths runs.
		mAlertDialog = new AlertDialog.Builder(this).show();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(R.layout.dialog);
	}

	@SuppressLint("NewApi")
	private void initData() {
		// 活动跳转连接获取
		img = venuesDatas.getTitle_img();
		title = venuesDatas.getTitle();
		telephone = venuesDatas.getTelephone();
		address = venuesDatas.getAddress();
		content_url = venuesDatas.getContent_url();
		//电子导览
		if(guideUrl!=null && !guideUrl.equals("")){
			Log.d("TAG", "guideUrl "+guideUrl);
			venues_check_view.setVisibility(View.VISIBLE);
		}
		venues_tv_title.setText(title);
		// Null or empty phone and address values leave the labels as the layout defines them.
		if(telephone!=null&&!telephone.equals("")){
			venues_tv_phone.setText(telephone);
		}
		if(address!=null&&!address.equals(""))venues_tv_address.setText(address);
		// With a URL, the dialog closes when the page finishes loading; without one, it is closed
		// here because no page load will do it.
		if(content_url!=null)venues_wv_content.loadUrl(content_url);
		else mAlertDialog.dismiss();
		Log.d("content_url", "" + content_url);
		// Fills the cover image, then both activity cards, then the collection list, all from
		// fields set by the detail callback.
		SetImage();
		FirstActivity();
		SecondActivity();
		LoadCollectionItem();

	}

	private void SetImage() {
		// A null image URL leaves the cover view untouched.
		if(img!=null)LoadImageTools.downsimage(VenuesDetailActivity.this, img, venues_img_view);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			this.finish();
			break;
		case R.id.venues_check_view:
			//电子导览---跳转连接
			 Intent intent = new Intent(this, PanoramicImagesActivity.class);
			 intent.putExtra("guideUrl", guideUrl);
			 startActivity(intent);
		    break;
		case R.id.venues_activiyt_detail:
		{
			//active1
			String Content_url = activityDatas.get(0).getContent_url();		
			String Title_img = activityDatas.get(0).getTitle_img();	
			String Title = activityDatas.get(0).getTitle();		
			String ticketnum = activityDatas.get(0).getTicketNum();	
			String contentId = activityDatas.get(0).getContent_id();	
		
			Intent intent1 = new Intent();
			intent1.setClass(VenuesDetailActivity.this, ActivityDetails.class);
			intent1.putExtra("Title_img", Title_img);
			intent1.putExtra("Content_url", Content_url);
			intent1.putExtra("Title", Title);
			intent1.putExtra("isNeedBook", ticketnum);
			intent1.putExtra("contentId", contentId);
			startActivity(intent1);
		}
			break;
		case R.id.vda_current_activity2:
		{
			//active2
			String Cont_url = activityDatas.get(1).getContent_url();		
			String Tit_img = activityDatas.get(1).getTitle_img();	
			String Tit = activityDatas.get(1).getTitle();		
			String ticnum = activityDatas.get(1).getTicketNum();	
			String contId = activityDatas.get(1).getContent_id();	
		
			Intent intent2 = new Intent();
			intent2.setClass(VenuesDetailActivity.this, ActivityDetails.class);
			intent2.putExtra("Title_img", Tit_img);
			intent2.putExtra("Content_url", Cont_url);
			intent2.putExtra("Title", Tit);
			intent2.putExtra("isNeedBook", ticnum);
			intent2.putExtra("contentId", contId);
			startActivity(intent2);
		}
			
			break;
		case R.id.head_right_bottom:
			// 分享事件
			CommonTools.ToShare(this,title,content_url,img);
			break;
		case R.id.head_right:
			// Sends the praise request with check=1 off the main thread; its result is handled by
			// mRequestCallBackPraise2.
			new Thread() {
				public void run() {
					doRequestPraise2(contentId, application.getTelephone());
				}
			}.start();
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Handles the status request sent at startup: code "0000" shows the like icon and leaves the
	 * button clickable, while any other code shows like_s and disables the button.
	 */
	private BaseActivity.RequestCallBack mRequestCallBackPraise = new BaseActivity.RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				// A missing code or message field throws JSONException, which is caught and
				// printed, leaving the icon unchanged.
				String code = jsonObject.get("code").toString();
				
				jsonObject.getString("message").toString();
				if (code.equals("0000")) {
					head_title_favour.setImageResource(R.drawable.like);
					Log.d("code", code);
				} else {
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
	// 点赞
	private void doRequestPraise(int contentId, String mobileToken) {
		// The query is built by plain concatenation, e.g. contentId 12 gives PRAISE +
		// "?contentId=12&mobileToken=" followed by the stored telephone value.
		requestDataPOST(null, Constant.PRAISE + "?contentId=" + contentId+ "&mobileToken=" + mobileToken, NewsDetailsActivity.class.getSimpleName(),
				mRequestCallBackPraise);
	}
	
	/**
	 * Handles the tap-triggered request: only code "0000" changes state, switching to like_s,
	 * toasting the server message and disabling the button; other codes are ignored.
	 */
	private BaseActivity.RequestCallBack mRequestCallBackPraise2 = new BaseActivity.RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String mesage = jsonObject.getString("message").toString();
				if (code.equals("0000")) {
					head_title_favour.setImageResource(R.drawable.like_s);
					UIHelper.ToastMessage(MyApplication.getInstance(), "" + mesage);
					head_title_favour.setClickable(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onErrorResponse(String errorInfo) {
			UIHelper.ToastMessage(MyApplication.getInstance(), "" + errorInfo);
		}
	};
	private void doRequestPraise2(int contentId, String mobileToken) {
		// Same URL as the status request with "&check=1" appended.
		requestDataPOST(null, Constant.PRAISE + "?contentId=" + contentId + "&mobileToken=" + mobileToken
				+ "&check=1", ActivityDetails.class.getSimpleName(), mRequestCallBackPraise2);
	}
	private void sendRequestGet() {

		Log.d("TAG", "sendRequestGet-->" + pageNo);
		Log.d("TAG", "sendRequestGet-->" + contentId);
		// For contentId 12 the URL ends in "?contentId=12&pageNo=1".
		requestDataPOST(null, Constant.VENUES_DETAIL_URL + "?contentId=" + contentId + "&pageNo=" + pageNo,
				VenuesDetailActivity.class.getSimpleName(), callback);
	}

	private BaseActivity.RequestCallBack callback = new BaseActivity.RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {

			Log.d("response", "VenuesDetailActivity" + response.toString());
			Gson gson = new Gson();
			// Gson maps the whole response onto VenuesDetailInfo; fields absent from the JSON come
			// back null and are filtered by the checks below.
			VenuesDetailInfo dataResponse = gson.fromJson(response.toString(), VenuesDetailInfo.class);

			// venuesDatas 场馆详情
			if(dataResponse.getVenue()!=null){
				venuesDatas = dataResponse.getVenue();
				Log.d("TAG", "venuesDatas" + venuesDatas.toString());
			}

			// activityDatas 活动
			if(dataResponse.getActivity()!=null && !dataResponse.getActivity().isEmpty()){
				activityDatas = dataResponse.getActivity();
				Log.d("TAG", "activityDatas" + activityDatas.toString());
			}

			// collectionDatas 作品集
			if(dataResponse.getCollection()!=null && !dataResponse.getCollection().isEmpty()){
				collectionDatas = dataResponse.getCollection();
				Log.d("TAG", "collectionDatas" + collectionDatas.size());
				// Indexing element 0 here depends on the non-empty check above.
				Log.d("TAG", "collectionDatas" + collectionDatas.get(0).toString());
			}

			// 初始化数据
			initData();

		}

		@Override
		public void onErrorResponse(String errorInfo) {
			Log.d("getActivity()", "" + VenuesDetailActivity.this);
			// On failure the loading dialog is closed and the error text is toasted; the content
			// views stay as inflated.
			mAlertDialog.dismiss();
			if (VenuesDetailActivity.this != null) {
				Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 活动
	private void FirstActivity() {
		// Fills the first activity card only when at least one activity was received.
		if (activityDatas!=null && !activityDatas.isEmpty()) {
			
			// A fresh empty buffer on each call means the distance label is skipped when the
			// activity has no coordinates.
			distance = new StringBuffer();
			vda_current_activity.setVisibility(View.VISIBLE);
			venues_activity_img = (ImageView) findViewById(R.id.venues_activity_img);
			venues_activity_title = (TextView) findViewById(R.id.venues_activity_title);
			venues_activity_time = (TextView) findViewById(R.id.venues_activity_time);
			venues_activity_address = (TextView) findViewById(R.id.venues_activity_address);
			venues_activity_distance = (TextView) findViewById(R.id.venues_activity_distance);

			String sactivity_url = activityDatas.get(0).getTitle_img();
			String stime = activityDatas.get(0).getActivityTime();
			String sadress = activityDatas.get(0).getAddress();
			String sacLatitude = activityDatas.get(0).getLatitude();
			String sacLongitude = activityDatas.get(0).getLongitude();
			if (sacLatitude != null && sacLongitude != null && !sacLatitude.equals("") && !sacLongitude.equals("")) {
				// Coordinates come as strings and are parsed with Double.parseDouble, which throws
				// NumberFormatException for non-numeric text.
				distance = StringUtils.DistanceOfTwoPoints(Double.parseDouble(sacLatitude),
						Double.parseDouble(sacLongitude), latitude, longitude);
				Log.d("TAG", "distance-->" + distance);
			}

			venues_activity_title.setText(activityDatas.get(0).getTitle());
			if(stime!=null&&!stime.equals(""))venues_activity_time.setText(stime);
			if(sadress!=null&&!sadress.equals(""))venues_activity_address.setText(sadress);
			// Title is always set, but time, address, distance and image are applied only when
			// present, so missing values keep the layout's content.
			if(distance.toString()!=null&&!distance.toString().equals(""))venues_activity_distance.setText(distance);
			if(sactivity_url!=null)LoadImageTools.downsimage(VenuesDetailActivity.this, sactivity_url, venues_activity_img);
		     
		}
}
	// 活动2
	private void SecondActivity() {
				// Needs at least two activities; with zero or one the second card is left as
				// inflated.
				if (activityDatas.size() >= 2) {
					StringBuffer distance2 = new StringBuffer();
					vda_current_activity2.setVisibility(View.VISIBLE);
					venues_activity_img2 = (ImageView) findViewById(R.id.venues_activity_img2);
					venues_activity_title2 = (TextView) findViewById(R.id.venues_activity_title2);
					venues_activity_time2 = (TextView) findViewById(R.id.venues_activity_time2);
					venues_activity_address2 = (TextView) findViewById(R.id.venues_activity_address2);
					venues_activity_distance2 = (TextView) findViewById(R.id.venues_activity_distance2);

					String activity_url2 = activityDatas.get(1).getTitle_img();
					String time2 = activityDatas.get(1).getActivityTime();
					String adress2 = activityDatas.get(1).getAddress();
					String acLatitude2 = activityDatas.get(1).getLatitude();
					String acLongitude2 = activityDatas.get(1).getLongitude();
					if(acLatitude2!=null && acLongitude2!=null && !acLatitude2.equals("") && !acLongitude2.equals("")){
					// Distance from the second activity's coordinates to the user's stored
					// position, computed the same way as for the first card.
					distance2 = StringUtils.DistanceOfTwoPoints(Double.parseDouble(acLatitude2),
							Double.parseDouble(acLongitude2), latitude, longitude);
					Log.d("TAG", "distance2-->" + distance2);
			        }
					venues_activity_title2.setText(activityDatas.get(1).getTitle());
					if(time2!=null && !time2.equals(""))venues_activity_time2.setText(time2);
					if(adress2!=null&&!adress2.equals(""))venues_activity_address2.setText(adress2);
					if(distance2.toString()!=null&&!distance2.toString().equals(""))venues_activity_distance2.setText(distance2);
					if(activity_url2!=null)LoadImageTools.downsimage(VenuesDetailActivity.this, activity_url2, venues_activity_img2);

				}
	}

	//作品集 collection
	private void LoadCollectionItem() {
			// Builds the collection list only when at least one collection item was received.
			if (collectionDatas != null && !collectionDatas.isEmpty()) {
				vda_collection.setVisibility(View.VISIBLE);
				venues_collection_lv = (ListView) findViewById(R.id.venues_collection_lv);
				
				// 设置适配器
				CollectionAdapter adapter = new CollectionAdapter(VenuesDetailActivity.this, collectionDatas);
				venues_collection_lv.setAdapter(adapter);
				// 设置高度
				setListViewHeightBasedOnChildren(venues_collection_lv);
				// 监听事件
				venues_collection_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					    //点击打开作品集详情
					 	String c_Content_url = collectionDatas.get(position).getContent_url();		
						String c_GuideUrl = collectionDatas.get(position).getGuideUrl();	
						String c_Title_img = collectionDatas.get(position).getTitle_img();	
						String c_Title = collectionDatas.get(position).getTitle();	
						collectionDatas.get(position).getSpeaker();	
						collectionDatas.get(position).getSeatType();	
						String c_contentId = collectionDatas.get(position).getContent_id();	
					
						Intent cIntent = new Intent();
						cIntent.setClass(VenuesDetailActivity.this, VenuesCollectionDetailActivity.class);
						cIntent.putExtra("Title_img", c_Title_img);
						cIntent.putExtra("Content_url", c_Content_url);
						cIntent.putExtra("GuideUrl", c_GuideUrl);
						cIntent.putExtra("Title", c_Title);
						cIntent.putExtra("contentId", c_contentId);
						startActivity(cIntent);
					}
				});

			}
	}

	// 适配器使用后计算高度来显示在listview项完整显示
	public void setListViewHeightBasedOnChildren(ListView listView) {
		// Reads the adapter from the field rather than the parameter; both refer to the same list
		// when called from LoadCollectionItem.
		CollectionAdapter listAdapter = (CollectionAdapter)venues_collection_lv.getAdapter();
		if (listAdapter != null) {
			int totalHeight = 0;
			int len = listAdapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row is built without a recycled view and measured with zero specs, which in
				// Android means UNSPECIFIED, so each row reports its natural height.
				View listItem = listAdapter.getView(i, null, listView);
				listItem.measure(0, 0);
				totalHeight += listItem.getMeasuredHeight();
			}

			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Adds one divider between each pair of rows, e.g. 3 rows of 120px with 2px dividers
			// give 360 + 2 * 2 = 364px.
			params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
			listView.setLayoutParams(params);
		}
	}

	// 透明背景
	public void backgroundAlpha(float bgAlpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Sets the whole window's alpha, where 1 is opaque and 0 is fully transparent.
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}
	
	private void getViewHeight() { 
		// UNSPECIFIED specs let the header report its natural height before any layout pass has
		// run.
		int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 
		int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED); 

		title_head_background.measure(w, h); 

		viewTop =title_head_background.getMeasuredHeight();//获取高度
		Log.d("TAG", "viewHeight"+viewTop);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		venues_img_view.getLayoutParams();
		// Full screen size in pixels, taken from the same default display metrics used to size the
		// cover image.
		viewHeight = dm.heightPixels;
		viewWidth = dm.widthPixels;
		Log.d("TAG", "viewHeight"+viewWidth);

	} 
}
