/*
 * Checks the server for a newer build and, if one is offered, downloads and installs it. Tapping
 * checkNew starts a worker thread that shows a spinner on the UI thread, posts the installed
 * version code in a form POST, and posts the raw reply back to the UI thread. There getVerson
 * reads "status": 0 reports the app is current, 1 downloads at once, and 2 asks first.
 * VersionUpdateUtils streams the file on another thread and sends percentages to handler, which at
 * 100 or more closes this screen and opens the package installer. Fields such as checkNewFlag,
 * status, downloadUrl and apkFilePath carry data between these threads and callbacks, so getVerson
 * must run before status is read and getJsonData before downloadUrl is used.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.network.GetUrl;
import com.tz.network.GetVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 版本检测
 *
 */
public class CheckNewActivity extends Activity {
	
	TextView checkNew;
	
	/**
	 * Built when the activity is constructed on the main thread, so the Runnables the worker
	 * thread posts here run on the UI thread.
	 */
	Handler newThreadHandler = new Handler();
	
    /**
     * Raw response body set by postdata; it is reset to null at the start of each request, so null
     * means the request failed.
     */
    String checkNewFlag;
    
	/**
	 * Spinner for the version request; onDestroy dismisses it if it is still showing.
	 */
	ProgressDialog dialog;
	
	/**
	 * These six fields are filled by getJsonData from the nested "clientVersion" object. A field
	 * keeps its earlier value, or null, if a key is missing.
	 */
	String createdDate;
	String enName;
	String description;
	String downloadUrl;
	String mustUpdate;
	String fileName;
	
	
	 /**
	  * Set on the download thread and read by handler when it builds the installer intent.
	  */
	 File apkFilePath;
	
	ProgressDialog progressDialog;
	
	/**
	 * The activity handed to VersionUpdateUtils; handler finishes it and launches the installer
	 * from it.
	 */
	Activity parentActivity;
	
	/**
	 * Server status from getVerson: 0 current, 1 download without asking, 2 ask first. If parsing
	 * fails it keeps its previous value, which is 0 on the first check.
	 */
	int status;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.check_new);
		View titleView = findViewById(R.id.titleHead);//将titleHead中的对象全部设置为titleView中的对象
		RelativeLayout back = (RelativeLayout)titleView.findViewById(R.id.back);//返回
		TextView title = (TextView)titleView.findViewById(R.id.title);//标题
		title.setText("版本信息");
		final TextView view = (TextView)titleView.findViewById(R.id.other);//预留对象
		back.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v){
				finish();//返回按钮动作
			}
		});
		
		// A NameNotFoundException here is only logged, so the screen still opens.
		PackageManager pm = this.getPackageManager();// 获取packagemanager    
		try {PackageInfo info = pm.getPackageInfo(this.getPackageName(), 0);
		String version = info.versionName;  
		int versionCode = info.versionCode;
		System.out.println(getString(R.string.about_versionName));
		System.out.println(this.getResources().getString(R.string.about_versionName));
		} catch (PackageManager.NameNotFoundException e) {
		e.printStackTrace();
		} 
		
		checkNew = (TextView)findViewById(R.id.checkNew);
		checkNew.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				startNewThread();
			}
		});
	}
	
	/**
	 * Network I/O must stay off the main thread, so this thread runs postdata, and all UI work is
	 * posted through newThreadHandler.
	 */
	private void startNewThread(){
		new Thread() {
    		public void run() {
    			try {
    				// Posts to the same handler run in order, so this spinner is always shown
    				// before the later post dismisses it.
    				newThreadHandler.post(new Runnable(){
    					public void run(){
    						dialog = new ProgressDialog(CheckNewActivity.this);
    						dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
    						dialog.setMessage(getString(R.string.waiting_dialog_message));
    						dialog.setCancelable(false);//使得在提示框显示的时候，点返回键无法返回
    						dialog.show();
    					}
    				});
    				
    				// Blocks until the reply is read. HTTP and encoding errors are caught inside
    				// postdata and show up as a null checkNewFlag, not in the catch below.
    				postdata();					
					newThreadHandler.post(new Runnable(){
						public void run(){
							dialog.dismiss();
							if(checkNewFlag == null){
								Toast.makeText(CheckNewActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
								return;
							}
							// Must run first so that status reflects this reply and not an earlier
							// check.
							getVerson();
							if(status == 0){
								Toast.makeText(CheckNewActivity.this, getString(R.string.sc_newest_versions), Toast.LENGTH_LONG).show();
							}
							else if(status == 1){
								// Fills downloadUrl before the download starts. If "clientVersion"
								// can't be parsed, downloadUrl stays null and no file is fetched.
								getJsonData();
								VersionUpdateUtils(CheckNewActivity.this,downloadUrl);
							}else if(status == 2){
								AlertDialog.Builder builder = new AlertDialog.Builder(CheckNewActivity.this);   
				                // With no cancel listener, the negative button and the back key
				                // only close the prompt. setCancelable(false) stops back from
				                // doing it.
				                builder.setCancelable(false);
				                builder.setTitle(getString(R.string.sc_system_prompt));
				                builder.setMessage(getString(R.string.sc_have_new_versions));
				                builder.setPositiveButton(getString(R.string.sure),new DialogInterface.OnClickListener() {
				                	public void onClick(DialogInterface dialog, int which) {
				                		getJsonData();
				                		VersionUpdateUtils(CheckNewActivity.this,downloadUrl);
				                	}
				                });
				                builder.setNegativeButton(getString(R.string.cancel), null);
				                builder.show();
							}
						}
					});
    			}catch (Exception e){
					e.printStackTrace();
					// 提示服务器无法连接，稍后再试 
					newThreadHandler.post(new Runnable(){
						public void run(){
							Toast.makeText(CheckNewActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	//提交版本检测请求
	public void postdata(){
		// The installed version code is sent as a decimal string alongside the fixed "type" and
		// "platformType" fields.
		String version = String.valueOf(GetVersion.getVersionCode(CheckNewActivity.this));
		
		BasicNameValuePair name = new BasicNameValuePair("type","3");//获取到要提交的数据
		BasicNameValuePair name1 = new BasicNameValuePair("platformType","android");//获取到要提交的数据
		BasicNameValuePair name2 = new BasicNameValuePair("versionCode",version);//获取到要提交的数据
		
		
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		
		nameValuePair.add(name);
		nameValuePair.add(name1);
		nameValuePair.add(name2);
		HttpEntity requestHttpEntity;
		checkNewFlag = null;
		try {
			// No charset is given, so HttpClient's default encoding is used. The values here are
			// plain ASCII.
			requestHttpEntity = new UrlEncodedFormEntity(nameValuePair);
			System.out.println(nameValuePair);
			String requestURL = GetUrl.doCheckForUpdate();
			HttpPost httpPost = new HttpPost(requestURL);
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			
			try {
				// This is a blocking call, which is why postdata is only called from the worker
				// thread.
				HttpResponse httpResponse = httpClient.execute(httpPost);	
				System.out.println("返回码-------------"+httpResponse.getStatusLine().getStatusCode());
				int returnCode = httpResponse.getStatusLine().getStatusCode();//返回码
				HttpEntity entity = httpResponse.getEntity();
				InputStream inputStream = entity.getContent();
				BufferedReader rd = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();								
				String str ;
				 
				// readLine drops line breaks, so a body sent as {"status":1 on one line and } on
				// the next is joined into one valid JSON string.
				while((str=rd.readLine())!=null){//读取response.body的返回值
					sb.append(str);
				}
			
				
				checkNewFlag = sb.toString();
						
				System.out.println("版本跟新"+checkNewFlag);//版本跟新
		
						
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
	 * Sets only status. A reply that is not JSON, or has no integer "status", is logged and leaves
	 * status unchanged.
	 */
	private void getVerson(){
		try {
			JSONObject object = new JSONObject(checkNewFlag);
			status = object.getInt("status");
			 System.out.println("status="+status);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void getJsonData(){
		try {
			JSONObject object = new JSONObject(checkNewFlag);
		    // The value is read as a string and parsed again. This works whether the server nests
		    // an object, which getString turns into its JSON text, or sends that JSON as a quoted
		    // string.
		    String	clientVersion = object.getString("clientVersion");
		   JSONObject clientVersionobject=new JSONObject(clientVersion);
		  createdDate = clientVersionobject.getString("createdDate");
		  enName =clientVersionobject.getString("enName");
		  description =clientVersionobject.getString("description");
		  downloadUrl = clientVersionobject.getString("downloadUrl");
		  mustUpdate =clientVersionobject.getString("mustUpdate");
		  fileName = clientVersionobject.getString("fileName");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
    /** 
     * 版本更新 
     * @param activity 
     * @param apkDownloadURL 
     */  
	public void VersionUpdateUtils(final Activity activity,final String apkDownloadURL) {  
		// The progress dialog is created and shown on the calling UI thread. The download thread
		// only reaches it through handler messages.
		System.out.println("apkDownloadURL="+apkDownloadURL);
		parentActivity = activity;
		progressDialog = new ProgressDialog(activity);
		Thread thread = new Thread(new Runnable() {//创建线程下载新版本App
			@Override
			public void run() {
				try {		
					// A fixed name means each download overwrites the previous file, because
					// FileOutputStream truncates an existing file.
					String fileName = "threeminutes.apk";//新的apk名字
					System.out.println("fileName="+fileName);
					System.out.println("strPath="+apkDownloadURL);
				    // Only http or https URLs are downloaded. A null or other URL is just logged.
				    if(URLUtil.isNetworkUrl(apkDownloadURL)){//判断是否有效的网络URL
				    	URL downloadURL = new URL(apkDownloadURL);//拿到下载新的app的url
				    	System.out.println("downloadURL="+downloadURL);
				    	HttpURLConnection urlConnection = (HttpURLConnection) downloadURL.openConnection();
				    	System.out.println("urlConnection="+urlConnection);
				    	urlConnection.connect();                                                                              
						// This is -1 when the server sends no length, which is handled in the loop
						// and after it.
						int fileLength = urlConnection.getContentLength();
				    	System.out.println("fileLength="+fileLength);
						InputStream is = urlConnection.getInputStream();
						// The app's own folder, which other apps can't write, keeps the file as it was
						// downloaded until it is installed.
						File sdDownload = activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
				        sdDownload.mkdirs();
				        apkFilePath = new File(sdDownload, fileName);
				        System.out.println("apkFilePath="+apkFilePath);
						FileOutputStream fileOutputStream = new FileOutputStream(apkFilePath);
							long length = 0;
							byte[] buf = new byte[1024];
							int numRead = 0;
							while ((numRead = is.read(buf)) > 0) {
								// The percentage uses long arithmetic: 100*length would overflow
								// an int past about 21 MB. For example, 1,024,000 of 2,048,000
								// bytes sends 50, and the last chunk sends 100, which starts the
								// install.
								length = length + numRead;
								fileOutputStream.write(buf, 0, numRead);
								// A length of -1 (none sent) or 0 gives no progress until the download ends.
								handler.sendEmptyMessage(fileLength > 0 ? (int) (100*length/fileLength) : 0);//发送下载进度
							}
					    is.close();
					    fileOutputStream.close();
					    // With no usable length, every message was 0, so 100 is sent here to
					    // trigger the install.
					    if (fileLength <= 0) {
					    	handler.sendEmptyMessage(100);//下载完成
					    }
				    }else{
				    	System.out.println("not network error");
				    }
			     }catch (Exception e) {
			    	 System.out.println("发生异常"+e.getMessage()+"--------------"+e);
			     }
			}
		});
		
	    progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
	    progressDialog.setCanceledOnTouchOutside(false);
	    progressDialog.setTitle(getString(R.string.sc_update_title));
	    progressDialog.setMessage(getString(R.string.sc_update_message));
	    progressDialog.setProgress(0);
	    progressDialog.setMax(100);
		progressDialog.show(); //显示对话框
		thread.start();//启动线程
	} 
	
   /**
    * Created on the main thread, so handleMessage can touch the dialog and start activities.
    * msg.what carries the percentage.
    */
   Handler handler = new Handler() {//若创建新的Handler子类（继承Handler类） 、必须重写该类的handleMessage()方法。
        public void handleMessage(Message msg) {

        // Percentages of 100 or more mean the file is complete: the dialog is closed, this screen
        // finishes, and ACTION_VIEW opens the file with the APK MIME type.
        if (msg.what>=100) {
        //安装新下载的apk
        	progressDialog.cancel();//关闭进度条对话框
	    	parentActivity.finish();   
	        Intent i = new Intent(); 
	        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        i.setAction(android.content.Intent.ACTION_VIEW); 
	        i.setDataAndType(Uri.fromFile(apkFilePath), "application/vnd.android.package-archive");//打开安装程序
	        parentActivity.startActivity(i); 
        }
            progressDialog.setProgress(msg.what);
            super.handleMessage(msg);
        }
    };

	/**
	 * Dismisses the version-check spinner if the activity is destroyed while a request is still
	 * running.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
