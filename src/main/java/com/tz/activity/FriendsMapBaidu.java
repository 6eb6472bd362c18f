/*
 * Shows a friend's last known position and nearby service providers on a Baidu map. It can also
 * ask the server for a fresh fix on demand. onCreate parses the JSON passed in the "flag" extra
 * through showFriendsMessage and getJsonData, then draws a guardian marker and one marker per
 * provider. Tapping the guardian's info window calls mapRefreshClick, which runs
 * locateStartThread. That thread's first POST result goes to locateStart, which either redraws at
 * once or polls locateOnTime every 10 s. Worker threads hand results back through fields such as
 * flagLocateOnTimeFirst, flagLocateOnTime, the bg* position and the shared dialog, and post all UI
 * work to main-thread handlers.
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
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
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
import java.util.Scanner;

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

public class FriendsMapBaidu extends Activity {
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * Each entry maps "sid", "name", "address" and "type" to Strings and "latitude"/"longitude" to
	 * boxed Doubles; getJsonData appends to it and showServiceProvider reads back the first
	 * serviceCount entries.
	 */
	ArrayList<HashMap<String, Object>> serviceArrayList = new ArrayList<HashMap<String, Object>>();
	BaiduMap mBaiduMap;
	MapView mMapView;
	Button bmapTrajectory;
	/**
	 * serviceCount is left behind by getJsonData's loop and equals the number of provider entries
	 * added; locateTimesRunCount counts how often the refresh-lock timer has fired.
	 */
	int serviceCount, locateTimesRunCount;
	String flag, sid, name, type, phoneNumber, telephoneNumber, description, address, provinceName, cityName, fax, flagTrajectory;
	String serviceName, serviceAddress, flagLoadFinal, friendName, friendSid;
	/**
	 * Raw response bodies: "0" means no fix yet, "3" means the session is no longer valid, null
	 * (first request only) means a network failure, and any other text is parsed as a location
	 * JSON object.
	 */
	String flagLocateOnTime, flagLocateOnTimeFirst;
	/**
	 * bgLatitude/bgLongitude hold the friend's current position; showGuardian centres on them and
	 * the trajectory button forwards them.
	 */
	double bgLatitude, bgLongitude, latitude, longitude;
	String bgAddress, getLoadFinalTime;
	/**
	 * Milliseconds since the epoch, taken at each refresh and sent to the server as lastReportTime
	 * by locateOnTime.
	 */
	long bgReportTime;
	/**
	 * markerGuardian is compared by reference in the marker click listener, so it must always be
	 * the marker most recently added by showGuardian.
	 */
	Marker markerServiceProvider = null, markerGuardian = null;
	/**
	 * Shared by the first-request dialog and the polling dialog; each dismiss acts on whichever
	 * ProgressDialog the field holds when it runs.
	 */
	ProgressDialog dialog;
	LatLng finalLatLng;
	ImageView map_refresh;
	/**
	 * 1 while a refresh is in progress, which makes mapRefreshClick show a "please wait" toast
	 * instead of starting another; a successful fix or the six-minute timer sets it back to 0.
	 */
	int locateTimes = 0;
	/**
	 * Number of polls rescheduled for the current refresh; locateStart resets it before polling
	 * starts.
	 */
	int runCount = 0;

	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted
	 * through these handlers runs on the UI thread.
	 */
	Handler loadFinalHandler = new Handler();
	Handler locateStartHandler = new Handler();
	Handler postMessageHandler = new Handler();
	Handler newThreadHandler = new Handler();
	final Handler handler_times = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ExitApplication.getInstance().addActivity(this);
		// The Baidu SDK has to be initialised before setContentView inflates the layout containing
		// the MapView.
		SDKInitializer.initialize(this.getApplicationContext());
		setContentView(R.layout.map);

		Intent intent = getIntent();
		// Must be read before showFriendsMessage, which decides between an error code and location
		// JSON from this value.
		flagLoadFinal = intent.getStringExtra("flag");
		friendName = intent.getStringExtra("name");
		friendSid = intent.getStringExtra("friendSid");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		// Needs mBaiduMap from the previous line, because drawing the markers adds overlays to it.
		showFriendsMessage();

		View titleView = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		TextView other = (TextView) titleView.findViewById(R.id.other);
		title.setText("亲友位置");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FriendsMapBaidu.this.finish();
			}
		});

		bmapTrajectory = (Button) findViewById(R.id.bmapTrajectory);
		bmapTrajectory.setText(getString(R.string.mb_history_track));
		bmapTrajectory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(FriendsMapBaidu.this, FriendsMapBaiduTrajectory.class);
				Bundle finalLLBundle = new Bundle();
				// Passes the friend's position.
				finalLLBundle.putDouble("finalLat", bgLatitude);
				finalLLBundle.putDouble("finalong", bgLongitude);
				finalLLBundle.putString("friendSid", friendSid);
				intent.putExtras(finalLLBundle);
				startActivity(intent);
			}
		});

		// A tap on empty map closes any open info window; returning false from the POI callback
		// leaves POI taps unhandled here.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				mBaiduMap.hideInfoWindow();

			}
		});

		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// Identity check: only the marker object kept from showGuardian opens the friend's
				// window, and every other marker is treated as a service provider.
				if (marker == markerGuardian) {
					LayoutInflater inflate = getLayoutInflater();
					@SuppressWarnings("unused")
					View view2 = new View(FriendsMapBaidu.this);
					final View view = inflate.inflate(R.layout.map_baidu_info_window, null);
					ImageView map_head = (ImageView) view.findViewById(R.id.map_head);
					map_head.setBackgroundResource(R.drawable.center);
					ImageView pic_time = (ImageView) view.findViewById(R.id.pic_time);
					pic_time.setBackgroundResource(R.drawable.pic_time);
					TextView time = (TextView) view.findViewById(R.id.time);
					// Shows reportTime exactly as the server sent it, with no formatting.
					time.setText(getLoadFinalTime);
					TextView name = (TextView) view.findViewById(R.id.map_name);
					name.setText(friendName + "的位置");
					TextView address = (TextView) view.findViewById(R.id.map_address);
					address.setText(bgAddress);
					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {
							// The info window acts as the refresh button; the request goes through
							// the same guard as any other refresh.
							mapRefreshClick();
						}
					};
					LatLng ll = finalLatLng;
					// A y-offset of 0 puts the window at the point itself, unlike the 90-pixel
					// offset used by showGuardianMarker.
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 0, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				} else {
					marker.getExtraInfo().getString("sid");
					String sLatitude = marker.getExtraInfo().getString("sLatitude");
					String sLongitude = marker.getExtraInfo().getString("sLongitude");

					// The coordinates were stored as text by showServiceProvider using
					// Double.toString, so parsing them back gives the same doubles; for example
					// 31.2304 becomes "31.2304" and then 31.2304 again.
					LatLng latLng = new LatLng(Double.valueOf(sLatitude), Double.valueOf(sLongitude));
					System.out.println("latLng==" + latLng);
					// These overwrite the shared serviceName/serviceAddress fields with the tapped
					// marker's values.
					serviceName = marker.getExtraInfo().getString("serviceName");
					serviceAddress = marker.getExtraInfo().getString("serviceAddress");

					LayoutInflater inflate = getLayoutInflater();
					@SuppressWarnings("unused")
					View view2 = new View(FriendsMapBaidu.this);

					final View view = inflate.inflate(R.layout.custom_info_window, null);
					TextView name = (TextView) view.findViewById(R.id.map_name);
					name.setText(serviceName);
					TextView address = (TextView) view.findViewById(R.id.map_address);
					address.setText(serviceAddress);

					ImageView map_head = (ImageView) view.findViewById(R.id.map_head);
					ImageView map_fence = (ImageView) view.findViewById(R.id.map_fence);
					ImageView map_refresh = (ImageView) view.findViewById(R.id.map_refresh);
					ImageView pic_time = (ImageView) view.findViewById(R.id.pic_time);
					TextView time = (TextView) view.findViewById(R.id.time);
					// The provider window reuses the friend's layout but shows only name and
					// address, so the picture, fence, refresh and time views are hidden.
					map_head.setVisibility(View.GONE);
					map_fence.setVisibility(View.GONE);
					map_refresh.setVisibility(View.GONE);
					pic_time.setVisibility(View.GONE);
					time.setVisibility(View.GONE);

					InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
						@Override
						public void onInfoWindowClick() {

						}
					};
					LatLng ll = latLng;
					InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 0, listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes the tap, so the map does not also run its default marker
				// handling.
				return true;
			}
		});
	}

	private void showGuardian() {
		// finalLatLng is kept for the info windows, so this method must run before
		// showGuardianMarker or the guardian click path.
		finalLatLng = new LatLng(bgLatitude, bgLongitude);
		// Zoom level 17 centres the camera closely on the friend each time the marker is redrawn.
		MapStatusUpdate msu = MapStatusUpdateFactory.newLatLngZoom(finalLatLng, 17);
		mBaiduMap.setMapStatus(msu);
		OverlayOptions ooFinalMarker = new MarkerOptions().position(finalLatLng).icon(BitmapDescriptorFactory.fromResource(R.drawable.trajectory_marker_l)).zIndex(9).draggable(true);
		// Reassigns markerGuardian; the refresh paths call mBaiduMap.clear() first, so the old
		// marker is removed rather than left beside the new one.
		markerGuardian = (Marker) (mBaiduMap.addOverlay(ooFinalMarker));
	}

	/**
	 * Opens the friend's info window without a tap, right after a successful refresh, with a title
	 * from a string resource instead of friendName.
	 */
	private void showGuardianMarker() {
		LayoutInflater inflate = getLayoutInflater();
		@SuppressWarnings("unused")
		View view2 = new View(FriendsMapBaidu.this);
		final View view = inflate.inflate(R.layout.map_baidu_info_window, null);
		ImageView map_head = (ImageView) view.findViewById(R.id.map_head);
		map_head.setBackgroundResource(R.drawable.center);
		ImageView pic_time = (ImageView) view.findViewById(R.id.pic_time);
		pic_time.setBackgroundResource(R.drawable.pic_time);
		TextView time = (TextView) view.findViewById(R.id.time);
		time.setText(getLoadFinalTime);
		TextView name = (TextView) view.findViewById(R.id.map_name);
		name.setText(getString(R.string.mb_family));
		TextView address = (TextView) view.findViewById(R.id.map_address);
		address.setText(bgAddress);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				mapRefreshClick();
			}
		};
		LatLng ll = finalLatLng;
		// A y-offset of 90 pixels lifts the window above the marker icon.
		InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), ll, 90, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	private void showServiceProvider() {
		// Walks only the first serviceCount entries, the count left by getJsonData.
		for (int m = 0; m < serviceCount; m++) {
			// Unboxing the Double stored by getJsonData; an entry without these keys would throw
			// here.
			double sLatitude = (Double) serviceArrayList.get(m).get("latitude");
			double sLongitude = (Double) serviceArrayList.get(m).get("longitude");
			LatLng sLatlng = new LatLng(sLatitude, sLongitude);
			serviceName = (String) serviceArrayList.get(m).get("name");
			serviceAddress = (String) serviceArrayList.get(m).get("address");
			String sid = (String) serviceArrayList.get(m).get("sid");

			String typeString = (String) serviceArrayList.get(m).get("type");
			BitmapDescriptor bitmapdes = null;
			// The type is matched against localised string resources, so a match needs the
			// server's text to equal the current locale's text exactly; any type that matches
			// none, for example an empty string, falls to the final else and gets the fitness
			// icon.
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
			OverlayOptions ooServiceProviderMarker = new MarkerOptions().position(sLatlng).icon(bitmapdes).zIndex(9).draggable(true);
			markerServiceProvider = (Marker) (mBaiduMap.addOverlay(ooServiceProviderMarker));

			// Coordinates are stored as Strings and parsed again in the marker click listener; sid
			// is stored too.
			Bundle bundle = new Bundle();
			bundle.putSerializable("serviceName", serviceName);
			bundle.putSerializable("serviceAddress", serviceAddress);
			String sLatitudeString = Double.toString(sLatitude);
			String sLongitudeString = Double.toString(sLongitude);
			bundle.putSerializable("sLatitude", sLatitudeString);
			bundle.putSerializable("sLongitude", sLongitudeString);
			bundle.putSerializable("sid", sid);
			markerServiceProvider.setExtraInfo(bundle);
		}
	}

	private void mapRefreshClick() {
		// Recorded before locateStartThread runs, so the later polls send this moment as
		// lastReportTime.
		bgReportTime = System.currentTimeMillis();
		System.out.println(bgReportTime);
		Toast toast;
		if (locateTimes == 0) {
			toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.mb_getting_new_location), Toast.LENGTH_LONG);
			toast.show();
			locateTimes = 1;
			// Clears any pending timer so that only one six-minute lock is active at a time.
			handler_times.removeCallbacksAndMessages(null);
			locateTimesRunCount = 0;
			// A self-rescheduling timer. The first run, after 180000 ms (3 minutes), only
			// increments the counter. The second run, after 6 minutes, clears locateTimes. It does
			// not post itself again after that, and a new refresh cancels any pending timer.
			Runnable runnable_times = new Runnable() {
				@Override
				public void run() {
					if (locateTimesRunCount == 1) {
						locateTimes = 0;
						return;
					}
					// 延迟调用自己的线程
					handler_times.postDelayed(this, 180000);
					locateTimesRunCount++;
				}
			};
			handler_times.postDelayed(runnable_times, 180000);
			// Starts the network sequence: a first request on a worker thread, then locateStart on
			// the UI thread.
			locateStartThread();
		} else {
			toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.mb_getting_location_please_wait), Toast.LENGTH_LONG);
			toast.show();
		}
	}

	private void locateStart() {
		// 弹出气泡窗口后第一次点击本次气泡窗口则locateStart
		System.out.println("flagLocateOnTimeFirst" + flagLocateOnTimeFirst);
		if ("0".equals(flagLocateOnTimeFirst)) {
			// Runs at the same time as the polling below, with its own dialog, so neither dismiss
			// can miss the other's dialog.
			postMessageThread();
			runCount = 0;
			// The same handler is used to schedule the polls and, in onDestroy, to cancel them.
			final Handler handler = newThreadHandler;
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Keeps a reference to this runnable so that the UI-thread callback can
					// schedule the same poll again.
					final Runnable poll = this;
					System.out.println("runCount" + runCount);
					new Thread() {
						public void run() {
							try {
								// Both posts and the later decision go through one main-thread
								// handler in order, so the dialog is always shown before this
								// poll's dismiss runs.
								newThreadHandler.post(new Runnable() {
									public void run() {
										// 显示进度条对话框
										dialog = new ProgressDialog(FriendsMapBaidu.this);
										dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
										dialog.setMessage(getString(R.string.waiting_dialog_message));
										dialog.setCancelable(false);
										dialog.show();
									}
								});
								// Blocking request on the worker thread; network errors set
								// flagLocateOnTime to "0", so they count as retries and not as
								// failures.
								locateOnTime();
								newThreadHandler.post(new Runnable() {
									public void run() {
										dialog.dismiss();
										System.out.println("第一次没成功开始进入循环即时定位" + flagLocateOnTime + "~~~~~runCount=" + runCount);
										// Retries every 10000 ms while the reply is "0", up to 18
										// retries for each refresh.
										if ("0".equals(flagLocateOnTime) && runCount < 18) {
											// Counting the first poll, there are at most 19
											// requests: the first 10 s after the first response,
											// then 18 more 10 s apart, so failure is reported
											// after roughly 190 s plus request time.
											runCount++;
											handler.postDelayed(poll, 10000);
										} else {
											if ("0".equals(flagLocateOnTime)) {
												System.out.println("定位失败" + flagLocateOnTime);
												Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.mb_location_fail), Toast.LENGTH_LONG);
												toast.show();
											} else if ("3".equals(flagLocateOnTime)) {
												Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG);
												toast.show();
												Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
												startActivity(intent);
												ExitApplication.getInstance().exit();
											} else {
												Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.mb_location_succeed), Toast.LENGTH_LONG);
												toast.show();
												System.out.println("循环定位成功" + flagLocateOnTime);
												// Parse first, then clear all overlays and windows,
												// then redraw; showGuardian has to come before
												// showGuardianMarker because it sets finalLatLng.
												getFlagData();
												mBaiduMap.clear();
												showGuardian();
												showServiceProvider();
												showGuardianMarker();
												locateTimes = 0;
											}
											// Ends this refresh's polling; this branch posts no
											// new poll.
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
			// The first poll waits 10 s after the first response.
			handler.postDelayed(runnable, 10000);
		} else if ("3".equals(flagLocateOnTimeFirst)) {
			Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG);
			toast.show();
			Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
			startActivity(intent);
			ExitApplication.getInstance().exit();
		} else if (flagLocateOnTimeFirst == null) {
			Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG);
			toast.show();
		} else {
			Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.mb_location_succeed), Toast.LENGTH_LONG);
			toast.show();
			System.out.println("第一次定位成功" + flagLocateOnTimeFirst);
			// The first response already held a fix, so it is drawn with the same order of steps
			// as a successful poll.
			getFirstFlagData();
			mBaiduMap.clear();
			showGuardian();
			showServiceProvider();
			showGuardianMarker();
			locateTimes = 0;
		}
	}

	private void loadFinal() {
		MyAppLication myAppLication = (MyAppLication) this.getApplication();
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair imeiData = new BasicNameValuePair("imei", imei);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiData);
		System.out.println("最终位置imei" + nameValuePair);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.loadFinal();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				httpResponse = client.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				flagLoadFinal = sb.toString();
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

	private void getJsonData() {
		// The body holds a "finalTrack" value and a "facilitators" array; getString coerces a
		// nested object to its JSON text, so finalTrack parses whether it arrives as an object or
		// as a string.
		try {
			JSONObject jsonObject = new JSONObject(flagLoadFinal);
			String finalTrack = jsonObject.getString("finalTrack");
			JSONObject finaltrack = new JSONObject(finalTrack);
			bgLatitude = finaltrack.getDouble("latitude");
			bgLongitude = finaltrack.getDouble("longitude");
			bgAddress = finaltrack.getString("address");
			getLoadFinalTime = finaltrack.getString("reportTime");

			JSONArray guardiansList = new JSONObject(flagLoadFinal).getJSONArray("facilitators");
			// serviceCount is both the loop index and the result; after a full pass it equals the
			// array length, for example 3 for three providers.
			for (serviceCount = 0; serviceCount < guardiansList.length(); serviceCount++) {
				HashMap<String, Object> map = new HashMap<String, Object>();
				String sid = guardiansList.getJSONObject(serviceCount).getString("sid");
				double sLatitude = guardiansList.getJSONObject(serviceCount).getDouble("latitude");
				double sLongitude = guardiansList.getJSONObject(serviceCount).getDouble("longitude");
				String name = guardiansList.getJSONObject(serviceCount).getString("name");
				String address = guardiansList.getJSONObject(serviceCount).getString("address");
				String type = guardiansList.getJSONObject(serviceCount).getString("type");
				map.put("sid", sid);
				map.put("latitude", sLatitude);
				map.put("longitude", sLongitude);
				map.put("name", name);
				map.put("address", address);
				map.put("type", type);
				// The list is only appended to here, never cleared.
				serviceArrayList.add(map);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismissing first avoids a ProgressDialog window outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		// 在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
		mMapView.onDestroy();
		// Removes the pending lock timer and any scheduled poll, so neither fires after the
		// activity is gone.
		handler_times.removeCallbacksAndMessages(null);
		newThreadHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 在activity执行onResume时执行mMapView. onResume ()，实现地图生命周期管理
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 在activity执行onPause时执行mMapView. onPause ()，实现地图生命周期管理
		mMapView.onPause();
	}

	private void locateOnTimeFirst() {
		// Sends only the family watch IMEI; leaving out lastReportTime separates this first
		// request from the polling requests to the same URL.
		MyAppLication myAppLication = (MyAppLication) this.getApplication();
		String imei = myAppLication.getFamilyWatchImei();
		BasicNameValuePair imeiData = new BasicNameValuePair("imei", imei);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiData);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.locateOnTime();
			HttpPost httpPost = new HttpPost(urlString);
			// The session id from the application object is sent as a JSESSIONID cookie, and the
			// "3" replies are what the activity treats as a lost session.
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				httpResponse = client.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				// readLine drops line breaks, so a body over several lines is joined into a single
				// string before it is compared or parsed.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				flagLocateOnTimeFirst = sb.toString();
				System.out.println("第一次点击气泡窗" + flagLocateOnTimeFirst);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// null tells locateStart that the first request failed on the network, as distinct
				// from a "0" reply.
				flagLocateOnTimeFirst = null;
			} catch (IOException e) {
				e.printStackTrace();
				flagLocateOnTimeFirst = null;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void locateOnTime() {
		MyAppLication myAppLication = (MyAppLication) this.getApplication();
		String imei = myAppLication.getFamilyWatchImei();
		BasicNameValuePair deviceImeiData = new BasicNameValuePair("imei", imei);
		// The timestamp is sent as a decimal string; for example a bgReportTime of 12345 is sent
		// as "12345".
		BasicNameValuePair loTime = new BasicNameValuePair("lastReportTime", bgReportTime + "");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(deviceImeiData);
		nameValuePair.add(loTime);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.locateOnTime();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				httpResponse = client.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				flagLocateOnTime = sb.toString();
				System.out.println("进入循环" + flagLocateOnTime);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
				// Mapping failures to "0" keeps the polling loop retrying instead of stopping at
				// the first network error.
				flagLocateOnTime = "0";
			} catch (IOException e) {
				e.printStackTrace();
				flagLocateOnTime = "0";
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	private void postMessage() {
		try {
			// 得到路径字符串
			String urlString = GetUrl.sendMessage();
			// 创建一个URL实例
			URL url = new URL(urlString + telephoneNumber);
			// 创建一个HttpURLConnection实例
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// 允许从连接读取数据
			conn.setDoInput(true);
			// 连接服务器
			conn.connect();
			// 取得一个输入流，从服务器那边获取一些数据
			InputStream in = new BufferedInputStream(conn.getInputStream());
			String result = readInStream(in);
			System.out.println("短信返回结果" + result);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// 返回一个字符串对象
	private String readInStream(InputStream in) {
		@SuppressWarnings("resource")
		Scanner scanner = new Scanner(in).useDelimiter("\\A");
		return scanner.hasNext() ? scanner.next() : "";
	}

	// 对第一次返回的气泡窗返回值进行解析
	private void getFirstFlagData() {
		try {
			JSONObject firstFlagLevate = new JSONObject(flagLocateOnTimeFirst);
			bgLatitude = firstFlagLevate.getDouble("latitude");
			bgLongitude = firstFlagLevate.getDouble("longitude");
			bgAddress = firstFlagLevate.getString("address");
			getLoadFinalTime = firstFlagLevate.getString("reportTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 对点击气泡窗执行定位成功返回值进行解析
	private void getFlagData() {
		try {
			JSONObject mFlagLocate = new JSONObject(flagLocateOnTime);
			bgLatitude = mFlagLocate.getDouble("latitude");
			bgLongitude = mFlagLocate.getDouble("longitude");
			bgAddress = mFlagLocate.getString("address");
			getLoadFinalTime = mFlagLocate.getString("reportTime");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void loadFinalThread() {
		new Thread() {
			public void run() {
				try {
					loadFinalHandler.post(new Runnable() {
						public void run() {
							// 显示进度条对话框
							dialog = new ProgressDialog(FriendsMapBaidu.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					loadFinal();
					loadFinalHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							if ("2".equals(flagLoadFinal)) {
								Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG);
								toast.show();
								Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
								startActivity(intent);
								finish();
							} else if ("3".equals(flagLoadFinal)) {
								Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG);
								toast.show();
								Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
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
	 * The show and dismiss are posted to one main-thread handler in order around the blocking
	 * request, so the dismiss never runs before the show.
	 */
	private void locateStartThread() {
		new Thread() {
			public void run() {
				try {
					locateStartHandler.post(new Runnable() {
						public void run() {
							// 显示进度条对话框
							dialog = new ProgressDialog(FriendsMapBaidu.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					locateOnTimeFirst();
					locateStartHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// Hands the first result to locateStart on the UI thread, where it may
							// redraw the map or start polling.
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

	private void postMessageThread() {
		// A one-element array gives the anonymous runnables a final reference whose content is set
		// later, and it keeps this dialog apart from the shared dialog field.
		final ProgressDialog[] messageDialog = new ProgressDialog[1];
		new Thread() {
			public void run() {
				try {
					postMessageHandler.post(new Runnable() {
						public void run() {
							// 显示进度条对话框
							messageDialog[0] = new ProgressDialog(FriendsMapBaidu.this);
							messageDialog[0].setProgressStyle(ProgressDialog.STYLE_SPINNER);
							messageDialog[0].setMessage(getString(R.string.waiting_dialog_message));
							messageDialog[0].setCancelable(false);
							messageDialog[0].show();
						}
					});
					postMessage();
					postMessageHandler.post(new Runnable() {
						public void run() {
							messageDialog[0].dismiss();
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
	 * Toasts need a Looper thread, so worker threads post this to the main thread instead of
	 * showing the toast themselves.
	 */
	private void postErrorToast() {
		newThreadHandler.post(new Runnable() {
			public void run() {
				Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG);
				toast.show();
			}
		});
	}

	/**
	 * "2" (device missing) opens login and finishes only this activity; "3" (session no longer
	 * valid) opens login and calls the application-wide exit; any other value is parsed as
	 * location JSON and drawn, without opening an info window.
	 */
	private void showFriendsMessage() {
		if ("2".equals(flagLoadFinal)) {
			Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG);
			toast.show();
			Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
			startActivity(intent);
			finish();
		} else if ("3".equals(flagLoadFinal)) {
			Toast toast = Toast.makeText(FriendsMapBaidu.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG);
			toast.show();
			Intent intent = new Intent(FriendsMapBaidu.this, LoginActivity.class);
			startActivity(intent);
			ExitApplication.getInstance().exit();
		} else {
			getJsonData();
			showGuardian();
			showServiceProvider();
		}
	}
}
