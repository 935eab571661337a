/*
 * Shows one performance: a square header frame holding the title image and a play control, and a
 * WebView loading the detail URL from the starting Intent. onCreate reads the extras, binds views,
 * loads the page and, on a background thread, asks the praise endpoint whether the item is liked;
 * mRequestCallBackPraise sets the heart icon from the reply. The play control opens MediaPlayMp3
 * with the title and media path. Tapping the heart sends the query with check=1, and
 * mRequestCallBackPraise2 marks the item liked and disables the button on success.
 */
package com.qualeria.jingan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

/**
 * @ClassName: PerformsDetails
 * @Description: 演出详情
 */
public class PerformsDetails extends BaseActivity implements View.OnClickListener {
	private TextView title_right_bottom;
	private ImageButton title_right;
	private TextView title_left;
	private TextView title;
	private RelativeLayout title_head_background;
	private TextView performs_details_play;
	private ProgressBar VideoView_progressBar;
	private WebView performs_details_wv;
	private FrameLayout performs_details_frameLayout;
    private MyApplication application;
	private String contentId;
    private String Content_url;
    /**
     * Parsed contentId; it stays 0 when the extra is missing, and 0 is then sent with both praise
     * requests.
     */
    private int intcontentId;
	private String detailtitle;
	/**
	 * Media path forwarded to MediaPlayMp3 as "url"; when it is null, SetVideo hides the play
	 * control.
	 */
	private String mediaPath;
	private ImageView performs_details_img;
	private String Title_img;

	/**
	 * 创建视图
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.performs_details);
		initView();
		application = (MyApplication) getApplication();
		Content_url = getIntent().getStringExtra("Content_url");
		Title_img = getIntent().getStringExtra("Title_img");
		mediaPath = getIntent().getStringExtra("mediaPath");
		contentId = getIntent().getStringExtra("contentId");
		detailtitle = getIntent().getStringExtra("title");
		performs_details_wv.loadUrl(Content_url);
        // parseInt throws NumberFormatException on a non-numeric id, ending onCreate before
        // SetVideo and the liked-state query run.
        if (contentId!=null) {
			intcontentId = Integer.parseInt(contentId);
		}
        SetVideo();
        // The liked-state query runs off the main thread; its answer comes back through
        // mRequestCallBackPraise.
        new Thread() {
			public void run() {
				doRequestPraise(intcontentId, application.getTelephone());
			};
		}.start();
        
	}

	private void SetVideo() {
		// Hiding the play control when mediaPath is null keeps the play click, which logs and
		// forwards mediaPath, from being reached without a path.
		if (mediaPath==null) {
			performs_details_play.setVisibility(View.GONE);
		}
     if (Title_img!=null) {
    	 LoadImageTools.downsimage(this, Title_img, performs_details_img);
	}
	}

	private void initView() {
		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		performs_details_img = (ImageView) findViewById(R.id.performs_details_img);
		title_left = (TextView) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		title_right = (ImageButton) findViewById(R.id.head_right);
		performs_details_play = (TextView) findViewById(R.id.performs_details_play);
		performs_details_wv = (WebView) findViewById(R.id.performs_details_wv);
		VideoView_progressBar = (ProgressBar) findViewById(R.id.VideoView_progressBar);
		performs_details_frameLayout = (FrameLayout) findViewById(R.id.performs_details_frameLayout);

		// Squares the header frame to the screen width, so a display 720 pixels wide gives a 720
		// by 720 frame for image and play control.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		ViewGroup.LayoutParams para = performs_details_frameLayout.getLayoutParams();
		para.height = dm.widthPixels;
		para.width = dm.widthPixels;
		performs_details_frameLayout.setLayoutParams(para);

		title_head_background.setBackgroundColor(Color.parseColor("#456d8a"));
		title_right.setVisibility(View.VISIBLE);
		title.setText(R.string.title_performs_details);
		title_right_bottom.setBackgroundResource(R.drawable.share);
		title_right.setOnClickListener(this);
		title_left.setOnClickListener(this);
		title_right_bottom.setOnClickListener(this);
		performs_details_play.setOnClickListener(this);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public void onClick(View v) {
		// Back finishes the screen, play starts MediaPlayMp3 with extras name and url, share
		// passes title, page URL and image URL to CommonTools.ToShare, and heart sends the like
		// request on a new thread.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.performs_details_play:
			Intent intent = new Intent();
			intent.putExtra("name", detailtitle);
			intent.putExtra("url", mediaPath);
			Log.d("mediaPath", mediaPath);
			intent.setClass(PerformsDetails.this, MediaPlayMp3.class);
			startActivity(intent);
			break;
		case R.id.head_right_bottom:
			CommonTools.ToShare(PerformsDetails.this, detailtitle, Content_url, Title_img);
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
		// Builds PRAISE?contentId=…&mobileToken=…; for example id 7 with token abc gives
		// PRAISE?contentId=7&mobileToken=abc, and a null token becomes the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(Constant.PRAISE).append("?contentId=").append(contentId).append("&mobileToken=")
				.append(mobileToken);
		requestDataPOST(null, sb.toString(), ActivityDetails.class.getSimpleName(), mRequestCallBackPraise);
	}

	private RequestCallBack mRequestCallBackPraise = new RequestCallBack() {
		String code;

		@Override
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				code = jsonObject.get("code").toString();
				jsonObject.getString("message").toString();
				// "0000" keeps the plain like icon and the button active; any other code shows
				// like_s and disables the button. A missing code or message throws JSONException,
				// which is printed and leaves the icon unchanged.
				if (code.equals("0000")) {
					title_right.setImageResource(R.drawable.like);
					Log.d("code", code);
				} else {
					title_right.setImageResource(R.drawable.like_s);
					title_right.setClickable(false);
					Log.d("code", code);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onErrorResponse(String strErrorMessage) {
			// Query errors are only logged, so the heart keeps its starting state and stays
			// tappable.
			Log.d("islike", strErrorMessage);
		}
	};
	/**
	 * 点赞
	 * 
	 */
	private void doRequestPraise2(int contentId, String mobileToken) {
		// Adds &check=1 to the same query, e.g. PRAISE?contentId=7&mobileToken=abc&check=1, and
		// routes the reply to mRequestCallBackPraise2.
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
					title_right.setImageResource(R.drawable.like_s);
					UIHelper.ToastMessage(MyApplication.getInstance(), ""
							+ mesage);
					 title_right.setClickable(false);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onErrorResponse(String strErrorMessage) {
			// A failed like request is shown as a toast of the error text.
			UIHelper.ToastMessage(MyApplication.getInstance(), ""
					+ strErrorMessage);
		}
	};
}
