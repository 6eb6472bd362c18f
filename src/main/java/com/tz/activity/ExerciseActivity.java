/*
 * Shows a watch's step counts as a bar chart for one day, one 7-day span or one 30-day span, and
 * lets the user set a step goal or unbind the watch. Which span is shown and how far back it is
 * shifted are kept in the application object as three mode flags and three counts. onCreate turns
 * them into dates and tab clicks rewrite them, while horizontal flings change a count and restart
 * this activity so onCreate recomputes everything. Each server call runs as a form POST with the
 * session cookie on a worker thread, which posts UI steps through Handlers built on the main
 * thread. The raw response body is kept in a field that the posted result runnable reads, and a
 * body of "3" sends the user to LoginActivity and exits the app.
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.chart.ExerciseChart;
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
 * 运动详情
 */
@SuppressLint("SimpleDateFormat")
public class ExerciseActivity extends Activity implements OnTouchListener,
		OnGestureListener {
	/**
	 * Tapping this row opens the numeric dialog that changes the step goal.
	 */
	LinearLayout setExercise;
	TextView showTestTime, timeDay, timeWeak, timeMonth, exerciseStep, unbind;
	ExerciseChart eChart;
	/**
	 * Built while the activity is constructed on the main thread, so runnables posted from worker
	 * threads run on the UI thread.
	 */
	Handler exerciseForDayHandler = new Handler(), unBindHandler=new Handler(),updateStepHandler=new Handler();
	SimpleDateFormat sdf;
	Calendar ca;
	ProgressDialog dialog;
	/**
	 * dateDay feeds the single-day request and dateBegin/dateEnd the range request, all as
	 * yyyy-MM-dd; exerciseFlag, unBindFlag and updateStepNum hold raw response bodies written by a
	 * worker thread and read by the runnable it posts afterwards.
	 */
	String dateBegin, dateEnd, dateDay,exerciseFlag,step,unBindFlag ,updateStepNum,uid;
	private GestureDetector gd = null;

	/**
	 * A fling must move more than 50 pixels horizontally to count as a swipe.
	 */
	private int slideMinDistance = 50; // 最小距离

	/**
	 * With zero, any nonzero horizontal speed passes the velocity test.
	 */
	private int slideMinVelocity = 0; // 最小速度
	/**
	 * Parallel with eDateList: index i holds the step count of bar i and eDateList holds its
	 * label; both are cleared before every parse.
	 */
	List<String> eStepList = new ArrayList<String>(); // 用于保存柱状图数据的List
	List<String> eDateList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.exercise);
		// uid is passed on to restarted instances and returned as the result action after a
		// successful unbind.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
		}
		View titleHead = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleHead.findViewById(R.id.back);
		TextView title = (TextView) titleHead.findViewById(R.id.title);
		title.setText("运动");
		TextView other = (TextView) titleHead.findViewById(R.id.other);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		final MyAppLication myAppLication =(MyAppLication) getApplication();
		TextView watchImei=(TextView) findViewById(R.id.watchImei);
		watchImei.setText("手表设备号:"+myAppLication.getWatchImei());
		showTestTime=(TextView) findViewById(R.id.showTime);
		timeDay = (TextView) findViewById(R.id.timeDay);
		timeWeak= (TextView) findViewById(R.id.timeWeak);
		timeMonth = (TextView) findViewById(R.id.timeMonth);

		// ca starts at today and is shifted back only in this method; the click handlers use their
		// own Calendar so they never stack onto this shift.
		ca = Calendar.getInstance();
		ca.setTime(new Date());
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		// Exactly one branch runs for whichever mode flag is set, and if none is set no dates are
		// computed and nothing is requested.
		if (myAppLication.iseDayState()) {//天数
			timeDay.setBackgroundResource(R.drawable.day_on);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// Example: a day count of 2 moves ca back two days, and that date alone becomes
			// dateDay.
			ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteDayCount());  
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			dateDay = sdf.format(date);
			showTestTime.setText( dateDay);
			exerciseForDayThread();
		}else if (myAppLication.iseWeekState()) {//星期数
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_on);
			timeMonth.setBackgroundResource(R.drawable.month_off);
			// Example: week count 1 puts dateEnd 7 days ago, then the extra 7 days puts dateBegin
			// 14 days ago; count 0 gives the seven days ending today.
			ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteWeekCount()*7);  
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			dateEnd = sdf.format(date);
			ca.add(Calendar.DAY_OF_MONTH, -7);  
			Date date1 = ca.getTime();
			System.out.println(sdf.format(date1));
			dateBegin = sdf.format(date1);
			showTestTime.setText(dateBegin + "~" + dateEnd);
			exerciseForCalThread();
		}else if (myAppLication.iseMonthState()) {//月数
			timeDay.setBackgroundResource(R.drawable.day_off);
			timeWeak.setBackgroundResource(R.drawable.week_off);
			timeMonth.setBackgroundResource(R.drawable.month_on);
			// A month is a fixed 30 days: count 0 spans 30 days ago to today, count 2 spans 90
			// days ago to 60 days ago.
			ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteMonthCount()*30);  
			Date date = ca.getTime();
			System.out.println(sdf.format(date));
			dateEnd = sdf.format(date);
			ca.add(Calendar.DAY_OF_MONTH, -30);  
			Date date1 = ca.getTime();
			System.out.println(sdf.format(date1));
			dateBegin = sdf.format(date1);
			showTestTime.setText( dateBegin + "~" + dateEnd);
			exerciseForCalThread();
		}

		// The tab handlers store the chosen mode in the application object so it survives the
		// restart after a fling; the stored count for that mode is reused, not reset.
		timeDay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				timeDay.setBackgroundResource(R.drawable.day_on);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.seteDayState(true);
				myAppLication.seteWeekState(false);
				myAppLication.seteMonthState(false);
				
				// A fresh Calendar is used because the field ca may already be shifted by
				// onCreate.
				Calendar ca = Calendar.getInstance();
				ca.setTime(new Date());
				ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteDayCount());  
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				dateDay = sdf.format(date);
				showTestTime.setText( dateDay);
				exerciseForDayThread();
			}
		});

		timeWeak.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_on);
				timeMonth.setBackgroundResource(R.drawable.month_off);
				myAppLication.seteDayState(false);
				myAppLication.seteWeekState(true);
				myAppLication.seteMonthState(false);
				ca.setTime(new Date());
				ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteWeekCount()*7);  
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				dateEnd = sdf.format(date);
				ca.add(Calendar.DAY_OF_MONTH, -7);  
				Date date1 = ca.getTime();
				System.out.println(sdf.format(date1));
				dateBegin = sdf.format(date1);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				exerciseForCalThread();
			}
		});

		timeMonth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Calendar ca = Calendar.getInstance();
				timeDay.setBackgroundResource(R.drawable.day_off);
				timeWeak.setBackgroundResource(R.drawable.week_off);
				timeMonth.setBackgroundResource(R.drawable.month_on);
				myAppLication.seteDayState(false);
				myAppLication.seteWeekState(false);
				myAppLication.seteMonthState(true);
				ca.setTime(new Date());
				ca.add(Calendar.DAY_OF_MONTH, - myAppLication.geteMonthCount()*30);  
				Date date = ca.getTime();
				System.out.println(sdf.format(date));
				dateEnd = sdf.format(date);
				ca.add(Calendar.DAY_OF_MONTH, -30);  
				Date date1 = ca.getTime();
				System.out.println(sdf.format(date1));
				dateBegin = sdf.format(date1);
				showTestTime.setText(dateBegin + "~" + dateEnd);
				exerciseForCalThread();
			}
		});
		exerciseStep = (TextView) findViewById(R.id.exerciseStep);
		// Concatenation turns the stored goal into text, and 10000 is shown when that text is
		// "null" or empty.
		step = ""+myAppLication.getGoal();
		System.out.println("步数"+step);
		if ("null".equals(step)||"".equals(step)||step==null) {
			step="10000";
		}
		exerciseStep.setText(step);
		setExercise = (LinearLayout) findViewById(R.id.setExercise);
		setExercise.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final EditText inputServer = new EditText(ExerciseActivity.this);
		        inputServer.setFocusable(true);
		        // Limits the keyboard to digits; an empty entry is ignored below so parseInt never
		        // sees an empty string.
		        inputServer.setInputType(InputType.TYPE_CLASS_NUMBER);
		        Builder builder = new AlertDialog.Builder(ExerciseActivity.this);
		        builder.setTitle("设置运动目标").setView(inputServer)
		                .setNegativeButton(getString(R.string.cancel), null);
		        builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								String inputName = inputServer.getText()
		                                .toString();
								if (inputName.length() == 0) {
									return;
								}
								// The label must be updated before updateStep, because
								// psotUpdateStep reads the goal from this TextView rather than
								// from the application object.
								exerciseStep.setText(inputName);
								myAppLication.setGoal(Integer.parseInt(inputName));
								updateStep();
							}

							
						});
					builder.show();
			}
		});
		unbind=(TextView) findViewById(R.id.unbind);
		unbind.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ExerciseActivity.this)
				.setTitle("设备解绑")
				.setPositiveButton(getString(R.string.sure),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(
									DialogInterface infaces,
									int i) {
								infaces.dismiss();
								// Unbinding starts only after the confirmation dialog is closed.
								unBindThread();
							}
						})
				.setNegativeButton(getString(R.string.cancel), null).show();				
			}
		});
		
		// The detector gets every event from dispatchTouchEvent, so flings are seen even when they
		// start over child views.
		gd  = new GestureDetector(this);
		eChart = (ExerciseChart) findViewById(R.id.eChart);//初始化柱状图控件
	}


	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Right-to-left lowers the active count, moving toward today, and stops at 0; left-to-right
	 * raises it with no upper bound, moving further into the past. Example: week mode with count
	 * 3, swiped right-to-left, becomes count 2 and the restarted screen shows the week ending 14
	 * days ago. Returns false either way.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		MyAppLication myAppLication =(MyAppLication) getApplication();
		// 继承GestureListener，重写onFling方法。然后在onFling()方法里判断e1.getX()-e2.getX()和velocityX的大小即可判断用户是向左还是向右滑动。
		//e1.getX()代表屏幕滑动路径的起点，e2.getX()代表滑动路径的终点，velocityX代表水平滑动速度。
		if (e1.getX() - e2.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			// 由右向左滑动
			System.out.println("由右向左划");
			// Only the mode whose flag is set changes; with no flag set the fling does nothing.
			if (myAppLication.iseDayState()) {
				int hrDaycount=myAppLication.geteDayCount();
				if (hrDaycount>0) {
					myAppLication.seteDayCount(hrDaycount-1);//天数减1
					slideToGestureRightActivity();
				}
				
			}else if (myAppLication.iseWeekState()){
				int hrWeekcount=myAppLication.geteWeekCount();
				if (hrWeekcount>0) {
					myAppLication.seteWeekCount(hrWeekcount-1);//周数减1
					slideToGestureRightActivity();
				}
			}else if (myAppLication.iseMonthState()){
				//判断月数
				int hrMonthcount=myAppLication.geteMonthCount();
				if (hrMonthcount>0) {
					myAppLication.seteMonthCount(hrMonthcount-1);//月数减1
					slideToGestureRightActivity();
				}
			}
			
		} else if (e2.getX() - e1.getX() > slideMinDistance
				&& Math.abs(velocityX) > slideMinVelocity) {
			// 由左向右滑动
			System.out.println("由左向右划");

			if (myAppLication.iseDayState()) {
				int hrDaycount=myAppLication.geteDayCount();
				myAppLication.seteDayCount(hrDaycount+1);
					
					slideToGestureLeftActivity();
				
			}else if (myAppLication.iseWeekState()){
				int hrWeekcount=myAppLication.geteWeekCount();
				myAppLication.seteWeekCount(hrWeekcount+1);//周数加1
					
					slideToGestureLeftActivity();
			}else if (myAppLication.iseMonthState()){
				int hrMonthcount=myAppLication.geteMonthCount();
				myAppLication.seteMonthCount(hrMonthcount+1);//月数加1
				slideToGestureLeftActivity();
			}

		}
		return false;
	}
	/**
	 * Replaces this screen with a fresh instance for the same uid, and
	 * FLAG_ACTIVITY_FORWARD_RESULT hands the original caller's result target to it, so a later
	 * unbind result still reaches that caller. The two slide methods differ only in animation
	 * direction.
	 */
	private void slideToGestureRightActivity () {
		Intent i = new Intent(
				getApplicationContext(),
				ExerciseActivity.class);
		i.putExtra("uid", uid);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_right1,
				R.anim.slide_left_right2);
		finish();
	}
	private void slideToGestureLeftActivity () {
		Intent i = new Intent(
				getApplicationContext(),
				ExerciseActivity.class);
		i.putExtra("uid", uid);
		i.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_left1,
				R.anim.slide_right_left2);
		finish();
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
		// Hands touches on a view this activity listens to straight to the gesture detector.
		return this.gd.onTouchEvent(event);//让GestureDetector响应触碰事件
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 这里是关键，使用手势分发
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 创建线程获取某天的运动数据
	 */
	private void exerciseForDayThread() {

		// Spinner post, blocking request, result post: both posts go to the same Handler, so the
		// dismiss always runs after the show even though the request happens in between.
		new Thread() {
			public void run() {
				try {
					// 数据加载中。。。
					exerciseForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ExerciseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					exerciseForDay();
					// 显示详情
					exerciseForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// A body of exactly "3" shows the login-expired message, opens
							// LoginActivity and closes every activity registered with
							// ExitApplication.
							if ("3".equals(exerciseFlag)) {
								Toast.makeText(ExerciseActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ExerciseActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Any other body, including an empty one, goes to the single-day
								// parser.
								getJsonDataForDay();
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
	 * Shared by all worker threads; any Handler bound to the main thread would do, so the day
	 * Handler is reused.
	 */
	private void postErrorToast() {
		exerciseForDayHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(ExerciseActivity.this,
						getString(R.string.error_dialog_message),
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 获取某天的运动数据
	 */
	public void exerciseForDay() {
		MyAppLication myAppLication= (MyAppLication) getApplication();
		// Reset first so a failed request leaves an empty body, which then fails to parse and
		// produces an empty chart.
		exerciseFlag = "";
		BasicNameValuePair usernamep = new BasicNameValuePair("imei", myAppLication.getWatchImei());
		// 配置日期
		BasicNameValuePair timep = new BasicNameValuePair("date", dateDay
				+ " " + "00:00:00");
		// 创建一个list配置以上各种数据
		List<NameValuePair> pairlist = new ArrayList<NameValuePair>();
		pairlist.add(usernamep);
		pairlist.add(timep);
		// 创建HTTPEntity
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairlist);
			// url地址
			String urlString = GetUrl.viewMovementForDay();
			// 发送Post请求
			HttpPost request = new HttpPost(urlString);
			// 设置POST请求头信息
			request.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 把HttpEntity放入Post中
			request.setEntity(requestHttpEntity);
			// 创建HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// 获取服务器返回数据
				HttpResponse response = httpClient.execute(request);
				HttpEntity httpEntity = response.getEntity();
				InputStream content = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						content));
				StringBuffer buttfferStr = new StringBuffer();
				String line = null;
				// readLine strips line breaks, so the body arrives as a single line of text.
				while ((line = in.readLine()) != null) {
					buttfferStr.append(line);
				}
				exerciseFlag = buttfferStr.toString();
				System.out.println("日心率=="+exerciseFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	private void exerciseForCalThread() {
		new Thread() {
			public void run() {
				try {
					// 数据加载中。。。
					exerciseForDayHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ExerciseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					exerciseForCal();
					// 显示详情
					exerciseForDayHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if ("3".equals(exerciseFlag)) {
								Toast.makeText(ExerciseActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ExerciseActivity.this,
										LoginActivity.class);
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
	 * 获取周月运动数据
	 */
	public void exerciseForCal() {
		// Same request pattern as exerciseForDay, but it sends both range ends as midnight
		// timestamps and targets the range URL.
		final MyAppLication myAppLication = (MyAppLication) getApplication();
		BasicNameValuePair usernamep = new BasicNameValuePair("imei", myAppLication.getWatchImei());
		// 配置开始日期
		BasicNameValuePair timep1 = new BasicNameValuePair("beginDate",
				dateBegin + " " + "00:00:00");
		// 配置结束日期
		BasicNameValuePair timep2 = new BasicNameValuePair("endDate", dateEnd
				+ " " + "00:00:00");
		// 创建一个list配置以上各种数据
		List<NameValuePair> pairlist = new ArrayList<NameValuePair>();
		pairlist.add(usernamep);
		pairlist.add(timep1);
		pairlist.add(timep2);
		// 创建HTTPEntity
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairlist);
			// url地址
			String urlString = GetUrl.viewMovementForCal();
			// 发送Post请求
			HttpPost request = new HttpPost(urlString);
			// 设置POST请求头信息
			request.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 把HttpEntity放入Post中
			request.setEntity(requestHttpEntity);
			// 创建HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// 获取服务器返回数据
				HttpResponse response = httpClient.execute(request);
				HttpEntity httpEntity = response.getEntity();
				InputStream content = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						content));
				StringBuffer buttfferStr = new StringBuffer();
				String line = null;
				while ((line = in.readLine()) != null) {
					buttfferStr.append(line);
				}
				exerciseFlag = buttfferStr.toString();
				System.out.println("周月心率=="+exerciseFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
    
	/**
	 * 某天运动的步数
	 */
	private void getJsonDataForDay() {
		// The chart is always given the lists at the end, so a parse failure clears any old bars.
		eStepList.clear();
		eDateList.clear();
		try {
			// "movements" is read as text and parsed again as its own object. Example:
			// {"movements":{"step_number":"5230"}} yields one bar of 5230 labelled with dateDay.
			String json = new JSONObject(exerciseFlag).getString("movements");
			JSONObject jsonObject = new JSONObject(json);
			eStepList.add(jsonObject.getString("step_number"));// 获取步数
			eDateList.add(dateDay);// 获取时间
		} catch (JSONException e) {
			e.printStackTrace();
		}
		eChart.setExerciseData(eStepList, eDateList);// 传递步数和时间戳
		eChart.postInvalidate();
	}
	/**
	 * 周月运动的数据
	 */
	private void getJsonData() {
		eStepList.clear();
		eDateList.clear();
		try {

			// The range response is a bare JSON array; wrapping it under "movements" lets
			// JSONObject parse it and getJSONArray return it. exerciseFlag is overwritten with the
			// wrapped text.
			exerciseFlag = "{\"movements\":" + exerciseFlag + "}";
			JSONObject jsonObject = new JSONObject(exerciseFlag);
			JSONArray jsonArray = jsonObject.getJSONArray("movements");
			for (int i = 0; i < jsonArray.length(); i++) {
				jsonObject = jsonArray.getJSONObject(i);
				// Range items use stepNumber and createdDate, unlike the step_number key of the
				// single-day response.
				eStepList.add(jsonObject.getString("stepNumber"));
				eDateList.add(jsonObject.getString("createdDate"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A failure partway through keeps the bars parsed so far.
		eChart.setExerciseData(eStepList, eDateList);
		eChart.postInvalidate();
	}

	
	private void unBindThread() {
		new Thread() {
			public void run() {
				try {
					// 数据加载中。。。
					unBindHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ExerciseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					unBind();
					// 显示详情
					unBindHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// "3" behaves as in the data threads: login message, LoginActivity,
							// app exit.
							if ("3".equals(unBindFlag)) {
								Toast.makeText(ExerciseActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ExerciseActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
							// Only a body of exactly "1" counts as success; anything else shows
							// the failure toast.
							if ("1".equals(unBindFlag)) {
								Toast.makeText(ExerciseActivity.this,
										getString(R.string.bp_unbind_success),
										Toast.LENGTH_LONG).show();
								// -1 is RESULT_OK, and the uid carried as the Intent action tells
								// the caller which device was unbound.
								setResult(-1, new Intent().setAction(uid));
								finish();
							} else {
								Toast.makeText(ExerciseActivity.this,
										"解绑设备失败"+"失败,请稍后再试",Toast.LENGTH_LONG).show();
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
	 * 解绑
	 */
	public void unBind() {
		MyAppLication	myAppLication =(MyAppLication) getApplication();
		// The watch is identified by its IMEI together with the fixed device type "watch".
		BasicNameValuePair usernamep = new BasicNameValuePair("deviceImei",
				myAppLication.getWatchImei());
		// 配置表类型
		BasicNameValuePair typep = new BasicNameValuePair("deviceType",
				"watch");
		// 创建一个list配置以上各种数据
		List<NameValuePair> pairlist = new ArrayList<NameValuePair>();
		pairlist.add(usernamep);
		pairlist.add(typep);
		// 创建HTTPEntity
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairlist);
			// url地址
			String urlString = GetUrl.unBind();
			// 发送Post请求
			HttpPost request = new HttpPost(urlString);
			// 设置POST请求头信息
			request.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 把HttpEntity放入Post中
			request.setEntity(requestHttpEntity);
			// 创建HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// 获取服务器返回数据
				HttpResponse response = httpClient.execute(request);
				HttpEntity httpEntity = response.getEntity();
				InputStream content = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						content));
				StringBuffer buttfferStr = new StringBuffer();
				String line = null;
				while ((line = in.readLine()) != null) {
					buttfferStr.append(line);
				}
				unBindFlag = buttfferStr.toString();
				System.out.println("解绑=="+unBindFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * 数据提交服务器
	 */
	private void updateStep() {
		// No spinner here; the goal is already shown locally before the request starts.
		new Thread() {
			public void run() {
				try {
					// 提交数据
					psotUpdateStep();
					updateStepHandler.post(new Runnable() {
						public void run() {
							// Same reply codes as unbind: "3" forces login, "1" confirms the new
							// goal, any other body reports failure.
							if ("3".equals(updateStepNum)) {
								Toast.makeText(ExerciseActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ExerciseActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
							if ("1".equals(updateStepNum)) {// 数据上传成功
								Toast.makeText(ExerciseActivity.this,
										"设置运动目标成功", Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(ExerciseActivity.this,
										"设置运动目标失败", Toast.LENGTH_LONG).show();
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
	 * 运动目标上传
	 */
	public void psotUpdateStep() {
		MyAppLication myAppLication=(MyAppLication) getApplication();
		// Sends only the trimmed goal text, so this must run after the dialog has written the new
		// value into exerciseStep.
		BasicNameValuePair userNamep = new BasicNameValuePair("goal", exerciseStep.getText().toString().trim());
		// 创建一个list配置以上各种数据
		List<NameValuePair> pairlist = new ArrayList<NameValuePair>();
		pairlist.add(userNamep);
		// 创建HTTPEntity
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairlist);
			// url地址
			String urlString = GetUrl.updateGoal();
			// 发送Post请求
			HttpPost request = new HttpPost(urlString);
			// 设置POST请求头信息
			request.setHeader("Cookie", "JSESSIONID=" +myAppLication.getCookies());
			// 把HttpEntity放入Post中
			request.setEntity(requestHttpEntity);
			// 创建HttpClient
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// 获取服务器返回数据
				HttpResponse response = httpClient.execute(request);
				HttpEntity httpEntity = response.getEntity();
				InputStream content = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(
						content));
				StringBuffer buttfferStr = new StringBuffer();
				String line = null;
				while ((line = in.readLine()) != null) {
					buttfferStr.append(line);
				}
				updateStepNum = buttfferStr.toString();
				System.out.println("上传运动目标=="+updateStepNum);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// A spinner still showing is dismissed so its window is not left attached to the destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
