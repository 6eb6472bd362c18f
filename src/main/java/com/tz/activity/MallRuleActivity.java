/*
 * Shows the points-rule screen from the mall_rule layout, sets the shared title bar's text, and
 * makes its back area finish the activity.
 */
package com.tz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.main.ExitApplication;

/**
 * 积分规则
 */
public class MallRuleActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mall_rule);
		// The back and title views are looked up inside the included titleHead view, not the whole
		// window.
		View titleView = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText(getString(R.string.mall_rule_title));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
