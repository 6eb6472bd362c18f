/*
 * Shows a device's location history for a day range on a Baidu map, as markers, a list and an
 * animated replay. trajectoryThread shows a spinner, fetches the history by HTTP POST on a worker
 * thread through postTrajectory, and then, on the main thread, getTrajectory parses the JSON into
 * three parallel lists of points, addresses and times. Those lists feed the map markers, the list
 * rows and the replay. Replay and the step buttons share trajectoryCount, counted from the end of
 * the list, so the current point is latLngsList.get(size - trajectoryCount) and playback walks
 * toward index 0. The moving marker, markerGuardian, exists only after showCenter has run, and the
 * date dialog resets all replay state before fetching again.
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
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

@SuppressLint("NewApi")
public class MapBaiduTrajectory extends Activity {

	/**
	 * Hold the last HTTP response and its body entity; only postTrajectory writes them.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	
	/**
	 * Current replay task, created by markerMove and posted on handler; the pause, step, reload,
	 * back and destroy paths remove it by this reference.
	 */
	Runnable runnable;
	
	MapView mMapView;
	Marker markerGuardian;
	/**
	 * Per-segment deltas in degrees: the current point minus the next point toward index 0,
	 * recomputed whenever a segment starts.
	 */
	Double latDouble, longDouble;
	
	/**
	 * Number of points parsed by getTrajectory, used by setArrayListData as its loop bound; it is
	 * updated only when the response holds at least one point.
	 */
	int trajectory;
	/**
	 * Raw response body; the literal "3" is handled as an expired login, anything else is parsed
	 * as a JSON array.
	 */
	String flagTrajectory;
	JSONArray trajectoryArray;
	TextView noTrajectory;
	/**
	 * Query range as yyyy-MM-dd strings, sent as startDate and endDate; the end is set one day
	 * after the start.
	 */
	String trajectoryDateStart;
	String trajectoryDateEnd;
	DatePicker mDatePicker;
	
	/**
	 * Filled from the clicked marker's Bundle just before its info window is built.
	 */
	Double dtLatitude, dtLongitude;
	String trajectoryName;
	String trajectoryTime;
	
	private BaiduMap mBaiduMap;
	
	private TrajectoryListAdapter trajectoryListAdapter; 
	private ListView trajectoryListView;
	
	ProgressDialog dialog;
	
	OverlayOptions ooTrajectoryMarker;
	OverlayOptions ooFinalMarker;
	/**
	 * Last trajectory marker added; each one receives its own Bundle of extras.
	 */
	Marker markerTrajectory = null;
	MapStatusUpdate msu;
	LinearLayout mtPlayBack, mtPlay, mtPlayGo;
	TextView mtPlayTextView;
	
	/**
	 * Offset from the end of latLngsList, starting at 1, so the current point is index size -
	 * trajectoryCount. With 5 points, 1 means index 4 and 5 means index 0; a finished replay
	 * leaves it at size.
	 */
	int trajectoryCount = 1; //用来跟踪轨迹计数;
	int tCount = 0; 
	/**
	 * Parallel lists: index k in each holds the same point's position, address and report time, in
	 * response order.
	 */
	List<LatLng> latLngsList = new ArrayList <LatLng>();
	List<String> addressList = new ArrayList<String>();
	List<String> timeList = new ArrayList<String>();
	/**
	 * Rows for the list adapter, one map with "address" and "time" per point; the adapter is built
	 * over this same object, so it is emptied and refilled in place, never replaced.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Created with the activity on the main thread, so runnables the worker thread posts here run
	 * on the UI thread.
	 */
	Handler trajectoryHandler = new Handler();
	/**
	 * Step within the current segment, 1 to markerMoveLong while moving; markerMove and each new
	 * segment reset it to 0.
	 */
	int i = 0;
	int markerMoveLong = 1; //分割步长;
	/**
	 * True while replay is stopped; the play button toggles on it.
	 */
	boolean plafFlag = true;
	/**
	 * Runs the replay ticks, 40 ms apart, on the main thread.
	 */
	Handler handler = new Handler();
	/**
	 * Current position of the moving marker; showMarkerGuardianPop anchors its info window here.
	 */
	LatLng latLng;
	/**
	 * trajectoryCount of the last segment whose line was drawn, so each segment's polyline is
	 * added once; -1 means none, which forces a draw after a reload.
	 */
	int lineFlag = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		ExitApplication.getInstance().addActivity(this);//加入Activity集合
		
		// Initializes the Baidu map SDK before setContentView inflates the MapView from the
		// layout, as the SDK requires.
		SDKInitializer.initialize(getApplicationContext());
		setContentView(R.layout.map_baidu_trajectory);
		//******heade头部标题的设置
		View titleView = (View) findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);  
		TextView title = (TextView) titleView.findViewById(R.id.title);
		TextView rl = (TextView) titleView.findViewById(R.id.other); //获取历史轨迹（右标签）
		rl.setText("历史");
		
		mMapView = (MapView) findViewById(R.id.bmapView);//实例化地图控件
		mBaiduMap = mMapView.getMap(); //获取地图控件引用
		title.setText(getString(R.string.mbt_title));
		

		
//轨迹回放控制
		mtPlayBack = (LinearLayout) findViewById(R.id.mtPlayBack);
		// Step back one point, toward the end of the list: stops any replay, then decrements
		// trajectoryCount unless it is already 1. With 5 points and trajectoryCount 3, it becomes
		// 2 and the marker jumps to index 3.
		mtPlayBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mtPlayTextView.setBackgroundResource(R.drawable.map_play);
				handler.removeCallbacks(runnable);
	            plafFlag = true;
	            if (trajectoryCount-1 > 0) { 
	                trajectoryCount--;
	            	latLng = new LatLng(latLngsList.get(latLngsList.size()-trajectoryCount).latitude, 
	                    	latLngsList.get(latLngsList.size()-trajectoryCount).longitude);
	            	markerGuardian.setPosition(latLng);
	                msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
	                mBaiduMap.setMapStatus(msu);
	            } else {
	            	Toast.makeText(MapBaiduTrajectory.this, getString(R.string.mbt_your_start_position), Toast.LENGTH_LONG).show();
	            }
			}
		});
		
		mtPlayTextView = (TextView) findViewById(R.id.mtPlayTextView);
		mtPlay = (LinearLayout) findViewById(R.id.mtPlay);
		mtPlay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Start or pause. Starting needs at least two points, because markerMove reads
				// both size - trajectoryCount and the point one index lower.
				if (plafFlag) {
					if (latLngsList.size() < 2) {
						System.out.println(latLngsList.size());
						Toast.makeText(MapBaiduTrajectory.this, getString(R.string.mbt_no_trajectory_today), Toast.LENGTH_LONG).show();
					} else {
						// When no segment is left after the current point, restart from the last
						// element. With 5 points, any trajectoryCount of 4 or more resets to 1, so
						// replay begins at index 4.
						if (trajectoryCount+1 >= latLngsList.size()) {
							trajectoryCount = 1;
			            }
						markerMove();
			            mtPlayTextView.setBackgroundResource(R.drawable.map_stop);
			            plafFlag = false;
					}
				} else{
					// Pausing keeps trajectoryCount but not the step: markerMove sets i to 0, so
					// resuming restarts the current segment from its first point, and because
					// lineFlag still matches, its line is not drawn twice.
					mtPlayTextView.setBackgroundResource(R.drawable.map_play);
					handler.removeCallbacks(runnable);
		            plafFlag = true;
				}
				
			}
		});

		mtPlayGo = (LinearLayout) findViewById(R.id.mtPlayGo);
		// Step forward one point toward index 0, stopping at trajectoryCount == size. With 5
		// points and trajectoryCount 4, it becomes 5 and the marker jumps to index 0.
		mtPlayGo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mtPlayTextView.setBackgroundResource(R.drawable.map_play);
				handler.removeCallbacks(runnable);
	            plafFlag = true;
	            if (trajectoryCount < latLngsList.size()) { 
	            	trajectoryCount++;
	            	latLng = new LatLng(latLngsList.get(latLngsList.size()-trajectoryCount).latitude, 
	                		latLngsList.get(latLngsList.size()-trajectoryCount).longitude);
	            	markerGuardian.setPosition(latLng);
	                msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
	                mBaiduMap.setMapStatus(msu);
	            } else {
	            	Toast.makeText(MapBaiduTrajectory.this, getString(R.string.mbt_your_now_position), Toast.LENGTH_LONG).show();
	            }
			}
		});

//隐藏自带的缩放
		int count = mMapView.getChildCount();  
	    for (int i = 0; i < count; i++) {   
	        View child = mMapView.getChildAt(i);  
	        if (child instanceof ZoomControls) {  
	            child.setVisibility(View.INVISIBLE);  
	        }
	    }
	
//返回
		back.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				handler.removeCallbacks(runnable);
				finish();
			}
		});
		
		
	//轨迹列表	
		trajectoryListView = (ListView) findViewById(R.id.trajectoryListView);
		noTrajectory = (TextView) findViewById(R.id.noTrajectory);
		trajectoryListView.setOnItemClickListener(new trajectoryListClickListener());
		
	//标题右侧历史按钮，打开dialog窗口--设置时间
		rl.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				showDateDialog();
			}
		});	

		// The default range is today to tomorrow in the device's time zone, so the first fetch
		// covers the current day.
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例
		ca.setTime(new Date()); //设置时间为当前时间
		ca.add(Calendar.DATE, 0); //今天
		Date a1 = ca.getTime(); //结果
		ca.add(Calendar.DATE, 1); //明天
		Date a2 = ca.getTime(); //结果
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //日期实例化
		System.out.println(sdf.format(a1) + "----------" + sdf.format(a2));
		//初始化今天到明天的轨迹
		trajectoryDateStart = sdf.format(a1);
		trajectoryDateEnd = sdf.format(a2);
		
		// The fetch starts at once; showCenter later creates markerGuardian from its result
		// handler.
		trajectoryThread(); //用来显示轨迹的点
	//地图上面点击事件
		mBaiduMap.setOnMapClickListener(new OnMapClickListener() {
			public void onMapClick(LatLng latlng) {
				mBaiduMap.hideInfoWindow();  //隐藏pop
			}
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
	
	//地图上Maker的点击事件
		mBaiduMap.setOnMarkerClickListener(new OnMarkerClickListener() {
			// Markers other than markerGuardian carry the Bundle set by showTrajectoryMarkers; the
			// coordinates come back as strings and are parsed to anchor the window. The listener
			// returns true for every marker, markerGuardian included.
			public boolean onMarkerClick(Marker marker) {
				if (marker != markerGuardian) {
					String sLatitude = marker.getExtraInfo().getString("tLatitude");//得到跟pop有关的信息
		            String sLongitude = marker.getExtraInfo().getString("tLongitude");
		            dtLatitude = Double.valueOf(sLatitude);
		            dtLongitude = Double.valueOf(sLongitude); 
		            LatLng latLng = new LatLng(dtLatitude, dtLongitude);
		            System.out.println("经纬度" + latLng);
		            trajectoryName = marker.getExtraInfo().getString("trajectoryName");
		            trajectoryTime = marker.getExtraInfo().getString("trajectoryTime");
					//创建IFnfoWindow
		            LayoutInflater inflate = getLayoutInflater();  
		            View view = new View(MapBaiduTrajectory.this); 
		            view = inflate.inflate(R.layout.custom_info_window, null);
		            TextView name = (TextView) view.findViewById(R.id.map_name);
		            name.setText(trajectoryName);
		            TextView address = (TextView) view.findViewById(R.id.map_address);
		            address.setText(trajectoryTime);
		            //隐藏不需要的控件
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
		            // The info window's click listener does nothing.
		            OnInfoWindowClickListener listener = new OnInfoWindowClickListener(){
                        public void onInfoWindowClick() {
                        	
                        }
		            };
		            //根据具体位置显示pop
		            //将覆盖物（自定义的view）+位置+高度+监听绑定在一起
		            InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, 0, listener);
			      //显示pop
		            mBaiduMap.showInfoWindow(mInfoWindow);
				}   
				return true;
			}

		});
	}
	
	//用来提示选择要显示的轨迹
	private void showDateDialog() {
		View view = LayoutInflater.from(MapBaiduTrajectory.this).inflate(R.layout.trajectory_time, null);
		//****DatePicker日历的设置*****
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.dataPicker);
		datePicker.setCalendarViewShown(false); //隐藏日历
		//****弹出框的设置*****
		Builder builder = new AlertDialog.Builder(MapBaiduTrajectory.this);
	    builder.setCancelable(false);    //在" "外不关闭
	    builder.setTitle(getString(R.string.mbt_choose_time)); //提示信息
	    builder.setView(view);  //加载日历
	    builder.setPositiveButton(getString(R.string.sure), new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int whichButton) {
	    		
	    		//***日期不足两位时补0***********
	    		String monthString = String.valueOf(datePicker.getMonth() + 1);
	    		String dayOfMonthString = String.valueOf(datePicker.getDayOfMonth());
	    		String yearString = String.valueOf(datePicker.getYear());
	    		
	    		if (datePicker.getMonth() +1 < 10) {
	    			monthString = "0" + (datePicker.getMonth() +1);
	    			System.out.println(monthString);
	    		}
	    		
	    		if (datePicker.getDayOfMonth() < 10) {
	    			dayOfMonthString = "0" + (datePicker.getDayOfMonth());
	    		}
	    		
	    		trajectoryDateStart = yearString + "-" + 
	    		monthString + "-" + dayOfMonthString;
	    		
	    		// The end date is the start plus 86,400,000 ms, formatted back. If parsing fails,
	    		// trajectoryDateEnd keeps its previous value while trajectoryDateStart already
	    		// holds the new one.
	    		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
     	        try 
     	        {
     	        	Date startDate =  simpleDateFormat.parse(trajectoryDateStart);
     	        	GregorianCalendar gc=new GregorianCalendar();
     				gc.setTime(startDate);
     				Long longDate=gc.getTimeInMillis()+(86400*1000);
     				Date endDate=new Date(longDate);
     				gc.setTime(endDate);
     				trajectoryDateEnd = simpleDateFormat.format(gc.getTime());
					
				} catch (ParseException e) {
					e.printStackTrace();
				}
     	        System.out.println(trajectoryDateStart + "---" + trajectoryDateEnd);
     	        System.out.println("~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~~");
     	        // Reset replay state before reloading: the animation stops, the rows empty, and
     	        // mBaiduMap.clear() removes every overlay, markerGuardian included, which
     	        // showCenter adds again after the fetch. trajectoryCount 1, i 0 and lineFlag -1
     	        // make the next replay start at the last point and draw its first line.
     	        handler.removeCallbacks(runnable);
     	        plafFlag = true;
     	        mtPlayTextView.setBackgroundResource(R.drawable.map_play);
     	        trajectoryListView.removeAllViewsInLayout();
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
	    builder.setNegativeButton(getString(R.string.cancel), null);
	    builder.show();
	    }

	/**
	 * List rows are built in the same order as latLngsList, so position indexes all three parallel
	 * lists directly; a click highlights the row, zooms to level 18 on that point and shows its
	 * address and time.
	 */
	private class trajectoryListClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			trajectoryListAdapter.setSelectedPosition(position); //高亮显示
			trajectoryListAdapter.notifyDataSetInvalidated();
			LatLng latLng = new LatLng(latLngsList.get(position).latitude, latLngsList.get(position).longitude);
			String address = addressList.get(position);
			String time = timeList.get(position);
		    msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 18);
		    mBaiduMap.setMapStatus(msu);
			//创建IFnfoWindow
	        LayoutInflater inflate = getLayoutInflater();  
	        View cView = new View(MapBaiduTrajectory.this); 
	        cView = inflate.inflate(R.layout.custom_info_window, null);
	        TextView name = (TextView) cView.findViewById(R.id.map_name);
	        name.setText(address);
	        TextView cAddress = (TextView) cView.findViewById(R.id.map_address);
	        cAddress.setText(time);
	        //隐藏不需要的控件
	        ImageView map_head = (ImageView) cView.findViewById(R.id.map_head);
	        ImageView map_fence = (ImageView) cView.findViewById(R.id.map_fence);
	        ImageView map_refresh = (ImageView) cView.findViewById(R.id.map_refresh);
	        ImageView pic_time = (ImageView) cView.findViewById(R.id.pic_time);
	        TextView cTime = (TextView) cView.findViewById(R.id.time);
	        map_head.setVisibility(View.GONE);
	        map_fence.setVisibility(View.GONE);
	        map_refresh.setVisibility(View.GONE);
	        pic_time.setVisibility(View.GONE);
	        cTime.setVisibility(View.GONE);
	        OnInfoWindowClickListener listener = new OnInfoWindowClickListener(){
                public void onInfoWindowClick() {
                	
                }
	        };
	         //根据具体位置显示pop
	         //将覆盖物（自定义的view）+位置+高度+监听绑定在一起
	         InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(cView), latLng, 0, listener);
   
	         //显示pop
	         mBaiduMap.showInfoWindow(mInfoWindow);    
			}
		}

	//存放轨迹显示
	private void setArrayListData() {
		// Rebuilds one row per parsed point and must run after getTrajectory, whose count and
		// lists it reads. Rows go into the list the adapter already holds, so the caller's
		// notifyDataSetChanged shows them.
		arrayList.clear(); //将arrayList全部结构清除一遍
		for (int mCount = 0; mCount < trajectory; mCount++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("address", addressList.get(mCount)); //地址信息
			map.put("time", timeList.get(mCount)); //获取监控设备上传的时间
			arrayList.add(map); //加到Arraylist;
			map.remove(map);
		}
	}
	
	/**
	 * Centers the map at zoom 15 on the finalLat and finalong extras of the launching intent and
	 * adds markerGuardian there, the marker that replay and the step buttons move;
	 * Bundle.getDouble gives 0.0 for a missing key. It runs after both empty and non-empty
	 * responses.
	 */
	private void showCenter() {
		Bundle finalLLBundle = this.getIntent().getExtras();
		Double fLatitude = finalLLBundle.getDouble("finalLat");
		Double fLongitude = finalLLBundle.getDouble("finalong");
		LatLng finalLatLng = new LatLng(fLatitude, fLongitude);
		
		msu = MapStatusUpdateFactory.newLatLngZoom(finalLatLng, 15);//设置缩放
		mBaiduMap.setMapStatus(msu); //将地图的显示状态更新为用户在参数中指定的MapStatus
		ooFinalMarker = new MarkerOptions()
		.position(finalLatLng)//设置标记位置
		.icon(BitmapDescriptorFactory.fromResource(R.drawable.trajectory_marker_l))//设置标记图标
		.zIndex(9)//设置标记z轴值
		.draggable(true);////设置标记可否拖动
		//往地图上添加标记
		markerGuardian = (Marker) mBaiduMap.addOverlay(ooFinalMarker);
	}
	//将监控人员点显示在地图上	
	private void showTrajectoryMarkers() {
		// One marker per point, in list order, each with a fresh Bundle of address, time and
		// coordinates as strings, which the marker click listener reads back.
		for (int tmCount = 0; tmCount < latLngsList.size(); tmCount++) {
			LatLng tLatlng = new LatLng(latLngsList.get(tmCount).latitude, latLngsList.get(tmCount).longitude);
			ooTrajectoryMarker = new MarkerOptions()
			.position(tLatlng)//设置标记位置
			.icon(BitmapDescriptorFactory.fromResource(R.drawable.trajectory_marker))//设置标记图标
			.zIndex(9)//设置标记z轴值
			.draggable(true);////设置标记可否拖动
			//往地图上添加标记
			markerTrajectory = (Marker) mBaiduMap.addOverlay(ooTrajectoryMarker);
			Bundle bundle = new Bundle(); //创建一个新的Bundle存放显示图标信息
			bundle.putSerializable("trajectoryName", addressList.get(tmCount));
			bundle.putSerializable("trajectoryTime", timeList.get(tmCount));
			String sLatitudeString = Double.toString(latLngsList.get(tmCount).latitude);
			String sLongitudeString = Double.toString(latLngsList.get(tmCount).longitude);
			bundle.putSerializable("tLatitude", sLatitudeString);
			bundle.putSerializable("tLongitude", sLongitudeString); //每次都新生成Bundle,保证它的干净
			markerTrajectory.setExtraInfo(bundle);  //将Bundle设置给该Maker
		}
	}
	/**
	 * Replays from the current point, index size - trajectoryCount, toward index 0. Each segment
	 * is cut into markerMoveLong steps; a tick every 40 ms draws the segment's line once, moves
	 * marker and camera one step, and at the last step shows the info window. Example: with 4
	 * points and trajectoryCount 1, the marker goes from index 3 to index 2, then trajectoryCount
	 * becomes 2 for the segment from 2 to 1, and so on until index 0.
	 */
	private void markerMove() {
		
		// A trajectoryCount of 0 would read index size, so it is raised to 1.
		if (trajectoryCount == 0) {
			trajectoryCount = 1;
		}
		i = 0;
		
		// Delta from the next point to the current one; the tick subtracts fractions of it, so at
		// step i == markerMoveLong the marker sits on index size - trajectoryCount - 1.
		latDouble = latLngsList.get(latLngsList.size()-trajectoryCount).latitude - 
				latLngsList.get(latLngsList.size()-trajectoryCount-1).latitude;
		longDouble = latLngsList.get(latLngsList.size()-trajectoryCount).longitude -
				latLngsList.get(latLngsList.size()-trajectoryCount-1).longitude;
		System.out.println("latDouble==" + latDouble + "---------------longDouble==" + longDouble);
		
		markerMoveLong = markerMoveLong(latDouble, longDouble); //得到经纬度的最大值并将markermoveLong赋值；
		System.out.println("一段先分割数==" + markerMoveLong);

		runnable = new Runnable() {
	        public void run() {  
	        	
	        	// Draw the segment as a red line of width 3, once per segment.
	        	if (lineFlag != trajectoryCount) {
					List<LatLng> latLngs = new ArrayList<LatLng>();
					latLngs.add(new LatLng(latLngsList.get(latLngsList.size() - trajectoryCount - 1).latitude, 
		        			latLngsList.get(latLngsList.size() - trajectoryCount - 1).longitude));
					latLngs.add(new LatLng(latLngsList.get(latLngsList.size() - trajectoryCount).latitude, 
		        			latLngsList.get(latLngsList.size() - trajectoryCount).longitude));
					OverlayOptions ooPolyline = new PolylineOptions().width(3).color(0xAAFF0000).points(latLngs);
					mBaiduMap.addOverlay(ooPolyline);
					lineFlag = trajectoryCount;
	        	}
	        	
	        	i++;
	        	
		        // Example: a latitude delta of 0.003 gives 200 steps, so each tick moves 0.000015
		        // degrees and the segment takes about 8 seconds.
		        if (i <= markerMoveLong) {
		        	latLng = new LatLng(latLngsList.get(latLngsList.size() - trajectoryCount).latitude - (latDouble * i / markerMoveLong), 
		        			latLngsList.get(latLngsList.size() - trajectoryCount).longitude - (longDouble * i / markerMoveLong));
		        	System.out.println(latLng);
		        	System.out.println("trajectoryCount==" + trajectoryCount);
		        	msu = MapStatusUpdateFactory.newLatLngZoom(latLng, 20);//设置缩放
		    	    mBaiduMap.setMapStatus(msu);
		        	markerGuardian.setPosition(latLng);
		        	// The info window opens only when a segment ends, on the next point, index
		        	// size-trajectoryCount-1.
		        	if (i == markerMoveLong){
		        		showMarkerGuardianPop();
		        	}
		        } else if (trajectoryCount+1 < latLngsList.size()) {
		        	
		        	trajectoryCount++;
		        	System.out.println("trajectoryCount++==" + trajectoryCount);
		        	latDouble = latLngsList.get(latLngsList.size() - trajectoryCount).latitude - 
		        			latLngsList.get(latLngsList.size() - trajectoryCount - 1).latitude;
		        	longDouble = latLngsList.get(latLngsList.size() - trajectoryCount).longitude -
		        			latLngsList.get(latLngsList.size() - trajectoryCount - 1).longitude;
		        	System.out.println("latDouble==" + latDouble + "---------------longDouble==" + longDouble);
		        	
		        	// i resets when moving on to the next segment, and at each markerMove() call.
		        	i=0;
		        	markerMoveLong = markerMoveLong(latDouble, longDouble); //得到经纬度的最大值并将markermoveLong赋值；
		        	System.out.println("一段先分割数==" + markerMoveLong(latDouble, longDouble));
		        	
		        } else {
		        	// The marker is on index 0, where the step buttons count size.
		        	trajectoryCount++;
		        	// No repost follows, so the ticks stop here.
		        	handler.removeCallbacks(runnable);
		        	return;
		        }
		        
	            // Repost itself while segments remain.
	            handler.postDelayed(this, 40);//40
	        }
		};
		
		handler.postDelayed(runnable, 40);//40
		
	}
	
	/**
	 * Picks the step count from the larger absolute delta in degrees, the longitude table on ties;
	 * the latitude table gives 50 below 0.002 where longitude gives 100. At 40 ms per tick, 10
	 * steps take 0.4 s and 600 take 24 s. It writes the field markerMoveLong as well as returning
	 * it, so a delta exactly on a bound such as 0.002, which matches no branch, returns the
	 * previous value. Example: dLat 0.003 and dLong 0.001 give 200.
	 */
	private int markerMoveLong(Double latDouble, Double longDouble) {
		Double dLat = Math.abs(latDouble);
		Double dLong = Math.abs(longDouble);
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
			} else if (dLat > 0.008 && dLat < 0.010) {
				markerMoveLong = 500;
			} else if (dLat > 0.010) {
				markerMoveLong = 600;
			}
		} else {
				if (dLong < 0.0001) {
					markerMoveLong = 10;
				} else if (dLong > 0.0001 && dLong < 0.002) {
					markerMoveLong = 100;
				} else if (dLong > 0.002 && dLong < 0.004) {
					markerMoveLong = 200;
				} else if (dLong > 0.004 && dLong < 0.006) {
					markerMoveLong = 300;
				} else if (dLong > 0.006 && dLong < 0.008) {
					markerMoveLong = 400;
				} else if (dLong > 0.008 && dLong < 0.010) {
					markerMoveLong = 500;
				} else if (dLong > 0.010) {
					markerMoveLong = 600;
				}
		}
		return markerMoveLong;
	}
	
	/**
	 * Shows the address and time of index size - trajectoryCount - 1, the point a segment ends on,
	 * anchored at latLng; markerMove calls it at the last step, when latLng lies on that point.
	 */
	private void showMarkerGuardianPop() {
		LayoutInflater inflate = getLayoutInflater();  
        View view = new View(MapBaiduTrajectory.this); 
        view = inflate.inflate(R.layout.custom_info_window, null);
        TextView name = (TextView) view.findViewById(R.id.map_name);
        name.setText(addressList.get(latLngsList.size()-trajectoryCount-1));
        TextView address = (TextView) view.findViewById(R.id.map_address);
        address.setText(timeList.get(latLngsList.size()-trajectoryCount-1));
        //隐藏不需要的控件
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
        OnInfoWindowClickListener listener = new OnInfoWindowClickListener(){
            public void onInfoWindowClick() {
            	
            }
        };
        //根据具体位置显示pop
        //将覆盖物（自定义的view）+位置+高度+监听绑定在一起
        InfoWindow mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(view), latLng, 0, listener);
        //显示pop
        mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	
	// 轨迹post网络访问
	private void postTrajectory() {
		// Runs on the worker thread. Posts imei, startDate and endDate as a UTF-8 form with the
		// stored session id as the JSESSIONID cookie, and joins the body's lines without
		// separators into flagTrajectory. The field is reset first, so after a network failure it
		// stays empty and getTrajectory shows the no-trajectory text.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		flagTrajectory = "";
		String imei = myAppLication.getWatchImei();	
		try {
			BasicNameValuePair pair = new BasicNameValuePair("imei", imei);
			BasicNameValuePair pair1 = new BasicNameValuePair("startDate", trajectoryDateStart);
			BasicNameValuePair pair2 = new BasicNameValuePair("endDate", trajectoryDateEnd);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(pair);
			nameValuePair.add(pair1);
			nameValuePair.add(pair2);
			System.out.println("nameValuePair" + "--------" + nameValuePair);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,"UTF-8");
			System.out.println(nameValuePair);
			String urlString = GetUrl.loadHistory(); 	
			HttpPost httpPost = new HttpPost(urlString);	
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();

			try {
				httpResponse = client.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer result = new StringBuffer();
				String line = null;
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				flagTrajectory = result.toString();
				System.out.println("运动轨迹" + flagTrajectory);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	//解析获取轨迹信息
	private void getTrajectory() {
		// Runs on the main thread, since it changes noTrajectory. The three lists are cleared
		// first so a reload never appends to old points. Each element must hold reportTime and
		// address as strings and latitude and longitude as doubles; the lists get one entry per
		// element, in array order.
		latLngsList.clear(); //将全部经纬度信息清除一遍；
		timeList.clear();
		addressList.clear();
		try {
			// An empty or non-array response throws JSONException. trajectoryArray is then set
			// to an empty array, which the caller reads.
			trajectoryArray = new JSONArray(flagTrajectory);
			if (trajectoryArray.length() != 0) {
				noTrajectory.setVisibility(View.GONE);
				System.out.println("trajectoryArray.length()" + trajectoryArray.length());
				trajectory = 0;
				while (trajectory < trajectoryArray.length()) {
					timeList.add((String) trajectoryArray.getJSONObject(trajectory).get("reportTime"));
					addressList.add((String) trajectoryArray.getJSONObject(trajectory).get("address"));
				    Double latDouble = (Double) trajectoryArray.getJSONObject(trajectory).get("latitude");
				    Double longDouble = (Double) trajectoryArray.getJSONObject(trajectory).get("longitude");
				    LatLng latLng = new LatLng(latDouble, longDouble);  //个人经纬度；
				    latLngsList.add(latLng);
					trajectory++;
				  }
				System.out.println("trajectory" + trajectory);
			} else {
				noTrajectory.setVisibility(View.VISIBLE);
			}
		} catch (JSONException e) {
				e.printStackTrace();	
				trajectoryArray = new JSONArray();
				noTrajectory.setVisibility(View.VISIBLE);
		}
		
	}
	
	/**
	 * The network call runs on a new thread; the spinner and all view and map work are posted to
	 * trajectoryHandler, the main thread. The catch covers only exceptions thrown on the worker
	 * thread, such as from postTrajectory or the post calls, not those inside the posted
	 * runnables.
	 */
	private void trajectoryThread() {
		new Thread(){
			public void run() {
				try {
					trajectoryHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(MapBaiduTrajectory.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					postTrajectory(); //得到轨迹数据
					trajectoryHandler.post(new Runnable() {
						@SuppressWarnings("static-access")
						@Override
						public void run() {
							dialog.dismiss();
							// The answer "3" means the session is no longer valid: open
							// LoginActivity and close every activity registered with
							// ExitApplication.
							if ("3".equals(flagTrajectory)) {
								Toast.makeText(MapBaiduTrajectory.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(MapBaiduTrajectory.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();//退出整个项目
							} else {
								getTrajectory(); //解析轨迹数据
								if (0 != trajectoryArray.length()) {
									// The adapter is created over arrayList before the rows exist;
									// setArrayListData fills that same list, and
									// notifyDataSetChanged then shows them. showCenter comes after
									// showTrajectoryMarkers, so markerGuardian is added last.
									trajectoryListAdapter = new TrajectoryListAdapter(MapBaiduTrajectory.this, arrayList, MapBaiduTrajectory.this);
									trajectoryListView.setAdapter(trajectoryListAdapter);
									showTrajectoryMarkers(); //地图上显示轨迹点--Overlayoptions		
									setArrayListData(); //列表显示值
									showCenter();
									trajectoryListAdapter.notifyDataSetChanged();
								} else {
									showCenter();
								}				
							}	
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					trajectoryHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(MapBaiduTrajectory.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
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
		// Stop the replay ticks before the map view is destroyed, since a pending tick would still
		// move markerGuardian and the camera.
		handler.removeCallbacks(runnable);
		mMapView.onDestroy();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	//返回键监听，回到上级目录
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// The back key stops the replay and closes the screen; the method returns false for
			// every key.
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				handler.removeCallbacks(runnable);
				finish();
			}
			return false;
		}
}
