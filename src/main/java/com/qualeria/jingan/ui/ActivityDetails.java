/*
 * Shows one activity's detail screen: a square header image, a WebView of the content page, a like
 * button and, for bookable activities, a ticket booking bar. onCreate wires the views, reads the
 * intent extras, starts the page and image loads, then queues the like-status and remaining-ticket
 * requests. Responses arrive in callbacks that write straight into views. Several of those views
 * and the remaining count are static, so the static callbacks can reach them. A successful order
 * goes through mHandler, which subtracts the chosen ticket count from the cached remaining count.
 */
package com.qualeria.jingan.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.CommonTools;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.fragment.ActivityFragment;
import com.qualeria.jingan.image.LoadImageTools;
import com.qualeria.jingan.widget.CustomScrollView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情页
 * 
 */
public class ActivityDetails extends BaseActivity implements View.OnClickListener {
	/**
	 * Created and shown by initView before any content loads; onPageFinished is the only place
	 * that dismisses it.
	 */
	private AlertDialog mAlertDialog;
	private TextView head_title_left, head_title, head_title_right_bottom;
	/**
	 * Static so the static mRequestCallBackPraise can change its image; each initView call
	 * reassigns it to the current screen's button.
	 */
	private static ImageButton head_title_right;

	private RelativeLayout title_head_background;
	private ImageView activity_details_img;
	private WebView activity_details_wv;

	/**
	 * Filled from intent extras in getData. isNeedBook counts as bookable for any non-null,
	 * non-empty value other than "0"; for example "1" shows book_ticket and triggers the
	 * remaining-ticket request.
	 */
	private String Title_img, Content_url, detailTitle, strcontentId, token,isNeedBook;
	/**
	 * Stays 0 when the contentId extra is absent; it is then sent as contentId=0 in every request.
	 */
	private int intcontentId;
	private CustomScrollView activity_scroll;

	/*** 预票 */
	private static LinearLayout book_ticket;
	private ImageButton ticketnum_one, ticketnum_two, ticketnum_three;
	private TextView ticketnum_order;
	/**
	 * Static so mRequestCallBackyupiao can write the server's free count into it.
	 */
	private static TextView over_ticketnum;
	
	private MyApplication application;
	
	// 默认0为未选择，1 2 3 为预订的票数
	private int ticket_type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_details);
		application = (MyApplication) getApplication();
		token = application.getToken();
		// initView must run before getData, which toggles book_ticket, and before LoadWebView,
		// which uses the WebView and the dialog that initView creates.
		initView();
		getData();
		LoadWebView();
		SetImage();
		// The thread only builds the requests and adds them to the Volley queue; the results come
		// back through the callbacks.
		new Thread() {
			public void run() {
				doReadRequestPraise(intcontentId, application.getTelephone());
				// Same bookable test as in getData, so the remaining count is only fetched when
				// the booking bar is visible.
				if(isNeedBook!=null&&(!isNeedBook.equals(""))&&(!isNeedBook.equals("0"))){
					doRequestyupiao(intcontentId, application.getTelephone());
				}
			};
		}.start();

	}

	@SuppressLint("JavascriptInterface")
	private void LoadWebView() {
		activity_details_wv.getSettings().setJavaScriptEnabled(true);
		activity_details_wv.setSaveEnabled(true);
		// 加入WebViewClinet
		activity_details_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Closes the loading dialog opened in initView once the content page has loaded.
				mAlertDialog.dismiss();
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url,
					Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
		Log.d("TAG", "Content_url " + Content_url);
		activity_details_wv.loadUrl(Content_url);
	}

	/**
	 * 获取上一个页面传过来的值
	 */
	private void getData() {
		Content_url = getIntent().getStringExtra("Content_url");
		Title_img = getIntent().getStringExtra("Title_img");
		detailTitle = getIntent().getStringExtra("Title");
		isNeedBook = getIntent().getStringExtra("isNeedBook");
		strcontentId = getIntent().getStringExtra("contentId");
		Log.d("isNeedBook", "" + isNeedBook);
		// A contentId extra that is not a plain integer makes parseInt throw here, during
		// onCreate.
		if(strcontentId!=null){
			intcontentId = Integer.parseInt(strcontentId);
		}
		if(isNeedBook!=null&&(!isNeedBook.equals(""))&&(!isNeedBook.equals("0"))){
			book_ticket.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * set图片
	 */
	private void SetImage() {
		// With no image extra the header image keeps its layout default.
		if (Title_img != null) {
			LoadImageTools.downsimage(this, Title_img, activity_details_img);
		}
	}

	/**
	 * 初始化ui控件
	 */
	private void initView() {
		// 自己定义对话框
		Dialog();
		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		head_title_left = (TextView) findViewById(R.id.head_left);
		head_title = (TextView) findViewById(R.id.head_title);
		head_title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		head_title_right = (ImageButton) findViewById(R.id.head_right);
		activity_details_wv = (WebView) findViewById(R.id.activity_details_wv);
		activity_details_img = (ImageView) findViewById(R.id.activity_details_img);
		activity_scroll = (CustomScrollView) findViewById(R.id.activity_scroll);
		// 预票
		book_ticket = (LinearLayout) findViewById(R.id.book_ticket);

		title_head_background.setBackgroundColor(Color.parseColor("#875C92"));
		head_title.setText(R.string.title_activity_detail);
		head_title_right.setVisibility(View.VISIBLE);
		head_title_right_bottom
				.setBackgroundResource(R.drawable.share);
		// Asks the scroll view to bring the header image into view, so the screen opens at the
		// image rather than scrolled to the WebView.
		activity_scroll.requestChildFocus(activity_details_img, null);
		// 长宽一样
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Both sides are set to the screen width, giving a square image; on a 1080-pixel-wide
		// screen it is 1080 by 1080.
		ViewGroup.LayoutParams para = activity_details_img.getLayoutParams();
		para.height = dm.widthPixels;
		para.width = dm.widthPixels;
		activity_details_img.setLayoutParams(para);
		// 预票
		over_ticketnum = (TextView) findViewById(R.id.over_ticketnum);// 剩余
		ticketnum_one = (ImageButton) findViewById(R.id.ticketnum_one);
		ticketnum_two = (ImageButton) findViewById(R.id.ticketnum_two);
		ticketnum_three = (ImageButton) findViewById(R.id.ticketnum_three);
		ticketnum_order = (TextView) findViewById(R.id.ticketnum_order);// 下单

		// Every clickable control on this screen reports to this activity's onClick, which
		// dispatches on the view id.
		head_title_left.setOnClickListener(this);
		head_title_right_bottom.setOnClickListener(this);
		head_title_right.setOnClickListener(this);
		ticketnum_one.setOnClickListener(this);
		ticketnum_two.setOnClickListener(this);
		ticketnum_three.setOnClickListener(this);
		ticketnum_order.setOnClickListener(this);
	}

	/**
	 * 自己定义对话框
	 */
	private void Dialog() {
		// The dialog is shown first and its content is then replaced with the custom layout. It
		// cannot be closed by touching outside it.
		mAlertDialog = new AlertDialog.Builder(ActivityDetails.this).show();
		mAlertDialog.setCanceledOnTouchOutside(false);
		mAlertDialog.setContentView(R.layout.dialog);
	}

	/**
	 * Cached remaining ticket count. It is set from freeNum and lowered after each successful
	 * order, and it is static, so it is shared by every instance.
	 */
	private static int ticket;

	/**
	 * Sends contentId and mobileToken as query parameters with no body; mRequestCallBackyupiao
	 * handles the reply.
	 */
	public static void doRequestyupiao(int contentId, String mobileToken) {
		requestDataPOST(
				null,
				Constant.YUPIAO + "?contentId="
						+ contentId + "&mobileToken=" + mobileToken,
				ActivityDetails.class.getSimpleName(), mRequestCallBackyupiao);
	}

	/**
	 * The label is set before parsing; for example freeNum " 12 " is trimmed to "12", shown, and
	 * stored as ticket 12. A missing freeNum key throws JSONException, which leaves both the label
	 * and ticket unchanged.
	 */
	public static RequestCallBack mRequestCallBackyupiao = new RequestCallBack() {
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String message = jsonObject.getString("message").toString();
				String freeNum = jsonObject.getString("freeNum").toString().trim();
				over_ticketnum.setText(""+freeNum);
				if(!(freeNum==null)){
				ticket = Integer.valueOf(freeNum);
				
				Log.d("ticket111",""+ticket);}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onErrorResponse(String errorInfo) {
			UIHelper.ToastMessage(MyApplication.getInstance(),
					R.string.netexception);
		}
	};

	/**
	 * Reads the current like state; it differs from doRequestPraise only by leaving out check=1.
	 */
	public static void doReadRequestPraise(int contentId, String mobileToken) {
		requestDataPOST(
				null,
				Constant.PRAISE + "?contentId=" + contentId + "&mobileToken="
						+ mobileToken,
				ActivityDetails.class.getSimpleName(),mRequestCallBackPraise);
		Log.d("doReadRequestPraise", "" + contentId);
				
	}

	/**
	 * Code "0000" shows the like image and leaves the button active. Any other code shows like_s
	 * and disables the button, so onClick can no longer send a like.
	 */
	public static RequestCallBack mRequestCallBackPraise = new RequestCallBack() {
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String message = jsonObject.getString("message").toString();
				if (code.equals("0000")) {
					head_title_right.setImageResource(R.drawable.like);
				} else {
					head_title_right.setImageResource(R.drawable.like_s);
					head_title_right.setClickable(false);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		// Failures are ignored, and the button keeps its layout image and stays clickable.
		@Override
		public void onErrorResponse(String errorInfo) {
		}
	};

	/**
	 * Same endpoint with check=1 added; the reply goes to the instance callback
	 * mRequestCallBackPraise2.
	 */
	private void doRequestPraise(int contentId, String mobileToken) {
		requestDataPOST(
				null,
				Constant.PRAISE + "?contentId=" + contentId + "&mobileToken="
						+ mobileToken + "&check=1",
				ActivityDetails.class.getSimpleName(), mRequestCallBackPraise2);
	}

	/**
	 * Only code "0000" changes anything: the button switches to like_s, the server message is
	 * toasted and the button is disabled. Other codes show nothing.
	 */
	private RequestCallBack mRequestCallBackPraise2 = new RequestCallBack() {
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String mesage = jsonObject.getString("message").toString();
				if (code.equals("0000")) {
					head_title_right.setImageResource(R.drawable.like_s);
					UIHelper.ToastMessage(MyApplication.getInstance(),
							""+mesage);
					head_title_right.setClickable(false);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onErrorResponse(String errorInfo) {
			UIHelper.ToastMessage(MyApplication.getInstance(),
					R.string.netexception);
		}
	};

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		// The three ticket buttons act as a radio group: each click highlights one, resets the
		// other two, and stores its count in ticket_type.
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.ticketnum_one:
			ticketnum_one.setImageResource(R.drawable.ticket_1_press);
			ticketnum_two.setImageResource(R.drawable.ticket_2);
			ticketnum_three.setImageResource(R.drawable.ticket_3);
			ticket_type = 1;
			break;
		case R.id.ticketnum_two:
			ticketnum_one.setImageResource(R.drawable.ticket_1);
			ticketnum_two.setImageResource(R.drawable.ticket_2_press);
			ticketnum_three.setImageResource(R.drawable.ticket_3);
			ticket_type = 2;
			break;
		case R.id.ticketnum_three:
			ticketnum_one.setImageResource(R.drawable.ticket_1);
			ticketnum_two.setImageResource(R.drawable.ticket_2);
			ticketnum_three.setImageResource(R.drawable.ticket_3_press);
			ticket_type = 3;
			break;
		// An order needs both a non-null token and a selection. The token was read once in
		// onCreate, so a login made after this screen opened is not seen here.
		case R.id.ticketnum_order:
			if (token!= null) {
				if (ticket_type != 0) {
					// 确定下单，成功后刷新剩余票数
					doRequest(token, intcontentId, ticket_type);
				} else {
					UIHelper.ToastMessage(MyApplication.getInstance(),
							R.string.ticketnum__order_01);
				}
			} else {
				UIHelper.ToastMessage(MyApplication.getInstance(),
						R.string.ticketnum__order_02);
			}
			break;
		case R.id.head_right_bottom:
			// Shares the page title, content URL and header image URL received from the previous
			// screen.
			CommonTools.ToShare(this, detailTitle, Content_url,
					Title_img);
			break;
		case R.id.head_right:
			// The thread only enqueues the like request; mRequestCallBackPraise2 handles the
			// result.
			new Thread() {
				public void run() {
					doRequestPraise(intcontentId, application.getTelephone());
				};
			}.start();
			break;
		}
	}

	/**
	 * The order sends token, contentId and ticketNum as query parameters; mRequestCallBack handles
	 * the result.
	 */
	private void doRequest(String token, int contentId, int ticketNum) {
		requestDataPOST(
				null,
				Constant.ORDER_TICKETURL + "?token=" + token
						+ "&contentId=" + intcontentId + "&ticketNum=" + ticketNum,
				ActivityFragment.class.getSimpleName(), mRequestCallBack);
	}

	public static final int SUCCESS = 0;

	/**
	 * Created during construction on the activity's thread, so SUCCESS is handled there. For
	 * example, with ticket 10 and ticket_type 2, the label shows 8 and ticket becomes 8.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				// 操作成功,去刷新剩余票数
				over_ticketnum.setText(ticket - ticket_type+"");
				ticket = ticket-ticket_type;
				UIHelper.ToastMessage(MyApplication.getInstance(),
						R.string.ticketnum__order);
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Code "0000" posts SUCCESS so the remaining count is lowered; any other code toasts the
	 * server's message unchanged.
	 */
	private RequestCallBack mRequestCallBack = new RequestCallBack() {
		public void onResponse(JSONObject response) {
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String mesage = jsonObject.getString("message").toString();
				if (code.equals("0000")) {
					// 下单成功后刷新剩余票数
					mHandler.sendEmptyMessage(SUCCESS);
				} else {
					UIHelper.ToastMessage(MyApplication.getInstance(),
							mesage);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		};

		@Override
		public void onErrorResponse(String errorInfo) {
			UIHelper.ToastMessage(MyApplication.getInstance(),
					R.string.netexception);
		}
	};
}
