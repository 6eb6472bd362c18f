/*
 * Changes the signed-in user's password. The submit button checks the three trimmed fields, and
 * only when they pass does startNewThread post a spinner, call postChangePasswordData on a worker
 * thread, and then post a Runnable that reacts to the server's reply. postChangePasswordData sends
 * the old and new passwords as a UTF-8 form with the session cookie and stores the whole response
 * body in flag. On success, or when the session has expired, the login screen is started and
 * ExitApplication.exit() is called; the other known codes only show a toast.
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

public class ChangePasswordActivity extends Activity{

	EditText cpOldPassword;   //旧密码输入框
	EditText cpNewPassword;   //新密码输入框
	EditText cpAgainNewPassword; //新密码重复输入框
	TextView yes; //提交键

	ProgressDialog dialog;
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * Created on the main thread, so work posted to it from the worker thread touches views safely
	 * on the UI thread.
	 */
	Handler newThreadHandler = new Handler();
	/**
	 * Holds the whole response body of the last request. It is written on the worker thread and
	 * read in the posted result Runnable; a value other than 0 to 3 only dismisses the spinner.
	 */
	private String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered so that the ExitApplication.exit() calls below include this screen.
		ExitApplication.getInstance().addActivity(this); 
		//绑定布局文件
		setContentView(R.layout.change_password);

		//头部
		//获取头部布局
		View titleHead = (View)findViewById(R.id.titleHead);
		//获取头部-返回键
		RelativeLayout back = (RelativeLayout)titleHead.findViewById(R.id.back);
		//获取头部-title
		TextView title = (TextView)titleHead.findViewById(R.id.title);
		title.setText("密码修改");
		//获取头部-更多键
		TextView other = (TextView)titleHead.findViewById(R.id.other);
		//返回按钮响应事件
		back.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				finish();
			}});
		
		//获取旧密码输入框
				cpOldPassword = (EditText)findViewById(R.id.cp_old_password);
				//获取新密码输入框
				cpNewPassword = (EditText)findViewById(R.id.cp_new_password);
				//获取新密码重复输入框
				cpAgainNewPassword = (EditText)findViewById(R.id.cp_again_new_password);
				//获取提交键
				yes = (TextView)findViewById(R.id.yes);
				//设置提交键响应事件
				yes.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View arg0) {
						//获取输入框内容
						String cpOldPasswordString = cpOldPassword.getText().toString().trim();//旧密码
						String cpNewPasswordString = cpNewPassword.getText().toString().trim();//新密码
						String cpAgainNewPasswordString = cpAgainNewPassword.getText().toString().trim();//再次输入新密码
						//判断密码长度
						if(cpNewPasswordString.length()>=6&&cpAgainNewPasswordString.length()>=6){
							//判断是否为空
							if(!cpOldPasswordString.equals("")&&!cpNewPasswordString.equals("")&&!cpAgainNewPasswordString.equals("")){
								// The comparison runs on trimmed text, so "abcdef " and "abcdef"
								// count as equal.
								if(cpNewPasswordString.equals(cpAgainNewPasswordString)){
									startNewThread();
								}else{
									//两次输入的新密码不同
									Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_two_different), Toast.LENGTH_LONG).show();
								}
							}else{
								//信息未填写完整
								Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_write_full),Toast.LENGTH_LONG).show();
							}
						}else{
							//密码长度不足6位
							Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_word_long),Toast.LENGTH_LONG).show();
						}
					}});
		
		
		
	}
	//提交要修改的密码信息
	public void postChangePasswordData(){
		//读取全局变量
		MyAppLication myDatabase = (MyAppLication)getApplication();
		//获取旧密码和新密码
		String oldPassString = cpOldPassword.getText().toString().trim();
		// The fields are read again at send time on the worker thread rather than reusing the
		// validated strings from the click handler. Nothing here compares the old password with
		// the new one; that is left to the server.
		String newPassString = cpNewPassword.getText().toString().trim();
		NameValuePair oldPassword = new BasicNameValuePair("oldPassword",oldPassString); //旧密码
		NameValuePair newPassword = new BasicNameValuePair("newPassword",newPassString); //新密码
		//实例化一个用NameValuePair 存储的需要提交的数据的列表
		List <NameValuePair> paramsList = new ArrayList<NameValuePair>();
		//使用add方法 向List里输入数据
		paramsList.add(oldPassword);
		paramsList.add(newPassword);
		// UrlEncodedFormEntity percent-encodes the values as UTF-8, so passwords with non-ASCII
		// characters or symbols such as "&" go through intact.
		try {
			//把用名值对列表存储的数据，编码后存在HttpEntity里
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(paramsList, "UTF-8");
			//以HttpPost方式传输requestHttpEntity
			String url = GetUrl.updatePwd();
			HttpPost httpPost = new HttpPost(url);	
			// The stored session id is sent as JSESSIONID; without it the server can only answer
			// with code 3.
			httpPost.setHeader("Cookie","JSESSIONID="+myDatabase.getCookies());
			httpPost.setEntity(requestHttpEntity);
			//定义一个httpClient
			HttpClient httpClient = new DefaultHttpClient();
			//得到服务器返回的响应集合 httpResponse
			try{
				// Protocol and I/O exceptions are printed and swallowed below, so flag keeps its
				// earlier value and the result Runnable still runs.
				httpResponse = httpClient.execute(httpPost);
				//得到整个httpResponse的实体
				httpEntity = httpResponse.getEntity();
				//得到httpEntity里的内容
				InputStream inputStream = httpEntity.getContent();
				//一个BufferedReader 读入文件
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				//一个StringBuffer，保存最后需要显示的内容。
				StringBuffer stringBuffer = new StringBuffer();
				//每次部分读取的串行
				String str = null;
				// readLine drops line endings, so a reply of "2\n" becomes "2" and matches the
				// old-password branch.
				while((str = bufferedReader.readLine()) != null){
					stringBuffer.append(str);
				}
				//得到从服务器返回的信息
				flag = stringBuffer.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} 
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	//创建线程提交要修改的密码信息
		private void startNewThread() {
			// Keeps the blocking HTTP call off the UI thread, while the spinner and the result are
			// posted back to newThreadHandler in order.
			Thread newThread = new Thread(){
				public void run(){
					try{
						// Posted before the request starts. Because both posts go through one
						// Handler, the dialog always exists when the dismiss Runnable runs.
						newThreadHandler.post(new Runnable() {
							public void run() {
								dialog = new ProgressDialog(ChangePasswordActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
								dialog.setMessage(getString(R.string.waiting_dialog_message));
								dialog.setCancelable(false);
								dialog.show();
							}
						});
						postChangePasswordData();
						newThreadHandler.post(new Runnable() {
							public void run() {
								dialog.dismiss();//取消dialog
								// The codes are compared as exact strings: 1 success, 0 change
								// failed, 2 wrong old password, 3 expired session.
								if("1".equals(flag)){
									//密码修改成功，重新登录
									Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_change_success),Toast.LENGTH_LONG).show();
									Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
									// The changePD flag tells LoginActivity that the password has
									// just changed.
									intent.putExtra("changePD", true);//标记密码已修改
									startActivity(intent);
									ExitApplication.getInstance().exit();
								}else if("0".equals(flag)){ //修改失败
									Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_change_password_wrong),Toast.LENGTH_LONG).show();
								}else if("2".equals(flag)){ //旧密码错误
									Toast.makeText(ChangePasswordActivity.this,getString(R.string.cp_old_password_wrong),Toast.LENGTH_LONG).show();
								}else if("3".equals(flag)){ 
									//登录已失效，重新登录
									Toast.makeText(ChangePasswordActivity.this,getString(R.string.login_lose_efficacy),Toast.LENGTH_LONG).show();
									Intent intent = new Intent(ChangePasswordActivity.this,LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();
								}
								
								
							}
						});
					}catch (final Exception e) {
						// Reached only by runtime exceptions, because postChangePasswordData
						// catches its own checked ones.
						e.printStackTrace();
						//处理 接收到的数据
						newThreadHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(ChangePasswordActivity.this, getString(R.string.error_dialog_message),Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			};
			newThread.start();
		}

	@Override
	protected void onDestroy() {
		// The dialog may still be showing if the screen closes during a request. Dismissing it
		// before super.onDestroy keeps its window from outliving the activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}


}
