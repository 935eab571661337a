/*
 * Shows the user's profile: avatar, name, sex and phone number. onCreate binds the views, then
 * getUserInfo reads avatar path, sex and phone from the starting Intent. setUserInfo then fills
 * the views, taking the displayed name from the first element of app.getpassword(); the back
 * control closes the screen.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualeria.culturejingan.R;
import com.qualeria.jingan.app.MyApplication;
import com.qualeria.jingan.common.Constant;
import com.qualeria.jingan.image.LoadImageTools;

/**
 * @ClassName: PersonInfoActivity
 * @Description: 个人信息
 * 
 */
public class PersonInfoActivity extends Activity implements View.OnClickListener {
	private TextView title_right_bottom;
	private TextView title_left;
	private TextView title;
	private RelativeLayout title_head_background;
	private ImageView userinfo_head;
	private TextView user_name_txt;
	private TextView user_sex_txt;
	private TextView user_tel_txt;
    private MyApplication app;
    
	private String name,tel,sex,img;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.person_info);
		app=(MyApplication)getApplication();
		// initView must run before setUserInfo, which writes into the views that initView binds.
		initView();
		getUserInfo();
		setUserInfo();
		super.onCreate(savedInstanceState);
	}

	private void initView() {

		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		title_left =  (TextView) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		title_head_background
				.setBackgroundColor(Color.parseColor("#7c776e"));
		title.setText(R.string.personinfo);
		// The share view is hidden because onClick handles only the back control on this screen.
		title_right_bottom.setVisibility(View.GONE);
		userinfo_head = (ImageView) findViewById(R.id.userinfo_head);
		user_name_txt = (TextView) findViewById(R.id.user_name_txt);
		user_sex_txt = (TextView) findViewById(R.id.user_sex_txt);
		user_tel_txt = (TextView) findViewById(R.id.user_tel_txt);
		title_left.setOnClickListener(this);
	}

    private void getUserInfo(){
    	name=getIntent().getStringExtra("name");
    	String imgPath=getIntent().getStringExtra("img");
    	// A relative image path is made absolute with BASE_URL, e.g. "u/1.png" becomes BASE_URL
    	// followed by "u/1.png"; a missing extra stays null, so setUserInfo skips the image load.
    	img=imgPath!=null?Constant.BASE_URL+imgPath:null;
    	Log.d("TAG", "getUserInfo--img"+img);
    	sex=getIntent().getStringExtra("sex");
    	tel=getIntent().getStringExtra("tel");
    }
    
    private void setUserInfo(){
    	Log.d("TAG", "img "+img);
		if(img!=null){
			LoadImageTools.downsimage(this, img, userinfo_head);	
		}
    	// The name line uses the first element of app.getpassword(), not the name extra read in
    	// getUserInfo; sex and phone come straight from the Intent extras.
    	user_name_txt.setText(app.getpassword().get(0));
    	user_sex_txt.setText(sex);
    	user_tel_txt.setText(tel);
    }
	/**
	 * 点击事件
	 * 
	 * @param v
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left:
			finish();
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
