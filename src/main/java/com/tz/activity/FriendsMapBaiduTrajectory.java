/*
 * Shows a friend's location history for one day on a Baidu map and animates a marker along it.
 * onCreate reads the friend's id and last position from the intent, wires the controls, and calls
 * trajectoryThread. trajectoryThread runs postTrajectory on a worker thread and hands the response
 * body to getTrajectory on the main thread through trajectoryHandler. The parsed points fill three
 * parallel lists that drive the point markers, the side list and playback. Playback, stepping and
 * list taps act on the one markerGuardian made by showCenter, with trajectoryCount c placing it at
 * index size - c, so c = 1 is the last point and higher c walks toward index 0. Picking a date
 * clears this state and reloads.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ZoomControls;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.BaiduMap.OnMarkerClickListener;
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
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.evtadex.R;
import com.tz.listadapter.TrajectoryListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

public class FriendsMapBaiduTrajectory extends Activity {
	private BaiduMap mBaiduMap;
	/**
	 * Friend id from the intent extra "friendSid", sent as a form field in every history request.
	 */
	String friendSid;
	/**
	 * fLatitude and fLongitude come from the intent and place markerGuardian; dtLatitude and
	 * dtLongitude hold the last clicked point marker's position.
	 */
	Double fLatitude, fLongitude, dtLatitude, dtLongitude;
	/**
	 * Query range as yyyy-MM-dd strings; onCreate and the date dialog set the end to the day after
	 * the start.
	 */
	String trajectoryTime, trajectoryName,
			trajectoryDateStart, trajectoryDateEnd;
	MapView mMapView; // 创建百度地图
	ProgressDialog dialog; // 创建loading等待框
	private TrajectoryListAdapter trajectoryListAdapter; // 轨迹列表适配器
	private ListView trajectoryListView;

	TextView noTrajectory, mtPlayTextView;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	LatLng latLng;
	OverlayOptions ooFinalMarker, ooTrajectoryMarker;
	/**
	 * markerGuardian is the moving marker, assigned only in showCenter; markerTrajectory just
	 * holds the latest point marker while they are added.
	 */
	Marker markerGuardian, markerTrajectory = null;
	JSONArray trajectoryArray;

	MapStatusUpdate msu;

	/**
	 * trajectory ends each parse equal to the number of points and bounds setArrayListData.
	 * trajectoryCount c places the moving marker at index latLngsList.size() - c, so c runs from 1
	 * (last point) to size (index 0).
	 */
	int trajectory, trajectoryCount = 1, tCount = 0;

	LinearLayout mtPlay, mtPlayBack, mtPlayGo;
	String flagTrajectory, flag;
	/**
	 * Parallel lists filled in server order by getTrajectory: entry k of each describes the same
	 * point, and list rows, point markers and playback index them alike.
	 */
	List<LatLng> latLngsList = new ArrayList<LatLng>();
	List<String> addressList = new ArrayList<String>();
	List<String> timeList = new ArrayList<String>();
	/**
	 * Rows for TrajectoryListAdapter, each a map with "address" and "time"; the adapter holds this
	 * same list, so it is refilled in place rather than replaced.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

	/**
	 * Both handlers are created with the activity on the main thread, so runnables posted to them
	 * from the worker thread touch views on the UI thread.
	 */
	Handler trajectoryHandler = new Handler();// 运动轨迹接口Handler
	/**
	 * i is the frame within the current segment, from 0 to markerMoveLong; markerMoveLong is the
	 * number of frames the segment is split into.
	 */
	int i = 0;
	int markerMoveLong = 1;
	/**
	 * Difference between the point a segment leaves, index size - c, and the point it reaches,
	 * index size - c - 1.
	 */
	Double latDouble, longDouble;
	Runnable runnable;
	/**
	 * true while stopped: the play button then starts markerMove; otherwise it removes the
	 * runnable.
	 */
	boolean plafFlag = true; // 播放和停止标志位
	Handler handler = new Handler();
	/**
	 * trajectoryCount of the segment whose line was last drawn; -1 means none, so each segment's
	 * polyline is added once even if playback pauses and resumes on it.
	 */
	int lineFlag = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		ExitApplication.getInstance().addActivity(this);
		// The map SDK is initialized before setContentView inflates the MapView in the layout.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_baidu_trajectory);

		// The extras carry the friend's last position under "finalLat" and "finalong" plus the id;
		// getDouble yields 0.0 for a missing key.
		Bundle finalLLBundle = getIntent().getExtras(); // 接收经纬度值
		fLatitude = finalLLBundle.getDouble("finalLat");
		fLongitude = finalLLBundle.getDouble("finalong");
		friendSid = finalLLBundle.getString("friendSid");

		// 显示自定标题栏
		View titleView = (View) findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back); // 返回按钮
		TextView title = (TextView) titleView.findViewById(R.id.title);
		TextView other = (TextView) titleView.findViewById(R.id.other); // 历史按钮
		other.setText("历史");

		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();

		title.setText(getString(R.string.mbt_title));

		/** 轨迹后退 */
		mtPlayBack = (LinearLayout) findViewById(R.id.mtPlayBack);
		// Steps one point back toward the end of the list. Any running playback is stopped first
		// so it does not move the marker at the same time. With trajectoryCount c >= 2, c drops by
		// one and the marker moves to index size - c.
		mtPlayBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mtPlayTextView.setBackgroundResource(R.drawable.map_play);
				handler.removeCallbacks(runnable);
				plafFlag = true;
				if (trajectoryCount - 1 > 0) {
					trajectoryCount--;
					latLng = new LatLng(latLngsList.get(latLngsList.size()
							- trajectoryCount).latitude, latLngsList
							.get(latLngsList.size() - trajectoryCount).longitude);
					// markerGuardian exists only after a load has reached showCenter, so stepping
					// relies on a finished load.
					markerGuardian.setPosition(latLng);
					msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
					mBaiduMap.setMapStatus(msu);
				} else {
					Toast.makeText(
							FriendsMapBaiduTrajectory.this,
							getString(R.string.mbt_your_start_position),
							Toast.LENGTH_LONG).show();
				}

			}
		});
		mtPlayTextView = (TextView) findViewById(R.id.mtPlayTextView);
		/** 轨迹播放 */
		mtPlay = (LinearLayout) findViewById(R.id.mtPlay);
		mtPlay.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// plafFlag true means stopped, so this click starts playback; false means running,
				// so it stops it.
				if (plafFlag) {
					// Playback needs at least one segment, so at least two points.
					if (latLngsList.size() < 2) {
						System.out.println(latLngsList.size());
						Toast.makeText(FriendsMapBaiduTrajectory.this,
								getString(R.string.mbt_no_trajectory_today),
								Toast.LENGTH_LONG).show();
					} else {
						// Playback starts at index size - c and also needs index size - c - 1;
						// when c + 1 reaches size it restarts from c = 1, the last point. Example:
						// size 5 and c = 4 (index 1) restarts at c = 1.
						if (trajectoryCount + 1 >= latLngsList.size()) {
							trajectoryCount = 1;
						}
						// markerMove resets its frame counter, so pausing and playing again
						// replays the current segment from its first point.
						markerMove();
						mtPlayTextView
								.setBackgroundResource(R.drawable.map_stop);
						plafFlag = false;
					}
				} else {
					mtPlayTextView.setBackgroundResource(R.drawable.map_play);
					handler.removeCallbacks(runnable);
					plafFlag = true;
				}
			}
		});
		/** 轨迹快进 */
		mtPlayGo = (LinearLayout) findViewById(R.id.mtPlayGo);
		mtPlayGo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stopping playback first keeps the runnable from moving the marker while it is
				// stepped.
				mtPlayTextView.setBackgroundResource(R.drawable.map_play);
				handler.removeCallbacks(runnable);
				plafFlag = true;
				// c may reach size, which puts the marker on index 0. Example: size 5, c = 2
				// becomes c = 3 and the marker moves to index 2.
				if (trajectoryCount < latLngsList.size()) {
					trajectoryCount++;
					latLng = new LatLng(latLngsList.get(latLngsList.size()
							- trajectoryCount).latitude, latLngsList
							.get(latLngsList.size() - trajectoryCount).longitude);
					markerGuardian.setPosition(latLng);

					msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
					mBaiduMap.setMapStatus(msu);

				} else {
					Toast.makeText(
							FriendsMapBaiduTrajectory.this,
							getString(R.string.mbt_your_now_position),
							Toast.LENGTH_LONG).show();
				}
			}
		});

		// 遍历地图控件，隐藏缩放控件
		int count = mMapView.getChildCount();
		// Hides each ZoomControls child of the map view.
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				child.setVisibility(View.INVISIBLE);
			}
		}

		/** 返回按钮操作 */
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The animation runnable is removed before finishing so it stops reposting itself.
				handler.removeCallbacks(runnable);
				finish();
			}
		});

		trajectoryListView = (ListView) findViewById(R.id.trajectoryListView); // 轨迹列表
		noTrajectory = (TextView) findViewById(R.id.noTrajectory); // 暂无轨迹信息文本框
		trajectoryListView.setOnItemClickListener(new trajectoryListClickListener()); // 监听轨迹列表

		/** 查看历史轨迹 */
		other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showDateDialog();
			}
		});

		// 系统时间加一天
		Calendar ca = Calendar.getInstance();// 得到一个Calendar的实例
		ca.setTime(new Date()); // 设置时间为当前时间
		// Adding zero days keeps today; the next add makes the end the following day, so a day d
		// queries d to d + 1.
		ca.add(Calendar.DATE, 0);
		Date dayStart = ca.getTime(); // 结果
		ca.add(Calendar.DATE, 1); // 得到后一天
		Date dayEnd = ca.getTime(); // 结果
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		System.out.println(sdf.format(dayStart) + "----------"
				+ sdf.format(dayEnd));
		trajectoryDateStart = sdf.format(dayStart);
		trajectoryDateEnd = sdf.format(dayEnd);

		// Initial load for today; the play, step and list handlers rely on the lists and
		// markerGuardian it sets.
		trajectoryThread(); // 加载轨迹方法

		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				// Tapping the empty map closes any open info window.
				mBaiduMap.hideInfoWindow();
			}
		});

		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				// markerGuardian carries no extra info bundle, so it is skipped; the other markers
				// were built by showTrajectoryMarkers with name, time and coordinates as strings.
				if (marker != markerGuardian) {
					String sLatitude = marker.getExtraInfo().getString(
							"tLatitude");
					String sLongitude = marker.getExtraInfo().getString(
							"tLongitude");
					// The coordinates were stored as Double.toString strings and are parsed back
					// to anchor the window on the marker.
					dtLatitude = Double.valueOf(sLatitude);
					dtLongitude = Double.valueOf(sLongitude);

					LatLng latLng = new LatLng(dtLatitude, dtLongitude);
					System.out.println("经纬度" + latLng);

					trajectoryName = marker.getExtraInfo().getString(
							"trajectoryName");
					trajectoryTime = marker.getExtraInfo().getString(
							"trajectoryTime");

					LayoutInflater inflate = getLayoutInflater();
					View view = new View(FriendsMapBaiduTrajectory.this);
					view = inflate.inflate(R.layout.custom_info_window, null);

					TextView name = (TextView) view.findViewById(R.id.map_name);
					name.setText(trajectoryName);
					TextView address = (TextView) view
							.findViewById(R.id.map_address);
					address.setText(trajectoryTime);

					ImageView map_head = (ImageView) view
							.findViewById(R.id.map_head);
					ImageView map_fence = (ImageView) view
							.findViewById(R.id.map_fence);
					ImageView map_refresh = (ImageView) view
							.findViewById(R.id.map_refresh);
					ImageView pic_time = (ImageView) view
							.findViewById(R.id.pic_time);
					TextView time = (TextView) view.findViewById(R.id.time);

					// The shared info window layout has extra views that are hidden here, leaving
					// only name and time.
					map_head.setVisibility(View.GONE);
					map_fence.setVisibility(View.GONE);
					map_refresh.setVisibility(View.GONE);
					pic_time.setVisibility(View.GONE);
					time.setVisibility(View.GONE);

					OnInfoWindowClickListener listener = null;
					listener = new OnInfoWindowClickListener() {
						public void onInfoWindowClick() {

						}
					};
					InfoWindow mInfoWindow = new InfoWindow(
							BitmapDescriptorFactory.fromView(view), latLng, 0,
							listener);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				// Returning true consumes every marker click, markerGuardian's included.
				return true;
			}

		});

	}

	/**
	 * 选择查询时间对话框
	 */
	private void showDateDialog() {
		View jobNumberDialogView = LayoutInflater.from(this).inflate(
				R.layout.trajectory_time, null);
		final DatePicker datePicker = (DatePicker) jobNumberDialogView
				.findViewById(R.id.dataPicker);
		AlertDialog.Builder myDateDialog = new AlertDialog.Builder(this);
		// The dialog can only be closed with its buttons.
		myDateDialog.setCancelable(false);
		myDateDialog.setTitle(getString(R.string.mbt_choose_time));
		myDateDialog.setView(jobNumberDialogView);
		myDateDialog.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// DatePicker months are zero based, hence + 1; month and day are zero
						// padded to match yyyy-MM-dd, so month index 2 and day 5 give "03" and
						// "05".
						String strMonth = String
								.valueOf(datePicker.getMonth() + 1);
						String strDay = String.valueOf(datePicker
								.getDayOfMonth());
						String strYear = String.valueOf(datePicker.getYear());
						if ((datePicker.getMonth() + 1) < 10) {
							strMonth = ("0" + (datePicker.getMonth() + 1));
							System.out.println(strMonth);
						}
						if (datePicker.getDayOfMonth() < 10) {
							strDay = ("0" + datePicker.getDayOfMonth());
						}

						trajectoryDateStart = strYear + "-" + strMonth + "-"
								+ strDay;
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd");
						Date date;
						try {
							date = sdf.parse(trajectoryDateStart);
							GregorianCalendar gc = new GregorianCalendar();
							gc.setTime(date);
							Long millisecond = gc.getTimeInMillis();
							// The end date is the start plus 24 hours of milliseconds, formatted
							// back to yyyy-MM-dd; a parse failure leaves the previous end date.
							Long longDate = millisecond + (24 * 60 * 60 * 1000);
							Date dateDate = new Date(longDate);
							gc.setTime(dateDate);
							trajectoryDateEnd = sdf.format(gc.getTime());
						} catch (ParseException e) {
							e.printStackTrace();
						}
						System.out.println(trajectoryDateStart + "---"
								+ trajectoryDateEnd);
						System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
						// Before reloading, playback is stopped and per-load state is reset: list
						// rows, all map overlays (markerGuardian included, which showCenter
						// recreates), trajectoryCount, the frame counter and lineFlag.
						handler.removeCallbacks(runnable);
						plafFlag = true;
						mtPlayTextView.setBackgroundResource(R.drawable.map_play);
						trajectoryListView.removeAllViewsInLayout(); // 删除所有轨迹列表选项
						arrayList.removeAll(arrayList);
						if (trajectoryListAdapter != null) {
							trajectoryListAdapter.notifyDataSetChanged();
						}
						mBaiduMap.clear();
						trajectoryCount = 1;
						i = 0;
						lineFlag = -1;
						trajectoryThread();
					}
				});
		myDateDialog.setNegativeButton(getString(R.string.cancel), null);
		myDateDialog.show();
	}

	/** 将轨迹数据装载进适配器集合 */
	private void setArrayListData() {
		// Builds one row per parsed point, bounded by trajectory, which getTrajectory leaves equal
		// to the point count, so this must run after getTrajectory.
		arrayList.clear();
		for (int mCount = 0; mCount < trajectory; mCount++) {
			HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("address", addressList.get(mCount));
			item.put("time", timeList.get(mCount));
			arrayList.add(item);
			item.remove(item);
		}
	}

	/** 定位设置地图中心位置为防走失对象位置 */
	private void showCenter() {
		// Centers at zoom 15 on the intent position and creates markerGuardian there; since
		// mBaiduMap.clear() removes it, each reload gets a new moving marker from here.
		LatLng finalLatLng = new LatLng(fLatitude, fLongitude);

		msu = MapStatusUpdateFactory.newLatLngZoom(finalLatLng, 15);
		mBaiduMap.setMapStatus(msu);

		ooFinalMarker = new MarkerOptions().position(finalLatLng)
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.trajectory_marker_l))
				.zIndex(9).draggable(true);

		markerGuardian = (Marker) (mBaiduMap.addOverlay(ooFinalMarker));
	}

	/** 显示轨迹标志和相应的提示信息 */
	private void showTrajectoryMarkers() {
		// One marker per point; its bundle stores the address under "trajectoryName", the time and
		// the coordinates as strings, which the marker click listener reads back.
		for (int tmCount = 0; tmCount < latLngsList.size(); tmCount++) {
			LatLng tLatlng = new LatLng(latLngsList.get(tmCount).latitude,
					latLngsList.get(tmCount).longitude);

			ooTrajectoryMarker = new MarkerOptions()
					.position(tLatlng)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.trajectory_marker))
					.zIndex(9).draggable(true);
			markerTrajectory = (Marker) (mBaiduMap
					.addOverlay(ooTrajectoryMarker));

			Bundle bundle = new Bundle();
			bundle.putSerializable("trajectoryName", addressList.get(tmCount));
			bundle.putSerializable("trajectoryTime", timeList.get(tmCount));
			String sLatitudeString = Double
					.toString(latLngsList.get(tmCount).latitude);
			String sLongitudeString = Double
					.toString(latLngsList.get(tmCount).longitude);
			bundle.putSerializable("tLatitude", sLatitudeString);
			bundle.putSerializable("tLongitude", sLongitudeString);
			markerTrajectory.setExtraInfo(bundle);
		}
	}

	/** Marker动画效果 */
	private void markerMove() {
		// A c of 0 would index size, past the list end, so it is raised to 1.
		if (trajectoryCount == 0) {
			trajectoryCount = 1;
		}
		i = 0;
		// Delta from the point being left to the one being reached. Example: latitudes 30.0020 and
		// 30.0000 give latDouble 0.0020.
		latDouble = latLngsList.get(latLngsList.size() - trajectoryCount).latitude
				- latLngsList.get(latLngsList.size() - trajectoryCount - 1).latitude;
		longDouble = latLngsList.get(latLngsList.size() - trajectoryCount).longitude
				- latLngsList.get(latLngsList.size() - trajectoryCount - 1).longitude;

		System.out.println("latDouble==" + latDouble
				+ "---------------longDouble==" + longDouble);

		// Frame count for the segment, chosen from the larger delta; the call also stores it in
		// the field.
		markerMoveLong = markerMoveLong(latDouble, longDouble);

		System.out.println("一段先分割数==" + markerMoveLong);

		runnable = new Runnable() {
			@Override
			public void run() {

				// Draws the segment's line once, keyed by c through lineFlag.
				if (lineFlag != trajectoryCount) {
					List<LatLng> latLngs = new ArrayList<LatLng>();
					latLngs.add(new LatLng(latLngsList.get(latLngsList.size()
							- trajectoryCount - 1).latitude, latLngsList
							.get(latLngsList.size() - trajectoryCount - 1).longitude));
					latLngs.add(new LatLng(latLngsList.get(latLngsList.size()
							- trajectoryCount).latitude, latLngsList
							.get(latLngsList.size() - trajectoryCount).longitude));

					OverlayOptions ooPolyline = new PolylineOptions().width(3)
							.color(0xAAFF0000).points(latLngs);
					mBaiduMap.addOverlay(ooPolyline);
					lineFlag = trajectoryCount;
				}
				i++;
				// Frame i places the marker at p[size - c] - delta * i / n, so i = n lands exactly
				// on p[size - c - 1]; with n = 10, i = 5 is halfway. The camera follows at zoom
				// 20.
				if (i <= markerMoveLong) {
					latLng = new LatLng(
							latLngsList.get(latLngsList.size() - trajectoryCount).latitude
									- (latDouble * i / markerMoveLong),
							latLngsList.get(latLngsList.size()
									- trajectoryCount).longitude
									- (longDouble * i / markerMoveLong));
					System.out.println(latLng);
					System.out.println("trajectoryCount==" + trajectoryCount);
					msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 20);
					mBaiduMap.setMapStatus(msu);
					markerGuardian.setPosition(latLng);

					// The last frame of a segment shows the reached point's address and time.
					if (i == markerMoveLong) {
						showMarkerGuardianPop();
					}
				} else {
					// Another segment exists while index size - c - 2 is valid, i.e. c + 1 < size;
					// then c advances and the deltas and frame count are recomputed for it.
					if (trajectoryCount + 1 < latLngsList.size()) {
						trajectoryCount++;
						System.out.println("trajectoryCount++==" + trajectoryCount);
						latDouble = latLngsList.get(latLngsList.size()
								- trajectoryCount).latitude
								- latLngsList.get(latLngsList.size()
										- trajectoryCount - 1).latitude;
						longDouble = latLngsList.get(latLngsList.size()
								- trajectoryCount).longitude
								- latLngsList.get(latLngsList.size()
										- trajectoryCount - 1).longitude;
						System.out.println("latDouble==" + latDouble
								+ "---------------longDouble==" + longDouble);
						// Resetting i to 0 makes the next frame i = 1, so each segment takes n
						// moving frames plus one frame to advance, 40 ms apart: n = 10 takes about
						// 440 ms.
						i = 0;
						markerMoveLong = markerMoveLong(latDouble, longDouble);
						System.out.println("一段先分割数==" + markerMoveLong(latDouble, longDouble));
					} else {
						// The marker is on index 0, where the step buttons count size.
						trajectoryCount++;
						handler.removeCallbacks(runnable);
						// 轨迹播放结束，不再继续调度
						return;
					}
				}
				// Reposts itself every 40 ms until the end branch returns or a handler removes it.
				handler.postDelayed(this, 40);

			}
		};
		handler.postDelayed(runnable, 40);
	}

	/** 根据两点之间的距离确定匀速运动的分段数(每两个相邻点之间的运动看作匀速运动) */
	private int markerMoveLong(Double latDouble2, Double longDouble2) {
		// Picks the frame count from the larger absolute delta in degrees, so longer segments get
		// more 40 ms frames. Under 0.0001 gives 10; from 0.0001 to 0.002 latitude gives 50 and
		// longitude 100; above 0.01 gives 600. Example: dLat 0.003, dLong 0.001 takes the latitude
		// branch and gives 200.
		Double dLat = Math.abs(latDouble2);
		Double dLong = Math.abs(longDouble2);
		if (dLat > dLong) {
			if (dLat < 0.0001) {
				markerMoveLong = 10;
			} else if (dLat > 0.0001 && dLat < 0.002) {
				markerMoveLong = 50;
			} else if (dLat > 0.002 && dLat < 0.004) {
				markerMoveLong = 200;
			} else if (dLat > 0.004 && dLat < 0.006) {
				markerMoveLong = 300;
			} else if (dLat > 0.006 && dLat < 0.008) {
				markerMoveLong = 400;
			} else if (dLat > 0.008 && dLat < 0.01) {
				markerMoveLong = 500;
			} else if (dLat > 0.01) {
				markerMoveLong = 600;
			}
		} else {
			if (dLong < 0.0001 ) {
				markerMoveLong = 10;
			} else if (dLong > 0.0001 && dLong < 0.002) {
				markerMoveLong = 100;
			} else if (dLong > 0.002 && dLong < 0.004) {
				markerMoveLong = 200;
			} else if (dLong > 0.004 && dLong < 0.006) {
				markerMoveLong = 300;
			} else if (dLong > 0.006 && dLong < 0.008) {
				markerMoveLong = 400;
			} else if (dLong > 0.008 && dLong < 0.01) {
				markerMoveLong = 500;
			} else if (dLong > 0.01) {
				markerMoveLong = 600;
			}
		}
		// The result is also written to the field markerMoveLong, which markerMove reads as n.
		return markerMoveLong;
	}

	/** 显示防走失对象Marker的窗口操作 */
	private void showMarkerGuardianPop() {
		// Called on a segment's last frame, when latLng holds the reached point, so the window is
		// anchored there.
		LayoutInflater inflate = getLayoutInflater();
		View view = new View(FriendsMapBaiduTrajectory.this);
		view = inflate.inflate(R.layout.custom_info_window, null);

		TextView name = (TextView) view.findViewById(R.id.map_name);
		 // The point just reached ends the segment of trajectoryCount, index size - c - 1.
		 name.setText(addressList.get(latLngsList.size() - trajectoryCount - 1));
		TextView address = (TextView) view.findViewById(R.id.map_address);
		 address.setText(timeList.get(latLngsList.size() - trajectoryCount - 1));

		ImageView map_head = (ImageView) view.findViewById(R.id.map_head);
		ImageView map_fence = (ImageView) view.findViewById(R.id.map_fence);
		ImageView map_refresh = (ImageView) view.findViewById(R.id.map_refresh);
		ImageView pic_time = (ImageView) view.findViewById(R.id.pic_time);
		TextView time = (TextView) view.findViewById(R.id.time);

		map_head.setVisibility(View.GONE);
		map_fence.setVisibility(View.GONE);
		map_refresh.setVisibility(View.GONE);
		pic_time.setVisibility(View.GONE);
		time.setVisibility(View.GONE);

		OnInfoWindowClickListener listener = null;
		listener = new OnInfoWindowClickListener() {
			public void onInfoWindowClick() {

			}
		};
		InfoWindow mInfoWindow = new InfoWindow(
				BitmapDescriptorFactory.fromView(view), latLng, 0, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	/** 提交轨迹相关信息 */
	private void postTrajectory() {
		// Runs on the worker thread from trajectoryThread and only sets flagTrajectory; parsing
		// happens later on the UI thread.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		myAppLication.getWatchImei();
		try {

			// Form fields: friend id and the yyyy-MM-dd start and end dates, URL encoded as UTF-8.
			BasicNameValuePair friendSids = new BasicNameValuePair("friendSid",
					friendSid);
			BasicNameValuePair startDate = new BasicNameValuePair("startDate",
					trajectoryDateStart);
			BasicNameValuePair endDate = new BasicNameValuePair("endDate",
					trajectoryDateEnd);

			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();

			nameValuePair.add(friendSids);
			nameValuePair.add(startDate);
			nameValuePair.add(endDate);

			System.out.println("nameValuePair--------" + nameValuePair);

			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
					nameValuePair, "UTF-8");

			System.out.println(nameValuePair);
			String urlString = GetUrl.loadFriendHistory();

			HttpPost httpPost = new HttpPost(urlString);
			// The session id kept by the application object is sent as the JSESSIONID cookie.
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();

			try {
				flagTrajectory = "";
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream inputStream = httpEntity.getContent();

				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String line = "";

				// Lines are joined without separators into one string, either the JSON array or a
				// status such as "3".
				while ((line = reader.readLine()) != null) {
					stringBuffer.append(line);
				}
				// If the request throws, flagTrajectory stays empty.
				flagTrajectory = stringBuffer.toString();
				System.out.println("运动轨迹" + flagTrajectory);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}

	/** 获得轨迹返回值 */
	private void getTrajectory() {
		// Clears the parallel lists first so a reload does not mix old and new points.
		latLngsList.clear();
		timeList.clear();
		addressList.clear();
		try {
			// A body that is not a JSON array, such as "" after a failed request, ends in the
			// catch with an empty array, so the caller shows only the center marker.
			trajectoryArray = new JSONArray(flagTrajectory);
			if (trajectoryArray.length() != 0) {
				noTrajectory.setVisibility(View.GONE);
				System.out.println("trajectoryArray.length()"
						+ trajectoryArray.length());
				// Each object supplies reportTime, address, latitude and longitude; the loop
				// leaves trajectory equal to the array length for setArrayListData.
				for (trajectory = 0; trajectory < trajectoryArray.length(); trajectory++) {
					timeList.add((String) trajectoryArray.getJSONObject(
							trajectory).get("reportTime"));
					addressList.add((String) trajectoryArray.getJSONObject(
							trajectory).get("address"));
					Double latDouble = (Double) trajectoryArray
							.getJSONObject(trajectory).get("latitude");
					Double longDouble = (Double) trajectoryArray
							.getJSONObject(trajectory).get("longitude");
					LatLng latLng = new LatLng(latDouble, longDouble);
					latLngsList.add(latLng);

				}
				System.out.println("trajectory" + trajectory);
			} else {
				noTrajectory.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
			trajectoryArray = new JSONArray();
			e.printStackTrace();
		}
	}

	/** 启动轨迹接口 */
	private void trajectoryThread() {
		// The network call runs on a new thread. The show runnable is posted before postTrajectory
		// and the result runnable after it, so on the UI thread the dialog appears before it is
		// dismissed.
		new Thread() {
			public void run() {
				try {
					trajectoryHandler.post(new Runnable() {
						public void run() {
							// 创建loading对话框
							dialog = new ProgressDialog(
									FriendsMapBaiduTrajectory.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false); // 不能用“返回键”取消

							dialog.show();
						}
					});
					postTrajectory(); // 提交数据

					trajectoryHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// The body "3" means the session is no longer valid: the login screen
							// is started and ExitApplication.exit is called.
							if ("3".equals(flagTrajectory)) {
								Toast.makeText(
										FriendsMapBaiduTrajectory.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										FriendsMapBaiduTrajectory.this,
										LoginActivity.class);
								startActivity(intent); // 登录失效，跳转到登录页面
								ExitApplication.getInstance().exit();
							} else {
								getTrajectory(); // 获得消息返回值
								if (trajectoryArray.length() != 0) {
									// The adapter wraps arrayList while it is still empty; markers
									// are added, arrayList filled and markerGuardian created
									// before notifyDataSetChanged shows the rows.
									trajectoryListAdapter = new TrajectoryListAdapter(
											FriendsMapBaiduTrajectory.this,
											arrayList,
											FriendsMapBaiduTrajectory.this);
									// 将适配器绑定到trajectoryListView；
									trajectoryListView
											.setAdapter(trajectoryListAdapter);
									showTrajectoryMarkers(); //显示轨迹标志点
									setArrayListData();
									showCenter();
									trajectoryListAdapter
											.notifyDataSetChanged();
								} else {
									// With no points only the intent position and markerGuardian
									// are shown.
									showCenter();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					trajectoryHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(FriendsMapBaiduTrajectory.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/** 轨迹适配器监听器 */
	private class trajectoryListClickListener implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Marks the row selected and redraws the list; position indexes the parallel lists
			// directly because arrayList rows were built in the same order.
			trajectoryListAdapter.setSelectedPosition(position);
			trajectoryListAdapter.notifyDataSetInvalidated();

			LatLng latLng = new LatLng(latLngsList.get(position).latitude,
					latLngsList.get(position).longitude);
			String address = addressList.get(position);
			String time = timeList.get(position);

			msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
			mBaiduMap.setMapStatus(msu);

			LayoutInflater inflate = getLayoutInflater();
			View cView = new View(FriendsMapBaiduTrajectory.this);
			cView = inflate.inflate(R.layout.custom_info_window, null);

			TextView name = (TextView) cView.findViewById(R.id.map_name);
			name.setText(address);
			TextView cAddress = (TextView) cView.findViewById(R.id.map_address);
			cAddress.setText(time);

			ImageView map_head = (ImageView) cView.findViewById(R.id.map_head);
			ImageView map_fence = (ImageView) cView.findViewById(R.id.map_fence);
			ImageView map_refresh = (ImageView) cView
					.findViewById(R.id.map_refresh);
			ImageView pic_time = (ImageView) cView.findViewById(R.id.pic_time);
			TextView cTime = (TextView) cView.findViewById(R.id.time);

			map_head.setVisibility(View.GONE);
			map_fence.setVisibility(View.GONE);
			map_refresh.setVisibility(View.GONE);
			pic_time.setVisibility(View.GONE);
			cTime.setVisibility(View.GONE);

			OnInfoWindowClickListener listener = null;
			listener = new OnInfoWindowClickListener() {
				public void onInfoWindowClick() {

				}
			};
			InfoWindow mInfoWindow = new InfoWindow(
					BitmapDescriptorFactory.fromView(cView), latLng, 0,
					listener);
			mBaiduMap.showInfoWindow(mInfoWindow);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// The animation is stopped before the map view is destroyed, since its runnable moves a
		// marker on that map; a loading dialog still showing is dismissed too.
		handler.removeCallbacks(runnable);
		mMapView.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	/** 覆盖手机返回键，停止之前轨迹动画操作 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key stops the animation and finishes; false is returned for every key, back
		// included.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.removeCallbacks(runnable);
			finish();
		}
		return false;
	}

}
