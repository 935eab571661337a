/*
 * Binds Performs items to list rows with title, release time, address, distance from a fixed point
 * and a title picture. The constructor stores the list and the reference latitude and longitude.
 * getView reuses rows through the ListItemView holder in each row's tag and computes each distance
 * with StringUtils.DistanceOfTwoPoints.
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

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.bean.Performs;
import com.qualeria.jingan.common.StringUtils;
import com.qualeria.jingan.image.LoadImageTools;

import java.util.List;

/**
 * 演出适配器
 */
public class PerformsAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/** 视图容器 */
	private LayoutInflater listContainer;
	/** item视图 */
	private int itemViewResource;
	private List<Performs> listItems;
	/**
	 * 实例化Adapter
	 * @param context
	 * @param listItems
	 * @param resource
	 */
	public PerformsAdapter(Context context, List<Performs> listItems,
			int resource, double lat, double lon) {

		this.context = context; // 上下文
		this.listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = listItems;
		// lat and lon are the point every row's distance is measured from, and only this
		// constructor sets them.
		this.latitude = lat;
		this.longitude = lon;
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
		
		// Always null, and getItemId always 0; rows come from listItems inside getView.
		return null;
	}
	
	/**
	 * 获取ItemId
	 */
	public long getItemId(int position) {
		
		return 0;
	}
	private double latitude;
	private double longitude;
	/**
	 * 绘制Item布局
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView;
		// Starts empty on each bind, so an item without both coordinates ends with empty text and
		// a blank distance.
		StringBuffer distance=new StringBuffer();
		if (convertView == null) {
			//获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);     
			
			listItemView = new ListItemView();
			//获取控件对象
			listItemView.title = (TextView)convertView.findViewById(R.id.performs_item_title);
			listItemView.activityTime = (TextView)convertView.findViewById(R.id.performs_item_time);
			listItemView.address = (TextView)convertView.findViewById(R.id.performs_item_address);
			listItemView.distance = (TextView)convertView.findViewById(R.id.performs_item_distance);
			listItemView.title_img= (ImageView)convertView.findViewById(R.id.performs_item_img);
		    //设置控件集到convertView
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		//获取performs资源
		Performs performs = listItems.get(position);
		
		
		listItemView.title.setText(performs.getTitle());
		// A non-empty release date is cut to its first 16 characters and must be at least that
		// long; null or empty clears the time.
		if(performs.getRelease_date()!=null&&!performs.getRelease_date().equals("")){
			listItemView.activityTime.setText(performs.getRelease_date().substring(0,16));	
		}else{
			listItemView.activityTime.setText("");
		}
		
	
		// A null or empty address clears the field, so a recycled row does not keep the previous
		// one.
		if(performs.getAddress()!=null&&!performs.getAddress().equals("")){
			Log.d("TAG",performs.getAddress()+"performs.getAddress()");
			listItemView.address.setText(performs.getAddress());
		}else{
			listItemView.address.setText("");
		}
		

		// Both coordinates must be numeric strings here, because parseDouble has no catch in this
		// method and other text throws out of getView.
		if(performs.getLatitude()!=null&&performs.getLongitude()!=null){
			distance = StringUtils.DistanceOfTwoPoints(Double.parseDouble(performs.getLatitude()),
					Double.parseDouble(performs.getLongitude()),latitude,longitude);
			Log.d("TAG", "distance-->"+distance);
		}
		if(distance.toString()!=null&&!distance.toString().equals("")){
			Log.d("TAG", "viewHolder.distance-->"+distance);
			listItemView.distance.setText( distance);
		}else{
			listItemView.distance.setText("");
		}
		

			Log.d("performs.getTitle_img()", String.valueOf(performs.getTitle_img()));
		    
	    // The picture URL becomes the view's tag and the placeholder is shown before loading; a
	    // null URL skips the download and keeps the placeholder.
	    listItemView.title_img.setTag(performs.getTitle_img());
	    listItemView.title_img.setImageResource(R.drawable.loading_nomal);
		if(listItemView.title_img.getTag()!=null){
			if(listItemView.title_img.getTag().equals(performs.getTitle_img())){
				LoadImageTools.downsimage(context,performs.getTitle_img(),listItemView.title_img);
			}
			else{
				listItemView.title_img.setImageResource(R.drawable.loading_nomal);
			}
		}	    
		
		return convertView;	
	}
	
	/**
	 * Child views of one row, looked up only when that row is inflated.
	 */
	static class ListItemView{				//自定义控件集合  
        public TextView title,activityTime,address,distance;
        public ImageView title_img,ticketNum;
}


}
