/*
 * Shows one news item and lets the user swipe to neighbouring items. onCreate reads the "sid" and
 * "next" extras, sets up the title bar, a bold headline, a WebView and a GestureDetector fed from
 * dispatchTouchEvent, then calls showListThread. That thread shows a spinner, runs getNewsList to
 * POST the request and keep the body in newsFlag, then on the main thread dismisses the spinner
 * and branches on newsFlag. A horizontal fling starts a fresh copy of this activity with the
 * current sid and next "1" or "0" and finishes this one; showWedView replaces sid with the shown
 * item's sid, so each swipe continues from what is on screen.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextPaint;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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
import org.json.JSONException;
import org.json.JSONObject;

public class HealthInformationDatails extends Activity implements OnTouchListener, OnGestureListener{
	TextView hidTitle,hidTime,hidReadNum;
	String next,sid,newsFlag;
	String createdDate,title,content,description,readNum;
	WebView webview;
	ProgressDialog dialog;
	private GestureDetector gd=null;//声明一个手势监听类
	/**
	 * Minimum horizontal travel in pixels before a fling counts as a swipe.
	 */
	private int slideMinDistance=100;//手势滑动的距离
	/**
	 * With 0 any fling with a nonzero horizontal velocity passes, so in practice only the distance
	 * decides.
	 */
	private int slideMinVelocity=0; //滑动速度
	Handler postMessageHandler =new Handler();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//存储activity
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    setContentView(R.layout.health_information_datails);
	    Intent intent = getIntent();
	    sid =intent.getStringExtra("sid");
	    next =intent.getStringExtra("next");
	    System.out.println("next=="+next+"~~~~~~~sid=="+sid);
	    View view = findViewById(R.id.titleHead);
        RelativeLayout back = (RelativeLayout)view.findViewById(R.id.back);
        TextView title = (TextView)view.findViewById(R.id.title);
        title.setText("资讯");
        TextView other = (TextView)view.findViewById(R.id.other);
        back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					HealthInformationDatails.this.finish();
				}
		});
        hidTitle = (TextView) findViewById(R.id.hid_title);
        TextPaint tp =hidTitle.getPaint(); 
        tp.setFakeBoldText(true);//加粗
        hidTime = (TextView) findViewById(R.id.hid_time);
        hidReadNum = (TextView) findViewById(R.id.hid_read_num);
		webview = (WebView) findViewById(R.id.webview);
		WebSettings settings = webview.getSettings();
		settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		settings.setLoadWithOverviewMode(true);
		// This activity is its own listener; the detector only sees events passed in by
		// dispatchTouchEvent.
		gd = new GestureDetector(this);
		showListThread();
	}
	/**
	 * 监听事件还可使用:1、onTouch    2、onFling    3、onDown
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}
	/**
	 * MotionEvent MotionEvent e1：为手指开始时的监听动作。
	 * MotionEvent MotionEvent e2: 为手指离开前的监听动作。
	 * float velocityX：为手指离开前，在X轴上的移动速度，像素/秒
	 * float velocityY：为手指离开前，在Y轴上的移动速度，像素/秒
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		//当手指滑动的距离大于slideMinDistance，并且滑动的速度大于slideMinVelocity，则处理该滑动事件
		if(e1.getX() - e2.getX() > slideMinDistance && Math.abs(velocityX) > slideMinVelocity){
			// Start x 500 and end x 350 give 150 > 100, a right-to-left swipe; end x 450 gives
			// only 50, so neither branch runs.
			System.out.println("由右向左划");
			slideToGestureRightActivity();
		}else if(e2.getX() - e1.getX() > slideMinDistance && Math.abs(velocityX) > slideMinVelocity){     
			System.out.println("由左向右划");   
			slideToGestureLeftActivity();
		}
		// Returning false does not block anything, because dispatchTouchEvent ignores the
		// detector's result.
		return false;
	}
	/**
	 * 滑动手势
	 */
	private void slideToGestureRightActivity(){
		// Right-to-left swipe: a new instance asks the server for the item relative to sid with
		// next "1".
		Intent intent =new Intent(getApplicationContext(), HealthInformationDatails.class);
		intent.putExtra("sid", sid);
		intent.putExtra("next", "1");
		startActivity(intent);
		//左右切换
		overridePendingTransition(R.anim.slide_left_right1,R.anim.slide_left_right2);
		// Finishing keeps the back stack from growing by one screen per swipe.
		finish();//结束上一个activity
	}
	/**
	 * 滑动手势
	 */
	private void slideToGestureLeftActivity(){
		// Left-to-right swipe: the same request but with next "0".
		Intent intent =new Intent(getApplicationContext(), HealthInformationDatails.class);
		intent.putExtra("sid", sid);
		intent.putExtra("next", "0");
		startActivity(intent);
		//左右切换
		overridePendingTransition(R.anim.slide_right_left1,R.anim.slide_right_left2);
		finish();//结束上一个activity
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
	/**
	 * 当这个部件已经注册了GestureDetector后，
	 * 该部件的OnTouch事件会被GestureDetector的手势检验。
	 * 而且,你可以非常明显地分别出手势并为之创建监听
	 * */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return gd.onTouchEvent(event);
	}
	/**
	 * 先把触摸事件交给手势检测器，再按默认方式分发
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Every event reaches the detector before any child, so flings over the WebView are seen
		// even when the WebView consumes them, while normal dispatch is unchanged.
		gd.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}
	/**
	 * 显示列表
	 */
	private void showListThread(){
		//开启一个线程，开始请求
		new Thread(){
			public void run(){
				try {
					// The Handler runs posts in order, so this dialog is created before the later
					// Runnable dismisses it.
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog=new ProgressDialog(HealthInformationDatails.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Blocks this background thread until the request finishes or fails.
					getNewsList();
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Still null when the request failed before newsFlag was assigned.
							if(newsFlag==null){
								Toast.makeText(HealthInformationDatails.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							}else if("0".equals(newsFlag)){
								// "0" means there is no further item in that direction. The
								// screen swiped from is already finished, so this one loads its
								// item again and the content stays.
								Toast.makeText(HealthInformationDatails.this, "暂无更多资讯", Toast.LENGTH_LONG).show();
								// The guard stops repeated reloads: a swipe with next "1" that
								// gets "0" sets next to "2" and reloads the current sid once; if
								// that also returns "0", only the toast appears.
								if(!"2".equals(next)){
									next = "2";
									showListThread();
								}
							}else if("3".equals(newsFlag)){
								// Reply "3" sends the user to the login screen and then calls exit
								// on ExitApplication.
								Toast.makeText(HealthInformationDatails.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent =new Intent(HealthInformationDatails.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								showWedView();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The toast is posted because this catch runs on the background thread.
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HealthInformationDatails.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	/**
	 * 获取资讯
	 */ 
	private void getNewsList(){
		List<NameValuePair> parameters = null;
		MyAppLication myapp = (MyAppLication) getApplicationContext();
		String url="";
		// The Intent must carry "next", or this call throws. "2" loads the item by sid alone from
		// the detail URL; "0" or "1" sends sid and next to the neighbour URL.
		if(next.equals("2")){
			BasicNameValuePair params = new BasicNameValuePair("sid",sid);
			parameters  = new ArrayList<NameValuePair>();
			parameters.add(params);
			url = GetUrl.newsDetail();
		}else{
			BasicNameValuePair params = new BasicNameValuePair("sid",sid);
			BasicNameValuePair params1 = new BasicNameValuePair("next",next);
			parameters  = new ArrayList<NameValuePair>();
			parameters.add(params);
			parameters.add(params1);
			url = GetUrl.newsNext();
			System.out.println(parameters);
		}
		
		try {
			HttpEntity entity = new UrlEncodedFormEntity(parameters,"UTF-8");
			HttpPost request = new HttpPost(url);
			//添加header
			request.setHeader("Cookie", "JSESSIONID="+myapp.getCookies());
			request.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(request);
				System.out.println("返回码"+response.getStatusLine().getStatusCode());
				InputStream inputStream = response.getEntity().getContent();
				// Lines are concatenated without line breaks, as in the goods screen.
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String info="";
				StringBuffer buffer = new StringBuffer();
				while ((info = bufferedReader.readLine())!=null) {
					buffer.append(info);
				}
				// Only set after a full read, so a failed request leaves newsFlag as it was.
				newsFlag =buffer.toString();
				System.out.println("资讯==="+newsFlag);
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
	 * 显示
	 */
	private void showWedView(){
		try {
			// Keys are read one by one; a missing key throws after earlier ones, including sid,
			// are already assigned, and no view is updated.
			JSONObject object =new JSONObject(newsFlag);
			sid=object.getString("sid");
			createdDate=object.getString("createdDate");
			title=object.getString("title");
			content=object.getString("content");
			description=object.getString("description");
			readNum=object.getString("readNum");
			hidTitle.setText(title);
			// Only the part before the first space is shown: "A B" displays "A", and a value with
			// no space is shown whole.
			String[] createdDates=createdDate.split(" ");
			hidTime.setText(createdDates[0]);
			hidReadNum.setText("阅读:"+readNum);
			WebSettings webSettings=webview.getSettings();
			webSettings.setDefaultTextEncodingName("UTF -8");
			// The "content" field is rendered; "description" is read but not displayed.
			webview.loadDataWithBaseURL(null, content, "text/html", "UTF-8", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed mid-request is dismissed here, so
		// it does not outlive its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	
}
