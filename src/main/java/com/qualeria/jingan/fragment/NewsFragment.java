/*
 * Shows a paged news list in an XListView with pull-to-refresh and load-more, plus three filter
 * tabs above it. On creation a cached first page is shown if one exists; otherwise page 1 is
 * fetched. List requests are GETs built from pageNo and mchannelId, and refresh, load-more and the
 * tabs change these two fields before asking again. The category tab sends a POST whose reply
 * fills typeSelections and opens a popup under the tab; picking an entry reloads page 1 for that
 * channel. Both kinds of reply end up in mRequestCallBack, which branches on the shared type
 * field; mTypeRequestCallBack sets that field to 2 only for the length of its own call.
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
import android.widget.TextView;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.adapter.DialogTypeAdapter;
import com.qualeria.jingan.adapter.NewsAdapter;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.bean.NewsInfo;
import com.qualeria.jingan.bean.TypeSelection;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.common.Utility;
import com.qualeria.jingan.ui.NewsDetailsActivity;
import com.qualeria.jingan.widget.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class NewsFragment extends BaseFragment implements View.OnClickListener,
        XListView.IXListViewListener, AdapterView.OnItemClickListener {

    /**
     * popView is the tab that asked for categories; it is kept until the category reply arrives,
     * so the popup can be anchored under it.
     */
    private View view, popView;
    private RelativeLayout screening_item_left, screening_item_center,
            screening_item_right, news_dialog;
    private TextView screening_item_right_title, screening_item_center_title,
            screening_item_left_title;
    private NewsAdapter lvNewsAdapter;
    private XListView frame_listview_new;
    /**
     * The adapter holds this same list. It is only replaced before the adapter is built;
     * afterwards it is cleared and filled in place, followed by notifyDataSetChanged.
     */
    private List<NewsInfo> newListdata = new ArrayList<NewsInfo>();
    /**
     * Which branch mRequestCallBack runs: 1 for list replies, 2 for category replies.
     */
    private int type;
    /**
     * Current channel filter reused by refresh and load-more; the empty string means unfiltered,
     * and only unfiltered first pages are written to the cache.
     */
    private String mchannelId="";
    private List<TypeSelection> typeSelections = new ArrayList<TypeSelection>();
    private PopupWindow popupWindow;
    /**
     * Page number of the latest list request, starting at 1.
     */
    private int pageNo = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_news, container, false);
        initView();
        // A non-empty cache is parsed into the list, load-more is enabled and the loading overlay
        // is hidden, and no request is sent.
        if(!Utility.readListCache(getActivity(), Constant.NEWS_TXT).equals("")){
            newListdata = NewsInfo.getdata(getActivity(), Utility.readListCache(getActivity(), Constant.NEWS_TXT));
            frame_listview_new.setPullLoadEnable(true);
            news_dialog.setVisibility(View.GONE);
        }else{
            // Without a cache, page 1 is requested unfiltered and the overlay stays up until the
            // reply.
            doRequest(1, "");
        }
        lvNewsAdapter = new NewsAdapter(getActivity(), newListdata,
                R.layout.news_item);
        frame_listview_new.setAdapter(lvNewsAdapter);
        frame_listview_new.setOnItemClickListener(this);
        return view;
    }

    private void initView() {
        screening_item_left_title = (TextView) view
                .findViewById(R.id.screening_item_left_title);
        screening_item_center_title = (TextView) view
                .findViewById(R.id.screening_item_center_title);
        screening_item_right_title = (TextView) view
                .findViewById(R.id.screening_item_right_title);
        screening_item_left = (RelativeLayout) view
                .findViewById(R.id.screening_item_left);
        screening_item_center = (RelativeLayout) view
                .findViewById(R.id.screening_item_center);
        screening_item_right = (RelativeLayout) view
                .findViewById(R.id.screening_item_right);
        screening_item_left.setOnClickListener(this);
        screening_item_center.setOnClickListener(this);
        screening_item_right.setOnClickListener(this);
        screening_item_left_title.setText(getResources().getString(
                R.string.screening_cate));
        screening_item_center_title.setText(getResources().getString(
                R.string.screening_new));
        screening_item_right_title.setText(getResources().getString(
                R.string.screening_favor));
        frame_listview_new = (XListView) view.findViewById(R.id.frame_listview_news);
        // Load-more stays off until a first page has been shown.
        frame_listview_new.setPullLoadEnable(false);
        frame_listview_new.setXListViewListener(this);
        news_dialog = (RelativeLayout) view.findViewById(R.id.news_dialog);
    }

    /**
     * tab 1 请求新闻列表，tab 2 请求分类列表
     */
    private void doRequest(int tab, String channelId) {
        if (tab == 1) {
            // The page and channel are appended with "&", so NEWS_URL already has to carry a query
            // string. type is set to 1 after the request is queued.
            requestDataGET(null, Constant.NEWS_URL + "&pageNo="
                    + pageNo + "&channelId="+ channelId, NewsFragment.class
                    .getSimpleName(), mRequestCallBack);
            type = 1;
        }
        if (tab == 2) {
            // The category request sends a fixed root parameter and leaves type unchanged.
            requestDataPOST(null,
                    Constant.SHOW_BY_TYPE + "?root=75",
                    NewsFragment.class.getSimpleName(), mTypeRequestCallBack);
        }
    }

    // 结束刷新和加载状态并更新刷新时间
    private void onLoad() {
        frame_listview_new.stopRefresh();
        frame_listview_new.stopLoadMore();
        // Ends both the refresh and the load-more spinner, then stamps the header with the current
        // local time.
        frame_listview_new.setRefreshTime(new Date().toLocaleString());
    }

    /**
     * 刷新数据
     */
    @Override
    public void onRefresh() {
        // Keeps the current filter and restarts at page 1; the callback clears the list because
        // pageNo is 1.
        pageNo = 1;
        doRequest(1, mchannelId);
    }

    /**
     * 加载数据
     */
    @Override
    public void onLoadMore() {
        // Increments before the request; on failure the error callback steps back, so if page 3
        // fails pageNo returns to 2 and the next load-more asks for 3 again.
        pageNo++;// 加载下一页的数据
        doRequest(1, mchannelId);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_left:
                getActivity().finish();
                break;
            case R.id.screening_item_left:
                // The channel id argument is ignored for category requests.
                doRequest(2, null);
                popView = v;
                break;
            case R.id.screening_item_center:
                // The list is emptied at once and page 1 of channel "999999" is requested; storing
                // the id afterwards makes refresh and load-more continue with it, and this
                // non-empty filter keeps the page out of the cache.
                news_dialog.setVisibility(View.VISIBLE);
                pageNo = 1;
                newListdata.clear();
                lvNewsAdapter.notifyDataSetChanged();
                doRequest(1, "999999");
                mchannelId="999999";
                break;
            case R.id.screening_item_right:
                // Same flow as the centre tab, with channel "999998".
                news_dialog.setVisibility(View.VISIBLE);
                newListdata.clear();
                lvNewsAdapter.notifyDataSetChanged();
                pageNo = 1;
                doRequest(1, "999998");
                mchannelId="999998";
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (newListdata != null) {
            // Positions are shifted by one: the code treats position 0 as a row that holds no news
            // item.
            String Content_url = newListdata.get(position - 1).getContent_url();
            String Title_img = newListdata.get(position - 1).getTitle_img();
            String Title = newListdata.get(position - 1).getTitle();
            String contentId = newListdata.get(position - 1).getContent_id();
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewsDetailsActivity.class);
            intent.putExtra("Title_img", Title_img);
            intent.putExtra("Content_url", Content_url);
            intent.putExtra("Title", Title);
            intent.putExtra("contentId", contentId);
            getActivity().startActivity(intent);
        }
    }

    /**
     * 在 v 下方弹出分类选择列表
     */
    private void showPopWindow(View v) {
        // Closes any popup still showing before a new one is built, so at most one is on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // 一个自定义的布局，作为显示的内容
        if (getActivity() != null) {
            View convertView = LayoutInflater
                    .from(getActivity()).inflate(
                            R.layout.dialog_screening_list, null);
            // 创建一个PopuWidow对象
            popupWindow = new PopupWindow(convertView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable(true) lets a touch outside
            // the popup dismiss it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                }
            });
            popupWindow.setOutsideTouchable(true);
            ListView list = (ListView) convertView
                    .findViewById(R.id.dialog_scree_list);
            // Built from typeSelections, which the category reply has just filled before this
            // method is called.
            DialogTypeAdapter dialogTypeAdapter = new DialogTypeAdapter(
                    getActivity(), typeSelections,
                    R.layout.dialog_screening_list_item);
            list.setAdapter(dialogTypeAdapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {

                    // Choosing a category restarts at page 1. A channel id of "0" is changed to
                    // "", the unfiltered list, so that choice is the one whose first page gets
                    // cached.
                    pageNo = 1;
                    mchannelId = typeSelections.get(position).getChannelId();
                    if(mchannelId.equals("0")){
                    	mchannelId="";
                        doRequest(1, mchannelId);
                    }else{
                        doRequest(
                                1,
                                typeSelections
                                        .get(position)
                                        .getChannelId());
                    }
                    popupWindow.dismiss();
                    // The overlay is shown while the old items stay listed; the page-1 reply
                    // clears and refills them.
                    news_dialog.setVisibility(View.VISIBLE);

                }
            });
            // Focusable, so the list inside gets touch events and the back key closes the popup.
            popupWindow.setFocusable(true);
            popupWindow.showAsDropDown(v);
        }
    }

    private RequestCallBack mRequestCallBack = new RequestCallBack() {

        @Override
        public void onResponse(JSONObject response) {
            if (type == 1) {
                onLoad();
                List<NewsInfo> Dataresponse = NewsInfo.getdata(getActivity(),
                        response.toString());
                // A first page replaces the list, and later pages are appended; for example a
                // page-2 reply adds its items after the page-1 ones.
                if(pageNo == 1){
                	// 只缓存未筛选的第 1 页, 下次打开时它代表默认列表
                	if(mchannelId.equals("")){
                		Utility.ListCache(getActivity(), response.toString(), Constant.NEWS_TXT);
                	}
                	newListdata.clear();
                }
                for(NewsInfo an : Dataresponse) {
                    newListdata.add(an);
                }
                // Load-more is enabled after any successful list reply, including one served from
                // a filter.
                frame_listview_new.setPullLoadEnable(true);
                lvNewsAdapter.notifyDataSetChanged();
                news_dialog.setVisibility(View.GONE);
            }
            if (type == 2) {
                // Replaced with a new list, so the popup's adapter, built right after, sees the
                // fresh categories.
                typeSelections = TypeSelection.getdata(getActivity(),
                        response.toString());
                news_dialog.setVisibility(View.GONE);
                showPopWindow(popView);
            }
        }

        @Override
        public void onErrorResponse(String errorInfo) {
            if (type == 1) {
                onLoad();
                // 加载失败的那一页下次重新请求
                if (pageNo > 1) {
                    pageNo--;
                }
                Log.d("getActivity()", getActivity() + "");
                Toast.makeText(MyApplication.getInstance(),
                        errorInfo, Toast.LENGTH_SHORT).show();
                news_dialog.setVisibility(View.GONE);
            }
            // A category failure shows only the toast; the popup is not opened and pageNo is left
            // as it was.
            if (type == 2) {
                Toast.makeText(MyApplication.getInstance(),
                        errorInfo, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 分类列表的回答: 只在处理它时把 type 设为 2, 列表请求的 type 不变 (刷新、加载更多仍按它请求)
     */
    private RequestCallBack mTypeRequestCallBack = new RequestCallBack() {

        @Override
        public void onResponse(JSONObject response) {
            // The old value is restored afterwards, so a list request issued before the category
            // reply still sees its own type.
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
}
