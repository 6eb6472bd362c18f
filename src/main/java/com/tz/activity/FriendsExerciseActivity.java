/*
 * Shows a chart of a watch wearer's step counts for one day, one seven-day span or one thirty-day
 * span, chosen by three tabs and shifted back or forward by horizontal swipes. The chosen mode and
 * how many periods back to look are kept in MyAppLication, so each time the screen opens, onCreate
 * rebuilds the date range from that shared state. A background thread posts the range with the
 * session cookie and stores the raw reply in exerciseFlag. exerciseForDayHandler then carries
 * control back to the main thread. There it dismisses the spinner, sends the user to login when
 * the reply is "3", and otherwise parses the JSON into two parallel lists drawn by ExerciseChart.
 * A swipe changes the stored count and restarts this activity so that the new range loads.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.chart.ExerciseChart;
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
 * SimpleDateFormat is built without a locale; it only produces numeric yyyy-MM-dd strings, which
 * are sent to the server and shown as labels.
 */
@SuppressLint("SimpleDateFormat")
public class FriendsExerciseActivity extends Activity implements View.OnTouchListener,GestureDetector.OnGestureListener{

	//控件初始化
	ExerciseChart eChart;
	/**
	 * Working calendar for onCreate only. It is moved backwards in place, so the tab click
	 * handlers build their own calendar instead of reusing it.
	 */
	Calendar ca;
	/**
	 * Start of the week or month range as yyyy-MM-dd; exerciseForCal appends a midnight time to it
	 * and to dateEnd.
	 */
	String dateBegin;
	/**
	 * The single day shown in day mode. It is sent with a midnight time and is also the only chart
	 * label.
	 */
	String dateDay;
	String dateEnd;
	/**
	 * Read from the launching intent, but the requests below take the IMEI from MyAppLication
	 * instead.
	 */
	String watchImei;
	String friendsName;
	LinearLayout exerciseSetLayout;
	//day
	TextView timeDay;
	//week
	TextView timeWeak;
	//month
	TextView timeMonth;
	SimpleDateFormat sdf;
	TextView showTestTime;
	//将JSONbuffer赋值此处
	String exerciseFlag;
	/**
	 * Created while the activity is constructed on the main thread, so every Runnable posted to it
	 * from either worker thread runs on the UI thread, in the order posted.
	 */
	Handler exerciseForDayHandler = new Handler();
	/**
	 * Spinner shared by both fetch paths and onDestroy; each fetch replaces it with a new dialog.
	 */
	ProgressDialog dialog;

	public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ExitApplication.getInstance().addActivity(FriendsExerciseActivity.this);
        setContentView(R.layout.exercise);
        Intent intent=getIntent();
        watchImei=intent.getStringExtra("watchImei");
        friendsName=intent.getStringExtra("friendsName");
        
        View head=(View)super.findViewById(R.id.titleHead);
        RelativeLayout rlBack = (RelativeLayout)head.findViewById(R.id.back);
        TextView friendsNameTitle = (TextView)head.findViewById(R.id.title);
        friendsNameTitle.setSingleLine();
        friendsNameTitle.setText("亲友运动");
        TextView otherBtn = (TextView)head.findViewById(R.id.other);
        rlBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				FriendsExerciseActivity.this.finish();
			}
        });
        
        exerciseSetLayout=(LinearLayout)findViewById(R.id.exerciseSetLayout);
        exerciseSetLayout.setVisibility(View.GONE);
        //展示时间
        showTestTime = (TextView)findViewById(R.id.showTime);
        
        timeDay=(TextView)findViewById(R.id.timeDay);
        timeWeak=(TextView)findViewById(R.id.timeWeak);
        timeMonth=(TextView)findViewById(R.id.timeMonth);
        
        final MyAppLication myAppLication = (MyAppLication)getApplication();
        
	    	ca = Calendar.getInstance();//得到系统当前时间
	    	ca.setTime(new Date());
	    	sdf = new SimpleDateFormat("yyyy-MM-dd");
	    	// The three mode flags in MyAppLication pick which range to build. If none of them is
	    	// set, no range is computed and nothing is fetched.
	    	if(myAppLication.iseDayState()){
	    		timeDay.setBackgroundResource(R.drawable.day_on);
	        	timeWeak.setBackgroundResource(R.drawable.week_off);
	        	timeMonth.setBackgroundResource(R.drawable.month_off);
	        	// The day offset counts back from today. With a count of 0 the chart shows today;
	        	// with 3 it shows the day three days earlier.
	        	ca.add(Calendar.DATE, -myAppLication.geteDayCount());//前n天
	        	Date date = ca.getTime(); //结果
	    		System.out.println(sdf.format(date));
	    		dateDay = sdf.format(date);
	    		showTestTime.setText(dateDay);
	    		
	    		exerciseForDayThread();
	    	}else if(myAppLication.iseWeekState()){
	    		timeDay.setBackgroundResource(R.drawable.day_off);
	        	timeWeak.setBackgroundResource(R.drawable.week_on);
	        	timeMonth.setBackgroundResource(R.drawable.month_off);
	        	// Weeks are counted as 7 days. A week count of 2 puts the end date 14 days before
	        	// today, and the step below puts the begin date 21 days before today.
	        	ca.add(Calendar.DATE, -myAppLication.geteWeekCount()*7);//前n周
	        	Date endDate = ca.getTime();
	    		System.out.println(sdf.format(endDate));
	    		dateEnd = sdf.format(endDate);
	    		
	    		// The begin date is reached by moving the same calendar a further seven days back
	    		// from the end date.
	    		ca.add(Calendar.DATE, -7);//前
	        	Date beginDate = ca.getTime(); //结果
	    		System.out.println(sdf.format(beginDate));
	    		dateBegin = sdf.format(beginDate);
	    		showTestTime.setText(dateBegin+"~"+dateEnd);
	    		exerciseForCalThread();
	    	}else if(myAppLication.iseMonthState()){
	    		timeDay.setBackgroundResource(R.drawable.day_off);
	        	timeWeak.setBackgroundResource(R.drawable.week_off);
	        	timeMonth.setBackgroundResource(R.drawable.month_on);
	        	// Months are approximated as 30 days. A month count of 2 puts the end 60 days back
	        	// and the begin 90 days back.
	        	ca.add(Calendar.DATE, -myAppLication.geteMonthCount()*30);//前N个月
	        	Date endDate = ca.getTime();
	    		System.out.println(sdf.format(endDate));
	    		dateEnd = sdf.format(endDate);
	    		
	    		ca.add(Calendar.DATE, -30);//前
	        	Date beginDate = ca.getTime(); //结果
	    		System.out.println(sdf.format(beginDate));
	    		dateBegin = sdf.format(beginDate);
	    		showTestTime.setText(dateBegin+"~"+dateEnd);
	    		exerciseForCalThread();
	    	}
	        	
        	//day
	       	timeDay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					timeDay.setBackgroundResource(R.drawable.day_on);
		        	timeWeak.setBackgroundResource(R.drawable.week_off);
		        	timeMonth.setBackgroundResource(R.drawable.month_off);
		        	// All three flags are written so only one mode is set. The stored count for
		        	// the chosen mode is left alone, so returning to a tab shows the offset last
		        	// viewed there.
		        	myAppLication.seteDayState(true);
		        	myAppLication.seteWeekState(false);
		        	myAppLication.seteMonthState(false);
		        	
		        	// A fresh calendar is needed because ca was already moved in onCreate.
		        	Calendar caDay = Calendar.getInstance();//得到系统当前时间
		        	caDay.setTime(new Date());
		        	caDay.add(Calendar.DATE, -myAppLication.geteDayCount());//前n天
		        	
		        	Date date = caDay.getTime();
		    		System.out.println(sdf.format(date));
		    		dateDay = sdf.format(date);
		    		showTestTime.setText(dateDay);		    		
		    		exerciseForDayThread();
		    	}
	        });
	       	//week
	       	timeWeak.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					timeDay.setBackgroundResource(R.drawable.day_off);
		        	timeWeak.setBackgroundResource(R.drawable.week_on);
		        	timeMonth.setBackgroundResource(R.drawable.month_off);
		        	myAppLication.seteDayState(false);
		        	myAppLication.seteWeekState(true);
		        	myAppLication.seteMonthState(false);
		        	
		        	Calendar caWeek = Calendar.getInstance();//得到系统当前时间
		        	caWeek.setTime(new Date());
		        	// Same arithmetic as the week branch in onCreate, so a tap and a fresh start
		        	// produce the same range.
		        	caWeek.add(Calendar.DATE, -myAppLication.geteWeekCount()*7);//前n周
		        	
		        	Date endDate = caWeek.getTime();
		    		System.out.println(sdf.format(endDate));
		    		dateEnd = sdf.format(endDate);		    		
		    		
		        	caWeek.add(Calendar.DATE, -7);//前
		        	Date beginDate = caWeek.getTime(); //结果
		    		System.out.println(sdf.format(beginDate));
		    		dateBegin = sdf.format(beginDate);
		    		
		    		showTestTime.setText(dateBegin+"~"+dateEnd);		    		
		    		
		    		exerciseForCalThread();
		    	}
	        });
	       	//month
	       	timeMonth.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					timeDay.setBackgroundResource(R.drawable.day_off);
		        	timeWeak.setBackgroundResource(R.drawable.week_off);
		        	timeMonth.setBackgroundResource(R.drawable.month_on);
		        	myAppLication.seteDayState(false);
		        	myAppLication.seteWeekState(false);
		        	myAppLication.seteMonthState(true);
		        	
		        	Calendar caMonth = Calendar.getInstance();//得到系统当前时间
		        	caMonth.setTime(new Date());
		        	caMonth.add(Calendar.DATE, -myAppLication.geteMonthCount()*30);//前N个月
		        	
		        	Date endDate = caMonth.getTime();
		    		System.out.println(sdf.format(endDate));
		    		dateEnd = sdf.format(endDate);
		    		
		    		caMonth.add(Calendar.DATE, -30);//前
		        	Date beginDate = caMonth.getTime(); //结果
		    		System.out.println(sdf.format(beginDate));
		    		dateBegin = sdf.format(beginDate);
		    		
		    		showTestTime.setText(dateBegin+"~"+dateEnd);
		    		
		    		exerciseForCalThread();
		    	}
	        });
        
        // The detector must exist before any touch arrives, because onTouch and dispatchTouchEvent
        // call it directly.
        gd = new GestureDetector(this);
        eChart = (ExerciseChart)findViewById(R.id.eChart);
        
    }
	
	//重写左右滑键
	//按下
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	//滑动
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,	float velocityY) {
		MyAppLication myAppLication = (MyAppLication)this.getApplication();
		// The finger moved more than slideMinDistance from right to left, which steps one period
		// toward the present.
		if(e1.getX() - e2.getX() > slideMinDistance && Math.abs(velocityX) > slideMinVelocity){
			System.out.println("由右向左划");
			if(myAppLication.iseDayState()){
				int hrDaycount = myAppLication.geteDayCount();
				// The count never goes below zero, so the newest period is the current one. At
				// zero this swipe does nothing.
				if(hrDaycount>0){
					myAppLication.seteDayCount(--hrDaycount);
					slideToGestureRightActivity();
				}				
			}else if(myAppLication.iseWeekState()){
				int hrWeekcount = myAppLication.geteWeekCount();
				if(hrWeekcount>0){
					myAppLication.seteWeekCount(--hrWeekcount);
					slideToGestureRightActivity();
				}
			}else if(myAppLication.iseMonthState()){
				int hrMonthcount = myAppLication.geteMonthCount();
				if(hrMonthcount>0){
					myAppLication.seteMonthCount(--hrMonthcount);
					slideToGestureRightActivity();
				}
			}
		}else if(e2.getX() - e1.getX() > slideMinDistance && Math.abs(velocityX) > slideMinVelocity){
			System.out.println("由左向右划");
			if(myAppLication.iseDayState()){
				int hrDaycount = myAppLication.geteDayCount();
				// Going back has no upper limit; each left-to-right swipe adds one period.
				myAppLication.seteDayCount(++hrDaycount);
				slideToGestureLeftActivity();
			}else if(myAppLication.iseWeekState()){
				int hrWeekcount = myAppLication.geteWeekCount();
				myAppLication.seteWeekCount(++hrWeekcount);
				slideToGestureLeftActivity();
			}else if(myAppLication.iseMonthState()){
				int hrMonthcount = myAppLication.geteMonthCount();
				myAppLication.seteMonthCount(++hrMonthcount);
				slideToGestureLeftActivity();
			}
		}
		// Returning false does not stop the event, because dispatchTouchEvent ignores this result
		// and always passes the touch on.
		return false;
	}
	// 重新打开本页，显示较新的数据
	private void slideToGestureRightActivity() {
		// A fresh Intent with no extras is enough, because the range comes from MyAppLication.
		// finish() removes the old instance so repeated swipes do not stack screens.
		Intent i = new Intent(getApplicationContext(),FriendsExerciseActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_left_right1, R.anim.slide_left_right2);
		finish();
	}
	// 重新打开本页，显示较早的数据
	private void slideToGestureLeftActivity() {
		Intent i = new Intent(getApplicationContext(),FriendsExerciseActivity.class);
		startActivity(i);
		overridePendingTransition(R.anim.slide_right_left1, R.anim.slide_right_left2);
		finish();
	}
	@Override
	public void onLongPress(MotionEvent e) {
		
	}
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,	float distanceY) {
		return false;
	}
	@Override
	public void onShowPress(MotionEvent e) {
	}
	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}
	//重写左滑右划，实现
	private GestureDetector gd = null; 
	/**
	 * Fling thresholds: more than 50 pixels of horizontal travel. A velocity limit of 0 accepts a
	 * fling of any speed.
	 */
	private int slideMinDistance = 50;
	private int slideMinVelocity = 0;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}
	//接受一个事件
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 // Every touch reaches the detector before normal dispatch, so a swipe over the chart or
		 // any child view is still recognised.
		 gd.onTouchEvent(ev);
		 return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Parallel lists: index i of eStepList is the step value for the label at index i of
	 * eDateList.
	 */
	List<String> eStepList = new ArrayList<String>();
	List<String> eDateList = new ArrayList<String>();
	/**
	 * 单独开启一个线程，异步获取数据
	 */
	private void exerciseForDayThread(){
    	new Thread(){
    		@Override
    		public void run() {
    			try{
    				// The show step is queued before the request starts, so it always runs before
    				// the dismiss step even if the reply is immediate.
    				exerciseForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(FriendsExerciseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
    				// Blocks this background thread until the response is read. exerciseFlag is
    				// cleared first and set only if the request succeeds, so a failure leaves it
    				// empty.
    				exerciseForDay();//获取日数据
    				exerciseForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The server answers the bare string "3" when the session is no longer
							// valid. The login screen is started and then the whole application is
							// exited.
							if ("3".equals(exerciseFlag)){
								Toast.makeText(FriendsExerciseActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(FriendsExerciseActivity.this,LoginActivity.class);
								FriendsExerciseActivity.this.startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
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

	private void postErrorToast() {
		exerciseForDayHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(FriendsExerciseActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
			}
		});
	}
	
	public void exerciseForDay(){
		exerciseFlag = "";
	    MyAppLication myAppLication = (MyAppLication)this.getApplication();

    	BasicNameValuePair imei = new BasicNameValuePair("imei", myAppLication.getFamilyWatchImei());
    	// The server expects a full timestamp, so midnight is appended to the yyyy-MM-dd day.
    	BasicNameValuePair date = new BasicNameValuePair("date", dateDay+" "+"00:00:00");
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(imei);
        nameValuePair.add(date);
        HttpEntity  requestHttpEntity;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
        
            //url
            String urlString = GetUrl.viewMovementForDay();

            HttpPost httpPost = new HttpPost(urlString);
            // Reuses the login session by sending the session id stored in MyAppLication as the
            // JSESSIONID cookie.
            httpPost.setHeader("Cookie","JSESSIONID="+myAppLication.getCookies());
            httpPost.setEntity(requestHttpEntity);
            HttpClient httpClient = new DefaultHttpClient();
            
            try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
	            InputStream is = httpResponse.getEntity().getContent();  
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
	            StringBuffer sb = new StringBuffer();  
	            String line;
	                   
	            // Lines are joined without separators. The result is only parsed as JSON, where
	            // line breaks carry no meaning.
	            while((line = reader.readLine()) != null){  
	                sb.append(line);  
	            }
	            	exerciseFlag = sb.toString();
	            System.out.println("日心率=="+exerciseFlag);
			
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
	 * 单独开启一个线程，异步获取数据
	 */
	private void exerciseForCalThread(){
    	new Thread(){
    		@Override
    		public void run() {
    			try{
    				exerciseForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(FriendsExerciseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
    				// Blocks this worker thread until the week or month reply has been read into
    				// exerciseFlag.
    				exerciseForCal();//获取周/月数据
    				exerciseForDayHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if ("3".equals(exerciseFlag)){
								Toast.makeText(FriendsExerciseActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(FriendsExerciseActivity.this,LoginActivity.class);
								FriendsExerciseActivity.this.startActivity(intent);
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
	
	public void exerciseForCal(){
	    MyAppLication myAppLication = (MyAppLication)this.getApplication();

    	BasicNameValuePair imei = new BasicNameValuePair("imei", myAppLication.getFamilyWatchImei());
    	BasicNameValuePair beginDate = new BasicNameValuePair("beginDate", dateBegin+" 00:00:00");
    	// Both ends of the range are sent with a midnight time, matching the day request's format.
    	BasicNameValuePair endDate = new BasicNameValuePair("endDate", dateEnd+" 00:00:00");
        List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
        nameValuePair.add(imei);
        nameValuePair.add(beginDate);
        nameValuePair.add(endDate);
        HttpEntity  requestHttpEntity;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
        
            //url
            String urlString = GetUrl.viewMovementForCal();

            HttpPost httpPost = new HttpPost(urlString);
            httpPost.setHeader("Cookie","JSESSIONID="+myAppLication.getCookies());
            httpPost.setEntity(requestHttpEntity);
            HttpClient httpClient = new DefaultHttpClient();
            
            try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
	            InputStream is = httpResponse.getEntity().getContent();  
	            BufferedReader reader = new BufferedReader(new InputStreamReader(is));  
	            StringBuffer sb = new StringBuffer();  
	            String line;
	                   
	            while((line = reader.readLine()) != null){  
	                sb.append(line);  
	            }
	            	// The whole reply is kept as a string; it is parsed later on the UI thread by
	            	// getJsonData.
	            	exerciseFlag = sb.toString();
	            System.out.println("周月心率=="+exerciseFlag);
			
            } catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
    	} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	//异步线程获取数据，下面是数据处理
	private void getJsonDataForDay(){
        eStepList.clear();
		eDateList.clear();
		
		JSONObject nuItme;
		try {
			// The reply is an object whose "movements" value is read as a string and parsed again
			// as an object holding "step_number". A reply of any other shape throws here and
			// leaves both lists empty, so the chart is redrawn with no data.
			String movements = new JSONObject(exerciseFlag).getString("movements");
			nuItme = new JSONObject(movements);
			eStepList.add(nuItme.getString("step_number"));
			// Day mode always yields at most one point, labelled with the requested day rather
			// than a date from the reply.
			eDateList.add(dateDay);	
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Runs on the UI thread through the handler; postInvalidate schedules a redraw with the
		// new lists.
		eChart.setExerciseData(eStepList, eDateList);
		eChart.postInvalidate();
	}
	
	private void getJsonData(){	
		eStepList.clear();
		eDateList.clear();
		try{
			// The raw reply is expected to be a bare JSON array, and wrapping it under "movements"
			// lets it be read with getJSONArray. For a reply of
			// [{"stepNumber":"120",...},{"stepNumber":"85",...}], eStepList becomes ["120","85"]
			// before the lists are passed to HandleList.
			exerciseFlag = "{\"movements\":"+exerciseFlag+"}";
			JSONArray movementList = new JSONObject(exerciseFlag).getJSONArray("movements");
			// A parse failure ends the loop, and the elements read before it are still charted.
			for(int i = 0 ;i<movementList.length();i++){
				eStepList.add(movementList.getJSONObject(i).getString("stepNumber"));
				eDateList.add(movementList.getJSONObject(i).getString("createdDate"));
			}
		}catch(JSONException e){
			e.printStackTrace();
		}
		
		//倒转下数据
		HandleList.InversionList(eStepList);
		// Both lists go through the same call, so the step values and labels are handled alike.
		HandleList.InversionList(eDateList);
		
		eChart.setExerciseData(eStepList, eDateList);
		eChart.postInvalidate();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed before the superclass tears the activity down.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
}
