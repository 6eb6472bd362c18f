/*
 * Drives phone-number registration and password reset through SMS verification codes, picking the
 * mode from the launching Intent's "flag" extra. The user requests a code, which a background
 * thread posts to the server, while an SMS receiver can fill in the code field and a one-minute
 * countdown holds the request button. Submitting sends the phone and code to the register or reset
 * endpoint on another thread, and results return to the UI thread through Handlers. Every request
 * writes the raw reply into the shared registerFlag field before posting the Runnable that reads
 * it. After a registration it logs in with the fixed initial password and stores the account in
 * preferences and in the Application object.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.network.GetVersion;
import com.tz.pattern.PatternCheck;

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
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity{
	
	Button register;
	EditText phoneNumber;
	EditText verificationCode;
	
	Button getVerificationCode;
	/**
	 * Created while the activity is constructed on the main thread, so Runnables posted here from
	 * worker threads run on the UI thread; registerHandler works the same way.
	 */
	Handler getVerificationCodeHandler = new Handler();
	
	
	Handler registerHandler = new Handler();

	/**
	 * Hold the latest response and entity, overwritten by whichever request ran most recently;
	 * they are used only inside the request methods.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * Raw body of the latest server reply, shared between worker threads and UI callbacks. Each
	 * request method sets it to null before sending, so a failed request leaves null and the
	 * callers fall into their default branch or show nothing.
	 */
	String registerFlag;
	
	/**
	 * Either "register" or "forget"; every request method checks it to pick the endpoint, the
	 * codeType and the messages shown.
	 */
	String flag;
	/**
	 * Seconds left on the resend countdown; set back to 60 whenever a code request succeeds.
	 */
	int time=60;

	ProgressDialog dialog;

	/**
	 * Value of the last cookie from the login response, later handed to the Application object.
	 */
	String cookiesString = null;
	Handler timeHandler;
	
	
	/**
	 * Set only by postdata from the login response; the other request methods keep their status in
	 * a local of the same name.
	 */
	int statusCode;
	
	private BroadcastReceiver smsReceiver;
	private Handler messageHandler;
	private IntentFilter filter2;
	/**
	 * Code cut from the latest matching SMS, passed from the receiver to messageHandler.
	 */
	private String strContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.register);
		
//		FLAG表明是注册还是重置密码进入此活动
		flag = getIntent().getStringExtra("flag");

		View mHead = findViewById(R.id.titleHead);
		RelativeLayout mTitleBack = (RelativeLayout) mHead.findViewById(R.id.back);
		TextView mTitleText = (TextView) mHead.findViewById(R.id.title);
		if (flag.equals("register")) {
			mTitleText.setText("注册");
		}else if(flag.equals("forget")){
			mTitleText.setText("重置密码");
		}
		TextView mOther = (TextView) mHead.findViewById(R.id.other);
		
		mTitleBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				RegisterActivity.this.finish();
			}
		});
		
//		获取手机号和验证码
		phoneNumber = (EditText)findViewById(R.id.phoneNumber);
		verificationCode = (EditText)findViewById(R.id.VerificationCode);
		
//	注册按钮，判断手机号验证码输入是否正确	
		register = (Button)findViewById(R.id.register);
		if (flag.equals("register")) {
			register.setText("注册");
		}else if(flag.equals("forget")){
			register.setText("重置密码");
		}
		register.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phoneNumber.getText().toString();
				String verification = verificationCode.getText().toString();
				// Both modes need a phone that passes PatternCheck and a non-empty code before any
				// request is made.
				if (PatternCheck.phoneCheck(phone)&&!verification.equals("")) {
					if(flag.equals("register")){
						registerThread();
					}else if(flag.equals("forget")){
						forgetThread();
					}
				}else{
					Toast.makeText(RegisterActivity.this, "请输入正确手机号和验证码", Toast.LENGTH_LONG).show();
				}
				
			}
		});
		
//		获取验证码按钮，判断手机号是否输入正确
		getVerificationCode = (Button)findViewById(R.id.getVerificationCode);
		getVerificationCode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String phone = phoneNumber.getText().toString();
				if (PatternCheck.phoneCheck(phone)) {
					getVerificationCodeThread();
					// Disabled at once so repeated taps cannot start parallel code requests. The
					// failure branches re-enable it, and so does the end of the countdown.
					getVerificationCode.setClickable(false);

				} else {
					Toast toast = Toast.makeText(RegisterActivity.this, "请输入正确手机号", Toast.LENGTH_LONG);
					toast.show();
				}
				
			}
		});
		
//		监听短信,读取验证码
		messageHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				verificationCode.setText(strContent);
			}
		};

		filter2 = new IntentFilter();
		filter2.addAction("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority puts this receiver first in order among receivers of the SMS broadcast.
		filter2.setPriority(Integer.MAX_VALUE);
		smsReceiver = new BroadcastReceiver() {
			
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each "pdus" entry is one raw PDU, and each is parsed and checked on its own.
				Object[] objs = (Object[]) intent.getExtras().get("pdus");		
		        for (Object obj : objs) {
		            byte[] pdu = (byte[]) obj;		        
		            SmsMessage sms = SmsMessage.createFromPdu(pdu);
		            String message = sms.getMessageBody();
		            Log.d("logo", "message received");
		           
		            String from = sms.getOriginatingAddress();
		            Log.d("logo", "from     " + from);
		          
		            // Only a message from a non-empty sender that is at least 12 chars long and
		            // contains the fixed marker phrase is used. The code is always the six chars
		            // at indexes 6 to 11; in a 20-char body, subSequence(6, 12) returns those six
		            // and ignores the rest.
		            if (!TextUtils.isEmpty(from) && message != null && message.length() >= 12
		                    && message.contains("三分钟智能健康")) {
		                String code = (String) message.subSequence(6, 12);
		                if (!TextUtils.isEmpty(code)) {
		                	strContent=code;
		      			    messageHandler.sendEmptyMessage(1);
		                }
		            }
		        }
			}
		};
		
		// Stays registered for the life of the activity and is unregistered in onDestroy.
		registerReceiver(smsReceiver, filter2);
		
	}

	@Override
	protected void onDestroy() {
		// Dismissing a showing login spinner first keeps it from staying attached to a window that
		// is being destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
		unregisterReceiver(smsReceiver);
	}
	
	
//	获取验证码的线程
	private void getVerificationCodeThread(){
		new Thread() {
			@Override
			public void run() {
				try {
					// The blocking network call runs here, off the UI thread, and fills
					// registerFlag before the result Runnable is posted.
					getVerificationCode();
					getVerificationCodeHandler.post(new Runnable() {
						@Override
						public void run() {
							if (flag.equals("register")) {
								// Reply "1" means the code was sent and "5" means the phone is
								// already registered. A "0", a null or any other body counts as
								// failure and re-enables the button.
								if("1".equals(registerFlag)){
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码成功,请等待验证短信", Toast.LENGTH_LONG);
									toast.show();
									// Restarts the countdown from a full 60 seconds even if an
									// earlier one had run down.
									time=60;
									countdown();
								}else if ("0".equals(registerFlag)) {
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码失败,请重新获取", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}else if("5".equals(registerFlag)){
									Toast toast = Toast.makeText(RegisterActivity.this, "您的手机号已经注册", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}else{
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码失败,请重新获取", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}
							}else if(flag.equals("forget")){
								// Same codes as register mode, except that "5" here means the
								// phone has no account.
								if("1".equals(registerFlag)){
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码成功,请等待验证短信", Toast.LENGTH_LONG);
									toast.show();
									time=60;
									countdown();
								}else if ("0".equals(registerFlag)) {
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码失败,请重新获取", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}else if("5".equals(registerFlag)){
									Toast toast = Toast.makeText(RegisterActivity.this, "您的手机号未注册过,请注册并登录", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}else{
									Toast toast = Toast.makeText(RegisterActivity.this, "获取验证码失败,请重新获取", Toast.LENGTH_LONG);
									toast.show();
									getVerificationCode.setClickable(true);
								}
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
	 * Posts the phone with codeType "0" for register or "1" for forget to the verification-code
	 * URL, and stores the whole body in registerFlag. It must run off the UI thread because
	 * execute blocks.
	 */
	public void getVerificationCode(){
		
		BasicNameValuePair  phonePair= new BasicNameValuePair("phone", phoneNumber.getText().toString());
		BasicNameValuePair  codeTypePair = null;
		if(flag.equals("register")){
			codeTypePair = new BasicNameValuePair("codeType", "0");
		}else if(flag.equals("forget")){
			codeTypePair = new BasicNameValuePair("codeType", "1");
		}
		
	    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
	    nameValuePair.add(phonePair);  
	    nameValuePair.add(codeTypePair);  
	    
	    try {  
	      //把请求参数加入到请求对象中  
	      HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8); 
	      String urlString = GetUrl.sendVerificationCode();
	      // Cleared before the call so that a thrown IO error leaves null rather than an older
	      // reply.
	      registerFlag = null;
	      //请求对象  
	      HttpPost httpPost = new HttpPost(urlString);  
	     //把请求参数放入请求对象  
	      httpPost.setEntity(requestHttpEntity);   
	      HttpClient client = new DefaultHttpClient();
	      try {
			httpResponse = client.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("返回码-------------" + statusCode);
			httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			// Line breaks are dropped, so a multi-line body is compared as one joined string.
			while ((line = br.readLine()) != null) {

				sb.append(line);
			}
			registerFlag = sb.toString();
			System.out.println("获取验证码" + registerFlag);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    } catch (UnsupportedEncodingException e) {  
	      e.printStackTrace();  
	    } 
		
		
	}
	
//	验证码发送后的一分钟限时显示
	private void countdown() {
		timeHandler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				if (time > 1) {
					time--;
					getVerificationCode.setText(time+"");
					timeHandler.postDelayed(this, 1000);
				} else {
					// No further tick was posted, so this only clears any queued copy of the
					// Runnable.
					timeHandler.removeCallbacks(this);
					getVerificationCode.setText("重新获取验证码");
					getVerificationCode.setClickable(true);

				}
			}
		};
		timeHandler.postDelayed(runnable, 1000);
	}
	
//	注册线程
	private void registerThread(){
		new Thread() {
			@Override
			public void run() {
				try {
					register();
					registerHandler.post(new Runnable() {
						@Override
						public void run() {
							// Register result codes are "1" for success, "0" for failure and "5"
							// for a wrong code. Any other body, including null after a network
							// error, shows nothing.
							if ("1".equals(registerFlag)) {
								new AlertDialog.Builder(RegisterActivity.this)
										.setTitle("注册成功")
										.setMessage("注册成功后登录帐号为手机号,初始密码为111111")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
														// Logs in right away with the new account rather
														// than sending the user to the login screen.
														waitLogin();
													}

												}).show();
								
							} else if ("0".equals(registerFlag)) {
								Toast toast = Toast.makeText(RegisterActivity.this, "注册失败", Toast.LENGTH_LONG);
								toast.show();
							} else if ("5".equals(registerFlag)) {
								Toast toast = Toast.makeText(RegisterActivity.this, "验证码输入错误,请重新输入", Toast.LENGTH_LONG);
								toast.show();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
//	注册,获取注册标志
	public void register(){
		BasicNameValuePair  phonePair= new BasicNameValuePair("phone", phoneNumber.getText().toString());
		BasicNameValuePair  codePair= new BasicNameValuePair("verificationCode", verificationCode.getText().toString());
		BasicNameValuePair  codeTypePair= new BasicNameValuePair("codeType", "0");
		
	    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
	    nameValuePair.add(phonePair);  
	    nameValuePair.add(codePair);  
	    nameValuePair.add(codeTypePair);  
	    
	    try {  
	      //把请求参数加入到请求对象中  
	      HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8); 
	      String urlString = GetUrl.register();
	      registerFlag = null;
	      //请求对象  
	      HttpPost httpPost = new HttpPost(urlString);  
	     //把请求参数放入请求对象  
	      httpPost.setEntity(requestHttpEntity);   
	      HttpClient client = new DefaultHttpClient();
	      try {
			httpResponse = client.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("返回码-------------" + statusCode);
			httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			registerFlag = sb.toString();
			System.out.println("注册" + registerFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	    } catch (UnsupportedEncodingException e) {  
	      e.printStackTrace();  
	    } 
		
		
	}
	
	
//	忘记密码线程
	private void forgetThread(){
		new Thread() {
			@Override
			public void run() {
				try {
					forget();
					registerHandler.post(new Runnable() {
						@Override
						public void run() {
							// Reset results add "2" for a phone with no account; other bodies show
							// nothing.
							if ("1".equals(registerFlag)) {
								new AlertDialog.Builder(RegisterActivity.this)
										.setTitle("重置密码成功")
										.setMessage("重置密码成功后登录帐号为手机号,初始密码为111111")
										.setPositiveButton(
												"确定",
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialogInterface,
															int which) {
													Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
													// Tells LoginActivity that the password was just
													// reset. ExitApplication then finishes the tracked
													// activities, including this one.
													i.putExtra("changePD", true);
													startActivity(i);
													ExitApplication.getInstance().exit();
												}

												}).show();
								
							} else if ("0".equals(registerFlag)) {
								Toast toast = Toast.makeText(RegisterActivity.this, "重置密码失败", Toast.LENGTH_LONG);
								toast.show();
							} else if ("5".equals(registerFlag)) {
								Toast toast = Toast.makeText(RegisterActivity.this, "验证码输入错误,请重新输入", Toast.LENGTH_LONG);
								toast.show();
							}else if("2".equals(registerFlag)){
								Toast toast = Toast.makeText(RegisterActivity.this, "您的手机号未注册过,请注册并登录", Toast.LENGTH_LONG);
								toast.show();
								
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
//	忘记密码，向服务器发送请求
	public void forget(){
		BasicNameValuePair  phonePair= new BasicNameValuePair("phone", phoneNumber.getText().toString());
		BasicNameValuePair  codePair= new BasicNameValuePair("verificationCode", verificationCode.getText().toString());
		BasicNameValuePair  codeTypePair= new BasicNameValuePair("codeType", "1");
		
	    List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();  
	    nameValuePair.add(phonePair);  
	    nameValuePair.add(codePair);  
	    nameValuePair.add(codeTypePair);  
	    
	    try {  
	      //把请求参数加入到请求对象中  
	      HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8); 
	      String urlString = GetUrl.reset();
	      registerFlag = null;
	      //请求对象  
	      HttpPost httpPost = new HttpPost(urlString);  
	     //把请求参数放入请求对象  
	      httpPost.setEntity(requestHttpEntity);   
	      HttpClient client = new DefaultHttpClient();
	      try {
			httpResponse = client.execute(httpPost);
			int statusCode = httpResponse.getStatusLine().getStatusCode();
			System.out.println("返回码-------------" + statusCode);
			httpEntity = httpResponse.getEntity();
			InputStream inputStream = httpEntity.getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer sb = new StringBuffer();
			String line = "";
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
			registerFlag = sb.toString();
			System.out.println("注册" + registerFlag);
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
	 * Runs the automatic login. The spinner Runnable is posted before postdata starts, and both
	 * posts go to the same main-thread queue, so the result Runnable always dismisses a dialog
	 * that is already shown.
	 */
	private void waitLogin() {
		new Thread() {
			@Override
			public void run() {
				try {
					registerHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(RegisterActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.logining));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					postdata();
					registerHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if (200 == statusCode) {
								// A body that is exactly the quoted JSON string "1" means bad
								// credentials. Any other body with HTTP 200 is treated as the
								// account JSON.
								if ("\"1\"".equals(registerFlag)) {
									Toast toast = Toast.makeText(RegisterActivity.this,
											getString(R.string.login_name_or_password_wrong), Toast.LENGTH_LONG);
									toast.show();
								} else {
									
									// Saves the account before filling the Application object,
									// then opens MainActivity and closes every activity tracked by
									// ExitApplication.
									saveAccount();
									setAppLication();
									Toast toast = Toast.makeText(RegisterActivity.this,
											getString(R.string.login_succeed), Toast.LENGTH_LONG);
									toast.show();
									Intent i = new Intent(RegisterActivity.this, MainActivity.class);
									startActivity(i);
									ExitApplication.getInstance().exit();
								}
							} else {
								Toast toast = Toast.makeText(RegisterActivity.this,
										getString(R.string.login_fail), Toast.LENGTH_LONG);
								toast.show();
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
	 * Logs in with the typed phone and the fixed initial password, and also sends the client type,
	 * version code and client name. It sets statusCode, registerFlag and cookiesString for
	 * waitLogin to read.
	 */
	public void postdata() {
		String clientType = "Android";
		String clientVersion = GetVersion.getVersionCode(this) + "";
		BasicNameValuePair loginIdPair = new BasicNameValuePair("loginId",phoneNumber.getText().toString());
		BasicNameValuePair passwordPair = new BasicNameValuePair("password","111111");
		BasicNameValuePair clientTypeName = new BasicNameValuePair("clientType", clientType);
		BasicNameValuePair clientVersionName = new BasicNameValuePair("clientVersion", clientVersion);
		BasicNameValuePair clientName = new BasicNameValuePair("clientName", "三分钟");
		

		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(loginIdPair);
		nameValuePair.add(passwordPair);
		nameValuePair.add(clientTypeName);
		nameValuePair.add(clientVersionName);
		nameValuePair.add(clientName);


		try {
			// 把请求参数加入到请求对象中
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			String urlString = GetUrl.login();
			// 请求对象
			HttpPost httpPost = new HttpPost(urlString);
			// 把请求参数放入请求对象
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				statusCode = httpResponse.getStatusLine().getStatusCode();
				System.out.println("返回码-------------" + statusCode);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				registerFlag = sb.toString();
				// 响应中含有密码字段,只输出长度
				System.out.println("登录获取的信息长度" + registerFlag.length());
				List<Cookie> cookies = ((AbstractHttpClient) httpClient).getCookieStore().getCookies();
				// Keeps only the last cookie's value; with no cookies, cookiesString keeps its
				// previous value.
				for (int i = 0; i < cookies.size(); i++) {
					cookiesString = cookies.get(i).getValue();
				}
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
	 * Parses registerFlag, reading the "account" member as text and parsing it again. All fourteen
	 * values are read before any setter runs, so one missing key throws JSONException and leaves
	 * the Application object unchanged.
	 */
	private void setAppLication() {
		JSONObject json;
		try {
			json = new JSONObject(registerFlag);
			String account = json.getString("account");
			JSONObject data = new JSONObject(account);
			String sid = data.getString("sid");
			String createdBy = data.getString("createdBy");
			String createdDate = data.getString("createdDate");
			String updatedBy = data.getString("updatedBy");
			String updatedDate = data.getString("updatedDate");
			String deleteFlag = data.getString("deleteFlag");
			String loginId = data.getString("loginId");
			String password = data.getString("password");
			String md5Password = data.getString("md5Password");
			String accountType = data.getString("accountType");
			String accountInfo = data.getString("accountInfo");
			String weixinNo = data.getString("weixinNo");
			String accountStatus = data.getString("accountStatus");
			String updateNum=data.getString("updateNum");
			MyAppLication myAppLication = (MyAppLication) getApplication();
			myAppLication.setCookies(cookiesString);
			myAppLication.setSid(sid);
			myAppLication.setCreatedBy(createdBy);
			myAppLication.setCreatedDate(createdDate);
			myAppLication.setUpdatedBy(updatedBy);
			myAppLication.setUpdatedDate(updatedDate);
			myAppLication.setDeleteFlag(deleteFlag);
			myAppLication.setLoginId(loginId);
			myAppLication.setPassword(password);
			myAppLication.setMd5Password(md5Password);
			myAppLication.setAccountType(accountType);
			myAppLication.setAccountInfo(accountInfo);
			myAppLication.setWeixinNo(weixinNo);
			myAppLication.setAccountStatus(accountStatus);
			myAppLication.setUpdateNum(updateNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Keeps a list of saved logins in the "account" preferences as name1/pass1 up to nameN/passN,
	 * with N stored under "count".
	 */
	private void saveAccount() {
		SharedPreferences sp = getSharedPreferences("account",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		System.out.println("account==" + sp.getInt("count", 0));
		int userCount = sp.getInt("count", 0);
		boolean existSame = false; 
		boolean noneSame = false;
		// Scans slots 0 through count inclusive. This method never writes slot 0, so an unset slot
		// reads as "" and counts as different.
		for (int i = 0; i <= sp.getInt("count", 0); i++) {
			if (phoneNumber.getText().toString().equals(sp.getString("name"+ i, "").toString())) {
				System.out.println("~~~~~~~~~~~~~~~相等~~~~~~~~~~~~~~~~~");
				existSame = true;
			}else{
				System.out.println("~~~~~~~~~~~~~~~不相等~~~~~~~~~~~~~~~~~");
				noneSame = true;
			}
		}
		// Appends only when no slot matches the phone. For example, with count 2 and name1 and
		// name2 holding other numbers, noneSame is true and existSame is false, so the phone goes
		// to name3 with the initial password and count becomes 3.
		if(existSame==false&&noneSame==true){
			userCount = userCount + 1;
			editor.putString("name" + userCount, phoneNumber.getText().toString());
			editor.putString("pass" + userCount, "111111");
			editor.putInt("count", userCount);
			editor.commit();
		}
	}
	
	
}
