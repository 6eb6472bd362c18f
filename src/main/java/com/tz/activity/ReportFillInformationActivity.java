/*
 * Acts as a hub for filling in five information sections and requesting a report. onCreate reads
 * the optional "uid" extra, wires the back button, the five section rows (each opens its own form
 * activity) and the get-report button, then calls loadUserMessageThread. That thread posts the
 * user-info request, parses the JSON envelope and stores the user's update number on the
 * application object. The get-report button later requires that value to split into five
 * comma-separated parts before it calls getKynReportKeyThread. Both threads show the shared
 * progress dialog on the main thread and do the blocking POST on their worker thread. They then
 * dismiss the dialog and act on the response string the POST left in a field.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtadex.R;
import com.tz.gson.UserInfo;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @describe 资料填写（填写资料、获取报告）
 */
public class ReportFillInformationActivity extends Activity {

	LinearLayout generalInformation;
	LinearLayout chronicDisease;
	LinearLayout eat;
	LinearLayout lifeStyle;
	LinearLayout physiqueCheck;
	Button fillGetReport;
	ProgressDialog dialog;
	/**
	 * Raw body of the user-info response, written by postMessagedata and read by getMessageJson.
	 */
	String umFlag;
	Handler getKynReportKeyHandler = new Handler();
	Handler loadUserMessageHandler = new Handler();
	/**
	 * Holds "0" after getMessageJson fails; otherwise it holds the string from the response's
	 * responseCode member.
	 */
	String responseCode;
	/**
	 * The "data" member of the user-info JSON, parsed into UserInfo only when responseCode is not
	 * "0".
	 */
	String userInfoString;
	/**
	 * Used only as the action of the result intent when a report request succeeds.
	 */
	String uid;
	String updateNumber;
	UserInfo userInfo;
	/**
	 * 生成报告请求的返回结果
	 */
	String kynReportKeyFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_fill_information);

		// 传入的uid
		Bundle mBundle = this.getIntent().getExtras();
		// Without extras, uid stays null, and the result intent's action is then null too.
		if (mBundle != null) {
			uid = mBundle.getString("uid");
		}

		View view = findViewById(R.id.titleHead);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.back);
		TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText("资料填写");
		TextView other = (TextView) view.findViewById(R.id.other);

		relativeLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 返回

				ReportFillInformationActivity.this.finish();
			}
		});

		/**
		 * Tab button 事件
		 */

		fillGetReport = (Button) findViewById(R.id.fillGetReport);
		fillGetReport.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// 资料的更新编号，5项都有才可获取报告
				MyAppLication myAppLication = (MyAppLication) getApplication();
				// Counts the comma-separated parts of the stored update number. For example,
				// "1,2,3,4,5" has five parts and passes, while "1,2,3" has three and shows the
				// incomplete-information toast. String.split drops trailing empty parts, so
				// "1,2,3,4," counts as four.
				if (5 == myAppLication.getReportUpdateNumber().split(",").length) {

					// On this screen the value is stored by loadUserMessageThread after a
					// successful user-info load.
					getKynReportKeyThread();

				} else {
					Toast.makeText(ReportFillInformationActivity.this,
							"您的资料没有填写完整无法获取报告", Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Each of the five section rows only launches its form activity; none of them returns a
		// result here.
		generalInformation = (LinearLayout) findViewById(R.id.generalInformation);
		generalInformation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 一般资料填写
				Intent intent = new Intent(ReportFillInformationActivity.this,
						ReportGeneralInformationActivity.class);
				startActivity(intent);
			}
		});

		chronicDisease = (LinearLayout) findViewById(R.id.chronicDisease);
		chronicDisease.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 慢性病日常监测
				Intent intent = new Intent(ReportFillInformationActivity.this,
						ReportChronicDiseaseActivity.class);
				startActivity(intent);
			}
		});

		eat = (LinearLayout) findViewById(R.id.eat);
		eat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 饮食相关
				Intent intent = new Intent(ReportFillInformationActivity.this,
						ReportEatActivity.class);
				startActivity(intent);
			}
		});

		lifeStyle = (LinearLayout) findViewById(R.id.lifeStyle);
		lifeStyle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 生活方式
				Intent intent = new Intent(ReportFillInformationActivity.this,
						ReportLifeStyleActivity.class);
				startActivity(intent);
			}
		});
		physiqueCheck = (LinearLayout) findViewById(R.id.physiqueCheck);
		physiqueCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 体质检测
				Intent intent = new Intent(ReportFillInformationActivity.this,
						ReportPhysiqueCheckActivity.class);
				startActivity(intent);
			}
		});

		// Runs on every creation, so the stored update number is refreshed each time this screen
		// opens.
		loadUserMessageThread();
	}

	/**
	 * 生成报告---点击生成报告的主线程
	 */
	private void getKynReportKeyThread() {
		new Thread() {
			@Override
			public void run() {
				try {
					// The dialog is built in a posted Runnable because views must be touched on
					// the main thread. Both Runnables go through the same main-thread queue, so
					// the show always runs before the dismiss posted below.
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							// Writes the shared dialog field; loadUserMessageThread uses
							// the same field, so if both run at once, one thread's dismiss can act
							// on the other's dialog.
							dialog = new ProgressDialog(
									ReportFillInformationActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);

							dialog.show();
						}
					});

					// Blocks this worker thread until the body is read. If an I/O error is caught
					// inside, kynReportKeyFlag keeps its previous value.
					getKynReportKey();
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();

							// Response codes: "0" means generation failed, "1" means the request
							// was accepted, "2" means invalid information, and "3" means the login
							// expired. Any other body only dismisses the dialog and shows nothing.
							if ("0".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportFillInformationActivity.this,
										"生成报告失败,请稍后再试", Toast.LENGTH_LONG)
										.show();
							} else if ("1".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportFillInformationActivity.this,
										"请求报告成功,请耐心等待报告生成,三分钟后在“查看报告”中查看您的报告",
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent();
								// The uid travels back as the result intent's action string, with
								// RESULT_OK, to the activity that started this one for a result.
								setResult(Activity.RESULT_OK, intent.setAction(uid));
								ReportFillInformationActivity.this.finish();
							} else if ("2".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportFillInformationActivity.this,
										"您填写的信息有误,未能生成报告", Toast.LENGTH_LONG)
										.show();
							} else if ("3".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportFillInformationActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportFillInformationActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
						}
					});
				} catch (Exception e) {
					// Only exceptions that escape getKynReportKey reach here, since it catches its
					// own protocol and I/O errors.
					e.printStackTrace();
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ReportFillInformationActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Post请求生成报告
	 */
	private void getKynReportKey() {

		MyAppLication myAppLication = (MyAppLication) getApplication();
		String serveraddr = GetUrl.submitKynReport();

		// 设置请求URL
		HttpPost httpPost = new HttpPost(serveraddr);
		// Sends the same session cookie as the user-info request; a reply of "3" is handled as an
		// expired login.
		httpPost.setHeader("Cookie", "JSESSIONID="
				+ myAppLication.getCookies());

		HttpClient mHttpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {

				stringBuffer.append(line);
			}
			// The whole body, with line breaks removed, is the status code compared in
			// getKynReportKeyThread.
			kynReportKeyFlag = stringBuffer.toString();

			System.out.println("获取报告" + kynReportKeyFlag);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息的线程
	 */

	private void loadUserMessageThread() {
		new Thread() {

			@Override
			public void run() {
				try {
					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(
									ReportFillInformationActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});

					// Fills umFlag before the result Runnable is posted, so that Runnable sees the
					// value from this request.
					postMessagedata();

					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// A bare "3" means the login has expired. Everything else goes to JSON
							// parsing, which sets responseCode to "0" if the body is missing or not
							// valid JSON.
							if ("3".equals(umFlag)) {
								Toast.makeText(
										ReportFillInformationActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportFillInformationActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Sets responseCode and userInfoString from umFlag; both are
								// checked just after.
								getMessageJson();
								if ("0".equals(responseCode)) {
									Toast.makeText(
											ReportFillInformationActivity.this,
											"获取用户信息失败,请重新获取!",
											Toast.LENGTH_LONG).show();
									ReportFillInformationActivity.this.finish();
								} else {
									Gson gson = new Gson();
									userInfo = gson.fromJson(userInfoString,
											UserInfo.class);
									// Stored on the application object, so the get-report click
									// handler can read it on any later click.
									updateNumber = userInfo.getUpdateNumber();
									MyAppLication myAppLication = (MyAppLication) getApplication();
									myAppLication
											.setReportUpdateNumber(updateNumber);
								}
							}
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ReportFillInformationActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();

	}

	/**
	 * Post请求用户信息JSON格式数据
	 */
	private void postMessagedata() {

		MyAppLication myAppLication = (MyAppLication) getApplication();
		String serveraddr = GetUrl.loadUserMessage();

		// 设置请求URL
		HttpPost httpPost = new HttpPost(serveraddr);
		httpPost.setHeader("Cookie", "JSESSIONID="
				+ myAppLication.getCookies());

		HttpClient mHttpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = mHttpClient.execute(httpPost);
			InputStream inputStream = httpResponse.getEntity().getContent();
			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {

				stringBuffer.append(line);
			}
			// Joined the same way as in getKynReportKey; a body of exactly "3" is checked before
			// any JSON parsing.
			umFlag = stringBuffer.toString();

			System.out.println("用户信息" + umFlag);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 解析json
	 */

	private void getMessageJson() {
		JSONObject jsonObject;
		try {
			// Both keys must be present; if either is missing, or the body is not a JSON object,
			// responseCode is set to "0".
			jsonObject = new JSONObject(umFlag);
			userInfoString = jsonObject.getString("data");
			responseCode = jsonObject.getString("responseCode");

		} catch (Exception e) {
			e.printStackTrace();
			responseCode = "0";
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, for example
		// when back is pressed during a request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
