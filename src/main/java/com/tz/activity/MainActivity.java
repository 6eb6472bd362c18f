/*
 * Hosts the main screen: two menu panels toggled from the title bar, a content area, and a tab row
 * built from (title, Fragment class) pairs. addTab fills tabs, tabFragments and pages together, so
 * one index addresses all three; showTab creates a tab's fragment the first time and afterwards
 * only attaches and detaches it. The static refreshandler takes what=1 to fetch the news list on a
 * worker thread and forward the raw text to HealthInformationFragment.handler.
 */
package com.tz.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.fragment.ComprehensiveChartFragment;
import com.tz.fragment.FriendsCircleFragment;
import com.tz.fragment.HealthInformationFragment;
import com.tz.fragment.HealthReportFragment;
import com.tz.fragment.IntegralMallFragment;
import com.tz.fragment.MenuLeftFragment;
import com.tz.fragment.MenuRightFragment;
import com.tz.fragment.RelativesCircleFragment;
import com.tz.fragment.ReportCheckFragment;
import com.tz.fragment.ServiceMapFragment;
import com.tz.fragment.ServiceProviderFragment;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.main.ScrnWidthHeight;
import com.tz.network.GetUrl;

/**
 * 主界面:标题栏(左侧菜单、亲友菜单)、内容区和底部标签
 */
public class MainActivity extends FragmentActivity {
	/** 健康资讯下拉刷新发来what=1:加载推荐资讯交给HealthInformationFragment */
	public static Handler refreshandler;
	private List<TextView> tabs = new ArrayList<TextView>();
	private List<Class<? extends Fragment>> tabFragments = new ArrayList<Class<? extends Fragment>>();
	/** 每个标签的页面,第一次显示时创建;离开的页面只detach,仍在Activity中,其线程返回时可用getActivity() */
	private List<Fragment> pages = new ArrayList<Fragment>();
	/**
	 * The page currently attached, which the next showTab detaches; null before the first call.
	 */
	private Fragment shownPage;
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
		getSupportFragmentManager().beginTransaction().add(R.id.id_right_menu, new MenuRightFragment()).commit();
		// Forces both menu transactions to run now rather than later on the main loop, so their
		// views exist before showTab adds the first content page.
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
		// Assigned before any tab is shown, because showing the news tab sends a message to it.
		refreshandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					newsThread();
				}
			}
		};
		// 标签:每个内容Fragment一行
		addTab("首页", ComprehensiveChartFragment.class);
		addTab("服务", ServiceProviderFragment.class);
		addTab("服务地图", ServiceMapFragment.class);
		addTab("健康资讯", HealthInformationFragment.class);
		addTab("积分商城", IntegralMallFragment.class);
		addTab("健康档案", HealthReportFragment.class);
		addTab("报告记录", ReportCheckFragment.class);
		addTab("亲友圈", RelativesCircleFragment.class);
		addTab("朋友圈", FriendsCircleFragment.class);
		// Shows the first tab; the guard matters only if no addTab call runs.
		if (!tabFragments.isEmpty()) {
			showTab(0);
		}
	}

	private void addTab(String title, Class<? extends Fragment> fragment) {
		// The captured index is the tab's position in all three lists at the moment it is added.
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
		// A null placeholder marks the page as not created yet.
		pages.add(null);
	}

	private void showTab(int index) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(getResources().getColor(i == index ? R.color.tab_on : R.color.tab_off));
		}
		leftMenu.setVisibility(View.GONE);
		rightMenu.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (shownPage != null) {
			// Detach keeps the fragment in the manager but tears down its view, so returning to
			// the tab rebuilds the view from the same instance and its fields.
			transaction.detach(shownPage);
		}
		if (pages.get(index) == null) {
			// Fragment.instantiate creates the page through the class's public no-argument
			// constructor.
			pages.set(index, Fragment.instantiate(this, tabFragments.get(index).getName()));
			transaction.add(R.id.id_content, pages.get(index));
		} else {
			transaction.attach(pages.get(index));
		}
		shownPage = pages.get(index);
		transaction.commit();
		// 健康资讯自己不加载,每次显示页面时先推一次
		if (tabFragments.get(index) == HealthInformationFragment.class) {
			// Runs the commit immediately so the news page is added or attached before the fetch
			// starts.
			getSupportFragmentManager().executePendingTransactions();
			refreshandler.sendEmptyMessage(1);
		}
	}

	/** 推荐资讯:前9条,第4到9条显示在健康资讯页 */
	private void newsThread() {
		new Thread() {
			@Override
			public void run() {
				// The request runs off the UI thread; on null, nothing is sent to the fragment.
				final String newsList = postNewsList();
				if (newsList == null) {
					return;
				}
				// Posting through refreshandler returns to the UI thread before messaging
				// HealthInformationFragment.handler; the text travels as the "newsList" Bundle
				// string under code CANSHU.
				refreshandler.post(new Runnable() {
					@Override
					public void run() {
						Message message = HealthInformationFragment.handler.obtainMessage(HealthInformationFragment.CANSHU);
						Bundle bundle = new Bundle();
						bundle.putString("newsList", newsList);
						message.setData(bundle);
						HealthInformationFragment.handler.sendMessage(message);
					}
				});
			}
		}.start();
	}

	private String postNewsList() {
		MyAppLication app = (MyAppLication) getApplication();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("limitStart", "0"));
		params.add(new BasicNameValuePair("limitNum", "9"));
		try {
			HttpPost httpPost = new HttpPost(GetUrl.newsList());
			// Sends the session value saved at login as the JSESSIONID cookie; limitStart 0 and
			// limitNum 9 ask for items 0 to 8.
			httpPost.setHeader("Cookie", "JSESSIONID=" + app.getCookies());
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = new DefaultHttpClient().execute(httpPost);
			BufferedReader br = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, network or parsing of the stream, yields null, which newsThread treats
			// as nothing to deliver.
			return null;
		}
	}

	private void toggle(View menu, View other) {
		// Opening one panel always closes the other; pressing the same button again hides its own
		// panel.
		other.setVisibility(View.GONE);
		menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
	}
}
