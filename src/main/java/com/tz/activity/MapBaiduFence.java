/*
 * Shows one geofence on a Baidu map and lets the user move and resize it before saving it back to
 * the server. On creation it reads a "fences" JSON string from the launching intent. A background
 * thread then posts a fence request with the watch IMEI and the first fence's sid, and the UI
 * thread parses the reply, centers the map and draws a marker and a circle. A long press moves the
 * center and the seek bar sets the radius in meters; both redraw the overlays and keep the pending
 * values in latitude, longitude and radius. Saving fills any unedited value from the loaded fence,
 * rejects radii under 500 and posts the update on another background thread, whose raw reply is
 * compared to status codes on the UI thread.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Stroke;
import com.baidu.mapapi.model.LatLng;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapBaiduFence extends Activity {
	MapView mMapView;
	BaiduMap mBaiduMap;
	//定义一个能显示多边形，圆，覆盖物图标的覆盖物
	OverlayOptions ooCircle,ooFenceMarker;
	//定义经纬度
	LatLng latlng;
	int i;
	/**
	 * Shared by loadfence and updateFence and written on their worker threads; each request
	 * overwrites them.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * latitude, longitude and radius hold the user's unsaved edits and stay null until edited, the
	 * fen* fields hold the values parsed from the server, and flagFence and flagUpdateFence hold
	 * the raw server reply bodies.
	 */
	String fences,fenSid,fenFenceName,flag,fenEnable,radius,fenRadius,flagFence,flagUpdateFence,latitude = null,longitude = null;
	/**
	 * fenLatitude and fenLongitude stay 0.0 until getJsonData parses a reply.
	 */
	double fenLatitude,fenLongitude,finalLatitude,finalLongitude;
	/**
	 * Both handlers are built while the activity is constructed on the main thread, so runnables
	 * posted from the worker threads run on the main thread in the order they were posted.
	 */
	Handler getFenceHandler = new Handler();
	Handler newThreadHandler = new Handler();
	ProgressDialog dialog;
	TextView fenceRadius;
	SeekBar fenceSeekbar;
	/**
	 * 重写Activity的onCreate方法
	 * 百度地图{@link MapBaiduFence}创建，初始化控件
	 * @param savedInstanceState
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{   
		super.onCreate(savedInstanceState);  
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		// The SDK is initialized before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_baidu_fence);
		
		Intent intent = getIntent();
		// The JSON text with a "fences" array; loadfence and updateFence both take the sid of its
		// first element from it.
		fences = intent.getStringExtra("fences");
		
		mMapView = (MapView)findViewById(R.id.bmapView);
		mBaiduMap=mMapView.getMap();
		// The worker starts before the views below are looked up, but its posted UI runnables only
		// run after onCreate returns, so fenceRadius and fenceSeekbar are set by then.
		getFenceThread();
		
		//初始化标题栏
		View titleView = findViewById(R.id.titleHead); 
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		//设置标题栏中间显示的内容
		title.setText(getString(R.string.mbf_title));
		TextView other = (TextView) titleView.findViewById(R.id.other);
		other.setText("保存");
		
		fenceRadius  = (TextView) findViewById(R.id.fence_radius);
		fenceSeekbar = (SeekBar) findViewById(R.id.fence_seekbar);
		// Radius range is 0 to 3000 meters. The listener is attached only after this initial
		// setProgress, so it does not redraw before any fence is loaded.
		fenceSeekbar.setMax(3000);
		fenceSeekbar.setProgress(100);
		fenceSeekbar.setOnSeekBarChangeListener(new seekbarChangeListener());
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// If either coordinate was never edited, both fall back to the loaded center, so
				// the pair always comes from the same point.
				if(null == latitude || null == longitude){
					latitude = String.valueOf(fenLatitude);
					longitude = String.valueOf(fenLongitude);
				}
				if(null == radius){
					radius = fenRadius;
				}
				// Example: a radius of "300" only shows the warning and sends nothing; "800"
				// starts the save thread.
				if(500 > Integer.parseInt(radius)){
					Toast.makeText(MapBaiduFence.this, "围栏过小,请设置围栏大于500米", Toast.LENGTH_LONG).show();;
				}else{
					startNewThread();
				}
			}
		});
		mBaiduMap.setOnMapLongClickListener(new mapLongClick());
	}
	
	/**
	 * Chooses the edited point when latitude is set, else the loaded one, and stores it in latlng,
	 * which the seek bar listener then uses as the circle center. Checking latitude alone works
	 * because latitude and longitude are only ever assigned together.
	 */
	public void addMarker(){
		if(null == latitude){
			latlng=new LatLng(fenLatitude,fenLongitude);
		}else{
			Double dlatitude = Double.valueOf(latitude);
			Double dlongitude = Double.valueOf(longitude);
			latlng=new LatLng(dlatitude,dlongitude);
		}
		//有在地图上添加一个标注类
		ooFenceMarker = new MarkerOptions().position(latlng)
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.fence_marker))
				.zIndex(9).draggable(true);
		mBaiduMap.addOverlay(ooFenceMarker);
	}
	/**
	 * Draws the circle from the server radius fenRadius, not the edited radius, and updates the
	 * radius label to match.
	 */
	public void addCustomElementsDemo(){
		if(null == latitude){
			latlng=new LatLng(fenLatitude,fenLongitude);
		}else{
			Double dlatitude = Double.valueOf(latitude);
			Double dlongitude = Double.valueOf(longitude);
			latlng=new LatLng(dlatitude,dlongitude);
		}
		int radius = Integer.parseInt(fenRadius);
		fenceRadius.setText("半径:"+fenRadius+"米");
		ooCircle = new CircleOptions().fillColor(0xAAFFFF00).center(latlng).stroke(new Stroke(5, 0xAA00FF00)).radius(radius);
		mBaiduMap.addOverlay(ooCircle);
	}
	/**
	 * 重写Activity的onDestroy方法
	 * 百度地图{@link MapBaiduFence}摧毁
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	protected void onDestroy(){
		// The dialog is dismissed before the window goes away so it is not left attached to a
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		//在activity执行onDestroy时执行mMapView. onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
	}
	/**
	 * 重写Activity的onResume方法
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume(){
		super.onResume();
		//在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}
	/**
	 * 重写Activity的onPause方法
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause(){
		super.onPause();
		//在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}
	/**
	 * Runs on a worker thread. It sends the IMEI and the first fence's sid, or an empty sid when
	 * the list is empty, and stores the whole reply in flagFence. On any caught exception
	 * flagFence keeps its previous value, which is null on the first load.
	 */
	private void loadfence() {
		MyAppLication myAppLication = (MyAppLication) this.getApplication();
		System.out.println("fences="+fences);
		try {
			String imei = myAppLication.getWatchImei();
			System.out.println(imei);
			JSONObject jsonDataJsonObject = new JSONObject(fences);
			JSONArray fenceList = jsonDataJsonObject.getJSONArray("fences");
			String fenceSid = null;
			if(0 == fenceList.length()){
				fenceSid = "";
			}else{
				JSONObject jsonDataJsonObject1 = new JSONObject(fenceList .getString(0));
				fenceSid = jsonDataJsonObject1.getString("sid");
			}
			
			BasicNameValuePair imeiName = new BasicNameValuePair("imei", imei);
			BasicNameValuePair sidName = new BasicNameValuePair("fenceSid", fenceSid);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(imeiName);
			nameValuePair.add(sidName);
			try {
				// No charset is given here, so HttpClient's default ISO-8859-1 form encoding
				// applies, unlike the UTF-8 used in updateFence.
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
						nameValuePair);
				String urlString = GetUrl.loadFence();
				HttpPost httpPost = new HttpPost(urlString);
				// The session id kept by the application object is sent as a cookie so the server
				// can tie the request to the login.
				httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
				httpPost.setEntity(requestHttpEntity);
				// 默认的HttpClient
				HttpClient client = new DefaultHttpClient();
				try {
					// 执行HttpPost请求
					httpResponse = client.execute(httpPost);
					httpEntity = httpResponse.getEntity();
					InputStream inputStream = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer result = new StringBuffer();
					String line;
					// readLine drops line breaks, so a multi-line reply is joined into one string;
					// the status checks expect the whole body to be exactly a code such as "2".
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					flagFence = result.toString();
					System.out.println("围栏"+flagFence);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析fence相关的JSON数据
	 */
	private void getJsonData() {
		try {
			// Expects a flat object with all six keys. A missing key throws and is caught, so
			// fields read before it are updated and those after keep their old values.
			JSONObject jsonData = new JSONObject(flagFence);
			fenSid = jsonData.getString("sid");
			fenFenceName = jsonData.getString("fenceName");
			fenLatitude = jsonData.getDouble("latitude");
			fenLongitude = jsonData.getDouble("longitude");
			// The radius is kept as a string and parsed where it is drawn and where it is set on
			// the seek bar.
			fenRadius = jsonData.getString("radius");
			fenEnable = jsonData.getString("enable");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Posts the edited fence. It always targets the first fence's sid, so an empty list makes
	 * getString(0) throw; that exception is caught, no request is sent, and flagUpdateFence keeps
	 * its previous value.
	 */
	private void updateFence() {
		MyAppLication myAppLication = (MyAppLication) this.getApplication();
		String imei = myAppLication.getWatchImei();
		try {
			JSONObject jsonDataJsonObject = new JSONObject(fences);
			JSONArray fenceList = jsonDataJsonObject.getJSONArray("fences");
			JSONObject jsonDataJsonObject1 = new JSONObject(fenceList .getString(0));
			String fenceSid = jsonDataJsonObject1.getString("sid");
			
			BasicNameValuePair imeiName = new BasicNameValuePair("imei", imei);
			BasicNameValuePair nameSid = new BasicNameValuePair("fenceSid", fenceSid);
			BasicNameValuePair nameFenceName = new BasicNameValuePair("fenceName", fenFenceName);
			BasicNameValuePair nameLatitude = new BasicNameValuePair("latitude", latitude);
			BasicNameValuePair nameLongitude = new BasicNameValuePair("longitude", longitude);
			BasicNameValuePair nameRadius = new BasicNameValuePair("radius", radius);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(imeiName);
			nameValuePair.add(nameSid);
			nameValuePair.add(nameFenceName);
			nameValuePair.add(nameLatitude);
			nameValuePair.add(nameLongitude);
			nameValuePair.add(nameRadius);
			try {
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
						nameValuePair, "UTF-8");
				String urlString = GetUrl.updateFence();
				HttpPost httpPost = new HttpPost(urlString);
				httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
				httpPost.setEntity(requestHttpEntity);
				// 默认的HttpClient
				HttpClient client = new DefaultHttpClient();
				try {
					// 执行HttpPost请求
					httpResponse = client.execute(httpPost);
					httpEntity = httpResponse.getEntity();
					InputStream inputStream = httpEntity.getContent();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(inputStream));
					StringBuffer result = new StringBuffer();
					String line;
					while ((line = reader.readLine()) != null) {
						result.append(line);
					}
					flagUpdateFence = result.toString();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Follows a fixed order: post the dialog show, load on the worker, then post the result
	 * handling. Both posts go to the same main queue, so the dismiss always runs after the show.
	 */
	private void getFenceThread() {
		new Thread() {
			public void run() {
				try {
					getFenceHandler.post(new Runnable() {
						public void run() {
							// 进度条对话框
							dialog = new ProgressDialog(MapBaiduFence.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					loadfence();
					getFenceHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Server codes: "2" and "3" send the user to LoginActivity and exit
							// every registered activity, and "" closes this screen. Anything else
							// is parsed as fence JSON. If the request failed, flagFence is still
							// null and the screen is closed as for "".
							if("2".equals(flagFence)){
								Toast.makeText(MapBaiduFence.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(MapBaiduFence.this, LoginActivity.class);  
								MapBaiduFence.this.startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("3".equals(flagFence)){
								Toast.makeText(MapBaiduFence.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(MapBaiduFence.this, LoginActivity.class);  
								MapBaiduFence.this.startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(null == flagFence || "".equals(flagFence)){
								Toast.makeText(MapBaiduFence.this, getString(R.string.mbf_get_fence_fail), Toast.LENGTH_LONG).show();
								finish();
							}else {
								// Parses the reply and centers the map at zoom 17 on the loaded
								// point before the overlays are drawn.
								getJsonData();
								latlng=new LatLng(fenLatitude,fenLongitude);
								//新建MapStatusUpdate，移动到latlng中央
								MapStatusUpdate msu=MapStatusUpdateFactory.newLatLngZoom(latlng,17);
								//设置mapStatusUpdate
								mBaiduMap.setMapStatus(msu);
								//在地图上添加一个标注类
								addMarker();
								//在地图上添加一个圆
								addCustomElementsDemo();
								// When the loaded radius differs from the current progress, this
								// setProgress fires the seek bar listener. The listener redraws
								// the overlays and copies the value into radius, so radius is no
								// longer null after a load.
								int radius = Integer.valueOf(fenRadius);
								fenceSeekbar.setProgress(radius);
							}
						}
					});
				} catch (Exception e){
					// Catches failures not already handled inside loadfence and closes the dialog
					// only if the show runnable has already created it.
					e.printStackTrace();
					getFenceHandler.post(new Runnable() {
						@Override
						public void run() {
							if(null != dialog){
								dialog.dismiss();
							}
							Toast.makeText(MapBaiduFence.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	/**
	 * Same show, work, result sequence as getFenceThread, but for saving. "1" closes the screen,
	 * "0" keeps it open for another try, and any other reply, including null, only dismisses the
	 * dialog.
	 */
	private void startNewThread() {  
		new Thread() {
			public void run() {
				try {
					newThreadHandler.post(new Runnable() {
						public void run() {
							// 进度条对话框
							dialog = new ProgressDialog(MapBaiduFence.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					updateFence();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
								if("1".equals(flagUpdateFence)){
									Toast.makeText(MapBaiduFence.this, getString(R.string.mbf_update_fenve_succeed), Toast.LENGTH_LONG).show();
									finish();
								}else if("0".equals(flagUpdateFence)){
									Toast.makeText(MapBaiduFence.this, getString(R.string.mbf_update_fenve_fail), Toast.LENGTH_LONG).show();
								}else if("2".equals(flagUpdateFence)){
									Toast.makeText(MapBaiduFence.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
									Intent intent = new Intent(MapBaiduFence.this, LoginActivity.class);  
									MapBaiduFence.this.startActivity(intent);
									ExitApplication.getInstance().exit();
								}else if("3".equals(flagUpdateFence)){
									Toast.makeText(MapBaiduFence.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
									Intent intent = new Intent(MapBaiduFence.this, LoginActivity.class);  
									MapBaiduFence.this.startActivity(intent);
									ExitApplication.getInstance().exit();
								}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if(null != dialog){
								dialog.dismiss();
							}
							Toast.makeText(MapBaiduFence.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	/**
	 * Clears every overlay and redraws the marker and circle at the pressed point, using the
	 * current seek bar value as the radius. It does not update latlng; the next addMarker call
	 * rebuilds it from the stored strings.
	 */
	private class mapLongClick implements BaiduMap.OnMapLongClickListener{
		@Override
		public void onMapLongClick(LatLng newLatlng) {
			mBaiduMap.clear();
			//有在地图上添加一个标注类
			ooFenceMarker = new MarkerOptions().position(newLatlng)
					.icon(BitmapDescriptorFactory.fromResource(R.drawable.fence_marker))
					.zIndex(9).draggable(true);
			mBaiduMap.addOverlay(ooFenceMarker);
			ooCircle = new CircleOptions().fillColor(0xAAFFFF00).center(newLatlng).stroke(new Stroke(5, 0xAA00FF00)).radius(fenceSeekbar.getProgress());
			mBaiduMap.addOverlay(ooCircle);
			
			latitude = String.valueOf(newLatlng.latitude);
			longitude = String.valueOf(newLatlng.longitude);
		}
	}
	/**
	 * Fires for both user drags and programmatic setProgress calls, rebuilding all overlays on
	 * each change. addMarker runs first so latlng is current before it becomes the circle center.
	 * Example: dragging to 1200 draws a 1200 m circle and stores "1200" as the radius to save.
	 */
	private class seekbarChangeListener implements SeekBar.OnSeekBarChangeListener{

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			mBaiduMap.clear();
			addMarker();
			ooCircle = new CircleOptions().fillColor(0xAAFFFF00).center(latlng).stroke(new Stroke(5, 0xAA00FF00)).radius(progress);
			mBaiduMap.addOverlay(ooCircle);
			
			radius = String.valueOf(progress);
			fenceRadius.setText("半径:"+progress+"米");
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			
		}
		
	}
}
