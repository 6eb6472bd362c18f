/*
 * Lists pending relative requests and lets the user accept or refuse each. reviewListThread
 * fetches the list on a worker thread with the session cookie, then on the UI thread parses it
 * into arrayList, which ReviewAdapter renders. Each row's buttons call reviewThread with the
 * accept or refuse URL and the row's sid, and a success or "request gone" reply reloads the list.
 * A reply of "3" from either call is handled as an expired login.
 */
package com.tz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 亲友请求:列出待审核的请求,同意或拒绝
 */
public class ReviewFriendListActivity extends Activity {
	String uid;
	ListView reviewFriendList;
	ReviewAdapter reviewAdapter;
	Handler reviewHandler = new Handler();
	/**
	 * Raw reply texts written by worker threads and read by the Runnables later posted to
	 * reviewHandler.
	 */
	String reviewListFlag;
	String reviewFlag;
	/**
	 * Each map holds sid, name and date for one request; it is cleared and refilled in one
	 * UI-thread Runnable, so the adapter never reads it mid-rebuild.
	 */
	ArrayList<HashMap<String, String>> arrayList = new ArrayList<HashMap<String, String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.review_friend_list);
		uid = getIntent().getStringExtra("uid");

		View titleView = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		((TextView) titleView.findViewById(R.id.title)).setText("亲友请求");
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		reviewFriendList = (ListView) findViewById(R.id.reviewFriendList);
		reviewAdapter = new ReviewAdapter();
		reviewFriendList.setAdapter(reviewAdapter);
		reviewListThread();
	}

	private void reviewListThread() {
		new Thread() {
			public void run() {
				// A null sid sends the POST with no body.
				reviewListFlag = post(GetUrl.reviewFriendList(), null);
				reviewHandler.post(new Runnable() {
					public void run() {
						if (reviewListFlag == null) {
							Toast.makeText(ReviewFriendListActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_SHORT).show();
							return;
						}
						if ("3".equals(reviewListFlag)) {
							loginLose();
							return;
						}
						arrayList.clear();
						try {
							// The reply is a bare JSON array, so it is wrapped as the "list"
							// member of an object before parsing; a parse error stops at the
							// failing item and keeps those already added.
							JSONArray list = new JSONObject("{\"list\":" + reviewListFlag + "}").getJSONArray("list");
							for (int i = 0; i < list.length(); i++) {
								JSONObject item = list.getJSONObject(i);
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("sid", item.getString("sid"));
								String name = item.getString("accountName");
								// Falls back to loginId when accountName is blank or the text
								// "null".
								map.put("name", name.trim().length() == 0 || "null".equals(name) ? item.getString("loginId") : name);
								map.put("date", item.getString("createdDate"));
								arrayList.add(map);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Notifies even after a parse error, so the list shows whatever was
						// parsed; an empty result also gets a toast.
						reviewAdapter.notifyDataSetChanged();
						if (arrayList.isEmpty()) {
							Toast.makeText(ReviewFriendListActivity.this, "暂无亲友请求", Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/** 同意或拒绝一条请求 */
	private void reviewThread(final String url, final String sid, final String done) {
		new Thread() {
			public void run() {
				reviewFlag = post(url, sid);
				reviewHandler.post(new Runnable() {
					public void run() {
						// Reply codes: "1" reports done, sets RESULT_OK with the uid as the Intent
						// action, and reloads; "5" means the request no longer exists and also
						// reloads; "3" is an expired login; anything else, null included, shows
						// the generic error.
						if ("1".equals(reviewFlag)) {
							Toast.makeText(ReviewFriendListActivity.this, done, Toast.LENGTH_SHORT).show();
							setResult(RESULT_OK, new Intent().setAction(uid));
							reviewListThread();
						} else if ("5".equals(reviewFlag)) {
							Toast.makeText(ReviewFriendListActivity.this, "该请求不存在", Toast.LENGTH_SHORT).show();
							reviewListThread();
						} else if ("3".equals(reviewFlag)) {
							loginLose();
						} else {
							Toast.makeText(ReviewFriendListActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}.start();
	}

	/**
	 * Posts to url with the stored session value as the JSESSIONID cookie and returns the body
	 * joined without line breaks, or null on any exception; the HTTP status is not read, so any
	 * body comes back as text.
	 */
	private String post(String url, String sid) {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		StringBuffer sb = new StringBuffer();
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			if (sid != null) {
				List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
				nameValuePair.add(new BasicNameValuePair("sid", sid));
				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, "UTF-8"));
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			InputStream input = httpResponse.getEntity().getContent();
			BufferedReader in = new BufferedReader(new InputStreamReader(input));
			String str;
			while ((str = in.readLine()) != null) {
				sb.append(str);
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return sb.toString();
	}

	/**
	 * Starts LoginActivity and then calls exit on ExitApplication, the same order LoginActivity
	 * uses after a successful login.
	 */
	private void loginLose() {
		Toast.makeText(this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
		startActivity(new Intent(this, LoginActivity.class));
		ExitApplication.getInstance().exit();
	}

	class ReviewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Rows are recycled; the listeners are set again on every call so a reused row acts on
			// its current item's sid.
			if (view == null) {
				// With a null parent, the row root's layout params from XML are not applied.
				view = getLayoutInflater().inflate(R.layout.review_friend_list_item, null);
			}
			final HashMap<String, String> map = arrayList.get(position);
			((TextView) view.findViewById(R.id.reviewName)).setText(map.get("name"));
			((TextView) view.findViewById(R.id.reviewDate)).setText(map.get("date"));
			view.findViewById(R.id.reviewAgree).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reviewThread(GetUrl.agreeFriend(), map.get("sid"), "已同意亲友请求");
				}
			});
			view.findViewById(R.id.reviewRefuse).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					reviewThread(GetUrl.refuseFriendRequest(), map.get("sid"), "已拒绝亲友请求");
				}
			});
			return view;
		}
	}
}
