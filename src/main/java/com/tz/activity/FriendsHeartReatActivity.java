/*
 * Shows a friend's heart-rate readings as a chart for one day, a 7-day span or a 30-day span,
 * chosen by three tabs whose selection and offset counters live in the shared MyAppLication
 * object. onCreate reads that state, works out the date or date range by stepping back from today,
 * and starts a background thread. The thread posts a spinner to the UI thread, POSTs the query
 * with the session cookie, then posts a step that either sends the user to LoginActivity when the
 * body is exactly "3" or parses the JSON into two lists for HeartReatChart. Horizontal flings
 * change the stored offset for the active tab and restart this activity, so onCreate computes the
 * new range afresh. The raw response body passes from the worker thread to the UI thread through
 * heartRateFlag.
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.chart.HeartReatChart;
import com.tz.listadapter.HandleList;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FriendsHeartReatActivity extends Activity implements
		android.view.View.OnTouchListener, OnGestureListener {
	HeartReatChart chartHeartReat;
	String watchImei;
	TextView timeWeak, timeDay, timeMonth, showTestTime, unbind, textLine;
	/**
	 * Only onCreate's first range calculation uses this calendar; the tab click handlers each
	 * build their own local Calendar from the current time.
	 */
	Calendar ca;
	SimpleDateFormat sdf;
	/**
	 * Dates are kept as "yyyy-MM-dd" strings; dateDay feeds the day request and dateBegin/dateEnd
	 * feed the week/month request. They are written on the UI thread before the worker thread
	 * starts, and the worker only reads them.
	 */
	String dateDay;
	String dateBegin, dateEnd;
	/**
	 * Holds the raw response body, or null after a network failure; the value "3" is handled as an
	 * expired login, and anything else is parsed as JSON.
	 */
	String heartRateFlag;
	ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * runs on the UI thread; both request threads and postErrorToast use it.
	 */
	Handler heartRateForDayHandler = new Handler();
	// 定义手势检测器实例
	private GestureDetector gd = null;
	/**
	 * A fling counts only if it moves more than 50 pixels horizontally; with a minimum velocity of
	 * 0, any nonzero horizontal speed passes.
	 */
	private int slideMinDistance = 50;// 最小滑动距离
	private int slideMinVelocity = 0;// 最小的滑动速度
	String friendsName;
	/**
	 * Parallel lists: index i in each refers to the same reading, so they must be filled, cleared
	 * and reordered together.
	 */
	List<String> hrtDataList = new ArrayList<String>();
	List<String> hrTimeList = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.heart_reat);
		Intent intent = this.getIntent();
		watchImei = intent.getStringExtra("watchImei");
		friendsName = intent.getStringExtra("friendsName");
		/**
		 * 设置头部标题
		 */
		View titleHead = (View) this.findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleHead
				.findViewById(R.id.back);
		TextView title = (TextView) titleHead.findViewById(R.id.title);
		title.setSingleLine();
		title.setText("亲友心率");
		TextView view = (TextView) titleHead.findViewById(R.id.other);
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				FriendsHeartReatActivity.this.finish();
			}
		});
		unbind = (TextView) this.findViewById(R.id.unbind);
		unbind.setVisibility(View.GONE);
		textLine = (TextView) this.findViewById(R.id.textLine);
		textLine.setVisibility(View.GONE);
		showTestTime = (TextView) this.findViewById(R.id.showTime);
		timeDay = (TextView) this.findViewById(R.id.timeDay);
		timeWeak = (TextView) this.findViewById(R.id.timeWeak);
		timeMonth = (TextView) this.findViewById(R.id.timeMonth);
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		ca = Calendar.getInstance();
		ca.setTime(new Date());
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// At most one branch runs; if none of the three tab states is set in MyAppLication, no tab
		// is highlighted and no request is made.
		if (myAppLication.isHrDayState()) {
			timeDay.setBackgroundResource(R.drawable.day_on);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// The day offset counts back from today, e.g. an offset of 2 queries the day two days
			// before today.
			ca.add(Calendar.DATE, -myAppLication.getHrDayCount());
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateDay = sdf.format(d);
			showTestTime.setText(dateDay);
			heartRateForDayThread();
		} else if (myAppLication.isHrWeekState()) {
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_on);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// End is today minus 7 × offset days and begin is 7 days before that; offset 1 gives a
			// range from 14 days ago to 7 days ago.
			ca.add(Calendar.DATE, -myAppLication.getHrWeekCount() * 7);
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateEnd = sdf.format(d);
			ca.add(Calendar.DATE, -7);
			d = ca.getTime();
			System.out.println(sdf.format(d));
			dateBegin = sdf.format(d);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			heartRateForCalThread();
		} else if (myAppLication.isHrMonthState()) {
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_on);
			// Same scheme with 30-day steps; offset 0 gives the range from 30 days ago to today.
			ca.add(Calendar.DATE, -myAppLication.getHrMonthCount() * 30);
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateEnd = sdf.format(d);
			ca.add(Calendar.DATE, -30);
			d = ca.getTime();
			System.out.println(sdf.format(d));
			dateBegin = sdf.format(d);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			heartRateForCalThread();
		}
		// Switching tabs sets exactly one state flag but keeps each tab's stored offset, so
		// returning to a tab shows the period it showed before.
		timeDay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_on);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.setHrDayState(true);
				myAppLication.setHrWeekState(false);
				myAppLication.setHrMonthState(false);
				Calendar ca = Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -myAppLication.getHrDayCount());
				Date d = ca.getTime();
				System.out.println(sdf.format(d));
				dateDay = sdf.format(d);
				showTestTime.setText(dateDay);
				heartRateForDayThread();
			}
		});
		timeWeak.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_on);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.setHrDayState(false);
				myAppLication.setHrWeekState(true);
				myAppLication.setHrMonthState(false);
				Calendar ca = Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -myAppLication.getHrWeekCount() * 7);
				Date d = ca.getTime();
				System.out.println(sdf.format(d));
				dateEnd = sdf.format(d);
				ca.add(Calendar.DATE, -7);
				d = ca.getTime();
				System.out.println(sdf.format(d));
				dateBegin = sdf.format(d);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				heartRateForCalThread();
			}
		});
		timeMonth.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_on);
				myAppLication.setHrDayState(false);
				myAppLication.setHrWeekState(false);
				myAppLication.setHrMonthState(true);
				Calendar ca = Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -myAppLication.getHrMonthCount() * 30);
				Date d = ca.getTime();
				System.out.println(sdf.format(d));
				dateEnd = sdf.format(d);
				ca.add(Calendar.DATE, -30);
				d = ca.getTime();
				System.out.println(sdf.format(d));
				dateBegin = sdf.format(d);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				heartRateForCalThread();
			}
		});
		// 创建手势检测器
		gd = new GestureDetector(this);
		// The request thread started above reaches the chart only through a Runnable posted to the
		// main thread, which cannot run until onCreate returns, so this assignment still happens
		// first.
		chartHeartReat = (HeartReatChart) this.findViewById(R.id.chartHeartReat);

	}

	public boolean onDown(MotionEvent e) {
		return false;
	}


	/**
	 * A right-to-left fling (e.g. start x 300, end x 200, a difference of 100 > 50) moves the
	 * active tab's offset one period toward today, stopping at 0. A left-to-right fling moves it
	 * one period further back. The activity restarts only when the offset changed.
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		if (e1.getX() - e2.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			System.out.println("由右向左划");
			if (myAppLication.isHrDayState()) {
				int time = myAppLication.getHrDayCount();
				if (time > 0) {
					myAppLication.setHrDayCount(time - 1);
					slideToGestureRightActivity();
				}
			} else if (myAppLication.isHrWeekState()) {
				int time = myAppLication.getHrWeekCount();
				if (time > 0) {
					myAppLication.setHrWeekCount(time - 1);
					slideToGestureRightActivity();
				}
			} else if (myAppLication.isHrMonthState()) {
				int time = myAppLication.getHrMonthCount();
				if (time > 0) {
					myAppLication.setHrMonthCount(time - 1);
					slideToGestureRightActivity();
				}
			}
		} else if (e2.getX() - e1.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			System.out.println("由左向右划");
			if (myAppLication.isHrDayState()) {
				int time = myAppLication.getHrDayCount();
				myAppLication.setHrDayCount(time + 1);
				slideToGestureLeftActivity();
			} else if (myAppLication.isHrWeekState()) {
				int time = myAppLication.getHrWeekCount();
				myAppLication.setHrWeekCount(time + 1);
				slideToGestureLeftActivity();
			} else if (myAppLication.isHrMonthState()) {
				int time = myAppLication.getHrMonthCount();
				myAppLication.setHrMonthCount(time + 1);
				slideToGestureLeftActivity();
			}
		}
		return false;
	}

	/**
	 * 重新打开本页面, 使用从左向右的切换动画
	 */
	private void slideToGestureRightActivity() {
		Intent i = new Intent(getApplicationContext(),
				FriendsHeartReatActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_right1,
				R.anim.slide_left_right2);
		finish();
	}

	/**
	 * 重新打开本页面, 使用从右向左的切换动画
	 */
	private void slideToGestureLeftActivity() {
		Intent i = new Intent(getApplicationContext(),
				FriendsHeartReatActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_left1,
				R.anim.slide_right_left2);
		finish();
	}


	public void onLongPress(MotionEvent e) {

	}


	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	public void onShowPress(MotionEvent e) {

	}


	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Passes events from any view that registers this activity as its touch listener to the
	 * gesture detector.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/**
	 * Every event goes to the gesture detector first and is then dispatched normally, so flings
	 * are seen anywhere on the screen while child views still get their clicks.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * 开启线程, 获取亲友日心率数据信息
	 */
	private void heartRateForDayThread() {
		// The blocking HTTP call runs on this thread. Because the show and dismiss Runnables are
		// posted to the same handler in that order, the dialog is always shown before it is
		// dismissed.
		new Thread() {
			public void run() {
				try {
					// 显示进度条对话框
					heartRateForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(
									FriendsHeartReatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false); // 设置是否可以通过点击Back键取消
							dialog.show();
						}
					});
					heartRateForDay();
					heartRateForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// An expired session opens the login screen and closes every activity
							// registered with ExitApplication, including this one.
							if ("3".equals(heartRateFlag)) {
								Toast.makeText(
										FriendsHeartReatActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										FriendsHeartReatActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// 解析心率数据
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postErrorToast();
				}
			}
		}.start();
	}

	/**
	 * Safe to call from the worker thread because the toast is built on the UI thread through the
	 * handler.
	 */
	private void postErrorToast() {
		heartRateForDayHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(FriendsHeartReatActivity.this,
						getString(R.string.error_dialog_message),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取亲友日心率数据信息
	 */
	public void heartRateForDay() {
		// Blocking request that must run off the main thread. It sends the family watch IMEI from
		// MyAppLication and the day at midnight (dateDay + " 00:00:00") as a form body, with the
		// stored session id as the JSESSIONID cookie.
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair bnvpImei = new BasicNameValuePair("imei",
				myAppLication.getFamilyWatchImei());
		BasicNameValuePair bnvpDate = new BasicNameValuePair("date", dateDay
				+ " " + "00:00:00");
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(bnvpImei);
		paramsList.add(bnvpDate);
		// If the form entity cannot be encoded, no request is sent and heartRateFlag keeps
		// whatever value it had before.
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(paramsList);
			String url = GetUrl.viewHeartRateForDay();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httppost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			try {
				// Network or protocol errors set heartRateFlag to null, which makes getJsonData
				// draw an empty chart.
				HttpResponse response = httpClient.execute(httppost);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				// The lines of the body are joined with no separator. If the request throws, this
				// field is cleared and an error message is shown.
				heartRateFlag = stringBuffer
						.toString();
				System.out.println("日心率==" + heartRateFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				heartRateFlag = null;
				postErrorToast();
			} catch (IOException e) {
				e.printStackTrace();
				heartRateFlag = null;
				postErrorToast();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 开启线程, 获取亲友周月心率数据信息
	 */
	private void heartRateForCalThread() {
		new Thread() {
			public void run() {
				try {
					// 显示进度条对话框
					heartRateForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(
									FriendsHeartReatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false); // 设置是否可以通过点击Back键取消
							dialog.show();
						}
					});
					heartRateForCal();
					heartRateForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if ("3".equals(heartRateFlag)) {
								Toast.makeText(
										FriendsHeartReatActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										FriendsHeartReatActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// 解析心率数据
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postErrorToast();
				}
			}
		}.start();
	}
	/**
	 * 获取亲友周月心率数据信息
	 */
	public void heartRateForCal() {
		// Like heartRateForDay, but sends beginDate and endDate, both at midnight. Week and month
		// views share this endpoint and differ only in the dates sent.
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair bnvpImei = new BasicNameValuePair("imei",
				myAppLication.getFamilyWatchImei());
		BasicNameValuePair bnvpBeginDate = new BasicNameValuePair("beginDate",
				dateBegin + " " + "00:00:00");
		BasicNameValuePair bnvpEndDate = new BasicNameValuePair("endDate",
				dateEnd + " " + "00:00:00");
		List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
		paramsList.add(bnvpImei);
		paramsList.add(bnvpBeginDate);
		paramsList.add(bnvpEndDate);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(paramsList);
			String url = GetUrl.viewHeartRateForCal();
			HttpPost httppost = new HttpPost(url);
			httppost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httppost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			try {
				HttpResponse response = httpClient.execute(httppost);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String line = null;
				while ((line = bufferedReader.readLine()) != null) {
					stringBuffer.append(line);
				}
				// As in the day request, the body lines are joined without separators into
				// heartRateFlag.
				heartRateFlag = stringBuffer
						.toString();
				System.out.println("周月心率==" + heartRateFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				heartRateFlag = null;
				postErrorToast();
			} catch (IOException e) {
				e.printStackTrace();
				heartRateFlag = null;
				postErrorToast();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}
	/**
	 * 获取解析json数据
	 */
	private void getJsonData() {
		// Runs on the UI thread. Clearing first means a failed request shows an empty chart
		// instead of the previous points.
		hrtDataList.clear();
		hrTimeList.clear();
		// 请求失败时没有返回数据, 跳过解析
		if (heartRateFlag != null) {
			try {
				JSONObject jsonObject = new JSONObject(heartRateFlag);
				// Expects an object whose "rates" array holds elements with string fields "xinlv"
				// (the value) and "createdDate" (its time).
				JSONArray heartReatList = jsonObject.getJSONArray("rates");
				for (int i = 0; i < heartReatList.length(); i++) {
					hrtDataList.add(heartReatList.getJSONObject(i).getString(
							"xinlv"));
					hrTimeList.add(heartReatList.getJSONObject(i).getString(
							"createdDate"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Both lists are reversed the same way, so the value and time at each index still belong
		// together.
		HandleList.InversionList(hrTimeList);
		HandleList.InversionList(hrtDataList);
		chartHeartReat.HeartReatChartData(hrtDataList, hrTimeList);
		// postInvalidate asks the chart to redraw with the data just handed to it.
		chartHeartReat.postInvalidate();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner still open when the activity is destroyed mid-request, so the dialog
		// does not outlive its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
