/*
 * Menu screen of six image tiles, each of which starts MainActivity with a "type" extra from "1"
 * to "6" selecting the section. The activities and venues tiles also store that type in the
 * application. On creation it binds to a LocationClientService through an implicit intent action
 * and keeps the service reference for getListenNetStateService, and it unbinds in onDestroy. The
 * background is a blurred copy of the banner bitmap. Pressing back twice within two seconds ends
 * the process.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.image.BoxBlurFilter;
import com.qualeria.jingan.service.LocationClientService;
import com.qualeria.jingan.widget.ClickImageView;

public class MenuActivity extends Activity {
	
	private ClickImageView iv_new;
	private ClickImageView iv_activities;
	private ClickImageView iv_venues;
	private ClickImageView iv_space;
	private ClickImageView iv_map;
	private ClickImageView iv_performance;
	private ImageView iv_bg;
	private Intent intent;
	/**
	 * Time of the last back press that showed the exit toast. Starting at 0 makes the first press
	 * always show the toast.
	 */
	private long exitTime = 0;
	private MyApplication app;
	private LocationClientService mLocationClientService;
	
	/**
	 * Stores the service once bound. onServiceDisconnected leaves the field unchanged.
	 */
	ServiceConnection conn = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
			
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast requires the bound service to return a LocationClientService.MsgBinder.
			mLocationClientService = ((LocationClientService.MsgBinder)service).getService();
		}
	};
	
	/**
	 * Message what 1 opens the news section exactly as the news tile does. Other codes fall
	 * through to the default case.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 1:
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
		
	};
		
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		app = (MyApplication)getApplication();
		// BIND_AUTO_CREATE creates the service if it is not already running. The connection
		// arrives asynchronously, after this call returns.
		this.bindService(new Intent("com.qualeria.culturejingan.communication.link"), conn, Service.BIND_AUTO_CREATE);
        initView();
	}
	
	/**
	 * Returns null until onServiceConnected has run.
	 */
	public LocationClientService getListenNetStateService() {
        return mLocationClientService;
    }
	
	private void initView() {
		
		iv_bg = (ImageView)findViewById(R.id.iv_bg);
		iv_new = (ClickImageView)findViewById(R.id.iv_news);
		iv_activities = (ClickImageView)findViewById(R.id.iv_activities);
		iv_venues = (ClickImageView)findViewById(R.id.iv_venues);
		iv_space = (ClickImageView)findViewById(R.id.iv_space);
		iv_map = (ClickImageView)findViewById(R.id.iv_map);
		iv_performance = (ClickImageView)findViewById(R.id.iv_performance);
		
		// getBitmaps casts the drawable, so the banner resource must be a BitmapDrawable, or a
		// ClassCastException is thrown here.
		iv_bg.setImageDrawable(BoxBlurFilter.BoxBlurFilter(getBitmaps(getResources().getDrawable(R.drawable.banner))));
		onClick();
	}
	
	private void onClick() {
		
		iv_new.setClickListener(new ClickImageView.ClickListener() {
			
			@Override
			public void onClick() {
				// Each tap builds a new Intent and stores it in the shared field before starting
				// MainActivity.
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "1");
				startActivity(intent);
			}
		});
		
		iv_activities.setClickListener(new ClickImageView.ClickListener() {
			
			@Override
			public void onClick() {
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "2");
				// Written before startActivity, so the application type is already set when
				// MainActivity starts.
				app.setType("2");
				startActivity(intent);
			}
		});
		
		iv_venues.setClickListener(new ClickImageView.ClickListener() {
			
			@Override
			public void onClick() {
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "3");
				app.setType("3");
				startActivity(intent);
			}
		});
		iv_map.setClickListener(new ClickImageView.ClickListener() {
					
					@Override
					public void onClick() {
						intent = new Intent(MenuActivity.this, MainActivity.class);
						intent.putExtra("type", "4");
						startActivity(intent);
					}
				});
		
		iv_performance.setClickListener(new ClickImageView.ClickListener() {
			
			@Override
			public void onClick() {
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "5");
				startActivity(intent);
			}
		});
		
		iv_space.setClickListener(new ClickImageView.ClickListener() {
			
			@Override
			public void onClick() {
				intent = new Intent(MenuActivity.this, MainActivity.class);
				intent.putExtra("type", "6");
				startActivity(intent);
			}
		});
				
	}
	
	/**
	 * Throws ClassCastException for any drawable that is not a BitmapDrawable.
	 */
	public Bitmap getBitmaps(Drawable drawable) {
		BitmapDrawable bitd = (BitmapDrawable) drawable;
		Bitmap bitmap = bitd.getBitmap();
		return bitmap;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
		    // Example: exitTime is 0 and back is pressed at time 10000, so 10000 > 2000 shows the
		    // toast and stores 10000. A press at 11500 gives 1500, which finishes the activity and
		    // exits. A press at 12500 instead gives 2500 and shows the toast again.
		    if(System.currentTimeMillis() - exitTime>2000){
		        Toast.makeText(getApplicationContext(), R.string.exit , Toast.LENGTH_SHORT).show();
		        exitTime = System.currentTimeMillis();
		    }else{
		        finish();
		        System.exit(0);
		    }
		    // Returning true consumes the back key, so the default handler does not finish the
		    // activity on the first press.
		    flag = true;
		} else {
		    flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the bindService call in onCreate.
		unbindService(conn);
	}

}
