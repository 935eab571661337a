/*
 * Plays the audio at the url extra and shows the name extra as the title. The player prepares in
 * the background and starts itself once ready. It is released when the screen closes, so it never
 * outlives the activity.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qualeria.culturejingan.R;

import java.io.IOException;

/** 演出音频播放：播放 url 指向的音频，标题显示演出名称 */
public class MediaPlayMp3 extends Activity implements View.OnClickListener {

	private TextView play_title;
	private Button play_back;
	private MediaPlayer mMediaPlayer;
	private String name;
	/**
	 * Both values come from the Intent in onCreate, before the view and player are set up.
	 */
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.playmp3);
		name = getIntent().getStringExtra("name");
		url = getIntent().getStringExtra("url");
		initView();
		initPlayer();
	}

	private void initView() {
		play_title = (TextView) findViewById(R.id.play_title);
		play_back = (Button) findViewById(R.id.play_back);
		play_title.setText(name);
		play_back.setOnClickListener(this);
	}

	private void initPlayer() {
		mMediaPlayer = new MediaPlayer();
		// Registered before prepareAsync so the ready callback is in place when preparation
		// finishes.
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		try {
			// An IOException here is only logged, so nothing plays and the screen stays open.
			mMediaPlayer.setDataSource(url);
			// 异步准备，准备好后开始播放
			mMediaPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.play_back:
			// Finishing leads to onDestroy, which releases the player.
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 关闭时停止播放并释放播放器
		mMediaPlayer.release();
		// Cleared so the released player is not used again.
		mMediaPlayer = null;
		super.onDestroy();
	}
}
