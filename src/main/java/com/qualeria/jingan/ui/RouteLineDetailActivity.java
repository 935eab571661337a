/*
 * Shows the steps of a map route stored on the application object as a list of rows. There is a
 * start row, one row per step with an icon picked by step type, and a last row that carries the
 * end icon. onCreate reads the route_line_way extra and the shared route, then initView themes the
 * header and wires clicks, and initData fills datas. A SimpleAdapter then binds each map in datas
 * to an item layout.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.RouteLine;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RouteLineDetailActivity extends Activity implements
		View.OnClickListener {

	private TextView map_route_list;
	private ListView route_walk_lv;
	private RouteLine route = null;
	private Button map_return;
	private String nodeTitle = null;
	private int routeIcon = 0;
	private MyApplication app;
	private LinearLayout activity_route_line_detail_bg;
	private RelativeLayout layout;
	private Button route_line_icon;
	private int route_line_way;

	/**
	 * Each map holds a drawable id under "routeIcon" and text under "routeNode"; these keys must
	 * match the from-array given to the SimpleAdapter in onCreate.
	 */
	private List<Map<String, Object>> datas = new ArrayList<Map<String, Object>>();
	/**
	 * initData reads icons by position: 0 walk, 1 bus, 2 car, 3 start, 4 end, so reordering this
	 * array changes which icon each row shows.
	 */
	private int[] imgId = { R.drawable.walk_press, R.drawable.bus_press,
			R.drawable.car_press, R.drawable.start_s, R.drawable.end_s };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_route_line_detail);
		
		// parseInt throws NumberFormatException when the extra is missing or not a whole number,
		// which ends onCreate before any view is set up.
		route_line_way = Integer.parseInt(getIntent().getStringExtra("route_line_way"));
		
		Log.d("TAG", "RouteLineDetailActivity-->" + route_line_way);
		
		// app must be assigned before initView runs, because initView calls app.getType(); route
		// must be set before initData, which calls route.getAllStep() and throws on a null route.
		app = (MyApplication) this.getApplication();
		route = app.getRoute();

		initView();
		
		initData();

		SimpleAdapter mapAdapter = new SimpleAdapter(
				RouteLineDetailActivity.this, datas,
				R.layout.activity_route_line_item, new String[] { "routeIcon",
						"routeNode" }, new int[] { R.id.route_icon,
						R.id.route_nodename });
		route_walk_lv.setAdapter(mapAdapter);
	}

	private void initView() {
		layout = (RelativeLayout) findViewById(R.id.route_head_background);
		map_route_list = (TextView) findViewById(R.id.map_route_list);
		map_route_list.setText(R.string.map_route_list);
		route_walk_lv = (ListView) findViewById(R.id.route_walk_lv);
		activity_route_line_detail_bg = (LinearLayout) findViewById(R.id.activity_route_line_detail_bg);
		map_return = (Button) findViewById(R.id.map_return);
		map_route_list = (TextView) findViewById(R.id.map_route_list);
		route_line_icon = (Button) findViewById(R.id.route_line_icon);
		// Only type values "2", "3" and "4" recolour the header and page background; any other
		// value keeps the colours from the layout.
		if (app.getType().equals("2")) {
			layout.setBackgroundColor(Color.parseColor("#875C92"));
			activity_route_line_detail_bg
					.setBackgroundColor(Color.parseColor("#875C92"));
		}
		if (app.getType().equals("3")) {
			layout.setBackgroundColor(Color.parseColor("#B47F4D"));
			activity_route_line_detail_bg
					.setBackgroundColor(Color.parseColor("#B47F4D"));
		}
		if (app.getType().equals("4")) {
			layout.setBackgroundColor(Color.parseColor("#875C92"));
			activity_route_line_detail_bg
					.setBackgroundColor(Color.parseColor("#875C92"));
		}
		// route_line_way chooses the header icon; a value outside 1 to 3 leaves the button's
		// layout background.
		if (route_line_way == 1) {
			route_line_icon.setBackgroundResource(R.drawable.walk_normal);
		}
		if (route_line_way == 2) {
			route_line_icon.setBackgroundResource(R.drawable.bus_normal);
		}
		if (route_line_way == 3) {
			route_line_icon.setBackgroundResource(R.drawable.car_normal);
		}
		map_return.setOnClickListener(this);
		map_route_list.setOnClickListener(this);
		route_line_icon.setOnClickListener(this);
	}

	private void initData() {
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("routeIcon", imgId[3]);
		map1.put("routeNode",getResources().getString(R.string.route_line_start));
		datas.add(map1);
		// For a route with three non-null steps this builds four rows: start, step 0, step 1, and
		// step 2 shown with the end icon.
		for (int i = 0; i < route.getAllStep().size(); i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Object step = route.getAllStep().get(i);
			if (step instanceof DrivingRouteLine.DrivingStep) {
				nodeTitle = ((DrivingRouteLine.DrivingStep) step).getInstructions();
				routeIcon = imgId[2];
				Log.d("TAG", "DrivingStep" + nodeTitle);
			} else if (step instanceof WalkingRouteLine.WalkingStep) {
				nodeTitle = ((WalkingRouteLine.WalkingStep) step)
						.getInstructions();
				routeIcon = imgId[0];
				Log.d("TAG", "WalkingStep" + nodeTitle);
			} else if (step instanceof TransitRouteLine.TransitStep) {
				nodeTitle = ((TransitRouteLine.TransitStep) step)
						.getInstructions();
				// A transit step whose instruction contains the route_line_away text gets the
				// walking icon; every other transit step gets the bus icon.
				if (nodeTitle.contains(getResources().getString(R.string.route_line_away))) {
					routeIcon = imgId[0];
				} else {
					routeIcon = imgId[1];
				}
				Log.d("TAG", "TransitStep" + nodeTitle);
			}
			// nodeTitle and routeIcon are fields, so a step that is none of the three handled
			// types reuses the text and icon of the step before it.
			map.put("routeIcon", routeIcon);
			map.put("routeNode", nodeTitle);
			// The last step is always added, with the end icon, before the null check below, so
			// its row appears even when its instruction is null.
			if (i == route.getAllStep().size() - 1) {
				map.put("routeIcon", imgId[4]);
				map.put("routeNode", nodeTitle);
				datas.add(map);
				break;
			}
			// A null instruction on any earlier step stops the loop, so that step and all later
			// steps, including the end row, are left out.
			if (nodeTitle == null) {
				break;
			}
			datas.add(map);
		}
	}

	@Override
	public void onClick(View v) {
		// Both the return button and the list title close the screen; route_line_icon is
		// registered in initView but has no case here, so tapping it does nothing.
		switch (v.getId()) {

		case R.id.map_return:
			finish();
			break;
		case R.id.map_route_list:
			finish();
			break;
		}
	}

}
