/*
 * Binds ActivityNotice items to list rows, showing each one's title, time, address, distance from
 * a fixed reference point, a free-ticket badge and a title picture. The constructor stores the
 * list and the reference coordinates. getView then reuses recycled rows through the ListItemView
 * holder kept in each row's tag and fills them from listItems. Distances come from Baidu's
 * DistanceUtil, and pictures are handed to LoadImageTools.
 */
package com.qualeria.jingan.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.bean.ActivityNotice;
import com.qualeria.jingan.image.LoadImageTools;

import java.text.DecimalFormat;
import java.util.List;

public class ActivityAdapter extends BaseAdapter {
	/* 上下文 */
	private Context context;
	/* 视图容器 */
	private LayoutInflater listContainer;
	/* item视图 */
	private int itemViewResource;
	private List<ActivityNotice> listItems;
	/**
	 * Always prints at least one integer digit and exactly one decimal, e.g. 2.3456 becomes "2.3".
	 */
	private DecimalFormat df = new DecimalFormat("#########0.0");

	/**
	 * latitude and longitude are the point every row's distance is measured from, and only this
	 * constructor sets them.
	 */
	public ActivityAdapter(Context context, List<ActivityNotice> data,
			int itemViewResource, double latitude, double longitude) {
		this.context = context;
		this.listContainer = LayoutInflater.from(context);
		this.itemViewResource = itemViewResource;
		this.listItems = data;
		this.latitude = latitude;
		this.longitude = longitude;
		Log.d("TAG", "Activity Latitude()" + latitude + "Activity Longitude"
				+ longitude);
	}

	public int getCount() {
		return listItems.size();
	}

	/**
	 * Always returns null, and getItemId always returns 0; getView reads rows from listItems
	 * directly.
	 */
	public Object getItem(int position) {

		return null;
	}

	public long getItemId(int position) {

		return 0;
	}
	private double latitude;
	private double longitude;
	/**
	 * These fields are overwritten on each getView call, so after a bind they hold only the last
	 * row's points and distance text.
	 */
	private LatLng p1LL;
	private LatLng p2LL;
	private String distance;

	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;
		// A row is inflated only when no recycled view is given; its child views are cached in the
		// row's tag so later binds skip findViewById.
		if (convertView == null) {
			// 获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);

			listItemView = new ListItemView();
			// 获取控件对象
			listItemView.title = (TextView) convertView
					.findViewById(R.id.activity_item_title);
			listItemView.activityTime = (TextView) convertView
					.findViewById(R.id.activity_item_time);
			listItemView.address = (TextView) convertView
					.findViewById(R.id.activity_item_address);
			listItemView.distance = (TextView) convertView
					.findViewById(R.id.activity_item_distance);
			listItemView.title_img = (ImageView) convertView
					.findViewById(R.id.activity_item_img);
			listItemView.ticketNum = (ImageView) convertView
					.findViewById(R.id.activity_ticket_num);

			convertView.setTag(listItemView); // 设置控件集到convertView
		} else {
			listItemView = (ListItemView) convertView.getTag();

		}

		ActivityNotice activityNotice = listItems.get(position);
		// 计算距离
		if (activityNotice.getLatitude() != null
				&& activityNotice.getLongitude() != null) {
			if (!String.valueOf(this.latitude).equals(null)
					&& !String.valueOf(this.latitude).equals("")) {

				try {
				// DistanceUtil's result is divided by 1000 and suffixed "km": 2345.6 becomes
				// 2.3456 and is shown as "2.3km". A coordinate string that is not a number lands
				// in the catch and blanks the text.
				p1LL = new LatLng(Double.parseDouble(activityNotice
						.getLatitude()), Double.parseDouble(activityNotice
						.getLongitude()));
				p2LL = new LatLng(latitude, longitude);

				distance = df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000)
						+ "km";
				listItemView.distance.setText(distance);
				} catch (NumberFormatException e) {
					// 坐标为空或不是数字
					listItemView.distance.setText("");
				}
			}
		} else {
			// With either coordinate null the distance is cleared, so a recycled row drops the
			// previous item's value.
			listItemView.distance.setText("");
		}

		listItemView.title.setText(activityNotice.getTitle());

		listItemView.activityTime.setText(activityNotice.getActivityTime());

		Log.d("Address--------", "" + activityNotice.getAddress());

		// A null address shows the fixed text "暂无地址"; an empty string is shown as it is.
		if (activityNotice.getAddress() == null) {
			listItemView.address.setText("暂无地址");

		} else {
			listItemView.address.setText(activityNotice.getAddress());

		}

		// The badge is picked by the trimmed count text: "1" to "9" map to s01 to s09, and a
		// parsed value of 0 or above 9 (e.g. "12") makes it transparent. The text must parse as an
		// integer, since Integer.valueOf runs before any match. A null count also clears the
		// badge.
		if (activityNotice.getFreeNum() != null) {
			int temp = Integer.valueOf(activityNotice.getFreeNum().trim());
			listItemView.ticketNum.setTag(activityNotice.getFreeNum());
			if (listItemView.ticketNum.getTag() != null) {
				if (listItemView.ticketNum.getTag().equals(
						activityNotice.getFreeNum())) {
					if (activityNotice.getFreeNum().trim().equals("1")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s01);
					}
					if (activityNotice.getFreeNum().trim().equals("2")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s02);
					}
					if (activityNotice.getFreeNum().trim().equals("3")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s03);

					}
					if (activityNotice.getFreeNum().trim().equals("4")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s04);

					}
					if (activityNotice.getFreeNum().trim().equals("5")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s05);

					}
					if (activityNotice.getFreeNum().trim().equals("6")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s06);

					}
					if (activityNotice.getFreeNum().trim().equals("7")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s07);

					}
					if (activityNotice.getFreeNum().trim().equals("8")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s08);

					}
					if (activityNotice.getFreeNum().trim().equals("9")) {
						listItemView.ticketNum
								.setBackgroundResource(R.drawable.s09);

					}

					if (temp > 9  || temp==0 ) {
						Log.d("aoo", ">>>>>>>" + activityNotice.getFreeNum());
						listItemView.ticketNum
								.setBackgroundResource(R.color.full_transparent);
					}
				}
			}
		} else {
			listItemView.ticketNum
					.setBackgroundResource(R.color.full_transparent);
		}
		// 下载图片
		listItemView.title_img.setTag(activityNotice.getTitle_img());
		// The placeholder replaces a recycled row's old picture before LoadImageTools is given the
		// view; a null URL leaves the tag null, so no download starts.
		listItemView.title_img.setImageResource(R.drawable.loading_nomal);
		if (listItemView.title_img.getTag() != null) {
			if (listItemView.title_img.getTag().equals(
					activityNotice.getTitle_img())) {
				LoadImageTools.downsimage(context,
						activityNotice.getTitle_img(), listItemView.title_img);
			} else {
				listItemView.title_img.setImageResource(R.drawable.loading_nomal);
			}
		}

		return convertView;
	}

	static class ListItemView { // 自定义控件集合
		public TextView title, activityTime, address, distance;
		public ImageView title_img, ticketNum;

	}
}
