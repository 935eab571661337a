/*
 * A ListView with a pull-down refresh header at row 0 and a tap-to-load footer at the end, both
 * added in initWithContext and excluded from item clicks. While the list is at the top,
 * onTouchEvent grows the header's layout height by half the finger's travel. On release it either
 * starts a refresh or collapses the header, and setHeaderHeight keeps the arrow, progress bar and
 * hint in step with the height. The mPullRefreshing and mPullLoading flags block repeated starts
 * until the owner calls stopRefresh or stopLoadMore after the work reported to its
 * IXListViewListener is done.
 */
package com.qualeria.jingan.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualeria.culturejingan.R;

/**
 * 下拉刷新、点击加载更多的ListView。
 * 第0行是刷新头部，最后一行是“加载更多”尾部，所以数据的位置是 position-1。
 */
public class XListView extends ListView {

	/** 手指移动距离与头部拉出高度的比例 */
	private static final float OFFSET_RADIO = 2f;

	/**
	 * Raw Y of the previous touch event; -1 means no gesture is being tracked, so the next event
	 * takes its own position as the starting point.
	 */
	private float mLastY = -1;
	private OnScrollListener mScrollListener;
	private IXListViewListener mListViewListener;

	// 头部
	private View mHeaderView;
	private View mHeaderContent;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	/**
	 * True while the current gesture is pulling the header, so its release is handled here instead
	 * of by ListView.
	 */
	private boolean mPulling = false;
	/**
	 * Set from the start of a refresh until stopRefresh; while set, drags do not resize the header
	 * and the header shows its loading state.
	 */
	private boolean mPullRefreshing = false;

	// 尾部
	private View mFooterContent;
	private TextView mFooterHint;
	private ProgressBar mFooterProgressBar;
	/**
	 * Set while a load-more is running, so further footer taps are ignored until stopLoadMore.
	 */
	private boolean mPullLoading = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		// Inflated without a parent, the header gets its layout params only when added to the
		// wrapper below: LinearLayout params with height 0, which getHeaderHeight reads and
		// setHeaderHeight writes.
		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		// 头部初始高度为0，下拉时增加；ListView把高度0当作不限，所以外面再包一层
		LinearLayout headerWrapper = new LinearLayout(context);
		headerWrapper.addView(mHeaderView, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		// 头部和尾部不可选，点击时不触发OnItemClick
		addHeaderView(headerWrapper, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = footerView.findViewById(R.id.xlistview_footer_content);
		mFooterHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgressBar = (ProgressBar) footerView.findViewById(R.id.xlistview_footer_progressbar);
		// Loading more starts only from a tap on the footer content, never from scrolling.
		mFooterContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// The footer row is always present but starts hidden; setPullLoadEnable(true) shows it.
		setPullLoadEnable(false);
	}

	/**
	 * 是否显示“加载更多”
	 */
	public void setPullLoadEnable(boolean enable) {
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 停止刷新，收起头部
	 */
	public void stopRefresh() {
		// Collapsing only when a refresh is active means a call with no refresh running leaves a
		// header the user is pulling untouched.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderHeight(0);
		}
	}

	/**
	 * 停止加载更多
	 */
	public void stopLoadMore() {
		// Undoes the swap startLoadMore made between hint and progress bar; with no load running
		// it does nothing.
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
		// Kept locally too, so onTouchEvent can check whether the listener also wants onXScrolling
		// calls.
		super.setOnScrollListener(l);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Covers gestures whose ACTION_DOWN never reached this method, so the first delta is
		// measured from this event and not from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Delta between consecutive events in raw screen pixels; positive means the finger
			// moved down.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 列表在顶部时下拉，拉出头部
			if (!mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getHeaderHeight() > 0 || deltaY > 0)) {
				if (!mPulling) {
					// 开始下拉：取消ListView自己的按下状态，松开时不会当作点击某一行
					mPulling = true;
					// A copy of the event marked ACTION_CANCEL clears ListView's pressed row and
					// pending tap, so lifting the finger does not click an item; the copy is
					// recycled right after use.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.onTouchEvent(cancel);
					cancel.recycle();
				}
				// Half the travel is applied: a 20 px move adds (int)(20 / 2f) = 10 px. Once the
				// header is out, upward moves shrink it (clamped at 0 by setHeaderHeight) and the
				// event is consumed, so the list itself does not scroll.
				setHeaderHeight(getHeaderHeight() + (int) (deltaY / OFFSET_RADIO));
				if (mScrollListener instanceof OnXScrollListener) {
					((OnXScrollListener) mScrollListener).onXScrolling(this);
				}
				return true;
			}
			break;
		default:
			// Any other action, including ACTION_UP and ACTION_CANCEL, ends the gesture; resetting
			// mLastY lets the next gesture start fresh.
			mLastY = -1;
			if (mPulling) {
				// 松开：拉出超过头部高度则刷新，否则收起
				mPulling = false;
				// With a content height of 100 px, a header pulled to 120 px starts a refresh and
				// one at 80 px collapses back to 0.
				if (getHeaderHeight() > mHeaderContent.getHeight()) {
					startRefresh();
				} else {
					setHeaderHeight(0);
				}
				// Returning true keeps ListView from treating the release of a pull as a tap or
				// fling.
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startRefresh() {
		// The flag is set before resizing so setHeaderHeight switches the header to its loading
		// look; the header then stays at exactly the content height until stopRefresh.
		mPullRefreshing = true;
		setHeaderHeight(mHeaderContent.getHeight());
		mListViewListener.onRefresh();
	}

	private void startLoadMore() {
		// A second tap while loading returns here, so onLoadMore fires once per load.
		if (mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterHint.setVisibility(View.GONE);
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mListViewListener.onLoadMore();
	}

	private int getHeaderHeight() {
		// Reads the height from the layout params, not the measured height, so it gives the last
		// value set even before the next layout pass.
		return mHeaderView.getLayoutParams().height;
	}

	/**
	 * 设置头部拉出的高度，并更新箭头、进度条和提示文字
	 */
	private void setHeaderHeight(int height) {
		// Clamping keeps upward drags from making the header height negative.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		lp.height = height;
		// Setting the params again makes the view request a new layout, so the new height takes
		// effect.
		mHeaderView.setLayoutParams(lp);

		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// Past the content height a release would refresh, so the arrow flips and the ready
			// hint shows; at or below it the normal hint returns.
			if (height > mHeaderContent.getHeight()) {
				// 松开即可刷新，箭头朝上
				mHeaderArrow.setRotation(180);
				mHeaderHint.setText(R.string.xlistview_header_hint_ready);
			} else {
				mHeaderArrow.setRotation(0);
				mHeaderHint.setText(R.string.xlistview_header_hint_normal);
			}
		}
	}

	/**
	 * 刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		/**
		 * Called from the touch release that starts a refresh; the implementer ends the refresh
		 * with stopRefresh.
		 */
		public void onRefresh();

		/**
		 * Called from a footer tap; later taps are ignored until the implementer calls
		 * stopLoadMore.
		 */
		public void onLoadMore();
	}

	/**
	 * 头部被拉动时回调onXScrolling
	 */
	public interface OnXScrollListener extends OnScrollListener {
		/**
		 * Called for each move event that resizes the header, and only when the listener given to
		 * setOnScrollListener implements this interface.
		 */
		public void onXScrolling(View view);
	}
}
