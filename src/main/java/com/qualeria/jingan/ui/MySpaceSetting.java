/*
 * Subscription screen with four check boxes whose states persist as booleans in the "push_setting"
 * preferences under the keys yanchu, jiangzuo, yixiju and others. On creation it restores the
 * boxes from those preferences and sends the matching tag set to JPush. Each toggle writes its key
 * and then recomputes the tags from the preferences. This keeps the stored flags the only input to
 * setPushTag.
 */
package com.qualeria.jingan.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.qualeria.culturejingan.R;

import java.util.LinkedHashSet;
import java.util.Set;

public class MySpaceSetting extends Activity implements View.OnClickListener {

	private TextView title_left;
	private TextView title;
	private TextView title_right_bottom;
	private RelativeLayout title_head_background;
	private CheckBox cbYanchu,cbjiangzuo,cbyixiju,cbOthers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.fragment_myspace_setting);

		initView();

		super.onCreate(savedInstanceState);
	}

	private void initView() {

		title_head_background = (RelativeLayout) findViewById(R.id.title_head_background);
		title_left = (TextView) findViewById(R.id.head_left);
		title = (TextView) findViewById(R.id.head_title);
		title_right_bottom = (TextView) findViewById(R.id.head_right_bottom);
		title_head_background.setBackgroundColor(Color.parseColor("#7c776e"));
		title.setText(R.string.subscribe);
		title_right_bottom.setVisibility(View.GONE);
		title_left.setOnClickListener(this);
		
		cbYanchu = (CheckBox)findViewById(R.id.cb_fragment_myspace_setting_yanchu);
		cbjiangzuo = (CheckBox)findViewById(R.id.cb_fragment_myspace_setting_jiangzuo);
		cbyixiju = (CheckBox)findViewById(R.id.cb_fragment_myspace_setting_yixiju);
		cbOthers = (CheckBox)findViewById(R.id.cb_fragment_myspace_setting_others);
		// Missing keys default to false, so on first launch every box is unchecked and the tag set
		// is empty.
		final SharedPreferences sp = getSharedPreferences("push_setting", MODE_PRIVATE);
		if(!sp.getBoolean("yanchu", false)){
			cbYanchu.setChecked(false);
		}else{
			cbYanchu.setChecked(true);
		}
		if(!sp.getBoolean("jiangzuo", false)){
			cbjiangzuo.setChecked(false);
		}else{
			cbjiangzuo.setChecked(true);
		}
		if(!sp.getBoolean("yixiju", false)){
			cbyixiju.setChecked(false);
		}else{
			cbyixiju.setChecked(true);
		}
		if(!sp.getBoolean("others", false)){
			cbOthers.setChecked(false);
		}else{
			cbOthers.setChecked(true);
		}
		// The boxes are restored before any listener is attached, so restoring them does not
		// trigger writes. Tags are sent once here to match the stored state.
		setPushTag();
		cbYanchu.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor  = sp.edit();
				if(isChecked){
					editor.putBoolean("yanchu", true);
				}else{
					editor.putBoolean("yanchu", false);
				}
				// commit() runs before setPushTag, so the preferences it reads already hold the
				// new value.
				editor.commit();
				setPushTag();
			}
		});
		
		cbjiangzuo.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor  = sp.edit();
				if(isChecked){
					editor.putBoolean("jiangzuo", true);
				}else{
					editor.putBoolean("jiangzuo", false);
				}
				editor.commit();
				setPushTag();
			}
		});
		
		cbyixiju.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor  = sp.edit();
				if(isChecked){
					editor.putBoolean("yixiju", true);
				}else{
					editor.putBoolean("yixiju", false);
				}
				editor.commit();
				setPushTag();
			}
		});
		
		cbOthers.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Editor editor  = sp.edit();
				if(isChecked){
					editor.putBoolean("others", true);
				}else{
					editor.putBoolean("others", false);
				}
				editor.commit();
				setPushTag();
			}
		});
	}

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
	
	private void setPushTag(){
		final SharedPreferences sp = getSharedPreferences("push_setting", MODE_PRIVATE);
		// LinkedHashSet keeps insertion order. Example: with yanchu and others checked, the set
		// holds the yanchu tag and then the others tag. With none checked, an empty set is passed.
		Set<String> tagSet = new LinkedHashSet<String>(); 
		if(sp.getBoolean("yanchu", false)){
			tagSet.add("演出");
		}
		if(sp.getBoolean("jiangzuo", false)){
			tagSet.add("讲座");
		}
		if(sp.getBoolean("yixiju", false)){
			tagSet.add("壹戏剧");
		}
		if(sp.getBoolean("others", false)){
			tagSet.add("其它");
		}
		// The null callback means the result of setting the tags is not reported back to this
		// activity.
		JPushInterface.setTags(getApplicationContext(), tagSet, null);
	}
}
