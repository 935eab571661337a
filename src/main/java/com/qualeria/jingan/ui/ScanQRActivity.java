/*
 * Looks up and redeems tickets by validation code. The code is typed in, or filled in from the
 * result of the scanner activity, then sent with the token read in onCreate. The submit button
 * posts a check request answered by callback, and the redeem button posts a verify request
 * answered by callBackTick. In either callback, a response that lacks "code" or "token" makes
 * parsing throw, and the raw text is passed to mHandler. mHandler opens the ticket panels and
 * fills them from the response's "detail" object via getJsonString and initTicketData.
 */
package com.qualeria.jingan.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.CustomToast;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.common.Utility;
import com.qualeria.qrcode.SQRActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint("HandlerLeak")
public class ScanQRActivity extends BaseActivity implements View.OnClickListener,
		View.OnTouchListener {
	private TextView title_left;
	private Button mButton;
	private Button submit_qr_btn;
	private EditText mEditText;
	private ImageView mImageView;
	private String token;
	private MyApplication app;
	private TextView scan_name;
	private LinearLayout tick_info_layout;
	private Button submit_tick_btn;
	private LinearLayout tick_verify_layout;
	private LinearLayout ticket_info_all;
	/**
	 * Both constants are 1, but one is a Message.what and the other a request code for
	 * startActivityForResult, so they do not collide.
	 */
	private static final int UPDATE_TICK_VIEW = 1;

	private static final int SCANNING_REQUEST_CODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_qr);
		app = (MyApplication) this.getApplication();
		// The token is read once here; both requests use this copy, not the application's current
		// value.
		token = app.getToken();
		scan_name = (TextView) findViewById(R.id.scan_name);
		mEditText = (EditText) this.findViewById(R.id.qr_result_tv);
		mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
		title_left = (TextView) this.findViewById(R.id.head_left);
		mButton = (Button) this.findViewById(R.id.scan_qr_btn);
		submit_qr_btn = (Button) this.findViewById(R.id.submit_qr_btn);
		submit_tick_btn = (Button) this.findViewById(R.id.submit_tick_btn);
		tick_info_layout = (LinearLayout) this
				.findViewById(R.id.tick_info_layout);
		tick_verify_layout = (LinearLayout) this
				.findViewById(R.id.tick_verify_layout);
		ticket_info_all = (LinearLayout) this
				.findViewById(R.id.ticket_info_all);

		submit_qr_btn.setOnClickListener(this);
		mButton.setOnClickListener(this);
		title_left.setOnClickListener(this);
		submit_tick_btn.setOnClickListener(this);
		// Shows the first entry of app.getpassword(); an empty list throws
		// IndexOutOfBoundsException at startup.
		scan_name.setText(app.getpassword().get(0));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNING_REQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// data is assumed non-null whenever the scanner returns RESULT_OK.
				Bundle bundle = data.getExtras();

				// A 15-character result is filled in silently; any other length is still filled in
				// after a short toast, so the user can still submit it.
				if (bundle.getString("result").length() == 15) {
					mEditText.setText(bundle.getString("result"));
				} else {
					Toast toast = Toast.makeText(
							MyApplication.getInstance(), "票码格式不正确", Toast.LENGTH_SHORT);
					toast.show();
					mEditText.setText(bundle.getString("result"));
				}
				if (mEditText != null && mEditText.equals("")) {

				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		case R.id.scan_qr_btn:

			// Hides the previous ticket's details before the scanner opens.
			tick_info_layout.setVisibility(View.GONE);
			Intent intent = new Intent(ScanQRActivity.this, SQRActivity.class);
			startActivityForResult(intent, SCANNING_REQUEST_CODE);

			break;
		case R.id.submit_qr_btn:
			tick_info_layout.setVisibility(View.VISIBLE);
			// Blank or whitespace-only input shows the input_scan toast for 1000 ms instead of
			// sending; non-blank input is sent untrimmed.
			if (!mEditText.getText().toString().trim().equals("")) {
				sendRequestGet(mEditText.getText().toString());
				Utility.HideKeyboard(v);
			}else{
				CustomToast.getInstance();
				CustomToast.showToast(MyApplication.getInstance(),
						getResources().getString(R.string.input_scan), 1000);
			}
			break;
		case R.id.submit_tick_btn:
			// The redeem request sends the field's current text with no blank check.
			sendTickRequest(mEditText.getText().toString());
			break;

		default:
			break;
		}

	}

	/**
	 * A "0000" code shows a success toast for 1500 ms, hides the details panel and shows the
	 * verified panel; any other code with both keys present changes nothing.
	 */
	private RequestCallBack callBackTick = new RequestCallBack() {

		@Override
		public void onResponse(JSONObject response) {
			Log.d("response", response.toString());
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(response.toString());

				// get and getString throw JSONException when "code" or "token" is absent, which
				// routes the response to the catch block below rather than the code check.
				String code = jsonObject.get("code").toString();
				jsonObject.getString("token").toString();
				Log.d("response", response.toString());
				if (code.equals("0000")) {
					CustomToast.getInstance();
					CustomToast.showToast(MyApplication.getInstance(),
							"验票成功", 1500);
					tick_info_layout.setVisibility(View.GONE);
					tick_verify_layout.setVisibility(View.VISIBLE);
				}
			} catch (JSONException e) {
				// The raw response goes to mHandler as the message object; handleMessage then
				// parses its "detail" field to fill the ticket panel.
				Message message = mHandler.obtainMessage(UPDATE_TICK_VIEW);
				message.obj = response.toString();
				message.sendToTarget();
			}
		}

		@Override
		public void onErrorResponse(String message) {
			UIHelper.ToastMessage(MyApplication.getInstance(), message);
		}
	};

	/**
	 * Created with no Looper argument, so it handles messages on the thread that builds the
	 * activity, where its view changes are made.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_TICK_VIEW:
				if (null != msg.obj) {
					ticket_info_all.setVisibility(View.VISIBLE);
					tick_info_layout.setVisibility(View.VISIBLE);
					tick_verify_layout.setVisibility(View.GONE);
					// The panels are made visible before filling, so a failed parse still shows
					// them with their earlier text.
					initTicketData(getJsonString(msg.obj.toString()));
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Posts to TICKET_VERIFY with the token and the encoded code as query parameters, tagged with
	 * this class's simple name, and answered by callBackTick.
	 */
	private void sendTickRequest(String validcode){
		requestDataPOST(
				null,
				Constant.TICKET_VERIFY + "?token=" + token
						+ "&validCode=" + encodeParam(validcode),
				ScanQRActivity.class.getSimpleName(), callBackTick);
	}

	/**
	 * Form-encodes the value as UTF-8, for example "12 34&5" becomes "12+34%265". UTF-8 is always
	 * supported by the Java platform, so the wrapped exception is not expected in practice.
	 */
	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
		/**
		 * A "9999" code hides the whole ticket section and shows the code_invalid toast; responses
		 * without "code" or "token" go to mHandler as in callBackTick.
		 */
		private RequestCallBack callback = new RequestCallBack() {

			@Override
			public void onResponse(JSONObject response) {
				Log.d("response", response.toString());
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(response.toString());

					String code = jsonObject.get("code").toString();
					jsonObject.getString("token").toString();
					Log.d("response", response.toString());
					if(code.equals("9999")){
						ticket_info_all.setVisibility(View.GONE);
						CustomToast.getInstance();
						CustomToast.showToast(
								MyApplication.getInstance(),
								getResources().getString(R.string.code_invalid), 1000);
					}
				} catch (JSONException e) {
					Message message = mHandler.obtainMessage(UPDATE_TICK_VIEW);
					message.obj = response.toString();
					message.sendToTarget();
				}
			}
			
			@Override
			public void onErrorResponse(String errorInfo) {
				Log.d("getActivity()", "" + ScanQRActivity.this);
				if (ScanQRActivity.this != null) {
					CustomToast.getInstance();
					CustomToast.showToast(
							MyApplication.getInstance(),
							errorInfo, 1000);
				}
			}
		};


	/**
	 * Posts to CHECK_TICKET with the same parameters as sendTickRequest but answered by callback.
	 * The log line records only whether a token exists, not its value.
	 */
	private void sendRequestGet(String validCode) {
		Log.d("token", "" + (token != null));
		this.requestDataPOST(
				null,
				Constant.CHECK_TICKET + "?token=" + token + "&validCode="
						+ encodeParam(validCode), ScanQRActivity.class.getSimpleName(),
				callback);
	}

	/**
	 * Returns the parsed "detail" object. It returns the outer object when "detail" is missing or
	 * not valid JSON, and null when jstr itself cannot be parsed.
	 */
	public JSONObject getJsonString(String jstr) {
		JSONObject jsonObject = null;

		try {
			jsonObject = new JSONObject(jstr);
			String dataString = jsonObject.get("detail").toString();
			jsonObject = new JSONObject(dataString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	private void initTicketData(JSONObject jsonObject) {
		Log.d("TAG", "jsonObject:" + jsonObject);
		TextView ticket_title = (TextView) this
				.findViewById(R.id.ticket_title);
		TextView ticket_time = (TextView) this.findViewById(R.id.ticket_time);
		TextView ticket_address = (TextView) this
				.findViewById(R.id.ticket_address);
		TextView ticket_num = (TextView) this.findViewById(R.id.ticket_num);
		TextView ticket_code = (TextView) this.findViewById(R.id.ticket_code);
		TextView ticket_status = (TextView) this
				.findViewById(R.id.ticket_status);
		TextView release_date = (TextView) this
				.findViewById(R.id.release_date);
		try {
			Log.d("jsonObject", "" + jsonObject);
			// "title" is required: if it is missing, getString throws and the catch leaves every
			// later field unchanged. A null jsonObject throws NullPointerException here instead.
			ticket_title.setText("" + jsonObject.getString("title"));
			// optString returns an empty string for an absent key, so each optional view is only
			// updated when its key holds a non-empty value and otherwise keeps its earlier text.
			if (jsonObject.optString("activityTime") != null
					&& !jsonObject.optString("activityTime").equals("")) {
				ticket_time.setText(""
						+ jsonObject.getString("activityTime"));
			}
			if (jsonObject.optString("area") != null
					&& !jsonObject.optString("area").equals("")) {
				// The address is added straight after the area with no separator, and is left out
				// when absent.
				ticket_address
						.setText(jsonObject.getString("area")
								+ jsonObject.optString("address"));
			}
			if(jsonObject.optString("ticketNum")!=null&&!jsonObject.optString("ticketNum").equals("")){
				ticket_num.setText(""+ jsonObject.getString("ticketNum"));
			}
			if(jsonObject.optString("validCode")!=null&&!jsonObject.optString("validCode").equals("")){
				ticket_code.setText(""
						+ jsonObject.getString("validCode"));
			}
			// Status "0" shows the redeem button, and "1", "3" and "4" hide it. "2" only sets the
			// text, keeping whatever visibility the button had; other values change neither.
			if (jsonObject.optString("ticketStatus") != null
					&& !jsonObject.optString("ticketStatus").equals("")) {

				if (jsonObject.getString("ticketStatus").equals("0")) {
					submit_tick_btn.setVisibility(View.VISIBLE);
					ticket_status
							.setText(getResources().getString(R.string.tick_status_reserve));
				} else if (jsonObject.getString("ticketStatus").equals("1")) {
					submit_tick_btn.setVisibility(View.GONE);
					ticket_status
							.setText(getResources().getString(R.string.tick_status_convert));
				} else if (jsonObject.getString("ticketStatus").equals("2")) {
					ticket_status
							.setText(getResources().getString(R.string.tick_status_use));
				} else if (jsonObject.getString("ticketStatus").equals("3")) {
					submit_tick_btn.setVisibility(View.GONE);
					ticket_status
							.setText(getResources().getString(R.string.tick_status_exchange));
				} else if (jsonObject.getString("ticketStatus").equals("4")) {
					submit_tick_btn.setVisibility(View.GONE);
					ticket_status.setText(getResources().getString(R.string.tick_status_past));
				} 
			}
			if(jsonObject.optString("release_date")!=null&&!jsonObject.optString("release_date").equals("")){
			release_date.setText(jsonObject.getString("release_date"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Hides the soft keyboard for the code field on any touch and returns true, which consumes the
	 * event so the touched view gets no further handling.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
		return true;
	}
}
