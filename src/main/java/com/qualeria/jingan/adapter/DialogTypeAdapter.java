/*
 * Backs the filter dialog's list with TypeSelection rows. Each row is inflated from the layout
 * resource passed to the constructor and shows one channel name. Recycled rows reuse the TextView
 * cached in the row's tag. The list is held by reference, not copied.
 */
package com.qualeria.jingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.bean.TypeSelection;

import java.util.List;

/**
 * 筛选弹窗的列表适配器
 */
public class DialogTypeAdapter extends BaseAdapter {
	private LayoutInflater listContainer;
	private List<TypeSelection> listItems;
	private int itemViewResource;

	public DialogTypeAdapter(Context context, List<TypeSelection> data, int resource) {
		this.listContainer = LayoutInflater.from(context);
		this.listItems = data;
		this.itemViewResource = resource;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and change if rows are inserted
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView name;
		if (convertView == null) {
			// Inflating with a null parent means layout params on the row layout's root are not
			// applied.
			convertView = listContainer.inflate(this.itemViewResource, null);
			name = (TextView) convertView.findViewById(R.id.dialog_scree_item_tv);
			// Caching the TextView as the tag lets recycled rows skip findViewById. The row layout
			// must contain dialog_scree_item_tv.
			convertView.setTag(name);
		} else {
			name = (TextView) convertView.getTag();
		}
		name.setText(listItems.get(position).getChannelName());
		return convertView;
	}
}
