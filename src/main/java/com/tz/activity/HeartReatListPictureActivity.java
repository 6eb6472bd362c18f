/*
 * Shows a list of recorded heart-rate chart dates with a preview of the selected chart, and opens
 * a full-screen viewer when the preview is tapped. startNewThread fetches the history on a worker
 * thread through historyHearRateJson, which stores the raw body in flagHearReatHistory. A runnable
 * posted to the UI thread then checks that flag and, for a data response, lets
 * getHistoryHearRateData fill createdDateList and picUrlList in parallel, and setArrayListData
 * turns the dates into adapter rows. picUrl holds the URL of the chart currently shown, and both
 * the list click and the preview click read it.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.listadapter.HeartReatHistoryListAdapter;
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

/**
 * 心率图显示
 */
public class HeartReatListPictureActivity extends Activity{
	ListView hrHistoryList;
	ImageView hrPicture;
	TextView hrViewTest;
	ProgressDialog dialog;
	/**
	 * URL of the chart in hrPicture; the preview click passes on whatever value this holds.
	 */
	String picUrl;
	Bitmap heartReatBitmap;
	String flagHearReat;
	String flagHearReatHistory;
	/**
	 * Parallel to picUrlList: index i of each list describes the same history entry and the same
	 * list row.
	 */
	List<String> createdDateList;
	List<String> picUrlList;
	ArrayList<HashMap<String, Object>> arrayList ;
	HeartReatHistoryListAdapter heartReatHistoryListAdapter;
	LoaderImageView imageLoader;
	/**
	 * Number of entries read from the last "rates" array; setArrayListData builds exactly this
	 * many rows.
	 */
	int historyListCount;
	
	Handler hePicturehandler = new Handler();
	/**
	 * Created during construction on the UI thread, so runnables posted from the worker thread
	 * update views there.
	 */
	Handler newThreadHandler = new Handler();
	
	/**
	 * Set by historyHearRateJson after each request.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity =null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加Activity到堆栈
  	    ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.heart_reat_picture_list);
		
		createdDateList = new ArrayList<String>();
		picUrlList = new ArrayList<String>();
		arrayList = new ArrayList<HashMap<String, Object>>();
		
        View findViewById = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) findViewById
				.findViewById(R.id.back);
		TextView title = (TextView) findViewById.findViewById(R.id.title);
		title.setText("心电图");
		TextView other = (TextView) findViewById.findViewById(R.id.other);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HeartReatListPictureActivity.this.finish();
			}
		});
		
		hrPicture = (ImageView) this.findViewById(R.id.hr_picture);
		hrViewTest = (TextView) this.findViewById(R.id.hr_view_test);
		hrHistoryList = (ListView) this.findViewById(R.id.hrHistoryList);
		
		imageLoader = new LoaderImageView(HeartReatListPictureActivity.this);
		heartReatHistoryListAdapter = new HeartReatHistoryListAdapter(HeartReatListPictureActivity.this, arrayList,this); 
		hrHistoryList.setAdapter(heartReatHistoryListAdapter);
		
		hrHistoryList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				//重新设置页面数据
				heartReatHistoryListAdapter.setSelectedPosition(position);
				// Marks the tapped row and invalidates the list so its rows are redrawn, then
				// loads that row's chart into the preview.
				heartReatHistoryListAdapter.notifyDataSetInvalidated();
				// The row position indexes picUrlList because row i is built from entry i.
				picUrl = picUrlList.get(position);
				showHeartReatPicture();
			}
		});
		
		hrPicture.setOnClickListener(new ClickHeartReatPicture());
		startNewThread();
	}
	
	private class ClickHeartReatPicture implements OnClickListener{

		@Override
		public void onClick(View v) {
			// Hands the current chart URL to HeartReatShowPictureActivity under the "URL" key,
			// which that activity reads.
			Intent intent = new Intent(HeartReatListPictureActivity.this, HeartReatShowPictureActivity.class);
			intent.putExtra("URL", picUrl);
			startActivity(intent);
		}
		
	}
	
	private void showHeartReatPicture(){
		imageLoader.DisplayImage(picUrl, hrPicture);
	}
	/**
	 * 开启一个新线程
	 *
	 */
	private void startNewThread(){
		// 开一个子线程连接服务器，获取心电图图片
		new Thread() {
			
			@Override
			public void run() {
				try {
					// Blocks this worker thread on the request; network errors are logged inside
					// and leave flagHearReatHistory as it was, which is null on the first run.
					historyHearRateJson();
					newThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// "1" means there is no history, "2" that the device is missing, and
							// "3" that the login expired; "2" and "3" both open the login screen
							// and close all tracked activities.
							if("1".equals(flagHearReatHistory)){
								Toast.makeText(HeartReatListPictureActivity.this, getString(R.string.hr_no_heart_reat_history),
										Toast.LENGTH_LONG).show();
							}else if ("2".equals(flagHearReatHistory)) {
								Toast.makeText(HeartReatListPictureActivity.this, getString(R.string.equipment_inexistence),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(HeartReatListPictureActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								if ("3".equals(flagHearReatHistory)) {
									Toast.makeText(HeartReatListPictureActivity.this, getString(R.string.login_lose_efficacy),
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent(HeartReatListPictureActivity.this, LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();
								} else {
									// Parsing leaves picUrl at the last entry's URL, so the lines
									// below reset it to the first entry.
									getHistoryHearRateData();
									// The first picture is shown at once when "rates" has at least
									// one entry.
									if (!picUrlList.isEmpty()) {
										picUrl = picUrlList.get(0);
										showHeartReatPicture();
									}
									setArrayListData();
									heartReatHistoryListAdapter.notifyDataSetChanged();
								}
							}
							
						}
					});
				} catch (Exception e) {
					// Failures here are only logged; no message reaches the user.
					e.printStackTrace();
				}
				
			}
			
		}.start();
	}
	
	/**
	 * Rows hold only createdDate; images are looked up by position in picUrlList.
	 */
	private void setArrayListData(){
		arrayList.clear();
		for (int i = 0; i < historyListCount; i++) {
			HashMap<String, Object> hashMap = new HashMap<String, Object>();
			hashMap.put("createdDate", createdDateList.get(i));
			arrayList.add(hashMap);
			hashMap.remove(hashMap);
		} 
	}
	
	/**
	 * Posts the watch IMEI from the application object with the session cookie, using the
	 * library's default form charset, and stores the whole body in flagHearReatHistory.
	 */
	private void historyHearRateJson(){
		MyAppLication app = (MyAppLication) getApplication();
		String imei = app.getWatchImei();
		BasicNameValuePair bpBasicImei = new BasicNameValuePair("imei", imei);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(bpBasicImei);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			String urlString = GetUrl.loadHeartRatePics();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + app.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String tmp = "";
				while ((tmp = reader.readLine()) != null) {
					stringBuffer.append(tmp);
				}
				flagHearReatHistory = stringBuffer.toString();
				System.out.println("历史心电图"+flagHearReatHistory);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
	}
	private void getHistoryHearRateData(){
		try {
			// No body was read, so nothing is parsed and the lists stay as they were.
			if (flagHearReatHistory == null) {
				return;
			}
			// The body must be an object whose "rates" array holds items with createdDate and
			// picUrl.
			JSONObject listjsonObject = new JSONObject(flagHearReatHistory);
			JSONArray historyListArray = listjsonObject.getJSONArray("rates");
			// Reset before counting, so it equals the number of entries appended by this call;
			// entries are added after any earlier ones rather than replacing them.
			historyListCount = 0;
			while (historyListCount< historyListArray.length()) {
				createdDateList.add(historyListArray.getJSONObject(historyListCount).getString("createdDate"));
				picUrl = historyListArray.getJSONObject(historyListCount).getString("picUrl");
				// The server path is cut at "html" and the part after it is joined to FILE_HOST;
				// for example, "a/html/b.png" splits into "a/" and "/b.png", giving FILE_HOST +
				// "/b.png".
				String[] split = picUrl.split("html");
				picUrl = GetUrl.FILE_HOST+split[1];
				picUrlList.add(picUrl);
				historyListCount++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
