/*
 * Logs the user in: the login button posts the entered account and password on a worker thread,
 * then a Runnable posted to a Handler on the UI thread reads the status code and body that thread
 * left in fields. On success the account is saved to the "account" preferences, the returned
 * account JSON and cookie value are copied into MyAppLication, and MainActivity is started. The
 * register and forgot-password buttons open RegisterActivity with a "flag" extra naming the mode.
 */
package com.tz.activity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.network.GetVersion;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {
	EditText loginName;
	EditText loginPassword;
	ProgressDialog dialog;
	Handler loginHandler = new Handler();
	/**
	 * statusCode, loginFlag and cookiesString are written by postdata on the worker thread and
	 * read only in the Runnable posted to loginHandler after it returns.
	 */
	int statusCode;
	String loginFlag;
	String cookiesString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		loginName = (EditText) findViewById(R.id.loginName);
		loginPassword = (EditText) findViewById(R.id.loginPassword);
		// 填入最后保存的帐号;刚重置或修改过密码时不填旧密码
		SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
		// count is the highest slot saveAccount has used, so slot count holds the account most
		// recently added as new, not necessarily the last one to log in; e.g. with count 3 the
		// fields get name3 and pass3.
		int count = sp.getInt("count", 0);
		if (count > 0) {
			loginName.setText(sp.getString("name" + count, ""));
			if (!getIntent().getBooleanExtra("changePD", false)) {
				loginPassword.setText(sp.getString("pass" + count, ""));
			}
		}
		findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is trimmed before the empty check but the password is not, so a
				// password of spaces passes.
				if ("".equals(loginName.getText().toString().trim()) || "".equals(loginPassword.getText().toString())) {
					Toast.makeText(LoginActivity.this, "请输入帐号和密码", Toast.LENGTH_LONG).show();
				} else {
					loginThread();
				}
			}
		});
		findViewById(R.id.loginRegister).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("flag", "register"));
			}
		});
		findViewById(R.id.loginForget).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("flag", "forget"));
			}
		});
	}

	private void loginThread() {
		// The dialog cannot be cancelled, so it stays up until the posted Runnable dismisses it;
		// onDestroy dismisses it if the activity goes first.
		dialog = new ProgressDialog(LoginActivity.this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getString(R.string.logining));
		dialog.setCancelable(false);
		dialog.show();
		new Thread() {
			@Override
			public void run() {
				postdata();
				loginHandler.post(new Runnable() {
					@Override
					public void run() {
						dialog.dismiss();
						// Checked in order: any status but 200, including 0 when the request
						// threw, is a failure; a body that is exactly the JSON string "1", quotes
						// included, means wrong name or password; anything else is taken as the
						// account JSON.
						if (200 != statusCode) {
							Toast.makeText(LoginActivity.this, getString(R.string.login_fail), Toast.LENGTH_LONG).show();
						} else if ("\"1\"".equals(loginFlag)) {
							Toast.makeText(LoginActivity.this, getString(R.string.login_name_or_password_wrong), Toast.LENGTH_LONG).show();
						} else {
							saveAccount();
							setAppLication();
							Toast.makeText(LoginActivity.this, getString(R.string.login_succeed), Toast.LENGTH_LONG).show();
							startActivity(new Intent(LoginActivity.this, MainActivity.class));
							// MainActivity is started before exit is called on the ExitApplication
							// instance that each activity here registers with in onCreate.
							ExitApplication.getInstance().exit();
						}
					}
				});
			}
		}.start();
	}

	// 与注册后自动登录发送相同的参数
	private void postdata() {
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(new BasicNameValuePair("loginId", loginName.getText().toString().trim()));
		nameValuePair.add(new BasicNameValuePair("password", loginPassword.getText().toString()));
		nameValuePair.add(new BasicNameValuePair("clientType", "Android"));
		nameValuePair.add(new BasicNameValuePair("clientVersion", GetVersion.getVersionCode(this) + ""));
		nameValuePair.add(new BasicNameValuePair("clientName", "三分钟"));
		// Reset before each attempt so an exception before any response leaves 0, which the caller
		// reports as a failed login.
		statusCode = 0;
		try {
			HttpPost httpPost = new HttpPost(GetUrl.login());
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8));
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			statusCode = httpResponse.getStatusLine().getStatusCode();
			BufferedReader br = new BufferedReader(new InputStreamReader(httpResponse.getEntity().getContent()));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			loginFlag = sb.toString();
			// Only the value of the last cookie in the store is kept, without its name.
			for (Cookie cookie : httpClient.getCookieStore().getCookies()) {
				cookiesString = cookie.getValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setAppLication() {
		try {
			// The "account" member is read with getString and parsed again as JSON; a missing key
			// throws, is caught below, and skips the remaining setters while those already run
			// stay applied.
			JSONObject data = new JSONObject(new JSONObject(loginFlag).getString("account"));
			MyAppLication myAppLication = (MyAppLication) getApplication();
			myAppLication.setCookies(cookiesString);
			myAppLication.setSid(data.getString("sid"));
			myAppLication.setCreatedBy(data.getString("createdBy"));
			myAppLication.setCreatedDate(data.getString("createdDate"));
			myAppLication.setUpdatedBy(data.getString("updatedBy"));
			myAppLication.setUpdatedDate(data.getString("updatedDate"));
			myAppLication.setDeleteFlag(data.getString("deleteFlag"));
			myAppLication.setLoginId(data.getString("loginId"));
			myAppLication.setPassword(data.getString("password"));
			myAppLication.setMd5Password(data.getString("md5Password"));
			myAppLication.setAccountType(data.getString("accountType"));
			myAppLication.setAccountInfo(data.getString("accountInfo"));
			myAppLication.setWeixinNo(data.getString("weixinNo"));
			myAppLication.setAccountStatus(data.getString("accountStatus"));
			myAppLication.setUpdateNum(data.getString("updateNum"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 帐号保存方式与RegisterActivity相同:name1..nameN / pass1..passN
	private void saveAccount() {
		SharedPreferences sp = getSharedPreferences("account", Context.MODE_PRIVATE);
		String phone = loginName.getText().toString().trim();
		// Reuses the slot whose stored name equals the trimmed login name, else appends at
		// count+1; e.g. with count 2 a new name goes to slot 3 and count becomes 3, while logging
		// in again as name1 rewrites pass1 and keeps count 2.
		int userCount = sp.getInt("count", 0);
		int slot = userCount + 1;
		for (int i = 1; i <= userCount; i++) {
			if (phone.equals(sp.getString("name" + i, ""))) {
				slot = i;
			}
		}
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("name" + slot, phone);
		editor.putString("pass" + slot, loginPassword.getText().toString());
		editor.putInt("count", Math.max(slot, userCount));
		editor.commit();
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
