/*
 * Shows a paged list of health news fetched from the server and opens a detail screen for a tapped
 * item. Loading runs in showListThread: a worker thread posts a spinner to the UI thread and calls
 * getNewsList, which stores the raw response in newsFlag. A second posted runnable then checks
 * that flag and, for a list response, has getPictureUrl fill six parallel field lists, which
 * setArrayListData copies into arrayList, the list the adapter was built on. Both UI runnables go
 * through the same handler, so the spinner is shown before the dismiss runs. Pulling down closes
 * the screen; pulling up requests the next page.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.listadapter.HealthInformationHistoryListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.pulltorefresh.PullToRefreshLayout;
import com.tz.pulltorefresh.PullToRefreshLayout.OnRefreshListener;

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
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史资讯
 */
public class HealthInformationHistoryActivity extends Activity {
	private ListView hihList;
	private HealthInformationHistoryListAdapter healthInformationHistoryListAdapter;
	/**
	 * The adapter was constructed with this instance, so updates clear and refill it in place
	 * instead of assigning a new list.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();
	ProgressDialog dialog;
	/**
	 * Offset sent as limitStart; it starts at 9 in onCreate and grows by 10 on each load-more.
	 */
	int limitStart;
	/**
	 * Raw response body of the last request: "0" shows a no-more-news toast, "3" means the login
	 * expired, and anything else is parsed as a JSON array of news items.
	 */
	String newsFlag;
	/**
	 * Created while the activity is constructed on the UI thread, so runnables posted from the
	 * worker thread run on the UI thread.
	 */
	Handler postMessageHandler = new Handler();
	/**
	 * Six lists kept parallel by index: entry i of each describes the same news item, and
	 * newsSidList also maps a clicked row position to its id.
	 */
	private List<String> newsSidList = new ArrayList<String>();
	private List<String> newsUrlList = new ArrayList<String>();
	private List<String> newsTitleList = new ArrayList<String>();
	private List<String> newsDescriptionList = new ArrayList<String>();
	private List<String> newsCreatedDateList = new ArrayList<String>();
	private List<String> newsReadNumList = new ArrayList<String>();
	PullToRefreshLayout hihRefreshLayout;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//添加Activity到堆栈
  	    ExitApplication.getInstance().addActivity(this);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.health_information_history);
        View findViewById = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) findViewById
				.findViewById(R.id.back);
		TextView title = (TextView) findViewById.findViewById(R.id.title);
		title.setText("资讯");
		TextView other = (TextView) findViewById.findViewById(R.id.other);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HealthInformationHistoryActivity.this.finish();
			}
		});
		
		hihRefreshLayout = (PullToRefreshLayout) findViewById(R.id.hih_refresh_layout);
		hihRefreshLayout.setOnRefreshListener(new MyListener());
		
		hihList = (ListView) findViewById(R.id.hih_list);
		hihList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The row position indexes newsSidList directly, which matches because
				// setArrayListData builds row i from entry i of these lists.
				Intent intent = new Intent(HealthInformationHistoryActivity.this,HealthInformationDatails.class);
				intent.putExtra("sid",newsSidList.get(position));
				intent.putExtra("next", "2");
				startActivity(intent);
			}
		});
		healthInformationHistoryListAdapter = new HealthInformationHistoryListAdapter(HealthInformationHistoryActivity.this, arrayList,this); 
		hihList.setAdapter(healthInformationHistoryListAdapter);
		// The first page offset is 9, so requests go out with offsets 9, 19, 29 and so on, each
		// asking for 10 items.
		limitStart = 9;
		showListThread();
	}
	
	/**
	 * Handles both pull gestures of hihRefreshLayout.
	 */
	private class MyListener implements OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//下拉刷新操作
			pullToRefreshLayout.refreshFinish(0);
			// A pull-down refresh ends the indicator and closes the screen rather than reloading
			// the list.
			HealthInformationHistoryActivity.this.finish();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			//加载操作
			limitStart += 10;
			showListThread();
			// Called right after the thread starts, so the load-more indicator closes before the
			// new data arrives.
			pullToRefreshLayout.loadmoreFinish(0);
		}
		
	}
	
	private void showListThread(){
		// 开一个子线程连接服务器
		new Thread() {
			@Override
			public void run() {
				try {

		            // Posted before the network call so the spinner appears first; the dismiss
		            // runnable below goes through the same handler later, so dialog is already set
		            // when it runs.
		            postMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(HealthInformationHistoryActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
		            	
		            });
		            
		            // Blocks this worker thread on the HTTP request; errors inside are only logged
		            // and leave newsFlag at its previous value.
		            getNewsList();
		            // 运行在UI线程中，更新UI
		            postMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							if("0".equals(newsFlag)){
								Toast.makeText(HealthInformationHistoryActivity.this, "暂无更多资讯", Toast.LENGTH_LONG).show();
							}else{
								if("3".equals(newsFlag)){
									Toast.makeText(HealthInformationHistoryActivity.this, getString(R.string.login_lose_efficacy),
											Toast.LENGTH_LONG).show();
									Intent intent = new Intent(HealthInformationHistoryActivity.this, LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();
								}else{
									// Parses newsFlag and rebuilds arrayList, so each page
									// replaces the previous one instead of being appended.
									getPictureUrl();
									setArrayListData();
									healthInformationHistoryListAdapter.notifyDataSetChanged();
								}
							}
							
						}
		            	
		            });
				} catch (Exception e) {
					// Reached for exceptions not handled inside getNewsList; only an error toast
					// is posted from here.
					e.printStackTrace();
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(HealthInformationHistoryActivity.this,
									getString(R.string.error_dialog_message), Toast.LENGTH_LONG)
									.show();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Posts the page offset and a page size of 10 as a UTF-8 form with the session cookie, and
	 * stores the whole response body in newsFlag.
	 */
	private void getNewsList(){
		MyAppLication app = (MyAppLication) getApplicationContext();
		BasicNameValuePair bpLimitStart = new BasicNameValuePair("limitStart", limitStart+"");
		BasicNameValuePair bpLimitNum = new BasicNameValuePair("limitNum", "10");
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(bpLimitStart);
		nameValuePair.add(bpLimitNum);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			String urlString = GetUrl.newsList();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + app.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// The status code is only logged; the body is read whatever its value.
				System.out.println("返回码"+httpResponse.getStatusLine().getStatusCode());
				InputStream inputStream = httpResponse.getEntity().getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String tmp = "";
				// readLine drops line breaks, so a multi-line body is joined into a single line.
				while ((tmp = reader.readLine()) != null) {
					stringBuffer.append(tmp);
				}
				newsFlag = stringBuffer.toString();
				System.out.println("历史新闻==="+newsFlag);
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
	 * Clears the six lists, then wraps the body as {"pictureFlag": body} so a bare JSON array can
	 * be read through JSONObject; each item must carry sid, pic, title, description, createdDate
	 * and readNum.
	 */
	private void getPictureUrl(){
		newsSidList.clear();
		newsUrlList.clear();
		newsTitleList.clear();
		newsDescriptionList.clear();
		newsCreatedDateList.clear();
		newsReadNumList.clear();
		try {
			String newflag = "{\"pictureFlag\":"+ newsFlag+ "}";
			JSONObject newflagObject = new JSONObject(newflag);
			JSONArray jsonArray = newflagObject.getJSONArray("pictureFlag");
			for(int i=0;i<jsonArray.length();i++){
				newsSidList.add(jsonArray.getJSONObject(i).getString("sid"));
				// pic is a path that is appended to GetUrl.FILE_HOST to form a full image URL.
				newsUrlList.add(GetUrl.FILE_HOST+jsonArray.getJSONObject(i).getString("pic"));
				newsTitleList.add(jsonArray.getJSONObject(i).getString("title"));
				newsDescriptionList.add(jsonArray.getJSONObject(i).getString("description"));
				// Keeps only the text before the first space of createdDate; for example, "D T"
				// gives "D".
				String[] gettime = jsonArray.getJSONObject(i).getString("createdDate").split(" ");
				newsCreatedDateList.add(gettime[0]);
				newsReadNumList.add(jsonArray.getJSONObject(i).getString("readNum"));
			}
		} catch (JSONException e) {
			// A malformed body leaves the lists holding whatever items were added before the
			// failure.
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds one map per news item from the parallel lists, using the size of newsSidList as the
	 * count.
	 */
	private void setArrayListData(){
		arrayList.clear();
		for (int i = 0; i < newsSidList.size(); i++) {
			HashMap<String, Object>  hashMap = new HashMap<String, Object>();
			hashMap.put("sid", newsSidList.get(i));
			hashMap.put("url", newsUrlList.get(i));
			hashMap.put("title", newsTitleList.get(i));
			hashMap.put("description", newsDescriptionList.get(i));
			hashMap.put("createdDate", newsCreatedDateList.get(i));
			hashMap.put("readNum", newsReadNumList.get(i));
			arrayList.add(hashMap);
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing so its window is not left attached to the
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
