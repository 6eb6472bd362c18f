/*
 * Lets the signed-in user bind a watch by typing its device number. The bind button checks the
 * trimmed input, then startNewThreadbd runs the request on a worker thread while Runnables posted
 * to the main-thread Handler show and later dismiss a spinner. bindBloodPressurePostData posts
 * deviceImei with deviceType=watch as a form, together with the stored session cookie, and saves
 * the whole response body in bindFlag. The second posted Runnable reads bindFlag to pick a toast,
 * to return RESULT_OK to the caller, or to send the user back to the login screen.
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

public class BindWatchActivity extends Activity{

	/**
	 * Stays null when the launching intent has no extras; on success it goes back to the caller as
	 * the result intent's action.
	 */
	String uid;  // 用户id
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;

	TextView bbpSure;//绑定按钮
	EditText bbpEditText; //输入的手表设备号
	String bpImei;//手表设备号
	/**
	 * Holds the raw response body of the last bind request. It is written on the worker thread and
	 * read in the posted result Runnable; codes 0 to 4 each have a branch, and any other value
	 * only dismisses the spinner.
	 */
	String bindFlag;
	ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables that the worker
	 * posts to it run on the UI thread.
	 */
	Handler newThreadHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered with ExitApplication, whose exit() is called below when the server reports an
		// expired session.
		ExitApplication.getInstance().addActivity(this); 
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//绑定布局文件
		setContentView(R.layout.bind_watch);
		//获取传递过来的数据uid
		Intent intent = this.getIntent();
		Bundle bundle = intent.getExtras();
		if (bundle != null) {
			uid = bundle.getString("uid");
		}

		//头部
		//获取头部布局
		View titleHead = (View)findViewById(R.id.titleHead);
		//获取头部-返回键
		RelativeLayout back = (RelativeLayout)titleHead.findViewById(R.id.back);
		//获取头部-title
		TextView title = (TextView)titleHead.findViewById(R.id.title);
		title.setText("绑定设备");
		//获取头部-更多键
		TextView other = (TextView)titleHead.findViewById(R.id.other);
		//返回按钮响应事件
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});

		//获取绑定按钮
		bbpSure = (TextView)findViewById(R.id.bbp_sure);
		//获取编辑框
		bbpEditText = (EditText)findViewById(R.id.bbpEditText);
		//绑定按钮响应事件
		bbpSure.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				// Input is trimmed, so a field holding only spaces counts as empty and no request
				// is sent.
				bpImei = bbpEditText.getText().toString().trim();
				//判断输入内容是否为空
				if("".equals(bpImei)){
					Toast.makeText(BindWatchActivity.this, "请输入手表设备号！",Toast.LENGTH_LONG).show();
				}else{
					startNewThreadbd();
				}
			}
		});
	}
	private void startNewThreadbd() {
		// Network I/O runs on this thread, and every UI change is posted to newThreadHandler.
		Thread newThread = new Thread(){
			public void run(){
				//访问服务器端数据
				try{
					// Both Runnables go to the same Handler from the same thread, so this one,
					// which creates the dialog, runs before the one that dismisses it.
					newThreadHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(BindWatchActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();//显示dialog
						}
					});
					// Runs synchronously on the worker. Its own encoding, protocol and I/O
					// exceptions are caught inside it, leaving bindFlag at whatever value it
					// already had.
					bindBloodPressurePostData();//提交数据，绑定数据
					//处理 接收到的数据
					newThreadHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();//取消dialog
							// The codes are compared as exact strings. A body of "1\n" is read as
							// "1" and matches, but "1 " or a JSON body matches no branch.
							if("1".equals(bindFlag)){//如果成功
								Toast.makeText(BindWatchActivity.this,getString(R.string.bp_bind_success),Toast.LENGTH_LONG).show();
								// The caller receives RESULT_OK, with uid as the intent action, in
								// its onActivityResult.
								setResult(RESULT_OK,new Intent().setAction(uid));
								finish();
							}else if("0".equals(bindFlag)){
								Toast.makeText(BindWatchActivity.this, getString(R.string.bp_bind_fail),Toast.LENGTH_LONG).show();
							}else if("3".equals(bindFlag)){
								Toast.makeText(BindWatchActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								//如果登录失效
								Intent intent = new Intent(BindWatchActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else if ("2".equals(bindFlag)){
								Toast.makeText(BindWatchActivity.this,getString(R.string.alreaday_bind),Toast.LENGTH_LONG).show();
							} else if ("4".equals(bindFlag)){
								Toast.makeText(BindWatchActivity.this,getString(R.string.not_find),Toast.LENGTH_LONG).show();
							}
						}
					});
				}catch (final Exception e) {
					e.printStackTrace();
					//处理 接收到的数据
					newThreadHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(BindWatchActivity.this, getString(R.string.error_dialog_message),Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		};
		newThread.start();
	}
	/*
	 * 绑定手表设备数据
	 */
	private void bindBloodPressurePostData() {
		MyAppLication myDatabase = (MyAppLication)getApplication();
		// The device number is sent as the user typed it, trimmed but not otherwise checked.
		NameValuePair bId = new BasicNameValuePair("deviceImei",bpImei);
		NameValuePair type = new BasicNameValuePair("deviceType","watch");
		//实例化一个用NameValuePair 存储的提交的数据的列表
		List <NameValuePair> paramsList = new ArrayList<NameValuePair>();
		//使用add方法 向List里输入数据
		paramsList.add(bId);
		paramsList.add(type);
		try {
			//把用名值对列表存储的数据，编码后存在HttpEntity里
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(paramsList,HTTP.UTF_8);
			System.out.println(paramsList);
			//以HttpPost方式传输requestHttpEntity
			String url = GetUrl.bindDevice();
			HttpPost httpPost = new HttpPost(url);	
			// The session id kept by the application object is sent as the JSESSIONID cookie so
			// the server can match the request to the logged-in user.
			httpPost.setHeader("Cookie","JSESSIONID="+myDatabase.getCookies());
			httpPost.setEntity(requestHttpEntity);
			//定义一个httpClient
			HttpClient httpClient = new DefaultHttpClient();
			//得到服务器返回的响应集合 httpResponse
			try{
				httpResponse = httpClient.execute(httpPost);
				System.out.println("----------------"+httpResponse.getStatusLine().getStatusCode());
				//得到整个httpResponse的实体
				httpEntity = httpResponse.getEntity();
				//得到httpEntity里的内容
				InputStream inputStream = httpEntity.getContent();
				//一个BufferedReader 读入文件
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				//一个StringBuffer，保存最后需要显示的内容。
				StringBuffer bindFlagBuffer = new StringBuffer();
				//每次部分读取的串行
				String str = null;
				// readLine strips line endings, so a multi-line body is joined without separators,
				// e.g. "2\r\n" becomes "2".
				while((str = bufferedReader.readLine()) != null){
					bindFlagBuffer.append(str);
				}

				bindFlag = bindFlagBuffer.toString();
				System.out.println("bindFlag=="+bindFlag);// 输出提示

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// The activity can be destroyed while a request is still running. Dismissing a showing
		// dialog here keeps its window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
