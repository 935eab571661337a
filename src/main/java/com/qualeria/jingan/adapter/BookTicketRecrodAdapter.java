/*
 * Lists booked tickets and lets the user return one whose status is "0". getView binds each
 * BookTicketRecord and draws its valid code as a QR image. For returnable rows it opens a yes/no
 * dialog whose yes button calls doRequest. The POST answer reaches the static mRequestCallBack,
 * which on code "0000" reloads BookActivity from page 1, dismisses the dialog and signals mHandler
 * to relabel the clicked status view. context, token, dialog and refundTicket are static, so all
 * instances share them and the latest constructor call or click wins.
 */
package com.qualeria.jingan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.BookTicketRecord;
import com.qualeria.jingan.common.BarCode;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.UIHelper;
import com.qualeria.jingan.fragment.ActivityFragment;
import com.qualeria.jingan.ui.BaseActivity;
import com.qualeria.jingan.ui.BookActivity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订票记录适配器
 */
public class BookTicketRecrodAdapter extends BaseAdapter {
	/** 上下文 */
	private static Context context;
	/** 视图容器 */
	private LayoutInflater listContainer;
	/** item视图 */
	private int itemViewResource;
	/**
	 * token is read once from MyApplication in the constructor, dialog is the open return dialog,
	 * and refundTicket is the status view last clicked, which mHandler updates after a successful
	 * return.
	 */
	private static String token;
	private static AlertDialog dialog;
	private static TextView refundTicket;
	@SuppressWarnings("unused")
	private MyApplication app;

	/**
	 * 实例化Adapter
	 * 
	 * @param context
	 * @param data
	 * @param resource
	 */
	public BookTicketRecrodAdapter(Context context, List<BookTicketRecord> data,
			int resource, Handler bHandler) {
		// The context must be an Activity, since it is cast to one to reach MyApplication;
		// bHandler is not stored.
		BookTicketRecrodAdapter.context = context;
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
		app = (MyApplication) ((Activity) context).getApplication();
		BookTicketRecrodAdapter.token = app.getToken();

	}

	/**
	 * 获取Item数目
	 */
	public int getCount() {

		return listItems.size();
	}

	/**
	 * 获取Item数据
	 */
	public Object getItem(int position) {

		return listItems.get(position);
	}

	/**
	 * 获取ItemId
	 */
	public long getItemId(int position) {

		return 0;
	}

	private final int FAIL = 2;
	private static final int SUCCESS = 1;
	/**
	 * 绘制Item布局
	 */
	@SuppressLint("ResourceAsColor")
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.book_item_title);
			listItemView.time = (TextView) convertView
					.findViewById(R.id.book_item_time);
			listItemView.address = (TextView) convertView
					.findViewById(R.id.book_item_address);
			listItemView.validCode = (TextView) convertView
					.findViewById(R.id.book_item_ticket_code);
			listItemView.validCode_img = (ImageView) convertView
					.findViewById(R.id.book_validCode_img);
			listItemView.ticketNum = (TextView) convertView
					.findViewById(R.id.book_item_num);
			listItemView.ticketStatus = (TextView) convertView
					.findViewById(R.id.book_item_status);
			convertView.setTag(listItemView); // 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// 获取bTicketRecrod资源
		final BookTicketRecord bTicketRecord = listItems.get(position);
		listItemView.title.setText(bTicketRecord.getTitle());
		// Keeps the first 16 characters of the release date, e.g. a "yyyy-MM-dd HH:mm:ss" value
		// loses ":ss"; the value must be at least 16 characters long.
		listItemView.time.setText(bTicketRecord.getRelease_date().substring(0,
				16));
		listItemView.address.setText(bTicketRecord.getArea() + " "
				+ bTicketRecord.getAddress());
		listItemView.validCode.setText(bTicketRecord.getValidCode());
		listItemView.ticketNum.setText(bTicketRecord.getTicketNum());
		// This local shadows the static refundTicket, which only the click handler below writes.
		TextView refundTicket = listItemView.ticketStatus;
		Log.d("TAG", "position " + position + " ticketStatus "
				+ bTicketRecord.getTicketStatus());
		// Status "0" is returnable, so it is highlighted and clickable. "1", "3" and "4" are grey
		// with their own labels, and setClickable(false) keeps a listener left on a recycled view
		// from firing.
		if (bTicketRecord.getTicketStatus().equals("0")) {
			refundTicket.setText(R.string.tick_status_isexchange);
			refundTicket.setBackgroundColor(Color.parseColor("#d0895b"));
			refundTicket.setClickable(true);
			// Captured per bind, so the listener sends the id of the item this view showed when
			// bound.
			final String contentId = bTicketRecord.getContentId();
			listItemView.ticketStatus.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ResourceAsColor")
				@Override
				public void onClick(View v) {
					BookTicketRecrodAdapter.refundTicket = (TextView) v;
					// The dialog is shown before its content becomes dialog_ticket, so the yes and
					// no buttons are found in that layout; dimAmount 0.2 keeps the backdrop
					// lightly dimmed.
					dialog = new AlertDialog.Builder(context).show();
					WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
					lp.dimAmount = 0.2f;
					dialog.getWindow().setAttributes(lp);
					dialog.setContentView(R.layout.dialog_ticket);
					TextView yesBtn = (TextView) dialog
							.findViewById(R.id.dialog_ticket_yes);
					TextView noBtn = (TextView) dialog
							.findViewById(R.id.dialog_ticket_no);
					yesBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 退票请求
							doRequest(contentId);
						}
					});
					noBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

				}
			});

		} else if (bTicketRecord.getTicketStatus().equals("1")) {
			refundTicket
					.setBackgroundColor(Color.parseColor("#929191"));
			refundTicket.setText(R.string.tick_status_convert);
			refundTicket.setClickable(false);
		} else if (bTicketRecord.getTicketStatus().equals("3")) {
			refundTicket
					.setBackgroundColor(Color.parseColor("#929191"));
			refundTicket.setText(R.string.tick_status_exchange);
			refundTicket.setClickable(false);
		} else if (bTicketRecord.getTicketStatus().equals("4")) {
			refundTicket
					.setBackgroundColor(Color.parseColor("#929191"));
			refundTicket.setText(R.string.tick_status_past);
			refundTicket
					.setBackgroundColor(Color.parseColor("#929191"));
			refundTicket.setClickable(false);

		}
		try {
			// An empty valid code is encoded as the fixed text "nullity"; any failure while
			// building the QR bitmap is only printed, leaving the image view unchanged.
			Bitmap bmap = BarCode
					.createQRCode(bTicketRecord.getValidCode().equals("") ? "nullity"
							: bTicketRecord.getValidCode(), 150);
			listItemView.validCode_img.setImageBitmap(bmap);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	private static BaseActivity.RequestCallBack mRequestCallBack = new BaseActivity.RequestCallBack() {

		@Override
		public void onResponse(JSONObject jsonObject) {
			Log.d("TAG", "退票 " + jsonObject.toString());
			try {
				JSONObject jObject = new JSONObject(jsonObject.toString());
				// Success needs "code" equal to "0000". pageNo is reset before
				// BookActivity.doRequest so the reload starts at page 1. A missing code throws
				// JSONException, which ends in the same failure toast as any other code.
				if (jObject.get("code").toString().equals("0000")) {
					BookActivity.pageNo = 1;
					BookActivity.doRequest();
					mHandler.sendEmptyMessage(SUCCESS);
					dialog.dismiss();
				} else {
					UIHelper.ToastMessage(context, R.string.ticketnum_fail);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				UIHelper.ToastMessage(context, R.string.ticketnum_fail);
			}
		}

		@Override
		public void onErrorResponse(String errorInfo) {
			UIHelper.ToastMessage(context, R.string.ticketnum_fail);
		}
	};

	private static Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only SUCCESS is handled: a toast, then the last clicked status view gets
			// tick_status_exchange and is made unclickable.
			if (msg.what == SUCCESS) {
				UIHelper.ToastMessage(context, R.string.ticketnum_tuipiao);
				refundTicket.setText(R.string.tick_status_exchange);
				refundTicket.setClickable(false);
			} 

		}

	};

	static class ListItemView { // 自定义控件集合
		public TextView title, time, address, validCode, ticketNum, ticketStatus;

		public ImageView validCode_img;

	}

	private List<BookTicketRecord> listItems;
	private ListView mListView;

	public void setListView(ListView mListView) {

		this.mListView = mListView;
	}

	/**
	 * 更新指定Item所在行的布局
	 * 
	 * @param item
	 */
	@SuppressWarnings("unused")
	private void updateSingleRow(Object item) {
		// Rebinds one visible row in place by scanning the visible positions for the item by
		// identity and passing that child to getView. The child index is the position minus the
		// first visible one, e.g. first visible 10 and a match at 12 gives child 2. Nothing
		// happens before setListView is called or when the item is off screen.
		ListView listView = this.mListView;
		if (listView != null) {
			int start = listView.getFirstVisiblePosition();
			int end = listView.getLastVisiblePosition();
			for (int pos = start; pos <= end; pos++) {
				if (item == listView.getItemAtPosition(pos)) {
					View view = listView.getChildAt(pos - start);
					getView(pos, view, listView);
					break;
				}
			}
		}
	}

	/**
	 * 门票失效请求
	 */
	private static void doRequest(String contentId) {
		// Token and contentId are appended as query parameters, and the answer goes to
		// mRequestCallBack.
		String url = Constant.RETURN_TICKET + "?token=" + token + "&contentId="
				+ contentId;
		Log.d("TAG", "发送退票请求");
		BaseActivity.requestDataPOST(null, url, ActivityFragment.class
				.getSimpleName(), mRequestCallBack);
	}

}
