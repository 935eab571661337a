/*
 * Shows a paged list of activities with pull-to-refresh and load-more, and lets three buttons
 * filter it by category, area or time period through a drop-down list. The field type records
 * which query the list shows (1 for all or by category, 3 by area, 4 by period), and pageNo
 * records the last page asked for, so refresh and load-more repeat that query through doRequest.
 * Every list reply comes back through mRequestCallBack, which routes on type. A category-list
 * reply goes through mTypeRequestCallBack, which sets type to 2 only while that reply is handled.
 * The unfiltered first page is cached and shown on the next start in place of a network request,
 * and tapping a row opens ActivityDetails.
 */
package com.qualeria.jingan.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.adapter.ActivityAdapter;
import com.qualeria.jingan.adapter.DialogTypeAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.ActivityNotice;
import com.qualeria.jingan.bean.TypeSelection;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.ui.ActivityDetails;
import com.qualeria.jingan.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ActivityFragment extends BaseFragment implements View.OnClickListener,XListView.IXListViewListener,AdapterView.OnItemClickListener {

	private View view;
	private View popView;
	private RelativeLayout screening_item_left;
	private RelativeLayout screening_item_center;
	private RelativeLayout screening_item_right;
	private PopupWindow popupWindow ;
	private XListView frame_listview_activity;
	/**
	 * Loading overlay: shown when a filter is picked, and hidden by every reply and error.
	 */
	private RelativeLayout dialog;
	/**
	 * Records the filter button pressed last (1 category, 2 area, 3 time). It chooses both the
	 * list the pop-up shows and how a pick becomes a request.
	 */
	private int chooseJson;
	private static String  TAG= ActivityFragment.class.getSimpleName()+"-------";
	private DialogTypeAdapter dialogTypeAdapter;
	private double latitude;
	private double longitude;
	private MyApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (MyApplication) getActivity().getApplication();
		view = inflater.inflate(R.layout.fragment_activity, container, false);
		// initView must run before the cache check below, because both branches use the list view
		// and the loading overlay.
		initView();
		
		// A non-empty cache is parsed and shown with no network request. Otherwise page 1 of the
		// unfiltered list is requested, and the overlay stays until the reply arrives.
		if(!Utility.readListCache(getActivity(), Constant.ACTIVITY_TXT).equals("")){
			Log.d(TAG +"读取缓存为", Constant.ACTIVITY_TXT);
			lvActivityData = ActivityNotice.getdata(getActivity(), Utility.readListCache(getActivity(), Constant.ACTIVITY_TXT));
			frame_listview_activity.setPullLoadEnable(true);
			dialog.setVisibility(View.GONE);
		}else{
			Log.d(TAG + "没有加载请求网络数据", Constant.ACTIVITY_TXT);
			doRequest(1, mchannelId);

		}
		Log.d(TAG, "Activity getLatitude()"+application.getLatitude()+"Activity getLongitude"+application.getLongitude());

		// The adapter gets the application's position as it is now, along with the list object
		// itself. Replies clear and refill that same list, so the adapter picks them up on
		// notifyDataSetChanged.
		lvActivityAdapter= new ActivityAdapter(getActivity(), lvActivityData, R.layout.activity_list_item,application.getLatitude(),application.getLongitude());
		frame_listview_activity.setAdapter(lvActivityAdapter);
		frame_listview_activity.setOnItemClickListener(this);
		return view;
	}
	public class LocationReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Extras that are missing fall back to 0.0.
			latitude = intent.getDoubleExtra("latitude", 0.0);
			longitude = intent.getDoubleExtra("longitude", 0.0);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	/*
     *初始化控件
     */
	private void initView(){
		//筛选项按钮
		screening_item_left =(RelativeLayout) view.findViewById(R.id.screening_item_left);
		screening_item_center =(RelativeLayout) view.findViewById(R.id.screening_item_center);
		screening_item_right =(RelativeLayout) view.findViewById(R.id.screening_item_right);
		//监听
		screening_item_left.setOnClickListener(this);
		screening_item_center.setOnClickListener(this);
		screening_item_right.setOnClickListener(this);
		
		frame_listview_activity =(XListView) view.findViewById(R.id.frame_listview_activity);
		// Load-more stays off until a first page has been shown.
		frame_listview_activity.setPullLoadEnable(false);
		frame_listview_activity.setXListViewListener(this);

		//加载Loading
		dialog =(RelativeLayout) view.findViewById(R.id.activity_dialog);
		
		// The area and period choices are parsed from the JSON strings below; field initialisers
		// run when the fragment is built, so those strings are ready here.
		areaSelections = TypeSelection.getdata(getActivity(), areaJson);
		timeSelections = TypeSelection.getdata(getActivity(), timeJson);
		
	}
	/**
	 * Each entry's channelId, from 1 to 5, is sent as the area parameter of SHOW_BY_AREA, and its
	 * channelName is what the pop-up shows.
	 */
	private  String areaJson= "{"+	
			"\"detail\":["+
			   "{"+
			   "\"channelName\":\"石门二路街道\","+
			   "\"channelId\":\"1\""+	
			   "},"+
			   "{"+
			   "\"channelName\":\"静安寺街道\","+	
			   "\"channelId\":\"2\""+	
			   "},"+	
			   "{"+
			   "\"channelName\":\"江宁路街道\","+	
			   "\"channelId\":\"3\""+	
		       "},"+		
			   "{"+
			   "\"channelName\":\"南京西路街道\","+	
			   "\"channelId\":\"4\""+	
			   "},"+		
			   "{"+
			   "\"channelName\":\"曹家渡街道\","+	
			   "\"channelId\":\"5\""+	
			   "}"+	
               "]"+
        "}";	
	
	/**
	 * The ids day, weeks and month are sent as the time parameter of SHOW_BY_TIME.
	 */
	private String timeJson ="{"+
			"\"detail\":["+
			   "{"+
			   "\"channelName\":\"近一天\","+
			   "\"channelId\":\"day\""+	
			   "},"+	
			   "{"+
			   "\"channelName\":\"近一周\","+	
			   "\"channelId\":\"weeks\""+	
			   "},"+		
			   "{"+
			   "\"channelName\":\"近一个月\","+	
			   "\"channelId\":\"month\""+	
			   "}"+
			   "]"+
			   "}";


	//Adapter;
	private ActivityAdapter lvActivityAdapter;
	private List<TypeSelection> typeSelections =new ArrayList<TypeSelection>();
	private List<TypeSelection> areaSelections =new ArrayList<TypeSelection>();
	private List<TypeSelection> timeSelections =new ArrayList<TypeSelection>();

	/**
	 * Holds the active filter value: a category channel id for type 1, an area id for type 3 or a
	 * period id for type 4. An empty value means unfiltered.
	 */
	private String mchannelId = "";
	/**
	 * type type=1,进行无条件查询 type=2,查询分类 type=3，查询区域 type=4，查询时间段
	 */
	private int type=1;
	private List<ActivityNotice> lvActivityData =new ArrayList<ActivityNotice>();
	private int pageNo =1;

	/**
	 * 下拉刷新 停止刷新或加载
	 */
	private void onLoad() {
		// Runs on list replies and on errors, so the pull header and the load-more footer stop
		// spinning.
		frame_listview_activity.stopRefresh();
		frame_listview_activity.stopLoadMore();
		frame_listview_activity.setRefreshTime(new Date().toLocaleString());
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The category list comes from the server, so the pop-up waits for the reply. The pressed
		// button is saved in popView to anchor the pop-up later.
		case R.id.screening_item_left:
			
			//请求网络获取类型列表
			chooseJson=1;
			doRequest(2, mchannelId);
			popView=v;
			break;
		// Area and period choices are held locally, so their pop-ups open at once.
		case R.id.screening_item_center:
			chooseJson=2;
			showPopWindow(v);
			break;
		case R.id.screening_item_right:
			chooseJson=3;
			showPopWindow(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh restarts the current query at page 1. For example, after picking area 3 and
		// loading page 2, a refresh asks for area 3 page 1, and the reply replaces the list.
		if(type==1 ){
			pageNo=1;
			doRequest(1,mchannelId);
		}
		if(type==3 ){
			pageNo=1;
			doRequest(3, mchannelId);
		}
		if(type==4 ){
			pageNo=1;
			doRequest(4, mchannelId);
		}
	}

	@Override
	public void onLoadMore() {
		// Load-more asks for the next page of the same query. For example, area 3 moves to pageNo
		// 2 and requests SHOW_BY_AREA?area=3&pageNo=2&channelId=71.
		if(type==1){
			pageNo++;
			doRequest(1,mchannelId);
		}
		if(type==3){
			pageNo++;
			doRequest(3, mchannelId);
		}
		if(type==4){
			pageNo++;
			doRequest(4, mchannelId);			
		}
	}
	/**
	 * 请求网络数据   1默认无条件 2获取分类列表 3通过区域筛选 4通过时间段筛选
	 * @param tab
	 */
	private void doRequest(int tab,String channelId) {
		// Tab 1 sends the channelId argument, but tabs 3 and 4 read the mchannelId field, so
		// callers must set it first. type is set here so that the reply goes to the matching
		// branch; tab 2 leaves type unchanged and is answered through mTypeRequestCallBack.
		if(tab==1){
			requestDataGET(null, Constant.ACTIVITY_URL+"?title=&pageNo="+pageNo+"&channelId="+channelId,ActivityFragment.class.getSimpleName(), mRequestCallBack);
			type=1;
		}
		if(tab==2){
			requestDataPOST(null, Constant.SHOW_BY_TYPE+"?root=71",ActivityFragment.class.getSimpleName(), mTypeRequestCallBack);
		}
		if(tab==3){
			requestDataPOST(null, Constant.SHOW_BY_AREA+"?area="+mchannelId+"&pageNo="+pageNo+"&channelId=71",ActivityFragment.class.getSimpleName(), mRequestCallBack);
			type=3;
		}
		if(tab==4){
			requestDataPOST(null, Constant.SHOW_BY_TIME+"?time="+mchannelId+"&pageNo="+pageNo+"&channelId=71",ActivityFragment.class.getSimpleName(), mRequestCallBack);
			type=4;
			
		}
		
		
	}
	
	
	
	private RequestCallBack mRequestCallBack=new RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {
			Log.d("TAG", "response "+response);
			List<ActivityNotice> Dataresponse;
			// Page 1 replaces the list and later pages are appended. The list is cleared in place
			// rather than replaced, because the adapter holds this object.
			if(type==1){
                onLoad();
				Dataresponse= ActivityNotice.getdata(getActivity(), response.toString());
				
				if(pageNo==1){
					lvActivityData.clear();
					//只缓存未筛选的第1页
					if(mchannelId.equals("")){
						Utility.ListCache(getActivity(), response.toString(),Constant.ACTIVITY_TXT );
					}
				}
				for(ActivityNotice an:Dataresponse){
					lvActivityData.add(an);
				}
				frame_listview_activity.setPullLoadEnable(true);
				lvActivityAdapter.notifyDataSetChanged();
				dialog.setVisibility(View.GONE);
			}
			// This branch runs only while mTypeRequestCallBack has set type to 2. It refreshes
			// typeSelections and opens the pop-up at the saved button.
			if(type==2){
				typeSelections= TypeSelection.getdata(getActivity(), response.toString());
				dialog.setVisibility(View.GONE);
				Log.d("TAG", "typeSelections"+typeSelections);
				showPopWindow(popView);
				
			}
			if(type==3){
                onLoad();
				Dataresponse= ActivityNotice.getdata(getActivity(), response.toString());
				
				if(pageNo==1){
					lvActivityData.clear();
				}
				for(ActivityNotice an:Dataresponse){
					lvActivityData.add(an);
				}
				frame_listview_activity.setPullLoadEnable(true);
				lvActivityAdapter.notifyDataSetChanged();
				dialog.setVisibility(View.GONE);				
			}
			if(type==4){
                onLoad();
				Dataresponse= ActivityNotice.getdata(getActivity(), response.toString());
				
				if(pageNo==1){
					lvActivityData.clear();
				}
				for(ActivityNotice an:Dataresponse){
					lvActivityData.add(an);
				}
				lvActivityAdapter.notifyDataSetChanged();
				dialog.setVisibility(View.GONE);				
			}
			// Runs after every reply, category-list replies included.
			frame_listview_activity.setPullLoadEnable(true);

		}
		@Override
		public void onErrorResponse(String errorInfo) {
			onLoad();
			//加载失败的那一页下次重新请求
			if(type!=2 && pageNo>1){
				// For example, if load-more moved pageNo from 2 to 3 and the request failed,
				// pageNo returns to 2, and the next load-more asks for page 3 again.
				pageNo--;
			}
			// The fragment may already be detached when an error arrives, and the toast uses the
			// application context.
			if(getActivity()!=null){
				Log.d("errorInfo1", errorInfo);
				Toast.makeText(MyApplication.getInstance(),R.string.NetworkError, Toast.LENGTH_SHORT).show();

			}
			dialog.setVisibility(View.GONE);			
		}
	};

	/**
	 * 分类列表的回答: 只在处理它时把type设为2, 列表的type不变, 刷新和加载更多仍按它请求
	 */
	private RequestCallBack mTypeRequestCallBack=new RequestCallBack() {
		@Override
		public void onResponse(JSONObject response) {
			int listType=type;
			type=2;
			mRequestCallBack.onResponse(response);
			type=listType;
		}
		@Override
		public void onErrorResponse(String errorInfo) {
			int listType=type;
			type=2;
			mRequestCallBack.onErrorResponse(errorInfo);
			type=listType;
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Rows map to lvActivityData at index position-1. The chosen activity's link, image,
		// title, booking flag and id go to ActivityDetails as extras.
		if(lvActivityData!=null){
			String Content_url=lvActivityData.get(position-1).getContent_url();
			String Title_img=lvActivityData.get(position-1).getTitle_img();
			String Title=lvActivityData.get(position-1).getTitle();
			String isNeedBook=lvActivityData.get(position-1).getIsNeedBook();
			String contentId=lvActivityData.get(position-1).getContent_id();
			Log.d("Content_url", Content_url);
			Intent intent=new Intent();
			intent.setClass(getActivity(), ActivityDetails.class);
			intent.putExtra("Title_img", Title_img);
			intent.putExtra("Content_url", Content_url);
			intent.putExtra("Title", Title);
			intent.putExtra("isNeedBook", isNeedBook);
			intent.putExtra("contentId", contentId);
			getActivity().startActivity(intent);
		}
	}
	/**
	 * 获取PopupWindow实例并显示
	 * @param v
	 */
	private void showPopWindow(View v) {

		// Only one pop-up exists at a time, so any open one is closed before a new one is built.
		if (popupWindow != null && popupWindow.isShowing()){
			popupWindow.dismiss();
		}
		if(getActivity()!=null){
			View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_screening_list, null);
			popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Setting a background together with setOutsideTouchable lets a tap outside the pop-up
			// close it.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				public void onDismiss() {
				}
			});
			popupWindow.setOutsideTouchable(true);
			ListView list =(ListView) convertView.findViewById(R.id.dialog_scree_list);

			//设置适配器
			if(chooseJson==1){
				Log.d("typeSelections",""+typeSelections);
				dialogTypeAdapter = new DialogTypeAdapter(getActivity(), typeSelections, R.layout.dialog_screening_list_item);
			}
			if(chooseJson==2){
				dialogTypeAdapter = new DialogTypeAdapter(getActivity(), areaSelections, R.layout.dialog_screening_list_item);
			}
			if(chooseJson==3){
				dialogTypeAdapter = new DialogTypeAdapter(getActivity(), timeSelections, R.layout.dialog_screening_list_item);
			}
			
			list.setAdapter(dialogTypeAdapter);
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Every pick starts again from page 1.
					pageNo=1;
					if(chooseJson==1){
						mchannelId=typeSelections.get(position).getChannelId();
						// A channelId of "0" means no filter. The filter is cleared and the
						// unfiltered list is requested in mode 1.
						if(mchannelId.equals("0")){
							mchannelId="";
							doRequest(1,mchannelId);
							type=1;
						}else{
							// A category pick stays in mode 1 with its channel id, so refresh and
							// load-more keep the filter through mchannelId. The reply is not
							// cached, because mchannelId is not empty.
							doRequest(1, typeSelections.get(position).getChannelId());
						}
						
					}
					if(chooseJson==2){
						mchannelId=areaSelections.get(position).getChannelId();
						if(mchannelId.equals("0")){
							mchannelId="";
							doRequest(1,mchannelId);
							type=1;
						}else{
							// mchannelId is already set, which doRequest(3) needs because it reads
							// the area from the field; the period branch below relies on the same
							// order.
							doRequest(3, areaSelections.get(position).getChannelId());
						}
						
					}
					if(chooseJson==3){
						mchannelId=timeSelections.get(position).getChannelId();
						if(mchannelId.equals("0")){
							mchannelId="";
							doRequest(1,mchannelId);
							type=1;
						}else{
							doRequest(4, timeSelections.get(position).getChannelId());
						}
						
					}
					popupWindow.dismiss();
					// The overlay stays visible until the reply or an error hides it.
					dialog.setVisibility(View.VISIBLE);
				}
			});
			// Making the pop-up focusable lets it take touches and lets the back key close it.
			popupWindow.setFocusable(true);
			popupWindow.showAsDropDown(v);
		}
	}
}
