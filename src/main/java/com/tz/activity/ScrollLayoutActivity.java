/*
 * Shows a first-run introduction of four full-screen images. Tapping the fourth image saves a flag
 * in the "firstin" preferences, and later launches skip straight to LoginActivity. onCreate
 * decodes each page through BitMapImageView.readBitMap, checks the flag and wires the tap.
 * OnViewChange forwards page changes to setcurrentPoint, which tracks the current page index.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.evtadex.R;
import com.tz.image.load.BitMapImageView;
import com.tz.scrollview.OnViewChangeListener;

/**
 * @describe 滚动页
 */
public class ScrollLayoutActivity extends Activity implements OnViewChangeListener{	
/**
 * Bounds the positions setcurrentPoint accepts to 0 through count - 1.
 */
private int count;
/**
 * Index of the indicator that is currently disabled to mark the selected page.
 */
private int currentItem;
private ImageView[] imgs;
private ProgressDialog mDialog;
private ImageView viewPage1;
private ImageView viewPage2;
private ImageView viewPage3;
private ImageView viewPage4;

	@Override
	
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.scroll_view);
		final SharedPreferences pre = getSharedPreferences("firstin",MODE_PRIVATE);
		//获取默认值
		pre.getBoolean("in", false);
		
		viewPage1 = (ImageView) findViewById(R.id.viewPage1);
		viewPage1.setImageBitmap(BitMapImageView.readBitMap(this, R.drawable.scroll_page1));
		
		viewPage2 = (ImageView) findViewById(R.id.viewPage2);
		viewPage2.setImageBitmap(BitMapImageView.readBitMap(this, R.drawable.scroll_page2));
		
		viewPage3 = (ImageView) findViewById(R.id.viewPage3);
		viewPage3.setImageBitmap(BitMapImageView.readBitMap(this, R.drawable.scroll_page3));
		
		viewPage4 = (ImageView) findViewById(R.id.viewPage4);
		viewPage4.setImageBitmap(BitMapImageView.readBitMap(this, R.drawable.scroll_page4));
		//判断是否第一次进入
		if(pre != null){
			boolean pd = pre.getBoolean("in", false);
			if (pd) {
				Intent intent=new Intent(ScrollLayoutActivity.this,LoginActivity.class);
				startActivity(intent);
				finish();
			}
		}
		
		viewPage4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//存值
				pre.edit().putBoolean("in", true).commit();
				Intent intent = new Intent(ScrollLayoutActivity.this,
						LoginActivity.class);
				startActivity(intent);
				ScrollLayoutActivity.this.finish();
			}
		});
		
	}

	@Override
	public void OnViewChange(int position) {
		setcurrentPoint(position);
	}


	private void setcurrentPoint(int position){
		// Out-of-range positions and the current one are ignored; with count 4, both -1 and 4
		// return early.
		if (position < 0 || position > count - 1 || currentItem == position) {
			return;
		}
		// The previous indicator is re-enabled and the new one disabled, so the disabled indicator
		// always marks the current page.
		imgs[currentItem].setEnabled(true);
		imgs[position].setEnabled(false);
		currentItem = position;
	}
}
