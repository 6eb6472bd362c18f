/*
 * Collects a user's name, phone, email and suggestion and posts them to the feedback endpoint.
 * Submitting checks the inputs in a fixed order, stops at the first failure with a toast, and
 * otherwise starts a worker thread. That thread shows a spinner on the UI thread, runs postdata
 * with the session cookie from MyAppLication, and posts back a toast chosen from the raw reply:
 * "0", "1", null or "3". On "3" it opens LoginActivity and calls ExitApplication.exit, which is
 * why onCreate registers the activity with ExitApplication.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.pattern.PatternCheck;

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

/**
 * 
 * 用户反馈
 *
 */
public class FeedBackActivity extends Activity {
	
	/**
	 * These four input fields are read both by the submit check and by postdata.
	 */
	EditText feedBackName;
	
	EditText feedBackTel;
	
	EditText feedBackEmail;
	
	EditText feedBackMessage;
	
	TextView feedBackSubmit;
	
    /**
     * Raw reply body from postdata. It is reset to null before each request, so null means the
     * request failed.
     */
    String feedBackFlag;
    
	ProgressDialog dialog;
	
	/**
	 * Built on the main thread, so Runnables the worker thread posts here run on the UI thread.
	 */
	Handler newThreadHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// Registered with ExitApplication, matching the exit() call made when the reply is "3".
		ExitApplication.getInstance().addActivity(this);//添加一个Activity到循环中
		setContentView(R.layout.feed_back);
		View titleView = findViewById(R.id.titleHead);//将titleHead中的对象全部设置为titleView中的对象
		RelativeLayout back = (RelativeLayout)titleView.findViewById(R.id.back);//返回
		TextView title = (TextView)titleView.findViewById(R.id.title);//标题
		title.setText(getString(R.string.fb_title));
		final TextView view = (TextView)titleView.findViewById(R.id.other);//预留对象
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();//返回按钮动作
			}
		});
		
		feedBackName = (EditText)findViewById(R.id.feedBackName);
		feedBackTel = (EditText)findViewById(R.id.feedBackTel);
		feedBackEmail = (EditText)findViewById(R.id.feedBackEmail);
		feedBackMessage = (EditText)findViewById(R.id.feedBackMessage);
		feedBackSubmit = (TextView)findViewById(R.id.feedBackSubmit);
		
		// Checks run in order: name, email and message must be non-empty, the message must have at
		// least 15 characters, then the phone and email patterns. For example, a 10-character
		// message fails before the phone is ever checked.
		feedBackSubmit.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				if("".equals(feedBackName.getText().toString())){
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_your_name), Toast.LENGTH_LONG).show();
				}else if("".equals(feedBackEmail.getText().toString())){
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_your_email), Toast.LENGTH_LONG).show();
				}else if("".equals(feedBackMessage.getText().toString())){
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_your_advice), Toast.LENGTH_LONG).show();
				}else if(feedBackMessage.getText().toString().length()<15){
					System.out.println(feedBackMessage.getText().toString().length());
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_your_more_than_15_words), Toast.LENGTH_LONG).show();
				}else if(PatternCheck.phoneCheck(feedBackTel.getText().toString().trim()) == false){
					System.out.println("电话号码=="+feedBackTel.getText().toString());
					System.out.println("检测电话号码=="+PatternCheck.phoneCheck(feedBackTel.getText().toString()));
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_check_phone), Toast.LENGTH_LONG).show();
				}else if(PatternCheck.emailCheck(feedBackEmail.getText().toString()) == false){
					Toast.makeText(FeedBackActivity.this, getString(R.string.fb_check_email), Toast.LENGTH_LONG).show();
				}else{
					if("".equals(feedBackTel.getText().toString())){
						feedBackTel.setText("");
					}
					startNewThread();
				}
			}
		});
	}
	
	//提交用户数据
	private HttpResponse httpResponse=null;
	/**
	 * Both are set by postdata on the worker thread and hold the last response.
	 */
	private HttpEntity httpEntity=null;
	public void postdata(){
		// The application object supplies the session id sent as the JSESSIONID cookie.
		MyAppLication app= (MyAppLication) this.getApplication();
		
		BasicNameValuePair name = new BasicNameValuePair("userName",feedBackName.getText().toString());//获取到要提交的数据
		BasicNameValuePair name1 = new BasicNameValuePair("telephoneNumber",feedBackTel.getText().toString());//获取到要提交的数据
		BasicNameValuePair name2 = new BasicNameValuePair("suggestion",feedBackMessage.getText().toString());//获取到要提交的数据
		BasicNameValuePair name3 = new BasicNameValuePair("origin","Android");//获取到要提交的数据
		BasicNameValuePair name4 = new BasicNameValuePair("email",feedBackEmail.getText().toString());//获取到要提交的数据
		// Build.MODEL sends the device model name as the client type.
		BasicNameValuePair name5 = new BasicNameValuePair("clientType",Build.MODEL);//获取到要提交的数据
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(name);
		nameValuePair.add(name1);
		nameValuePair.add(name2);
		nameValuePair.add(name3);
		nameValuePair.add(name4);
		nameValuePair.add(name5);
		HttpEntity requestHttpEntity;
		feedBackFlag = null;
		try {
			// UTF-8 is given explicitly so that Chinese names and messages are encoded correctly
			// in the form body.
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,"UTF-8");
			System.out.println(nameValuePair);
			String requestURL = GetUrl.feedBack();
			HttpPost httpPost = new HttpPost(requestURL);
			// The session cookie ties the feedback to the logged-in user. A "3" reply is treated
			// as an expired login.
			httpPost.setHeader("Cookie","JSESSIONID="+app.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			
			try {
				httpResponse = httpClient.execute(httpPost);
				System.out.println("返回码-------------"+httpResponse.getStatusLine().getStatusCode());
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();								
				String str ;
				 
				// readLine strips line endings, so a body of "0" followed by a newline becomes "0"
				// and matches the checks in startNewThread.
				while((str=rd.readLine())!=null){//读取response.body的返回值
					sb.append(str);
				}
				
				 feedBackFlag = sb.toString();
						
				System.out.println("用户反馈"+feedBackFlag);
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
	 * Same pattern as the version check: the spinner, postdata and result are queued in order on
	 * newThreadHandler, with network work kept off the main thread.
	 */
	private void startNewThread(){
		new Thread() {
    		public void run() {
    			try {
    				newThreadHandler.post(new Runnable(){
    					public void run(){
    						dialog = new ProgressDialog(FeedBackActivity.this);
    						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    						dialog.setMessage(getString(R.string.waiting_dialog_message));
    						dialog.setCancelable(false);//使得在提示框显示的时候，点返回键无法返回
    						dialog.show();
    					}
    				});
    				
    				postdata();					
					newThreadHandler.post(new Runnable(){
						public void run(){
							dialog.dismiss();
							// Only "0", "1", "3" and null have an outcome. Any other body just
							// closes the spinner with no message.
							if("0".equals(feedBackFlag)){
								Toast.makeText(FeedBackActivity.this, getString(R.string.fb_submit_succeed), Toast.LENGTH_LONG).show();
							}else if("1".equals(feedBackFlag)){
								Toast.makeText(FeedBackActivity.this, getString(R.string.fb_submit_fails), Toast.LENGTH_LONG).show();
							}else if(feedBackFlag == null){
								Toast.makeText(FeedBackActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							}else if("3".equals(feedBackFlag)){
								Toast.makeText(FeedBackActivity.this,getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								// The login screen is started before exit(), so the user lands on
								// it after the other registered activities are closed.
								Intent intent = new Intent(FeedBackActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();// 强行退出整个APP
							}
						}
					});
    			}catch (Exception e){
					e.printStackTrace();
					// 提示服务器无法连接，稍后再试
					newThreadHandler.post(new Runnable(){
						public void run(){
							Toast.makeText(FeedBackActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Dismisses the spinner if the activity is destroyed while the submission is still running.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
