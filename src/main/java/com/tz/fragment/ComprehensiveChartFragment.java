/*
 * Shows a home summary of heart rate, blood pressure, today's steps and last known location, and
 * sends taps on each card to a detail screen or a device-binding screen. onCreateView binds the
 * views and then calls loadAccountDiversThread. That method shows a wait dialog, runs
 * loadAccountDiversData on a worker thread to store the whole response body in accountFlag, then
 * posts back through loadAccountDiversHandler to branch on that body. For a JSON body it calls
 * jsonData, which fills the shared lists, charts and the watchFlag/bpFlag fields; those flags
 * decide where later card taps go. Pull-to-refresh and results from the started screens re-run the
 * same load.
 */
package com.tz.fragment;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.evtadex.R;
import com.tz.activity.BindBloodPressureActivity;
import com.tz.activity.BindWatchActivity;
import com.tz.activity.ExerciseActivity;
import com.tz.activity.HeartReatActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.MapActivity;
import com.tz.activity.PressureActivity;
import com.tz.chart.ExerciseChartS;
import com.tz.chart.HeartReatChartS;
import com.tz.chart.PressureChartS;
import com.tz.chart.RoundProgressBar;
import com.tz.image.load.GetWebImage;
import com.tz.image.load.LoaderImageView;
import com.tz.listadapter.HandleList;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.pulltorefresh.PullToRefreshLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComprehensiveChartFragment extends Fragment {
	
	ListView friendsListView ;
	LinearLayout footViewLayout;
	LinearLayout pressureLayout,heartReatLayout,exerciseLayout;
	TextView userName, heartReatTime,pressureTime,exerciseTime,mapTime,heartReatText, exerciseText,exerciseTarget, lowPressureText, highPressureText;
	TextView mapAddress,mapNoData,chart1Text,chart2Text,chart3Text;
	ImageView mapMark;
	/**
	 * Request code shared by every startActivityForResult call here; onActivityResult only reloads
	 * for this code.
	 */
	private static final int GET_CODE = 0;
	/**
	 * Same value as Activity.RESULT_CANCELED (0), so a back press from a started screen matches
	 * it.
	 */
	private static final int RESULT_CANCELED = 0;
	private RoundProgressBar mRoundProgressBar; 
	HeartReatChartS chart1;
	PressureChartS chart2;
	ExerciseChartS chart3;

	ImageView userPhoto,mapView;
	
	ProgressDialog dialog;
	PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Static, so it is shared by every instance of this fragment; each onCreateView overwrites it.
	 */
	static View view;
	/**
	 * Both start false until jsonData reads them, so taps before the first successful load open
	 * the binding screens.
	 */
	boolean watchFlag, bpFlag;
	int stepNumber;//当天运动步数
	/**
	 * Current value drawn on the round bar; reset to 0 and then raised by the thread in
	 * roundProgressBarThread.
	 */
	int progress = 0;
	String friendsNameString;
	/**
	 * Holds the raw response body: a short code such as "0" or "3", a JSON object, or null after a
	 * failed request.
	 */
	String accountFlag;
	int friendCount;
	String addFriendFlag;
	
	/**
	 * Paired lists: index i of a time list and its value lists come from the same JSON element.
	 * They are cleared on the main thread before each parse.
	 */
	List<String> heartReatTimeList = new ArrayList<String>();
	List<String> heartReatReatList = new ArrayList<String>();
	List<String> bpTimeList = new ArrayList<String>();
	List<String> bpdiaList = new ArrayList<String>();
	List<String> bpsysList = new ArrayList<String>();
	List<String> stepNumberList = new ArrayList<String>();
	List<String> createdDateList = new ArrayList<String>();
	
	Handler addFriendHandler = new Handler();
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the fragment; the posts
	 * in loadAccountDiversThread rely on that being the main thread.
	 */
	Handler loadAccountDiversHandler = new Handler();
	Handler getMapViewHandler = new Handler();
	List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		// Runs again on every view creation, before the layout is inflated.
		SDKInitializer.initialize(getActivity().getApplicationContext());
		// Inflated with a null parent, so layout params from the container are not applied to the
		// root.
		view = inflater.inflate(R.layout.comprehensive_chart, null);
		
		pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(new refreshListener());
		
		heartReatTime = (TextView)view.findViewById(R.id.heartReatTime);//首页--心跳和呼吸--日期
		heartReatText = (TextView)view.findViewById(R.id.heartReatText);//首页--心跳和呼吸--文本
		chart1 = (HeartReatChartS)view.findViewById(R.id.chart1);// 首页--心跳和呼吸--折线图
		chart1Text = (TextView)view.findViewById(R.id.chart1Text);
		
		pressureTime = (TextView)view.findViewById(R.id.pressureTime);//首页--血压--日期
		lowPressureText = (TextView)view.findViewById(R.id.lowPressureText);//首页--血压--文本（低压）
		highPressureText = (TextView)view.findViewById(R.id.highPressureText);;//首页--血压--文本（高压）
		chart2 = (PressureChartS)view.findViewById(R.id.chart2);// 首页--血压--折线图
		chart2Text = (TextView)view.findViewById(R.id.chart2Text);

		exerciseTime = (TextView)view.findViewById(R.id.exerciseTime);//首页--运动--日期
		exerciseText = (TextView)view.findViewById(R.id.exerciseText);//首页--运动--文本（步数）
		exerciseTarget = (TextView)view.findViewById(R.id.exerciseTarget);//首页--运动--文本（目标）
		chart3 = (ExerciseChartS)view.findViewById(R.id.chart3);// 首页--运动--折线图
		chart3Text = (TextView)view.findViewById(R.id.chart3Text);
		
		mRoundProgressBar = (RoundProgressBar)view.findViewById(R.id.roundProgressBar1);//首页--运动--进度条（进度）
		
		mapNoData = (TextView)view.findViewById(R.id.mapNoData);
		mapMark = (ImageView)view.findViewById(R.id.mapMark);
		mapView = (ImageView)view.findViewById(R.id.mapView);// 首页--位置---地图
		mapView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With a watch bound, the map opens with plain startActivity, so coming back from
				// it does not trigger onActivityResult or a reload.
				if(watchFlag == true){//用户绑定了手表，跳转到位置界面
					Intent intent = new Intent(getActivity(), MapActivity.class);		
					startActivity(intent);
				}else{//用户没有绑定手表，跳转到绑定手表界面
					Intent intent = new Intent(getActivity(), BindWatchActivity.class);		
					Bundle bundle = new Bundle();
					// The "uid" extra is filled from the hosting activity's toString() text.
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);
					
				}
			}
		});
		mapTime = (TextView)view.findViewById(R.id.mapTime);//首页--位置--日期
		mapAddress = (TextView)view.findViewById(R.id.mapAddress);//首页--位置--位置
		
		exerciseLayout = (LinearLayout)view.findViewById(R.id.exerciseLayout);
		exerciseLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both branches use GET_CODE, so returning from either screen reloads the summary
				// through onActivityResult.
				if(watchFlag == true){//用户绑定了手表，跳转到步数界面
					Intent intent = new Intent(getActivity(), ExerciseActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);	
				}else{//用户没有绑定手表，跳转到绑定手表界面
					Intent intent = new Intent(getActivity(), BindWatchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);	
				}
			}
		});
		
		
		pressureLayout = (LinearLayout)view.findViewById(R.id.pressureLayout);
		pressureLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// This card is gated by bpFlag, not watchFlag like the other three cards.
				if(bpFlag == true){//如果用户绑定了血压，跳转到血压界面
					Intent intent = new Intent(getActivity(), PressureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);
				}else{//用户没有绑定血压，跳转到绑定血压界面
					Intent intent = new Intent(getActivity(), BindBloodPressureActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);		
					
				}			
			}
		});
		heartReatLayout = (LinearLayout)view.findViewById(R.id.heartReatLayout);
		
		heartReatLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Same watch gating as the exercise card; only the target screen differs when a
				// watch is bound.
				if(watchFlag == true){//用户绑定了手表，跳转到手表界面
					Intent intent = new Intent(getActivity(), HeartReatActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);	
				}else{//用户没有绑定手表，跳转到绑定手表界面
					Intent intent = new Intent(getActivity(), BindWatchActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid" , getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent,GET_CODE);	
					
				}
			}
		});

		//左侧菜单的相关信息
		Fragment leftmenuFragment = getActivity()
				.getSupportFragmentManager().findFragmentById(R.id.id_left_menu);
		// Requires the left menu fragment to already be registered under R.id.id_left_menu;
		// findFragmentById returns null otherwise. The views are looked up through that fragment's
		// host activity.
		userName = (TextView) leftmenuFragment.getActivity().findViewById(R.id.userName);
		userPhoto = (ImageView) leftmenuFragment.getActivity().findViewById(R.id.userPhoto);// 左侧菜单头像

		// Starts the first load each time the view is created.
		loadAccountDiversThread();
		return view;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on a cancel (0) or on any other result that carries data; a non-cancel result
		// with a null Intent does not reload.
		if (requestCode == GET_CODE){//判断请求码是否是赋值的请求码
			if (resultCode == RESULT_CANCELED) { //判断resultCode是否为RESULT_CANCELED
				System.out.println("点击了返回");
				loadAccountDiversThread();//重新获取账户概况数据
			}else if(data != null ){
				
				loadAccountDiversThread();//重新获取账户概况数据
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 运动步数进度条
	 */
	private void roundProgressBarThread(String stepNumberString){
		// The daily target comes from the "exerciseStep" preference; a missing, empty or literal
		// "null" value falls back to 10000. Other non-numeric text makes parseInt throw.
		SharedPreferences sp = getActivity().getSharedPreferences("exerciseStep", Context.MODE_PRIVATE);
		String stepString = sp.getString("exerciseStep", null);
		if("null".equals(stepString) || "".equals(stepString) || stepString ==null ){
			stepString = "10000";			
		}
		final int stepInt = Integer.parseInt(stepString);
		// Stored in the field so the worker thread below can read it; stepNumberString must be a
		// plain integer.
		stepNumber = Integer.parseInt(stepNumberString);
		progress = 0;
        new Thread(new Runnable() {
			
			@Override
			public void run() {
				if(stepNumber != 0){
					// 进度为完成目标的百分比,每次加3直到该值
					while (progress < stepNumber * 100 / stepInt) {
		                // Math.min stops the last step exactly on the target; for a target of 44,
		                // progress goes 3 … 42 and then min(45, 44) = 44.
		                progress = Math.min(progress + 3, stepNumber * 100 / stepInt);  
		                mRoundProgressBar.setProgress(progress);  
		                try {  
		                    Thread.sleep(100);  
		                } catch (InterruptedException e) {  
		                    e.printStackTrace();  
		                }  
		            } 
				}else{
					// With zero steps the bar is set to 0 once and no animation runs.
					mRoundProgressBar.setProgress(0);
				}
			}
		}).start();
	}
	
	/**
	 * 启动一条子线程。获取账户概况数据
	 */
	public void loadAccountDiversThread(){    
		// Order on this worker thread: post the dialog, do the blocking request here, then post
		// the result handling. Both posts go to the same handler, so the dismiss always runs after
		// the show.
		new Thread(){
		    public void run(){
		        try {  
		        	//开启等待窗口       	
        			loadAccountDiversHandler.post(new Runnable() {
						
						@Override
						public void run() {						
							// Skips the dialog if the fragment has already left its activity by
							// the time the post runs.
							if (getActivity() == null) {
								return;
							}
							dialog = new ProgressDialog(getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getActivity().getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false); // 设置进度条是否可以按退回键取消 
							dialog.show();
						}
					});

        			loadAccountDiversData();//获取账户概况数据
        			loadAccountDiversHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The user may have left the screen before the reply came.
							if (getActivity() == null) {
								return;
							}
							// The dialog is dismissed before branching, so every outcome below
							// closes it.
							dialog.dismiss();//关闭对话款
							
							//清除现有数据
							heartReatTimeList.clear(); heartReatReatList.clear(); bpTimeList.clear(); bpdiaList.clear();
							bpsysList.clear(); stepNumberList.clear(); createdDateList.clear();
							
							// The whole response body is compared as a plain string. "3" means the
							// session has lapsed and the app exits to login; "0" means no device
							// data, and so does a failed request (null). Anything else is parsed as JSON.
							if("3".equals(accountFlag)){//账户真实性为3，或者未登录，退出登录
								Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy),Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
								
							}else if("0".equals(accountFlag) || accountFlag == null){//未绑定手表--不获取数据

								// Only the map card is switched here; the heart, step and pressure
								// cards keep whatever they last showed, even though their lists
								// were just cleared.
								mapNoData.setVisibility(View.VISIBLE);
								mapMark.setVisibility(View.GONE);
								pullToRefreshLayout.refreshFinish(0);
							}else{
								// Map placeholder hidden and marker shown before parsing. If
								// jsonData later finds no watch, it reverses this.
								mapNoData.setVisibility(View.GONE);
								mapMark.setVisibility(View.VISIBLE);
								// The refresh indicator is finished on this branch and the "0"
								// branch; the "3" path leaves it alone.
								pullToRefreshLayout.refreshFinish(0);
								jsonData();//解析json数据							
							} 
							
						}
						
					});
			    } catch (Exception e) {                
			    	e.printStackTrace();  
		        }  
		    }
		}.start();
	}
	
	/**
	 * 获取账户概况组，请求数据的方法
	 */
	private void loadAccountDiversData(){
			
		// POST with no body; the session is carried only by the JSESSIONID cookie taken from the
		// application object.
		String urlString = GetUrl.loadInfo();
		HttpPost httpPost = new HttpPost(urlString);		
		// 得到application对象
		MyAppLication appcook = (MyAppLication) getActivity().getApplication();        			
		httpPost.setHeader("Cookie", "JSESSIONID=" + appcook.getCookies());
		
		HttpClient httpClient = new DefaultHttpClient();
		// Reset first, so a failed request lands in the "0"/null branch instead of reusing the
		// previous body.
		accountFlag = null;
		try {
			HttpResponse response = httpClient.execute(httpPost);
		    // The status code is only printed; a non-200 body is still stored and handled by the
		    // same branches.
		    System.out.println("----------------" + response.getStatusLine().getStatusCode());
			InputStream inputStream = response.getEntity().getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			
			// readLine drops line breaks and the lines are joined with no separator, which is
			// harmless for JSON or a one-word code.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}	
			// The raw body is stored whole as accountFlag, whether it is a short code or a full
			// JSON object. If the request fails, it stays null.
			accountFlag = sb.toString();
			System.out.println("accountFlag==" + accountFlag );
			
		} catch (ClientProtocolException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据json数据，显示数据
	 */
	private void jsonData(){
		MyAppLication appcook = (MyAppLication) getActivity().getApplication(); 
		// Both IMEIs are blanked before parsing and set again below only when the matching flag is
		// true, so an unbound device leaves "" in the application.
		appcook.setWatchImei("");
		appcook.setBloodPressureImei("");
		try {
			// Any missing key read with getString, getBoolean or getJSONArray throws JSONException
			// and jumps to the final catch. Cards after that point keep their old contents; a
			// missing "bpFlag", for example, leaves the pressure card untouched.
			JSONObject jsonData = new JSONObject(accountFlag);
			
			//用户头像昵称
			String userIconUrl = jsonData.getString("accountIcon");
			String userNameString = jsonData.getString("accountName");
			userName.setText(userNameString);
			// The photo loads only for a non-empty, non-blank value that is not the text "null";
			// the raw value is still stored in the application below.
			if (userIconUrl != null && ! userIconUrl.equals("") && userIconUrl.trim().length()!= 0 && !userIconUrl.equals("null")) {
				userIconUrl = LoaderImageView.getheadPhotoUrl(userIconUrl);
				LoaderImageView imageLoader = new LoaderImageView(getActivity());
				imageLoader.DisplayImage(userIconUrl, userPhoto);
			}
			appcook.setUserIconUrl(userIconUrl);//设置头像
			appcook.setUserName(userNameString);//设置昵称
			
			//运动和位置
			watchFlag = jsonData.getBoolean("watchFlag");
			System.out.println("watchFlag==" + watchFlag);
			if(watchFlag == true){
				String watchImei = jsonData.getString("watchImei");
				appcook.setWatchImei(watchImei);
				System.out.println("watchImei==" + watchImei);
				//心跳和呼吸

				JSONArray heartReatList = jsonData.getJSONArray("xinlv");
				
				// Each "xinlv" element supplies a "rate" and a "time"; both are read as strings.
				for(int i = 0; i < heartReatList.length(); i++){
					heartReatReatList.add(heartReatList.getJSONObject(i).getString("rate"));
					heartReatTimeList.add(heartReatList.getJSONObject(i).getString("time"));
				}
				// Index 0 is taken as the headline reading before InversionList is applied to the
				// lists that feed the chart.
				if(heartReatList.length() != 0){
					// The "time" value must be epoch milliseconds as text, which getTiem parses.
					heartReatTime.setText(getTiem(heartReatTimeList.get(0)));
					heartReatText.setText(heartReatReatList.get(0));
					HandleList.InversionList(heartReatTimeList);
					HandleList.InversionList(heartReatReatList);
					chart1.setVisibility(View.VISIBLE);
					chart1Text.setVisibility(View.GONE);
					chart1.HeartReatChartData(heartReatReatList, heartReatTimeList);
					chart1.postInvalidate();
				}else{
					heartReatTime.setText("");
					heartReatText.setText("0");
					chart1.setVisibility(View.GONE);
					chart1Text.setVisibility(View.VISIBLE);
					chart1Text.setText("暂无数据");
				}
				
				//运动步数&运动进度条
				String stepNumber;
				String todayMovement = jsonData.getString("todayMovement");
				// A JSON null comes back from getString as the text "null", which is shown as 0
				// steps.
				if("null".equals(todayMovement) || todayMovement == null){
					stepNumber = "0";
				}else{
					JSONObject jsonDataMovement = new JSONObject(todayMovement);
					// This local String hides the int field of the same name;
					// roundProgressBarThread later parses it into that field.
					stepNumber = jsonDataMovement.getString("step_number");
				}
				System.out.println("todayMovement==" + todayMovement);
				JSONArray movementsList = jsonData.getJSONArray("movements");	
				System.out.println("movementsList==" + movementsList);
				for(int i =0; i < movementsList.length(); i++){
					stepNumberList.add(movementsList.getJSONObject(i).getString("stepNumber"));
					createdDateList.add(movementsList.getJSONObject(i).getString("createdDate"));
				}
				if(movementsList.length() == 0){
					exerciseTime.setText(""); 
					chart3Text.setVisibility(View.VISIBLE);
					chart3.setVisibility(View.GONE);
					chart3Text.setText("暂无数据");
				}else{
					// Keeps the text before the first space, dropping the time part of
					// createdDate.
					String eTime = createdDateList.get(0).split(" ")[0];
					exerciseTime.setText(eTime); 
					chart3.setVisibility(View.VISIBLE);
					chart3Text.setVisibility(View.GONE);
				}
				exerciseText.setText(stepNumber);
				// The target shown here comes from appcook.getGoal(), while the progress bar
				// divides by the "exerciseStep" preference.
				exerciseTarget.setText(appcook.getGoal() + "");
				
				HandleList.InversionList(stepNumberList);
				HandleList.InversionList(createdDateList);
				// Unlike the heart chart, the step chart is fed even when the lists are empty.
				chart3.setExerciseData(stepNumberList, createdDateList);
				roundProgressBarThread(stepNumber);
				
								
				//定位
				try {
				String track = jsonData.getString("track");
				JSONObject jsonDataLocation = new JSONObject(track);			
				
				//静态地图
				Double latitude = jsonDataLocation.getDouble("latitude");
				Double longitude = jsonDataLocation.getDouble("longitude"); 
				
				// The center parameter puts longitude before latitude; the image is 600x300 at
				// zoom 15.
				String url = "http://api.map.baidu.com/staticimage?center="+longitude+","+latitude+"&width=600&height=300&zoom=15";
				System.out.println("显示静态地图==" + url);
				
				GetWebImage.showPicture(url, mapView);
				
				String reportTime = jsonDataLocation.getString("reportTime");
				mapTime.setText(reportTime);
				
				String address = jsonDataLocation.getString("address");
				mapAddress.setText(address);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}else{
				// Without a watch, the map, heart and step cards are reset, but exerciseText, the
				// target and the progress bar keep their previous values.
				appcook.setWatchImei("");
				mapNoData.setVisibility(View.VISIBLE);
				mapMark.setVisibility(View.GONE);
				
				heartReatTime.setText("");
				heartReatText.setText("0");
				chart1.setVisibility(View.GONE);
				chart1Text.setVisibility(View.VISIBLE);
				chart1Text.setText("暂无数据");
				
				exerciseTime.setText(""); 
				chart3Text.setVisibility(View.VISIBLE);
				chart3.setVisibility(View.GONE);
				chart3Text.setText("暂无数据");
			}

			//血压
	        bpFlag = jsonData.getBoolean("bpFlag");
			
			if(bpFlag == true){
				String bpImei = jsonData.getString("bpImei");
				appcook.setBloodPressureImei(bpImei);
				System.out.println("bpImei==" + bpImei);
				//血压数据
				
				JSONArray bp1List;
				// "bp1" is used if present and not null; "bp2" is read only when "bp1" is absent
				// or null. An empty "bp1" array still shows the chart and ignores "bp2".
				if(!jsonData.isNull("bp1")){
					bp1List = jsonData.getJSONArray("bp1");	
					for(int i =0; i < bp1List.length(); i++){
						bpTimeList.add(bp1List.getJSONObject(i).getString("createdDate"));
						bpdiaList.add(bp1List.getJSONObject(i).getString("dia"));
						bpsysList.add(bp1List.getJSONObject(i).getString("sys"));
					}
					chart2.setVisibility(View.VISIBLE);
					chart2Text.setVisibility(View.GONE);
			    	
				}else if(!jsonData.isNull("bp2")){
					JSONArray bp2List = jsonData.getJSONArray("bp2");	
					for(int i =0; i < bp2List.length(); i++){
						bpTimeList.add(bp2List.getJSONObject(i).getString("createdDate"));
						bpdiaList.add(bp2List.getJSONObject(i).getString("dia"));
						bpsysList.add(bp2List.getJSONObject(i).getString("sys"));
						
					}
					chart2.setVisibility(View.VISIBLE);
					chart2Text.setVisibility(View.GONE);
				}else{
					chart2.setVisibility(View.GONE);
					chart2Text.setVisibility(View.VISIBLE);
					chart2Text.setText("暂无数据");
				}
				HandleList.InversionList(bpTimeList);
				HandleList.InversionList(bpdiaList);
				HandleList.InversionList(bpsysList);
				// Called even when all three lists are empty, after the same InversionList
				// treatment as the other charts.
				chart2.setPressureData(bpsysList , bpdiaList, bpTimeList);
				
				//没有血压记录时不显示最新一条
				//倒序后最新一条在最后
				if(!bpTimeList.isEmpty()){
					pressureTime.setText(bpTimeList.get(bpTimeList.size() - 1));
					lowPressureText.setText(bpdiaList.get(bpdiaList.size() - 1));
					highPressureText.setText(bpsysList.get(bpsysList.size() - 1));
				}
			}else{
				// The pressure time and reading texts are not cleared on this path.
				chart2.setVisibility(View.GONE);
				chart2Text.setVisibility(View.VISIBLE);
				chart2Text.setText("暂无数据");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * 把Long型改变成日期
	 * @param timeString
	 * @return
	 */
	private String getTiem(String timeString){
		// Non-numeric text makes parseLong throw NumberFormatException, which jsonData's
		// JSONException handler does not catch.
		long second = Long.parseLong(timeString);
		java.sql.Date date = new java.sql.Date(second);
		// Fields are read in the device's default time zone with no zero padding; for example,
		// 9:07:03 on 5 March gives "<year>-3-5 9:7:3".
		Calendar cal = Calendar.getInstance();  //使用日历类
		cal.setTime(date);  //设置时间
		
		String year = cal.get(Calendar.YEAR) + "";//年
		String month = (cal.get(Calendar.MONTH)+1) + "";//月
		String day = cal.get(Calendar.DAY_OF_MONTH) + "";//日
		
		String hour = cal.get(Calendar.HOUR_OF_DAY) + "";//时
		String minute = cal.get(Calendar.MINUTE) + "";//分
		String secondt = cal.get(Calendar.SECOND) + "";//秒
		
		return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + secondt;
	}
	
	/**
	 * Pull-down runs the same full load; the indicator is finished by refreshFinish(0) in the
	 * "0"/null and JSON branches only, not after the "3" logout branch.
	 */
	private class refreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			loadAccountDiversThread();
			
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		}
		
	}
}
