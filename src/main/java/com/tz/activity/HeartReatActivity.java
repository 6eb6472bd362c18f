/*
 * Shows a watch's heart-rate readings as a chart for one day, one week or one month, and lets the
 * user unbind the watch. The selected mode and how many periods back to look are kept on the
 * MyAppLication object. onCreate and the three mode buttons turn them into a date range, and a
 * fling relaunches this activity with the count moved by one, so the new instance reads the
 * shifted range. Each request is a form POST on a worker thread, bracketed by handler posts that
 * show and then dismiss a shared progress dialog on the UI thread. A heart-rate reply is parsed
 * into two parallel lists of values and times for HeartReatChart, while a reply of "3" opens the
 * login screen and calls ExitApplication's exit().
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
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

/**
 * 心率查询
 */
@SuppressLint("SimpleDateFormat")
public class HeartReatActivity extends Activity implements View.OnTouchListener,
		GestureDetector.OnGestureListener {
	HeartReatChart chartHeartReat;
	TextView timeMonth, showTestTime, checkHeartReat, textLine;
	TextView timeDay, timeWeak, watchImei, unbind;
	/**
	 * dateDay feeds the day query and dateBegin/dateEnd feed the week and month queries, all as
	 * yyyy-MM-dd. heartRateFlag holds the whole reply body of the last heart-rate query, or null
	 * after a failed request, and unBindFlag holds the body of the last unbind reply.
	 */
	String uid, dateDay, dateBegin, dateEnd, heartRateFlag, unBindFlag;
	SimpleDateFormat sdf;
	/**
	 * Only onCreate's initial range uses this calendar; the button listeners build their own.
	 */
	Calendar ca;
	ProgressDialog dialog;
	/**
	 * Both handlers are created when the activity object is constructed on the main thread, so
	 * everything posted to them runs on the UI thread even when posted from a worker.
	 */
	Handler heartRateForDayHandler = new Handler(), unBindHandler = new Handler();// 解绑Handler
	private GestureDetector gd = null;
	/**
	 * Distance is in pixels along x; a minimum velocity of 0 lets any fling with nonzero
	 * horizontal speed qualify.
	 */
	private int slideMinDistance = 50;
	private int slideMinVelocity = 0;
	/**
	 * Filled together by getJsonData, so index i in each list describes the same reading.
	 */
	List<String> hrtDataList = new ArrayList<String>(), hrTimeList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers this instance with ExitApplication, whose exit() is called below when a reply
		// reports an expired session.
		ExitApplication.getInstance().addActivity(this);// 加入
		setContentView(R.layout.heart_reat);
		// uid is only passed on to relaunched instances and returned in the unbind result; it
		// stays null when the intent has no extras.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uid = extras.getString("uid");
		}
		View view = findViewById(R.id.titleHead);
		RelativeLayout titleBack = (RelativeLayout) view.findViewById(R.id.back);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("心率");
		TextView titleHome = (TextView) view.findViewById(R.id.other);
		titleBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				HeartReatActivity.this.finish();
			}
		});
		final MyAppLication myAppLication = ((MyAppLication) getApplication());
		watchImei = (TextView) findViewById(R.id.watchImei);
		watchImei.setText("手表设备号:" + myAppLication.getWatchImei());
		unbind = (TextView) findViewById(R.id.unbind);
		unbind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unbinding starts only after the positive button; the negative button has a null
				// listener and just closes the dialog.
				new AlertDialog.Builder(HeartReatActivity.this).setTitle("设备解绑")
						.setPositiveButton(HeartReatActivity.this.getString(R.string.sure), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								unBindThread();// 解绑
							}
						}).setNegativeButton(HeartReatActivity.this.getString(R.string.cancel), null).show();
			}
		});
		showTestTime = (TextView) findViewById(R.id.showTime);
		// 测量时间按天，按周和按月三个按钮
		timeDay = (TextView) findViewById(R.id.timeDay);
		timeWeak = (TextView) findViewById(R.id.timeWeak);
		timeMonth = (TextView) findViewById(R.id.timeMonth);
		// 设置日期格式
		ca = Calendar.getInstance();// 得到当前日期
		ca.setTime(new Date());
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// 查询日心率
		if (myAppLication.isHrDayState()) {
			timeDay.setBackgroundResource(R.drawable.day_on);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// Example: with a day count of 3 the query date is three days before today, and with 0
			// it is today.
			ca.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrDayCount());
			Date day = ca.getTime();
			System.out.println(sdf.format(day));
			dateDay = sdf.format(day);
			showTestTime.setText(dateDay);
			heartRateForDayThread();
		}
		// 查询周心率
		else if (myAppLication.isHrWeekState()) {
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_on);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// Example: with a week count of 2, dateEnd is 14 days before today and dateBegin 21
			// days before, so each step back moves a whole 7-day window.
			ca.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrWeekCount() * 7);
			Date date1 = ca.getTime();
			System.out.println(sdf.format(date1));
			dateEnd = sdf.format(date1);
			ca.add(Calendar.DAY_OF_MONTH, -7);
			Date date2 = ca.getTime();
			System.out.println(sdf.format(date2));
			dateBegin = sdf.format(date2);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			heartRateForCalThread();
		}
		// 查询月心率
		else if (myAppLication.isHrMonthState()) {
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_on);
			// Months are counted as 30 days. Example: with a month count of 1, dateEnd is 30 days
			// before today and dateBegin 60 days before.
			ca.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrMonthCount() * 30);
			Date date1 = ca.getTime();
			System.out.println(sdf.format(date1));
			dateEnd = sdf.format(date1);
			ca.add(Calendar.DAY_OF_MONTH, -30);
			Date date2 = ca.getTime();
			System.out.println(sdf.format(date2));
			dateBegin = sdf.format(date2);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			heartRateForCalThread();
		}
		// Each mode button stores a mutually exclusive state on the application, so later fling
		// relaunches reopen in that mode with its saved count.
		timeDay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_on);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.setHrDayState(true);
				myAppLication.setHrWeekState(false);
				myAppLication.setHrMonthState(false);
				// A fresh calendar from the current time is needed because ca was already shifted
				// in onCreate, and reusing it would move the range back twice.
				Calendar ca1 = Calendar.getInstance();
				ca1.setTime(new Date());// 设置时间为当前时间
				ca1.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrDayCount());
				Date day = ca1.getTime();
				System.out.println(sdf.format(day));
				dateDay = sdf.format(day);
				showTestTime.setText(dateDay);
				heartRateForDayThread();
			}
		});
		timeWeak.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_on);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.setHrDayState(false);
				myAppLication.setHrWeekState(true);
				myAppLication.setHrMonthState(false);
				Calendar ca2 = Calendar.getInstance();
				ca2.setTime(new Date());
				ca2.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrWeekCount() * 7);
				Date date1 = ca2.getTime();
				System.out.println(sdf.format(date1));
				dateEnd = sdf.format(date1);
				ca2.add(Calendar.DAY_OF_MONTH, -7);
				Date date2 = ca2.getTime();
				System.out.println(sdf.format(date2));
				dateBegin = sdf.format(date2);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				heartRateForCalThread();
			}
		});
		timeMonth.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_on);
				myAppLication.setHrDayState(false);
				myAppLication.setHrWeekState(false);
				myAppLication.setHrMonthState(true);
				Calendar ca3 = Calendar.getInstance();
				ca3.setTime(new Date());
				ca3.add(Calendar.DAY_OF_MONTH, -myAppLication.getHrMonthCount() * 30);
				Date date1 = ca3.getTime();
				System.out.println(sdf.format(date1));
				dateEnd = sdf.format(date1);
				ca3.add(Calendar.DAY_OF_MONTH, -30);
				Date date2 = ca3.getTime();
				System.out.println(sdf.format(date2));
				dateBegin = sdf.format(date2);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				heartRateForCalThread();
			}
		});
		// 历史测量记录查看
		checkHeartReat = (TextView) findViewById(R.id.checkHeartReat);
		checkHeartReat.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(HeartReatActivity.this, HeartReatListPictureActivity.class);
				startActivity(intent);
			}
		});
		chartHeartReat = (HeartReatChart) findViewById(R.id.chartHeartReat);
		// The activity is its own gesture listener; dispatchTouchEvent feeds this detector, which
		// calls back into onFling.
		gd = new GestureDetector(this); // 创建手势监听对象
	}

	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		MyAppLication myAppLication = ((MyAppLication) getApplication());
		// A finger moving leftward by more than 50 px means right-to-left, which shows the next
		// newer period.
		if (e1.getX() - e2.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			System.out.println("由右向左划");
			// 左滑按天显示心率
			if (myAppLication.isHrDayState()) {
				int hrDaycount = myAppLication.getHrDayCount();
				// A count of 0 is the current period, so it never goes negative and a swipe at 0
				// does nothing. Example: day count 1 becomes 0 and the relaunch shows today.
				if (hrDaycount > 0) {
					myAppLication.setHrDayCount(hrDaycount - 1);
					slideToGestureRightActivity();
				}
			}
			// 左滑按周显示心率
			else if (myAppLication.isHrWeekState()) {
				int hrWeekcount = myAppLication.getHrWeekCount();
				if (hrWeekcount > 0) {
					myAppLication.setHrWeekCount(hrWeekcount - 1);
					slideToGestureRightActivity();
				}
			}
			// 左滑按月显示
			else if (myAppLication.isHrMonthState()) {
				int hrMonthcount = myAppLication.getHrMonthCount();
				if (hrMonthcount > 0) {
					myAppLication.setHrMonthCount(hrMonthcount - 1);
					slideToGestureRightActivity();
				}
			}
		} else if (e2.getX() - e1.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			System.out.println("由左向右划");
			// 右滑按天显示心率
			if (myAppLication.isHrDayState()) {
				int hrDaycount = myAppLication.getHrDayCount();
				myAppLication.setHrDayCount(hrDaycount + 1);
				slideToGestureLeftActivity();
			}
			// 右滑按周显示心率
			else if (myAppLication.isHrWeekState()) {
				int hrWeekcount = myAppLication.getHrWeekCount();
				myAppLication.setHrWeekCount(hrWeekcount + 1);
				slideToGestureLeftActivity();
			}
			// 右滑按月显示心率
			else if (myAppLication.isHrMonthState()) {
				int hrMonthcount = myAppLication.getHrMonthCount();
				myAppLication.setHrMonthCount(hrMonthcount + 1);
				slideToGestureLeftActivity();
			}
		}
		// Returning false does not stop normal handling, because dispatchTouchEvent ignores the
		// detector's result.
		return false;
	}
	/**
	 * 由右向左划出心率页面
	 */
	private void slideToGestureRightActivity() {
		// Relaunching lets the new instance's onCreate read the updated count and run the matching
		// query.
		Intent i = new Intent(getApplicationContext(), HeartReatActivity.class);
		i.putExtra("uid", uid);
		// Forwarding the result target makes the unbind result from a relaunched instance still
		// reach the activity that first opened this screen.
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_right1,
				R.anim.slide_left_right2);
		// Finishing the old instance keeps the back stack from growing by one entry per swipe.
		finish();
	}
	/**
	 * 由左向右划出心率页面
	 */
	private void slideToGestureLeftActivity() {
		Intent i = new Intent(getApplicationContext(), HeartReatActivity.class);
		i.putExtra("uid", uid);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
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

	public boolean onSingleTapUp(MotionEvent arg0) {

		return false;
	}

	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	/**
	 * Every touch goes through the detector before normal dispatch, so a swipe is seen even over
	 * child views, and clicks still work because super is always called.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {

		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
/********************************** 查询日心率===begin ********************************/
	private void heartRateForDayThread() {
		new Thread() {
			public void run() {
				try {
					// The show is posted before the blocking request and the dismiss after it; the
					// handler runs posts in order, so the dialog is always shown before it is
					// dismissed.
					heartRateForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(HeartReatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Runs on the worker thread and blocks until the reply is read or fails; its
					// only output is heartRateFlag.
					heartRateForDay();// 发送请求
					heartRateForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// A reply of exactly "3" means the session has expired.
							if ("3".equals(heartRateFlag)) {
								Toast.makeText(HeartReatActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(HeartReatActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Every other reply, including null after a network failure, goes
								// to the parser, which leaves the chart empty when the body is not
								// the expected JSON.
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Catches any runtime error from the request, such as a reply with no entity;
					// the dismiss post is then never queued.
					postErrorToast();
				}
			}
		}.start();
	}

	/**
	 * Posting through the handler lets worker threads show a toast, since toasts must be created
	 * on the UI thread.
	 */
	private void postErrorToast() {
		heartRateForDayHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(HeartReatActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 日心率
	 */
	public void heartRateForDay() {
		MyAppLication myAppLication = ((MyAppLication) getApplication());
		NameValuePair nvp1 = new BasicNameValuePair("imei", myAppLication.getWatchImei());// 手表设备号
		// The server gets the day as midnight of the selected date.
		NameValuePair nvp2 = new BasicNameValuePair("date", dateDay + " " + "00:00:00");
		// 用于存放发送请求参数的List集合
		List<NameValuePair> postNameList = new ArrayList<NameValuePair>();
		postNameList.add(nvp1);
		postNameList.add(nvp2);
		HttpPost postMethod;
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(postNameList);
			String httpUrl = GetUrl.viewHeartRateForDay();// 日心率
			postMethod = new HttpPost(httpUrl);
			// The session id kept on the application object is sent as the JSESSIONID cookie.
			postMethod.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			postMethod.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// A new DefaultHttpClient is made for each request. If the request fails, the
				// exception is printed, heartRateFlag is cleared and an error message is shown.
				HttpResponse httpResponse = httpClient.execute(postMethod);
				HttpEntity entitys = httpResponse.getEntity();
				InputStream is = entitys.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// Lines are joined with no separator, and the reader decodes with the platform's
				// default charset.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				heartRateFlag = buffer.toString();
				System.out.println("日心率==" + heartRateFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Clearing the flag makes the follow-up post parse an empty string, so the user
				// sees this error toast and an empty chart.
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
	/********************************** 查询日心率===end ********************************/
	/********************************** 查询周心率月心率===begin ********************************/
	private void heartRateForCalThread() {
		// Same flow as heartRateForDayThread, sharing its handler and dialog field, but it sends a
		// date range.
		new Thread() {
			public void run() {
				try {
					heartRateForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(HeartReatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					heartRateForCal();// 发送请求
					heartRateForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if ("3".equals(heartRateFlag)) {
								Toast.makeText(HeartReatActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(HeartReatActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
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
	 * 周心率月心率
	 */
	public void heartRateForCal() {
		MyAppLication myAppLication = ((MyAppLication) getApplication());
		NameValuePair nvp1 = new BasicNameValuePair("imei", myAppLication.getWatchImei());// 手表设备号
		// Both ends of the range are sent at midnight, in the same format as the day query's date.
		NameValuePair nvp2 = new BasicNameValuePair("beginDate", dateBegin + " " + "00:00:00");
		NameValuePair nvp3 = new BasicNameValuePair("endDate", dateEnd + " " + "00:00:00");
		// 用于存放发送请求参数的List集合
		List<NameValuePair> postNameList = new ArrayList<NameValuePair>();
		postNameList.add(nvp1);
		postNameList.add(nvp2);
		postNameList.add(nvp3);
		HttpPost postMethod;
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(postNameList);
			String httpUrl = GetUrl.viewHeartRateForCal(); // 周心率月心率
			postMethod = new HttpPost(httpUrl);
			postMethod.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			postMethod.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(postMethod);
				HttpEntity entitys = httpResponse.getEntity();
				InputStream is = entitys.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				heartRateFlag = buffer.toString();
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
	/********************************** 查询周心率月心率===end ********************************/
	/**
	 * 解析Json数据
	 */
	private void getJsonData() {
		// Clearing first means a failed parse leaves the chart empty instead of showing the
		// previous range.
		hrtDataList.clear();
		hrTimeList.clear();
		try {
			// A null reply becomes an empty string, which JSONObject rejects, so control jumps to
			// the catch with both lists empty.
			JSONObject jsonObject = new JSONObject(heartRateFlag == null ? "" : heartRateFlag);
			// The expected reply is an object whose "rates" array holds entries with "xinlv" and
			// "createdDate", both read as strings; readings added before a parse error are kept.
			JSONArray heartReatList = jsonObject.getJSONArray("rates");
			for (int i = 0; i < heartReatList.length(); i++) {
				hrtDataList.add(heartReatList.getJSONObject(i).getString("xinlv"));
				hrTimeList.add(heartReatList.getJSONObject(i).getString("createdDate"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The same call is applied to both lists so their entries stay paired by index.
		HandleList.InversionList(hrTimeList);// 链表倒序
		HandleList.InversionList(hrtDataList);
		chartHeartReat.HeartReatChartData(hrtDataList, hrTimeList);
		// postInvalidate only schedules a redraw, so the chart draws the new lists on its next
		// frame.
		chartHeartReat.postInvalidate();// 刷新页面
	}
	/**********************************设备解绑==begin********************************/
	private void unBindThread() {
		// Follows the same show, request, dismiss pattern as the heart-rate threads, but posts
		// through unBindHandler and checks unBindFlag.
		new Thread() {
			public void run() {
				try {
					unBindHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(HeartReatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					unBind();// 发送请求
					unBindHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The "3" check does not return, so a "3" reply also reaches the else
							// branch below and shows the failure toast after starting the login
							// screen.
							if ("3".equals(unBindFlag)) {
								Toast.makeText(HeartReatActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(HeartReatActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
							if ("1".equals(unBindFlag)) {
								Toast.makeText(HeartReatActivity.this, getString(R.string.bp_unbind_success), Toast.LENGTH_LONG).show();
								// The caller receives RESULT_OK with the uid as the intent action,
								// so it can tell which user's device was unbound.
								setResult(RESULT_OK, (new Intent()).setAction(uid));
								HeartReatActivity.this.finish();
							} else {
								Toast.makeText(HeartReatActivity.this, "解绑设备失败失败,请稍后再试", Toast.LENGTH_LONG).show();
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
	 * 解绑设备
	 */
	public void unBind() {
		MyAppLication myAppLication = ((MyAppLication) getApplication());
		// The device type is always "watch", and the id is the watch number stored on the
		// application.
		NameValuePair nvp1 = new BasicNameValuePair("deviceImei", myAppLication.getWatchImei());// 手表设备号
		NameValuePair nvp2 = new BasicNameValuePair("deviceType", "watch");// 设备类型
		// 用于存放发送请求参数的List集合
		List<NameValuePair> postNameList = new ArrayList<NameValuePair>();
		postNameList.add(nvp1);
		postNameList.add(nvp2);
		HttpPost postMethod;
		try {
			HttpEntity httpEntity = new UrlEncodedFormEntity(postNameList);
			String httpUrl = GetUrl.unBind();// 解绑设备
			postMethod = new HttpPost(httpUrl);
			postMethod.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			postMethod.setEntity(httpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(postMethod);
				HttpEntity entitys = httpResponse.getEntity();
				InputStream is = entitys.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				unBindFlag = buffer.toString();
				System.out.println("解绑==" + unBindFlag);
			} catch (ClientProtocolException e) {
				// Unlike the heart-rate requests, a failure here leaves unBindFlag unchanged and
				// posts no toast; the thread's follow-up post still acts on whatever unBindFlag
				// holds.
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/** *********************************设备解绑==end******************************** */

	@Override
	protected void onDestroy() {
		// A progress dialog still showing when its activity is destroyed leaks its window, so it
		// is dismissed before the activity goes away.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
