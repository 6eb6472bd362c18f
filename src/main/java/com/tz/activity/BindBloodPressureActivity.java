/*
 * Binds a blood pressure device to the account using the device number typed into a text field.
 * The confirm text rejects empty input, then startNewThreadbd shows a spinner through the
 * main-thread handler and calls bindBloodPressurePostData on a worker thread. It then reacts to
 * the reply in bindFlag with a toast, a result for the caller, or a jump to login. The activity
 * registers with ExitApplication so that exit() can close it.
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class BindBloodPressureActivity extends Activity{
	TextView bbpSure;
	EditText bbpEditText;
	/**
	 * Created on the main thread when the fields are set up, so the runnables posted from the
	 * worker thread run on the UI thread.
	 */
	Handler newThreadHandler = new Handler();
	ProgressDialog dialog;
	/**
	 * The trimmed field text, set on click before the worker starts and read by the POST method.
	 */
	String bpImei;
	String uid;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.bind_blood_pressures);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
		}
		View v = findViewById(R.id.titleHead);
		RelativeLayout left = (RelativeLayout)v.findViewById(R.id.back);
		TextView title=(TextView) v.findViewById(R.id.title);
		title.setText("绑定设备");
		TextView other=(TextView) v.findViewById(R.id.other);
		left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bbpSure = (TextView) findViewById(R.id.bbp_sure);
		bbpEditText = (EditText) findViewById(R.id.bbpEditText);
		bbpSure.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				bpImei = bbpEditText.getText().toString().trim();
				// Trimming first means input that is only spaces also counts as empty.
				if("".equals(bpImei)){
					Toast.makeText(BindBloodPressureActivity.this,
							"请输入血压仪设备号！",Toast.LENGTH_LONG).show();
				}else{
					startNewThreadbd();
				}
			}
		});
	}
	private void startNewThreadbd(){
		new Thread(){
			public void run(){
				try {	
					// This post is queued before the result post, so the dialog exists by the time
					// dismiss runs.
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(BindBloodPressureActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
							dialog.setMessage(getString(R.string.waiting_dialog_message));  
							dialog.setCancelable(false);  
							dialog.show();  
						}
					});
					// Blocks the worker thread until the reply has been read into bindFlag or the
					// request has failed.
					bindBloodPressurePostData();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// Reply codes: "1" bound, "0" failed, "2" already bound, "3" login
							// expired, "4" device not found; any other value, including null, only
							// closes the spinner.
							if("1".equals(bindFlag)){
								Toast.makeText(BindBloodPressureActivity.this, 
										getString(R.string.bp_bind_success),Toast.LENGTH_LONG).show();
								// The caller receives uid as the action of the result Intent.
								setResult(RESULT_OK,new Intent().setAction(uid));
								finish();
							}else if("0".equals(bindFlag)){
								Toast.makeText(BindBloodPressureActivity.this, 
										getString(R.string.bp_bind_fail),Toast.LENGTH_LONG).show();
							}else if("2".equals(bindFlag)){
								Toast.makeText(BindBloodPressureActivity.this,
										getString(R.string.alreaday_bind),
										Toast.LENGTH_LONG).show();
							}else if("3".equals(bindFlag)){//提示用户登录失效
								Toast.makeText(BindBloodPressureActivity.this, 
										getString(R.string.login_lose_efficacy),Toast.LENGTH_LONG).show();
								Intent intent = new Intent(BindBloodPressureActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("4".equals(bindFlag)){
								Toast.makeText(BindBloodPressureActivity.this,
										getString(R.string.not_find),
										Toast.LENGTH_LONG).show();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(BindBloodPressureActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}			
			}					
		}.start();
	}
	/**
	 * Sends deviceImei and deviceType=dbp as a UTF-8 form; stores the body in bindFlag, which
	 * stays null on network errors.
	 */
	private void bindBloodPressurePostData(){
		MyAppLication app = (MyAppLication) getApplication();
		NameValuePair pair = new BasicNameValuePair("deviceImei",bpImei);
		NameValuePair pair1 = new BasicNameValuePair("deviceType", "dbp");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair);
		params.add(pair1);
		// Reset before each request so a failed call leaves null instead of the previous reply.
		bindFlag = null;
		try {
			//把参数封装成实体对象
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			System.out.println(params);
			String url = GetUrl.bindDevice();
			//使用post方法
			HttpPost request = new HttpPost(url);
			//设置请求参数实体
			request.setHeader("Cookie", "JSESSIONID="+app.getCookies());
			request.setEntity(requestHttpEntity);
			//发送请求
			HttpClient client = new DefaultHttpClient();
			try {
				//发送Post,并返回一个HttpResponse对象   
				httpResponse = client.execute(request);
				System.out.println("----------------"+httpResponse.getStatusLine().getStatusCode());
				//获得返回的字符串
				httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader in = new BufferedReader(new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = "";
				// Lines are joined with no separators, so a body of "1\n" becomes "1".
				while ((line = in.readLine()) != null){
					buffer.append(line);
				}
				bindFlag = buffer.toString();
				System.out.println("bindFlag=="+bindFlag);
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
	 * Kept in fields and overwritten by each request.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	String bindFlag;
}
