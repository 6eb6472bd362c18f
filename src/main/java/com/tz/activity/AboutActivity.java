/*
 * Shows an About screen with a custom title bar whose back area closes the activity. It reads this
 * package's version name from the package manager and shows it after a prefix from the string
 * resources. It also looks up three more text views, which nothing here changes.
 */
package com.tz.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtadex.R;

/**
 * 关于-Activity
 */
public class AboutActivity extends Activity {
	TextView aboutVersion;
	TextView aboutWeixin;
	TextView aboutWeibo;
	TextView aboutWebpage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before setContentView, since window features can't be requested once content is
		// set; the layout brings its own title bar (titleHead).
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);
		View titleView = findViewById(R.id.titleHead);
		// 返回键
		RelativeLayout back = (RelativeLayout) titleView
				.findViewById(R.id.back);
		// 标题
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("关于");
		// 其他
		TextView other = (TextView) titleView.findViewById(R.id.other);

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		aboutVersion = (TextView) findViewById(R.id.about_version);
		// 获取版本信息
		PackageManager pm = getPackageManager();
		try {
			// Flags 0 asks for no extra package data. If the lookup fails, the catch only logs,
			// and the version view keeps whatever text the layout gives it.
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			String name = pi.versionName;
			int code = pi.versionCode;
			System.out.println(getString(R.string.about_versionName));
			System.out.println(getResources().getString(
					R.string.about_versionName));
			// For example, a versionName of 2.1 gives the prefix string followed directly by 2.1.
			// The version code is only logged.
			aboutVersion.setText(getString(R.string.about_versionName) + name);
			System.out.println("name==" + name + "---------" + "code==" + code);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		// 获取版本信息---end

		aboutWeixin = (TextView) findViewById(R.id.about_weixin);

		aboutWeibo = (TextView) findViewById(R.id.about_weibo);

		aboutWebpage = (TextView) findViewById(R.id.about_webpage);
	}
}
