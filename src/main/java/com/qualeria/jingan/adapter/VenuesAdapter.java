/*
 * Fills one list row per venue in the supplied list with its title, phone, address, distance and
 * picture. The user's position is fixed when the adapter is built, and each row's distance runs
 * from there to the venue's coordinates through the map library's DistanceUtil. Rows are recycled
 * through a ViewHolder kept in the view's tag, so getView sets every field again on each bind.
 */
package com.qualeria.jingan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.bean.VenuesInfo;
import com.qualeria.jingan.image.LoadImageTools;

import java.text.DecimalFormat;
import java.util.List;

public class VenuesAdapter extends BaseAdapter {
	private LayoutInflater flater;  
    private List<VenuesInfo> venuesDatas;
    private Context context;
    private LatLng p1LL;
    private LatLng p2LL;
    /**
     * Gives one decimal place with at least one integer digit: 1234 m becomes 1.234 and shows as
     * 1.2km, and 80 m becomes 0.08 and shows as 0.1km.
     */
    private DecimalFormat df = new DecimalFormat("######0.0");
    private double latitude;
	private double longitude;
	private String distance;

	/**
	 * 构造函数,传递个上下文参数和list对象
	 * @param context
	 * @param venuesDatas
	 */
	public VenuesAdapter(Context context,List<VenuesInfo> venuesDatas,double latitude,double longitude) {
		this.context = context;
		// The list is kept by reference, so entries the caller adds or removes appear after
		// notifyDataSetChanged; getCount needs it to be non-null.
		this.venuesDatas = venuesDatas;
		this.latitude = latitude;
		this.longitude = longitude;
		this.flater = LayoutInflater.from(context);
	}

	/**
	 * 返回集合的大小
	 */
	@Override
	public int getCount() {
		return venuesDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A row is inflated only when there is none to recycle, and its child views are looked up
		// once and cached in the tag.
		if(convertView == null){
			convertView = flater.inflate(R.layout.venues_item, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.venues_item_title);
			viewHolder.telephone = (TextView) convertView.findViewById(R.id.venues_item_telephone);
			viewHolder.address = (TextView) convertView.findViewById(R.id.venues_item_address);
			viewHolder.distance = (TextView) convertView.findViewById(R.id.venues_item_distance);
			viewHolder.title_img = (ImageView) convertView.findViewById(R.id.venues_item_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		/**
		 * 得到一个Venues实体类
		 */
		VenuesInfo venues = venuesDatas.get(position);
		String telephone =venues.getTelephone();
		String address=venues.getAddress();
		// A venue missing either coordinate gets a blank distance, which also clears text left
		// over from a recycled row.
		if(!(venues.getLatitude() == null || venues.getLongitude() == null)){
			if(!(String.valueOf(latitude) == null || String.valueOf(latitude).equals(""))){
				try {
		        p1LL = new LatLng(Double.parseDouble(venues.getLatitude()), Double.parseDouble(venues.getLongitude()));  
		        p2LL = new LatLng(latitude,longitude);  
		        // The distance is divided by 1000 to show kilometres in the format above.
		        distance = df.format(DistanceUtil.getDistance(p1LL, p2LL) / 1000) + "km";
		        viewHolder.distance.setText(distance);
				} catch (NumberFormatException e) {
					//坐标为空或不是数字
					viewHolder.distance.setText("");
				}
			}
		}else{
			viewHolder.distance.setText("");
		}
		viewHolder.title.setText(venues.getTitle());
		// An empty or missing phone or address is written as blank rather than skipped, so a
		// recycled row never keeps the previous venue's text.
		if(telephone==null || telephone.equals("")){
			viewHolder.telephone.setText("");
		}
		else{
			viewHolder.telephone.setText(telephone);
		}
		if(address==null || address.equals("")){
			viewHolder.address.setText("");
		}
		else{
			viewHolder.address.setText(address);
		}
		// The picture URL goes into the view's tag and the placeholder is shown first; a null URL
		// keeps the placeholder, and any other URL is handed with the view to
		// LoadImageTools.downsimage.
		viewHolder.title_img.setTag(venues.getTitle_img());
		viewHolder.title_img.setImageResource(R.drawable.loading_nomal);
		if(viewHolder.title_img.getTag() == null || !viewHolder.title_img.getTag().equals(venues.getTitle_img())){
			viewHolder.title_img.setImageResource(R.drawable.loading_nomal);
		}else{
			LoadImageTools.downsimage(context,venues.getTitle_img(),viewHolder.title_img);
		}
		return convertView;
	}

	/**
	 * 静态类，提高ListView的性能
	 */
	static class ViewHolder {
		public TextView title;
		public TextView telephone;
		public TextView address;
		public TextView distance;
		public ImageView title_img;
	}
	
}
