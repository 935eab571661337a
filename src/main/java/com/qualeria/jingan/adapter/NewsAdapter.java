/*
 * Binds NewsInfo items to list rows showing title, remark text and a title picture. Rows are
 * inflated from the layout passed to the constructor only when no recycled view is given, and
 * their child views are cached in a ListItemView holder in the row's tag. Pictures are loaded
 * through LoadImageTools after a placeholder is set.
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
import com.qualeria.jingan.bean.NewsInfo;
import com.qualeria.jingan.image.LoadImageTools;

import java.util.List;

/**
 * 资讯适配器
 */
public class NewsAdapter extends BaseAdapter {
	/** 上下文 */
	private Context context;
	/** 视图容器 */
	private LayoutInflater listContainer;
	/** item视图 */
	private int itemViewResource;
	private List<NewsInfo> listItems;
	/**
	 * 实例化Adapter
	 * @param context
	 * @param data
	 * @param resource
	 */
	public NewsAdapter(Context context,  List<NewsInfo> data, int resource){ 
		this.context = context;            
		this.listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
		this.itemViewResource = resource;
		this.listItems = data;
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
		
		// Always null, and getItemId always 0; getView reads listItems directly.
		return null;
	}
	
	/**
	 * 获取ItemId
	 */
	public long getItemId(int position) {
		
		return 0;
	}
	
	/**
	 * 绘制Item布局
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView  listItemView;
		if (convertView == null) {
			//获取list_item布局文件的视图
			convertView = listContainer.inflate(this.itemViewResource, null);     
			
			listItemView = new ListItemView();
			//获取控件对象
			listItemView.title = (TextView)convertView.findViewById(R.id.news_item_title);
			listItemView.content = (TextView)convertView.findViewById(R.id.news_item_content);
			listItemView.title_img= (ImageView)convertView.findViewById(R.id.news_item_img);
		    //设置控件集到convertView
			convertView.setTag(listItemView);
		}else{
			listItemView = (ListItemView)convertView.getTag();
		}
		
		//获取activityNewsInfo资源
		NewsInfo newsInfo = listItems.get(position);
		listItemView.title.setText(newsInfo.getTitle());
		listItemView.content.setText(newsInfo.getRemark());
	    // The tag holds the item's picture URL and the placeholder is shown first, so a recycled
	    // row stops showing the previous picture. A null URL leaves the tag null and skips the
	    // download.
	    listItemView.title_img.setTag(newsInfo.getTitle_img());
	    
	   
	    listItemView.title_img.setImageResource(R.drawable.loading_nomal);
		
		if(listItemView.title_img.getTag()!=null){
			if(listItemView.title_img.getTag().equals(newsInfo.getTitle_img())){
				LoadImageTools.downsimage(context,newsInfo.getTitle_img(),listItemView.title_img);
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
        public TextView title;
        public TextView content;
        public ImageView title_img;
 }
}
