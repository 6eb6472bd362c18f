/*
 * Shows on a Baidu map the last reported position of the device whose IMEI the application holds
 * (the "guardian") and nearby service providers, and lets the user ask for a fresh fix. On create,
 * loadFinalThread POSTs for the final position and provider list on a plain Thread, then on the UI
 * thread parses the body into the bg* fields and serviceArrayList and draws markers through
 * showGuardian and showServiceProvider. Tapping the guardian info window runs mapRefreshClick,
 * which calls locateStartThread; if that first answer is "0", locateStart sends a message request
 * and polls locateOnTime every 10 s. Each request leaves its raw body in a String field that a
 * posted Handler runnable reads afterwards; "3" (and "2" on the initial load) sends the user to
 * LoginActivity, and null shows a generic error toast.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.InfoWindow.OnInfoWindowClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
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

/**
 * 百度地图展示页面
 */
public class MapActivity extends Activity{
	BaiduMap mBaiduMap;	
	MapView mMapView;	
	/**
	 * Guardian position as a LatLng, rebuilt by showGuardian and used to anchor the guardian info
	 * window.
	 */
	LatLng finalLatLng;
	/**
	 * Number of providers parsed by getJsonData; showServiceProvider reads exactly this many
	 * entries of serviceArrayList.
	 */
	int serviceCount;
	/**
	 * Scratch fields, overwritten for each provider in showServiceProvider and again on each
	 * provider marker click.
	 */
	String serviceName;
	String serviceAddress;
	double latitude;
	double longitude;
	/**
	 * Holds only the most recently added provider marker; click handling reads each marker's own
	 * extras instead.
	 */
	Marker markerServiceProvider = null;
	/**
	 * Compared by identity in the marker click listener to tell the guardian marker from provider
	 * markers.
	 */
	Marker markerGuardian = null;
	/**
	 * Busy flag for a locate request: 0 lets mapRefreshClick start one, 1 makes it show a wait
	 * toast; reset on a successful fix or by the 180 s timer.
	 */
	int locateTimes = 0;
	/**
	 * Counts polling retries in locateStart; set back at each request, polling stops once this
	 * reaches 18.
	 */
	int runCount = 0;
	/**
	 * Tick count of the timer in mapRefreshClick; the timer clears locateTimes on its second run.
	 */
	int locateTimesRunCount;
	/**
	 * Current guardian position. Also handed to the trajectory page.
	 */
	double  bgLatitude,bgLongitude;
	/**
	 * flagLoadFinal, flagLocateOnTimeFirst and flagLocateOnTime hold raw response bodies (null
	 * until a request succeeds); getLoadFinalTime holds the report time text shown in the guardian
	 * info window.
	 */
	String flag,flagTrajectory,flagLoadFinal,flagLocateOnTime,flagLocateOnTimeFirst,getLoadFinalTime;
	String provinceName,cityName,name,address,phoneNumber,fax,telephoneNumber,description,bgAddress,type,sid;
	/**
	 * Time of the latest refresh click in milliseconds, sent as lastReportTime with each poll of
	 * that request.
	 */
	long bgReportTime;
	TextView move,set,mapTitle;
	Button bmapInterval,bmapTrajectory;
	ImageView map_refresh;
	/**
	 * Shared by the three thread helpers; each one creates a new dialog here, so a later dismiss
	 * acts on the dialog created last.
	 */
	ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to these
	 * handlers run on the UI thread.
	 */
	Handler loadFinalHandler = new Handler();
	Handler locateStartHandler = new Handler();
	Handler postMessageHandler = new Handler();
	Handler newThreadHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		// Runs before setContentView so the SDK is ready when the layout's MapView is inflated.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map);

		//导航条
		View titleHead = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout)titleHead.findViewById(R.id.back);
		TextView title = (TextView)titleHead.findViewById(R.id.title);
		title.setText("地图");
		TextView other = (TextView)titleHead.findViewById(R.id.other);
		other.setText("围栏");
		back.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View v) {
				MapActivity.this.finish();
			}
		});
		//进入围栏页面
		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The fence page gets the raw body of the initial load; until loadFinal stores a
				// non-empty body only a toast is shown.
				if (!"".equals(flagLoadFinal) && flagLoadFinal != null) {
					Intent intent = new Intent(MapActivity.this, MapBaiduFence.class);
					intent.putExtra("fences", flagLoadFinal);
					startActivity(intent);
				} else {
					Toast.makeText(MapActivity.this, getString(R.string.mb_no_now_location), Toast.LENGTH_LONG).show();
				}
			}
		});
		
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);	
		// 初始化地图
		mBaiduMap = mMapView.getMap();			
	    // 加载最终位置和服务商
		loadFinalThread();	
		//历史轨迹
		bmapTrajectory = (Button)findViewById(R.id.bmapTrajectory);
		bmapTrajectory.setText(getString(R.string.mb_history_track));
		bmapTrajectory.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {
				// The position is whatever was last loaded or located, or 0.0/0.0 if nothing has
				// been parsed yet.
				Intent intent = new Intent(MapActivity.this, MapBaiduTrajectory.class);
		        Bundle finalLLBundle = new Bundle();
		  		// Passes the guardian's position.
		  		finalLLBundle.putDouble("finalLat", bgLatitude);
		  		finalLLBundle.putDouble("finalong", bgLongitude);
		  		intent.putExtras(finalLLBundle);
		  		startActivity(intent);
			}
		});	     	 		
        //监听地图中的点击
        mBaiduMap.setOnMapClickListener(new OnMapClickListener() {		
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				// Returning false leaves POI taps unconsumed.
				return false;
			}
			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();	
			}
		});
		//点击标记的响应事件
        mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {           
            @Override
			public boolean onMarkerClick(Marker marker) {           	
            	// Identity works after mBaiduMap.clear() because showGuardian assigns the new
            	// guardian marker here each time it redraws; every other marker is a provider
            	// marker with extras from showServiceProvider.
            	if (marker == markerGuardian) {              		
            		LayoutInflater inflate = getLayoutInflater();            					 	
            		View view = new View(MapActivity.this);
      				view = inflate.inflate(R.layout.map_baidu_info_window, null); 
      				ImageView map_head=(ImageView) view.findViewById(R.id.map_head);
      				map_head.setBackgroundResource(R.drawable.center);
      				ImageView pic_time=(ImageView) view.findViewById(R.id.pic_time);
      				pic_time.setBackgroundResource(R.drawable.pic_time);
      				TextView time = (TextView) view.findViewById(R.id.time);
      				time.setText(getLoadFinalTime);
      				TextView name=(TextView) view.findViewById(R.id.map_name);      			
      				name.setText(getString(R.string.mb_family));
      				TextView address=(TextView) view.findViewById(R.id.map_address);
      			    address.setText(bgAddress);
                    //更新经纬度
      				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {		 				    		
	  				public void onInfoWindowClick() {
	  					mapRefreshClick();
	  				  }
                    };	                    				
                    // Same window as showGuardianMarker, anchored at finalLatLng with no vertical
                    // offset; clicking it starts a new locate request.
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),finalLatLng,0,listener);                   
                    mBaiduMap.showInfoWindow(mInfoWindow);                              						                                       
            	}  else {        		         		             		          		            		 
            		// The coordinates were stored as strings in the marker's Bundle and are parsed
            		// back here, for example "30.5" becomes 30.5.
            		String sid = marker.getExtraInfo().getString("sid");
            		String sLatitude = marker.getExtraInfo().getString("sLatitude");
            		String sLongitude = marker.getExtraInfo().getString("sLongitude");
            		LatLng latLng = new LatLng(Double.valueOf(sLatitude), Double.valueOf(sLongitude));
            		System.out.println("latLng==" + latLng);
            		serviceName = marker.getExtraInfo().getString("serviceName");
            		serviceAddress = marker.getExtraInfo().getString("serviceAddress");                                	                
                    LayoutInflater inflate = getLayoutInflater();            					 	
                    View view = new View(MapActivity.this);
      				view = inflate.inflate(R.layout.custom_info_window, null);      				      				
     				TextView name=(TextView) view.findViewById(R.id.map_name);      			
     				name.setText(serviceName);
     				TextView address=(TextView) view.findViewById(R.id.map_address);
     			    address.setText(serviceAddress); 
     			    //服务商信息框不显示监护相关控件
     				ImageView map_head=(ImageView) view.findViewById(R.id.map_head);     				
     				ImageView map_fence=(ImageView) view.findViewById(R.id.map_fence);
     				ImageView map_refresh=(ImageView) view.findViewById(R.id.map_refresh);
     				ImageView pic_time=(ImageView) view.findViewById(R.id.pic_time);     				
     				TextView time = (TextView) view.findViewById(R.id.time);     				
     				map_head.setVisibility(View.GONE);
     				map_fence.setVisibility(View.GONE);
     				map_refresh.setVisibility(View.GONE);
     				pic_time.setVisibility(View.GONE);
     				time.setVisibility(View.GONE);    				
     				OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {		 				    		
    	  				public void onInfoWindowClick() {
    	  					Intent intent = new Intent(MapActivity.this, ServiceProviderActivity.class);
    	  					// The sid captured is the local one read from this marker, not the sid
    	  					// field.
    	  					intent.putExtra("sid", sid);
    	  					startActivity(intent);
    	  				  }
                    };	                    				
                    InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),latLng,0,listener);
                    mBaiduMap.showInfoWindow(mInfoWindow);                                        	                                
            	}
                // Returning true marks the click as handled for both kinds of marker.
                return true;
            }
        });			
	}
	/**
	 * 显示地图添加监护人标记	
	 * */
	private void showGuardian(){
		// Centres at zoom 17 on the current bgLatitude/bgLongitude, so it must run after those
		// fields are parsed.
		finalLatLng = new LatLng(bgLatitude, bgLongitude);      
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(finalLatLng, 17.0f);
		mBaiduMap.setMapStatus(msu); 		         									    										   	
        //添加监护人标记
    	OverlayOptions ooFinalMarker = new MarkerOptions().position(finalLatLng)
    			.icon(BitmapDescriptorFactory.fromResource(R.drawable.trajectory_marker_l)).zIndex(9).draggable(true);
    	// The overlay returned by addOverlay for MarkerOptions is cast to Marker so it can be
    	// matched in the click listener.
    	markerGuardian = (Marker) (mBaiduMap.addOverlay(ooFinalMarker));
	}
	/**
	 * 弹出框定位	
	 * */
	private void showGuardianMarker(){
		LayoutInflater inflate = getLayoutInflater();            					 	
        View view = new View(MapActivity.this);
		view = inflate.inflate(R.layout.map_baidu_info_window, null);
		ImageView map_head=(ImageView) view.findViewById(R.id.map_head);
		map_head.setBackgroundResource(R.drawable.center);
		ImageView pic_time=(ImageView) view.findViewById(R.id.pic_time);
		pic_time.setBackgroundResource(R.drawable.pic_time);
		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(getLoadFinalTime);
		TextView name=(TextView) view.findViewById(R.id.map_name);      			
		name.setText(getString(R.string.mb_family));
		TextView address=(TextView) view.findViewById(R.id.map_address);
	    address.setText(bgAddress);
	    //更新经纬度
		OnInfoWindowClickListener listener = new OnInfoWindowClickListener() {		 				    		
				public void onInfoWindowClick() {
					mapRefreshClick();
				  }
        };	                    				
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),finalLatLng,0,listener);                   
        mBaiduMap.showInfoWindow(mInfoWindow); 
	}
	/**
	 * 地图显示服务商标记	
	 * */
	private void showServiceProvider(){
		// Entry m of serviceArrayList must exist for each m below serviceCount; with 3
		// facilitators parsed, markers are added for indices 0, 1 and 2.
		for (int m = 0; m < serviceCount; m++) {
    		double sLatitude = (Double) serviceArrayList.get(m).get("latitude");
    		double sLongitude = (Double) serviceArrayList.get(m).get("longitude");
    		LatLng sLatlng = new LatLng(sLatitude, sLongitude); 			    			
			serviceName = (String) serviceArrayList.get(m).get("name");
			serviceAddress = (String) serviceArrayList.get(m).get("address");
			String sid = (String) serviceArrayList.get(m).get("sid");
			String typeString = (String) serviceArrayList.get(m).get("type");
		    BitmapDescriptor bitmapdes;	
			//按服务商类型选择标记图标
			if (typeString.equals(getString(R.string.health_building_institutions))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_fitness);
		    } else if (typeString.equals(getString(R.string.beauty_body))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_beaty);
		    } else if (typeString.equals(getString(R.string.yoga_dance))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_yoga);
		    } else if (typeString.equals(getString(R.string.foot_massage))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_foot_massage);
		    } else if (typeString.equals(getString(R.string.exercise_and_itness))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_fitness);
		    } else if (typeString.equals(getString(R.string.medical_care))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_health_care);
		    } else if (typeString.equals(getString(R.string.mobile_internet))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_mobile_internet);
		    } else if (typeString.equals(getString(R.string.chinese_health))) {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_chinese_medicine);
		    } else {
		    	bitmapdes = BitmapDescriptorFactory.fromResource(R.drawable.mark_fitness);
    		}
			//构建MarkerOption，用于在地图上添加标记 
	    	OverlayOptions ooServiceProviderMarker = new MarkerOptions().position(sLatlng)
	    			.icon(bitmapdes).zIndex(9).draggable(true);
	    	// Each provider gets its own marker; only the last one stays in this field.
	    	markerServiceProvider = (Marker) (mBaiduMap.addOverlay(ooServiceProviderMarker));
	    	//保存服务商信息，点击标记时显示信息框
	        Bundle bundle = new Bundle();
	        bundle.putSerializable("serviceName", serviceName);
	        bundle.putSerializable("serviceAddress", serviceAddress);
	        //double转换成Sring型 
	        String sLatitudeString = Double.toString(sLatitude);
	        String sLongitudeString = Double.toString(sLongitude);
	        bundle.putSerializable("sLatitude", sLatitudeString);
	        bundle.putSerializable("sLongitude", sLongitudeString);
	        bundle.putSerializable("sid", sid);
	        // These extras are what the click listener reads to build the provider info window and
	        // start ServiceProviderActivity.
	        markerServiceProvider.setExtraInfo(bundle);
    	}		
	}
	/**
	 * Starts a locate request unless one is already marked busy by locateTimes.
	 */
	private void mapRefreshClick(){
	    // Recorded before any request so every poll of this request sends the same lastReportTime.
	    bgReportTime= System.currentTimeMillis();
	    System.out.println(bgReportTime);
	    if (locateTimes == 0) {    	
    		Toast.makeText(MapActivity.this, getString(R.string.mb_getting_new_location), Toast.LENGTH_LONG).show();	    		
    		locateTimes = 1;	    		
    		final Handler handler_times = newThreadHandler;
    		// A new request drops the timer and polls left by the one before it.
    		handler_times.removeCallbacksAndMessages(null);
    		locateTimesRunCount = 0;
    		// The first run at 180 s sees count 0, reposts itself and sets count 1; the second run
    		// at 360 s sees 1 and clears locateTimes, so a request that never succeeds blocks new
    		// clicks for about 360 s.
    		final Runnable runnable_times = new Runnable() {
    			@Override
				public void run() {
    				if (locateTimesRunCount == 1) {
    					locateTimes = 0;
    					handler_times.removeCallbacks(this);
    					return;
    				}
    				handler_times.postDelayed(this, 180000);
    				locateTimesRunCount += 1;
    			}
    		};
    		handler_times.postDelayed(runnable_times, 180000);
    		//点击，调用定位
    		locateStartThread();
    	} else {
    		Toast.makeText(MapActivity.this, getString(R.string.mb_getting_location_please_wait), Toast.LENGTH_LONG).show();
    	}
	}
	/**
	 * Acts on the body of locateOnTimeFirst and must run on the UI thread, as locateStartThread
	 * ensures, since it shows toasts and redraws the map.
	 */
	private void locateStart() {
		System.out.println("flagLocateOnTimeFirst" + flagLocateOnTimeFirst);
		// "0" means the first request gave no fix: a message request is sent and polling starts;
		// "3" means the login expired; null means the request failed; any other body is parsed as
		// a JSON fix.
		if ("0".equals(flagLocateOnTimeFirst)) {
			//发送短信
         	postMessageThread();
			// Reset before the first poll so the 18-retry limit counts from this request.
			runCount = 0;
			// 轮询即时定位结果
			final Handler handler = newThreadHandler;
	    	final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Kept so the nested runnables can repost or remove this same poll runnable.
					final Runnable poll = this;
					System.out.println("runCount" + runCount);
					// The network call runs on a fresh thread; its outcome is handled back on the
					// UI thread through newThreadHandler.
					new Thread() {
						public void run() {          	    		
							try {
								//进入循环
								locateOnTime();
								newThreadHandler.post(new Runnable() {
									public void run() {
										System.out.println("第一次没成功开始进入循环即时定位" + flagLocateOnTime + "~~~~~runCount=" + runCount);
										// With runCount starting at 0, bodies of "0" repost the
										// poll up to 18 times, so at most 19 requests are made,
										// each at least 10 s after the previous answer.
										if ("0".equals(flagLocateOnTime) && runCount < 18) {
											//循环
											runCount += 1;
											handler.postDelayed(poll, 10000);
										} else {
											// On these three branches locateTimes stays 1, so new
											// clicks wait for the 180 s timer.
											if ("0".equals(flagLocateOnTime)) {
												System.out.println("定位失败" + flagLocateOnTime );    	
												Toast.makeText(MapActivity.this, getString(R.string.mb_location_fail) , Toast.LENGTH_LONG).show();
											} else if (flagLocateOnTime == null) {
												Toast.makeText(MapActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
											} else if("3".equals(flagLocateOnTime)) {
												Toast.makeText(MapActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
									    		Intent intent = new Intent(MapActivity.this, LoginActivity.class);
									    		startActivity(intent);
									    		ExitApplication.getInstance().exit();
											} else {
												Toast.makeText(MapActivity.this, getString(R.string.mb_location_succeed), Toast.LENGTH_LONG).show();
										    	System.out.println("循环定位成功" + flagLocateOnTime);
										    	//解析String
										    	getFlagData();
										    	//清除图层
									    		mBaiduMap.clear();
									    		showGuardian();	
									    		showServiceProvider();
									    		showGuardianMarker();
									    		locateTimes = 0;
											}
									         // Ends this request's polling on every branch except
									         // a retry.
									         handler.removeCallbacks(poll);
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
	    	};
			// The first poll runs 10 s after the message request is started.
			handler.postDelayed(runnable, 10000);
		} else if("3".equals(flagLocateOnTimeFirst)) {
			Toast.makeText(MapActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
    		Intent intent = new Intent(MapActivity.this, LoginActivity.class);
    		startActivity(intent);
    		ExitApplication.getInstance().exit();
		} else if (flagLocateOnTimeFirst == null) {
			Toast.makeText(MapActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(MapActivity.this, getString(R.string.mb_location_succeed), Toast.LENGTH_LONG).show();
	    	System.out.println("第一次定位成功" + flagLocateOnTimeFirst);
	    	//解析String
	    	getFirstFlagData();
	    	//清除图层
    		mBaiduMap.clear();
    		showGuardian();	
    		showServiceProvider();
    		showGuardianMarker();    		
    		locateTimes = 0;
		}
	}
	/**
	 * Shared by loadFinal, locateOnTimeFirst and locateOnTime, which may run on different threads.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;	 
	/**
	 * Blocking POST of the imei with the session cookie to the final-position URL; runs only on
	 * the loadFinalThread worker.
	 */
	private void loadFinal() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair ImeiBasicNameValue =
				new BasicNameValuePair("imei", imei);
		List<NameValuePair> loadFinalParams =
				new ArrayList<NameValuePair>();
		loadFinalParams.add(ImeiBasicNameValue);
		System.out.println("最终位置imei" + loadFinalParams);
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(loadFinalParams);
			String loadFinalUrl = GetUrl.loadFinal();
			HttpPost loadFinalhttpPost = new HttpPost(loadFinalUrl);
			loadFinalhttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			loadFinalhttpPost.setEntity(entity);		
			HttpClient loadFinalClient = new DefaultHttpClient();
			try {
				httpResponse = loadFinalClient.execute(loadFinalhttpPost);
				httpEntity = httpResponse.getEntity();
				InputStream content = null;
				content = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line = null;
				StringBuffer reponse = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					reponse.append(line);
				}		    		
				// readLine drops line breaks, so a multi-line body is joined into one string; on
				// any failure flagLoadFinal keeps its earlier value, null on the first call.
				flagLoadFinal = reponse.toString();
				System.out.println("最终定位=" + flagLoadFinal);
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
	 * One map per facilitator with keys sid, latitude, longitude, name, address and type; entries
	 * are only appended.
	 */
	ArrayList<HashMap<String, Object>> serviceArrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Expects a body holding a finalTrack value that is read as text and parsed again as an
	 * object, plus a facilitators array.
	 */
	private void getJsonData() {
		try {
			JSONObject jsonObject = new JSONObject(flagLoadFinal);
			String finalTrack = jsonObject.getString("finalTrack");
			JSONObject goals = new JSONObject(finalTrack);
			bgLatitude = goals.getDouble("latitude");
		    bgLongitude = goals.getDouble("longitude");
		    bgAddress = goals.getString("address");
		    getLoadFinalTime = goals.getString("reportTime");
		    
		    // Not reached if the finalTrack part throws, leaving serviceCount at its earlier
		    // value, 0 on the first load.
		    JSONArray jsonServiceProvider = new JSONObject(flagLoadFinal).getJSONArray("facilitators");
		    serviceCount = 0;
			// serviceCount doubles as the loop index, so it ends equal to the number of entries
			// added; if entry 2 of 5 fails to parse, it stops at 2 with two entries added.
			for (serviceCount = 0; serviceCount < jsonServiceProvider.length(); serviceCount++) {
			 	HashMap<String, Object> map = new HashMap<String, Object>();
			 	map.put("sid", jsonServiceProvider.getJSONObject(serviceCount).getString("sid")); 			 	
			 	map.put("latitude", jsonServiceProvider.getJSONObject(serviceCount).getDouble("latitude"));
			 	map.put("longitude", jsonServiceProvider.getJSONObject(serviceCount).getDouble("longitude"));
			 	map.put("name", jsonServiceProvider.getJSONObject(serviceCount).getString("name"));
			 	map.put("address", jsonServiceProvider.getJSONObject(serviceCount).getString("address"));
			 	map.put("type", jsonServiceProvider.getJSONObject(serviceCount).getString("type"));
				serviceArrayList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
    protected void onDestroy() {
        // A dialog still showing when the window goes away would be reported as a leaked window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
        //在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        mMapView.onDestroy();
        // Drops pending polls and the busy timer so they do not run after the activity is
        // destroyed.
        newThreadHandler.removeCallbacksAndMessages(null);
    }
    @Override
    protected void onResume() {
        super.onResume();
        //在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
        mMapView.onResume();
        }
    @Override
    protected void onPause() {
        super.onPause();
        //在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
        mMapView.onPause();
        }
	/**
	 * 本接口为，第一次定位的调用接口
	 */
    private void locateOnTimeFirst() {    	
    	MyAppLication myAppLication = (MyAppLication)getApplication();
		String imei = myAppLication.getWatchImei();
		//创建NameValuePair
		BasicNameValuePair ImeiBasicNameValue =
				new BasicNameValuePair("imei", imei);		
		List<NameValuePair> locateOnTimeParams =
				new ArrayList<NameValuePair>();
		locateOnTimeParams.add(ImeiBasicNameValue);
		// Cleared first so a failed request leaves null, which locateStart reports with the
		// generic error toast.
		flagLocateOnTimeFirst = null;
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(locateOnTimeParams);
			String locateOnTimeUrl = GetUrl.locateOnTime();
			HttpPost locateOnTimehttpPost = new HttpPost(locateOnTimeUrl);
			locateOnTimehttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			locateOnTimehttpPost.setEntity(entity);		
			HttpClient locateOnTimeClient = new DefaultHttpClient();
			try {
				httpResponse = locateOnTimeClient.execute(locateOnTimehttpPost);
				httpEntity = httpResponse.getEntity();
				InputStream content = null;
				content = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line = null;
				StringBuffer reponse = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					reponse.append(line);
				}		    		
				flagLocateOnTimeFirst = reponse.toString();
				System.out.println("第一次点击气泡窗"+ flagLocateOnTimeFirst);			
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
	 * 本接口为，定位、轮询调用接口
	 */
    private void locateOnTime() {    	
    	MyAppLication myAppLication = (MyAppLication)getApplication();
		String imei = myAppLication.getWatchImei();
		//创建NameValuePair
		BasicNameValuePair ImeiBasicNameValue =
				new BasicNameValuePair("imei", imei);
		BasicNameValuePair locateOnTimeReportTimeBasicNameValue =
				new BasicNameValuePair("lastReportTime", bgReportTime + "");		
		List<NameValuePair> locateOnTimeParams =
				new ArrayList<NameValuePair>();
		locateOnTimeParams.add(ImeiBasicNameValue);
		locateOnTimeParams.add(locateOnTimeReportTimeBasicNameValue);
		// Cleared first so a failed poll leaves null and ends polling with the error toast.
		flagLocateOnTime = null;
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(locateOnTimeParams);
			String locateOnTimeUrl = GetUrl.locateOnTime();
			HttpPost locateOnTimehttpPost = new HttpPost(locateOnTimeUrl);
			locateOnTimehttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			locateOnTimehttpPost.setEntity(entity);		
			HttpClient locateOnTimeClient = new DefaultHttpClient();
			try {
				httpResponse = locateOnTimeClient.execute(locateOnTimehttpPost);
				httpEntity = httpResponse.getEntity();
				InputStream content = null;
				content = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line = null;
				StringBuffer reponse = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					reponse.append(line);
				}		    		
				flagLocateOnTime = reponse.toString();
				System.out.println("进入循环"+ flagLocateOnTime);			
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
  	 * 发送短信 
  	 */
    private void postMessage() {
    	try {
    		//发送短信后台接口
    		String url = GetUrl.sendMessage();
    	    URL www = new URL(url + telephoneNumber);
    	    HttpURLConnection connection = (HttpURLConnection) www.openConnection();
            connection.setDoInput(true);
            // 开始连接
            connection.connect();
            // 获取响应输入流
            InputStream inStream = new BufferedInputStream(connection.getInputStream());
            String result = readInStream(inStream); // 获取响应字符串
            // 获取响应结果
    		System.out.println("短信返回结果"+ result);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }   
    /**
     * @param inStream
     * @return String inStream内容
     */
    //将InputStream转换成String
    private String readInStream(InputStream inStream) {
        // The \A delimiter matches only at the start of input, so the single token is the whole
        // stream; an empty stream gives "".
        java.util.Scanner s = new java.util.Scanner(inStream).useDelimiter("\\A");
        return s.hasNext() ? s.next() : "";
    }
	/**
	 * The immediate-locate body is a flat JSON object, unlike the nested finalTrack of the initial
	 * load; if a key is missing, fields read before it keep their new values and the rest keep old
	 * ones.
	 */
	private void getFirstFlagData() {
		try {
		 	JSONObject lastReportTime = new JSONObject(flagLocateOnTimeFirst);
	        bgLatitude = lastReportTime.getDouble("latitude");
			bgLongitude = lastReportTime.getDouble("longitude");
			bgAddress = lastReportTime.getString("address");
			getLoadFinalTime = lastReportTime.getString("reportTime");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Same parsing as getFirstFlagData, applied to the latest poll body.
	 */
	private void getFlagData() {
		try {
		 	JSONObject lastReportTime = new JSONObject(flagLocateOnTime);
	        bgLatitude = lastReportTime.getDouble("latitude");
			bgLongitude = lastReportTime.getDouble("longitude");
			bgAddress = lastReportTime.getString("address");
			getLoadFinalTime = lastReportTime.getString("reportTime");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
	}			
	/**
	 * 多线程加载地图数据
	 * */
	private void loadFinalThread() {
		new Thread() {
			public void run() {          	    		
				try {
					loadFinalHandler.post(new Runnable() {
							public void run() {
							    dialog = new ProgressDialog(MapActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage(getString(R.string.waiting_dialog_message));
					    		dialog.setCancelable(false);
					    		dialog.show();
							}
					});
					//获取最终位置
					loadFinal();
					loadFinalHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// "2" sends the user to login and finishes only this page; "3" also
							// exits every registered activity.
							if ("2".equals(flagLoadFinal)) {
								Toast.makeText(MapActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
					    		Intent intent = new Intent(MapActivity.this, LoginActivity.class);
					    		startActivity(intent);
					    		MapActivity.this.finish();
							} else if("3".equals(flagLoadFinal)) {
								Toast.makeText(MapActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
					    		Intent intent = new Intent(MapActivity.this, LoginActivity.class);
					    		startActivity(intent);
					    		ExitApplication.getInstance().exit();
							} else if (flagLoadFinal == null) {
								Toast.makeText(MapActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							} else {
								// Parse first so showGuardian and showServiceProvider read the new
								// fields and list.
								getJsonData();
					    		showGuardian();	
					    		showServiceProvider();      		    		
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
	 * Runs locateOnTimeFirst off the UI thread and then hands its result to locateStart on the UI
	 * thread.
	 */
	private void locateStartThread() {
		new Thread() {
			public void run() {          	    		
				try {
					locateStartHandler.post(new Runnable() {
							public void run() {
							    dialog = new ProgressDialog(MapActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage(getString(R.string.waiting_dialog_message));
					    		dialog.setCancelable(false);
					    		dialog.show();
							}
					});
					//第一次定位
	    			locateOnTimeFirst();
	    			locateStartHandler.post(new Runnable() {
						public void run() {
							// The dialog is dismissed before locateStart, which may open a new one
							// through postMessageThread.
							dialog.dismiss();
							locateStart();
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
	 * 多线程发送短信；
	 * */
	private void postMessageThread() {
		new Thread() {
			public void run() {          	    		
				try {
					postMessageHandler.post(new Runnable() {
						public void run() {
						    dialog = new ProgressDialog(MapActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
				    		dialog.setCancelable(false);
				    		dialog.show();
						}
					});
					//发送短信
	      	    	postMessage();
	      	    	postMessageHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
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
	 * Posts to the UI thread because the worker threads that call it cannot show a Toast directly.
	 */
	private void postErrorToast() {
		newThreadHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(MapActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
			}
		});
	}
}
