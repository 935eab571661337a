/*
 * 替身: 百度地图 SDK 的 com.baidu.mapapi.map.MapView.
 * 一个普通的 FrameLayout, 地图状态都在它的 BaiduMap 里. 替身不画底图和覆盖物; 弹出窗是它的子视图,
 * 摆在弹出窗坐标的投影位置上方. 抬起手指 (ACTION_UP) 算一次点击, 交给 BaiduMap 判断点中的标注.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

	private final BaiduMap mMap = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return mMap;
	}

	public void showZoomControls(boolean show) {
		// 替身没有缩放控件, 无需显示或隐藏
	}

	public void onResume() {
		// 替身不渲染地图, 没有要恢复的绘制
	}

	public void onPause() {
		// 替身不渲染地图, 没有要暂停的绘制
	}

	public void onDestroy() {
		mMap.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		InfoWindow infoWindow = mMap.getInfoWindow();
		if (infoWindow != null) {
			// 弹出窗底边的中点对准坐标的屏幕位置, 再按 yOffset 上下移动
			Point p = mMap.getProjection().toScreenLocation(infoWindow.position);
			int width = infoWindow.view.getMeasuredWidth();
			int height = infoWindow.view.getMeasuredHeight();
			int x = p.x - width / 2;
			int y = p.y + infoWindow.yOffset - height;
			infoWindow.view.layout(x, y, x + width, y + height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only a finger lift is handled as a tap. Dragging or pinching never pans or zooms the
		// map, unlike Baidu's view.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			mMap.onTap((int) event.getX(), (int) event.getY());
		}
		return true;
	}
}
