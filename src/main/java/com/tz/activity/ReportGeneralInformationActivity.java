/*
 * Loads the signed-in user's profile from the server, shows its basic fields (name, birthday,
 * gender, nation, education, marriage, occupation, email, workplace, phone) in an editable form,
 * and posts the whole profile back on submit. onCreate wires the views and spinners, then starts
 * loadUserMessageThread: a worker thread runs the blocking request, and a main-thread runnable
 * parses the reply, builds userInfo with Gson and lets showText fill the form and the progress
 * bar. Spinner listeners keep the int and string fields in step with the selections, and getJson
 * reads those fields, the text boxes and every other value of userInfo when the submit button
 * starts postDataThread. userInfo has to be loaded before a save, because getJson dereferences it.
 * Reply strings, updateNumber and the shared progress dialog are written on worker threads and
 * read in runnables posted to the main thread.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtadex.R;
import com.tz.gson.UserInfo;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.network.IntegralAdd;
import com.tz.pattern.PatternCheck;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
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
 * 编辑基本信息
 */

public class ReportGeneralInformationActivity extends Activity {
	/**
	 * Root layout of the form; its touch listener hides the soft keyboard when the user taps
	 * outside a text box.
	 */
	LinearLayout rgiLayout;
	TextView rgiSubmit;
	ProgressDialog dialog;
	EditText umname, umBirthday, umEmail, umWorkPlace, umTelephone;
	Spinner umEducatonSpinner, umGenderSpinner, umNationSpinner,
			umMarriageSpinner, umWorkSpinner;
	/**
	 * umFlag, umSaveFlag and kynReportKeyFlag hold the raw reply bodies of the load, save and
	 * report requests. userInfoString is the "data" part of the load reply, and jsonString is the
	 * body that getJson builds. updateNumber is the comma-separated list from the loaded profile,
	 * which showText adjusts before it is sent back. straction holds the nation's display text.
	 */
	String umFlag, strgender, straction, strBirthday,
			birthday, umSaveFlag, report, kynReportKeyFlag, jsonString,
			userInfoString, updateNumber, responseCode;
	/**
	 * intEducation, intMarriage and intWork hold the selected spinner position as the code sent to
	 * the server. gender holds 1, 2 or 0, worked out from the label text, and updateNumberLength
	 * is the number of comma-separated parts in updateNumber.
	 */
	int intEducation, gender, intMarriage, intWork,
			updateNumberLength;
	/**
	 * The handlers are created while the activity is constructed on the main thread, so runnables
	 * posted from the worker threads run on the main thread, where views, toasts and dialogs may
	 * be touched.
	 */
	Handler postDataHandler = new Handler(), loadUserMessageHandler = new Handler(), getKynReportKeyHandler = new Handler();
	/**
	 * Null until a load succeeds; getJson and showText both dereference it.
	 */
	UserInfo userInfo;
	ProgressBar reportProgressBar;
	/**
	 * Set by showText when it adds this section's mark to updateNumber; after a successful save it
	 * picks IntegralAdd instead of finishing the screen.
	 */
	boolean integralAddBoolean = false;

	// 重写创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering with ExitApplication lets the session-expired branches close this screen
		// through exit().
		ExitApplication.getInstance().addActivity(this);
		// Window features must be requested before setContentView, otherwise the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_general_information);
		View titleView = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView headTitle = (TextView) titleView.findViewById(R.id.title);
		headTitle.setText("基本信息");
		TextView view1 = (TextView) titleView.findViewById(R.id.other);
		View progressBarView = findViewById(R.id.reportProgressBar);
		reportProgressBar = (ProgressBar) progressBarView
				.findViewById(R.id.progressBar);
		// showText moves the bar in steps of 20 up to this maximum of 100.
		reportProgressBar.setMax(100);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The header's back button asks for confirmation just like the hardware back key.
				giveUp();
			}
		});
		rgiLayout = (LinearLayout) findViewById(R.id.rgiLayout);
		rgiLayout.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returns the result of hiding the keyboard, and false when nothing has focus, so
				// the touch is only consumed when a keyboard was actually hidden.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}
		});

		rgiSubmit = (TextView) findViewById(R.id.rgi_submit);
		rgiSubmit.setOnClickListener(new rgiSubmitOnClickListener());
		umname = (EditText) findViewById(R.id.um_name);
		umBirthday = (EditText) findViewById(R.id.um_birthday);
		// Tapping the birthday box opens a date picker instead of relying on typed input.
		umBirthday.setOnClickListener(new umbirthdayListener());
		umEmail = (EditText) findViewById(R.id.um_email);
		umEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		umWorkPlace = (EditText) findViewById(R.id.um_work_place);
		umWorkPlace.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});
		umTelephone = (EditText) findViewById(R.id.um_telephone);

		umTelephone.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			}
		});

		// 性别
		umGenderSpinner = (Spinner) findViewById(R.id.um_gender_spinner);
		// 民族
		umNationSpinner = (Spinner) findViewById(R.id.um_nation);
		// 文化程度
		umEducatonSpinner = (Spinner) findViewById(R.id.um_educaton);
		// 婚姻状况
		umMarriageSpinner = (Spinner) findViewById(R.id.um_marriage);
		// 工作状况
		umWorkSpinner = (Spinner) findViewById(R.id.um_work);
		// Each spinner's items come from an array resource. A Spinner reports its initial
		// selection to its listener, so the mapped fields hold the position-0 values even if the
		// user never touches them.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.um_gender,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		umGenderSpinner.setAdapter(adapter);
		// genderSpinnerListener matches by label text, so the labels in R.array.um_gender must
		// equal the sgi_gender_man and sgi_gender_woman strings for codes 1 and 2.
		umGenderSpinner.setOnItemSelectedListener(new genderSpinnerListener());

		ArrayAdapter<CharSequence> nationadapter = ArrayAdapter
				.createFromResource(this, R.array.um_nation,
						android.R.layout.simple_spinner_item);
		nationadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		umNationSpinner.setAdapter(nationadapter);
		umNationSpinner.setOnItemSelectedListener(new nationSpinnerListener());

		ArrayAdapter<CharSequence> educatonadapter = ArrayAdapter
				.createFromResource(this, R.array.um_educaton,
						android.R.layout.simple_spinner_item);
		educatonadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		umEducatonSpinner.setAdapter(educatonadapter);
		umEducatonSpinner
				.setOnItemSelectedListener(new educatonSpinnerListener());

		ArrayAdapter<CharSequence> marriageadapter = ArrayAdapter
				.createFromResource(this, R.array.um_marriage,
						android.R.layout.simple_spinner_item);
		marriageadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		umMarriageSpinner.setAdapter(marriageadapter);
		umMarriageSpinner
				.setOnItemSelectedListener(new marriageSpinnerListener());

		ArrayAdapter<CharSequence> workadapter = ArrayAdapter
				.createFromResource(this, R.array.um_work,
						android.R.layout.simple_spinner_item);
		workadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		umWorkSpinner.setAdapter(workadapter);
		umWorkSpinner.setOnItemSelectedListener(new workSpinnerListener());

		// Started last, so all the views and adapters exist before showText fills them.
		loadUserMessageThread();
	}

	/**
	 * 更改用户信息
	 */
	private void postDataThread() {
		// The same pattern as the load: show the dialog on the main thread, run the blocking
		// postdata here, then handle umSaveFlag on the main thread. Handler posts run in order, so
		// the dismiss runnable always runs after the show runnable.
		new Thread() {
			public void run() {
				try {
					postDataHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(
									ReportGeneralInformationActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Blocking network call; it must stay off the main thread.
					postdata();
					postDataHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// Reply codes: "0" is an update failure, "1" is saved, "2" is a submit
							// failure, "3" is an expired login, "4" is saved with a report
							// pending. Any other body only dismisses the dialog.
							if ("0".equals(umSaveFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										getString(R.string.sgi_update_user_message_fail),
										Toast.LENGTH_LONG).show();
							} else if ("1".equals(umSaveFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										"信息保存成功", Toast.LENGTH_LONG).show();
								MyAppLication myAppLication = (MyAppLication) getApplication();
								// 更新的id
								myAppLication.setReportUpdateNumber(updateNumber);
								// True only when showText added this section's mark on load, for
								// example when "0" became "1". The activity is passed to
								// IntegralAdd twice, and finish is skipped on this path.
								if (integralAddBoolean == true) {
									IntegralAdd
											.addIntegralThread(
													ReportGeneralInformationActivity.this,
													"基本信息",
													ReportGeneralInformationActivity.this);
								} else {
									finish();
								}
							} else if ("2".equals(umSaveFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										getString(R.string.sgi_submit_user_message_fail),
										Toast.LENGTH_LONG).show();
							} else if ("3".equals(umSaveFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								// The session is no longer valid: open the login screen, then
								// close every activity registered with ExitApplication.
								Intent intent = new Intent(
										ReportGeneralInformationActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else if ("4".equals(umSaveFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										"保存信息成功,请等待报告生成!",
										Toast.LENGTH_LONG).show();
							}

						}
					});
				} catch (Exception e) {
					// Runtime exceptions that escape postdata land here, for example a null
					// userInfo read in getJson, and turn into a generic error toast.
					e.printStackTrace();
					postDataHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(ReportGeneralInformationActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}.start();
	}

	/**
	 * 更改用户信息的方法
	 */
	private void postdata() {

		MyAppLication myAppLication = (MyAppLication) getApplication();
		// getJson must run first, because the request body is the jsonString it leaves behind.
		getJson();
		// The whole profile travels as one form field named "userInfo", URL-encoded as UTF-8.
		BasicNameValuePair nameValuePair = new BasicNameValuePair("userInfo",
				jsonString);
		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
		nameValuePairList.add(nameValuePair);
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(nameValuePairList, "UTF-8");
			String urlString = GetUrl.uploadUserMessage();
			HttpPost httpPost = new HttpPost(urlString);
			// The session id kept by the application is sent as the JSESSIONID cookie.
			httpPost.setHeader("Cookie",
					"JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse response = httpClient.execute(httpPost);

				InputStream inputStream;

				inputStream = response.getEntity().getContent();
				// No charset is given, so the reply is decoded with the platform default.
				BufferedReader bf = new BufferedReader(new InputStreamReader(
						inputStream));
				StringBuffer buffer = new StringBuffer();
				String str = "";
				// readLine strips line breaks, so a reply of "1" followed by a newline becomes "1"
				// and matches the comparisons in postDataThread.
				while ((str = bf.readLine()) != null) {
					buffer.append(str);
				}
				umSaveFlag = buffer.toString();
				System.out.println("保存用户信息" + umSaveFlag);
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
	 * 拼接json
	 */
	private void getJson() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// sid comes from the application object and identifies the user to the server.
		String sid = myAppLication.getSid();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject();
			jsonObject.put("sid", sid);
			// Sent after showText's adjustment, so the saved profile carries this section's mark.
			jsonObject.put("updateNumber", updateNumber);
			jsonObject.put("userName", umname.getText());
			// gender, intEducation, intMarriage and intWork come from the spinner listeners;
			// nation is sent as text through straction.
			jsonObject.put("gender", gender);
			jsonObject.put("birthDate", umBirthday.getText().toString());
			jsonObject.put("nation", straction);
			// The ID card code is always sent empty.
			jsonObject.put("idCardCode", "");
			jsonObject.put("edBackGround", intEducation);
			jsonObject.put("email", umEmail.getText());
			jsonObject.put("unit", umWorkPlace.getText());
			jsonObject.put("phone", umTelephone.getText());
			jsonObject.put("marriage", intMarriage);
			jsonObject.put("occupation", intWork);
			// From here on, every value is copied unchanged from the loaded userInfo, so the body
			// carries the whole record and not only this form's fields.
			jsonObject.put("hypertensionYn", userInfo.getHypertensionYn());
			jsonObject.put("maxSBP", userInfo.getMaxSBP());
			jsonObject.put("maxDBP", userInfo.getMaxDBP());
			jsonObject.put("hypertensionMedicine",
					userInfo.getHypertensionMedicine());
			jsonObject.put("diabetesYn", userInfo.getDiabetesYn());
			jsonObject.put("diabetesMedicine", userInfo.getDiabetesMedicine());
			jsonObject.put("disease", userInfo.getDisease());
			jsonObject.put("otherIa", userInfo.getOtherIa());
			jsonObject.put("af", userInfo.getAf());
			jsonObject.put("lvh", userInfo.getLvh());
			jsonObject.put("ap", userInfo.getAp());
			jsonObject.put("diab1", userInfo.getDiab1());
			jsonObject.put("diab2", userInfo.getDiab2());
			jsonObject.put("diab3", userInfo.getDiab3());
			jsonObject.put("diab4", userInfo.getDiab4());
			jsonObject.put("chd1", userInfo.getChd1());
			jsonObject.put("chd2", userInfo.getChd2());
			jsonObject.put("stk1", userInfo.getStk1());
			jsonObject.put("stk2", userInfo.getStk2());
			jsonObject.put("hbp1", userInfo.getHbp1());
			jsonObject.put("hbp2", userInfo.getHbp2());
			jsonObject.put("fracture", userInfo.getFracture());
			jsonObject.put("lung1", userInfo.getLung1());
			jsonObject.put("lung2", userInfo.getLung2());
			jsonObject.put("otherCVD1", userInfo.getOtherCVD1());
			jsonObject.put("otherCVD2", userInfo.getOtherCVD2());
			jsonObject.put("grainCount", userInfo.getGrainCount());
			jsonObject
					.put("grainConsumption", userInfo.getGrainConsumption());
			jsonObject.put("tuberCount", userInfo.getTuberCount());
			jsonObject.put("tuberConsumption", userInfo.getTuberConsumption());
			jsonObject.put("beansCount", userInfo.getBeansCount());
			jsonObject.put("beansConsumption", userInfo.getBeansConsumption());
			jsonObject.put("porkCount", userInfo.getPorkCount());
			jsonObject.put("porkConsumption", userInfo.getPorkConsumption());
			jsonObject.put("redMeatcount", userInfo.getRedMeatcount());
			jsonObject.put("redMeatconsumption",
					userInfo.getRedMeatconsumption());
			jsonObject.put("poultryCount", userInfo.getPoultryCount());
			jsonObject.put("poultryConsumption",
					userInfo.getPoultryConsumption());
			jsonObject.put("aquaticCount", userInfo.getAquaticCount());
			jsonObject.put("aquaticConsumption",
					userInfo.getAquaticConsumption());
			jsonObject.put("eggsCount", userInfo.getEggsCount());
			jsonObject.put("eggsConsumption", userInfo.getEggsConsumption());
			jsonObject.put("dairyCount", userInfo.getDairyCount());
			jsonObject.put("dairyConsumption", userInfo.getDairyConsumption());
			jsonObject.put("soyCount", userInfo.getSoyCount());
			jsonObject.put("soyConsumption", userInfo.getSoyConsumption());
			jsonObject.put("nutsCount", userInfo.getNutsCount());
			jsonObject.put("nutsConsumption", userInfo.getNutsConsumption());
			jsonObject.put("vegetableCount", userInfo.getVegetableCount());
			jsonObject.put("vegetableConsumption",
					userInfo.getVegetableConsumption());
			jsonObject.put("fruitCount", userInfo.getFruitCount());
			jsonObject.put("fruitConsumption", userInfo.getFruitConsumption());
			jsonObject.put("sugarCount", userInfo.getSugarCount());
			jsonObject.put("sugarConsumption", userInfo.getSugarConsumption());
			jsonObject.put("beerCount", userInfo.getBeerCount());
			jsonObject.put("beerConsumption", userInfo.getBeerConsumption());
			jsonObject.put("wineCount", userInfo.getWineCount());
			jsonObject.put("wineConsumption", userInfo.getWineConsumption());
			jsonObject.put("midAlcoholCount", userInfo.getMidAlcoholCount());
			jsonObject.put("midAlcoholConsumption",
					userInfo.getMidAlcoholConsumption());
			jsonObject.put("highAlcoholCount", userInfo.getHighAlcoholCount());
			jsonObject.put("highAlcoholConsumption",
					userInfo.getHighAlcoholConsumption());
			jsonObject.put("cookingWine", userInfo.getCookingWine());
			jsonObject.put("salt", userInfo.getSalt());
			jsonObject.put("water", userInfo.getWater());
			jsonObject.put("smoke01", userInfo.getSmoke01());
			jsonObject.put("smoke02", userInfo.getSmoke02());
			jsonObject.put("smoke03", userInfo.getSmoke03());
			jsonObject.put("smoke04", userInfo.getSmoke04());
			jsonObject.put("smoke05", userInfo.getSmoke05());
			jsonObject.put("smoke06", userInfo.getSmoke06());
			jsonObject.put("smoke07", userInfo.getSmoke07());
			jsonObject.put("smoke08", userInfo.getSmoke08());
			jsonObject.put("smoke09", userInfo.getSmoke09());
			jsonObject.put("smoke10", userInfo.getSmoke10());
			jsonObject.put("smoke11", userInfo.getSmoke11());
			jsonObject.put("smoke12", userInfo.getSmoke12());
			jsonObject.put("m1", userInfo.getM1());
			jsonObject.put("d1", userInfo.getD1());
			jsonObject.put("m2", userInfo.getM2());
			jsonObject.put("d2", userInfo.getD2());
			jsonObject.put("m3", userInfo.getM3());
			jsonObject.put("d3", userInfo.getD3());
			jsonObject.put("m4", userInfo.getM4());
			jsonObject.put("d4", userInfo.getD4());
			jsonObject.put("m5", userInfo.getM5());
			jsonObject.put("d5", userInfo.getD5());
			jsonObject.put("m6", userInfo.getM6());
			jsonObject.put("d6", userInfo.getD6());
			jsonObject.put("m7", userInfo.getM7());
			jsonObject.put("d7", userInfo.getD7());
			jsonObject.put("m8", userInfo.getM8());
			jsonObject.put("d8", userInfo.getD8());
			jsonObject.put("m9", userInfo.getM9());
			jsonObject.put("d9", userInfo.getD9());
			jsonObject.put("m10", userInfo.getM10());
			jsonObject.put("d10", userInfo.getD10());
			jsonObject.put("m11", userInfo.getM11());
			jsonObject.put("d11", userInfo.getD11());
			jsonObject.put("m12", userInfo.getM12());
			jsonObject.put("d12", userInfo.getD12());
			jsonObject.put("sleep", userInfo.getSleep());
			jsonObject.put("phycho1", userInfo.getPhycho1());
			jsonObject.put("phycho2", userInfo.getPhycho2());
			jsonObject.put("phycho3", userInfo.getPhycho3());
			jsonObject.put("bodyHeight", userInfo.getBodyHeight());
			jsonObject.put("bodyWeight", userInfo.getBodyWeight());
			jsonObject.put("waistLine", userInfo.getWaistLine());
			jsonObject.put("hips", userInfo.getHips());
			jsonObject.put("sbp", userInfo.getSbp());
			jsonObject.put("dbp", userInfo.getDbp());
			jsonObject.put("fastingBG", userInfo.getFastingBG());
			jsonObject.put("cholesterol", userInfo.getCholesterol());
			jsonObject.put("triglycerin", userInfo.getTriglycerin());
			jsonObject.put("hdlc", userInfo.getHdlc());
			jsonObject.put("ldlc", userInfo.getLdlc());
			// jsonString changes only when every put succeeds; after a JSONException it keeps its
			// earlier value.
			jsonString = jsonObject.toString();
			System.out.println("拼接好的" + jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取用户信息的方法
	 */

	private void postMessagedata() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// The load request has no body; the user is identified only by the session cookie.
		String urlString = GetUrl.loadUserMessage();
		HttpPost httpPost = new HttpPost(urlString);
		httpPost
				.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(httpPost);

			InputStream inputStream;

			inputStream = response.getEntity().getContent();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer buffer = new StringBuffer();
			String str = "";
			while ((str = bf.readLine()) != null) {
				buffer.append(str);
			}
			// The body is either the plain string "3" for an expired session or a JSON object that
			// getMessageJson parses.
			umFlag = buffer.toString();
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
		JSONObject jsonObject = null;
		try {
			// umFlag must be a JSON object with "data" and "responseCode". When there is no reply
			// or it cannot be parsed, responseCode is set to "0" so the caller takes the failure
			// path.
			jsonObject = new JSONObject(umFlag);
			// Only the "data" and "responseCode" members are read; Gson later turns the "data"
			// string into a UserInfo.
			userInfoString = jsonObject.getString("data");
			responseCode = jsonObject.getString("responseCode");
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = "0";
		}

	}

	/**
	 * 显示基本信息的方法
	 */
	private void loadUserMessageThread() {
		// Shows the dialog, fetches the profile on this thread, then on the main thread either
		// sends the user to login, closes the screen on failure, or fills the form.
		new Thread() {
			public void run() {
				try {
					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(
									ReportGeneralInformationActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					postMessagedata();
					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// Checked before parsing, because "3" is a bare code rather than a
							// JSON object.
							if ("3".equals(umFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportGeneralInformationActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Parsing runs on the main thread inside the posted runnable,
								// after the fetch has finished.
								getMessageJson();
								if ("0".equals(responseCode)) {
									Toast.makeText(
											ReportGeneralInformationActivity.this,
											"获取用户信息失败,请重新获取!", Toast.LENGTH_LONG)
											.show();
									// Without a profile the form cannot be saved, because getJson
									// needs userInfo, so the screen closes.
									finish();
								} else {
									Gson gson = new Gson();
									// Gson maps the "data" JSON onto UserInfo; showText must
									// follow, because it derives updateNumber and the progress bar
									// from it.
									userInfo = gson.fromJson(userInfoString,
											UserInfo.class);
									showText();
								}

							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					loadUserMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							// Only a toast is shown in this path; the form stays empty.
							Toast.makeText(ReportGeneralInformationActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}.start();
	}

	/**
	 * 显示获取的信息
	 */
	private void showText() {

		// updateNumber is a comma-separated list; the number of parts sets the progress bar. For
		// example "0" gives 0, "1" gives 20, "1,3" gives 40, and five parts give 100. Six or more
		// parts leave the bar at its current value.
		updateNumber = userInfo.getUpdateNumber();
		String[] updateNumbers = updateNumber.split(",");
		updateNumberLength = updateNumbers.length;
		if (1 == updateNumberLength) {
			if ("0".equals(updateNumber)) {
				reportProgressBar.setProgress(0);
			} else {
				reportProgressBar.setProgress(20);
			}

		}
		;
		if (2 == updateNumberLength) {
			reportProgressBar.setProgress(40);

		}
		;if (3 == updateNumberLength) {
			reportProgressBar.setProgress(60);

		}
		;if (4 == updateNumberLength) {
			reportProgressBar.setProgress(80);

		}if (5 == updateNumberLength) {
			reportProgressBar.setProgress(100);
		}
		;

		umname.setText(userInfo.getUserName());
		umBirthday.setText(userInfo.getBirthDate());
		// The date picker reads this copy to choose its starting date.
		birthday = userInfo.getBirthDate();
		// Server codes "0" to "4" select the same positions; any other value leaves the spinner at
		// its current selection.
		String intEducaton = userInfo.getEdBackGround();
		if ("0".equals(intEducaton)) {
			umEducatonSpinner.setSelection(0);
		} else if ("1".equals(intEducaton)) {
			umEducatonSpinner.setSelection(1);
		} else if ("2".equals(intEducaton)) {
			umEducatonSpinner.setSelection(2);
		} else if ("3".equals(intEducaton)) {
			umEducatonSpinner.setSelection(3);
		} else if ("4".equals(intEducaton)) {
			umEducatonSpinner.setSelection(4);
		}
		umEmail.setText(userInfo.getEmail());
		umWorkPlace.setText(userInfo.getUnit());
		umTelephone.setText(userInfo.getPhone());
		// Codes "0" to "3" map to the same positions; other values leave the selection alone.
		String marriage = userInfo.getMarriage();
		if ("0".equals(marriage)) {
			umMarriageSpinner.setSelection(0);
		} else if ("1".equals(marriage)) {
			umMarriageSpinner.setSelection(1);
		} else if ("2".equals(marriage)) {
			umMarriageSpinner.setSelection(2);
		} else if ("3".equals(marriage)) {
			umMarriageSpinner.setSelection(3);
		}
		// Occupation codes "0" to "12" map to the same positions, matching the codes
		// workSpinnerListener sends.
		String occupation = userInfo.getOccupation();
		if ("0".equals(occupation)) {
			umWorkSpinner.setSelection(0);
		} else if ("1".equals(occupation)) {
			umWorkSpinner.setSelection(1);
		} else if ("2".equals(occupation)) {
			umWorkSpinner.setSelection(2);
		} else if ("3".equals(occupation)) {
			umWorkSpinner.setSelection(3);
		} else if ("4".equals(occupation)) {
			umWorkSpinner.setSelection(4);
		} else if ("5".equals(occupation)) {
			umWorkSpinner.setSelection(5);
		} else if ("6".equals(occupation)) {
			umWorkSpinner.setSelection(6);
		} else if ("7".equals(occupation)) {
			umWorkSpinner.setSelection(7);
		} else if ("8".equals(occupation)) {
			umWorkSpinner.setSelection(8);
		} else if ("9".equals(occupation)) {
			umWorkSpinner.setSelection(9);
		} else if ("10".equals(occupation)) {
			umWorkSpinner.setSelection(10);
		} else if ("11".equals(occupation)) {
			umWorkSpinner.setSelection(11);
		} else if ("12".equals(occupation)) {
			umWorkSpinner.setSelection(12);
		}
		// 民族按文字恢复
		int nation = ((ArrayAdapter<CharSequence>) umNationSpinner.getAdapter()).getPosition(userInfo.getNation());
		if (nation != -1) {
			umNationSpinner.setSelection(nation);
		}
		// Server codes 1, 2 and 0 map to positions 0, 1 and 2.
		String gender = userInfo.getGender();
		if ("1".equals(gender)) {
			umGenderSpinner.setSelection(0);
		} else if ("2".equals(gender)) {
			umGenderSpinner.setSelection(1);
		} else if ("0".equals(gender)) {
			umGenderSpinner.setSelection(2);
		}

		// 0改为1，不改0 增加，,1

		if (updateNumber.indexOf("0") != -1) {
			updateNumber = updateNumber.replace("0", "1");
			integralAddBoolean = true;
		} else if (updateNumber.indexOf("1") == -1) {
			updateNumber += ",1";
			integralAddBoolean = true;
		}

		
	}

	/**
	 * 获取报告的方法
	 */
	private void getKynReportKeyThread() {
		new Thread() {
			public void run() {
				try {
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(
									ReportGeneralInformationActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					getKynReportKey();
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							if ("0".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										"生成报告失败,请稍后再试", Toast.LENGTH_LONG)
										.show();
							} else if ("1".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										"请求报告成功,请耐心等待报告生成",
										Toast.LENGTH_LONG).show();
								setResult(RESULT_OK,
										new Intent().setAction(report));
								finish();

							} else if ("2".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										"您填写的信息有误,未能生成报告",
										Toast.LENGTH_LONG).show();

							} else if ("3".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportGeneralInformationActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportGeneralInformationActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					getKynReportKeyHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(ReportGeneralInformationActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}

			}
		}.start();
	}

	private void getKynReportKey() {

		MyAppLication myAppLication = (MyAppLication) getApplication();
		String urlString = GetUrl.submitKynReport();
		HttpPost httpPost = new HttpPost(urlString);
		httpPost
				.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
		HttpClient httpClient = new DefaultHttpClient();

		try {
			HttpResponse response = httpClient.execute(httpPost);

			InputStream inputStream;

			inputStream = response.getEntity().getContent();
			BufferedReader bf = new BufferedReader(new InputStreamReader(
					inputStream));
			StringBuffer buffer = new StringBuffer();
			String str = "";
			while ((str = bf.readLine()) != null) {
				buffer.append(str);
			}
			kynReportKeyFlag = buffer.toString();
			System.out.println("获取报告" + kynReportKeyFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 文化程度监听
	 */
	public class educatonSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {
			// The position is copied as the education code for positions 0 to 4; any other
			// position leaves the previous value.
			if (position == 0) {
				intEducation = 0;
			} else if (position == 1) {
				intEducation = 1;
			} else if (position == 2) {
				intEducation = 2;
			} else if (position == 3) {
				intEducation = 3;
			} else if (position == 4) {
				intEducation = 4;
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 性别监听
	 */
	public class genderSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {
			// Matches the label text against string resources: the man label gives 1, the woman
			// label gives 2, and anything else gives 0.
			strgender = parent.getItemAtPosition(position).toString();
			if (getString(R.string.sgi_gender_man).equals(strgender)) {
				gender = 1;
			} else if (getString(R.string.sgi_gender_woman).equals(strgender)) {
				gender = 2;
			} else {
				gender = 0;
			}
		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 婚姻状况监听
	 */
	public class marriageSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {
			// Positions 0 to 3 are copied as the marriage code; others keep the previous value.
			if (position == 0) {
				intMarriage = 0;
			} else if (position == 1) {
				intMarriage = 1;
			} else if (position == 2) {
				intMarriage = 2;
			} else if (position == 3) {
				intMarriage = 3;
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 民族监听
	 */
	public class nationSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {
			// The nation is sent as the item's display text, not as a code; showText restores it by
			// that text.
			straction = parent.getItemAtPosition(position).toString();

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 生日监听
	 */
	class umbirthdayListener implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		public void onClick(View v) {
			System.out.println("birthday==" + birthday);

			// birthday is expected as year-month-day separated by "-", for example "1990-03-05";
			// each part is parsed as an int.
			String[] birthdayStrings = birthday.split("-");
			System.out.println("birthdayStrings.length==" + birthdayStrings.length);

			int birYear, birMonth, birDay;
			Calendar c = Calendar.getInstance();
			// With no stored birthday the picker opens on today's date. Calendar.MONTH is
			// zero-based, so one is added here to keep both branches one-based.
			if (birthday.equals("")) {
				birYear = c.get(Calendar.YEAR);
				birMonth = c.get(Calendar.MONTH) + 1;
				birDay = c.get(Calendar.DAY_OF_MONTH);
			} else {

				birYear = Integer.parseInt(birthdayStrings[0]);
				birMonth = Integer.parseInt(birthdayStrings[1]);
				birDay = Integer.parseInt(birthdayStrings[2]);
			}
	
			Dialog dateDialog = new DatePickerDialog(
					ReportGeneralInformationActivity.this,

					new DatePickerDialog.OnDateSetListener() {

						public void onDateSet(DatePicker dp, int year,
								int month, int dayOfMonth) {
							String sDay = String.valueOf(dayOfMonth);
							String sMonth = String.valueOf(month + 1);
							String sYear = String.valueOf(year);
							// month is zero-based here, so month < 9 covers January to September.
							// For example, March 5, 1990 arrives as month 2 and day 5 and becomes
							// "1990-03-05".
							if (month < 9) {
								sMonth = "0" + sMonth;
							}
							if (dayOfMonth < 10) {
								sDay = "0" + sDay;
							}
							strBirthday = sYear + "-" + sMonth + "-" + sDay;
							umBirthday.setText(strBirthday);

						}
					}, birYear, birMonth - 1, birDay);
			dateDialog.setTitle(getString(R.string.sgi_birthday_choose_time));
			dateDialog.show();
		}

	}

	/**
	 * 工作状况监听
	 */
	public class workSpinnerListener implements AdapterView.OnItemSelectedListener {

		public void onItemSelected(AdapterView<?> parent, View view,

		int position, long id) {
			// The position is used as the occupation code. Positions 0 to 12 are handled here,
			// and showText restores the same codes 0 to 12.
			if (position == 0) {
				intWork = 0;
			} else if (position == 1) {
				intWork = 1;
			} else if (position == 2) {
				intWork = 2;
			} else if (position == 3) {
				intWork = 3;
			} else if (position == 4) {
				intWork = 4;
			} else if (position == 5) {
				intWork = 5;
			} else if (position == 6) {
				intWork = 6;
			} else if (position == 7) {
				intWork = 7;
			} else if (position == 8) {
				intWork = 8;
			} else if (position == 9) {
				intWork = 9;
			} else if (position == 10) {
				intWork = 10;
			} else if (position == 11) {
				intWork = 11;
			} else if (position == 12) {
				intWork = 12;
			}

		}

		public void onNothingSelected(AdapterView<?> arg0) {

		}

	}

	/**
	 * 提交按钮监听 点击按钮执行联网操作
	 */
	class rgiSubmitOnClickListener implements View.OnClickListener {
		public void onClick(View v) {

			// 检查用户是否输入用户名
			if (umname.getText().toString().trim().equals("")) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						"请填写用户名", Toast.LENGTH_LONG).show();
			} else if (umEmail.getText().toString().trim().equals("")) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						"请填写您的邮箱", Toast.LENGTH_LONG).show();
			} else if (umWorkPlace.getText().toString().trim().equals("")) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						"请填写您的工作地点", Toast.LENGTH_LONG).show();
			} else if (umTelephone.getText().toString().trim().equals("")) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						"请填写您的手机号码", Toast.LENGTH_LONG).show();
			} else if (!PatternCheck.phoneCheck(umTelephone.getText()
					.toString().trim())) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						getString(R.string.sgi_check_phone), Toast.LENGTH_LONG)
						.show();

			} else if (!PatternCheck.emailCheck(umEmail.getText().toString()
					.trim())) {
				Toast.makeText(ReportGeneralInformationActivity.this,
						getString(R.string.sgi_check_email), Toast.LENGTH_LONG)
						.show();

			} else {
				// Only reached when every check passes; the birthday and spinners are not
				// validated.
				postDataThread();
			}
			}

	}

	/**
	 * 按下手机返回物理键方法
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first event of a back press opens the dialog; returning true consumes it, so
		// the activity does not close unless the user confirms.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			giveUp();
			return true;
		}
		return false;
	}

	private void giveUp() {
		// Yes closes the screen without saving; No has no listener and only closes the dialog.
		new AlertDialog.Builder(ReportGeneralInformationActivity.this)
				.setMessage("确定放弃填写报告吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					public void onClick(
							DialogInterface dialog,
							int which) {

						finish();
					}
				}).setNegativeButton("否", null).show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, so its window is not left attached to a
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
