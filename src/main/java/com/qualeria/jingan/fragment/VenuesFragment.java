/*
 * Shows a paged, filterable list of venues and opens a detail screen for a tapped row. On creation
 * the list is filled from a cached first page if one exists, otherwise a request is sent.
 * Pull-to-refresh, load-more and the two filter popups all go through sendRequestGet, which
 * records the request kind in type. The shared callback then merges each response into venuesDatas
 * and redraws the list. The fields pageNo, mchannelId and type carry the current page and filter
 * between these calls, so a refresh or load-more repeats whatever query was last issued.
 */
package com.qualeria.jingan.fragment;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.adapter.DialogTypeAdapter;
import com.qualeria.jingan.adapter.VenuesAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.TypeSelection;
import com.qualeria.jingan.bean.VenuesInfo;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.ui.VenuesDetailActivity;
import com.qualeria.jingan.widget.XListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class VenuesFragment extends BaseFragment implements View.OnClickListener, XListView.IXListViewListener, AdapterView.OnItemClickListener, XListView.OnXScrollListener{
	
	private View view;
	private RelativeLayout venues_dialog;
	private VenuesAdapter mVenuesAdapter;
	private XListView mXListView;
	private RelativeLayout screening_item_center;
	private PopupWindow popupWindow;
	private View popView;
	private RelativeLayout screening_item_left;
	/**
	 * Fixed area choices, parsed once in initView into areaSelections and shown by the centre
	 * filter button.
	 */
	private String areaJson = "{\"detail\":[{\"channelName\":\"石门二路街道\",\"channelId\":\"1\"},"
			+ "{\"channelName\":\"静安寺街道\",\"channelId\":\"2\"},"
			+ "{\"channelName\":\"江宁路街道\",\"channelId\":\"3\"},"
			+ "{\"channelName\":\"南京西路街道\",\"channelId\":\"4\"},"
			+ "{\"channelName\":\"曹家渡街道\",\"channelId\":\"5\"}]}";
	/**
	 * Fixed type choices, parsed once in initView into typeSelections and shown by the left filter
	 * button.
	 */
	private String typeJson = "{\"detail\":[{\"channelName\":\"图书馆\",\"channelId\":\"20\"},"
			+ "{\"channelName\":\"博物馆\",\"channelId\":\"21\"},{\"channelName\":\"文化馆\",\"channelId\":\"22\"},"
			+ "{\"channelName\":\"美术馆\",\"channelId\":\"23\"},{\"channelName\":\"电影院\",\"channelId\":\"24\"},"
			+ "{\"channelName\":\"社区文化活动中心\",\"channelId\":\"25\"},{\"channelName\":\"综合文化活动中心\",\"channelId\":\"26\"}]}";
	private List<TypeSelection> areaSelections = new ArrayList<TypeSelection>();
	private List<TypeSelection> typeSelections = new ArrayList<TypeSelection>();
	private DialogTypeAdapter dialogTypeAdapter;
	/**
	 * Which list the popup shows and how a pick is applied: 1 uses typeSelections and tab 3, 2
	 * uses areaSelections and tab 4.
	 */
	private int chooseJson;
	/**
	 * Holds the chosen filter's channel name, not its id; empty means unfiltered, which also
	 * decides whether page 1 may be cached.
	 */
	private String mchannelId = "";
	/**
	 * Request kind (1 to 4) of the last sendRequestGet call, reused by onRefresh and onLoadMore to
	 * repeat the same query.
	 */
	private int type = 1; 
	/**
	 * One-based page of the next or current request; reset to 1 on refresh and on a new filter.
	 */
	private int pageNo = 1;
	private double longitude;
	private double latitude;
	private MyApplication application;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		application = (MyApplication)getActivity().getApplication();
		
		view = inflater.inflate(R.layout.fragment_venues, container,false);
		initView();
		/** mark 是否包含缓存 */
		if(!Utility.readListCache(getActivity(),Constant.VENUES_TXT).equals("")){
			venuesDatas = VenuesInfo.getdata(getActivity(),Utility.readListCache(getActivity(),Constant.VENUES_TXT));
			// Load-more starts disabled in initView and is only enabled once some page of data is
			// present.
			mXListView.setPullLoadEnable(true);
			venues_dialog.setVisibility(View.GONE);
		}else{
			sendRequestGet(1,mchannelId);
		}
		// The adapter keeps this list instance, so UPData must change venuesDatas in place rather
		// than reassign it.
		mVenuesAdapter = new VenuesAdapter(getActivity(), venuesDatas,application.getLatitude(),application.getLongitude());
		mXListView.setAdapter(mVenuesAdapter);
		mXListView.setOnItemClickListener(this);
		return view;
	}
	
	private void initView() {
		
		screening_item_left = (RelativeLayout)view.findViewById(R.id.screening_item_left2);
		screening_item_center = (RelativeLayout)view.findViewById(R.id.screening_item_center2);
		screening_item_left.setOnClickListener(this);
		screening_item_center.setOnClickListener(this);
		mXListView = (XListView)view.findViewById(R.id.frame_xlv_venues);
		mXListView.setPullLoadEnable(false);
		mXListView.setXListViewListener(this);
		venues_dialog = (RelativeLayout) view.findViewById(R.id.venues_dialog);
		areaSelections = TypeSelection.getdata(getActivity(), areaJson);
		typeSelections = TypeSelection.getdata(getActivity(), typeJson);
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
        
        case R.id.screening_item_left2:
        	chooseJson = 1;
            showPopWindow(v);
            break;
        case R.id.screening_item_center2:	
        	chooseJson = 2;
            showPopWindow(v);
            break;

        default:
            break;
    }
	}

	private RequestCallBack callback = new RequestCallBack() {
        @Override
        public void onResponse(JSONObject response) { 
        	
            if (type == 1){
            	// All four kinds are handled identically; type 4 additionally logs the raw
            	// response.
            	UPData(response.toString());
            }
            if (type == 2){
            	UPData(response.toString());}
            if (type == 3){
            	UPData(response.toString());
            }
            if (type == 4){
            	Log.d("response.toString()", response.toString());
            	 UPData(response.toString());
            }
           
        }

        // Page 1 replaces the list contents and other pages append. With pageNo 3, for example,
        // the new rows follow those already shown.
        private void UPData(String response) {
        	// Stops both the refresh and load-more indicators whichever one started this request.
        	onLoad();
            List<VenuesInfo> Dataresponse = VenuesInfo.getdata(getActivity(),response);
            if(pageNo==1)
            {
            	if(mchannelId.equals("")){
            		// A filtered page 1 is not cached, so the cache always reflects the unfiltered
            		// list read back in onCreateView.
            		Utility.ListCache(getActivity(), response, Constant.VENUES_TXT);//只缓存未筛选的第1页
            	}
            	venuesDatas.clear();
            }
            for (VenuesInfo an : Dataresponse) {
                venuesDatas.add(an);
            }
            mXListView.setPullLoadEnable(true);
            mVenuesAdapter.notifyDataSetChanged();
            venues_dialog.setVisibility(View.GONE);
        }
        @Override
        public void onErrorResponse(String errorInfo) {
        	// Stops the indicators, rolls back the page and hides the overlay so the list is
        	// usable again after a failure.
        	onLoad();
        	//加载失败的那一页下次重新请求
        	if(pageNo>1){
        		pageNo--;
        	}
        	Toast.makeText(MyApplication.getInstance(),R.string.netexception, Toast.LENGTH_SHORT).show();
        	venues_dialog.setVisibility(View.GONE);
            
        }
    };
	@Override
	public void onRefresh() {
		// Each branch differs only in the tab passed, so the refresh repeats the last query from
		// page 1.
		if(type == 1){
			pageNo = 1;
			sendRequestGet(1,mchannelId);
		}
		if(type == 2){
			pageNo = 1;
			sendRequestGet(2,mchannelId);
		}
		if(type == 3){
			pageNo = 1;
			sendRequestGet(3,mchannelId);
		}
		if(type == 4){
			pageNo = 1;
			sendRequestGet(4,mchannelId);
		}
		
	}

	@Override
	public void onLoadMore() {
		// Advances the page before sending; onErrorResponse undoes this on failure.
		if(type == 1){
			pageNo = pageNo+1;
			sendRequestGet(1,mchannelId);
		}
		if(type == 2){
			pageNo = pageNo+1;
			sendRequestGet(2,mchannelId);
		}
		if(type == 3){
			pageNo = pageNo+1;
			sendRequestGet(3,mchannelId);
		}
		if(type == 4){
			pageNo = pageNo+1;
			sendRequestGet(4,mchannelId);
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
		
	
		
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
		
	}

	@Override
	public void onXScrolling(View view) {
		
		
	}
	    /**
	     * Builds the URL for the given tab and sends it with the shared callback. Tabs 3 and 4
	     * send the URL-encoded name, while tab 1 appends channelId as given, which callers pass
	     * empty. If encoding throws, id stays null.
	     */
	    private void sendRequestGet(int tab,String channelId) {
	    	String id = null;
	    	try {
				id = URLEncoder.encode(channelId, "UTF-8");
				Log.d("sendRequestGet", tab+"------"+id);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
	    	Log.d("sendRequestGet", tab+"------"+channelId);
	        if(tab==1)
	        {
	    	requestDataGET(null,Constant.VENUES_URL+"?pageNo="+pageNo+ "&channelId="+channelId,
                    VenuesFragment.class.getSimpleName(), callback);
	    	// Recording the tab lets later refresh and load-more calls replay this exact query.
	    	type = 1;
	        }
	        if(tab==2)
	        {
	    	// Tab 2 takes its area from the field mchannelId rather than the argument, with a
	    	// fixed channelId of 76.
	    	requestDataGET(null,
	    				Constant.SHOW_BY_AREA +"?area="+ mchannelId + "&pageNo="
								+ pageNo + "&channelId=" + 76,VenuesFragment.class.getSimpleName(), callback);
	    	type = 2;
	        }
	        if(tab==3)
	        {
	        	requestDataGET(null,Constant.VENUES_URL+"?pageNo="+pageNo+ "&type="+id,
                        VenuesFragment.class.getSimpleName(), callback);
	        	type = 3;
	        }
	        if(tab==4)
	        {
	        	requestDataGET(null,Constant.VENUES_URL+"?pageNo="+pageNo+ "&area="+id,
                        VenuesFragment.class.getSimpleName(), callback);
	        	type = 4;
	        }
	    }

		private List<VenuesInfo> venuesDatas = new ArrayList<VenuesInfo>();
		private void onLoad() {
			// Called from both callback paths so neither indicator is left spinning.
			mXListView.stopRefresh();
			mXListView.stopLoadMore();
			mXListView.setRefreshTime(new Date().toLocaleString());
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (venuesDatas != null) {
				
				// Row positions are one higher than list indexes, so position 1 maps to
				// venuesDatas index 0.
				String contentId = venuesDatas.get(position-1).getContent_id();
				String guideUrl = venuesDatas.get(position-1).getGuideUrl();
				venuesDatas.get(position-1).getContent_url();
				Intent intent = new Intent(getActivity(), VenuesDetailActivity.class);
				// The current page is passed along as a string extra together with the tapped
				// venue's identifiers.
				intent.putExtra("pageNo", String.valueOf(pageNo));
				intent.putExtra("contentId", contentId);
				intent.putExtra("guideUrl", guideUrl);
				getActivity().startActivity(intent);
			}			
		}
		private void showPopWindow(View v) {
			// Only one popup is kept; an open one is closed before a new one replaces it.
			if (popupWindow != null && popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			if (getActivity() != null) {
				View convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.dialog_screening_list, null);
				popupWindow = new PopupWindow(convertView,
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// A background drawable is set so that setOutsideTouchable lets a touch outside
				// the popup dismiss it.
				popupWindow.setBackgroundDrawable(new BitmapDrawable());
				popupWindow
						.setOnDismissListener(new PopupWindow.OnDismissListener() {

							@Override
							public void onDismiss() {

							}
						});
				popupWindow.setOutsideTouchable(true);

				ListView list = (ListView) convertView
						.findViewById(R.id.dialog_scree_list);
				list.setHeaderDividersEnabled(true);
				list.setFooterDividersEnabled(true);
				// The adapter is chosen from chooseJson as set by onClick just before this call.
				if (chooseJson == 1) {
					dialogTypeAdapter = new DialogTypeAdapter(getActivity(),
							typeSelections, R.layout.dialog_screening_list_item);
				}
				if (chooseJson == 2) {
					dialogTypeAdapter = new DialogTypeAdapter(getActivity(),
							areaSelections, R.layout.dialog_screening_list_item);
				}
				list.setAdapter(dialogTypeAdapter);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override  
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// A new filter always starts again from the first page, so UPData clears
						// the old rows.
						pageNo = 1;
					   if (chooseJson == 1) {
							mchannelId = typeSelections.get(position).getChannelName();
							// Choosing the entry named 全部 removes the filter and falls back to the
							// unfiltered tab 1 query.
							if(mchannelId.equals("全部")){
								mchannelId ="";
								sendRequestGet(1,mchannelId);
								type=1;
							}else{
								sendRequestGet(3,typeSelections.get(position).getChannelName());
							}
						}
						if (chooseJson == 2) {
							mchannelId = areaSelections.get(position).getChannelName();
							if(mchannelId.equals("全部")){
								mchannelId ="";
								sendRequestGet(1,mchannelId);
								type=1;
							}else{
								sendRequestGet(4,areaSelections.get(position).getChannelName());
							}
							
						}
					   popupWindow.dismiss();
					   // Shows the overlay while the request runs; UPData and onErrorResponse hide
					   // it again.
					   venues_dialog.setVisibility(View.VISIBLE);
					}
				});
				popupWindow.setFocusable(true);
				popupWindow.showAsDropDown(v);
			}
		}
		
	}
