/*
 * Shows a list of service providers fetched from a server and lets the user filter it by category
 * or open a provider's details. startNewThread runs postdata on a background thread, then on the
 * UI thread getJsonData splits the JSON into parallel per-field lists and setArrayListData turns
 * them into row maps for the adapter. Tapping a category header calls getNewList to build a
 * filtered copy, then showViewFooter binds a new adapter to that copy. newSidList maps list
 * positions to provider ids for item clicks; it is refilled both on load and on each filter.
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
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.listadapter.ServiceListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceListActivity extends Activity {

	// <-------------------顶部导航栏和ListView滑动内容的数据---------------------------
	// 各个模块的图片
	ImageView picServiceBeaty;
	ImageView picServiceChineseMedicine;
	ImageView picServiceFitness;
	ImageView picServiceFootMassage;
	ImageView picServiceHealthCare;
	ImageView picServiceYoga;
	// 模块布局
	LinearLayout beatyLayout;
	LinearLayout chineseMedicineLayout;
	LinearLayout footLayout;
	LinearLayout fitnessLayout;
	LinearLayout healthCareLayout;
	LinearLayout yogaLayout;
	// 尾部布局
	LinearLayout spfoot;
	// 特约商家文字
	TextView noService;

	// -------------------------------ListView滑动内容的数据-------------------------
	// 设定一个List对象保存Map对象
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Filtered rows rebuilt by getNewList; after a category tap the adapter is bound to this list
	 * instead.
	 */
	private ArrayList<HashMap<String, Object>> newArrayList = new ArrayList<HashMap<String, Object>>();
	// 适配器
	private ServiceListAdapter serviceListAdapter;
	ListView serviseList;

	// 服务商列表json数据
	String slvFlag;

	// 浏览器连接有关
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;

	/**
	 * Provider ids in displayed order, so a clicked row's position minus the header gives the id
	 * to open.
	 */
	List<String> newSidList = new ArrayList<String>();
	/**
	 * Parallel lists filled by getJsonData: index i in each list belongs to the same provider.
	 */
	List<String> sidList = new ArrayList<String>();
	List<String> deleteFlagList = new ArrayList<String>();// 删除标记
	List<String> nameList = new ArrayList<String>();
	List<String> phoneNumberList = new ArrayList<String>();
	List<String> faxList = new ArrayList<String>();
	List<String> provinceNameList = new ArrayList<String>();
	List<String> cityNameList = new ArrayList<String>();
	List<String> addressList = new ArrayList<String>();
	List<String> typeList = new ArrayList<String>();
	List<String> latitudeList = new ArrayList<String>();
	List<String> longitudeList = new ArrayList<String>();
	List<String> descriptionList = new ArrayList<String>();
	/**
	 * Number of providers parsed; getJsonData uses it as its loop counter, so it ends equal to the
	 * rows read.
	 */
	int listCount;
	
	String condition;
	
	//为handler更新页面
	Handler newThreadHandler = new Handler();
	ProgressDialog  dialog ;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		//1.------------设置页面并初始化头部导航栏----------------
		super.onCreate(savedInstanceState);
		//设置无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_list);

		// 1.1-------导入view---------------
		// 导入头部view
		View titleView = (View) findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView
				.findViewById(R.id.back);
		TextView textview = (TextView) titleView.findViewById(R.id.title);

		// 2.1-----给view设置不同的值------------
		//固定值
		textview.setText("商家列表");
		TextView other = (TextView) titleView.findViewById(R.id.other);
		
		// 3.1------设置view的监听事件--------------
		//返回健
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 4.1-------导入顶部导航栏的每一个模块相应的view------------
		picServiceBeaty = (ImageView) findViewById(R.id.pic_service_beaty);
		picServiceChineseMedicine = (ImageView) findViewById(R.id.pic_service_chinese_medicine);
		picServiceFitness = (ImageView) findViewById(R.id.pic_service_fitness);
		picServiceFootMassage = (ImageView) findViewById(R.id.pic_service_foot_massage);
		picServiceHealthCare = (ImageView) findViewById(R.id.pic_service_health_care);
		picServiceYoga = (ImageView) findViewById(R.id.pic_service_yoga);
		// 特约商家文字
		noService = (TextView) findViewById(R.id.no_service);

		// 5-------列表-----
		serviseList = (ListView) findViewById(R.id.serviseList);
		// 首部列表，列表中每个模块的view
		LinearLayout spHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.service_provider_fragment_head, null);
		spfoot = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.service_provider_fragment_foot, null);
		// Header and footer are added before setAdapter, which older ListView versions require;
		// the count checks keep them from being added twice.
		if (this.serviseList.getHeaderViewsCount() == 0) {
			this.serviseList.addHeaderView(spHead);
		}
		if (this.serviseList.getFooterViewsCount() == 0) {
			this.serviseList.addFooterView(spfoot);
		}
		// <-----------设置尾部不可见
		spfoot.setVisibility(View.GONE);
		// <------点击列表中的条目跳转到相应的服务商详情界面
		serviseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position 0 is the header, so rows start at 1; for example position 3 maps to
				// newSidList index 2, and the footer position is past the list size and ignored.
				if (position > 0 && position <= newSidList.size()) {
					String sid = newSidList.get(position - 1);
					Intent intent = new Intent(ServiceListActivity.this,
							ServiceProviderActivity.class);
					intent.putExtra("sid", sid);
					startActivity(intent);
				}
			}
		});

		// 6.启动适配器-------------------------------
		serviceListAdapter = new ServiceListAdapter(this, // 上下文
				arrayList, this // 一个包含要显示的项的列表
		);
		// 7.设置ListView的adapter---------------------
		serviseList.setAdapter(serviceListAdapter);

		// 8.------模块的item处理事件------------------------
		beatyLayout = (LinearLayout) spHead.findViewById(R.id.beatyLayout);
		beatyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each category tap passes its label literally; getNewList compares it with each
				// provider's "type" value.
				getNewList("美容美体");
				showViewFooter();
			}
		});

		yogaLayout = (LinearLayout) spHead.findViewById(R.id.yogaLayout);
		yogaLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewList("瑜伽舞蹈");
				showViewFooter();
			}
		});

		footLayout = (LinearLayout) spHead.findViewById(R.id.footLayout);
		footLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewList("足疗按摩");
				showViewFooter();
			}
		});

		fitnessLayout = (LinearLayout) spHead.findViewById(R.id.fitnessLayout);
		fitnessLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewList("运动健身");
				showViewFooter();
			}
		});

		healthCareLayout = (LinearLayout) spHead.findViewById(R.id.healthCareLayout);
		healthCareLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewList("体检保健");
				showViewFooter();
			}
		});

		chineseMedicineLayout = (LinearLayout) spHead.findViewById(R.id.chineseMedicineLayout);
		chineseMedicineLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getNewList("中医养生");
				showViewFooter();
			}
		});
		// Loading starts only after the adapter and listeners exist, because the posted result
		// handler uses serviceListAdapter.
		startNewThread();
	}

	// 根据筛选结果显示尾部并重新设置列表
	private void showViewFooter() {
		// 根据list来设置
		if (newArrayList.size() == 0) {
			spfoot.setVisibility(View.VISIBLE);
		} else {
			spfoot.setVisibility(View.GONE);
		}
		serviseList.setFooterDividersEnabled(true);
		// 启动适配器
		serviceListAdapter = new ServiceListAdapter(
				ServiceListActivity.this,// 上下文
				newArrayList, // 一个包含要显示的项的列表
				ServiceListActivity.this);
		// 设置ListView的adapter
		serviseList.setAdapter(serviceListAdapter);
	}

	// 设置ArrayList数据
	private void setArrayListData() {
		// Uses only the first listCount entries of the parallel lists, so a provider whose JSON
		// parsing failed partway is skipped.
		for (int mCount = 0; mCount < listCount; mCount++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("sid", sidList.get(mCount));
			hashMap.put("name", nameList.get(mCount));
			hashMap.put("type", typeList.get(mCount));
			hashMap.put("address", addressList.get(mCount));
			String type = (String) typeList.get(mCount);
			// Category strings from resources choose the row picture; a type matching none of them
			// gets pic_fitness_service2.
			if (getString(R.string.beauty_body).equals(type)) {
				hashMap.put("picture", R.drawable.pic_beaty_service1);
			} else if (getString(R.string.yoga_dance).equals(type)) {
				hashMap.put("picture", R.drawable.pic_yoga_serivce1);
			} else if (getString(R.string.foot_massage).equals(type)) {
				hashMap.put("picture", R.drawable.pic_foot_massage_service1);
			} else if (getString(R.string.exercise_and_itness).equals(type)) {
				hashMap.put("picture", R.drawable.pic_fitness_service1);
			} else if (getString(R.string.medical_care).equals(type)) {
				hashMap.put("picture", R.drawable.pic_health_care_service2);
			} else if (getString(R.string.chinese_health).equals(type)) {
				hashMap.put("picture", R.drawable.pic_chinese_medicine_service);
			} else {
				hashMap.put("picture", R.drawable.pic_fitness_service2);
			}

			// Appends without clearing; listClare must run first or a reload would duplicate rows.
			arrayList.add(hashMap);
		}

	}
	
	//获得newArrayList
	private ArrayList<HashMap<String, Object>> getNewList(String string) {
		// Both lists are cleared so the result and the click-to-id mapping hold only the chosen
		// category.
		newArrayList.clear();
		newSidList.clear();
		for (int i = 0; i < listCount; i++) {
			// Rows are matched on the type already stored in arrayList, while the new map is built
			// from the parallel lists at the same index.
			if (arrayList.get(i).get("type").toString().equals(string)) {
				newSidList.add(sidList.get(i));
				HashMap<String, Object> hashMap = new HashMap<String, Object>();
				hashMap.put("sid", sidList.get(i));
				hashMap.put("name", nameList.get(i));
				hashMap.put("type", typeList.get(i));
				hashMap.put("address", addressList.get(i));
				String type = (String) typeList.get(i);
				if (getString(R.string.beauty_body).equals(type)) {
					hashMap.put("picture", R.drawable.pic_beaty_service1);
				} else if (getString(R.string.yoga_dance).equals(type)) {
					hashMap.put("picture", R.drawable.pic_yoga_serivce1);
				} else if (getString(R.string.foot_massage).equals(type)) {
					hashMap.put("picture", R.drawable.pic_foot_massage_service1);
				} else if (getString(R.string.exercise_and_itness).equals(type)) {
					hashMap.put("picture", R.drawable.pic_fitness_service1);
				} else if (getString(R.string.medical_care).equals(type)) {
					hashMap.put("picture", R.drawable.pic_health_care_service2);
				} else if (getString(R.string.chinese_health).equals(type)) {
					hashMap.put("picture", R.drawable.pic_chinese_medicine_service);
				} else {
					hashMap.put("picture", R.drawable.pic_fitness_service2);
				}
				newArrayList.add(hashMap);
			}
		}
		System.out.println("newArrayList==" + newArrayList.size());
		return newArrayList;
	}

	// 底层提交方法---------------
	private void postdata() {
		// The application object holds the session id sent as the JSESSIONID cookie.
		MyAppLication appLication = (MyAppLication) getApplication();
		// 获得服务商列表URL
		String url_server = GetUrl.listFacilitators();
		// 获得HttpPost
		HttpPost httpRequest = new HttpPost(url_server);
		// 设置Cookie
		httpRequest.setHeader("Cookie", "JSESSIONID=" + appLication.getCookies());
		// 发出HTTP request
		HttpClient httpClient = new DefaultHttpClient();
		// 内部try监听异常处理
		try {
			// 发出HTTP请求 执行该方法
			httpResponse = httpClient.execute(httpRequest);
			System.out.println("返回码-------------"
					+ httpResponse.getStatusLine().getStatusCode());
			// The body is read fully and its lines are joined without separators into slvFlag.
			httpEntity = httpResponse.getEntity();
			InputStream input = httpEntity.getContent();
			BufferedReader in;
			in = new BufferedReader(new InputStreamReader(input));
			StringBuffer sb = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null) {
				sb.append(line);
			}
			slvFlag = sb.toString();
			System.out.println("服务商列表" + slvFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	// 底层提交方法---------------

	// 获取json数据------------------------------------
	private void getJsonData() {
		// 请求失败时没有数据可解析
		if (slvFlag == null) {
			// A null body means no response was read, so nothing is parsed and the lists stay as
			// listClare left them.
			return;
		}
		JSONObject jsonobject;// 这层{结构的整个json对象
		try {
			jsonobject = new JSONObject(slvFlag);
			JSONArray jsonArray = jsonobject.getJSONArray("facilitators");
			// Each field is read with getString, which throws on a missing key; the loop then
			// stops and listCount stays at the failing index.
			for (listCount = 0; listCount < jsonArray.length(); listCount++) {
				// newSidList is refilled in full order so clicks work before any category filter
				// is applied.
				newSidList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				sidList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				deleteFlagList.add(jsonArray.getJSONObject(listCount).getString("deleteFlag"));
				nameList.add(jsonArray.getJSONObject(listCount).getString("name"));
				phoneNumberList.add(jsonArray.getJSONObject(listCount).getString("phoneNumber"));
				faxList.add(jsonArray.getJSONObject(listCount).getString("fax"));
				provinceNameList.add(jsonArray.getJSONObject(listCount).getString("provinceName"));
				cityNameList.add(jsonArray.getJSONObject(listCount).getString("cityName"));
				addressList.add(jsonArray.getJSONObject(listCount).getString("address"));
				typeList.add(jsonArray.getJSONObject(listCount).getString("type"));
				latitudeList.add(jsonArray.getJSONObject(listCount).getString("latitude"));
				longitudeList.add(jsonArray.getJSONObject(listCount).getString("longitude"));
				descriptionList.add(jsonArray.getJSONObject(listCount).getString("description"));
				System.out.println(jsonArray.getJSONObject(listCount).getString("description"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	//启动thread进行网络连接
	//网络更新用的Thread
	private void startNewThread(){
		Thread thread = new Thread(){
			@Override
			public void run() {
				try {
						// Showing the dialog is posted to the UI thread; since posts run in order,
						// it always shows before the later dismiss.
						newThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								//启动progressdialog
								dialog = new ProgressDialog(ServiceListActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage(getString(R.string.waiting_dialog_message));
								dialog.setCancelable(false);// 设置是否可以通过点击Back键取消
								dialog.show();
							}
						});
						//底层提交方法
						postdata();
						// Result handling is posted back because it touches views and the adapter,
						// which must be changed on the UI thread.
						newThreadHandler.post(new Runnable() {
							@Override
							public void run() {
								//关闭progressdialog
								dialog.dismiss();
								// 判断返回码
								if ("3".equals(slvFlag)) {
									Toast.makeText(ServiceListActivity.this,
											getString(R.string.login_lose_efficacy),
											Toast.LENGTH_LONG).show();
									// 条转到登录界面
									Intent intent = new Intent(ServiceListActivity.this,
											LoginActivity.class);
									startActivity(intent);
									// 退出程序
									ExitApplication.getInstance().exit();
								}else{
									// 先清空里层list
									listClare();
									// 获取json数据
									getJsonData();
									// 设置ArrayList数据
									setArrayListData();
									serviceListAdapter.notifyDataSetChanged();
								}
							}
						});
				} catch (Exception e) {
					e.printStackTrace();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ServiceListActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}
			
		};
		thread.start();
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed is dismissed so its window is not
		// left attached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

//	先清空里层list
	private void listClare() {
		// Clears every list that getJsonData and setArrayListData append to, so a reload starts
		// empty; newArrayList is left for getNewList to clear.
		arrayList.clear();
		newSidList.clear();
		sidList.clear();
		deleteFlagList.clear();// 删除标记
		nameList.clear();
		phoneNumberList.clear();
		faxList.clear();
		provinceNameList.clear();
		cityNameList.clear();
		addressList.clear();
		typeList.clear();
		latitudeList.clear();
		longitudeList.clear();
		descriptionList.clear();
	}

}
