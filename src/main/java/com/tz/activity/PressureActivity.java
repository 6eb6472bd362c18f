/*
 * Shows blood pressure readings for one bound device as a chart, split between two users, over a
 * day, week or month window, and lets the device be unbound. The application object holds the
 * window mode, each mode's page offset, the chosen user, the device IMEI and the session cookie,
 * so these survive when the activity restarts itself after a swipe. A load starts from onCreate, a
 * mode button or a fling. It computes the date strings, posts them from a worker thread, and keeps
 * the reply in bpFlag. Back on the main thread, getJsonData splits the reply into per-user lists,
 * and the spinner's listener draws them.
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
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.chart.PressureChart;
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
 * 血压
 */
@SuppressLint("SimpleDateFormat")
public class PressureActivity extends Activity implements OnTouchListener,OnGestureListener{
	
	private ArrayAdapter<String> adapter;
	Spinner bpUserSpinner;
	String[] bpUserStrings;
	/**
	 * Progress dialog shared by the chart loaders and the unbind flow; each run creates a new one
	 * and dismisses it on the main thread.
	 */
	ProgressDialog dialog;
	String uid;
	
	/**
	 * Raw reply body of the last chart request: "" when the request failed or returned nothing,
	 * "3" when the session has expired, otherwise a JSON object.
	 */
	String bpFlag;
	String unBindFlag;
	/**
	 * Both handlers are created while the activity is constructed on the main thread, so every
	 * runnable posted to them runs on the UI thread, in the order posted.
	 */
	Handler pressureForDayHandler = new Handler();
	Handler unBindHandler = new Handler();
	
	TextView timeDay, timeWeak, timeMonth, unbind, showTestTime;
	PressureChart bpchart;
	
	//手势识别
	private GestureDetector gd = null;
	//滑动的最小距离和速度
	private int slideMinDistance = 50;
	/**
	 * With a minimum of 0, any fling whose horizontal velocity is not exactly zero passes the
	 * velocity test; distance decides the rest.
	 */
	private int slideMinVelocity = 0;
	
	//日期
	Calendar ca;
	/**
	 * Yields day-only strings; the request builders append " 00:00:00" to them.
	 */
	SimpleDateFormat sdf;
	String dateDay;//按天的时候
	/**
	 * Written on the UI thread before a worker starts, then read by that worker in pressureForCal.
	 */
	String dateBegin;//周，月的开始时间
	String dateEnd;//周，月的结束时间
	
	//list的数据
	List<String> bp1diaList = new ArrayList<String>();
	/**
	 * The three lists of one user are filled in step from the same JSON element, so index i in
	 * each refers to one reading; the bp2 lists mirror this for user 2.
	 */
	List<String> bp1sysList = new ArrayList<String>();
	List<String> bp1TimeList = new ArrayList<String>();
	List<String> bp2diaList = new ArrayList<String>();
	List<String> bp2sysList = new ArrayList<String>();
	List<String> bp2TimeList = new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去掉头title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);  
		setContentView(R.layout.pressure);
		
		// uid is read only from the launching extras and stays null without them; a successful
		// unbind returns it as the result intent's action.
		Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {  
        	uid =bundle.getString("uid");
        }	
        
        View titleView = this.findViewById(R.id.titleHead);	
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView titleName = (TextView) titleView.findViewById(R.id.title);
		titleName.setText("血压");
		TextView other = (TextView) titleView.findViewById(R.id.other);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				PressureActivity.this.finish();
			}
		});
		
		/**设备解绑**/
		unbind =(TextView) findViewById(R.id.unbind);
		unbind.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(PressureActivity.this)
				.setTitle(
						"设备解绑")
				.setPositiveButton(
						PressureActivity.this
								.getString(R.string.sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(
									DialogInterface dialog,
									int which) {
								dialog.dismiss();
								unBindThread();
							}
						})
				.setNegativeButton(
						PressureActivity.this
								.getString(R.string.cancel),
						null).show();
			}
		});
		
		bpUserSpinner = (Spinner) findViewById(R.id.bpUserSpinner);
		// Selecting a spinner entry is what puts a user's lists on the chart; getJsonData only
		// fills the lists and sets the selection.
		bpUserSpinner.setOnItemSelectedListener(new bpUserSpinnerSelectedListener());
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		
		TextView bpImei = (TextView) findViewById(R.id.bpImei);
		bpImei.setText("血压仪设备号:"+myAppLication.getBloodPressureImei());
		showTestTime = (TextView) findViewById(R.id.showTime);
		timeDay = (TextView) findViewById(R.id.timeDay);
		timeWeak = (TextView) findViewById(R.id.timeWeak);
		timeMonth = (TextView) findViewById(R.id.timeMonth);
		
		// This calendar is shifted by the window chosen below, so the click handlers build their
		// own Calendar to count again from today.
		ca = Calendar.getInstance();
		ca.setTime(new Date());
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// The three state flags are checked in day, week, month order; if none is set, nothing is
		// loaded and the date label stays blank.
		if(myAppLication.isBpDayState()){
			timeDay.setBackgroundResource(R.drawable.day_on);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			
			// The day offset counts back from today, so a count of 3 charts the day three days
			// before today.
			ca.add(Calendar.DATE, -myAppLication.getBpDayCount());
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateDay= sdf.format(d);
			showTestTime.setText(dateDay);
			pressureForDayThread();
		}else if(myAppLication.isBpWeekState()){
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_on);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			
			// Week end is weekCount*7 days back and the start is 7 days before that, so a count of
			// 2 gives 21 days back to 14 days back.
			ca.add(Calendar.DATE, -myAppLication.getBpWeekCount()*7);
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateEnd= sdf.format(d);
			
			ca.add(Calendar.DATE, -7);
			Date d1= ca.getTime();
			System.out.println(sdf.format(d1));
			dateBegin= sdf.format(d1);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			pressureForCalThread();
		}else if(myAppLication.isBpMonthState()){
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_on);
			
			// Months are taken as 30 days, so a count of 1 gives 60 days back to 30 days back.
			ca.add(Calendar.DATE, -myAppLication.getBpMonthCount()*30);
			Date d = ca.getTime();
			System.out.println(sdf.format(d));
			dateEnd= sdf.format(d);
			
			ca.add(Calendar.DATE, -30);
			Date d1= ca.getTime();
			System.out.println(sdf.format(d1));
			dateBegin= sdf.format(d1);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			pressureForCalThread();
		}
		
		timeDay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeDay.setBackgroundResource(R.drawable.day_on);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				
				// Storing the mode lets the new instance that a fling starts reopen in the same
				// mode.
				myAppLication.setBpDayState(true);
				myAppLication.setBpWeekState(false);
				myAppLication.setBpMonthState(false);
				
				Calendar ca=Calendar.getInstance();
		        ca.setTime(new Date());
		        // Switching mode does not reset that mode's page count, so the view returns to the
		        // page last shown in that mode.
		        ca.add(Calendar.DATE, -myAppLication.getBpDayCount());
		        Date d = ca.getTime();
		        System.out.println(sdf.format(d));
		        dateDay= sdf.format(d);
				showTestTime.setText(dateDay);
				
				pressureForDayThread();
			}
		});
		timeWeak.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_on);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				
				myAppLication.setBpDayState(false);
				myAppLication.setBpWeekState(true);
				myAppLication.setBpMonthState(false);
				
				Calendar ca=Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -myAppLication.getBpWeekCount()*7);
				Date d = ca.getTime();
				System.out.println(sdf.format(d));
				dateEnd= sdf.format(d);
				
				ca.add(Calendar.DATE, -7);
				Date d1= ca.getTime();
				System.out.println(sdf.format(d1));
				dateBegin= sdf.format(d1);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				
				pressureForCalThread();
			}
		});
		timeMonth.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_on);
				
				myAppLication.setBpDayState(false);
				myAppLication.setBpWeekState(false);
				myAppLication.setBpMonthState(true);
				
				Calendar ca=Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DATE, -myAppLication.getBpMonthCount()*30);
				Date d = ca.getTime();
				System.out.println(sdf.format(d));
				dateEnd= sdf.format(d);
				
				ca.add(Calendar.DATE, -30);
				Date d1= ca.getTime();
				System.out.println(sdf.format(d1));
				dateBegin= sdf.format(d1);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				
				pressureForCalThread();
			}
		});
		
		bpchart = (PressureChart) findViewById(R.id.bpchart);
		
		// 手势处理
		gd = new GestureDetector(this);
		
	}

	/**
	 * 手势处理
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		// A finger moving from x=300 to x=200 gives 300-200=100, more than 50, so this is a
		// right-to-left swipe.
		if (e1.getX() - e2.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			//从右向左划,往更近的日期翻
			System.out.println("由右向左划");
			if(myAppLication.isBpDayState()){
				int hrDaycount =myAppLication.getBpDayCount(); 
				// A count of 0 is the newest page (today, or the window ending today), so a swipe
				// there does nothing.
				if(hrDaycount>0){
					myAppLication.setBpDayCount(hrDaycount-1);
					slideToGestureRightActivity();
				}
			}else if(myAppLication.isBpWeekState()){
				int hrWeekcount =myAppLication.getBpWeekCount(); 
				if(hrWeekcount>0){
					myAppLication.setBpWeekCount(hrWeekcount-1);
					slideToGestureRightActivity();
				}
			}else if(myAppLication.isBpMonthState()){
				int hrMonthcount =myAppLication.getBpMonthCount(); 
				if(hrMonthcount>0){
					myAppLication.setBpMonthCount(hrMonthcount-1);
					slideToGestureRightActivity();
				}
			}
		} else if (e2.getX() - e1.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			//从左向右划,往更早的日期翻
			System.out.println("由左向右划");
			if(myAppLication.isBpDayState()){
				int hrDaycount =myAppLication.getBpDayCount(); 
				// Counts only grow toward older dates here; there is no upper bound.
				myAppLication.setBpDayCount(hrDaycount+1);
				slideToGestureLeftActivity();
			}else if(myAppLication.isBpWeekState()){
				int hrWeekcount =myAppLication.getBpWeekCount(); 
				myAppLication.setBpWeekCount(hrWeekcount+1);
				slideToGestureLeftActivity();
			}else if(myAppLication.isBpMonthState()){
				int hrMonthcount =myAppLication.getBpMonthCount(); 
				myAppLication.setBpMonthCount(hrMonthcount+1);
				slideToGestureLeftActivity();
			}
		}
		return false;
	}

	private void slideToGestureRightActivity() {
		// Paging restarts the activity rather than reloading in place; the new instance's onCreate
		// rebuilds the date range from the counter just changed.
		Intent i = new Intent(getApplicationContext(),PressureActivity.class);
		startActivity(i);
		// Must follow startActivity so the slide animation applies to this transition.
		overridePendingTransition(R.anim.slide_left_right1,R.anim.slide_left_right2);
		// Finishing keeps one instance of this screen on the back stack, however many swipes
		// occur.
		this.finish();
	}
	
    private void slideToGestureLeftActivity() {
		Intent i = new Intent(getApplicationContext(),PressureActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_left1,R.anim.slide_right_left2);
		this.finish();
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 让GestureDetector响应触碰事件
		gd.onTouchEvent(ev);
		// Every touch reaches the detector before normal dispatch, so a fling is seen even over
		// child views that consume touches; the super call keeps those views working.
		return super.dispatchTouchEvent(ev);
	}

	
	/**
	 * 按天获取
	 */
	private void pressureForDayThread() {
		// The network call must run off the main thread; only the dialog and the result handling
		// are posted back to the UI.
		new Thread() {
			public void run() {
				try {
					pressureForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(PressureActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Blocks this worker until the reply is read; the dismiss runnable is queued
					// only afterward, so it always runs after the show runnable.
					pressureForDay();
					pressureForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// A reply of "3" means the session has expired: the user is sent to
							// the login screen and ExitApplication's exit is called instead of
							// charting.
							if("3".equals(bpFlag)){
								Toast.makeText(
										PressureActivity.this,getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG
										).show();
								Intent intent = new Intent(PressureActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Reached only by exceptions that escape pressureForDay; its own network and
					// encoding errors are printed inside it and end up as an empty bpFlag.
					postErrorToast();
				}
			}
		}.start();
	}
	
	public void pressureForDay() {
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair imeiBasic = new BasicNameValuePair("imei",myAppLication.getBloodPressureImei());
		// The server gets the whole day as a midnight timestamp, e.g. "<date> 00:00:00".
		BasicNameValuePair dateBasic = new BasicNameValuePair("date",dateDay+" "+"00:00:00");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiBasic);
		nameValuePair.add(dateBasic);
		bpFlag = "";
		try {
			HttpEntity requesthttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlPath = GetUrl.viewBPForDay();
			HttpPost httpPost = new HttpPost(urlPath);
			// The session is sent as a JSESSIONID cookie taken from the application object; an
			// expired one produces the "3" reply.
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requesthttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				StringBuffer sb=new StringBuffer();
				// Lines are joined with no separator, so a multi-line JSON reply still parses as
				// one object.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				// If the request throws, the exception is only printed, and bpFlag stays empty.
				// The following UI step then charts no data.
				bpFlag = sb.toString();
				System.out.println("日心率=="+bpFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void postErrorToast() {
		// Posted through the main-thread handler because a toast must be shown from the UI thread;
		// all three workers use it.
		pressureForDayHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(PressureActivity.this, getString(R.string.error_dialog_message),
						Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * 方法的功能：获取一段时间的数据
	 */
	private void pressureForCalThread() {
		new Thread() {
			public void run() {
				try {
					pressureForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(PressureActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					pressureForCal();
					pressureForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if("3".equals(bpFlag)){
								Toast.makeText(
								PressureActivity.this,getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG
								).show();
								Intent intent = new Intent(PressureActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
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
		
	public void pressureForCal() {
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair imeiBasic = new BasicNameValuePair("imei",myAppLication.getBloodPressureImei());
		// Both ends of the window are sent as midnight timestamps of the dates computed when the
		// mode was chosen.
		BasicNameValuePair beginDateBasic = new BasicNameValuePair("beginDate",dateBegin+" "+"00:00:00");
		BasicNameValuePair endDateBasic = new BasicNameValuePair("endDate",dateEnd+" "+"00:00:00");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiBasic);
		nameValuePair.add(beginDateBasic);
		nameValuePair.add(endDateBasic);
		// Cleared before the request so a failed call leaves "" and does not leave the previous
		// window's data in bpFlag.
		bpFlag = "";
		try {
			HttpEntity requesthttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlPath = GetUrl.viewBPForCal();
			HttpPost httpPost = new HttpPost(urlPath);
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requesthttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				StringBuffer sb=new StringBuffer();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				bpFlag = sb.toString();
				System.out.println("周月心率=="+bpFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 方法的功能：将json格式的字符串转换成要的数据
	 */
	private void getJsonData(){
		// All six lists are cleared first, so each load replaces the previous readings rather than
		// appending to them.
		bp1diaList.clear();
		bp1sysList.clear();
		bp1TimeList.clear();
		bp2diaList.clear();
		bp2sysList.clear();
		bp2TimeList.clear();
		// On an empty reply only the cleared user 1 lists are drawn, giving an empty chart; the
		// spinner keeps its current adapter.
		if ("".equals(bpFlag)) {
			bpchart.setPressureData(bp1sysList, bp1diaList, bp1TimeList);
			return;
		}
		try {
			// The reply must be an object holding arrays "bp1" and "bp2"; each element supplies
			// "dia", "sys" and "createdDate" as strings.
			JSONObject jsonObject = new JSONObject(bpFlag);
			JSONArray bp1JsonArray = jsonObject.getJSONArray("bp1");
			for(int i=0;i<bp1JsonArray.length();i++){
				bp1diaList.add(bp1JsonArray.getJSONObject(i).getString("dia"));
				bp1sysList.add(bp1JsonArray.getJSONObject(i).getString("sys"));
				bp1TimeList.add(bp1JsonArray.getJSONObject(i).getString("createdDate"));
			}
			JSONArray bp2JsonArray = jsonObject.getJSONArray("bp2");
			for(int i=0;i<bp2JsonArray.length();i++){
				bp2diaList.add(bp2JsonArray.getJSONObject(i).getString("dia"));
				bp2sysList.add(bp2JsonArray.getJSONObject(i).getString("sys"));
				bp2TimeList.add(bp2JsonArray.getJSONObject(i).getString("createdDate"));
			}
			// HandleList.InversionList reorders the lists in place before charting, once per load:
			// the spinner may report the same user more than once. The three lists of a user are
			// reordered together so that index i still refers to one reading.
			HandleList.InversionList(bp1TimeList);
			HandleList.InversionList(bp1diaList);
			HandleList.InversionList(bp1sysList);
			HandleList.InversionList(bp2TimeList);
			HandleList.InversionList(bp2diaList);
			HandleList.InversionList(bp2sysList);
			// The adapter is rebuilt on each successful load with the two fixed user labels.
			bpUserStrings = new String[2];
			bpUserStrings[0] = "用户1";
			bpUserStrings[1] = "用户2";
			adapter = new ArrayAdapter<String>(PressureActivity.this,android.R.layout.simple_spinner_item,bpUserStrings);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			bpUserSpinner.setAdapter(adapter);
			MyAppLication myAppLication = (MyAppLication) getApplication();
			// Restores the user chosen before, so after a swipe or a mode change the same user's
			// data is shown; the selection listener then draws it.
			if(myAppLication.getBloodPressureUser() == 0){
				bpUserSpinner.setSelection(0); 
			}else if(1 == myAppLication.getBloodPressureUser()){
				bpUserSpinner.setSelection(1);
			}
		} catch (JSONException e) {
			// A body that is not this JSON shape, or lacks a key, lands here: the error is printed
			// and this call does not redraw the chart.
			e.printStackTrace();
		}
	}
	
	/**
	 * Records the chosen user in the application object and charts that user's lists; the chart
	 * takes systolic, diastolic and time lists in that order.
	 */
	private class bpUserSpinnerSelectedListener implements OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View arg1, int position,long arg3) {
			MyAppLication myAppLication = (MyAppLication) getApplication();
			if(position == 0){
				myAppLication.setBloodPressureUser(0);
				
				bpchart.setPressureData(bp1sysList, bp1diaList, bp1TimeList);
			}else if(position == 1){
				myAppLication.setBloodPressureUser(1);
				
				bpchart.setPressureData(bp2sysList, bp2diaList, bp2TimeList);
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	/**
	 * 方法的功能: 设备的解绑功能
	 **/
	private void unBindThread() {
		// Follows the chart loaders: show the dialog on the UI thread, post the form from this
		// worker, then handle the reply on the UI thread.
		new Thread() {
			public void run() {
				try {
					unBindHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(PressureActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					unBind();
					unBindHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if("3".equals(unBindFlag)){
								Toast.makeText(PressureActivity.this,getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(PressureActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
							// Only a body of exactly "1" counts as success; any other body shows
							// the failure toast.
							else if("1".equals(unBindFlag)){
								Toast.makeText(PressureActivity.this, getString(R.string.bp_unbind_success), Toast.LENGTH_LONG).show();
								// -1 is Activity.RESULT_OK, so the caller receives success with
								// uid as the intent's action before this screen closes.
								setResult(-1, new Intent().setAction(uid));
								finish();
							}else{
								// Covers every reply other than "3" and "1", including a failed
								// request.
								Toast.makeText(PressureActivity.this, "解绑设备失败失败,请稍后再试", Toast.LENGTH_LONG).show();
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
	
	public void unBind() {
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair imeiBasic = new BasicNameValuePair("deviceImei",myAppLication.getBloodPressureImei());
		// The device is named by its IMEI together with the fixed type "dbp".
		BasicNameValuePair typeBasic = new BasicNameValuePair("deviceType","dbp");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiBasic);
		nameValuePair.add(typeBasic);
		try {
			HttpEntity requesthttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlPath = GetUrl.unBind();
			HttpPost httpPost = new HttpPost(urlPath);
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requesthttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				String line = "";
				StringBuffer sb=new StringBuffer();
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				// The posted runnable in unBindThread reads this value after the call returns.
				unBindFlag = sb.toString();
				System.out.println("解绑=="+unBindFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
