/*
 * Shows the device's position on a Baidu map and marks nearby service providers around it. The
 * location client's one fix arrives in MyLocationListenner, which centres the map and starts a
 * reverse geocode. The geocode result sets city and calls startNewThread. A background thread then
 * posts city to the server through postdata and leaves the raw reply in slvFlag. Work posted back
 * through newThreadHandler parses that reply into the parallel lists with getJsonData, and
 * showServiceProvider draws one marker per entry. Tapping a marker opens an info window built from
 * the marker's Bundle, and tapping that window opens the provider's detail screen by sid.
 */
package com.tz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evtadex.R;
import com.tz.activity.LoginActivity;
import com.tz.activity.ServiceListActivity;
import com.tz.activity.ServiceProviderActivity;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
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
 * 服务商地图
 * */
public class ServiceMapFragment extends Fragment implements
		OnGetGeoCoderResultListener {

	/**
	 * Root view inflated in onCreateView; the marker click handler declares its own local view of
	 * the same name.
	 */
	View view;
	MapView mMapView;
	BaiduMap mBaiduMap;
	BitmapDescriptor mCurrentMarker;
	// UI相关
	Button serviceLsit;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	ProgressDialog dialog;

	/**
	 * Bound to the Looper of the thread that constructs the fragment. startNewThread posts its
	 * dialog, toast and map steps through it so they leave the network thread.
	 */
	Handler newThreadHandler = new Handler();

	/**
	 * Latest fix from the location listener, which also uses it as the point to reverse geocode.
	 */
	LatLng nowLocation;

	/**
	 * Reassigned for every marker drawn, so after showServiceProvider it holds only the last one.
	 */
	Marker markerServiceProvider = null;

	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Results come back to this fragment's OnGetGeoCoderResultListener methods; it is queried only
	 * from onReceiveLocation.
	 */
	GeoCoder mSearch = null; // 搜索模块，也可去掉地图模块独立使用
	/**
	 * Set by the reverse geocode and sent to the server as the only form field, "city".
	 */
	String city;
	/**
	 * serviceName and serviceAddress are scratch fields written both while drawing markers and
	 * when a marker is tapped.
	 */
	String serviceName;
	String serviceAddress;
	/**
	 * Raw response body. A null value means the request failed, and the exact text "3" means the
	 * server session has expired.
	 */
	String slvFlag;
	/**
	 * Count of fully parsed entries; showServiceProvider reads indexes 0 to listCount - 1 from
	 * every list. If entry 2 lacks "phoneNumber", sidList through nameList get a third item but
	 * latitudeList keeps two, and listCount stays 2, so those reads stay within each list.
	 */
	int listCount;
	// 描绘服务商用的list
	List<String> sidList = new ArrayList<String>();
	/**
	 * These lists run in parallel: index i in each one belongs to the i-th facilitator of the last
	 * reply.
	 */
	List<String> createdDateList = new ArrayList<String>();
	List<String> deleteFlagList = new ArrayList<String>();
	List<String> nameList = new ArrayList<String>();
	List<String> phoneNumberList = new ArrayList<String>();
	List<String> faxList = new ArrayList<String>();
	List<String> provinceList = new ArrayList<String>();
	List<String> provinceNameList = new ArrayList<String>();
	List<String> cityList = new ArrayList<String>();
	List<String> cityNameList = new ArrayList<String>();
	List<String> addressList = new ArrayList<String>();
	List<String> typeList = new ArrayList<String>();
	List<Double> latitudeList = new ArrayList<Double>();
	List<Double> longitudeList = new ArrayList<Double>();
	List<String> descriptionList = new ArrayList<String>();

	/**
	 * 当前fragment 界面
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 在使用SDK各组件之前初始化context信息，传入ApplicationContext
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// Inflated without a parent; the fragment manager attaches the returned view itself.
		view = inflater.inflate(R.layout.service_map, null);

		// 初始化标签
		serviceLsit = (Button) view.findViewById(R.id.service_lsit);
		// 设置标签点击事件
		serviceLsit.setOnClickListener(new serviceLsitClick());

		// 获取地图控件引用
		mMapView = (MapView) view.findViewById(R.id.bmapView);
		// Listeners are set on the BaiduMap object, not on the MapView widget.
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setOnMapClickListener(new mapClick());
		// 设置地图标点点击事件
		mBaiduMap.setOnMarkerClickListener(new mapMarkerClick());

		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(getActivity());
		// The listener is registered before start(), so the first fix is not missed.
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// A span of 0 requests a single fix rather than periodic updates, so the geocode and
		// server request chain runs once each time the client is started.
		option.setScanSpan(0);
		mLocClient.setLocOption(option);
		// The fix arrives later in myListener.onReceiveLocation; nothing below waits for it.
		mLocClient.start();

		// 地址对象
		mSearch = GeoCoder.newInstance();
		// 设置返回地址的监听器
		mSearch.setOnGetGeoCodeResultListener(this);
		// mSearch's listener is set before any fix can call reverseGeoCode.
		return view;
	}

	/** 生命周期 */
	@Override
	public void onPause() {
		// The MapView must get the host's lifecycle calls forwarded to it; onResume and onDestroy
		// do the same.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	/**
	 * Location updates stop first, then mMapView is cleared, so a late fix finds it null and the
	 * listener returns early.
	 */
	@Override
	public void onDestroy() {
		// 退出时销毁定位
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		// A dialog still showing from an unfinished request is closed here, because the posted
		// dismiss step returns early once the fragment is detached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * 返回地址信息事件
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Only failure is handled; a successful forward geocode result is ignored.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
	}

	/**
	 * 返回反向地址编码事件
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// On failure no server request is made, so no providers are drawn.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(getActivity(), "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// 得到定位城市
		System.out.println(result.getAddressDetail().city);
		// City name from the reverse geocode, later sent to the server unchanged.
		city = result.getAddressDetail().city;

		// 联网获取当前可用服务商的地址信息
		startNewThread();
	}

	/**
	 * 按当前城市向服务端请求服务商数据，结果保存在slvFlag中
	 */
	private void postdata() {
		// 获取MyAppLication
		MyAppLication myAppLication = (MyAppLication) getActivity()
				.getApplication();

		/* 建立HTTPPost对象 */

		BasicNameValuePair cityPostData = new BasicNameValuePair("city", city);

		// The form body holds a single pair, city=<city>, URL-encoded as UTF-8.
		List<NameValuePair> postDataEntityList = new ArrayList<NameValuePair>();
		postDataEntityList.add(cityPostData);
		HttpEntity requestHttpEntity;
		try {
			requestHttpEntity = new UrlEncodedFormEntity(postDataEntityList,
					"UTF-8");

			String servicesUrl = GetUrl.cityFacilitators();
			HttpPost httpPostServices = new HttpPost(servicesUrl);

			// Sends the session id kept by the application; an expired session is answered with
			// "3".
			httpPostServices.setHeader("Cookie",
					"JSESSIONID=" + myAppLication.getCookies());
			httpPostServices.setEntity(requestHttpEntity);
			// 使用execute方法发送HTTP Post请求，并返回HttpResponse对象
			HttpClient httpclientPostServices = new DefaultHttpClient();
			HttpResponse httpResponsePostServices;
			try {
				httpResponsePostServices = httpclientPostServices.execute(httpPostServices);
				InputStream inputStream = httpResponsePostServices.getEntity().getContent();
				// No charset is given, so the reply is decoded with the platform default, which is
				// UTF-8 on Android.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sBuffer = new StringBuffer(); // 保存返回结果
				String line;
				while ((line = reader.readLine()) != null) {
					sBuffer.append(line);
				}
				// readLine drops line breaks, so a multi-line response is joined into one string.
				// If the request fails, slvFlag stays null, as startNewThread sets it.
				slvFlag = sBuffer.toString();
				System.out.println("服务商==" + slvFlag);
				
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
	 * 解析json数据
	 * 
	 * <p>
	 * 解析json数据
	 * </p>
	 * 
	 */
	private void getJsonData() {
		// A view made anew keeps this fragment's lists, so the last reply's facilitators are
		// cleared first.
		for (List<?> list : Arrays.asList(sidList, createdDateList, deleteFlagList, nameList, phoneNumberList, faxList,
				provinceList, provinceNameList, cityList, cityNameList, addressList, typeList, latitudeList, longitudeList,
				descriptionList)) {
			list.clear();
		}
		try {
			// Expects an object with a "facilitators" array, such as
			// {"facilitators":[{"sid":"7","name":"...","latitude":31.2,"longitude":121.5,...}]}.
			// getDouble also accepts numbers sent as strings.
			JSONObject json = new JSONObject(slvFlag);
			JSONArray facilitatorsData = json.getJSONArray("facilitators");
			listCount = 0;
			// Each field is read in turn, and a missing key throws JSONException, which ends the
			// loop at the current entry.
			while (listCount < facilitatorsData.length()) {
				sidList.add(facilitatorsData.getJSONObject(listCount)
						.getString("sid"));

				createdDateList.add(facilitatorsData.getJSONObject(listCount)
						.getString("createdDate"));
				deleteFlagList.add(facilitatorsData.getJSONObject(listCount)
						.getString("deleteFlag"));
				nameList.add(facilitatorsData.getJSONObject(listCount)
						.getString("name"));
				phoneNumberList.add(facilitatorsData.getJSONObject(listCount)
						.getString("phoneNumber"));
				faxList.add(facilitatorsData.getJSONObject(listCount).getString(
						"fax"));
				provinceList.add(facilitatorsData.getJSONObject(listCount)
						.getString("province"));
				provinceNameList.add(facilitatorsData.getJSONObject(listCount)
						.getString("provinceName"));
				cityList.add(facilitatorsData.getJSONObject(listCount)
						.getString("city"));
				cityNameList.add(facilitatorsData.getJSONObject(listCount)
						.getString("cityName"));
				addressList.add(facilitatorsData.getJSONObject(listCount)
						.getString("address"));
				typeList.add(facilitatorsData.getJSONObject(listCount)
						.getString("type"));
				latitudeList.add(facilitatorsData.getJSONObject(listCount)
						.getDouble("latitude"));
				longitudeList.add(facilitatorsData.getJSONObject(listCount)
						.getDouble("longitude"));
				descriptionList.add(facilitatorsData.getJSONObject(listCount)
						.getString("description"));
				listCount++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启新的线程连接服务器
	 */
	private void startNewThread() {
		new Thread() {

			@Override
			public void run() {
				try {
					// Both posts go through the same handler, so the dialog is created before the
					// later step dismisses it.
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							// 进度条显示
							dialog = new ProgressDialog(getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// 进行联网操作
					slvFlag = null;
					// Blocks this background thread until the reply is read or the request fails.
					postdata();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							// The user may have left the screen before the reply came. onDestroy
							// has closed the dialog then.
							if (getActivity() == null) {
								return;
							}
							// 进度条消失
							dialog.dismiss();
							// Checked before the null test; "3".equals is also false for a null
							// reply.
							if ("3".equals(slvFlag)) {
								// 登录失效
								Toast.makeText(
										getActivity(),
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								// Intent 进入登录界面
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								// 结束应用
								ExitApplication.getInstance().exit();
							} else if (slvFlag == null) {
								Toast.makeText(getActivity(),
										getString(R.string.error_dialog_message),
										Toast.LENGTH_LONG).show();
							} else {
								// 解析json数据
								getJsonData();
								// 描绘服务商位置
								showServiceProvider();
							}
						}
					});
				} catch (Exception e) {
					// postdata calls getActivity() without a null check, so an exception from a
					// detached fragment ends up here.
					e.printStackTrace();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() != null) {
								Toast.makeText(getActivity(),
										getString(R.string.error_dialog_message),
										Toast.LENGTH_LONG).show();
							}
						}
					});
					return;
				}
			}
		}.start();
	}

	/**
	 * 描绘服务商位置
	 */
	private void showServiceProvider() {

		// Markers are added on top of those from any earlier reply; no overlay is removed here.
		for (int i = 0; i < listCount; i++) {

			// 设置服务商名字和服务商地址
			double sLatitude = latitudeList.get(i);
			double sLongitude = longitudeList.get(i);
			LatLng sLatlng = new LatLng(sLatitude, sLongitude);
			serviceName = nameList.get(i);
			serviceAddress = addressList.get(i);
			String sid = sidList.get(i);

			// 便利type
			String typeString = typeList.get(i);
			BitmapDescriptor bitmapdes;
			// The type is compared with localized string resources, so it matches only when the
			// server's text equals the current locale's strings. Unknown types fall back to the
			// fitness marker, which two known types also use.
			if (typeString.equals(getString(R.string.health_building_institutions))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_fitness);
			} else if (typeString.equals(getString(R.string.beauty_body))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_beaty);
			} else if (typeString.equals(getString(R.string.yoga_dance))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_yoga);
			} else if (typeString.equals(getString(R.string.foot_massage))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_foot_massage);
			} else if (typeString.equals(getString(R.string.exercise_and_itness))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_fitness);
			} else if (typeString.equals(getString(R.string.medical_care))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_health_care);
			} else if (typeString.equals(getString(R.string.mobile_internet))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_mobile_internet);
			} else if (typeString.equals(getString(R.string.chinese_health))) {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_chinese_medicine);
			} else {
				bitmapdes = BitmapDescriptorFactory
						.fromResource(R.drawable.mark_fitness);
			}

			// 服务商Marker的OverLay
			// 设置服务商的Marker
			OverlayOptions ooServiceProviderMarker = new MarkerOptions()
					.position(sLatlng).icon(bitmapdes).zIndex(9).draggable(true);

			// 在地图上添加Marker，并显示
			markerServiceProvider = (Marker) (mBaiduMap
					.addOverlay(ooServiceProviderMarker));

			// 将地址名字和服务商地址存入Bundle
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

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy radius and position come from the fix; direction is a fixed 100.
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			LatLng ll = new LatLng(location.getLatitude(),
					location.getLongitude());
			// Zoom level 17 at the fix's coordinates.
			MapStatusUpdate u = MapStatusUpdateFactory.newLatLngZoom(ll,
					17.0f);
			mBaiduMap.animateMapStatus(u);
			nowLocation = ll;
			System.out.println("nowLocation==" + nowLocation);
			// 地理反编码
			mSearch.reverseGeoCode(new ReverseGeoCodeOption()
					.location(nowLocation));
		}

		@Override
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	// 地图点击事件
	private class mapClick implements BaiduMap.OnMapClickListener {

		@Override
		public void onMapClick(LatLng arg0) {
			// Tapping empty map closes an open provider window.
			mBaiduMap.hideInfoWindow();
		}

		@Override
		public boolean onMapPoiClick(MapPoi arg0) {
			// Returning false leaves the map's handling of POI taps unchanged.
			return false;
		}

	}

	/**
	 * 
	 * <p>
	 * Function:
	 * </p>
	 * <p>
	 * 地图标点点击事件
	 * </p>
	 * 
	 */
	private class mapMarkerClick implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker marker) {

			// Markers from showServiceProvider carry this Bundle; a marker without it would fail
			// here.
			final String sid = marker.getExtraInfo().getString("sid");

			// 获取服务商纬度经度
			String sLatitude = marker.getExtraInfo().getString("sLatitude");
			String sLongitude = marker.getExtraInfo().getString("sLongitude");
			Double bgLatitude = Double.valueOf(sLatitude).doubleValue();
			Double bgLongitude = Double.valueOf(sLongitude).doubleValue();

			// 服务商经纬度
			final LatLng latLng = new LatLng(bgLatitude, bgLongitude);

			System.out.println("latLng==" + latLng);

			// 获取服务商名字和地址
			serviceName = marker.getExtraInfo().getString("serviceName");
			serviceAddress = marker.getExtraInfo().getString("serviceAddress");

			LayoutInflater inflate = getActivity().getLayoutInflater();
			// This placeholder is replaced at once by the inflated layout below.
			View view = new View(getActivity());

			// 加载窗口布局
			view = inflate.inflate(R.layout.custom_info_window, null);
			// 实例化地址名字控件
			TextView name = (TextView) view.findViewById(R.id.map_name);
			name.setText(serviceName);

			// 实例化地址控件
			TextView address = (TextView) view.findViewById(R.id.map_address);
			address.setText(serviceAddress);

			// 隐藏view上除地址名字和地址无关的控件
			// 实例化头像
			ImageView map_head = (ImageView) view.findViewById(R.id.map_head);
			// 实例化电子围栏
			ImageView map_fence = (ImageView) view.findViewById(R.id.map_fence);
			// 实例化更新icon
			ImageView map_refresh = (ImageView) view
					.findViewById(R.id.map_refresh);
			// 实例化采集时间icon
			ImageView pic_time = (ImageView) view.findViewById(R.id.pic_time);
			// 实例化采集时间
			TextView time = (TextView) view.findViewById(R.id.time);

			// 设置View不可见
			map_head.setVisibility(View.GONE);
			map_fence.setVisibility(View.GONE);
			map_refresh.setVisibility(View.GONE);
			pic_time.setVisibility(View.GONE);
			time.setVisibility(View.GONE);

			// sid is final so this callback can open the right provider after the handler returns.
			InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
				@Override
				public void onInfoWindowClick() {
					// 进入服务商详细信息页面
					Intent intent = new Intent(getActivity(),
							ServiceProviderActivity.class);
					intent.putExtra("sid", sid);
					startActivity(intent);

				}
			};

			// fromView renders the layout into a bitmap, so the window is a static image, and a
			// tap anywhere on it runs the listener. The y offset of 0 puts it at the marker's
			// point.
			InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view),
					latLng, 0, listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
			// Returning true marks the tap as handled by this listener.
			return true;
		}

	}

	// 服务列表点击事件
	private class serviceLsitClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// 进入服务列表页面
			Intent intent = new Intent(getActivity(), ServiceListActivity.class);
			startActivity(intent);
		}
	}

}
