package com.tz.activity;

import java.util.ArrayList;
import java.util.List;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.fragment.FriendsCircleFragment;
import com.tz.fragment.MenuLeftFragment;
import com.tz.fragment.RelativesCircleFragment;
import com.tz.main.ExitApplication;
import com.tz.main.ScrnWidthHeight;

/**
 * 主界面:标题栏(左侧菜单、亲友菜单)、内容区和底部标签
 */
public class MainActivity extends FragmentActivity {
	public static Handler refreshandler;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Class<? extends Fragment>> tabFragments = new ArrayList<Class<? extends Fragment>>();
	private View leftMenu, rightMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		ScrnWidthHeight.getScrnWidthHeight().setsWidth(dm.widthPixels);
		ScrnWidthHeight.getScrnWidthHeight().setsHeight(dm.heightPixels);
		// 左侧菜单要先于内容Fragment创建,首页会查找其中的昵称和头像
		getSupportFragmentManager().beginTransaction().add(R.id.id_left_menu, new MenuLeftFragment()).commit();
		getSupportFragmentManager().executePendingTransactions();
		leftMenu = findViewById(R.id.id_left_menu);
		rightMenu = findViewById(R.id.id_right_menu);
		findViewById(R.id.mainLeftMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(leftMenu, rightMenu);
			}
		});
		findViewById(R.id.mainRightMenu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle(rightMenu, leftMenu);
			}
		});
		// 标签:每个内容Fragment一行
		addTab("亲友圈", RelativesCircleFragment.class);
		addTab("朋友圈", FriendsCircleFragment.class);
		if (!tabFragments.isEmpty()) {
			showTab(0);
		}
	}

	private void addTab(String title, Class<? extends Fragment> fragment) {
		final int index = tabs.size();
		LinearLayout tabRow = (LinearLayout) findViewById(R.id.mainTabs);
		TextView tab = (TextView) getLayoutInflater().inflate(R.layout.main_tab, tabRow, false);
		tab.setText(title);
		tab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTab(index);
			}
		});
		tabRow.addView(tab);
		tabs.add(tab);
		tabFragments.add(fragment);
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.tab_on : R.color.tab_off));
		}
		leftMenu.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.id_content, Fragment.instantiate(this, tabFragments.get(index).getName())).commit();
	}

	private void toggle(View menu, View other) {
		other.setVisibility(View.GONE);
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
