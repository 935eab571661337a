/*
 * Shows a paged, pull-to-refresh list of performances that can be filtered by a category list
 * fetched from the server or by a built-in area list. Requests go out through doRequest and come
 * back to mRequestCallBack, which reads the shared type field to decide whether a reply is list
 * data or the category list. The shared pageNo and mchannelId fields shape both the next request
 * and how replies are merged into the list. The filter buttons set chooseJson before showPopWindow
 * runs, so it knows which choices to show, and tapping a row opens the performance detail screen.
 */
package com.qualeria.jingan.fragment;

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
import com.qualeria.jingan.adapter.DialogTypeAdapter;
import com.qualeria.jingan.adapter.PerformsAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.Performs;
import com.qualeria.jingan.bean.TypeSelection;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.ui.PerformsDetails;
import com.qualeria.jingan.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class PerformsFragment extends BaseFragment  implements View.OnClickListener,AdapterView.OnItemClickListener, XListView.IXListViewListener {
    private View view;
    private RelativeLayout screening_item_left, screening_item_center;
    private RelativeLayout persorms_dialog;
    private List<Performs> lvPerformsData = new ArrayList<Performs>();
    /**
     * Page last requested: reset to 1 for a refresh or a new filter, raised by load more, and
     * lowered again when that page fails.
     */
    private int pageNo = 1;
    /**
     * Active filter id, empty for no filter; it holds a category id for list requests and an area
     * id for area requests.
     */
    private String mchannelId = "";
    private XListView frame_listview_performs;
    private PerformsAdapter lvPerformsAdapter;
    /**
     * Which request kind last filled the list: 1 for the general or category list, 3 for the area
     * list; 2 is only set while a category-list reply is being handled. Refresh and load more
     * repeat this kind.
     */
    private int type = 1;
    private PopupWindow popupWindow;
    private DialogTypeAdapter dialogTypeAdapter;
    private List<TypeSelection> typeSelections = new ArrayList<TypeSelection>();
    private List<TypeSelection> areaSelections = new ArrayList<TypeSelection>();
    /**
     * Anchor for the category popup, saved at click time because that popup opens only once the
     * category reply arrives.
     */
    private View popView;
    /**
     * 1 when the category button opened the popup, 2 for the area button; it picks the popup's
     * data and how a chosen row is requested.
     */
    private int chooseJson;

    // 区域的Json数据
    private String areaJson = "{\"detail\":[{\"channelName\":\"石门二路街道\",\"channelId\":\"1\"},{\"channelName\":\"静安寺街道\",\"channelId\":\"2\"},{\"channelName\":\"江宁路街道\",\"channelId\":\"3\"},{\"channelName\":\"南京西路街道\",\"channelId\":\"4\"},{\"channelName\":\"曹家渡街道\",\"channelId\":\"5\"}]}";
    private MyApplication application;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        application = (MyApplication) getActivity().getApplication();
        view = inflater.inflate(R.layout.fragment_performs, container, false);
        initView();
        // A non-empty cache holds the saved page 1 of the unfiltered list; it is shown right away
        // and no request is made, otherwise page 1 is requested with no filter.
        if (!Utility.readListCache(getActivity(),Constant.PERFORMS_TXT).equals("")) {
            lvPerformsData = Performs.getdata(getActivity(),Utility.readListCache(getActivity(),Constant.PERFORMS_TXT));
            // Load more is turned on only once there is data, since initView starts it off.
            frame_listview_performs.setPullLoadEnable(true);
            persorms_dialog.setVisibility(View.GONE);
        }else
        {doRequest(1,mchannelId);}

        // The adapter gets the list object itself plus the location from MyApplication; the
        // callbacks mutate this same list with clear and add rather than replacing it before
        // calling notifyDataSetChanged.
        lvPerformsAdapter = new PerformsAdapter(getActivity(), lvPerformsData, R.layout.performs_list_item,application.getLatitude(),application.getLongitude());
        frame_listview_performs.setAdapter(lvPerformsAdapter);
        frame_listview_performs.setOnItemClickListener(this);
        return view;
    }


    private RequestCallBack mRequestCallBack = new RequestCallBack() {
        @Override
        public void onResponse(JSONObject response) {
            Log.d("TAG", "PerformsFragment-->" + response.toString());
            // 这里的type用来判断是哪个按钮进行的请求
            if (type == 1) {
                onLoad();//停止刷新
                List<Performs> Dataresponse = Performs.getdata(getActivity(),response.toString());
                // Page 1 replaces the list, and unfiltered it becomes the cached copy read by
                // onCreateView; later pages are appended.
                if (pageNo == 1) {
                    if (mchannelId.equals("")) {
                        Utility.ListCache(getActivity(), response.toString(), Constant.PERFORMS_TXT);
                    }
                    lvPerformsData.clear();
                }
                for (Performs an : Dataresponse) {
                    lvPerformsData.add(an);
                }
                frame_listview_performs.setPullLoadEnable(true);
                lvPerformsAdapter.notifyDataSetChanged();
                persorms_dialog.setVisibility(View.GONE);
            }
            // Category list reply, reached only through mTypeRequestCallBack: the popup is opened
            // here, anchored at the view saved in onClick.
            if (type == 2) {
                typeSelections = TypeSelection.getdata(getActivity(),response.toString());
                persorms_dialog.setVisibility(View.GONE);
                showPopWindow(popView);
            }
            // Area list reply: merged like type 1, but never written to the cache.
            if (type == 3) {
                onLoad();//停止刷新
                List<Performs> Dataresponse = Performs.getdata(getActivity(),response.toString());
                if (pageNo == 1) {
                    lvPerformsData.clear();
                }
                for (Performs an : Dataresponse) {
                    lvPerformsData.add(an);
                }
                frame_listview_performs.setPullLoadEnable(true);
                lvPerformsAdapter.notifyDataSetChanged();
                persorms_dialog.setVisibility(View.GONE);
            }
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            onLoad();//停止刷新
            // 加载失败的那一页下次重新请求
            if (type != 2 && pageNo > 1) {
                pageNo--;
            }
            Log.d("mRequestCallBack", errorInfo);
            Toast.makeText(MyApplication.getInstance(), errorInfo, Toast.LENGTH_SHORT).show();
            persorms_dialog.setVisibility(View.GONE);//请求出错时也隐藏加载框
        }
    };

    // 分类列表的回答: 只在处理它时把 type 设为 2, 列表的 type 不变, 刷新和加载更多仍按它请求
    private RequestCallBack mTypeRequestCallBack = new RequestCallBack() {
        @Override
        public void onResponse(JSONObject response) {
            // Example: while the area list is shown, type is 3; it reads 2 only during this call
            // and is 3 again afterwards.
            int listType = type;
            type = 2;
            mRequestCallBack.onResponse(response);
            type = listType;
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            int listType = type;
            type = 2;
            mRequestCallBack.onErrorResponse(errorInfo);
            type = listType;
        }
    };

    /**
     * Sends one of three requests, tagged with this class name: tab 1 the general list filtered by
     * channelId, tab 2 the category list for root 74, tab 3 the area list. Tabs 1 and 3 set type,
     * so the reply and any later refresh or load more follow that kind; tab 2 leaves type alone.
     * Example: tab 1 with pageNo 2 and channelId "" requests PERFORMS_URL?pageNo=2&channelId=.
     */
    private void doRequest(int tab,String channelId) {
        if (tab==1){
        requestDataGET(null, Constant.PERFORMS_URL + "?pageNo=" + pageNo + "&channelId=" + channelId, PerformsFragment.class.getSimpleName(), mRequestCallBack);
        type = 1;
    }
        if (tab==2){
            requestDataPOST(null, Constant.SHOW_BY_TYPE + "?root=74", PerformsFragment.class.getSimpleName(), mTypeRequestCallBack);
        }
        if (tab==3){
            // The area query takes the area from the mchannelId field, not from the channelId
            // argument, so callers set the field first.
            requestDataPOST(null, Constant.SHOW_BY_AREA + "?area="+mchannelId+ "&pageNo=" + pageNo+"&channelId=74", PerformsFragment.class.getSimpleName(), mRequestCallBack);
            type = 3;
        }
}
    private void initView() {

        frame_listview_performs = (XListView) view.findViewById(R.id.frame_listview_persorms);
        // Load more stays off until the first data has been shown.
        frame_listview_performs.setPullLoadEnable(false);
        // 设置XListView监听
        frame_listview_performs.setXListViewListener(this);
        screening_item_left  = (RelativeLayout) view.findViewById(R.id.screening_item_left2);
        screening_item_center = (RelativeLayout) view.findViewById(R.id.screening_item_center2);
        screening_item_left.setOnClickListener(this);
        screening_item_center.setOnClickListener(this);
        persorms_dialog = (RelativeLayout) view.findViewById(R.id.persorms_dialog);
        // The area choices are parsed from the fixed areaJson, five areas with channelId 1 to 5,
        // so the area popup needs no request.
        areaSelections = TypeSelection.getdata(getActivity(), areaJson);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.screening_item_left2:
                // The category popup waits for the category request; its reply calls showPopWindow
                // with popView.
                chooseJson = 1;
                doRequest(2, mchannelId);
                popView=v;
                break;
            case R.id.screening_item_center2:
                // The area choices are already local, so the popup opens at once.
                chooseJson = 2;
                showPopWindow(v);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(lvPerformsData!=null){
            // Rows are read at position minus one, so the row at position 1 opens the first
            // performance; the chosen item's fields go to PerformsDetails as extras.
            String Content_url = lvPerformsData.get(position-1).getContent_url();
            String Title_img = lvPerformsData.get(position-1).getTitle_img();
            String mediaPath=lvPerformsData.get(position-1).getMediaPath();
            String contentId=lvPerformsData.get(position-1).getContent_id();
            String title=lvPerformsData.get(position-1).getTitle();
            Intent intent = new Intent();
            intent.setClass(getActivity(), PerformsDetails.class);
            intent.putExtra("Title_img", Title_img);
            intent.putExtra("mediaPath", mediaPath);
            intent.putExtra("Content_url", Content_url);
            intent.putExtra("contentId", contentId);
            intent.putExtra("title", title);
            getActivity().startActivity(intent);
        }
    }
    private void onLoad() {
        // Ends both the pull-to-refresh and the load-more indicator, whichever one started the
        // request, and shows the current time as the last refresh.
        frame_listview_performs.stopRefresh();
        frame_listview_performs.stopLoadMore();
        frame_listview_performs.setRefreshTime(new Date()
                .toLocaleString());
    }

    @Override
    public void onRefresh() {
        // Refresh goes back to page 1 and repeats the request type that filled the list.
        if (type == 1) {
            pageNo = 1;
            doRequest(1, mchannelId);
        }
        if (type == 3) {
            pageNo = 1;
            doRequest(3, mchannelId);
        }
        if (type == 4) {
            pageNo = 1;
            doRequest(4, mchannelId);
        }
    }

    @Override
    public void onLoadMore() {
        // Moves to the next page of the same kind; the reply appends because pageNo is no longer
        // 1.
        if (type == 1) {
            pageNo++;
            doRequest(1, mchannelId);
        }
        if (type == 3) {
            pageNo++;
            doRequest(3, mchannelId);
        }
        if (type == 4) {
            doRequest(4, mchannelId);
        }
    }

    /**
     * 给筛选选项的listView 创建PopWindow
     *
     * @param v 弹窗显示位置的锚点控件
     */
    private void showPopWindow(View v) {
        // Only one popup exists at a time; a showing one is closed before the new one is built.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Nothing is shown when the fragment has no activity.
        if (getActivity() != null) {
            View convertView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_screening_list, null);
            popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background together with outside touchable lets a tap outside the popup close it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setOutsideTouchable(true);

            ListView list = (ListView) convertView.findViewById(R.id.dialog_scree_list);
            list.setHeaderDividersEnabled(true);
            list.setFooterDividersEnabled(true);
            // chooseJson picks the data: the fetched categories or the fixed areas.
            if (chooseJson == 1) {
                Log.d("typeSelections", "" + typeSelections);
                dialogTypeAdapter = new DialogTypeAdapter(getActivity(), typeSelections, R.layout.dialog_screening_list_item);
            }
            if (chooseJson == 2) {
                dialogTypeAdapter = new DialogTypeAdapter(getActivity(), areaSelections, R.layout.dialog_screening_list_item);
            }
            list.setAdapter(dialogTypeAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    //选择筛选条件后从第一页开始请求
                    pageNo = 1;
                    //这个是第一个按钮选类型的ID
                    if (chooseJson == 1) {
                        //因为mchannelId是全局变量,还在这个页面请求数据会使用
                        mchannelId = typeSelections.get(position).getChannelId();
                        //ID为0表示全部，ID赋空值，并把type改为1
                        if (mchannelId.equals("0")) {
                            mchannelId = "";
                            doRequest(1, mchannelId);
                            type = 1;
                        } else {
                            // Any other category id goes to a type 1 request with that id;
                            // mchannelId already holds it, so refresh and load more keep the
                            // filter.
                            doRequest(1, typeSelections.get(position).getChannelId());
                        }
                    }
                    //这个是第二个按钮选区域的ID
                    if (chooseJson == 2) {
                        // An area choice is kept in mchannelId, which the tab 3 request reads for
                        // its area parameter.
                        mchannelId = areaSelections.get(position).getChannelId();
                        if (mchannelId.equals("0")) {
                            mchannelId = "";
                            doRequest(1, mchannelId);
                            type = 1;
                        } else {

                            doRequest(3, areaSelections.get(position).getChannelId());
                        }
                    }
                    popupWindow.dismiss();
                    // The loading overlay stays up until the reply or the error handler hides it.
                    persorms_dialog.setVisibility(View.VISIBLE);
                }
            });
            popupWindow.setFocusable(true);//让弹窗获取焦点,使列表条目可以点击
            popupWindow.showAsDropDown(v);
        }
    }
}
