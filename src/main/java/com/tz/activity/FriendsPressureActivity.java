/*
 * Shows a relative's blood pressure readings as a chart for one day, a seven-day span or a
 * thirty-day span, with a spinner that picks one of two users' series. The MyAppLication object
 * holds the period kind and how far back it sits, so onCreate, the period buttons and swipes all
 * read and write that shared state. A swipe changes an offset and then restarts this activity, so
 * onCreate rebuilds the dates. Each load runs a worker thread that posts a progress dialog, sends
 * a form POST with the session cookie, stores the raw reply in bpFlag and posts getJsonData back
 * to the UI thread. getJsonData fills six lists and rebuilds the spinner, whose selection callback
 * hands one series to PressureChart.
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
 * 亲友血压界面
 */

@SuppressLint("SimpleDateFormat")
public class FriendsPressureActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener {
	/**
	 * Receives one series at a time through setPressureData, either from getJsonData after a
	 * failed request or from the spinner listener.
	 */
	PressureChart bpchart;
	
	/**
	 * Each load's first posted runnable creates a new dialog here and its second runnable
	 * dismisses it; the day and range loads share this field.
	 */
	ProgressDialog dialog;
	/**
	 * Built while the activity is constructed on the main thread, so runnables that worker threads
	 * post to it run on the UI thread. Its queue keeps the dialog show ahead of the dismiss and
	 * the result handling.
	 */
	Handler pressureForDayHandler = new Handler();
	/**
	 * Raw response body written by the worker thread, or null after a network failure; the text
	 * "3" is handled as a lost login and anything else is parsed as JSON.
	 */
	String bpFlag;
	
	/**
	 * Shared day formatter; every date sent to the server is this text followed by a fixed
	 * midnight time.
	 */
	SimpleDateFormat sdf;
	/**
	 * Used only during onCreate, where it is moved back by the saved offset.
	 */
	Calendar ca;
	/**
	 * dateDay feeds the day request; dateBegin and dateEnd feed the range request and are both set
	 * before pressureForCalThread starts.
	 */
	String dateDay;
	String dateBegin;
	String dateEnd;
	
	TextView showTestTime;
	TextView timeDay;
	TextView timeWeak;
	TextView timeMonth;
	
	/**
	 * Fed from dispatchTouchEvent; its fling callback is onFling below.
	 */
	private GestureDetector gd = null;//声明一个手势检测类
	/**
	 * Measured in pixels, the unit MotionEvent.getX returns.
	 */
	private int slideMinDistance = 50;//滑动距离的最小值
    /**
     * With zero, any fling with a nonzero horizontal speed in either direction passes the velocity
     * test.
     */
    private int slideMinVelocity = 0;//滑动速度的最小值
    
    TextView textLine1; 
    TextView textLine2; 
    /**
     * Gets two entries after each successful parse: position 0 selects the bp1 lists and position
     * 1 the bp2 lists.
     */
    Spinner bpUserSpinner;
    TextView unbind;
    private ArrayAdapter<String> adapter;  
    String[] bpUserStrings;
    
    String bpImei;
    String friendsName;
    
	List<String> bp1diaList = new ArrayList<String>();//存放舒张压数据
	List<String> bp1sysList = new ArrayList<String>();//存放收缩压数据
	List<String> bp1TimeList = new ArrayList<String>();//存放血压时间数据
	
	/**
	 * Second user's series, kept apart from the bp1 lists and filled from the "bp2" array.
	 */
	List<String> bp2diaList = new ArrayList<String>();//存放舒张压数据
	List<String> bp2sysList = new ArrayList<String>();//存放收缩压数据
	List<String> bp2TimeList = new ArrayList<String>();//存放血压时间数据
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; the layout supplies its own title bar in titleHead.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.pressure);
		
		Intent intent = getIntent();
		// Read from the launching intent, but the requests below take the IMEI from the
		// application object, and restarts from a swipe pass no extras.
		bpImei = intent.getStringExtra("bpImei");
		friendsName = intent.getStringExtra("friendsName");
		
		//加载标题栏头部信息
		View v = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout)v.findViewById(R.id.back);
		TextView title = (TextView) v.findViewById(R.id.title);
		title.setSingleLine();
		title.setText("亲友血压");
		TextView next = (TextView)v.findViewById(R.id.other);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// These views of the shared pressure layout are hidden on this screen.
		textLine1 = (TextView) findViewById(R.id.textLine1);
		textLine1.setVisibility(View.GONE);
		textLine2 = (TextView) findViewById(R.id.textLine2);
		textLine2.setVisibility(View.GONE);
		unbind = (TextView)findViewById(R.id.unbind);
		unbind.setVisibility(View.GONE);
		
		bpUserSpinner = (Spinner) findViewById(R.id.bpUserSpinner);
		bpUserSpinner.setOnItemSelectedListener(new bpUserSpinnerSelectedListener());
		
		showTestTime = (TextView) findViewById(R.id.showTime);
		timeDay = (TextView) findViewById(R.id.timeDay);
		timeWeak = (TextView) findViewById(R.id.timeWeak);
		timeMonth = (TextView) findViewById(R.id.timeMonth);
		
		// Holds the period kind and the three offsets, which outlive this activity across swipe
		// restarts; it is final so the click listeners can capture it.
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		
		ca = Calendar.getInstance();//得到一个Calendar的实例
		ca.setTime(new Date()); //设置时间为当前时间
		
        sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The first true state flag decides the period. If none is true, no dates are computed and
        // no request is sent until a button is tapped.
        if (myAppLication.isBpDayState()) {
			timeDay.setBackgroundResource(R.drawable.day_on);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// The day offset counts days back from today: a count of 3 shows the day three days
			// ago.
			ca.add(Calendar.DATE, -myAppLication.getBpDayCount());
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			
			dateDay = sdf.format(date);
			showTestTime.setText(dateDay);
			pressureForDayThread();
		}else if (myAppLication.isBpWeekState()) {
			
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_on);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			
			// Week mode: with a week count of 2 the end is today minus 14 days, and after the
			// further -7 below the begin is today minus 21 days.
			ca.add(Calendar.DATE, -myAppLication.getBpWeekCount()*7);
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			dateEnd = sdf.format(date);
			
			ca.add(Calendar.DATE, -7);
			Date dateNext = ca.getTime();
			System.out.println(sdf.format(dateNext));
			dateBegin = sdf.format(dateNext);
			
			showTestTime.setText(dateBegin + "~" + dateEnd);
			
			pressureForCalThread();
		}else if (myAppLication.isBpMonthState()) {
			
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_on);
			
			// Month mode uses fixed 30-day steps, not calendar months: a count of 1 gives an end
			// 30 days back and a begin 60 days back.
			ca.add(Calendar.DATE, -myAppLication.getBpMonthCount()*30);
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			dateEnd = sdf.format(date);
			
			ca.add(Calendar.DATE, -30);
			Date dateNext = ca.getTime();
			System.out.println(sdf.format(dateNext));
			dateBegin = sdf.format(dateNext);
			
			showTestTime.setText(dateBegin + "~" + dateEnd);
			
			pressureForCalThread();
			
		}

        // Each button sets all three flags so that just one state is true, then reloads in place
        // without restarting the activity.
        timeDay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_on);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				
				myAppLication.setBpDayState(true);
				myAppLication.setBpWeekState(false);
				myAppLication.setBpMonthState(false);
				
				// A new Calendar starts from now, because the field ca was already shifted in
				// onCreate and shifting it again would add the offset twice.
				Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
				ca.setTime(new Date());  
				ca.add(Calendar.DATE, -myAppLication.getBpDayCount());
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				
				dateDay = sdf.format(date);
				showTestTime.setText(dateDay);
				
				pressureForDayThread();
			}
		});
        
        // Keeps the saved week offset rather than resetting to the current week, then recomputes
        // the seven-day window from it.
        timeWeak.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_on);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				
				myAppLication.setBpDayState(false);
				myAppLication.setBpWeekState(true);
				myAppLication.setBpMonthState(false);
				
				
				Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
				ca.setTime(new Date());  
				ca.add(Calendar.DATE, -myAppLication.getBpWeekCount()*7);
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				dateEnd = sdf.format(date);
				
				ca.add(Calendar.DATE, -7);
				Date dateNext = ca.getTime();
				System.out.println(sdf.format(dateNext));
				dateBegin = sdf.format(dateNext);
				
				showTestTime.setText(dateBegin + "~" + dateEnd);
				
				pressureForCalThread();
			}
		});
        
        // Keeps the saved month offset in the same way and rebuilds the thirty-day window from it.
        timeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_on);
				
				myAppLication.setBpDayState(false);
				myAppLication.setBpWeekState(false);
				myAppLication.setBpMonthState(true);
				
				
				Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
				ca.setTime(new Date());  
				ca.add(Calendar.DATE, -myAppLication.getBpMonthCount()*30);
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				dateEnd = sdf.format(date);
				
				ca.add(Calendar.DATE, -30);
				Date dateNext = ca.getTime();
				System.out.println(sdf.format(dateNext));
				dateBegin = sdf.format(dateNext);
				
				showTestTime.setText(dateBegin + "~" + dateEnd);
				
				pressureForCalThread();
			}
		});
        
		/**
		 * 手势监听的方法
		 */
		gd = new GestureDetector(this);
		
		
		// Looked up last, which still works: a load started above touches bpchart only from its
		// posted result, and that runs after onCreate returns.
		bpchart = (PressureChart)findViewById(R.id.bpchart);
		
	}
	
	/**
	 * 滑动监听，实现左右滑动切换效果
	 */
	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}
	
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		
		final MyAppLication myAppLication = (MyAppLication) getApplication();
    	
    	//当手指向左滑动时
        if (e1.getX()-e2.getX()>slideMinDistance && Math.abs(velocityX)>slideMinVelocity) {
        	System.out.println("由右向左划");
        	// A leftward fling moves one period toward today; at offset 0 the current period is
        	// already shown, so nothing happens.
        	if (myAppLication.isBpDayState()) {
				int hrDaycount = myAppLication.getBpDayCount();
				if (hrDaycount > 0) {
					// The decremented offset is saved before the restart because the new instance
					// reads it in onCreate.
					myAppLication.setBpDayCount(--hrDaycount);
					//左右滑动图像View切换动画
					slideToGestureRightActivity();
				}
            }else if (myAppLication.isBpWeekState()) {
            	int hrWeekcount = myAppLication.getBpWeekCount();
            	if (hrWeekcount > 0) {
            		myAppLication.setBpWeekCount(--hrWeekcount);
            		//左右滑动图像View切换动画
            		slideToGestureRightActivity();
				}
            }else if (myAppLication.isBpMonthState()) {
            	int hrMonthcount = myAppLication.getBpMonthCount();
            	if (hrMonthcount > 0) {
            		myAppLication.setBpMonthCount(--hrMonthcount);
            		//左右滑动图像View切换动画
            		slideToGestureRightActivity();
            	}
            }
            
            //当手指向右滑动时
        } else if (e2.getX()-e1.getX()>slideMinDistance && Math.abs(velocityX)>slideMinVelocity) {
            System.out.println("由左向右划");
            // A rightward fling moves one period further back, with no upper limit: a day offset
            // of 0 becomes 1, which shows yesterday.
            if (myAppLication.isBpDayState()) {
            	int hrDaycount = myAppLication.getBpDayCount();
				myAppLication.setBpDayCount(++hrDaycount);
				//左右滑动图像View切换动画
				slideToGestureLeftActivity();
			}else if (myAppLication.isBpWeekState()) {
				int hrWeekcount = myAppLication.getBpWeekCount();
				myAppLication.setBpWeekCount(++hrWeekcount);
				//左右滑动图像View切换动画
				slideToGestureLeftActivity();
            }else if (myAppLication.isBpMonthState()) {
            	int hrMonthcount = myAppLication.getBpMonthCount();
            	myAppLication.setBpMonthCount(++hrMonthcount);
            	//左右滑动图像View切换动画
            	slideToGestureLeftActivity();
            }
        }
        // Returns false whether or not a swipe was handled; dispatchTouchEvent ignores the
        // detector's result anyway.
        return false;
	}
	/**
	 * 手势从左向右图像滑动动画
	 */
	private void slideToGestureRightActivity() {
		// Replaces this screen with a new instance, whose onCreate rebuilds the dates from the
		// offset just saved. finish removes the old instance after the transition is set.
		Intent i = new Intent(getApplicationContext(),FriendsPressureActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_right1,R.anim.slide_left_right2);
		finish();
	}
	/**
	 * 手势从右向左图像滑动动画
	 */
	private void slideToGestureLeftActivity() {
		// Same restart as above; only the transition animations differ.
		Intent i = new Intent(getApplicationContext(),FriendsPressureActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_left1,R.anim.slide_right_left2);
		finish();
	}
	
	@Override
	public void onLongPress(MotionEvent e) {}
	
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY) {
		return false;
	}
	
	@Override
	public void onShowPress(MotionEvent e) {}
	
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
		// Every touch reaches the detector before normal dispatch, so swipes over the chart or
		// spinner still count even when those views consume the event.
		gd.onTouchEvent(ev);//让GestureDetector响应触碰事件
		return super.dispatchTouchEvent(ev);
	}
	
	private void pressureForDayThread (){
		new Thread(){
			@Override
			public void run() {
				try {
					//进度条处理
					pressureForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(FriendsPressureActivity.this);
							//设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							//设置进度条的信息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							//设置对话框是否取消
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Runs the blocking POST on this worker thread; the method catches its own
					// network errors and marks them by setting bpFlag to null.
					pressureForDay();
					pressureForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Compared from the literal side so a null bpFlag falls through to
							// getJsonData, which reports the error.
							if ("3".equals(bpFlag)) {
								//登录失效
								Toast.makeText(FriendsPressureActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(FriendsPressureActivity.this, LoginActivity.class);
								startActivity(intent);
								// After starting the login screen, calls exit on the
								// ExitApplication singleton that onCreate registered this activity
								// with.
								ExitApplication.getInstance().exit();
							}else {
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					// Reached only by exceptions that the request code does not catch itself, such
					// as runtime errors.
					e.printStackTrace();
					postErrorToast();
				}
			};
			
		}.start();
	}
	
	/**
	 * Posts the IMEI and the chosen day at midnight and stores the raw response in bpFlag; on a
	 * network error bpFlag is set to null.
	 */
	public void pressureForDay () {
		// The IMEI and session id come from the application object, not from this activity's
		// fields.
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		
		BasicNameValuePair p1 = new BasicNameValuePair("imei", myAppLication.getFamilyBloodPressureImei());
		// dateDay was set on the UI thread before the thread started, so it already holds
		// yyyy-MM-dd here.
		BasicNameValuePair p2 = new BasicNameValuePair("date", dateDay + " " + "00:00:00");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(p1);
		nameValuePair.add(p2);
		HttpEntity requestHttpEntity;
		try {
			// Form-encodes the pairs. If this throws, the outer catch only logs and bpFlag keeps
			// whatever the previous load left in it.
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.viewBPForDay();
			HttpPost httpPost = new HttpPost(urlString);
			// Sends the stored session id as JSESSIONID; a reply of "3" is handled by the thread
			// as a lost login.
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String lineString = null;
				// Lines are joined with no separators, so text split across lines arrives merged;
				// this does no harm to JSON structure.
				while ((lineString = bufferedReader.readLine()) != null) {
					stringBuffer = stringBuffer.append(lineString);
				}
				bpFlag = stringBuffer.toString();
				System.out.println("日心率==" + bpFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				bpFlag = null;
			} catch (IOException e) {
				e.printStackTrace();
				bpFlag = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same two-step posting as pressureForDayThread, but it calls the range request.
	 */
	private void pressureForCalThread (){
		new Thread(){
			@Override
			public void run() {
				try {
					//进度条处理
					pressureForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(FriendsPressureActivity.this);
							//设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							//设置进度条的信息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							//设置对话框是否取消
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					pressureForCal();
					pressureForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if ("3".equals(bpFlag)) {
								//登录失效
								Toast.makeText(FriendsPressureActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(FriendsPressureActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else {
								getJsonData();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postErrorToast();
				}
			};
			
		}.start();
	}
	
	private void postErrorToast() {
		// The caller is a worker thread, so the toast is posted and shown on the UI thread.
		pressureForDayHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FriendsPressureActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Range version of pressureForDay: posts the IMEI with beginDate and endDate and sets bpFlag
	 * the same way, to null on a network failure.
	 */
	public void pressureForCal () {
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		
		BasicNameValuePair p1 = new BasicNameValuePair("imei", myAppLication.getFamilyBloodPressureImei());
		// Both ends are sent at 00:00:00; for a week span they are seven days apart.
		BasicNameValuePair p2 = new BasicNameValuePair("beginDate", dateBegin + " " + "00:00:00");
		BasicNameValuePair p3 = new BasicNameValuePair("endDate", dateEnd + " " + "00:00:00");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(p1);
		nameValuePair.add(p2);
		nameValuePair.add(p3);
		HttpEntity requestHttpEntity;
		try {
			// Form-encodes the pairs. If this throws, the outer catch only logs and bpFlag keeps
			// its previous value.
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.viewBPForCal();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(httpPost);
				InputStream inputStream = response.getEntity().getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String lineString = null;
				while ((lineString = bufferedReader.readLine()) != null) {
					stringBuffer = stringBuffer.append(lineString);
				}
				bpFlag = stringBuffer.toString();
				System.out.println("周月心率==" + bpFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				bpFlag = null;
			} catch (IOException e) {
				e.printStackTrace();
				bpFlag = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void getJsonData() {
		
		// Clears all six lists first so that a reload replaces earlier readings instead of adding
		// to them. This runs on the UI thread, the same thread as the spinner listener that reads
		// the lists.
		bp1diaList.clear();
    	bp1sysList.clear();
    	bp1TimeList.clear();
    	
    	bp2diaList.clear();
    	bp2sysList.clear();
    	bp2TimeList.clear();
		
		// A failed request shows an error and hands the chart the now empty bp1 lists, which
		// clears the old plot.
		if (bpFlag == null) {
			Toast.makeText(FriendsPressureActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
			bpchart.setPressureData(bp1sysList, bp1diaList, bp1TimeList);
			return;
		}
		
		try {
			// Expects an object with arrays "bp1" and "bp2"; each entry has "dia", "sys" and
			// "createdDate", read as strings, and getString also returns numbers as text.
			JSONObject jsonObject = new JSONObject(bpFlag);
			JSONArray bp1JsonList = jsonObject.getJSONArray("bp1");
        	// Each entry adds one value to each of the three lists, so after a full pass the lists
        	// of a series have equal length.
        	for (int i = 0; i < bp1JsonList.length(); i++) {
        		bp1diaList.add(bp1JsonList.getJSONObject(i).getString("dia"));
        		bp1sysList.add(bp1JsonList.getJSONObject(i).getString("sys"));
        		bp1TimeList.add(bp1JsonList.getJSONObject(i).getString("createdDate"));
			}
        	
        	JSONArray bp2JsonList = jsonObject.getJSONArray("bp2");
        	for (int i = 0; i < bp2JsonList.length(); i++) {
        		bp2diaList.add(bp2JsonList.getJSONObject(i).getString("dia"));
        		bp2sysList.add(bp2JsonList.getJSONObject(i).getString("sys"));
        		bp2TimeList.add(bp2JsonList.getJSONObject(i).getString("createdDate"));
			}
        	
        	// The three lists of a series are reversed together, once per load, so each index
        	// still pairs one time with its diastolic and systolic values.
        	HandleList.InversionList(bp1TimeList);
        	HandleList.InversionList(bp1diaList);
        	HandleList.InversionList(bp1sysList);
        	HandleList.InversionList(bp2TimeList);
        	HandleList.InversionList(bp2diaList);
        	HandleList.InversionList(bp2sysList);
        	
        	// The adapter is rebuilt on every successful load. The chart gets data only through
        	// the listener's selection callback, which the spinner raises for its selected item
        	// once the adapter is set.
        	bpUserStrings = new String[] {"用户1", "用户2"};
	        adapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, bpUserStrings);
	        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);  
	        
	        bpUserSpinner.setAdapter(adapter);
        	
		} catch (JSONException e) {
			// On a parse error the catch only logs. The reversal and spinner rebuild are skipped,
			// and lists filled before the error keep their entries.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Maps a spinner position to a series; positions above 1 leave the chart unchanged.
	 */
	private class bpUserSpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			if (position == 0) {
				// Passes the field lists themselves, and getJsonData clears and refills these same
				// objects on each load.
				bpchart.setPressureData(bp1sysList, bp1diaList, bp1TimeList);
			}else if (position == 1) {
				bpchart.setPressureData(bp2sysList, bp2diaList, bp2TimeList);
			}
			
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	}
}
