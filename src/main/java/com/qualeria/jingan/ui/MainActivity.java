/*
 * Hosts one content fragment at a time in R.id.main_fragment, with a shared title bar above it and
 * a row of five tab icons below. The "type" extra from the launching intent picks the first
 * fragment and its title styling. Tab taps swap fragments, and the title bar's right button
 * toggles a section between its list fragment and its map fragment. switchContent records the
 * shown fragment in currentFragment, and the right-button handler reads that field to decide which
 * way to toggle, so every swap has to go through switchContent. The selectForeshow methods restyle
 * the icons, title colors and title text for each section.
 */
package com.qualeria.jingan.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.fragment.ActivityFragment;
import com.qualeria.jingan.fragment.CulturefMapFragment;
import com.qualeria.jingan.fragment.MyspaceFragment;
import com.qualeria.jingan.fragment.NewsFragment;
import com.qualeria.jingan.fragment.PerformsFragment;
import com.qualeria.jingan.fragment.VenuesFragment;
import com.qualeria.jingan.fragment.VenuesMapFragment;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	private ImageView iv_bottom_news;
	private ImageView iv_bottom_activity;
	private ImageView iv_bottom_venues;
	private ImageView iv_bottom_performs;
	private ImageView iv_bottom_myspace;
	private TextView title_left;
	private TextView title;
	private TextView title_right;
	/**
	 * Intent extra read in onCreate. GetShowType maps each of "1" to "6" to a section, and any
	 * other value shows no fragment and leaves the title bar as inflated. selectForeshow7 also
	 * reads it to choose the map title.
	 */
	private String type;
	private MyApplication app;
	private LinearLayout title_head;
	private LinearLayout title_bg;
	private RelativeLayout title_bar;
	
	
	//fragment
	private Fragment currentFragment;
	/**
	 * One instance per section, created with the activity and reused, so switching back to a tab
	 * reattaches the same fragment object through replace().
	 */
	private NewsFragment newsFragment = new NewsFragment();
	private ActivityFragment activityFragment = new ActivityFragment();
	private VenuesFragment venuesFragment = new VenuesFragment();
	private PerformsFragment performsFragment = new PerformsFragment();
	private MyspaceFragment myspaceFragment = new MyspaceFragment();
	private CulturefMapFragment mCulturefMapFragment = new CulturefMapFragment();
	private VenuesMapFragment mVenuesMapFragment = new VenuesMapFragment();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The translucent-status flag is added before setContentView, so it applies to the window
		// before its content is set.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_main);
		app = (MyApplication)getApplication();
		Intent intent = getIntent();
		// Read before initView, because initView ends in GetShowType, which branches on this
		// value.
		type = intent.getStringExtra("type");
		
		initView();
		
	}
	
	private void initFragment() {
		
		newsFragment = new NewsFragment();
		activityFragment = new ActivityFragment();
		venuesFragment = new VenuesFragment();
		performsFragment = new PerformsFragment();
		myspaceFragment = new MyspaceFragment();
		mCulturefMapFragment = new CulturefMapFragment();
		mVenuesMapFragment = new VenuesMapFragment();
	}
	
	private void initView() {
		
		iv_bottom_news = (ImageView)findViewById(R.id.iv_bottom_xwzx);
		iv_bottom_activity = (ImageView)findViewById(R.id.iv_bottom_hdyg_s);
		iv_bottom_venues = (ImageView)findViewById(R.id.iv_bottom_cgdl);
		iv_bottom_performs = (ImageView)findViewById(R.id.iv_bottom_ycgs);
		iv_bottom_myspace = (ImageView)findViewById(R.id.iv_bottom_wdkj);
		title_head = (LinearLayout)findViewById(R.id.title_head);
		title_bg = (LinearLayout)findViewById(R.id.title_bg);
		title_bar = (RelativeLayout)findViewById(R.id.title_head_background);
		title_left = (TextView)findViewById(R.id.head_left);
		title = (TextView)findViewById(R.id.head_title);
		title_right = (TextView)findViewById(R.id.head_right_bottom);
		title_left.setOnClickListener(this);
		title_right.setOnClickListener(this);
		iv_bottom_news.setOnClickListener(this);
		iv_bottom_activity.setOnClickListener(this);
		iv_bottom_venues.setOnClickListener(this);
		iv_bottom_performs.setOnClickListener(this);
		iv_bottom_myspace.setOnClickListener(this);
		
		// Runs last because the selectForeshow methods it calls use every view found above.
		GetShowType();
		
	}
	
	/**
	 * Example: type "4" stores "4" in the application, shows the culture map and calls
	 * selectForeshow7. That method sets the map title and the list icon. The next right-button tap
	 * sees a CulturefMapFragment and switches to activityFragment.
	 */
	private void GetShowType(){
		
		if(type.equals("1")){
			switchContent(newsFragment);
			selectForeshow1();
		}else if(type.equals("2")){
			switchContent(activityFragment);
			selectForeshow2();
		}else if(type.equals("3")){
			// Only sections "3" and "4" write the application-wide type here. For "2",
			// MenuActivity sets it before launching this activity.
			app.setType("3");
			switchContent(venuesFragment);
			selectForeshow3();
		}else if(type.equals("4")){
			app.setType("4");
			switchContent(mCulturefMapFragment);
			selectForeshow7();
		}else if(type.equals("5")){
			switchContent(performsFragment);
			selectForeshow4();
		}else if(type.equals("6")){
			switchContent(myspaceFragment);
			selectForeshow5();
		}
	}
	

	@Override
	public void onClick(View v) {
		// Dispatches on view id. Bottom icons change section, the left title button closes the
		// activity, and the right title button toggles list and map.
		switch(v.getId()){
			case R.id.iv_bottom_xwzx:
				switchContent(newsFragment);
				selectForeshow1();
				break;
			case R.id.iv_bottom_hdyg_s:
				switchContent(activityFragment);
				// Only the activity and venues tabs update the application type. Other tabs leave
				// whatever value was last stored.
				app.setType("2");
				selectForeshow2();
				break;
			case R.id.iv_bottom_cgdl:
				switchContent(venuesFragment);
				app.setType("3");
				selectForeshow3();
				break;
			case R.id.iv_bottom_ycgs:
				switchContent(performsFragment);
				selectForeshow4();
				break;
			case R.id.iv_bottom_wdkj:
				switchContent(myspaceFragment);
				selectForeshow5();
				break;
			case R.id.head_left:
				finish();
				break;
			case R.id.head_right_bottom:
				// The toggle pairs activityFragment with mCulturefMapFragment and venuesFragment
				// with mVenuesMapFragment. For any other current fragment nothing happens.
				// selectForeshow1 and selectForeshow4 hide this button, and selectForeshow5 hides
				// the whole title head.
				if (currentFragment instanceof ActivityFragment) {//文化活动之日历界面地图
					Log.d("TAG", "ActivityFragment-->mCulturefMapFragment");
					switchContent(mCulturefMapFragment);
					title.setText(R.string.title_maps);
					title_right.setBackgroundResource(R.drawable.list);
				}else if(currentFragment instanceof CulturefMapFragment){
					Log.d("TAG", "mCulturefMapFragment-->ActivityFragment");
					switchContent(activityFragment);
					title.setText(R.string.title_activity);
					title_right.setBackgroundResource(R.drawable.map);
				}else if (currentFragment instanceof VenuesFragment) {
					Log.d("TAG", "VenuesFragment-->mVenuesMapFragment");
					switchContent(mVenuesMapFragment);
					// Only title_bar is repainted here. title_bg keeps the color set by
					// selectForeshow3.
					title_bar.setBackgroundColor(Color.parseColor("#B47F4D"));
					title.setText(R.string.title_venues_map);
					title_right.setBackgroundResource(R.drawable.list);
				}else if (currentFragment instanceof VenuesMapFragment) {
					Log.d("TAG", "VenuesMapFragment-->venuesFragment");
					switchContent(venuesFragment);
					title.setText(R.string.title_venues);
					title_right.setBackgroundResource(R.drawable.map);
				}
				break;
		}
	}

	//资讯选中
	private void selectForeshow1(){
		// Every selectForeshow sets all five icons to one suffixed drawable set, so the whole icon
		// row changes theme with the selected section.
		iv_bottom_news.setImageResource(R.drawable.xwzx_x);
		iv_bottom_activity.setImageResource(R.drawable.hdyg_x);
		iv_bottom_venues.setImageResource(R.drawable.cgdl_x);
		iv_bottom_performs.setImageResource(R.drawable.ycgs_x);
		iv_bottom_myspace.setImageResource(R.drawable.wdkj_x);
		title_head.setVisibility(View.VISIBLE);
		title_bar.setBackgroundColor(Color.parseColor("#373755"));
		title_bg.setBackgroundColor(Color.parseColor("#373755"));
		title.setText(R.string.title_news);
		// Hidden because the toggle in onClick has no counterpart for the news fragment.
		title_right.setVisibility(View.GONE);
	}
	
	//活动选中
	private void selectForeshow2(){
		iv_bottom_news.setImageResource(R.drawable.xwzx);
		iv_bottom_activity.setImageResource(R.drawable.hdyg_s);
		iv_bottom_venues.setImageResource(R.drawable.cgdl);
		iv_bottom_performs.setImageResource(R.drawable.ycgs);
		iv_bottom_myspace.setImageResource(R.drawable.wdkj);
		title_head.setVisibility(View.VISIBLE);
		// Shown with the map icon. This matches the toggle, which sets the map icon whenever it
		// returns to activityFragment.
		title_right.setVisibility(View.VISIBLE);
		title_bar.setBackgroundColor(Color.parseColor("#875C92"));
		title_bg.setBackgroundColor(Color.parseColor("#875C92"));
		title.setText(R.string.title_activity);
		title_right.setBackgroundResource(R.drawable.map);
	}
	
	//场馆选中
	private void selectForeshow3(){
		// Made visible first because selectForeshow1 or selectForeshow4 may have hidden it on a
		// previous tab.
		title_right.setVisibility(View.VISIBLE);
		iv_bottom_news.setImageResource(R.drawable.xwzx_c);
		iv_bottom_activity.setImageResource(R.drawable.hdyg_c);
		iv_bottom_venues.setImageResource(R.drawable.cgdl_c);
		iv_bottom_performs.setImageResource(R.drawable.ycgs_c);
		iv_bottom_myspace.setImageResource(R.drawable.wdkj_c);
		title_head.setVisibility(View.VISIBLE);
		title_bar.setBackgroundColor(Color.parseColor("#B47F4D"));
		title_bg.setBackgroundColor(Color.parseColor("#B47F4D"));
		title.setText(R.string.title_venues);
		title_right.setBackgroundResource(R.drawable.map);
	}
	
	//演出选中
	private void selectForeshow4(){
		iv_bottom_news.setImageResource(R.drawable.xwzx_y);
		iv_bottom_activity.setImageResource(R.drawable.hdyg_y);
		iv_bottom_venues.setImageResource(R.drawable.cgdl_y);
		iv_bottom_performs.setImageResource(R.drawable.ycgs_y);
		iv_bottom_myspace.setImageResource(R.drawable.wdkj_y);
		title_head.setVisibility(View.VISIBLE);
		title_bar.setBackgroundColor(Color.parseColor("#456C8B"));
		title_bg.setBackgroundColor(Color.parseColor("#456C8B"));
		title.setText(R.string.title_performs);
		// Hidden because the performs fragment has no map counterpart in the toggle.
		title_right.setVisibility(View.GONE);
	}
	
	//我的空间选中
	private void selectForeshow5(){
		iv_bottom_news.setImageResource(R.drawable.xwzx_w);
		iv_bottom_activity.setImageResource(R.drawable.hdyg_w);
		iv_bottom_venues.setImageResource(R.drawable.cgdl_w);
		iv_bottom_performs.setImageResource(R.drawable.ycgs_w);
		iv_bottom_myspace.setImageResource(R.drawable.wdkj_w);
		// Only title_bg is colored because title_head, which holds the title and both buttons, is
		// hidden on the next line.
		title_bg.setBackgroundColor(Color.parseColor("#7D766E"));
		title_head.setVisibility(View.GONE);
	}
	
	//地图选中
	private void selectForeshow7(){
		// Branches on the intent's type field, not on the application-wide type, so the title
		// follows how this activity was launched.
		if(type.equals("2")){
			title.setText(R.string.title_maps);
		}
		if(type.equals("3")){
			title.setText(R.string.title_venues_map);
		}
		if(type.equals("4")){
			title_bar.setBackgroundColor(Color.parseColor("#875C92"));
			title_bg.setBackgroundColor(Color.parseColor("#875C92"));
			title.setText(R.string.title_culture_map);
		}
		// A map is showing, so the right button shows the list icon, and the next tap returns to
		// the list fragment.
		title_right.setBackgroundResource(R.drawable.list);
	}
	
	/**
	 * @param fragment
	 * 替换frgment
	 * */
	private void switchContent(Fragment fragment) {
		// currentFragment is set before commit(). The transaction is scheduled rather than run at
		// once, but onClick's instanceof checks still see the new section immediately.
		if (fragment != null ) {
			currentFragment = fragment;
			getSupportFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment).commit();
		}
	}
	 
}
