/*
 * Shows a venue's collection items, each with title, remark and picture, in the fixed
 * venues_collection_item layout. Child views are cached in a ViewHolder kept in each row's tag.
 * Each bind reads the item at its position from collectionDatas.
 */
package com.qualeria.jingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.bean.VenuesDetailInfo;
import com.qualeria.jingan.image.LoadImageTools;

import java.util.List;

public class CollectionAdapter extends BaseAdapter {
	private LayoutInflater flater;
	private Context context;
	private List<VenuesDetailInfo.Collection> collectionDatas;

	public CollectionAdapter(Context context, List<VenuesDetailInfo.Collection> collectionDatas) {
		this.context = context;
		this.collectionDatas = collectionDatas;
		flater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return collectionDatas.size();
	}

	/**
	 * Returns the boxed position itself, not the Collection object; getItemId likewise returns the
	 * position.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = flater.inflate(R.layout.venues_collection_item, null);
			holder = new ViewHolder();
			holder.venues_works_title = (TextView) convertView
					.findViewById(R.id.venues_works_title);
			holder.venues_collect_context = (TextView) convertView
					.findViewById(R.id.venues_collect_context);
			holder.venues_colloge_img = (ImageView) convertView
					.findViewById(R.id.venues_colloge_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String pic = collectionDatas.get(position).getTitle_img();
		String remark = collectionDatas.get(position).getRemark();
		String title = collectionDatas.get(position).getTitle();
		holder.venues_works_title.setText(title);
		// A null or empty remark shows "暂无简介" instead.
		if (remark != null && !remark.equals("")) {
			holder.venues_collect_context.setText(remark);
		} else {
			holder.venues_collect_context.setText("暂无简介");
		}

		// Only a null URL gets the placeholder; any other value, empty included, is passed to
		// LoadImageTools.
		if (pic != null)
			LoadImageTools.downsimage(this.context, pic, holder.venues_colloge_img);
		else
			holder.venues_colloge_img.setImageResource(R.drawable.loading_nomal);

		return convertView;
	}
	static class ViewHolder {
		public TextView venues_works_title;
		public TextView venues_collect_context;
		public ImageView venues_colloge_img;
	}
}
