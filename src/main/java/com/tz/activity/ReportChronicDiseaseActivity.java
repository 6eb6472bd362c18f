/*
 * Shows and submits a questionnaire on blood pressure, blood sugar, a 25-item illness checklist
 * and a set of disease-history questions, and sends it back together with the rest of the user's
 * stored profile. On creation it binds every view and listener, then loadUserMessageThread fetches
 * the profile on a background thread, parses it with Gson into userInfo and calls showText.
 * showText either prefills the form or hides every question after the first. Each radio-group and
 * checkbox listener stores its answer in an int or string field and reveals the next question, so
 * the form unfolds step by step until the submit button appears. Submitting checks the two
 * pressure values, then postDataThread uploads the JSON built by getJson and reacts to the plain
 * status string the server returns. The three network flows share the dialog field and run all
 * their UI work through Handlers bound to the main thread.
 */
package com.tz.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.evtadex.R;
import com.tz.gson.UserInfo;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.network.IntegralAdd;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity for one numbered section of a multi-section record. The section's number, 2, is tracked
 * in the comma-separated updateNumber string, which is received from the server, amended here and
 * sent back with the save.
 */
@SuppressLint({ "NewApi", "NewApi" })
public class ReportChronicDiseaseActivity extends Activity{
	// Spinner shared by the three network flows. Each flow replaces it with a new instance on the
	// main thread before its request, and its success path dismisses whichever instance the field
	// holds when the request returns. onDestroy dismisses it if it is still showing.
	ProgressDialog dialog;
	
	// Profile parsed from the server's "data" text. getJson copies most of its fields back
	// unchanged and showText reads it to prefill the form, so it must be loaded before any submit.
	UserInfo userInfo;
	// Number of comma-separated entries in updateNumber as received. It is used only to choose the
	// progress value.
	int updateNumberLength;
	
	NumberPicker np;
	
	TextView report_title1,report_title2,report_title3,report_title4,report_title5;
	ImageView report_imageview1,report_imageview2,report_imageview3,report_imageview4,report_imageview5;
	
//	慢病知晓
	LinearLayout rcdLayout;
	ScrollView  rcdScrollView;
	TextView rcdSubmit;
//	血压部分
	LinearLayout rcdLayoutPressure,rcdLayoutIllness;
	RadioGroup umBloodPressueRadioGroup;//高血压
	RadioButton umBpRadio1,umBpRadio2,umBpRadio3,umBpRadio4;
	EditText umHightPressure;//高压
	EditText umLowPressure;//低压
	RadioGroup umBpMedicineRadioGroup;
	RadioButton umBpmRadio1,umBpmRadio2;
//	血糖部分
	RadioGroup umBloodGlucoseRadioGroup;//高血糖
	RadioButton umBgRadio1,umBgRadio2,umBgRadio3,umBgRadio4,umBgRadio5;
	RadioGroup umBgMedicineRadioGroup;
	RadioButton umBgmRadio1,umBgmRadio2;
//	疾病部分
	CheckBox umIllness1,umIllness2,umIllness3,umIllness4,umIllness5,umIllness6,umIllness7,umIllness8,umIllness9,
	umIllness10,umIllness11,umIllness12,umIllness13,umIllness14,umIllness15,umIllness16,umIllness17,umIllness18,
	umIllness19,umIllness20,umIllness21,umIllness22,umIllness23,umIllness24,umIllness25;
	// Free-text box for illnesses not in the list. It is enabled only while checkbox 25 is
	// checked, but its text is sent as otherIa either way.
	EditText umIllnessEdittext;
//	家族病史
	RadioGroup umFcRadioGroup;
	RadioButton umFcRadio1,umFcRadio2;
	RadioGroup umZxsRadioGroup;
	RadioButton umZxsRadio1,umZxsRadio2;
//	病史
//	糖尿病
	RadioGroup umDmbRadioGroup;
	RadioButton umDmbRadio1,umDmbRadio2;
	RadioGroup umDiabetesMellitusRadioGroup1;
	RadioButton umDm1Radio1,umDm1Radio2,umDm1Radio3;
	RadioGroup umDiabetesMellitusRadioGroup2;
	RadioButton umDm2Radio1,umDm2Radio2,umDm2Radio3;
	RadioGroup umDiabetesMellitusRadioGroup3;
	RadioButton umDm3Radio1,umDm3Radio2,umDm3Radio3;
	RadioGroup umDiabetesMellitusRadioGroup4;
	RadioButton umDm4Radio1,umDm4Radio2,umDm4Radio3;
//	冠心病
	RadioGroup umCoronaryHeartDiseaseRadioGroup1;
	RadioButton umChd1Radio1,umChd1Radio2,umChd1Radio3;
	RadioGroup umCoronaryHeartDiseaseRadioGroup2;
	RadioButton umChd2Radio1,umChd2Radio2,umChd2Radio3;
//	脑卒中
	RadioGroup umStrokeRadioGroup1;
	RadioButton umStroke1Radio1,umStroke1Radio2,umStroke1Radio3;
	RadioGroup umStrokeRadioGroup2;
	RadioButton umStroke2Radio1,umStroke2Radio2,umStroke2Radio3;
//	高血压
	RadioGroup umHypertensionRadioGroup1;
	RadioButton umHypertension1Radio1,umHypertension1Radio2,umHypertension1Radio3;
	RadioGroup umHypertensionRadioGroup2;
	RadioButton umHypertension2Radio1,umHypertension2Radio2,umHypertension2Radio3;
//	骨折
	RadioGroup umCataclasisRadioGroup;
	RadioButton umCataclasisRadio1,umCataclasisRadio2,umCataclasisRadio3;
//	肺癌
	RadioGroup umLungCancerRadioGroup1;
	RadioButton umLc1Radio1,umLc1Radio2,umLc1Radio3;
	RadioGroup umLungCancerRadioGroup2;
	RadioButton umLc2Radio1,umLc2Radio2,umLc2Radio3;
//	其他血管病
	RadioGroup umAngiocarpyRadioGroup1;
	RadioButton umAngiocarpy1Radio1,umAngiocarpy1Radio2,umAngiocarpy1Radio3;
	RadioGroup umAngiocarpyRadioGroup2;
	RadioButton umAngiocarpy2Radio1,umAngiocarpy2Radio2,umAngiocarpy2Radio3;
	
	// Selected option of each single-choice question by button position (0 for the first button, 1
	// for the second, and so on), written by the matching RadioGroup listener. Because int fields
	// start at 0, a question that was never answered is sent as 0, the same as choosing its first
	// option.
	int intBpRadio,intChd1Radio,intChd2Radio,intStroke1Radio,intStroke2Radio,
	intBgRadio,intHypertension1Radio,intHypertension2Radio,
	intLc1Radio,intLc2Radio,
	intZxsRadio,intDmbRadio,intDm1Radio,intDm2Radio,intDm3Radio,intDm4Radio,
	intCataclasisRadio,intFcRadio,
	intAngiocarpy1Radio,intAngiocarpy2Radio;
	
	// Answers to the two medicine questions, 0 or 1 by button position. They have the same
	// default-0 behaviour as the other answer fields.
	int intBpmRadio,intBgmRadio;
	
	// JSON text built by getJson and read straight afterwards by postdata on the same background
	// thread.
	String jsonString;
	// Raw response bodies: umFlag comes from the profile load and umSaveFlag from the save. Each
	// holds the whole body with its lines joined, and is compared against short status strings
	// such as "3".
	String umFlag,umSaveFlag;
	// Value passed in the starting intent's extras. When a report request succeeds it is returned
	// as the action of the result intent.
	String report;
	
	// Raw body of the report-request response, compared against "0" to "3" in
	// getKynReportKeyThread.
	String kynReportKeyFlag;
	
	// responseCode and the "data" text that getMessageJson extracts from umFlag. A responseCode of
	// "0" also stands for a failed parse.
	String responseCode,userInfoString;
	
	ProgressBar reportProgressBar;
	// Comma-separated list of section numbers. It arrives in userInfo, showText amends it to
	// include 2, it is sent with the save, and after a successful save it is stored in the
	// application object.
	String updateNumber;
	// Set only by showText, and only when it had to add section 2 to updateNumber. After a
	// successful save it decides between requesting points through IntegralAdd and finishing right
	// away.
	boolean integralAddBoolean = false;
	
	// One fragment per illness checkbox: "n," while checkbox n is checked and empty otherwise
	// (checkbox 25 uses "25" with no comma). getJson concatenates them in checkbox order to build
	// the disease list.
	String strumIllness1 = "",strumIllness2 = "",strumIllness3 = "",strumIllness4 = "",strumIllness5 = "",strumIllness6 = "",
			strumIllness7 = "",strumIllness8 = "",strumIllness9 = "",strumIllness10 = "",strumIllness11 = "",strumIllness12 = "",
			strumIllness13 = "",strumIllness14 = "",strumIllness15 = "",strumIllness16 = "",strumIllness17 = "",strumIllness18 = "",
			strumIllness19 = "",strumIllness20 = "",strumIllness21 = "",strumIllness22 = "",strumIllness23 = "",strumIllness24 = "",
			strumIllness25 = "";
	
	// These are created while the activity is constructed on the main thread, so each Handler
	// posts to the main looper. The background threads use them for every view and dialog call.
	Handler postDataHandler = new Handler();
	Handler loadUserMessageHandler = new Handler();
	Handler getKynReportKeyHandler = new Handler();
	
	int progressInt = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registers this activity with ExitApplication, whose exit() the login-expired branches
		// below call.
		ExitApplication.getInstance().addActivity(this);
		// This must run before setContentView, because Android rejects window features requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_chronic_disease);
		View titleHead = (View)findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout)titleHead.findViewById(R.id.back);
		TextView title = (TextView)titleHead.findViewById(R.id.title);
		title.setText("慢病知晓");
		TextView other = (TextView)titleHead.findViewById(R.id.other);
		
		// Progress bar inside an included layout, scaled 0 to 100 so that showText can add 20 per
		// completed section.
		View progressView = (View)findViewById(R.id.reportProgressBar);
		reportProgressBar = (ProgressBar)progressView.findViewById(R.id.progressBar);
		reportProgressBar.setMax(100);
//		放弃原因按钮监听
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				giveUp();
			}
		});
		
		// The extras may be absent, in which case report stays null.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			report = bundle.getString("report");
		}
		
//		慢病知晓
		rcdLayout = (LinearLayout)findViewById(R.id.rcdLayout);
		// Tapping outside the inputs closes the soft keyboard. When no view holds focus there is
		// nothing to hide.
		rcdLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		rcdScrollView = (ScrollView)findViewById(R.id.rcdScrollView);
		
		rcdSubmit = (TextView)findViewById(R.id.rcd_submit);
		// The submit listener only validates and sends. The button itself is made visible by the
		// last history-question listeners.
		rcdSubmit.setOnClickListener(new rcdSubmitOnClickListener());
		rcdLayoutPressure = (LinearLayout)findViewById(R.id.rcd_layout_pressure);
		rcdLayoutIllness = (LinearLayout)findViewById(R.id.rcd_layout_illness);
//		获取血压信息
		umBloodPressueRadioGroup = (RadioGroup)findViewById(R.id.um_blood_pressue_radioGroup);
		// Start of the reveal chain. Each listener registered from here on shows the next question
		// when its own question is answered.
		umBloodPressueRadioGroup.setOnCheckedChangeListener(new bloodPressueRadioGroupListener());
		umBpRadio1 = (RadioButton)findViewById(R.id.um_bp_radio1);
		umBpRadio2 = (RadioButton)findViewById(R.id.um_bp_radio2);
		umBpRadio3 = (RadioButton)findViewById(R.id.um_bp_radio3);
		umBpRadio4 = (RadioButton)findViewById(R.id.um_bp_radio4);
		umHightPressure = (EditText)findViewById(R.id.um_hight_pressure);
		// The same watcher class is attached to both pressure fields, so typing in either one
		// re-checks both.
		umHightPressure.addTextChangedListener(new pressureChangeListener());
		umLowPressure = (EditText)findViewById(R.id.um_low_pressure);
		umLowPressure.addTextChangedListener(new pressureChangeListener());
		umBpMedicineRadioGroup = (RadioGroup)findViewById(R.id.um_bp_medicine_radioGroup);
		umBpMedicineRadioGroup.setOnCheckedChangeListener(new bpMedicineRadioGroupListener());
		umBpmRadio1 = (RadioButton)findViewById(R.id.um_bpm_radio1);
		umBpmRadio2 = (RadioButton)findViewById(R.id.um_bpm_radio2);
//		血糖
		umBloodGlucoseRadioGroup = (RadioGroup)findViewById(R.id.um_blood_glucose_radioGroup);
		umBloodGlucoseRadioGroup.setOnCheckedChangeListener(new bloodGlucoseRadioGroupListener());
		umBgRadio1 = (RadioButton)findViewById(R.id.um_bg_radio1);
		umBgRadio2 = (RadioButton)findViewById(R.id.um_bg_radio2);
		umBgRadio3 = (RadioButton)findViewById(R.id.um_bg_radio3);
		umBgRadio4 = (RadioButton)findViewById(R.id.um_bg_radio4);
		umBgRadio5 = (RadioButton)findViewById(R.id.um_bg_radio5);
		umBgMedicineRadioGroup = (RadioGroup)findViewById(R.id.um_bg_medicine_radioGroup);
		umBgMedicineRadioGroup.setOnCheckedChangeListener(new bgMedicineRadioGroupListener());
		umBgmRadio1 = (RadioButton)findViewById(R.id.um_bgm_radio1);
		umBgmRadio2 = (RadioButton)findViewById(R.id.um_bgm_radio2);
		
//		疾病
		umIllness1 = (CheckBox)findViewById(R.id.um_illness1);
		// Each checkbox has its own listener class, differing only in the number it records. The
		// setChecked calls in showText fire these listeners too.
		umIllness1.setOnCheckedChangeListener(new umIllness1Listener());
		umIllness2 = (CheckBox)findViewById(R.id.um_illness2);
		umIllness2.setOnCheckedChangeListener(new umIllness2Listener());
		umIllness3 = (CheckBox)findViewById(R.id.um_illness3);
		umIllness3.setOnCheckedChangeListener(new umIllness3Listener());
		umIllness4 = (CheckBox)findViewById(R.id.um_illness4);
		umIllness4.setOnCheckedChangeListener(new umIllness4Listener());
		umIllness5 = (CheckBox)findViewById(R.id.um_illness5);
		umIllness5.setOnCheckedChangeListener(new umIllness5Listener());
		umIllness6 = (CheckBox)findViewById(R.id.um_illness6);
		umIllness6.setOnCheckedChangeListener(new umIllness6Listener());
		umIllness7 = (CheckBox)findViewById(R.id.um_illness7);
		umIllness7.setOnCheckedChangeListener(new umIllness7Listener());
		umIllness8 = (CheckBox)findViewById(R.id.um_illness8);
		umIllness8.setOnCheckedChangeListener(new umIllness8Listener());
		umIllness9 = (CheckBox)findViewById(R.id.um_illness9);
		umIllness9.setOnCheckedChangeListener(new umIllness9Listener());
		umIllness10 = (CheckBox)findViewById(R.id.um_illness10);
		umIllness10.setOnCheckedChangeListener(new umIllness10Listener());
		umIllness11 = (CheckBox)findViewById(R.id.um_illness11);
		umIllness11.setOnCheckedChangeListener(new umIllness11Listener());
		umIllness12 = (CheckBox)findViewById(R.id.um_illness12);
		umIllness12.setOnCheckedChangeListener(new umIllness12Listener());
		umIllness13 = (CheckBox)findViewById(R.id.um_illness13);
		umIllness13.setOnCheckedChangeListener(new umIllness13Listener());
		umIllness14 = (CheckBox)findViewById(R.id.um_illness14);
		umIllness14.setOnCheckedChangeListener(new umIllness14Listener());
		umIllness15 = (CheckBox)findViewById(R.id.um_illness15);
		umIllness15.setOnCheckedChangeListener(new umIllness15Listener());
		umIllness16 = (CheckBox)findViewById(R.id.um_illness16);
		umIllness16.setOnCheckedChangeListener(new umIllness16Listener());
		umIllness17 = (CheckBox)findViewById(R.id.um_illness17);
		umIllness17.setOnCheckedChangeListener(new umIllness17Listener());
		umIllness18 = (CheckBox)findViewById(R.id.um_illness18);
		umIllness18.setOnCheckedChangeListener(new umIllness18Listener());
		umIllness19 = (CheckBox)findViewById(R.id.um_illness19);
		umIllness19.setOnCheckedChangeListener(new umIllness19Listener());
		umIllness20 = (CheckBox)findViewById(R.id.um_illness20);
		umIllness20.setOnCheckedChangeListener(new umIllness20Listener());
		umIllness21 = (CheckBox)findViewById(R.id.um_illness21);
		umIllness21.setOnCheckedChangeListener(new umIllness21Listener());
		umIllness22 = (CheckBox)findViewById(R.id.um_illness22);
		umIllness22.setOnCheckedChangeListener(new umIllness22Listener());
		umIllness23 = (CheckBox)findViewById(R.id.um_illness23);
		umIllness23.setOnCheckedChangeListener(new umIllness23Listener());
		umIllness24 = (CheckBox)findViewById(R.id.um_illness24);
		umIllness24.setOnCheckedChangeListener(new umIllness24Listener());
		umIllness25 = (CheckBox)findViewById(R.id.um_illness25);
		umIllness25.setOnCheckedChangeListener(new umIllness25Listener());
		umIllnessEdittext = (EditText)findViewById(R.id.um_illness_edittext);
		// Starts disabled; umIllness25Listener enables it while the last checkbox is ticked.
		umIllnessEdittext.setEnabled(false);
		umFcRadioGroup = (RadioGroup)findViewById(R.id.um_fc_radioGroup);
		umFcRadioGroup.setOnCheckedChangeListener(new umFcRadioGroupListener());
		umFcRadio1 = (RadioButton)findViewById(R.id.um_fc_radio1);
		umFcRadio2 = (RadioButton)findViewById(R.id.um_fc_radio2);
		umZxsRadioGroup = (RadioGroup)findViewById(R.id.um_zxs_radioGroup);
		umZxsRadioGroup.setOnCheckedChangeListener(new umZxsRadioGroupListener());
		umZxsRadio1 = (RadioButton)findViewById(R.id.um_zxs_radio1);
		umZxsRadio2 = (RadioButton)findViewById(R.id.um_zxs_radio2);
		
//		病史
//		糖尿病
		umDmbRadioGroup = (RadioGroup)findViewById(R.id.um_dmb_radioGroup);
		umDmbRadioGroup.setOnCheckedChangeListener(new umDmbRadioGroupListener());
		umDmbRadio1 = (RadioButton)findViewById(R.id.um_dmb_radio1);
		umDmbRadio2 = (RadioButton)findViewById(R.id.um_dmb_radio2);
		umDiabetesMellitusRadioGroup1 = (RadioGroup)findViewById(R.id.um_diabetes_mellitus_radioGroup1);
		umDiabetesMellitusRadioGroup1.setOnCheckedChangeListener(new umDiabetesMellitusRadioGroup1Listener());
		umDm1Radio1 = (RadioButton)findViewById(R.id.um_dm1_radio1);
		umDm1Radio2 = (RadioButton)findViewById(R.id.um_dm1_radio2);
		umDm1Radio3 = (RadioButton)findViewById(R.id.um_dm1_radio3);
		umDiabetesMellitusRadioGroup2 = (RadioGroup)findViewById(R.id.um_diabetes_mellitus_radioGroup2);
		umDiabetesMellitusRadioGroup2.setOnCheckedChangeListener(new umDiabetesMellitusRadioGroup2Listener());
		umDm2Radio1 = (RadioButton)findViewById(R.id.um_dm2_radio1);
		umDm2Radio2 = (RadioButton)findViewById(R.id.um_dm2_radio2);
		umDm2Radio3 = (RadioButton)findViewById(R.id.um_dm2_radio3);
		umDiabetesMellitusRadioGroup3 = (RadioGroup)findViewById(R.id.um_diabetes_mellitus_radioGroup3);
		umDiabetesMellitusRadioGroup3.setOnCheckedChangeListener(new umDiabetesMellitusRadioGroup3Listener());
		umDm3Radio1 = (RadioButton)findViewById(R.id.um_dm3_radio1);
		umDm3Radio2 = (RadioButton)findViewById(R.id.um_dm3_radio2);
		umDm3Radio3 = (RadioButton)findViewById(R.id.um_dm3_radio3);
		umDiabetesMellitusRadioGroup4 = (RadioGroup)findViewById(R.id.um_diabetes_mellitus_radioGroup4);
		umDiabetesMellitusRadioGroup4.setOnCheckedChangeListener(new umDiabetesMellitusRadioGroup4Listener());
		umDm4Radio1 = (RadioButton)findViewById(R.id.um_dm4_radio1);
		umDm4Radio2 = (RadioButton)findViewById(R.id.um_dm4_radio2);
		umDm4Radio3 = (RadioButton)findViewById(R.id.um_dm4_radio3);
//		冠心病
		umCoronaryHeartDiseaseRadioGroup1 = (RadioGroup)findViewById(R.id.um_coronary_heart_disease_radioGroup1);
		umCoronaryHeartDiseaseRadioGroup1.setOnCheckedChangeListener(new umCoronaryHeartDiseaseRadioGroup1Listener());
		umChd1Radio1 = (RadioButton)findViewById(R.id.um_chd1_radio1);
		umChd1Radio2 = (RadioButton)findViewById(R.id.um_chd1_radio2);
		umChd1Radio3 = (RadioButton)findViewById(R.id.um_chd1_radio3);
		umCoronaryHeartDiseaseRadioGroup2 = (RadioGroup)findViewById(R.id.um_coronary_heart_disease_radioGroup2);
		umCoronaryHeartDiseaseRadioGroup2.setOnCheckedChangeListener(new umCoronaryHeartDiseaseRadioGroup2Listener());
		umChd2Radio1 = (RadioButton)findViewById(R.id.um_chd2_radio1);
		umChd2Radio2 = (RadioButton)findViewById(R.id.um_chd2_radio2);
		umChd2Radio3 = (RadioButton)findViewById(R.id.um_chd2_radio3);
//		脑卒中（中风）
		umStrokeRadioGroup1 = (RadioGroup)findViewById(R.id.um_stroke_radioGroup1);
		umStrokeRadioGroup1.setOnCheckedChangeListener(new umStrokeRadioGroup1Listener());
		umStroke1Radio1 = (RadioButton)findViewById(R.id.um_stroke1_radio1);
		umStroke1Radio2 = (RadioButton)findViewById(R.id.um_stroke1_radio2);
		umStroke1Radio3 = (RadioButton)findViewById(R.id.um_stroke1_radio3);
		umStrokeRadioGroup2 = (RadioGroup)findViewById(R.id.um_stroke_radioGroup2);
		umStrokeRadioGroup2.setOnCheckedChangeListener(new umStrokeRadioGroup2Listener());
		umStroke2Radio1 = (RadioButton)findViewById(R.id.um_stroke2_radio1);
		umStroke2Radio2 = (RadioButton)findViewById(R.id.um_stroke2_radio2);
		umStroke2Radio3 = (RadioButton)findViewById(R.id.um_stroke2_radio3);
//		高血压
		umHypertensionRadioGroup1 = (RadioGroup)findViewById(R.id.um_hypertension_radioGroup1);
		umHypertensionRadioGroup1.setOnCheckedChangeListener(new umHypertensionRadioGroup1Listener());
		umHypertension1Radio1 = (RadioButton)findViewById(R.id.um_hypertension1_radio1);
		umHypertension1Radio2 = (RadioButton)findViewById(R.id.um_hypertension1_radio2);
		umHypertension1Radio3 = (RadioButton)findViewById(R.id.um_hypertension1_radio3);
		umHypertensionRadioGroup2 = (RadioGroup)findViewById(R.id.um_hypertension_radioGroup2);
		umHypertensionRadioGroup2.setOnCheckedChangeListener(new umHypertensionRadioGroup2Listener());
		umHypertension2Radio1 = (RadioButton)findViewById(R.id.um_hypertension2_radio1);
		umHypertension2Radio2 = (RadioButton)findViewById(R.id.um_hypertension2_radio2);
		umHypertension2Radio3 = (RadioButton)findViewById(R.id.um_hypertension2_radio3);
//		骨折（脆骨损折）
		umCataclasisRadioGroup = (RadioGroup)findViewById(R.id.um_cataclasis_radioGroup);
		umCataclasisRadioGroup.setOnCheckedChangeListener(new umCataclasisRadioGroupListener());
		umCataclasisRadio1 = (RadioButton)findViewById(R.id.um_cataclasis_radio1);
		umCataclasisRadio2 = (RadioButton)findViewById(R.id.um_cataclasis_radio2);
		umCataclasisRadio3 = (RadioButton)findViewById(R.id.um_cataclasis_radio3);
//		肺癌
		umLungCancerRadioGroup1 = (RadioGroup)findViewById(R.id.um_lung_cancer_radioGroup1);
		umLungCancerRadioGroup1.setOnCheckedChangeListener(new umLungCancerRadioGroup1Listener());
		umLc1Radio1 = (RadioButton)findViewById(R.id.um_lc1_radio1);
		umLc1Radio2 = (RadioButton)findViewById(R.id.um_lc1_radio2);
		umLc1Radio3 = (RadioButton)findViewById(R.id.um_lc1_radio3);
		umLungCancerRadioGroup2 = (RadioGroup)findViewById(R.id.um_lung_cancer_radioGroup2);
		umLungCancerRadioGroup2.setOnCheckedChangeListener(new umLungCancerRadioGroup2Listener());
		umLc2Radio1 = (RadioButton)findViewById(R.id.um_lc2_radio1);
		umLc2Radio2 = (RadioButton)findViewById(R.id.um_lc2_radio2);
		umLc2Radio3 = (RadioButton)findViewById(R.id.um_lc2_radio3);
//		其他血管病
		umAngiocarpyRadioGroup1 = (RadioGroup)findViewById(R.id.um_angiocarpy_radioGroup1);
		umAngiocarpyRadioGroup1.setOnCheckedChangeListener(new umAngiocarpyRadioGroup1Listener());
		umAngiocarpy1Radio1 = (RadioButton)findViewById(R.id.um_angiocarpy1_radio1);
		umAngiocarpy1Radio2 = (RadioButton)findViewById(R.id.um_angiocarpy1_radio2);
		umAngiocarpy1Radio3 = (RadioButton)findViewById(R.id.um_angiocarpy1_radio3);
		umAngiocarpyRadioGroup2 = (RadioGroup)findViewById(R.id.um_angiocarpy_radioGroup2);
		umAngiocarpyRadioGroup2.setOnCheckedChangeListener(new umAngiocarpyRadioGroup2Listener());
		umAngiocarpy2Radio1 = (RadioButton)findViewById(R.id.um_angiocarpy2_radio1);
		umAngiocarpy2Radio2 = (RadioButton)findViewById(R.id.um_angiocarpy2_radio2);
		umAngiocarpy2Radio3 = (RadioButton)findViewById(R.id.um_angiocarpy2_radio3);
//		显示用户信息（获取监护人信息）
		loadUserMessageThread();
	}
	// Runs the save off the main thread. The show Runnable and the result Runnable are posted to
	// the same Handler in that order, and a Handler runs its posts in order, so the dialog already
	// exists when the result Runnable dismisses it. Server status "0" and "2" show failure toasts
	// and "4" reports a saved record whose report is pending. "1" is success. "3" shows
	// login_lose_efficacy, opens LoginActivity and calls exit().
	private void postDataThread(){
		new Thread(){
			public void run(){
				try{
					// Dialog creation has to happen on the main thread, so it is posted instead of
					// being done on this thread.
					postDataHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog = new ProgressDialog(ReportChronicDiseaseActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Blocks this background thread for the whole request. postdata catches its
					// own I/O errors, so a failed request leaves umSaveFlag at its previous value
					// (null before any save). In that case none of the branches below matches and
					// only the dismissal runs.
					postdata();
					postDataHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
							if("0".equals(umSaveFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.sgi_update_user_message_fail), Toast.LENGTH_LONG).show();
							}else if("1".equals(umSaveFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, "信息保存成功", Toast.LENGTH_LONG).show();
								MyAppLication myAppLication = (MyAppLication)getApplication();
								// The application object receives the amended updateNumber only
								// after the server has answered "1".
								myAppLication.setReportUpdateNumber(updateNumber);
								// When this save added section 2 for the first time, points are
								// requested through IntegralAdd with this activity passed in.
								// Otherwise the screen closes here.
								if(integralAddBoolean){
									IntegralAdd.addIntegralThread(ReportChronicDiseaseActivity.this,"慢病知晓",ReportChronicDiseaseActivity.this);
								}else{
									finish();
								}
							}else if("2".equals(umSaveFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.sgi_submit_user_message_fail), Toast.LENGTH_LONG).show();
							}else if("3".equals(umSaveFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportChronicDiseaseActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("4".equals(umSaveFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, "保存信息成功,请等待报告生成!", Toast.LENGTH_LONG).show();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					// Any exception that postdata lets through is reported on the main thread with
					// the generic error message after the spinner is dismissed.
					postDataHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	
	// Sends jsonString as a single form field named userInfo, with the session id from the
	// application object in a JSESSIONID cookie, and keeps the response body in umSaveFlag.
	// getJson must run first in this method because it fills jsonString.
	private void postdata(){
		MyAppLication myAppLication = (MyAppLication)getApplication();
		getJson();
		BasicNameValuePair basicNameValuePair = new BasicNameValuePair("userInfo",jsonString);
		List <NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(basicNameValuePair);
		try {
			// The UnsupportedEncodingException caught at the bottom can come only from this
			// constructor.
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair,HTTP.UTF_8);
			String urlString = GetUrl.uploadUserMessage();
			HttpPost httpPost = new HttpPost(urlString);
			// The session id is sent as a cookie header built by hand. No cookie store is used,
			// and each call creates a fresh DefaultHttpClient.
			httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity responseHttpEntity = httpResponse.getEntity();
				InputStream inputStream = responseHttpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer stringBuffer= new StringBuffer();
				String s;
				// readLine strips line terminators, so lines are joined with nothing between them.
				// Callers then compare the whole result against single-character codes.
				while ((s = bufferedReader.readLine()) != null) {
					stringBuffer.append(s);
				}
				umSaveFlag = stringBuffer.toString();
				System.out.println("保存用户信息"+umSaveFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	// Builds the full record the upload endpoint receives. It takes identity and profile fields
	// from userInfo, adds the answers collected on this screen, then copies the remaining diet,
	// smoking, sleep, body and lab values from userInfo unchanged. A JSONException stops the build
	// and leaves jsonString as it was.
	private void getJson(){
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String sid = myAppLication.getSid();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sid", sid);
			jsonObject.put("updateNumber", updateNumber);
			jsonObject.put("userName", userInfo.getUserName());
			jsonObject.put("gender", userInfo.getGender());
			jsonObject.put("birthDate", userInfo.getBirthDate());
			jsonObject.put("nation", userInfo.getNation());
			// idCardCode is always sent as an empty string, whatever userInfo holds.
			jsonObject.put("idCardCode", "");
			jsonObject.put("edBackGround", userInfo.getEdBackGround());
			jsonObject.put("email", userInfo.getEmail());
			jsonObject.put("unit", userInfo.getUnit());
			jsonObject.put("phone", userInfo.getPhone());
			jsonObject.put("marriage", userInfo.getMarriage());
			jsonObject.put("occupation", userInfo.getOccupation());
			jsonObject.put("hypertensionYn", intBpRadio);
			
			// The Editable objects themselves are put here, not parsed numbers.
			// rcdSubmitOnClickListener has already required both fields to be non-empty integers
			// within range.
			jsonObject.put("maxSBP", umHightPressure.getText());
			jsonObject.put("maxDBP", umLowPressure.getText());
			jsonObject.put("hypertensionMedicine", intBpmRadio);
			jsonObject.put("diabetesYn", intBgRadio);
			jsonObject.put("diabetesMedicine", intBgmRadio);
			// Example: checkboxes 3, 10 and 25 checked give "3,10,25". Checkboxes 3 and 10 alone
			// give "3,10," with the trailing comma kept.
			String illnessString = strumIllness1+strumIllness2+strumIllness3+strumIllness4+strumIllness5+strumIllness6+strumIllness7+
			strumIllness8+strumIllness9+strumIllness10+strumIllness11+strumIllness12+strumIllness13+strumIllness14+strumIllness15+
			strumIllness16+strumIllness17+strumIllness18+strumIllness19+strumIllness20+strumIllness21+strumIllness22+strumIllness23+
			strumIllness24+strumIllness25;
			// When no checkbox is checked, "25" is sent, the same code the last checkbox records.
			if(illnessString.trim().equals("")){
				illnessString = "25";
			}
			jsonObject.put("disease", illnessString);
			System.out.println("疾病=="+umIllnessEdittext.getText());
			jsonObject.put("otherIa", umIllnessEdittext.getText());
			jsonObject.put("af", intFcRadio);
			jsonObject.put("lvh", intZxsRadio);
			jsonObject.put("ap", intDmbRadio);
			jsonObject.put("diab1", intDm1Radio);
			// The follow-up answers diab2, chd2, stk2 and otherCVD2 are sent only when their lead
			// question chose its first option (index 0). That is the case in which their listeners
			// show the follow-up; otherwise an empty string is sent. hbp2 and lung2 have no such
			// condition.
			if(intDm1Radio == 0){
				jsonObject.put("diab2", intDm2Radio);
			}else{
				jsonObject.put("diab2", "");
			}
			jsonObject.put("diab3", intDm3Radio);
			jsonObject.put("diab4", intDm4Radio);
			jsonObject.put("chd1", intChd1Radio);
			if(intChd1Radio == 0){
				jsonObject.put("chd2", intChd2Radio);
			}else{
				jsonObject.put("chd2", "");
			}
			jsonObject.put("stk1", intStroke1Radio);
			if(intStroke1Radio == 0){
				jsonObject.put("stk2", intStroke2Radio);
			}else{
				jsonObject.put("stk2", "");
			}
			jsonObject.put("hbp1", intHypertension1Radio);
			jsonObject.put("hbp2", intHypertension2Radio);
			jsonObject.put("fracture", intCataclasisRadio);
			jsonObject.put("lung1", intLc1Radio);
			jsonObject.put("lung2", intLc2Radio);
			jsonObject.put("otherCVD1", intAngiocarpy1Radio);
			if(intAngiocarpy1Radio == 0){
				jsonObject.put("otherCVD2", intAngiocarpy2Radio);
			}else{
				jsonObject.put("otherCVD2", "");
			}
			// From here on every value is copied straight from userInfo; this screen has no inputs
			// for them.
			jsonObject.put("grainCount", userInfo.getGrainCount());
			jsonObject.put("grainConsumption", userInfo.getGrainConsumption());
			jsonObject.put("tuberCount", userInfo.getTuberCount());
			jsonObject.put("tuberConsumption", userInfo.getTuberConsumption());
			jsonObject.put("beansCount", userInfo.getBeansCount());
			jsonObject.put("beansConsumption", userInfo.getBeansConsumption());
			jsonObject.put("porkCount", userInfo.getPorkCount());
			jsonObject.put("porkConsumption", userInfo.getPorkConsumption());
			jsonObject.put("redMeatcount", userInfo.getRedMeatcount());
			jsonObject.put("redMeatconsumption", userInfo.getRedMeatconsumption());
			jsonObject.put("poultryCount", userInfo.getPoultryCount());
			jsonObject.put("poultryConsumption", userInfo.getPoultryConsumption());
			jsonObject.put("aquaticCount", userInfo.getAquaticCount());
			jsonObject.put("aquaticConsumption", userInfo.getAquaticConsumption());
			jsonObject.put("eggsCount", userInfo.getEggsCount());
			jsonObject.put("eggsConsumption", userInfo.getEggsConsumption());
			jsonObject.put("dairyCount", userInfo.getDairyCount());
			jsonObject.put("dairyConsumption", userInfo.getDairyConsumption());
			jsonObject.put("soyCount", userInfo.getSoyCount());
			jsonObject.put("soyConsumption", userInfo.getSoyConsumption());
			jsonObject.put("nutsCount", userInfo.getNutsCount());
			jsonObject.put("nutsConsumption", userInfo.getNutsConsumption());
			jsonObject.put("vegetableCount", userInfo.getVegetableCount());
			jsonObject.put("vegetableConsumption", userInfo.getVegetableConsumption());
			jsonObject.put("fruitCount", userInfo.getFruitCount());
			jsonObject.put("fruitConsumption", userInfo.getFruitConsumption());
			jsonObject.put("sugarCount", userInfo.getSugarCount());
			jsonObject.put("sugarConsumption", userInfo.getSugarConsumption());
			jsonObject.put("beerCount", userInfo.getBeerCount());
			jsonObject.put("beerConsumption", userInfo.getBeerConsumption());
			jsonObject.put("wineCount", userInfo.getWineCount());
			jsonObject.put("wineConsumption", userInfo.getWineConsumption());
			jsonObject.put("midAlcoholCount", userInfo.getMidAlcoholCount());
			jsonObject.put("midAlcoholConsumption", userInfo.getMidAlcoholConsumption());
			jsonObject.put("highAlcoholCount", userInfo.getHighAlcoholCount());
			jsonObject.put("highAlcoholConsumption", userInfo.getHighAlcoholConsumption());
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
			// This is reached only if every put above succeeded.
			jsonString = jsonObject.toString();
			System.out.println("拼接好的"+jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	// Fetches the profile with an empty POST that carries only the session cookie, and keeps the
	// raw body in umFlag. On a network error it only prints the trace, leaving umFlag unchanged
	// (null on first load).
	private void postMessagedata(){
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String urlString = GetUrl.loadUserMessage();
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity responseHttpEntity = httpResponse.getEntity();
			InputStream inputStream = responseHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer= new StringBuffer();
			String s;
			while ((s = bufferedReader.readLine()) != null) {
				stringBuffer.append(s);
			}
			umFlag = stringBuffer.toString();
			System.out.println("用户信息"+umFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	// Splits the reply into its "data" text and its responseCode. When there is no reply or it
	// cannot be parsed, responseCode is set to "0".
	private void getMessageJson(){
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(umFlag);
			// getString throws when a key is missing. That also ends in the catch below, so a
			// reply without "data" or "responseCode" counts as failure.
			userInfoString = jsonObject.getString("data");
			responseCode = jsonObject.getString("responseCode");
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = "0";
		}
	}
	// Loads the profile on a background thread. Back on the main thread, a bare "3" body ends the
	// session before any parsing. Otherwise getMessageJson runs: responseCode "0", which includes
	// a missing or unparsable body, shows an error and finishes. Any other code parses "data" into
	// userInfo with Gson and fills the screen through showText.
	private void loadUserMessageThread(){
		new Thread(){
			public void run(){
				try{
					loadUserMessageHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog = new ProgressDialog(ReportChronicDiseaseActivity.this);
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
							// This is checked on the raw text first, because a bare "3" is not a
							// JSON object: getMessageJson would fail on it and report it as
							// responseCode "0".
							if("3".equals(umFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportChronicDiseaseActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								getMessageJson();
								// Any responseCode other than "0" is treated as success.
								if("0".equals(responseCode)){
									Toast.makeText(ReportChronicDiseaseActivity.this, "获取用户信息失败,请重新获取!", Toast.LENGTH_LONG).show();
									finish();
								}else{
									Gson gson = new Gson();
									userInfo=gson.fromJson(userInfoString,UserInfo.class);
									showText();
								}
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					// This path does not dismiss the dialog; onDestroy still dismisses it if it is
					// showing.
					loadUserMessageHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	// Sets the progress bar from the number of sections already listed in updateNumber. It then
	// either hides the questions (section 2 absent) or prefills them from userInfo (section 2
	// present), and finally makes sure updateNumber lists section 2. Prefilling uses setChecked,
	// which fires the registered listeners, so the answer fields and the reveal chain update as if
	// the user had tapped the saved answers.
	private void showText(){
		updateNumber = userInfo.getUpdateNumber();
		// Example: "1,3" splits into 2 entries and gives 40. "0" is one entry and gives 0, the
		// only single value singled out. Five entries give 100, and more than five leave the bar
		// where it was.
		String [] s = updateNumber.split(",");
		updateNumberLength = s.length;
		System.out.println("updateNumberLength=="+updateNumberLength);
		if(1 == updateNumberLength){
			if("0".equals(updateNumber)){
				reportProgressBar.setProgress(0);
			}else{
				reportProgressBar.setProgress(20);
			}
		}
		if(2 == updateNumberLength){
			reportProgressBar.setProgress(40);
		}
		if(3 == updateNumberLength){
			reportProgressBar.setProgress(60);
		}
		if(4 == updateNumberLength){
			reportProgressBar.setProgress(80);
		}
		if(5 == updateNumberLength){
			reportProgressBar.setProgress(100);
		}
		// indexOf looks for the character 2 anywhere in the string, not for a whole entry. When it
		// is absent, every question after the hypertension one and the submit button are hidden,
		// to be revealed one by one by the listeners.
		if(updateNumber.indexOf("2")==-1){
			rcdLayoutPressure.setVisibility(View.GONE);
			umBpMedicineRadioGroup.setVisibility(View.GONE);
			umBloodGlucoseRadioGroup.setVisibility(View.GONE);
			umBgMedicineRadioGroup.setVisibility(View.GONE);
			rcdLayoutIllness.setVisibility(View.GONE);
			umFcRadioGroup.setVisibility(View.GONE);
			umZxsRadioGroup.setVisibility(View.GONE);
			umDmbRadioGroup.setVisibility(View.GONE);
			umDiabetesMellitusRadioGroup1.setVisibility(View.GONE);
			umDiabetesMellitusRadioGroup2.setVisibility(View.GONE);
			umDiabetesMellitusRadioGroup3.setVisibility(View.GONE);
			umDiabetesMellitusRadioGroup4.setVisibility(View.GONE);
			umCoronaryHeartDiseaseRadioGroup1.setVisibility(View.GONE);
			umCoronaryHeartDiseaseRadioGroup2.setVisibility(View.GONE);
			umStrokeRadioGroup1.setVisibility(View.GONE);
			umStrokeRadioGroup2.setVisibility(View.GONE);
			umHypertensionRadioGroup1.setVisibility(View.GONE);
			umHypertensionRadioGroup2.setVisibility(View.GONE);
			umCataclasisRadioGroup.setVisibility(View.GONE);
			umLungCancerRadioGroup1.setVisibility(View.GONE);
			umLungCancerRadioGroup2.setVisibility(View.GONE);
			umAngiocarpyRadioGroup1.setVisibility(View.GONE);
			umAngiocarpyRadioGroup2.setVisibility(View.GONE);
			rcdSubmit.setVisibility(View.GONE);
		}else{
//			是否曾被确诊患有高血压
			String hypertensionYn = userInfo.getHypertensionYn();
			// Only the values "0" to "3" select a button. Any other value leaves the group as the
			// layout defined it, and intBpRadio keeps 0.
			if("0".equals(hypertensionYn)){
				umBpRadio1.setChecked(true);
				umBpRadio2.setChecked(false);
				umBpRadio3.setChecked(false);
				umBpRadio4.setChecked(false);
			}else if("1".equals(hypertensionYn)){
				umBpRadio1.setChecked(false);
				umBpRadio2.setChecked(true);
				umBpRadio3.setChecked(false);
				umBpRadio4.setChecked(false);
			}else if("2".equals(hypertensionYn)){
				umBpRadio1.setChecked(false);
				umBpRadio2.setChecked(false);
				umBpRadio3.setChecked(true);
				umBpRadio4.setChecked(false);
			}else if("3".equals(hypertensionYn)){
				umBpRadio1.setChecked(false);
				umBpRadio2.setChecked(false);
				umBpRadio3.setChecked(false);
				umBpRadio4.setChecked(true);
			}
//			最高收缩压、舒张压
			String strHP = String.valueOf(userInfo.getMaxSBP());
			umHightPressure.setText(strHP);
			String strLP = String.valueOf(userInfo.getMaxDBP());
			umLowPressure.setText(strLP);
			
//			是否在服用降压药
			String intBpmRadio = userInfo.getHypertensionMedicine();
			// This local String shadows the int field intBpmRadio. The field is set only by
			// bpMedicineRadioGroupListener, which the setChecked calls below fire.
			if("0".equals(intBpmRadio)){
				umBpmRadio1.setChecked(true);
				umBpmRadio2.setChecked(false);
			}else if("1".equals(intBpmRadio)){
				umBpmRadio1.setChecked(false);
				umBpmRadio2.setChecked(true);
			}
			
//			是否曾被确诊患有糖尿病
			String diabetesYn = userInfo.getDiabetesYn();
			if("0".equals(diabetesYn)){
				umBgRadio1.setChecked(true);
				umBgRadio2.setChecked(false);
				umBgRadio3.setChecked(false);
				umBgRadio4.setChecked(false);
				umBgRadio5.setChecked(false);
			}else if("1".equals(diabetesYn)){
				umBgRadio1.setChecked(false);
				umBgRadio2.setChecked(true);
				umBgRadio3.setChecked(false);
				umBgRadio4.setChecked(false);
				umBgRadio5.setChecked(false);
			}else if("2".equals(diabetesYn)){
				umBgRadio1.setChecked(false);
				umBgRadio2.setChecked(false);
				umBgRadio3.setChecked(true);
				umBgRadio4.setChecked(false);
				umBgRadio5.setChecked(false);
			}else if("3".equals(diabetesYn)){
				umBgRadio1.setChecked(false);
				umBgRadio2.setChecked(false);
				umBgRadio3.setChecked(false);
				umBgRadio4.setChecked(true);
				umBgRadio5.setChecked(false);
			}else if("4".equals(diabetesYn)){
				umBgRadio1.setChecked(false);
				umBgRadio2.setChecked(false);
				umBgRadio3.setChecked(false);
				umBgRadio4.setChecked(false);
				umBgRadio5.setChecked(true);
			}
			
//			是否服用降糖药
			String diabetesMedicine = userInfo.getDiabetesMedicine();
			// Unlike the neighbouring checks, this calls equals on the value itself, so it
			// requires the profile to carry a non-null diabetesMedicine.
			if(diabetesMedicine.equals("0")){
				umBgmRadio1.setChecked(true);
				umBgmRadio2.setChecked(false);
			}else if(diabetesMedicine.equals("1")){
				umBgmRadio1.setChecked(false);
				umBgmRadio2.setChecked(true);
			}
			
//			其他疾病
			umIllnessEdittext.setText(userInfo.getOtherIa());
			
//			已选的慢病，以逗号分隔的编号
			String strDisease=userInfo.getDisease();
			// The disease list uses the format getJson sends, so a trailing comma from an earlier
			// save gives an empty last entry, which the inner check skips. Entries must parse as
			// integers; numbers outside 1 to 25 match no case and are ignored.
			if(!strDisease.equals("")){
				String [] illness=strDisease.split(",");
				for(int i=0;i<illness.length;i++){
					if(!illness[i].equals("")){
						int intIllness = Integer.parseInt(illness[i]); 
						switch(intIllness){
						case 1:
							umIllness1.setChecked(true);
							break;
						case 2:
							umIllness2.setChecked(true);
							break;
						case 3:
							umIllness3.setChecked(true);
							break;
						case 4:
							umIllness4.setChecked(true);
							break;
						case 5:
							umIllness5.setChecked(true);
							break;
						case 6:
							umIllness6.setChecked(true);
							break;
						case 7:
							umIllness7.setChecked(true);
							break;
						case 8:
							umIllness8.setChecked(true);
							break;
						case 9:
							umIllness9.setChecked(true);
							break;
						case 10:
							umIllness10.setChecked(true);
							break;
						case 11:
							umIllness11.setChecked(true);
							break;
						case 12:
							umIllness12.setChecked(true);
							break;
						case 13:
							umIllness13.setChecked(true);
							break;
						case 14:
							umIllness14.setChecked(true);
							break;
						case 15:
							umIllness15.setChecked(true);
							break;
						case 16:
							umIllness16.setChecked(true);
							break;
						case 17:
							umIllness17.setChecked(true);
							break;
						case 18:
							umIllness18.setChecked(true);
							break;
						case 19:
							umIllness19.setChecked(true);
							break;
						case 20:
							umIllness20.setChecked(true);
							break;
						case 21:
							umIllness21.setChecked(true);
							break;
						case 22:
							umIllness22.setChecked(true);
							break;
						case 23:
							umIllness23.setChecked(true);
							break;
						case 24:
							umIllness24.setChecked(true);
							break;
						case 25:
							umIllness25.setChecked(true);
							break;
						}
					}
				}
			}
			
			String af = userInfo.getAf();
			if("0".equals(af)){
				umFcRadio1.setChecked(true);
				umFcRadio2.setChecked(false);
			}else if("1".equals(af)){
				umFcRadio1.setChecked(false);
				umFcRadio2.setChecked(true);
			}
			
			String lvh = userInfo.getLvh();
			if("0".equals(lvh)){
				umZxsRadio1.setChecked(true);
				umZxsRadio2.setChecked(false);
			}else if("1".equals(lvh)){
				umZxsRadio1.setChecked(false);
				umZxsRadio2.setChecked(true);
			}
			
			String ap = userInfo.getAp();
			if("0".equals(ap)){
				umDmbRadio1.setChecked(true);
				umDmbRadio2.setChecked(false);
			}else if("1".equals(ap)){
				umDmbRadio1.setChecked(false);
				umDmbRadio2.setChecked(true);
			}
			
			// From here, each question selects only the button matching "0", "1" or "2" and never
			// unchecks the others. Any other value leaves the group untouched.
			String diab1 = userInfo.getDiab1();
			if("0".equals(diab1)){
				umDm1Radio1.setChecked(true);
			}else if("1".equals(diab1)){
				umDm1Radio2.setChecked(true);
			}else if("2".equals(diab1)){
				umDm1Radio3.setChecked(true);
			}
			
			String diab2 = userInfo.getDiab2();
			if("0".equals(diab2)){
				umDm2Radio1.setChecked(true);
			}else if("1".equals(diab2)){
				umDm2Radio2.setChecked(true);
			}else if("2".equals(diab2)){
				umDm2Radio3.setChecked(true);
			}
			
			String diab3 = userInfo.getDiab3();
			if("0".equals(diab3)){
				umDm3Radio1.setChecked(true);
			}else if("1".equals(diab3)){
				umDm3Radio2.setChecked(true);
			}else if("2".equals(diab3)){
				umDm3Radio3.setChecked(true);
			}
			
			String diab4 = userInfo.getDiab4();
			if("0".equals(diab4)){
				umDm4Radio1.setChecked(true);
			}else if("1".equals(diab4)){
				umDm4Radio2.setChecked(true);
			}else if("2".equals(diab4)){
				umDm4Radio3.setChecked(true);
			}
			
			String chd1 = userInfo.getChd1();
			if("0".equals(chd1)){
				umChd1Radio1.setChecked(true);
			}else if("1".equals(chd1)){
				umChd1Radio2.setChecked(true);
			}else if("2".equals(chd1)){
				umChd1Radio3.setChecked(true);
			}
			
			String chd2 = userInfo.getChd2();
			if("0".equals(chd2)){
				umChd2Radio1.setChecked(true);
			}else if("1".equals(chd2)){
				umChd2Radio2.setChecked(true);
			}else if("2".equals(chd2)){
				umChd2Radio3.setChecked(true);
			}
			
			// The stroke follow-up is applied before its lead question. The lead's listener
			// therefore runs last and decides whether the follow-up group stays visible.
			String stk2 = userInfo.getStk2();
			if("0".equals(stk2)){
				umStroke2Radio1.setChecked(true);
			}else if("1".equals(stk2)){
				umStroke2Radio2.setChecked(true);
			}else if("2".equals(stk2)){
				umStroke2Radio3.setChecked(true);
			}
			
			String stk1 = userInfo.getStk1();
			if("0".equals(stk1)){
				umStroke1Radio1.setChecked(true);
			}else if("1".equals(stk1)){
				umStroke1Radio2.setChecked(true);
			}else if("2".equals(stk1)){
				umStroke1Radio3.setChecked(true);
			}
			
			String hbp1 = userInfo.getHbp1();
			if("0".equals(hbp1)){
				umHypertension1Radio1.setChecked(true);
			}else if("1".equals(hbp1)){
				umHypertension1Radio2.setChecked(true);
			}else if("2".equals(hbp1)){
				umHypertension1Radio3.setChecked(true);
			}
			
			String hbp2 = userInfo.getHbp2();
			if("0".equals(hbp2)){
				umHypertension2Radio1.setChecked(true);
			}else if("1".equals(hbp2)){
				umHypertension2Radio2.setChecked(true);
			}else if("2".equals(hbp2)){
				umHypertension2Radio3.setChecked(true);
			}
			
			String lung1 = userInfo.getLung1();
			if("0".equals(lung1)){
				umLc1Radio1.setChecked(true);
			}else if("1".equals(lung1)){
				umLc1Radio2.setChecked(true);
			}else if("2".equals(lung1)){
				umLc1Radio3.setChecked(true);
			}
			
			String fracture = userInfo.getFracture();
			if("0".equals(fracture)){
				umCataclasisRadio1.setChecked(true);
			}else if("1".equals(fracture)){
				umCataclasisRadio2.setChecked(true);
			}else if("2".equals(fracture)){
				umCataclasisRadio3.setChecked(true);
			}
			
			String lung2 = userInfo.getLung2();
			if("0".equals(lung2)){
				umLc2Radio1.setChecked(true);
			}else if("1".equals(lung2)){
				umLc2Radio2.setChecked(true);
			}else if("2".equals(lung2)){
				umLc2Radio3.setChecked(true);
			}
			
			String otherCVD1 = userInfo.getOtherCVD1();
			if("0".equals(otherCVD1)){
				umAngiocarpy1Radio1.setChecked(true);
			}else if("1".equals(otherCVD1)){
				umAngiocarpy1Radio2.setChecked(true);
			}else if("2".equals(otherCVD1)){
				umAngiocarpy1Radio3.setChecked(true);
			}
			
			String otherCVD2 = userInfo.getOtherCVD2();
			if("0".equals(otherCVD2)){
				umAngiocarpy2Radio1.setChecked(true);
			}else if("1".equals(otherCVD2)){
				umAngiocarpy2Radio2.setChecked(true);
			}else if("2".equals(otherCVD2)){
				umAngiocarpy2Radio3.setChecked(true);
			}
		}
//		将本部分（编号2）记入已填写的部分
		if(updateNumber.indexOf("0") != -1){
			// replace changes every "0" character, so "0" becomes "2". Either branch means section
			// 2 is new for this user, which triggers the points request after a successful save.
			updateNumber = updateNumber.replace("0", "2");
			integralAddBoolean = true;
		}else if(updateNumber.indexOf("2") == -1){
			updateNumber = updateNumber + ",2"; 
			integralAddBoolean = true;
		}
	}
		
	// Reveals the blood-pressure medicine question once both pressure fields hold non-blank text.
	// It never hides the question again when a field is cleared.
	class pressureChangeListener implements TextWatcher{

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if(!(umHightPressure.getText().toString().trim().equals("") || umLowPressure.getText().toString().trim().equals(""))){
				umBpMedicineRadioGroup.setVisibility(View.VISIBLE);
			}
		}
	}
	// Checks both pressure fields independently, so one tap can show two toasts, and starts the
	// save only when both pass. The bounds are inclusive: systolic 60 to 230 and diastolic 30 to
	// 200. For example, 120 over 80 passes, while 250 over 80 fails the first check.
	class rcdSubmitOnClickListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			boolean hpBoolean = false;
			boolean lpBoolean = false;
			// On each failure the scroll view jumps to the fixed vertical offset 104 before the
			// toast is shown.
			if(umHightPressure.getText().toString().trim().equals("")){
				rcdScrollView.scrollTo(0, 104);
				Toast.makeText(ReportChronicDiseaseActivity.this, "请填写您的高压", Toast.LENGTH_LONG).show();
			}else{
				int hpInt = Integer.parseInt(umHightPressure.getText().toString());
				if(hpInt > 230 || hpInt < 60){
					rcdScrollView.scrollTo(0, 104);
					Toast.makeText(ReportChronicDiseaseActivity.this, "请填写正确的高压值", Toast.LENGTH_LONG).show();
				}else{
					hpBoolean = true;
				}
			}
			if(umLowPressure.getText().toString().trim().equals("")){
				rcdScrollView.scrollTo(0, 104);
				Toast.makeText(ReportChronicDiseaseActivity.this, "请填写您的低压", Toast.LENGTH_LONG).show();
			}else{
				int hpInt = Integer.parseInt(umLowPressure.getText().toString());
				if(hpInt > 200 || hpInt < 30){
					rcdScrollView.scrollTo(0, 104);
					Toast.makeText(ReportChronicDiseaseActivity.this, "请填写正确的低压值", Toast.LENGTH_LONG).show();
				}else{
					lpBoolean = true;
				}
			}
			// If either check failed, nothing is sent and the form stays as it is.
			if(hpBoolean && lpBoolean){
				postDataThread();
			}
		}
		
	}
	
	// Records the hypertension answer, 0 to 3 by button position, and shows the pressure inputs.
	// This is the first link of the chain that unfolds the rest of the form.
	public class bloodPressueRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			rcdLayoutPressure.setVisibility(View.VISIBLE);
			if(checkedId ==  umBpRadio1.getId()){
				intBpRadio = 0;
			}else if(checkedId ==  umBpRadio2.getId()){
				intBpRadio = 1;
			}else if(checkedId ==  umBpRadio3.getId()){
				intBpRadio = 2;
			}else if(checkedId ==  umBpRadio4.getId()){
				intBpRadio = 3;
			}
		}
		
	}
	// Records 0 or 1 and shows the diabetes question.
	public class bpMedicineRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umBloodGlucoseRadioGroup.setVisibility(View.VISIBLE);
			if(checkedId ==  umBpmRadio1.getId()){
				intBpmRadio = 0;
			}else if(checkedId ==  umBpmRadio2.getId()){
				intBpmRadio = 1;
			}
		}
		
	}
	// Records the diabetes answer, 0 to 4 by button position, and shows the diabetes-medicine
	// question.
	public class bloodGlucoseRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umBgMedicineRadioGroup.setVisibility(View.VISIBLE);
			if(checkedId == umBgRadio1.getId()){
				intBgRadio = 0;
			}else if(checkedId == umBgRadio2.getId()){
				intBgRadio = 1;
			}else if(checkedId == umBgRadio3.getId()){
				intBgRadio = 2;
			}else if(checkedId == umBgRadio4.getId()){
				intBgRadio = 3;
			}else if(checkedId == umBgRadio5.getId()){
				intBgRadio = 4;
			}
		}
		
	}
	// Records 0 or 1 and shows the illness checklist.
	public class bgMedicineRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			rcdLayoutIllness.setVisibility(View.VISIBLE);
			if(checkedId == umBgmRadio1.getId()){
				intBgmRadio = 0;
				
			}else if(checkedId == umBgmRadio2.getId()){
				intBgmRadio = 1;
			}
		}
	}
	// Any change to the checkbox, checked or unchecked, shows umFcRadioGroup. The field holds "1,"
	// while the box is checked. The listeners for checkboxes 2 to 24 do the same with their own
	// number.
	public class umIllness1Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness1 = "1,";
            } else {
            	strumIllness1 = "";
            }
		}
		
	}
	public class umIllness2Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness2 = "2,";
            } else {
            	strumIllness2 = "";
            }
		}
		
	}
	public class umIllness3Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness3 = "3,";
            } else {
            	strumIllness3 = "";
            }
		}
		
	}
	public class umIllness4Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness4 = "4,";
            } else {
            	strumIllness4 = "";
            }
		}
		
	}
	public class umIllness5Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness5 = "5,";
            } else {
            	strumIllness5 = "";
            }
		}
		
	}
	public class umIllness6Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness6 = "6,";
            } else {
            	strumIllness6 = "";
            }
		}
		
	}
	public class umIllness7Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness7 = "7,";
            } else {
            	strumIllness7 = "";
            }
		}
		
	}
	public class umIllness8Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness8 = "8,";
            } else {
            	strumIllness8 = "";
            }
		}
		
	}
	public class umIllness9Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness9 = "9,";
            } else {
            	strumIllness9 = "";
            }
		}
		
	}
	public class umIllness10Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness10 = "10,";
            } else {
            	strumIllness10 = "";
            }
		}
		
	}
	public class umIllness11Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness11 = "11,";
            } else {
            	strumIllness11 = "";
            }
		}
		
	}
	public class umIllness12Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness12 = "12,";
            } else {
            	strumIllness12 = "";
            }
		}
		
	}
	public class umIllness13Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness13 = "13,";
            } else {
            	strumIllness13 = "";
            }
		}
		
	}
	public class umIllness14Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness14 = "14,";
            } else {
            	strumIllness14 = "";
            }
		}
		
	}
	public class umIllness15Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness15 = "15,";
            } else {
            	strumIllness15 = "";
            }
		}
		
	}
	public class umIllness16Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness16 = "16,";
            } else {
            	strumIllness16 = "";
            }
		}
		
	}
	public class umIllness17Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness17 = "17,";
            } else {
            	strumIllness17 = "";
            }
		}
		
	}
	public class umIllness18Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness18 = "18,";
            } else {
            	strumIllness18 = "";
            }
		}
		
	}
	public class umIllness19Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness19 = "19,";
            } else {
            	strumIllness19 = "";
            }
		}
		
	}
	public class umIllness20Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness20 = "20,";
            } else {
            	strumIllness20 = "";
            }
		}
		
	}
	public class umIllness21Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness21 = "21,";
            } else {
            	strumIllness21 = "";
            }
		}
		
	}
	public class umIllness22Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness22 = "22,";
            } else {
            	strumIllness22 = "";
            }
		}
		
	}
	public class umIllness23Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness23 = "23,";
            } else {
            	strumIllness23 = "";
            }
		}
		
	}
	public class umIllness24Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness24 = "24,";
            } else {
            	strumIllness24 = "";
            }
		}
		
	}
	// Unlike the others, it records "25" with no trailing comma, so when it is checked the
	// concatenated disease list ends without a comma. It also enables the free-text box together
	// with the checkbox.
	public class umIllness25Listener implements CompoundButton.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			umFcRadioGroup.setVisibility(View.VISIBLE);
			if (isChecked) {
				strumIllness25 = "25";
				umIllnessEdittext.setEnabled(true);
            } else {
            	strumIllness25 = "";
            	umIllnessEdittext.setEnabled(false);
            }
		}
		
	}
	// Records 0 or 1 and shows umZxsRadioGroup.
	public class umFcRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umZxsRadioGroup.setVisibility(View.VISIBLE);
			if (checkedId == umFcRadio1.getId()) {
				intFcRadio = 0;
			} else if (checkedId == umFcRadio2.getId()) {
				intFcRadio = 1;
			}
		}
		
	}
	// Records 0 or 1 and shows umDmbRadioGroup.
	public class umZxsRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umDmbRadioGroup.setVisibility(View.VISIBLE);
			if (checkedId == umZxsRadio1.getId()) {
				intZxsRadio = 0;
			} else if (checkedId == umZxsRadio2.getId()) {
				intZxsRadio = 1;
			}
		}
		
	}
	// Records 0 or 1 and shows the first diabetes-history group.
	public class umDmbRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umDiabetesMellitusRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umDmbRadio1.getId()) {
				intDmbRadio = 0;
			} else if (checkedId == umDmbRadio2.getId()) {
				intDmbRadio = 1;
			}
		}
		
	}
	// Branching link. Option 0 shows follow-up group 2; options 1 and 2 hide group 2 and skip to
	// group 3. getJson matches this by sending diab2 only when intDm1Radio is 0. A hidden group 2
	// keeps its last selection in intDm2Radio, but that value is not sent.
	public class umDiabetesMellitusRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == umDm1Radio1.getId()) {
				intDm1Radio = 0;
				umDiabetesMellitusRadioGroup2.setVisibility(View.VISIBLE);
			} else if (checkedId == umDm1Radio2.getId()) {
				intDm1Radio = 1;
				umDiabetesMellitusRadioGroup2.setVisibility(View.GONE);
				umDiabetesMellitusRadioGroup3.setVisibility(View.VISIBLE);
			}else if (checkedId == umDm1Radio3.getId()) {
				intDm1Radio = 2;
				umDiabetesMellitusRadioGroup2.setVisibility(View.GONE);
				umDiabetesMellitusRadioGroup3.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// Records the follow-up answer, 0 to 2, and shows group 3.
	public class umDiabetesMellitusRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umDiabetesMellitusRadioGroup3.setVisibility(View.VISIBLE);
			if (checkedId == umDm2Radio1.getId()) {
				intDm2Radio = 0;
			} else if (checkedId == umDm2Radio2.getId()) {
				intDm2Radio = 1;
			}else if (checkedId == umDm2Radio3.getId()) {
				intDm2Radio = 2;
			}
		}
		
	}
	// Records 0 to 2 and shows group 4.
	public class umDiabetesMellitusRadioGroup3Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umDiabetesMellitusRadioGroup4.setVisibility(View.VISIBLE);
			if (checkedId == umDm3Radio1.getId()) {
				intDm3Radio = 0;
			} else if (checkedId == umDm3Radio2.getId()) {
				intDm3Radio = 1;
			}else if (checkedId == umDm3Radio3.getId()) {
				intDm3Radio = 2;
			}
		}
		
	}
	// Records 0 to 2 and shows the first coronary question.
	public class umDiabetesMellitusRadioGroup4Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umCoronaryHeartDiseaseRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umDm4Radio1.getId()) {
				intDm4Radio = 0;
			} else if (checkedId == umDm4Radio2.getId()) {
				intDm4Radio = 1;
			}else if (checkedId == umDm4Radio3.getId()) {
				intDm4Radio = 2;
			}
		}
		
	}
	// Branching link like the diabetes one. Option 0 shows the coronary follow-up; options 1 and 2
	// hide it and show the first stroke question.
	public class umCoronaryHeartDiseaseRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == umChd1Radio1.getId()) {
				intChd1Radio = 0;
				umCoronaryHeartDiseaseRadioGroup2.setVisibility(View.VISIBLE);
			} else if (checkedId == umChd1Radio2.getId()) {
				intChd1Radio = 1;
				umCoronaryHeartDiseaseRadioGroup2.setVisibility(View.GONE);
				umStrokeRadioGroup1.setVisibility(View.VISIBLE);
			}else if (checkedId == umChd1Radio3.getId()) {
				intChd1Radio = 2;
				umCoronaryHeartDiseaseRadioGroup2.setVisibility(View.GONE);
				umStrokeRadioGroup1.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// Records the coronary follow-up and shows the first stroke question.
	public class umCoronaryHeartDiseaseRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umStrokeRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umChd2Radio1.getId()) {
				intChd2Radio = 0;
			} else if (checkedId == umChd2Radio2.getId()) {
				intChd2Radio = 1;
			}else if (checkedId == umChd2Radio3.getId()) {
				intChd2Radio = 2;
			}
		}
		
	}
	// Branching link. Option 0 shows the stroke follow-up; options 1 and 2 hide it and show the
	// first hypertension-history question.
	public class umStrokeRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == umStroke1Radio1.getId()) {
				intStroke1Radio = 0;
				umStrokeRadioGroup2.setVisibility(View.VISIBLE);
			} else if (checkedId == umStroke1Radio2.getId()) {
				intStroke1Radio = 1;
				umStrokeRadioGroup2.setVisibility(View.GONE);
				umHypertensionRadioGroup1.setVisibility(View.VISIBLE);
			}else if (checkedId == umStroke1Radio3.getId()) {
				intStroke1Radio = 2;
				umStrokeRadioGroup2.setVisibility(View.GONE);
				umHypertensionRadioGroup1.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// Records the stroke follow-up and shows the first hypertension-history question.
	public class umStrokeRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umHypertensionRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umStroke2Radio1.getId()) {
				intStroke2Radio = 0;
			} else if (checkedId == umStroke2Radio2.getId()) {
				intStroke2Radio = 1;
			}else if (checkedId == umStroke2Radio3.getId()) {
				intStroke2Radio = 2;
			}
		}
		
	}
	// No branching: any answer shows the second hypertension-history question, and getJson always
	// sends both.
	public class umHypertensionRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umHypertensionRadioGroup2.setVisibility(View.VISIBLE);
			if (checkedId == umHypertension1Radio1.getId()) {
				intHypertension1Radio = 0;
			} else if (checkedId == umHypertension1Radio2.getId()) {
				intHypertension1Radio = 1;
			}else if (checkedId == umHypertension1Radio3.getId()) {
				intHypertension1Radio = 2;
			}
		}
		
	}
	// Records 0 to 2 and shows the fracture question.
	public class umHypertensionRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umCataclasisRadioGroup.setVisibility(View.VISIBLE);
			if (checkedId == umHypertension2Radio1.getId()) {
				intHypertension2Radio = 0;
			} else if (checkedId == umHypertension2Radio2.getId()) {
				intHypertension2Radio = 1;
			}else if (checkedId == umHypertension2Radio3.getId()) {
				intHypertension2Radio = 2;
			}
		}
		
	}
	// Records 0 to 2 and shows the first lung question.
	public class umCataclasisRadioGroupListener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umLungCancerRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umCataclasisRadio1.getId()) {
				intCataclasisRadio = 0;
			} else if (checkedId == umCataclasisRadio2.getId()) {
				intCataclasisRadio = 1;
			}else if (checkedId == umCataclasisRadio3.getId()) {
				intCataclasisRadio = 2;
			}
		}
		
	}
	// No branching: any answer shows the second lung question.
	public class umLungCancerRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umLungCancerRadioGroup2.setVisibility(View.VISIBLE);
			if (checkedId == umLc1Radio1.getId()) {
				intLc1Radio = 0;
			} else if (checkedId == umLc1Radio2.getId()) {
				intLc1Radio = 1;
			}else if (checkedId == umLc1Radio3.getId()) {
				intLc1Radio = 2;
			}
		}
		
	}
	// Records 0 to 2 and shows the first other-vascular question.
	public class umLungCancerRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umAngiocarpyRadioGroup1.setVisibility(View.VISIBLE);
			if (checkedId == umLc2Radio1.getId()) {
				intLc2Radio = 0;
			} else if (checkedId == umLc2Radio2.getId()) {
				intLc2Radio = 1;
			}else if (checkedId == umLc2Radio3.getId()) {
				intLc2Radio = 2;
			}
		}
		
	}
	// Last branching link. Option 0 shows the follow-up; options 1 and 2 hide it and show the
	// submit button directly.
	public class umAngiocarpyRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			if (checkedId == umAngiocarpy1Radio1.getId()) {
				intAngiocarpy1Radio = 0;
				umAngiocarpyRadioGroup2.setVisibility(View.VISIBLE);
			} else if (checkedId == umAngiocarpy1Radio2.getId()) {
				intAngiocarpy1Radio = 1;
				umAngiocarpyRadioGroup2.setVisibility(View.GONE);
				rcdSubmit.setVisibility(View.VISIBLE);
			}else if (checkedId == umAngiocarpy1Radio3.getId()) {
				intAngiocarpy1Radio = 2;
				umAngiocarpyRadioGroup2.setVisibility(View.GONE);
				rcdSubmit.setVisibility(View.VISIBLE);
			}
		}
		
	}
	// Answering the follow-up shows the submit button.
	public class umAngiocarpyRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener{

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			rcdSubmit.setVisibility(View.VISIBLE);
			if (checkedId == umAngiocarpy2Radio1.getId()) {
				intAngiocarpy2Radio = 0;
			} else if (checkedId == umAngiocarpy2Radio2.getId()) {
				intAngiocarpy2Radio = 1;
			}else if (checkedId == umAngiocarpy2Radio3.getId()) {
				intAngiocarpy2Radio = 2;
			}
		}
		
	}
	
	// Asks the server to generate a report on a background thread, with the same show, request and
	// dismiss order as postDataThread. "1" returns RESULT_OK to the caller and closes the screen.
	// "0" and "2" show failure toasts, and "3" ends the session as in the other flows. Any other
	// body, including a value left unchanged by a network error, only dismisses the spinner.
	private void getKynReportKeyThread(){
		new Thread(){
			public void run(){
				try{
					getKynReportKeyHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog = new ProgressDialog(ReportChronicDiseaseActivity.this);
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
							if("0".equals(kynReportKeyFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, "生成报告失败,请稍后再试", Toast.LENGTH_LONG).show();
							}else if("1".equals(kynReportKeyFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, "请求报告成功,请耐心等待报告生成", Toast.LENGTH_LONG).show();
								// The result intent carries report as its action, which is null
								// when the starting intent had no extras.
								ReportChronicDiseaseActivity.this.setResult(RESULT_OK,new Intent().setAction(report));
								finish();
							}else if("2".equals(kynReportKeyFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, "您填写的信息有误,未能生成报告", Toast.LENGTH_LONG).show();
							}else if("3".equals(kynReportKeyFlag)){
								Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportChronicDiseaseActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					getKynReportKeyHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ReportChronicDiseaseActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	// Sends an empty POST to the report endpoint with only the session cookie and stores the raw
	// body in kynReportKeyFlag. Network errors are only printed.
	private void getKynReportKey(){
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String urlString = GetUrl.submitKynReport();
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID="+myAppLication.getCookies());
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity responseHttpEntity = httpResponse.getEntity();
			InputStream inputStream = responseHttpEntity.getContent();
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer= new StringBuffer();
			String s;
			while ((s = bufferedReader.readLine()) != null) {
				stringBuffer.append(s);
			}
			kynReportKeyFlag = stringBuffer.toString();
			System.out.println("获取报告"+kynReportKeyFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// A single press of Back asks for confirmation instead of closing. Held-key repeats and every
	// other key return false without calling the superclass, so they are not handled here.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			giveUp();
			return true;
		}
		return false;
	}
//	放弃填写原因
	private void giveUp() {
		// The positive button finishes the activity. The negative button has a null listener, so
		// it only closes the dialog.
		new AlertDialog.Builder(ReportChronicDiseaseActivity.this)
				.setMessage("确定放弃填写报告吗？")
				.setPositiveButton("是", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}

				}).setNegativeButton("否", null).show();
	}

	// Dismisses a still-showing spinner before the activity is destroyed, because a dialog left
	// showing on a destroyed activity leaks its window.
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
