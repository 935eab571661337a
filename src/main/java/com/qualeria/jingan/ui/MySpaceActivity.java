/*
 * Shows the my-space layout and registers this activity as the click listener for its info,
 * booking-record, version and sign-out rows. onClick then dispatches on the clicked row's id.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.qualeria.culturejingan.R;

public class MySpaceActivity extends Activity implements View.OnClickListener {

	private RelativeLayout myspace_info;
	private RelativeLayout book_record;
	private RelativeLayout version_num;
	private RelativeLayout sign_out;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		setContentView(R.layout.fragment_myspace);

		initView();

		super.onCreate(savedInstanceState);
	}

	private void initView() {

		myspace_info = (RelativeLayout) findViewById(R.id.myspace_info);
		book_record = (RelativeLayout) findViewById(R.id.book_record);
		version_num = (RelativeLayout) findViewById(R.id.version_num);
		sign_out = (RelativeLayout) findViewById(R.id.sign_out);
		
		// All four rows share this listener, so onClick must tell them apart by view id.
		myspace_info.setOnClickListener(this);
		book_record.setOnClickListener(this);
		version_num.setOnClickListener(this);
		sign_out.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		
			default:
				return;
		
		}
	}
	
}
