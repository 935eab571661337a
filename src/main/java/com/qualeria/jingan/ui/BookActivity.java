/*
 * Lists the user's ticket booking records in a pull-to-refresh, load-more list. onCreate fills the
 * list at once from record data passed in the intent. onResume and pull-to-refresh then request
 * page 1 again, and load-more requests the next page. One static callback parses each response
 * into the shared record list. The list, adapter, page number, token and views are static, so the
 * static doRequest and callback can reach them.
 */
package com.qualeria.jingan.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.adapter.BookTicketRecrodAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.BookTicketRecord;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.fragment.MyspaceFragment;
import com.qualeria.jingan.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BookActivity extends BaseActivity implements View.OnClickListener,
		XListView.IXListViewListener, AdapterView.OnItemClickListener {

	private TextView title_left, title, title_right_bottom;
	private RelativeLayout title_head_background;
	/**
	 * Loading overlay; hidden once onCreate finishes, shown on pull-to-refresh, and hidden again
	 * when a response or error arrives.
	 */
	private static RelativeLayout dialog;

	private static BookTicketRecrodAdapter lvRecrodAdapter;
	/**
	 * The adapter's backing list. A page-1 response clears it before adding; later pages append.
	 */
	private static List<BookTicketRecord> boTicketRecords = new ArrayList<BookTicketRecord>();
	private static List<BookTicketRecord> Dataresponse;
	private static String bookdata;
	/**
	 * Public and static, so every request and callback shares it; the error callback undoes a
	 * failed increment.
	 */
	public static int pageNo = 1;

	private static String token;
	
	// xlistview
	private static XListView frame_listview_book;
	private static Context context;
	
	private static int requestType;
	public static MyApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.book);
		context = this;
		
		initView();
		
		application = (MyApplication) getApplication();
		token = application.getToken();
		// Record data handed over by the previous screen is shown right away, before any network
		// reply.
		bookdata = getIntent().getStringExtra("Dataresponse");
		Log.d("bookdata", "" + bookdata);
		boTicketRecords = BookTicketRecord.getdata(this, bookdata);
		// The adapter receives mHandler, so it can post SUCCESS to refresh the list.
		lvRecrodAdapter = new BookTicketRecrodAdapter(BookActivity.this,
				boTicketRecords, R.layout.book_item, mHandler);
		lvRecrodAdapter.setListView(frame_listview_book);
		frame_listview_book.setAdapter(lvRecrodAdapter);
		frame_listview_book.setOnItemClickListener(BookActivity.this);
		dialog.setVisibility(View.GONE);
		// super.onCreate runs last here; it sets the shared Volley queue, which the doRequest in
		// onResume needs.
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		Log.d("TAG", "onResume");
		pageNo = 1; // 回到界面时从第一页重新载入
		doRequest();
		// Redraws the rows already held; the network result arrives later through
		// mRequestCallBack.
		lvRecrodAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Handled only by this screen's mHandler; it is unrelated to ActivityDetails.SUCCESS.
	 */
	private final int SUCCESS = 1;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				lvRecrodAdapter.notifyDataSetChanged();
				Log.d("TAG", "mHandler????--???????");
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Ends both the refresh header and the load-more footer animations, and stamps the time of
	 * this reply.
	 */
	private static void onLoad() {

		frame_listview_book.stopRefresh();
		frame_listview_book.stopLoadMore();
		frame_listview_book.setRefreshTime(new Date().toLocaleString());
	}

	// 初始化控件
	private void initView() {
		frame_listview_book = (XListView) findViewById(R.id.frame_listview_book);
		frame_listview_book.setPullLoadEnable(true);
		frame_listview_book.setXListViewListener(this);
		dialog = (RelativeLayout) findViewById(R.id.book_dialog);
		
		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		title_left = (TextView) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		title_head_background.setBackgroundColor(Color.parseColor("#7D766E"));
		title.setText(R.string.book_record);
		title_right_bottom.setVisibility(View.GONE);
		title_left.setOnClickListener(this);
		title_right_bottom.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		}

	}

	/**
	 * Sends the static token and pageNo as query parameters; mRequestCallBack handles the reply.
	 */
	public static void doRequest() {
		requestDataPOST(
				null,
				Constant.DINGPIAO_JILU_URL + "?token="
						+ token + "&pageNo=" + pageNo,
				MyspaceFragment.class.getSimpleName(), mRequestCallBack);
	}

	/**
	 * If both "code" and "token" are present, only code "9999" does anything: it hides the
	 * overlay. The records are parsed in the catch block, which runs when either key is missing.
	 */
	private static RequestCallBack mRequestCallBack = new RequestCallBack() {
		public void onResponse(JSONObject response) {
			onLoad();
			try {
				JSONObject jsonObject = new JSONObject(response.toString());
				String code = jsonObject.get("code").toString();
				String token = jsonObject.getString("token").toString();
				Log.d("response", response.toString());
				if (code.equals("9999")) {
					dialog.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Log.d("code??????", "code??????");
				List<BookTicketRecord> Dataresponse = BookTicketRecord.getdata(context,
						response.toString()); // 解析返回的预订记录
				// For example, a 10-record page 1 replaces the list and is also cached to
				// book.txt; a 10-record page 2 then brings it to 20 rows.
				if (pageNo == 1) // 如果是第一页数据就缓存下来
				{
					Utility.ListCache(context, response.toString(),
							"book.txt");
					boTicketRecords.clear();
				}

				for (BookTicketRecord an : Dataresponse) { // 如果有数据就加载出来
					boTicketRecords.add(an);
				}
				lvRecrodAdapter.notifyDataSetChanged(); // 通知Adapter更新数据

				frame_listview_book.setPullLoadEnable(true);
				dialog.setVisibility(View.GONE);
			}
		};

		@Override
		public void onErrorResponse(String errorInfo) {
			onLoad();
			dialog.setVisibility(View.GONE);
			if (pageNo > 1) // 加载更多失败, 下次仍加载这一页
				pageNo--;
			Log.d("errorInfo", errorInfo.toString());
		}
	};

	@Override
	public void onRefresh() {
		// Shows the overlay and restarts from page 1; the page-1 reply then replaces the list.
		dialog.setVisibility(View.VISIBLE);
		pageNo = 1;
		doRequest();

	}

	@Override
	public void onLoadMore() {
		// Increments before requesting. If page 2 fails, the error callback puts pageNo back to 1,
		// so the next load-more asks for page 2 again.
		pageNo++;
		doRequest();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

}
