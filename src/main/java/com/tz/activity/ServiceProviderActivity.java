/*
 * Shows one service provider's details and the services it offers. On create, the screen builds a
 * header and a list, then a worker thread posts a form request with the watch IMEI and the
 * provider sid and keeps the raw reply text in serviceFlag. Back on the main thread, a reply of
 * "2" or "3" sends the user to login and closes the registered screens. Any other non-null reply
 * is parsed into the facilitator fields and five parallel lists, shown in the header, and turned
 * into row maps for the adapter. The lists share indexes, so list row i reads entry i of each.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.listadapter.ServiceExperienceListAdapter;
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

public class ServiceProviderActivity extends Activity {
	
	ListView spOnceServiceList;
	private ServiceExperienceListAdapter serviceListAdapter;
	/**
	 * Created on the main thread when loading starts and dismissed when the reply is handled or in
	 * onDestroy; it stays null if the screen was already finishing.
	 */
	ProgressDialog dialog;
	
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	
	LoaderImageView imageLoader;
	
	/**
	 * Raw reply body, written on the worker thread and read only in runnables posted afterwards;
	 * it stays null when the request throws.
	 */
	String serviceFlag;
	String flag;
	TextView spName,spType,spPhone,spAddress,spDescription;
	LinearLayout serviceCall;
	ImageView spHead;
	
	TextView title;
	
	String sid;
	
	/**
	 * Parallel lists filled in reply order by getJsonData; an item click at list position p reads
	 * index p-1 of sidList and typeList.
	 */
	List<String> sidList = new ArrayList<String>();
	List<String> facilitatorNameList = new ArrayList<String>();
	List<String> titleList = new ArrayList<String>();
	List<String> descriptionList = new ArrayList<String>();
	List<String> typeList = new ArrayList<String>();
	
	String customSid,customerFacilitatorName,customerTitle,customerDescription;
	
	String facilitatorName,facilitatorPhoneNumber,facilitatorFax,facilitatorProvinceName,facilitatorCityName;
	String facilitatorAddress,facilitatorType,facilitatorDescription;
	
	/**
	 * Row maps handed to the adapter at creation; setArrayListData appends to it and the adapter
	 * is then notified.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();  
	
	/**
	 * Used as the parse loop counter, so after a full parse it equals the number of
	 * customerServices entries and bounds setArrayListData.
	 */
	int serviceListCount;
	
	/**
	 * Created with the activity on the main thread, so its posted runnables run there in the order
	 * they were posted.
	 */
	Handler newThreadHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		// Registers this screen with the registry whose exit() is called on a "2" or "3" reply.
		ExitApplication.getInstance().addActivity(this);
		// Must run before setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_provider_activity);
		
		Intent intent = getIntent();
		sid = intent.getStringExtra("sid");
		
		View v = (View)findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout)v.findViewById(R.id.back);
		title = (TextView)v.findViewById(R.id.title);
		TextView other = (TextView)v.findViewById(R.id.other);
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceProviderActivity.this.finish();
			}
		});
		
		spOnceServiceList = (ListView)findViewById(R.id.spOnceService);
		LinearLayout spHeadLayout = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.service_provider_head, null);
		// Adds the header only once, keeping the list offset to exactly one view.
		if(spOnceServiceList.getHeaderViewsCount() == 0){
			spOnceServiceList.addHeaderView(spHeadLayout);
		}
		
		spName = (TextView)spHeadLayout.findViewById(R.id.sp_name);
		spType = (TextView)spHeadLayout.findViewById(R.id.sp_type);
		spPhone = (TextView)spHeadLayout.findViewById(R.id.sp_phone);
		serviceCall = (LinearLayout)spHeadLayout.findViewById(R.id.serviceCall);
		serviceCall.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call at once, using whatever number showText wrote into
				// spPhone, so it is empty before the reply arrives.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+spPhone.getText().toString()));
				startActivity(intent);
			}
		});
		spAddress = (TextView)spHeadLayout.findViewById(R.id.sp_address);
		spDescription = (TextView)spHeadLayout.findViewById(R.id.sp_description);
		spDescription.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ServiceProviderActivity.this,ServiceDescriptionActivity.class);
				// Passes the raw description, which may still hold markup, not the rendered header
				// text.
				intent.putExtra("description", facilitatorDescription);
				startActivity(intent);
			}
		});
		spHead = (ImageView)spHeadLayout.findViewById(R.id.sp_head);
		
		spOnceServiceList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the header view
				if(position > 0){
					Intent intent = new Intent(ServiceProviderActivity.this,ServiceProviderOnceActivity.class);
					// For example, a tap at position 3 opens the service stored at index 2.
					intent.putExtra("type", typeList.get(position-1));
					intent.putExtra("sid", sidList.get(position-1));
					startActivity(intent);
				}
			}
		});
		
		serviceListAdapter = new ServiceExperienceListAdapter(this, arrayList,this);
		spOnceServiceList.setAdapter(serviceListAdapter);
		
		// Loading starts only after the adapter is attached, so the later notifyDataSetChanged
		// reaches this list.
		startNewThread();

		
	}
	
	private void showText(){
		title.setText(facilitatorName);
		spName.setText(facilitatorName);
		spType.setText(facilitatorType);
		spPhone.setText(facilitatorPhoneNumber);
		spAddress.setText(facilitatorAddress);
		// The description may contain HTML markup, so it is rendered here. The description screen
		// receives the raw text instead. A reply without one leaves it null, shown as empty.
		spDescription.setText(Html.fromHtml(facilitatorDescription == null ? "" : facilitatorDescription));
		// Strings are compared with the app's own resources, so the reply type must match them
		// exactly; unmatched types fall back to the fitness picture, which one other type also
		// uses.
		if(getString(R.string.health_building_institutions).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_fitness);
		}else if(getString(R.string.beauty_body).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_beaty);
		}else if(getString(R.string.yoga_dance).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_yoga);
		}else if(getString(R.string.foot_massage).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_foot_massage);
		}else if(getString(R.string.exercise_and_itness).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_fitness);
		}else if(getString(R.string.medical_care).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_service_health_care);
		}else if(getString(R.string.chinese_health).equals(facilitatorType)){
			spHead.setBackgroundResource(R.drawable.pic_chinese_medicine_service);
		}else{
			spHead.setBackgroundResource(R.drawable.pic_service_fitness);
		}
	}
	
	/**
	 * 服务详细信息数据传送
	 */
	private void serivceJsondata(){
		MyAppLication myAppLication = (MyAppLication) getApplication();
		String imei = myAppLication.getWatchImei();
		
		// 构造远程连接携带参数  
        BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);  
        BasicNameValuePair sidPair = new BasicNameValuePair("facilitatorSid",sid);

		// Post方式提交参数设置
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

		nameValuePair.add(imeiPair);
		nameValuePair.add(sidPair);

		// 对请求信息进行编码
		try {
			// Sends imei and facilitatorSid as a form-encoded body; the session travels as a
			// JSESSIONID cookie from the application.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
					nameValuePair);
			// 根据提供的URL构建请求
			String urlString = GetUrl.loadFacilitatorInfo();// 获取请求地址
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie",
					"JSESSIONID=" + myAppLication.getCookies());
			// 将请求代理发送请求
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);				
				// 根据返回信息构建HttpEntiy
				httpEntity = httpResponse.getEntity();
				InputStream content = httpEntity.getContent();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						content));

				StringBuffer sb = new StringBuffer();
				String line = "";
				// readLine strips line breaks, so a multi-line reply is joined into one string
				// before JSON parsing.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				serviceFlag = sb.toString();
				System.out.println("服务商详细信息"+serviceFlag);
			} catch (ClientProtocolException e) {
				// 抓捕请求协议异常
				e.printStackTrace();
			} catch (IOException e) {
				// 抓捕IO异常
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			// 抓捕请求编码异常
			e.printStackTrace();
		}
	}
	
	/**
	 * JSON数据解析
	 */
	 private void getJsonData(){
		 
		 try {
			 
			 // Reads serviceFlag as one object holding a customerServices array and a facilitator
			 // object; a missing key throws before later fields are set, and the lists may then
			 // hold fewer entries.
			 JSONObject jsonObject = new JSONObject(serviceFlag);
			 JSONArray jsonArray = jsonObject.getJSONArray("customerServices");
			 for (serviceListCount = 0; serviceListCount < jsonArray.length(); serviceListCount++) {
				sidList.add(jsonArray.getJSONObject(serviceListCount).getString("sid"));
				facilitatorNameList.add(jsonArray.getJSONObject(serviceListCount).getString("facilitatorName"));
				titleList.add(jsonArray.getJSONObject(serviceListCount).getString("title"));
				descriptionList.add(jsonArray.getJSONObject(serviceListCount).getString("description"));
				typeList.add(jsonArray.getJSONObject(serviceListCount).getString("type"));
			}
			 
			 JSONObject jsonObject2 = new JSONObject(serviceFlag);
			 // The facilitator value is read as text and parsed again into its own object.
			 String strJson = jsonObject2.getString("facilitator");
			 JSONObject jsonObject3 = new JSONObject(strJson);
			 facilitatorName = jsonObject3.getString("name");
			 facilitatorPhoneNumber = jsonObject3.getString("phoneNumber");
			 facilitatorFax = jsonObject3.getString("fax");
			 facilitatorProvinceName = jsonObject3.getString("provinceName");
			 facilitatorCityName = jsonObject3.getString("cityName");
			 facilitatorAddress = jsonObject3.getString("address");
			 facilitatorType = jsonObject3.getString("type");
			 facilitatorDescription = jsonObject3.getString("description");
			 
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }
	 
	 private void startNewThread(){
		 
		 // The network call runs off the main thread; only the two posted runnables touch views.
		 new Thread(){
			public void run() {
				try {

					// Posted before the request starts, so the spinner is queued ahead of the
					// dismiss runnable that follows.
					newThreadHandler.post(new Runnable() {

						@Override

						public void run() {
							// A dialog shown on a screen the user has left throws a bad-token error.
							if (isFinishing()) {
								return;
							}
							dialog = new ProgressDialog(ServiceProviderActivity.this);

							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

							dialog.setMessage(getString(R.string.waiting_dialog_message));

							dialog.setCancelable(false);

							dialog.show();

						}

					});
					// Blocks this worker thread until the reply has been read or an exception has
					// been caught inside, which leaves serviceFlag null.
					serivceJsondata();
					
					newThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The user may have left the screen before the reply came. onDestroy
							// closes the dialog then.
							if (isFinishing()) {
								return;
							}
							dialog.dismiss();
							// The server answers with a bare code instead of JSON here; both codes
							// show a message, open login and close every registered screen.
							if("2".equals(serviceFlag)){
								Toast toast = Toast.makeText(ServiceProviderActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG);
								toast.show();
								Intent intent = new Intent(ServiceProviderActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("3".equals(serviceFlag)){
								Toast toast = Toast.makeText(ServiceProviderActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG);
								toast.show();
								Intent intent = new Intent(ServiceProviderActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(serviceFlag != null){
								getJsonData();
								showText();
								setArrayListData();
								// Tells the adapter that rows were appended, after the header
								// fields are set.
								serviceListAdapter.notifyDataSetChanged();
							}
						
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// Reached only by an unchecked exception escaping the worker code; the spinner
					// is left as it was.
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast toast = Toast.makeText(ServiceProviderActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG);
							toast.show();
						}
					});
				}
			}
		}.start();
		 
	 }
	 
	private void setArrayListData(){
		// Iterates serviceListCount entries, so it relies on getJsonData having run first for the
		// same reply.
		for(int mCount = 0;mCount < serviceListCount;mCount++){
			HashMap<String, Object> itemArrayList = new HashMap<String, Object>();
			itemArrayList.put("sid",sidList.get(mCount));
			itemArrayList.put("type",typeList.get(mCount));
			itemArrayList.put("title",titleList.get(mCount));
			itemArrayList.put("description",descriptionList.get(mCount));
			String type = typeList.get(mCount);
			// Picks a row picture by service type; medical care and the default use different
			// pictures from the header choices in showText.
			if(getString(R.string.beauty_body).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_beaty_service1);
			}else if(getString(R.string.yoga_dance).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_yoga_serivce1);
			}else if(getString(R.string.foot_massage).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_foot_massage_service1);
			}else if(getString(R.string.exercise_and_itness).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_fitness_service1);
			}else if(getString(R.string.medical_care).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_health_care_service2);
			}else if(getString(R.string.chinese_health).equals(type)){
				itemArrayList.put("picture", R.drawable.pic_chinese_medicine_service);
			}else{
				itemArrayList.put("picture", R.drawable.pic_fitness_service2);
			}
			// Appends without clearing, so each load adds its rows to those already present.
			arrayList.add(itemArrayList);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still showing, so the window is not leaked when the screen is
		// destroyed before the reply arrives.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
