/*
 * Shows one experience service's details and its evaluations, lets the user book it, and opens a
 * screen for writing an evaluation. onCreate reads the service type and id from the Intent and
 * starts two worker threads: one POSTs to the service-info URL and one to the evaluations URL.
 * Each thread stores the raw reply text in a field. It then posts a Runnable to a main-thread
 * Handler, which either sends the user to login on the codes "2"/"3" or parses the reply and fills
 * the views. Tapping the booking view runs a third request the same way. A non-cancelled result
 * from the evaluation screen reloads the evaluations.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.listadapter.ServiceEvaluatinListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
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

//体验服务--服务提供方--第二级
public class ServiceProviderOnceActivity extends Activity{
	/**
	 * Shared by all three request methods, which overwrite these on their own worker threads; each
	 * method reads its body from them right after assigning.
	 */
	private HttpResponse httpResponse=null;
	private HttpEntity httpEntity = null;
	/**
	 * Read from the "type" extra; showText compares it with string resources to choose the header
	 * picture, and it is passed on to the evaluation screen.
	 */
	String facilitatorType;       //服务提供方类型
	String customerServicesId;
	String flag;
	String serviceFlag;         //用户查看体验服务
	String evaluationsFlag;    //查看评价信息
	ProgressDialog dialog;
	String bookCustomerServiceFlag;    //用户预订体验服务   1:预订成功  0：预订失败 2：IMEI广播通知不存在 3:登入失效

	String facilitatorName;    //服务提供方的名字
	String beginTime;
	String endTime;
	String description;
	
	//创建评价信息数据
	List<String> createdByList=new ArrayList<String>();
	/**
	 * The four lists are parallel: index m in each belongs to the same evaluation, and they are
	 * appended to in the order createdBy, createdDate, degree, content.
	 */
	List<String> createdDateList=new ArrayList<String>();
	List<String> degreeList=new ArrayList<String>();
	List<String> contentList=new ArrayList<String>();
	/**
	 * Backing list for the evaluations adapter; it is cleared and refilled in place, then the
	 * adapter is notified, so the same instance stays in use.
	 */
	private ArrayList<HashMap<String, Object>>arrayList=new ArrayList<HashMap<String,Object>>();
	/**
	 * Set to the reply array's length before parsing its items; with a parse failure partway
	 * through, it can exceed the number of complete entries in the lists.
	 */
	int evaluatinsLength;     //评价信息的个数
	
	private ListView spoEvaluatinsList;
	private ServiceEvaluatinListAdapter spoAdapter;    //评价信息的适配器
	
	//头部控件
	TextView spoName;
	TextView spoUse;
	TextView spoDiscuss;
	TextView spoDescription;
	ImageView spoPhoto;
	WebView webview;
	
	TextView service;
	//头部标题
	TextView title;
	String titleString;    //体验服务标题
	
	/**
	 * Created while the Activity is constructed on the main thread, so every Runnable posted to
	 * these Handlers runs on the UI thread. That is where the views and the adapter list may be
	 * touched.
	 */
	Handler serivceJsonHandler=new Handler();
	Handler loadEvaluationsHandler=new Handler();
	Handler bookServiceHandler=new Handler();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.service_provider_once);
		Intent intent=getIntent();
		facilitatorType=intent.getStringExtra("type");
		// Sent as customerServicesId to the info and booking requests and as customerServicesSid
		// to the evaluations request.
		customerServicesId=intent.getStringExtra("sid");
		//初始化点击事件
		View titleView=(View)findViewById(R.id.titleHead);
		RelativeLayout back=(RelativeLayout)titleView.findViewById(R.id.back);
		title=(TextView)titleView.findViewById(R.id.title);
		TextView other=(TextView)titleView.findViewById(R.id.other);
		other.setText("评价");
		// The threads start before the header views and adapter below are assigned. This works
		// because their results are posted to the main thread and cannot run until onCreate has
		// returned.
		serivceJsonThread();
		loadEvaluationsThread();
		spoEvaluatinsList=(ListView)findViewById(R.id.spo_evaluatins);
		// 载入listview的头部   
        LinearLayout spHeadLayout=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.service_provider_once_head, null);
        // Adds the header only if none is present, so the list carries a single copy of it.
        if(spoEvaluatinsList.getHeaderViewsCount()==0){      
        	spoEvaluatinsList.addHeaderView(spHeadLayout);   
        }    
		spoAdapter=new ServiceEvaluatinListAdapter(this, arrayList,this);
		spoEvaluatinsList.setAdapter(spoAdapter);
		//点击返回的时候
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//点击评价的时候 ，跳转Activity
		other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ServiceProviderOnceActivity.this,ServiceCreateEvaluationActivity.class);
				intent.putExtra("customerServicesSid", customerServicesId);
				intent.putExtra("facilitatorType",facilitatorType);
				intent.putExtra("description", description);
				intent.putExtra("title", titleString);
				intent.putExtra("uid", ServiceProviderOnceActivity.this.toString());
				// Request code 0 is the one onActivityResult checks before reloading evaluations.
				startActivityForResult(intent,0);
			}
		});
		webview = (WebView) spHeadLayout.findViewById(R.id.webview);
		WebSettings webSettings = webview.getSettings();  
		// Single-column layout plus overview mode lets the HTML description fit the WebView width
		// instead of scrolling sideways.
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		spoName=(TextView)spHeadLayout.findViewById(R.id.spo_name);
		//点预订的时候
		spoUse=(TextView)spHeadLayout.findViewById(R.id.spo_use);
		spoUse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a separate booking request thread; the dialog it shows is not
				// cancelable until the reply arrives.
				bookServiceThread();
			}
		});
		spoDiscuss=(TextView)spHeadLayout.findViewById(R.id.spo_discuss);
		spoPhoto=(ImageView)spHeadLayout.findViewById(R.id.spo_photo);
	}

	//从评价派发过来的数据
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 0) {
			// RESULT_CANCELED is the back case. Any other result reloads the
			// evaluations, but only when an Intent came back.
			if (resultCode==RESULT_CANCELED) {
				System.out.println("点击了返回");
			}else{
				if(data!=null){
					loadEvaluationsThread();
				}
			}
		}
		// Passed to the superclass for every request code, including the ones ignored above.
		super.onActivityResult(requestCode, resultCode, data);	
		
	}
	//加载评价信息
	private void showLoadEvaluations() {
		// setArrayListData only appends, so callers clear arrayList first; loadEvaluationsThread
		// does so before calling this.
		setArrayListData();
		spoAdapter.notifyDataSetChanged();
	}
	//显示text信息
	private void showText() {
		//加载标题
		title.setText(titleString);
		spoName.setText(titleString);
		System.out.println("description===================="+description);
		//加载描述信息
		webview.getSettings().setDefaultTextEncodingName("UTF -8");
		// A null description, left when the service reply failed to parse, loads an empty page.
		webview.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
		//显示图片
		
		//服务提供方类型
		if(facilitatorType.equals(getString(R.string.health_building_institutions))){
			spoPhoto.setBackgroundResource(R.drawable.pic_fitness_service2);
		}
		//美容瘦身
		else if(facilitatorType.equals(getString(R.string.beauty_body))){
			spoPhoto.setBackgroundResource(R.drawable.pic_beaty_service2);
		}
		//瑜伽舞蹈
		else if(facilitatorType.equals(getString(R.string.yoga_dance))){
			spoPhoto.setBackgroundResource(R.drawable.pic_yoga_serivce2);
		}
		//足疗按摩
		else if(facilitatorType.equals(getString(R.string.foot_massage))){
			spoPhoto.setBackgroundResource(R.drawable.pic_foot_massage_service2);
		}
		//运动健身
		else if(facilitatorType.equals(getString(R.string.exercise_and_itness))){
			spoPhoto.setBackgroundResource(R.drawable.pic_fitness_service1);
		}
		//医疗护理
		else if(facilitatorType.equals(getString(R.string.medical_care))){
			spoPhoto.setBackgroundResource(R.drawable.pic_health_care_service2);
		}
		else if(facilitatorType.equals(getString(R.string.mobile_internet))){
			spoPhoto.setBackgroundResource(R.drawable.pic_mobile_internet_service2);
		}
		//中医养生
		else if(getString(R.string.chinese_health).equals(facilitatorType)){
			spoPhoto.setBackgroundResource(R.drawable.pic_chinese_medicine_service);
		}
		else{
			spoPhoto.setBackgroundResource(R.drawable.pic_fitness_service1);
		}
	}
	//将Json数据遍历获取，装载进数组中
	private void setArrayListData() {
		// contentList is filled last for each item, so its size counts only the items whose four
		// fields were all parsed, even when getEvaluatinsJsonData stopped partway through the array.
		for(int m=0;m<contentList.size();m++){
			//创建第m个Item
			HashMap<String, Object>map=new HashMap<>();
			// get(m) on the other three lists is within range because each holds at least as many
			// entries as contentList.
			map.put("createdBy",createdByList.get(m));
			map.put("createdDate", createdDateList.get(m));
			map.put("degree", degreeList.get(m));
			map.put("content", contentList.get(m));
			arrayList.add(map);
		}
	}
	//用户访问体验服务Jsondata
	private void serivceJsondata() {
		MyAppLication myAppLication=(MyAppLication)getApplication();
		// The watch IMEI identifies the device to the server; the same pair building is repeated
		// in the booking and evaluations requests.
		String imei=myAppLication.getWatchImei();
		//将字符串imei赋给键值imei
		BasicNameValuePair imeiNameValuePair=new BasicNameValuePair("imei", imei);
		BasicNameValuePair servicesIdNameValuePair=new BasicNameValuePair("customerServicesId", customerServicesId);
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		nameValuePair.add(imeiNameValuePair);
		nameValuePair.add(servicesIdNameValuePair);
		HttpEntity requestHttpEntity=null;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			System.out.println(nameValuePair);
			String urlString=GetUrl.loadCustomerServicesInfo();
			HttpPost httpPost=new HttpPost(urlString);
			// The session is carried only by this JSESSIONID cookie taken from the application
			// object; the server answers "3" when the login is no longer valid.
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client=new DefaultHttpClient();
			try {
				httpResponse=client.execute(httpPost);
				httpEntity=httpResponse.getEntity();
				//将服务器返回过来的数据转化为流
				InputStream inputStream = httpEntity.getContent();
				BufferedReader read=new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb=new StringBuffer();
				String line=null;
				// Lines are joined without separators, so any line breaks in the reply are dropped
				// before the text is compared or parsed.
				while((line=read.readLine())!=null){
					sb.append(line);
				}
				// Holds either a bare status code such as "2" or "3", or a JSON object with the
				// service fields. On a network exception it keeps its previous value, which is
				// null on the first call.
				serviceFlag = sb.toString();
				System.out.println("体验服务详细信息"+serviceFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	private void getJsonData() {
		//解析Json数据
		JSONObject json;
		try {
			// A null reply becomes an empty string, which JSONObject rejects, so all five fields
			// keep their earlier values. A missing key stops parsing there: if "endTime" is
			// absent, facilitatorName, titleString and beginTime are updated, while endTime and
			// description are not.
			json = new JSONObject(serviceFlag==null?"":serviceFlag);
			facilitatorName = json.getString("facilitatorName");
			titleString = json.getString("title");
			beginTime = json.getString("beginTime");
			endTime = json.getString("endTime");
			description = json.getString("description");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//用户预订体验服务jsondata
	private void bookCustomerSerivceJsondata() {
		MyAppLication myAppLication=(MyAppLication)getApplication();
		String imei=myAppLication.getWatchImei();
		//将字符串imei赋给键值imei
		BasicNameValuePair imeiNameValuePair=new BasicNameValuePair("imei", imei);
		BasicNameValuePair servicesIdNameValuePair=new BasicNameValuePair("customerServicesId", customerServicesId);
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		nameValuePair.add(imeiNameValuePair);
		nameValuePair.add(servicesIdNameValuePair);
		HttpEntity requestHttpEntity=null;
		// Cleared before each booking so a failed request leaves null, which matches none of the
		// result codes in bookServiceThread and only dismisses the dialog.
		bookCustomerServiceFlag = null;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString=GetUrl.bookCustomerServices();
			HttpPost httpPost=new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client=new DefaultHttpClient();
			try {
				httpResponse=client.execute(httpPost);
				httpEntity=httpResponse.getEntity();
				//将服务器返回过来的数据转化为流
				InputStream inputStream = httpEntity.getContent();
				BufferedReader read=new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb=new StringBuffer();
				String line=null;
				while((line=read.readLine())!=null){
					sb.append(line);
				}
				bookCustomerServiceFlag = sb.toString();
				System.out.println("用户预订体验服务"+bookCustomerServiceFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	//加载评价
	private void loadEvaluationsJsondata() {
		MyAppLication myAppLication=(MyAppLication)getApplication();
		String imei=myAppLication.getWatchImei();
		//将字符串imei赋给键值imei
		BasicNameValuePair imeiNameValuePair=new BasicNameValuePair("imei", imei);
		// This request names the id "customerServicesSid", unlike the info and booking requests,
		// which send "customerServicesId".
		BasicNameValuePair servicesIdNameValuePair=new BasicNameValuePair("customerServicesSid", customerServicesId);   //客户体验服务的唯一标识
		List<NameValuePair> nameValuePair=new ArrayList<NameValuePair>();
		nameValuePair.add(imeiNameValuePair);
		nameValuePair.add(servicesIdNameValuePair);
		HttpEntity requestHttpEntity=null;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString=GetUrl.loadEvaluations();
			HttpPost httpPost=new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client=new DefaultHttpClient();
			try {
				httpResponse=client.execute(httpPost);
				httpEntity=httpResponse.getEntity();
				//将服务器返回过来的数据转化为流
				InputStream inputStream = httpEntity.getContent();
				BufferedReader read=new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb=new StringBuffer();
				String line=null;
				while((line=read.readLine())!=null){
					sb.append(line);
				}
				// Not reset before the request, so after a failed reload the previous reply text
				// is parsed again.
				evaluationsFlag = sb.toString();
				System.out.println("加载体验服务评价"+evaluationsFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	private void getEvaluatinsJsonData() {
		//解析Json数据，服务器返回的数组包装进"guardian"键中
		JSONObject json;
		try {
			// Wraps the reply so a top-level JSON array can be read through JSONObject. A reply
			// "[{...}]" becomes {"guardian":[{...}]}, while a null reply becomes
			// {"guardian":null}. There getJSONArray throws and the lists stay empty.
			String newflag="{\"guardian\":"+evaluationsFlag+"}";
			json = new JSONObject(newflag);
			JSONArray ja = json.getJSONArray("guardian");
			evaluatinsLength=ja.length();
			for(int i=0;i<evaluatinsLength;i++){
				// Each item is fetched by index four times; a missing key throws after earlier
				// fields of that item were added, leaving those lists one longer than contentList.
				createdByList.add(ja.getJSONObject(i).getString("createdBy"));
				createdDateList.add(ja.getJSONObject(i).getString("createdDate"));
				degreeList.add(ja.getJSONObject(i).getString("degree"));
				contentList.add(ja.getJSONObject(i).getString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	//用户查看服务信息Thread
	private void serivceJsonThread() {
		new Thread(){
			public void run() {
				try {
					serivceJsondata();
					// Parsing and view updates happen in this posted Runnable on the UI thread;
					// only the HTTP request runs on the worker thread.
					serivceJsonHandler.post(new Runnable() {
						@Override
						public void run() {
							if("2".equals(serviceFlag)){    //IMEI码不存在
								Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								// Codes "2" and "3" both open LoginActivity and then close the
								// activities registered with ExitApplication, including this one.
								ExitApplication.getInstance().exit();
					   		}else if("3".equals(serviceFlag)){
					   			Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
					   		}else{
					   			// Any other reply, including null after a network failure, is
					   			// parsed as service data; a parse failure leaves the fields unset
					   			// before showText runs.
					   			getJsonData();
								showText();
					   		}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Network errors are caught inside the request methods, so this catch only sees
					// other failures.
					serivceJsonHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	//加载评论Thread
	private void loadEvaluationsThread(){
		new Thread(){
			public void run() {
				try {
					loadEvaluationsJsondata();
					loadEvaluationsHandler.post(new Runnable() {
						@Override
						public void run() {
							if("2".equals(evaluationsFlag)){    //IMEI码不存在
								Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
					   		}else if("3".equals(evaluationsFlag)){
					   			Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
					   		}else{
					   			// All five lists are cleared before reparsing because both the
					   			// parse and setArrayListData append; without this a reload would
					   			// duplicate every evaluation.
					   			arrayList.clear();
					   			createdByList.clear();
								createdDateList.clear();
								degreeList.clear();
								contentList.clear();
					   			getEvaluatinsJsonData();
					   			showLoadEvaluations();
					   		}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					loadEvaluationsHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	//预约Thread
	private void bookServiceThread(){
		new Thread(){
			public void run() {
				try {
					// The dialog is created in a posted Runnable, while the request below starts
					// right away on this thread. Both Runnables go to the same Handler and run in
					// posting order, so dialog is already assigned when the second one dismisses
					// it.
					bookServiceHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(ServiceProviderOnceActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					bookCustomerSerivceJsondata();
					bookServiceHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// "1" and "0" only show a message. "2" and "3" also go to login, and
							// any other value, such as null from a failed request, only dismisses
							// the dialog.
							if("1".equals(bookCustomerServiceFlag)){    //预订成功
								Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.spo_reserve_succeed), Toast.LENGTH_LONG).show();
					   		}else if("0".equals(bookCustomerServiceFlag)){   //预订失败
					   			Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.spo_reserve_fail), Toast.LENGTH_LONG).show();
					   		}else if("2".equals(bookCustomerServiceFlag)){    //IMEI码不存在
								Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
					   		}else if("3".equals(bookCustomerServiceFlag)){
					   			Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent=new Intent(ServiceProviderOnceActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
					   		}
						}
					});
				} catch (Exception e) {
					// Network exceptions are caught inside bookCustomerSerivceJsondata, so this
					// path covers other failures thrown on the worker thread.
					e.printStackTrace();
					bookServiceHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ServiceProviderOnceActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed here, so it does not
		// outlive its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
