/*
 * Shows one friend's health summary and lets the user open that friend's heart-rate,
 * blood-pressure, exercise, location and report screens, or delete the friend. onCreate reads the
 * friend's ids from the launching intent, wires the click listeners and then starts the detail
 * load. Each request is a form-encoded POST carrying the session id as a JSESSIONID cookie, run on
 * a worker thread that stores the raw reply body in a field. A Runnable posted to a main-thread
 * Handler then interprets that body: short numeric bodies are status codes, with "3" always
 * sending the user to login and closing all activities, and anything else is treated as JSON. The
 * device flags, IMEIs and accountLoginId filled in by the detail load gate the later clicks and
 * the delete request.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsMessageActivity extends Activity {
	
	RoundImageView friendPhoto;
	String uid;
	LinearLayout friendsHeartReat;
	LinearLayout friendsHypertension;
	LinearLayout friendsExercise;
	LinearLayout friendsMap;
	/**
	 * Sent as "friendId" by the detail load and as "friendSid" by the report and location
	 * requests.
	 */
	String friendSid;
	/**
	 * Raw reply of the detail request; stays null until friendsLoad reads a body.
	 */
	String friendsflag;
	TextView friendName;
	TextView heartReat;
	TextView hypertension;
	TextView exercise;
	TextView checkFriendReport;
	/**
	 * Handlers created during field initialisation belong to the main thread, so Runnables posted
	 * to them may touch views. This one is shared by the report, location and delete flows.
	 */
	Handler friendsReportHandler = new Handler();
	Handler getFriendsMessageHandler = new Handler();
	String friendPhotoUrl;
	String getFriendsMessageFlag;
	/**
	 * Shared by the detail load and the report flow; each flow creates a new dialog and keeps only
	 * the latest in this field.
	 */
	ProgressDialog dialog;
	String friendsName;
	/**
	 * Holds the reply of both the report and the location requests, so the two flows overwrite
	 * each other's value.
	 */
	String friendsReportFlag;
	/**
	 * watchFlag and bpFlag stay false until a detail reply is parsed, so device rows show the "no
	 * device bound" toast until then.
	 */
	boolean watchFlag;
	String watchImei;
	boolean bpFlag;
	String bpImei;
	String deleteFriendFlag;
	/**
	 * Set only by getFriendMessages; deleteFriend sends it as the friend's login id.
	 */
	String accountLoginId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with ExitApplication so a later exit() call, made on a "3" reply,
		// closes it as well.
		ExitApplication.getInstance().addActivity(this);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.friends_message);
		
		Intent intent = getIntent();
		friendSid = intent.getStringExtra("friendSid");
		friendsName = intent.getStringExtra("friendsName");
		friendPhotoUrl = intent.getStringExtra("friendPhoto");
		// uid is not sent to the server; it only comes back as the action of the result intent
		// after a successful delete.
		uid = intent.getStringExtra("uid");
		
		View titleView = (View)findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout)titleView.findViewById(R.id.back);
		TextView title = (TextView)titleView.findViewById(R.id.title);
		title.setText("亲友详情");
		TextView other = (TextView)titleView.findViewById(R.id.other);
		other.setText("删除亲友");
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		other.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(FriendsMessageActivity.this).setTitle("删除亲友")
				.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The dialog is dismissed first, and the delete request then runs on its
						// own thread, so the confirm button never blocks the UI.
						deleteFriendThread();
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
				
			}
		});
		// Declared final so the anonymous click listeners below can capture it.
		final MyAppLication myAppLication = (MyAppLication)getApplication();
		
		//新增亲友健康数据
		friendsHeartReat = (LinearLayout)findViewById(R.id.friendsHeartReat);
		friendsHeartReat.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(watchFlag){
					// The IMEI is recorded on the application object as well as being passed as an
					// intent extra.
					myAppLication.setFamilyWatchImei(watchImei);
					Intent intent = new Intent();
					intent.setClass(FriendsMessageActivity.this, FriendsHeartReatActivity.class);
					intent.putExtra("watchImei", watchImei);
					intent.putExtra("friendsName", friendsName);
					startActivity(intent);
				}else{
					Toast.makeText(FriendsMessageActivity.this, "该亲友没有绑定设备", Toast.LENGTH_LONG).show();
				}
			}
		});
		
		//血压
		friendsHypertension = (LinearLayout)findViewById(R.id.friendsHypertension);
		friendsHypertension.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(bpFlag){
					// Same pattern as the watch rows, but gated by bpFlag and using the
					// blood-pressure device IMEI.
					myAppLication.setFamilyBloodPressureImei(bpImei);
					Intent intent = new Intent();
					intent.setClass(FriendsMessageActivity.this, FriendsPressureActivity.class);
					intent.putExtra("bpImei", bpImei);
					intent.putExtra("friendsName", friendsName);
					startActivity(intent);
				}else{
					Toast.makeText(FriendsMessageActivity.this, "该亲友没有绑定设备", Toast.LENGTH_LONG).show();
				}
			}
		});
		//运动
		friendsExercise = (LinearLayout)findViewById(R.id.friendsExercise);
		friendsExercise.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(watchFlag){
					myAppLication.setFamilyWatchImei(watchImei);
					Intent intent = new Intent();
					intent.setClass(FriendsMessageActivity.this, FriendsExerciseActivity.class);
					intent.putExtra("watchImei", watchImei);
					intent.putExtra("friendsName", friendsName);
					startActivity(intent);
				}else{
					Toast.makeText(FriendsMessageActivity.this, "该亲友没有绑定设备", Toast.LENGTH_LONG).show();
				}
			}
		});
		//定位
		friendsMap = (LinearLayout)findViewById(R.id.friendsMap);
		friendsMap.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(watchFlag){
					myAppLication.setFamilyWatchImei(watchImei);
					// The location row does not open a screen directly; friendsMapThread first
					// fetches the location and decides whether to open the map.
					friendsMapThread();
				}else{
					Toast.makeText(FriendsMessageActivity.this, "该亲友没有绑定设备", Toast.LENGTH_LONG).show();
				}
			}
		});
		//查看亲友综合报告
		checkFriendReport = (TextView)findViewById(R.id.checkFriendReport);
		// setFlags replaces every paint flag with the underline flag alone, rather than adding to
		// the existing flags.
		checkFriendReport.getPaint().setFlags(Paint. UNDERLINE_TEXT_FLAG );
		checkFriendReport.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				friendsReportThread();
			}
		});
		
		friendPhoto = (RoundImageView)findViewById(R.id.friendPhoto);
		
		friendName = (TextView)findViewById(R.id.friendName);
		heartReat = (TextView)findViewById(R.id.heartReat);
		hypertension = (TextView)findViewById(R.id.hypertension);
		exercise = (TextView)findViewById(R.id.exercise);
		
		// Started last because the reply handler writes into the text and image views found above.
		getFriendsMessageThread();
	}
	
	/**
	 * Parses friendsflag and fills the header and the three summary values. All parsing sits in
	 * one try, so a missing required key stops everything after it: for example, without "bpFlag"
	 * the blood-pressure row keeps its old text and accountLoginId stays unset.
	 */
	private void getFriendMessages(){
		JSONObject jsonData;
		try {
			jsonData = new JSONObject(friendsflag);
			String accountName = jsonData.getString("accountName");
			friendName.setText(accountName);
			String accountIcon = jsonData.getString("accountIcon");
			// The icon is loaded only when the value is non-blank and not the literal text "null";
			// otherwise the layout's default image remains.
			if(accountIcon != null && !accountIcon.equals("") && accountIcon.trim().length() != 0 && !accountIcon.equals("null")){
				accountIcon = LoaderImageView.getheadPhotoUrl(accountIcon);
				LoaderImageView imageLoader = new LoaderImageView(this);
				imageLoader.DisplayImage(accountIcon,friendPhoto);
			}
			watchFlag = jsonData.getBoolean("watchFlag");
			if(watchFlag){
				watchImei = jsonData.getString("watchImei");
				// isNull is true both for a missing key and for a JSON null, and either case shows
				// "0".
				if(!jsonData.isNull("xinlv")){
					String xinlv = jsonData.getString("xinlv");
					heartReat.setText(xinlv);
				}else{
					heartReat.setText("0");	
				}
				
				String todayMovement = jsonData.getString("todayMovement");
				// getString on a JSON null yields the text "null", so this check catches a null
				// movement record; otherwise the value is parsed as a nested object holding
				// step_number.
				if("null".equals(todayMovement)){
					exercise.setText("0");
				}else{
					JSONObject jsonMove = new JSONObject(todayMovement);
					exercise.setText(jsonMove.getString("step_number"));
				}
			}else{
				// Without a bound watch, both watch-derived values read "0" and watchImei is left
				// as it was.
				exercise.setText("0");
				heartReat.setText("0");
			}
			bpFlag = jsonData.getBoolean("bpFlag");
			if(bpFlag){
				bpImei = jsonData.getString("bpImei");
				// Only the first entry of the bp array is shown, as diastolic/systolic. An empty
				// array is shown as "0/0".
				JSONArray bpList = jsonData.getJSONArray("bp");
				if(bpList.length() > 0){
					String sys = bpList.getJSONObject(0).getString("sys");
					String dia = bpList.getJSONObject(0).getString("dia");
					hypertension.setText(dia+"/"+sys);
				}else{
					hypertension.setText("0/0");
				}
			}else{
				hypertension.setText("0/0");
			}
			accountLoginId = jsonData.getString("accountLoginId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Shows a spinner, runs friendsLoad on a new thread, then dismisses the spinner and routes the
	 * reply on the main thread. The two posts go to the same queue, so the show always runs before
	 * the dismiss.
	 */
	public void getFriendsMessageThread(){
		 new Thread(){
			   	public void run(){
			   		try{
			   			getFriendsMessageHandler.post(new Runnable() {
							
							@Override
							public void run() {
								dialog = new ProgressDialog(FriendsMessageActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    //设置进度条风格，风格为圆形，旋转的   
								dialog.setMessage(getString(R.string.waiting_dialog_message));
								dialog.setCancelable(false);                            //设置进度条是否可以按退回键取消
								dialog.show();				
							}
						});
			   			// Blocking network call; it runs on the worker thread, and the Runnable
			   			// below sees friendsflag only after it returns.
			   			friendsLoad();
			   			getFriendsMessageHandler.post(new Runnable() {

							@Override
							public void run() {
								dialog.dismiss();
								// friendsflag is the raw response body, a bare code or a JSON
								// object. "3" means the session is no longer valid, so the user is
								// sent to login and every activity is closed. "0" shows the
								// server-busy message. Anything else is parsed as friend details.
								// If the request failed, friendsflag stays null and the
								// server-busy message is shown.
								if(friendsflag == null){
									Toast.makeText(FriendsMessageActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
								}else if("3".equals(friendsflag)){
									Toast.makeText(FriendsMessageActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
									Intent intent =new Intent(FriendsMessageActivity.this,LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();		
								}else if("0".equals(friendsflag)){
									Toast.makeText(FriendsMessageActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();			
								}else{
									getFriendMessages();
								}
							}
			   				
			   			});
			   			
			   		}catch(Exception e){
			   			e.printStackTrace();
			   		}
			   	}
		 }.start();
	}

	/**
	 * 查看亲友
	 */
	public void friendsLoad(){
		MyAppLication myAppLication = (MyAppLication)getApplication();
		BasicNameValuePair nvp0 = new BasicNameValuePair("friendId", friendSid);
		HttpEntity requestHttpEntity = null;
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();        
		nameValuePair.add(nvp0);
		
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString =GetUrl.friendLoad();
			HttpPost  httpPost = new HttpPost(urlString);
			httpPost.setHeader ("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
		    HttpClient httpClient = new DefaultHttpClient();
		    try {
		    	//发送POST请求
		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        InputStream input = httpResponse.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(  
						input));  
				StringBuffer sb = new StringBuffer();  
				String str;  
				// readLine drops line breaks, so a multi-line body is joined into one string
				// before it is parsed.
				while ((str = in.readLine()) != null) {  
					sb.append(str);  
				}   
				friendsflag = sb.toString();  
				System.out.println("好友详细信息"+friendsflag);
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
	 * 查看亲友综合信息
	 */
	private void friendsReportThread(){
		new Thread(){
		   	public void run(){
		   		try{
		   			friendsReportHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog = new ProgressDialog(FriendsMessageActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);    //设置进度条风格，风格为圆形，旋转的   
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);                            //设置进度条是否可以按退回键取消
							dialog.show();				
						}
					});
		   			// Cleared before the request so a failed call cannot reuse a stale body. An
		   			// empty string then reaches the JSON branch, where new JSONObject("") throws,
		   			// responseCode stays 0, and the failure toast is shown.
		   			friendsReportFlag = "";
		   			getFriendsReport();
		   			friendsReportHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							if("5".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "找不到该好友", Toast.LENGTH_LONG).show();
							}else if("6".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "该好友没有最新综合报告", Toast.LENGTH_LONG).show();
							}else if("0".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "该好友没有生成综合报告", Toast.LENGTH_LONG).show();
							}else if("3".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent =new Intent(FriendsMessageActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								int responseCode = 0;
								try {
									JSONObject finalLoad = new JSONObject(friendsReportFlag);
									responseCode = finalLoad.getInt("responseCode");
								} catch (JSONException e) {
									e.printStackTrace();
								}
								
								// The report screen receives the raw JSON text and parses it
								// itself; only responseCode 1 counts as success.
								if(responseCode == 1){
									Intent intent = new Intent();
									intent.setClass(FriendsMessageActivity.this, FriendsReportActivity.class);
									intent.putExtra("flag", friendsReportFlag);
									intent.putExtra("name", friendsName);
									startActivity(intent);
								}else{
									Toast.makeText(FriendsMessageActivity.this, "获取好友报告失败,请稍后再试", Toast.LENGTH_LONG).show();
								}
								
							}
							
						}
						
					});
		   			
		   		}catch(Exception e){
		   			e.printStackTrace();
		   		}
		   	}
	 }.start();
	}

	/**
	 * 查看亲友综合报告
	 */
	private void getFriendsReport() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		try {
			
			BasicNameValuePair nvp0 = new BasicNameValuePair("friendSid", friendSid);
			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
			nameValuePair.add(nvp0);
			
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,"UTF-8");
			String urlString = GetUrl.viewFriendEntiretyReport();
			HttpPost  httpPost = new HttpPost(urlString);
			httpPost.setHeader ("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
		    HttpClient httpClient = new DefaultHttpClient();
		    try {
		    	//发送POST请求
		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        InputStream input = httpResponse.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(  
				                 input));  
				StringBuffer sb = new StringBuffer();  
				String str;  
				while ((str = in.readLine()) != null) {  
					sb.append(str);  
				} 
				friendsReportFlag = sb.toString();
				System.out.println("亲友报告"+friendsReportFlag);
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
	 * 定位
	 */
	private void friendsMapThread(){
		new Thread(){
		   	public void run(){
		   		try{
		   			// Reset to null, not "", so a failed request falls through to the "no location
		   			// data" toast. The null check sits after the code checks, which is fine
		   			// because "x".equals(null) is false.
		   			friendsReportFlag = null;
		   			getFriendsMap();
		   			friendsReportHandler.post(new Runnable() {

						@Override
						public void run() {
							if("5".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "找不到该好友", Toast.LENGTH_LONG).show();
							}else if("6".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "该好友没有最新综合报告", Toast.LENGTH_LONG).show();
							}else if("0".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "该好友没有定位信息", Toast.LENGTH_LONG).show();
							}else if("2".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "该好友未绑定设备", Toast.LENGTH_LONG).show();
							}else if("3".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent =new Intent(FriendsMessageActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(friendsReportFlag == null || "".equals(friendsReportFlag)){
								Toast.makeText(FriendsMessageActivity.this, "暂无好友定位数据", Toast.LENGTH_LONG).show();
							}else{
								Intent intent = new Intent();
								intent.setClass(FriendsMessageActivity.this, FriendsMapBaidu.class);
								intent.putExtra("flag", friendsReportFlag);
								intent.putExtra("name", friendsName);
								intent.putExtra("friendSid", friendSid);
								startActivity(intent);
							}
						}
						
					});
		   			
		   		}catch(Exception e){
		   			e.printStackTrace();
		   		}
		   	}
	 }.start();
	}

	/**
	 * Posts friendSid to the location endpoint and stores the body in friendsReportFlag, where
	 * friendsMapThread reads it after this method returns.
	 */
	private void getFriendsMap() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		try {
			
			BasicNameValuePair nvp0 = new BasicNameValuePair("friendSid", friendSid);
			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
			nameValuePair.add(nvp0);
			
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,"UTF-8");
			String urlString = GetUrl.loadFriendFinal();
			HttpPost  httpPost = new HttpPost(urlString);
			httpPost.setHeader ("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
		    HttpClient httpClient = new DefaultHttpClient();
		    try {
		    	//发送POST请求
		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        InputStream input = httpResponse.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(  
				                 input));  
				StringBuffer sb = new StringBuffer();  
				String str;  
				while ((str = in.readLine()) != null) {  
					sb.append(str);  
				} 
				friendsReportFlag = sb.toString();
				System.out.println("亲友最终定位"+friendsReportFlag);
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
	 * 删除亲友
	 */
	private void deleteFriendThread(){
		new Thread(){
		   	public void run(){
		   		try{
		   			// deleteFriendFlag is never reset, and only replies 5, 1 and 3 are handled, so
		   			// any other reply or a failed request shows nothing.
		   			deleteFriend();
		   			friendsReportHandler.post(new Runnable() {

						@Override
						public void run() {
							if("5".equals(deleteFriendFlag)){
								Toast.makeText(FriendsMessageActivity.this, "找不到该亲友", Toast.LENGTH_LONG).show();
							}else if("1".equals(deleteFriendFlag)){
								Toast.makeText(FriendsMessageActivity.this, "删除亲友成功", Toast.LENGTH_LONG).show();
								// Returns RESULT_OK with uid as the intent action before closing,
								// so the launching screen receives which friend was removed.
								setResult(RESULT_OK, new Intent().setAction(uid));
								finish();
							}else if("3".equals(deleteFriendFlag)){
								Toast.makeText(FriendsMessageActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent =new Intent(FriendsMessageActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
						}
						
					});
		   		}catch(Exception e){
		   			e.printStackTrace();
		   		}
		   	}
	 }.start();
	}
	/**
	 * Identifies the friend by accountLoginId from the detail reply rather than by friendSid, so
	 * it relies on a detail load having parsed at least up to that key.
	 */
	private void deleteFriend() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		try {
			
			BasicNameValuePair nvp0 = new BasicNameValuePair("friendLoginId",accountLoginId);
			
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
			nameValuePair.add(nvp0);
			
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,"UTF-8");
			String urlString =GetUrl.deleteFriend();
			HttpPost  httpPost = new HttpPost(urlString);
			httpPost.setHeader ("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
		    HttpClient httpClient = new DefaultHttpClient();
		    try {
		    	//发送POST请求
		        HttpResponse httpResponse = httpClient.execute(httpPost);
		        InputStream input = httpResponse.getEntity().getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(  
				                 input));  
				StringBuffer sb = new StringBuffer();  
				String str;  
				while ((str = in.readLine()) != null) {  
					sb.append(str);  
				} 
				deleteFriendFlag = sb.toString();
				System.out.println("删除好友"+deleteFriendFlag);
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
		// A worker may still be running when the screen closes; dismissing a dialog that is still
		// showing avoids leaking its window once the activity is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	

}
