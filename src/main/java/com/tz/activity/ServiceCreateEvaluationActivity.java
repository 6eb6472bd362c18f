/*
 * Shows a service provider's title, HTML description and a header image chosen by provider type,
 * then lets the user submit a written review with a star rating. onCreate reads the intent extras
 * and wires the confirm button, which checks the input, stores the rating as an int and calls
 * startNewThread. That worker thread posts a progress dialog to the main-thread handler, runs the
 * blocking form POST in serivceEvaluationJsondata, then posts the result handling. The response
 * body passes between these steps through the serviceFlag field: it is written on the worker
 * thread and read in the later posted runnable, where codes 1, 0, 2 and 3 choose success, failure
 * or a return to login.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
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

/**
 * 创建服务商评价
 */
public class ServiceCreateEvaluationActivity extends Activity{
	/**
	 * Hold the most recent response and its entity; only serivceEvaluationJsondata touches them,
	 * and only on the worker thread.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	TextView cspTitle;
	TextView cspDescription;
	EditText sceEvaluation;
	RatingBar sceRatingBar;
	int rating;
	ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it from
	 * the worker thread run on the UI thread.
	 */
	Handler newThreadHandler = new Handler();
	/**
	 * Raw response body; stays null if no request has completed, and otherwise keeps the last body
	 * read.
	 */
	String serviceFlag;
	String sid;
	String uid;
	String titleString;
	String description;
	String facilitatorType;
	String flag;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_create_evaluation);
		Intent intent = this.getIntent();
		titleString = intent.getStringExtra("title");
		description = intent.getStringExtra("description");
		facilitatorType = intent.getStringExtra("facilitatorType");
		// This id is sent to the server under the form field customerServicesId.
		sid = intent.getStringExtra("customerServicesSid");
		// Not sent in the request; it is only handed back to the caller as the action of the
		// result intent after a successful submit.
		uid = intent.getStringExtra("uid");
		
		View titleView = (View) findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText(getString(R.string.sce_title));
		TextView other = (TextView) titleView.findViewById(R.id.other);
		other.setText(getString(R.string.sure));
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceCreateEvaluationActivity.this.finish();
			}
		});
		
		cspTitle = (TextView) findViewById(R.id.csp_title);
		cspTitle.setText(titleString);
		cspDescription = (TextView) findViewById(R.id.csp_description);
		cspDescription.setText(Html.fromHtml(description));
		sceEvaluation = (EditText) findViewById(R.id.sce_evaluation);
		sceRatingBar = (RatingBar) findViewById(R.id.sce_ratingBar);
		other.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Both a non-blank comment and a nonzero rating are required; a comment of only
				// spaces counts as empty after trim.
				if(sceEvaluation.getText().toString().trim().equals("") || sceRatingBar.getRating() == 0){
					Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.sce_evaluate_and_grade), Toast.LENGTH_LONG).show();
				}else{
					
					// The cast drops any fraction, so a rating of 3.5 stars is sent as 3.
					rating = (int) sceRatingBar.getRating();
	    			startNewThread();
				} 
				
			}
		});
		
		ImageView cspHead = (ImageView) findViewById(R.id.csp_head);
		// The type is compared with localized strings, so it must match the current locale's text;
		// any value not listed falls through to the default fitness image.
		if(facilitatorType.equals(getString(R.string.health_building_institutions))){
			cspHead.setBackgroundResource(R.drawable.pic_fitness_service2);
		}else if(facilitatorType.equals(getString(R.string.beauty_body))){
			cspHead.setBackgroundResource(R.drawable.pic_beaty_service2);
		}else if(facilitatorType.equals(getString(R.string.yoga_dance))){
			cspHead.setBackgroundResource(R.drawable.pic_yoga_serivce2);
		}else if(facilitatorType.equals(getString(R.string.foot_massage))){
			cspHead.setBackgroundResource(R.drawable.pic_foot_massage_service2);
		}else if(facilitatorType.equals(getString(R.string.exercise_and_itness))){
			cspHead.setBackgroundResource(R.drawable.pic_fitness_service1);
		}else if(facilitatorType.equals(getString(R.string.medical_care))){
			cspHead.setBackgroundResource(R.drawable.pic_health_care_service2);
		}else if(facilitatorType.equals(getString(R.string.mobile_internet))){
			cspHead.setBackgroundResource(R.drawable.pic_mobile_internet_service2);
		}else if(facilitatorType.equals(getString(R.string.chinese_health))){
			cspHead.setBackgroundResource(R.drawable.pic_chinese_medicine_service);
		}else{
			cspHead.setBackgroundResource(R.drawable.pic_fitness_service1);
		}
	}
	/**
     * 提交体验服务评价接口调用
     * 
     */
    private void serivceEvaluationJsondata(){
    	MyAppLication myAppLication = (MyAppLication) getApplication();
    	String imei = myAppLication.getWatchImei();
    	// Form fields are imei from the application, the service id, the integer rating as text
    	// and the trimmed comment.
    	BasicNameValuePair pair = new BasicNameValuePair("imei",imei);
    	BasicNameValuePair customerServicesId = new BasicNameValuePair("customerServicesId",sid);
    	BasicNameValuePair degree = new BasicNameValuePair("degree",rating + "");
    	BasicNameValuePair content = new BasicNameValuePair("content",sceEvaluation.getText().toString().trim());
    	List<NameValuePair> pairs = new ArrayList<NameValuePair>();
    	pairs.add(pair);
    	pairs.add(customerServicesId);
    	pairs.add(degree);
    	pairs.add(content);
    	
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(pairs,"UTF-8");
			String url = GetUrl.createEvaluations();
			HttpPost httpPost = new HttpPost(url);
			// The session id kept by the application is sent as a JSESSIONID cookie; the server's
			// code 3 is handled below as an expired login.
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient client = new DefaultHttpClient();
			try {
				httpResponse = client.execute(httpPost);
				// 获得响应信息
				httpEntity = httpResponse.getEntity();
				InputStream is = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));
				StringBuffer buffer = new StringBuffer();
				String line = null;
				// Lines are joined with no separator, so a body of "1" followed by a newline
				// becomes "1" and matches the exact string checks in startNewThread.
				while ((line = reader.readLine()) != null) {
					buffer.append(line);
				}
				serviceFlag = buffer.toString();
				System.out.println("提交体验服务评价" + serviceFlag);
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
 	 * 开启线程进行网络操作
 	 */
 	private void startNewThread(){
 		Thread mThread = new Thread(){
 			@Override
 			public void run(){
 				try{
 					// The dialog is built on the main thread through the handler because the
 					// worker thread may not touch views.
 					newThreadHandler.post(new Runnable() {  
 						@Override
 	                    public void run() {
 							dialog = new ProgressDialog(ServiceCreateEvaluationActivity.this);
 							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条    
 							dialog.setMessage(getString(R.string.waiting_dialog_message));  
 							dialog.setCancelable(false);// 设置是否可以通过点击Back键取消    
 							dialog.show();
 	                    }  
 	                });
 					serivceEvaluationJsondata();
 					// The handler runs posts in order, so this runs after the show runnable above
 					// and dialog is already assigned when dismissed.
 					newThreadHandler.post(new Runnable() {  
 						@Override
 	                    public void run() {  
 							dialog.dismiss();
 							if("1".equals(serviceFlag)){
 								Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.sce_submit_succeed), Toast.LENGTH_LONG).show();
 								// The caller receives RESULT_OK with uid carried in the intent's
 								// action.
 								setResult(RESULT_OK, new Intent().setAction(uid));
 								ServiceCreateEvaluationActivity.this.finish();
 							}else if("0".equals(serviceFlag)){
 								Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.sce_submit_fail), Toast.LENGTH_LONG).show();
 							}else if("2".equals(serviceFlag)){
 								Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
 								// Codes 2 and 3 both open LoginActivity and then call
 								// ExitApplication's exit after showing their message.
 								Intent intent = new Intent(ServiceCreateEvaluationActivity.this, LoginActivity.class);
 								startActivity(intent);
 								ExitApplication.getInstance().exit();
 							}else if("3".equals(serviceFlag)){
 								Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
 								Intent intent = new Intent(ServiceCreateEvaluationActivity.this, LoginActivity.class);
 								startActivity(intent);
 								ExitApplication.getInstance().exit();
 							}
 						}
 	                });
 				}catch(Exception e){
 					// Catches unchecked exceptions from the request path, since the checked ones
 					// are already handled inside serivceEvaluationJsondata.
 					e.printStackTrace();
 					newThreadHandler.post(new Runnable() {
 						@Override
 	                    public void run() {
 							Toast.makeText(ServiceCreateEvaluationActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
 						}
 	                });
 				}
 			}
 		};
 		mThread.start();
 	}

	@Override
	protected void onDestroy() {
		// Dismisses the spinner if the activity is destroyed while a submit is still running, so
		// the dialog's window is not left attached.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
}
