/*
 * Runs a lifestyle questionnaire screen covering smoking, physical activity, sleep and mood. It
 * loads the user's saved profile from the server, restores earlier answers into the form,
 * validates new answers and posts the whole profile back. onCreate finds the views, attaches
 * watchers and listeners, and starts a background load; that load's result runnable parses the
 * profile with Gson and calls showText. As each part of the form is answered, the watchers and
 * radio or checkbox listeners reveal the next part and record the choices in the intSmoke*, intSp*
 * and strSleepCheckbox* fields. The submit listener validates the fields and, if all pass, starts
 * postDataThread, where postdata and getJson merge userInfo with the form state into one JSON
 * string. Each background thread shows and later dismisses the shared dialog field through a
 * main-thread Handler, then branches on the plain-text code the server returned.
 */
package com.tz.activity;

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
import org.json.JSONException;
import org.json.JSONObject;

public class ReportLifeStyleActivity extends Activity {

	/**
	 * Set only by the Gson parse in the load thread's result runnable. getJson dereferences it for
	 * most keys, so if a submit runs while it is still null, the exception ends in
	 * postDataThread's catch and shows the generic error toast.
	 */
	UserInfo userInfo;
	ProgressDialog dialog;
	/**
	 * Raw JSON text of the "data" member of the load response, handed to Gson to build userInfo.
	 */
	String userInfoString;
	/**
	 * The "responseCode" member of the load response. getMessageJson forces it to "0" when the
	 * body cannot be parsed, which makes the load runnable show a toast and finish.
	 */
	String responseCode;
	/**
	 * Comma-separated list taken from the profile. showText uses its entry count for the progress
	 * bar and whether it contains "4" to decide what to restore, then rewrites it so it contains
	 * "4". The rewritten value is sent by getJson and stored in the application after a successful
	 * save.
	 */
	String updateNumber;
	/**
	 * Number of entries after splitting updateNumber on commas; for example "1,2,4" gives 3, which
	 * showText turns into a progress of 60.
	 */
	int updateNumberLength;

	// 获取与保存用户信息的返回标识
	String umFlag;
	/**
	 * Whole body of the save response, compared with "0" to "4" in postDataThread. It keeps its
	 * old value (null on the first try) when the request fails, so then no branch matches and only
	 * the dialog is dismissed.
	 */
	String umSaveFlag;
	/**
	 * JSON text built by getJson and read by postdata right afterwards as the value of the
	 * userInfo form parameter.
	 */
	String jsonString;
	/**
	 * Read from the "report" extra when the screen opens, and handed back as the action of the
	 * result intent once a report request is accepted.
	 */
	String report;//生活方式报告
	ProgressBar reportProgressBar;// 进度条
	ImageView report_imageview1;
	ImageView report_imageview2;
	ImageView report_imageview3;
	ImageView report_imageview4;
	ImageView report_imageview5;
	TextView report_title1;
	TextView report_title2;
	TextView report_title3;
	TextView report_title4;
	TextView report_title5;
	LinearLayout rlsLayout;// 父布局
	ScrollView rlsScrollView;
	TextView rlsSubmit;// 提交报告
	LinearLayout rlsLayoutSmokeAge;// 吸烟开始年龄父布局
	LinearLayout rfsLayoutNoSmoke;// 是否吸烟完全不吸烟
	LinearLayout rfsLayoutSmokeOneDay;// 是否吸烟戒烟
	LinearLayout rfsLayoutSmokeMorning;// 是否吸烟清晨必吸
	LinearLayout rfsLayoutSmokeGiveUp;// 是否吸烟放弃第一支烟
	LinearLayout rfsLayoutSmokeThanOthers;// 是否吸烟吸烟防范
	LinearLayout rfsLayoutSmokeill;// 是否吸烟无害化
	LinearLayout rfsLayoutSmokeControl;// 是否吸烟控制吸烟
	RadioGroup umSmokeRadioGroup1;// 吸烟选择第一级
	RadioButton umSmoke1Radio1;// 是否吸烟Radio1，有
	RadioButton umSmoke1Radio2;// 是否吸烟Radio2，无
	EditText umSmoke1Edittext;//你是多大年龄开始吸烟的

	RadioGroup umSmokeRadioGroup2;// 吸烟选择第二级
	RadioButton umSmoke2Radio1;// 是否吸烟二级Radio1，有
	RadioButton umSmoke2Radio2;// 是否吸烟二级Radio2，无
	EditText umSmoke2Edittext;//你是多大年龄开始戒烟的

	EditText umSmoke3Edittext;//你通常每天吸多少支卷烟
	EditText umSmoke4Edittext;//你早晨醒来后多长时间吸第一支烟

	RadioGroup umSmoke5RadioGroup;// 吸烟上级RadioGroup第五级
	RadioButton umSmoke5Radio1;// 是否吸烟五级Radio1，有
	RadioButton umSmoke5Radio2;// 是否吸烟五级Radio2，无

	RadioGroup umSmoke6RadioGroup;// 吸烟上级RadioGroup第六级
	RadioButton umSmoke6Radio1;// 是否吸烟六级Radio1，有
	RadioButton umSmoke6Radio2;// 是否吸烟六级Radio2，无

	RadioGroup umSmoke7RadioGroup;// 吸烟上级RadioGroup第七级
	RadioButton umSmoke7Radio1;// 是否吸烟七级Radio1，有
	RadioButton umSmoke7Radio2;// 是否吸烟七级Radio2，无

	RadioGroup umSmoke8RadioGroup;// 吸烟上级RadioGroup第八级
	RadioButton umSmoke8Radio1;// 是否吸烟八级Radio1，有
	RadioButton umSmoke8Radio2;// 是否吸烟八级Radio2，无

	RadioGroup umSmoke9RadioGroup;// 吸烟上级RadioGroup第九级
	RadioButton umSmoke9Radio1;// 是否吸烟九级Radio1，0-2
	RadioButton umSmoke9Radio2;// 是否吸烟九级Radio2，3-4
	RadioButton umSmoke9Radio3;// 是否吸烟九级Radio3，5-6
	RadioButton umSmoke9Radio4;// 是否吸烟九级Radio4，7-10
	RadioButton umSmoke9Radio5;// 是否吸烟九级Radio5，11-30

	RadioGroup umSmoke10RadioGroup;//活动
	RadioButton umSmoke10Radio1;
	RadioButton umSmoke10Radio2;
	RadioButton umSmoke10Radio3;
	RadioButton umSmoke10Radio4;
	RadioButton umSmoke10Radio5;
	RadioButton umSmoke10Radio6;

	LinearLayout rlsLayoutPhysical1;//一周内身体活动一天
	LinearLayout rlsLayoutPhysical2;//身体活动水平大强度
	LinearLayout rlsLayoutPhysical3;//身体活动水平中等强度
	LinearLayout rlsLayoutPhysical4;//身体活动水平步行
	LinearLayout rlsLayoutPhysical5;//身体活动水平自行车
	LinearLayout rlsLayoutPhysical6;//步行速度快
	LinearLayout rlsLayoutPhysical7;//乘坐机动车
	LinearLayout rlsLayoutPhysical8;//每天有身体活动的时间超过2小时大强度
	LinearLayout rlsLayoutPhysical9;//每天有身体活动的时间超过2小时中等强度
	LinearLayout rlsLayoutPhysical10;//每天有身体活动的时间超过2小时走路
	LinearLayout rlsLayoutPhysical11;//每天有身体活动的时间超过2小时包括活动
	LinearLayout rlsLayoutPhysical12;//每天有身体活动的时间超过2小时包括走路

	EditText m1;//大强度做多少分钟
	EditText d1;//大强度做多少次
	EditText m2;//中等强度做多少分钟
	EditText d2;//中等强度做多少次
	EditText m3;//步行走路多少分钟
	EditText d3;//步行走路多少次
	EditText m4;//骑自行车多少分钟
	EditText d4;//骑自行车多少次
	EditText m5;//快速步行多少分钟
	EditText d5;//快速步行多少次
	EditText m6;//乘坐机动车多少分钟
	EditText d6;//乘坐机动车多少次
	EditText m7;//大强度家务劳动多少分钟
	EditText d7;//大强度家务劳动多少次
	EditText m8;//中等强度户外家务劳动多少分钟
	EditText d8;//中等强度户外家务劳动多少次
	EditText m9;//中等强度室内家务劳动多少分钟
	EditText d9;//中等强度室内家务劳动多少次
	EditText m10;//大强度包括什么活动
	EditText d10;//大强度包括什么活动
	EditText m11;//中等强度包括什么活动
	EditText d11;//中等强度包括什么活动
	EditText m12;//步行强度包括什么活动
	EditText d12;//步行强度包括什么活动

	LinearLayout rlsLayoutSleep;//每天睡眠时间

	CheckBox umSleepCheckbox1;// 睡眠质量不满意入睡困难0-6
	CheckBox umSleepCheckbox2;// 睡眠质量不满意夜间易醒或早醒1-7
	CheckBox umSleepCheckbox3;// 睡眠质量不满意夜间经常憋醒2-8
	CheckBox umSleepCheckbox4;// 睡眠质量不满意夜间起夜次数过多(>2次)3-9
	CheckBox umSleepCheckbox5;// 睡眠质量不满意夜间睡眠不足或质量不高4-10
	CheckBox umSleepCheckbox6;// 睡眠质量不满意睡眠时间过长（>9小时）5-11
	CheckBox umSleepCheckbox7;// 睡眠质量满意6

	/**
	 * Set by showText only when it had to add "4" to updateNumber. After a "1" save it makes the
	 * result runnable call IntegralAdd instead of finishing the screen directly.
	 */
	boolean integralAddBoolean = false;

	/**
	 * Each of the seven strings holds its checkbox index while checked (with a trailing comma for
	 * the first six) and "" otherwise. getJson concatenates them in order into the sleep value.
	 */
	String strSleepCheckbox1 = "";// 睡眠质量不满意入睡困难0-6
	String strSleepCheckbox2 = ""; // 睡眠质量不满意夜间易醒或早醒1-7
	String strSleepCheckbox3 = "";// 睡眠质量不满意夜间经常憋醒2-8
	String strSleepCheckbox4 = "";// 睡眠质量不满意夜间起夜次数过多(>2次)3-9
	String strSleepCheckbox5 = "";// 睡眠质量不满意夜间睡眠不足或质量不高4-10
	String strSleepCheckbox6 = "";// 睡眠质量不满意睡眠时间过长（>9小时）5-11
	String strSleepCheckbox7 = "";// 睡眠质量满意6

	RadioGroup umSleepPsychicRadioGroup2;// 精神状况2
	RadioButton umSp2Radio1;// 精神状况二级Radio1，0-3
	RadioButton umSp2Radio2;// 精神状况二级Radio2，4-21

	RadioGroup umSleepPsychicRadioGroup3;// 精神状况3
	RadioButton umSp3Radio1;// 精神状况三级Radio1，0-1
	RadioButton umSp3Radio2;// 精神状况三级Radio2，2-5
	RadioButton umSp3Radio3;// 精神状况三级Radio3，6-10
	RadioButton umSp3Radio4;// 精神状况三级Radio4，11-14
	RadioButton umSp3Radio5;// 精神状况三级Radio5，15-20

	RadioGroup umSleepPsychicRadioGroup4;// 精神状况4
	RadioButton umSp4Radio1;// 精神状况四级Radio1，0-2
	RadioButton umSp4Radio2;// 精神状况四级Radio2，3-4
	RadioButton umSp4Radio3;// 精神状况四级Radio3，5-6
	RadioButton umSp4Radio4;// 精神状况四级Radio4，7-15

	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * each Handler posts to the main looper. The background threads route all dialog, toast and
	 * view work through them.
	 */
	Handler postDataHandler = new Handler();
	Handler loadUserMessageHandler = new Handler();
	Handler getKynReportKeyHandler = new Handler();
	/**
	 * Whole body of the report request response, compared with "0" to "3" in
	 * getKynReportKeyThread; it stays null or stale if the request fails.
	 */
	String kynReportKeyFlag;
	
	int progressInt = 0;
	
	/**
	 * Each int holds the index of the chosen radio button in its group, counted from 0. Fields
	 * start at 0, so a group the user never touched reads as its first option, both in the submit
	 * checks and in getJson.
	 */
	int intSmoke1Radio;//是否吸烟
	int intSmoke2Radio;//是否戒烟
	int intSmoke5Radio;//是否吸第一支
	int intSmoke6Radio;//是否早晨第一支
	int intSmoke7Radio;//是否控制吸烟
	int intSmoke8Radio;//是否能戒烟
	int intSmoke9Radio;//吸烟支数；
	int intSmoke10Radio;//身体活动
	int intSp2Radio;//精神状况2
	int intSp3Radio;//精神状况3
	int intSp4Radio;//精神状况4

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// 请求使用无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Must stay after requestWindowFeature, because Android throws when a window feature is
		// requested after content has been set.
		setContentView(R.layout.report_life_style);

		// 设置头部
		View titleView = (View) this.findViewById(R.id.titleHead);
		// 左边布局的返回按钮
		final RelativeLayout back = (RelativeLayout) titleView
				.findViewById(R.id.back);
		// 头部标题
		final TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("生活方式");
		// 头部中间布局的其他按钮
		final TextView view = (TextView) titleView.findViewById(R.id.other);

		// The progress bar sits inside the included bottom view. A max of 100 lets showText move
		// it in steps of 20 per filled entry.
		View bottomView = (View) this.findViewById(R.id.reportProgressBar);
		reportProgressBar = (ProgressBar) bottomView
				.findViewById(R.id.progressBar);
		reportProgressBar.setMax(100);

		// 设置返回按钮的功能
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the same confirmation dialog that onKeyDown shows for the hardware back
				// key.
				giveUp();
			}

		});

		// Extras may be absent; report then stays null and the result intent later carries a null
		// action.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			report = bundle.getString("report");
		}
		
		//软键盘隐藏
		rlsLayout = (LinearLayout)findViewById(R.id.rlsLayout);
		// Tapping the parent layout hides the soft keyboard. The touch counts as consumed only
		// when a view has focus and the keyboard was actually hidden; otherwise it passes on to
		// other handlers.
		rlsLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);  
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
			}
		});
		//最外层的ScrollView
		rlsScrollView = (ScrollView)findViewById(R.id.rlsScrollView);
		//提交报告
		rlsSubmit = (TextView)findViewById(R.id.rls_submit);
		// All validation and the start of posting happen in rlsSubmitOnClickListener.
		rlsSubmit.setOnClickListener(new rlsSubmitOnClickListener());
        //开始吸烟年龄父布局
		rlsLayoutSmokeAge = (LinearLayout) findViewById(R.id.rlsLayoutSmokeAge);
		//是否吸烟完全不吸烟布局
		rfsLayoutNoSmoke = (LinearLayout) findViewById(R.id.rfsLayoutNoSmoke);
		//是否吸烟戒烟
		rfsLayoutSmokeOneDay = (LinearLayout) findViewById(R.id.rfsLayoutSmokeOneDay);
		//是否吸烟清晨必吸
		rfsLayoutSmokeMorning = (LinearLayout) findViewById(R.id.rfsLayoutSmokeMorning);
		//是否吸烟放弃第一支烟
		rfsLayoutSmokeGiveUp = (LinearLayout) findViewById(R.id.rfsLayoutSmokeGiveUp);
		//是否吸烟吸烟防范
		rfsLayoutSmokeThanOthers = (LinearLayout) findViewById(R.id.rfsLayoutSmokeThanOthers);
		//是否吸烟无害化
		rfsLayoutSmokeill = (LinearLayout) findViewById(R.id.rfsLayoutSmokeill);
		//是否吸烟控制吸烟
		rfsLayoutSmokeControl = (LinearLayout) findViewById(R.id.rfsLayoutSmokeControl);

		// 是否吸烟第一布，第一个选项
		umSmokeRadioGroup1 = (RadioGroup) findViewById(R.id.um_smoke_radioGroup1);
		// Group 1's listener records intSmoke1Radio. Group 2's listener, the submit checks and
		// getJson all branch on that field.
		umSmokeRadioGroup1.setOnCheckedChangeListener(new umSmokeRadioGroup1Listener());
		// 第一层Radio1
		umSmoke1Radio1 = (RadioButton) findViewById(R.id.um_smoke1_radio1);
		// 第一层Radio2
		umSmoke1Radio2 = (RadioButton) findViewById(R.id.um_smoke1_radio2);
		umSmoke1Edittext = (EditText) findViewById(R.id.um_smoke1_edittext);
		// Reveals the second smoking group as soon as a non-blank starting age is typed.
		umSmoke1Edittext.addTextChangedListener(new umSmoke1ChangeListener());

		// 第二层RadioGroup
		umSmokeRadioGroup2 = (RadioGroup) findViewById(R.id.um_smoke_radioGroup2);
		// Group 2's listener behaves differently depending on the current group 1 choice.
		umSmokeRadioGroup2.setOnCheckedChangeListener(new umSmokeRadioGroup2Listener());
		// 是否吸烟第二层Radio1
		umSmoke2Radio1 = (RadioButton) findViewById(R.id.um_smoke2_radio1);
		// 是否吸烟第二层Radio2
		umSmoke2Radio2 = (RadioButton) findViewById(R.id.um_smoke2_radio2);
		umSmoke2Edittext = (EditText) findViewById(R.id.um_smoke2_edittext);
		umSmoke2Edittext.addTextChangedListener(new umSmoke2ChangeListener());
		umSmoke3Edittext = (EditText) findViewById(R.id.um_smoke3_edittext);
		umSmoke3Edittext.addTextChangedListener(new umSmoke3ChangeListener());

		umSmoke4Edittext = (EditText) findViewById(R.id.um_smoke4_edittext);
		umSmoke4Edittext.addTextChangedListener(new umSmoke4ChangeListener());

		// 是否吸烟第三层RadioGroup第一个选项
		umSmoke5RadioGroup = (RadioGroup) findViewById(R.id.um_smoke5_radioGroup);
		umSmoke5RadioGroup.setOnCheckedChangeListener(new umSmoke5RadioGroupListener());
		// 第三层Radio1
		umSmoke5Radio1 = (RadioButton) findViewById(R.id.um_smoke5_radio1);
		umSmoke5Radio2 = (RadioButton) findViewById(R.id.um_smoke5_radio2);

		umSmoke6RadioGroup = (RadioGroup) findViewById(R.id.um_smoke6_radioGroup);
		umSmoke6RadioGroup.setOnCheckedChangeListener(new umSmoke6RadioGroupListener());
		umSmoke6Radio1 = (RadioButton) findViewById(R.id.um_smoke6_radio1);
		umSmoke6Radio2 = (RadioButton) findViewById(R.id.um_smoke6_radio2);

		umSmoke7RadioGroup = (RadioGroup) findViewById(R.id.um_smoke7_radioGroup);
		umSmoke7RadioGroup.setOnCheckedChangeListener(new umSmoke7RadioGroupListener());
		umSmoke7Radio1 = (RadioButton) findViewById(R.id.um_smoke7_radio1);
		umSmoke7Radio2 = (RadioButton) findViewById(R.id.um_smoke7_radio2);

		umSmoke8RadioGroup = (RadioGroup) findViewById(R.id.um_smoke8_radioGroup);
		umSmoke8RadioGroup.setOnCheckedChangeListener(new umSmoke8RadioGroupListener());
		umSmoke8Radio1 = (RadioButton) findViewById(R.id.um_smoke8_radio1);
		umSmoke8Radio2 = (RadioButton) findViewById(R.id.um_smoke8_radio2);

		umSmoke9RadioGroup = (RadioGroup) findViewById(R.id.um_smoke9_radioGroup);
		umSmoke9RadioGroup.setOnCheckedChangeListener(new umSmoke9RadioGroupListener());
		umSmoke9Radio1 = (RadioButton) findViewById(R.id.um_smoke9_radio1);
		umSmoke9Radio2 = (RadioButton) findViewById(R.id.um_smoke9_radio2);
		umSmoke9Radio3 = (RadioButton) findViewById(R.id.um_smoke9_radio3);
		umSmoke9Radio4 = (RadioButton) findViewById(R.id.um_smoke9_radio4);
		umSmoke9Radio5 = (RadioButton) findViewById(R.id.um_smoke9_radio5);
		
		umSmoke10RadioGroup = (RadioGroup) findViewById(R.id.um_smoke10_radioGroup);
		umSmoke10RadioGroup.setOnCheckedChangeListener(new umSmoke10RadioGroupListener());
		umSmoke10Radio1 = (RadioButton) findViewById(R.id.um_smoke10_radio1);
		umSmoke10Radio2 = (RadioButton) findViewById(R.id.um_smoke10_radio2);
		umSmoke10Radio3 = (RadioButton) findViewById(R.id.um_smoke10_radio3);
		umSmoke10Radio4 = (RadioButton) findViewById(R.id.um_smoke10_radio4);
		umSmoke10Radio5 = (RadioButton) findViewById(R.id.um_smoke10_radio5);
		umSmoke10Radio6 = (RadioButton) findViewById(R.id.um_smoke10_radio6);
		
		rlsLayoutPhysical1 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical1);
		rlsLayoutPhysical2 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical2);
		rlsLayoutPhysical3 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical3);
		rlsLayoutPhysical4 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical4);
		rlsLayoutPhysical5 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical5);
		rlsLayoutPhysical6 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical6);
		rlsLayoutPhysical7 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical7);
		rlsLayoutPhysical8 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical8);
		rlsLayoutPhysical9 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical9);
		rlsLayoutPhysical10 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical10);
		rlsLayoutPhysical11 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical11);
		rlsLayoutPhysical12 = (LinearLayout)findViewById(R.id.rlsLayoutPhysical12);
		
		rlsLayoutSleep = (LinearLayout)findViewById(R.id.rlsLayoutSleep);
		
		m1 = (EditText)findViewById(R.id.m1);
		// m1 and d1 each get their own instance of the same watcher class, which checks both
		// fields. So rlsLayoutPhysical2 appears only once both minutes and count are filled, in
		// either order; m2/d2 through m12/d12 are paired the same way.
		m1.addTextChangedListener(new m1ChangeListener());
		d1 = (EditText)findViewById(R.id.d1);
		d1.addTextChangedListener(new m1ChangeListener());
		
		m2 = (EditText)findViewById(R.id.m2);
		m2.addTextChangedListener(new m2ChangeListener());
		d2 = (EditText)findViewById(R.id.d2);
		d2.addTextChangedListener(new m2ChangeListener());
		
		m3 = (EditText)findViewById(R.id.m3);
		m3.addTextChangedListener(new m3ChangeListener());
		d3 = (EditText)findViewById(R.id.d3);
		d3.addTextChangedListener(new m3ChangeListener());
		
		m4 = (EditText)findViewById(R.id.m4);
		m4.addTextChangedListener(new m4ChangeListener());
		d4 = (EditText)findViewById(R.id.d4);
		d4.addTextChangedListener(new m4ChangeListener());
		
		m5 = (EditText)findViewById(R.id.m5);
		m5.addTextChangedListener(new m5ChangeListener());
		d5 = (EditText)findViewById(R.id.d5);
		d5.addTextChangedListener(new m5ChangeListener());
		
		m6 = (EditText)findViewById(R.id.m6);
		m6.addTextChangedListener(new m6ChangeListener());
		d6 = (EditText)findViewById(R.id.d6);
		d6.addTextChangedListener(new m6ChangeListener());
		
		m7 = (EditText)findViewById(R.id.m7);
		m7.addTextChangedListener(new m7ChangeListener());
		d7 = (EditText)findViewById(R.id.d7);
		d7.addTextChangedListener(new m7ChangeListener());
		
		m8 = (EditText)findViewById(R.id.m8);
		m8.addTextChangedListener(new m8ChangeListener());
		d8 = (EditText)findViewById(R.id.d8);
		d8.addTextChangedListener(new m8ChangeListener());
		
		m9 = (EditText)findViewById(R.id.m9);
		m9.addTextChangedListener(new m9ChangeListener());
		d9 = (EditText)findViewById(R.id.d9);
		d9.addTextChangedListener(new m9ChangeListener());
		
		
		m10 = (EditText)findViewById(R.id.m10);
		m10.addTextChangedListener(new m10ChangeListener());
		d10 = (EditText)findViewById(R.id.d10);
		d10.addTextChangedListener(new m10ChangeListener());
		
		m11 = (EditText)findViewById(R.id.m11);
		m11.addTextChangedListener(new m11ChangeListener());
		d11 = (EditText)findViewById(R.id.d11);
		d11.addTextChangedListener(new m11ChangeListener());
		
		m12 = (EditText)findViewById(R.id.m12);
		m12.addTextChangedListener(new m12ChangeListener());
		d12 = (EditText)findViewById(R.id.d12);
		d12.addTextChangedListener(new m12ChangeListener());

		umSleepCheckbox1 = (CheckBox) findViewById(R.id.um_sleep_checkbox1);
		// The seven checkbox listeners keep the strSleepCheckbox strings in step with the boxes.
		// They also keep box 7 exclusive of boxes 1 to 6.
		umSleepCheckbox1.setOnCheckedChangeListener(new umSleepCheckbox1Listener());
		umSleepCheckbox2 = (CheckBox) findViewById(R.id.um_sleep_checkbox2);
		umSleepCheckbox2.setOnCheckedChangeListener(new umSleepCheckbox2Listener());
		umSleepCheckbox3 = (CheckBox) findViewById(R.id.um_sleep_checkbox3);
		umSleepCheckbox3.setOnCheckedChangeListener(new umSleepCheckbox3Listener());
		umSleepCheckbox4 = (CheckBox) findViewById(R.id.um_sleep_checkbox4);
		umSleepCheckbox4.setOnCheckedChangeListener(new umSleepCheckbox4Listener());
		umSleepCheckbox5 = (CheckBox) findViewById(R.id.um_sleep_checkbox5);
		umSleepCheckbox5.setOnCheckedChangeListener(new umSleepCheckbox5Listener());
		umSleepCheckbox6 = (CheckBox) findViewById(R.id.um_sleep_checkbox6);
		umSleepCheckbox6.setOnCheckedChangeListener(new umSleepCheckbox6Listener());
		umSleepCheckbox7 = (CheckBox) findViewById(R.id.um_sleep_checkbox7);
		umSleepCheckbox7.setOnCheckedChangeListener(new umSleepCheckbox7Listener());

		umSleepPsychicRadioGroup2 = (RadioGroup) findViewById(R.id.um_sleep_psychic_radioGroup2);
		// The three mood groups reveal one another in turn, and the last one reveals the submit
		// button.
		umSleepPsychicRadioGroup2.setOnCheckedChangeListener(new umSleepPsychicRadioGroup2Listener());
		umSp2Radio1 = (RadioButton) findViewById(R.id.um_sp2_radio1);
		umSp2Radio2 = (RadioButton) findViewById(R.id.um_sp2_radio2);

		umSleepPsychicRadioGroup3 = (RadioGroup) findViewById(R.id.um_sleep_psychic_radioGroup3);
		umSleepPsychicRadioGroup3.setOnCheckedChangeListener(new umSleepPsychicRadioGroup3Listener());
		umSp3Radio1 = (RadioButton) findViewById(R.id.um_sp3_radio1);
		umSp3Radio2 = (RadioButton) findViewById(R.id.um_sp3_radio2);
		umSp3Radio3 = (RadioButton) findViewById(R.id.um_sp3_radio3);
		umSp3Radio4 = (RadioButton) findViewById(R.id.um_sp3_radio4);
		umSp3Radio5 = (RadioButton) findViewById(R.id.um_sp3_radio5);

		umSleepPsychicRadioGroup4 = (RadioGroup) findViewById(R.id.um_sleep_psychic_radioGroup4);
		umSleepPsychicRadioGroup4.setOnCheckedChangeListener(new umSleepPsychicRadioGroup4Listener());
		umSp4Radio1 = (RadioButton) findViewById(R.id.um_sp4_radio1);
		umSp4Radio2 = (RadioButton) findViewById(R.id.um_sp4_radio2);
		umSp4Radio3 = (RadioButton) findViewById(R.id.um_sp4_radio3);
		umSp4Radio4 = (RadioButton) findViewById(R.id.um_sp4_radio4);
		
		// Started only after every view is found, because its result runnable calls showText,
		// which sets text and checks on nearly all of them.
		loadUserMessageThread();// 获取用户信息
	}
	
	/**
	 * Shared watcher for m1 and d1; only afterTextChanged does any work. It reveals
	 * rlsLayoutPhysical2 once both fields hold non-blank text and never hides it again, so
	 * clearing a field later leaves the row visible.
	 */
	class  m1ChangeListener implements TextWatcher{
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
			if(!m1.getText().toString().trim().equals("") && !d1.getText().toString().trim().equals("")){
				rlsLayoutPhysical2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m2 and d2 that reveals rlsLayoutPhysical3 when both are non-blank. This
	 * continues the chain in which each fully filled activity row opens the next one.
	 */
	class  m2ChangeListener implements TextWatcher{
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
			if(!m2.getText().toString().trim().equals("") && !d2.getText().toString().trim().equals("")){
				rlsLayoutPhysical3.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m3 and d3 that reveals rlsLayoutPhysical4 once both hold text.
	 */
	class  m3ChangeListener implements TextWatcher{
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
			if(!m3.getText().toString().trim().equals("") && !d3.getText().toString().trim().equals("")){
				rlsLayoutPhysical4.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m4 and d4 that reveals rlsLayoutPhysical5 once both hold text.
	 */
	class  m4ChangeListener implements TextWatcher{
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
			if(!m4.getText().toString().trim().equals("") && !d4.getText().toString().trim().equals("")){
				rlsLayoutPhysical5.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m5 and d5 that reveals rlsLayoutPhysical6 once both hold text.
	 */
	class  m5ChangeListener implements TextWatcher{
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
			if(!m5.getText().toString().trim().equals("") && !d5.getText().toString().trim().equals("")){
				rlsLayoutPhysical6.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m6 and d6 that reveals rlsLayoutPhysical7 once both hold text.
	 */
	class  m6ChangeListener implements TextWatcher{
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
			if(!m6.getText().toString().trim().equals("") && !d6.getText().toString().trim().equals("")){
				rlsLayoutPhysical7.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m7 and d7 that reveals rlsLayoutPhysical8 once both hold text.
	 */
	class  m7ChangeListener implements TextWatcher{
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
			if(!m7.getText().toString().trim().equals("") && !d7.getText().toString().trim().equals("")){
				rlsLayoutPhysical8.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m8 and d8 that reveals rlsLayoutPhysical9 once both hold text.
	 */
	class  m8ChangeListener implements TextWatcher{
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
			if(!m8.getText().toString().trim().equals("") && !d8.getText().toString().trim().equals("")){
				rlsLayoutPhysical9.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m9 and d9 that reveals rlsLayoutPhysical10 once both hold text.
	 */
	class  m9ChangeListener implements TextWatcher{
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
			if(!m9.getText().toString().trim().equals("") && !d9.getText().toString().trim().equals("")){
				rlsLayoutPhysical10.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m10 and d10 that reveals rlsLayoutPhysical11 once both hold text.
	 */
	class  m10ChangeListener implements TextWatcher{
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
			if(!m10.getText().toString().trim().equals("") && !d10.getText().toString().trim().equals("")){
				rlsLayoutPhysical11.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Watcher for m11 and d11 that reveals rlsLayoutPhysical12 once both hold text.
	 */
	class  m11ChangeListener implements TextWatcher{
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
			if(!m11.getText().toString().trim().equals("") && !d11.getText().toString().trim().equals("")){
				rlsLayoutPhysical12.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Last link of the activity chain. Once m12 and d12 are both filled it reveals the sleep
	 * layout, which opens the sleep and mood part of the form.
	 */
	class  m12ChangeListener implements TextWatcher{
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
			if(!m12.getText().toString().trim().equals("") && !d12.getText().toString().trim().equals("")){
				rlsLayoutSleep.setVisibility(View.VISIBLE);
			}
		}
	}
	
	
	/**
	 * Reveals umSmokeRadioGroup2 once a non-blank starting age is typed. Like the other watchers
	 * it only ever shows a view, never hides one.
	 */
	class umSmoke1ChangeListener implements TextWatcher{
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
			if(!umSmoke1Edittext.getText().toString().trim().equals("")){
				umSmokeRadioGroup2.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reveals umSmoke9RadioGroup once the quitting age is filled. This skips the daily-smoking
	 * rows, which apply only when group 2 is on its first option.
	 */
	class umSmoke2ChangeListener implements TextWatcher{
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
			if(!umSmoke2Edittext.getText().toString().trim().equals("")){
				umSmoke9RadioGroup.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reveals the morning row once the daily cigarette count is filled.
	 */
	class umSmoke3ChangeListener implements TextWatcher{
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
			if(!umSmoke3Edittext.getText().toString().trim().equals("")){
				rfsLayoutSmokeMorning.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * Reveals the give-up row once the time to the first cigarette is filled.
	 */
	class umSmoke4ChangeListener implements TextWatcher{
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
			if(!umSmoke4Edittext.getText().toString().trim().equals("")){
				rfsLayoutSmokeGiveUp.setVisibility(View.VISIBLE);
			}
		}
	}
   
	/**
	 * Validates the form and starts postDataThread only when every check passes. Every check runs
	 * before the combined test, so each invalid field shows its own toast and scrolls the view,
	 * and the scroll ends at the last invalid field checked.
	 */
	class rlsSubmitOnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			//scroll
			int scrollInt;
			//是否吸烟
			boolean bSomke = false;
			// An intSmoke1Radio of 0 means group 1's first option, which is also the value when
			// group 1 was never touched; only then are the smoking text fields required. The age
			// field is always checked here, followed by either the quitting age (group 2 on its
			// second option) or the daily count and the time to the first cigarette.
			if(intSmoke1Radio == 0){
				
				boolean bSomke1 = smokeEditText(umSmoke1Edittext,87,"您是多大年龄开始吸烟的");
				if(intSmoke2Radio == 1){
				boolean bSomke2 = smokeEditText(umSmoke2Edittext,167,"您是多大年龄开始戒烟的");
				if(bSomke1 && bSomke2){
					bSomke = true;
				}
				// scrollInt is subtracted from every activity row offset below, because the rows
				// shown above the activity part differ by branch. It is 55 for the quitting
				// branch, 302 for the daily-smoking branch and 325 when group 1 is on its second
				// option.
				scrollInt =  55;
				}else{
				boolean bSomke3 = smokeEditText(umSmoke3Edittext,205,"您通常每天吸多少支卷烟");	
				boolean bSomke4 = smokeEditText(umSmoke4Edittext,237,"您早晨醒来后多长时间吸第一支烟");	
				if(bSomke1 && bSomke3 && bSomke4){
					bSomke = true;
				}
				scrollInt =  302;
				}
			}else{
				bSomke = true;
				scrollInt =  325;
			}
			// Each activity row gets a minutes check and a count check at the same scroll offset.
			// For example, with scrollInt 325 a blank m1 scrolls to 592 - 325 = 267.
			boolean bM1 = physicalTime(m1,592-scrollInt,"大强度身体活动");
			boolean bD1 = physicalTimes(d1,592-scrollInt,"大强度身体活动");
			boolean bM2 = physicalTime(m2,630-scrollInt,"中等强度身体活动");
			boolean bD2 = physicalTimes(d2,630-scrollInt,"中等强度身体活动");
			boolean bM3 = physicalTime(m3,668-scrollInt,"步行");
			boolean bD3 = physicalTimes(d3,668-scrollInt,"步行");
			boolean bM4 = physicalTime(m4,706-scrollInt,"自行车");
			boolean bD4 = physicalTimes(d4,706-scrollInt,"自行车");
			boolean bM5 = physicalTime(m5,749-scrollInt,"步行");
			boolean bD5 = physicalTimes(d5,749-scrollInt,"步行");
			boolean bM6 = physicalTime(m6,787-scrollInt,"乘车或开车");
			boolean bD6 = physicalTimes(d6,787-scrollInt,"乘车或开车");
			boolean bM7 = physicalTime(m7,830-scrollInt,"大强度家务劳动");
			boolean bD7 = physicalTimes(d7,830-scrollInt,"大强度家务劳动");
			boolean bM8 = physicalTime(m8,868-scrollInt,"中等强度户外家务劳动");
			boolean bD8 = physicalTimes(d8,868-scrollInt,"中等强度户外家务劳动");
			boolean bM9 = physicalTime(m9,906-scrollInt,"中等强度室内家务劳动");
			boolean bD9 = physicalTimes(d9,906-scrollInt,"中等强度室内家务劳动");
			boolean bM10 = physicalTime(m10,949-scrollInt,"大强度身体活动");
			boolean bD10 = physicalTimes(d10,949-scrollInt,"大强度身体活动");
			boolean bM11 = physicalTime(m11,987-scrollInt,"中等强度身体活动");
			boolean bD11 = physicalTimes(d11,987-scrollInt,"中等强度身体活动");
			boolean bM12 = physicalTime(m12,1025-scrollInt,"步行");
			boolean bD12 = physicalTimes(d12,1025-scrollInt,"步行");
			// Posting needs the smoking result plus all 24 activity checks; the sleep and mood
			// choices are not validated here.
			if(bSomke && bM1 && bD1 && bM2 && bD2 && bM3 && bD3 && bM4
					&& bD4 && bM5 && bD5 && bM6 && bD6 && bM7 && bD7
					&& bM8 && bD8 && bM9 && bD9 && bM10 && bD10 
					&& bM11 && bD11 && bM12 && bD12){
				postDataThread();
			}
		}
	}
	
	/**
	 * Returns true when the field holds non-blank text. Otherwise it scrolls to the given offset
	 * and shows a toast of "请填写" followed by the field description; the content is never parsed,
	 * so any non-blank text passes.
	 */
	private boolean smokeEditText(EditText editText,int scroll,String type){
		boolean bSmoke = false;
		if(editText.getText().toString().trim().equals("")){
			rlsScrollView.scrollTo(0, scroll);
			Toast.makeText(ReportLifeStyleActivity.this, "请填写"+type, Toast.LENGTH_LONG).show();
		}else{
			bSmoke = true;
		}
		return bSmoke;
	}
	
	/**
	 * Checks a minutes field. Blank text fails with one message, and text that does not parse as a
	 * float or lies outside 0 to 720 inclusive fails with another; for example "30" and "0" pass,
	 * while "721" and "abc" fail.
	 */
	private boolean physicalTime(EditText editText,int scroll,String type){
		boolean bPhysicalTime = false;
		
		if(editText.getText().toString().trim().equals("")){
			rlsScrollView.scrollTo(0, scroll);
			Toast.makeText(ReportLifeStyleActivity.this, "请填写"+type+"时间", Toast.LENGTH_LONG).show();
		}else{
			float eatTime = parseFieldValue(editText.getText()
					.toString());
			// The NaN test is needed because NaN fails both range comparisons, so without it
			// unparsable text would slip through the range check as valid.
			if (Float.isNaN(eatTime) || eatTime > 720 || eatTime < 0) {
				rlsScrollView.scrollTo(0, scroll);
				Toast.makeText(ReportLifeStyleActivity.this, "请填写正确的"+type+"时间", Toast.LENGTH_LONG)
						.show();
			}else{
				bPhysicalTime = true;
			}
		}
		return bPhysicalTime;
	}
	
	/**
	 * Same pattern as physicalTime, for a count field with the range 0 to 7 inclusive. Because the
	 * field is read as a float, a value such as 3.5 passes.
	 */
	private boolean physicalTimes(EditText editText,int scroll,String type){
		boolean bPhysical = false;
		if(editText.getText().toString().trim().equals("")){
			rlsScrollView.scrollTo(0, scroll);
			Toast.makeText(
					this,
					"请填写"+type+"次数",
					Toast.LENGTH_LONG).show();
		}else{
			float eatTime = parseFieldValue(editText.getText()
					.toString());
			if (Float.isNaN(eatTime) || eatTime > 7 || eatTime < 0) {
				rlsScrollView.scrollTo(0, scroll);
				Toast.makeText(ReportLifeStyleActivity.this, "请填写正确的"+type+"次数", Toast.LENGTH_LONG)
						.show();
			}else{
				bPhysical = true;
			}
		}
		return bPhysical;
	}

	/**
	 * Wraps Float.parseFloat so that bad text yields NaN instead of an exception. Blank text never
	 * reaches here, because both callers reject it first.
	 */
	private static float parseFieldValue(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	/**
	 * 线程保存用户所填写的信息
	 */
	private void postDataThread() {
		// 创建并启动一个线程
		new Thread() {
			// Worker thread body; every UI step is posted to postDataHandler. The dialog runnable
			// is queued before the network call and the result runnable after it, so the main
			// looper always runs them in that order.
			public void run() {
				try {
					// Each of the three threads overwrites the shared dialog field in its show
					// runnable. The matching result runnable then dismisses whichever dialog the
					// field holds at that moment.
					postDataHandler.post(new Runnable() {
						@Override
						public void run() {
							// 创建ProgressDialog组件
							dialog = new ProgressDialog(
									ReportLifeStyleActivity.this);
							// 设置对话框风格（转动的进度条）
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置对话框不可取消
							dialog.setCancelable(false);
							// 显示进度对话框
							dialog.show();
						}
					});

					// 获取uploadUserMessage上所返回的信息
					postdata();
					// Runs on the main thread after postdata returns, reading the umSaveFlag that
					// the worker thread wrote before posting.
					postDataHandler.post(new Runnable() {
						@Override
						public void run() {
							// 删除ProgressDialog
							dialog.dismiss();

							// "0" and "2" show different failure strings and keep the screen open
							// for another try.
							if ("0".equals(umSaveFlag)) {
								Toast.makeText(
										ReportLifeStyleActivity.this,
										getString(R.string.sgi_update_user_message_fail),
										Toast.LENGTH_LONG).show();
							} else if ("1".equals(umSaveFlag)) {
								Toast.makeText(ReportLifeStyleActivity.this,"信息保存成功",
										Toast.LENGTH_LONG).show();
								// Reached only on "1". It stores the sent updateNumber, which
								// already contains "4", in the application, then either awards
								// points through IntegralAdd when showText added "4" on this
								// visit, or closes the screen.
								MyAppLication myAppLication = (MyAppLication)getApplication();
								myAppLication.setReportUpdateNumber(updateNumber);
								if(integralAddBoolean){
									IntegralAdd.addIntegralThread(ReportLifeStyleActivity.this, "生活方式", ReportLifeStyleActivity.this);
								}else{
									finish();
								}
							} else if ("2".equals(umSaveFlag)) {
								Toast.makeText(
										ReportLifeStyleActivity.this,
										getString(R.string.sgi_submit_user_message_fail),
										Toast.LENGTH_LONG).show();
							} else if ("3".equals(umSaveFlag)) {
								Toast.makeText(
										ReportLifeStyleActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								// "3" opens LoginActivity and calls ExitApplication's exit, the
								// same handling as in the other two threads.
								Intent intent = new Intent(
										ReportLifeStyleActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("4".equals(umSaveFlag)){
								Toast.makeText(
										ReportLifeStyleActivity.this,
										"保存信息成功,请等待报告生成!",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					// Catches exceptions thrown on this worker thread, such as one thrown inside
					// getJson. Exceptions raised inside the posted runnables run on the main
					// thread and are not caught here.
					e.printStackTrace();
					postDataHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(ReportLifeStyleActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * 提交用户信息 获取Json串
	 */
	private void postdata() {
		// Builds the JSON, wraps it as a single UTF-8 form field named userInfo, and posts it with
		// the session cookie; the response body goes into umSaveFlag. Protocol and IO failures are
		// only printed, leaving umSaveFlag unchanged.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// 调用getJson方法
		getJson();
		// BasicNameValuePair 采用“名-值”这种形式传输简单数据给服务端，
		// HTTP Client会对表单传输的数据进行URL转码然后将它们放置于请求string
		BasicNameValuePair pair = new BasicNameValuePair("userInfo",
				jsonString);
		// NameValuePair 包含name-value的请求参数
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(pair);
		try {
			// UrlEncodedFormEntity 一个实现了HttpEntity并用来保存二进制内容的实体类
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(
					nameValuePair, "UTF-8");
			// GetUrl为获取URL的类
			String urlString = GetUrl.uploadUserMessage();
			// 将URL与POST或GET的示例相关联
			HttpPost httpPost = new HttpPost(urlString);
			// The session id from the application is sent as a JSESSIONID cookie; all three
			// requests in this screen authenticate this way.
			httpPost.setHeader("Cookie", "JSESSIONID="
					+ myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			// HttpClient 接口代表着最求执行的扩展的能力，它不对结果进行处理。通常情况下，实际上执行HttpClient背后的请求是
			// HttpClient 接口的实现类的职责。这使得使用的线程安全变得简单
			HttpClient getHttpClient = new DefaultHttpClient();
			try {

				// HttpResponse 代表执行HTTP响应消息获取客户端中HttpPost
				HttpResponse httpResponse = getHttpClient.execute(httpPost);
				HttpEntity entity = httpResponse.getEntity();
				// 用来取得HttpEntity中的内容的。
				InputStream is = entity.getContent();
				// InputStreamReader 将接收到的字节流转化为字符流
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(is));

				// Lines are joined without separators, so a multi-line body becomes one string.
				// The callers compare that string with single-digit codes.
				String line = null;
				StringBuffer result = new StringBuffer();
				while ((line = reader.readLine()) != null) {
					result.append(line);
				}
				umSaveFlag = result.toString();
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
	 * 拼接Json串
	 */
	private void getJson() {
		// Rebuilds the full profile: most keys are copied unchanged from userInfo, and the
		// smoking, activity, sleep and mood keys come from the form state. jsonString is written
		// only when every put succeeds; a JSONException leaves the previous value in place.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		String sid = myAppLication.getSid();
		try {
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("sid", sid);
			// Sends the updateNumber as rewritten by showText, which therefore contains "4".
			jsonObject.put("updateNumber",updateNumber);
			jsonObject.put("userName", userInfo.getUserName());
			jsonObject.put("gender", userInfo.getGender());
			jsonObject.put("birthDate", userInfo.getBirthDate());
			jsonObject.put("nation", userInfo.getNation());
			// idCardCode is sent as an empty string whatever userInfo holds.
			jsonObject.put("idCardCode", "");
			jsonObject.put("edBackGround", userInfo.getEdBackGround());
			jsonObject.put("email", userInfo.getEmail());
			jsonObject.put("unit", userInfo.getUnit());
			jsonObject.put("phone", userInfo.getPhone());
			jsonObject.put("marriage", userInfo.getMarriage());
			jsonObject.put("occupation", userInfo.getOccupation());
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
			jsonObject.put("grainConsumption", userInfo.getGrainConsumption());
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
			System.out.println("吸烟开始年龄"+umSmoke1Edittext.getText());
			System.out.println("戒烟开始年龄"+umSmoke2Edittext.getText());
			// smoke01 is the group 1 index. smoke02 carries the starting age only for group 1's
			// first option and is "" otherwise.
			jsonObject.put("smoke01", intSmoke1Radio);
			if(intSmoke1Radio == 0){
				jsonObject.put("smoke02",umSmoke1Edittext.getText());
			}else{
				jsonObject.put("smoke02","");
			}
			jsonObject.put("smoke03",intSmoke2Radio);
			// The quitting age is sent only when group 1 is on its first option and group 2 on its
			// second, matching the branch the submit check validated.
			if(intSmoke1Radio == 0 && 1 == intSmoke2Radio){
				jsonObject.put("smoke04",umSmoke2Edittext.getText());
			}else{
				jsonObject.put("smoke04","");
			}
			// The daily count, the time to the first cigarette and the four yes/no groups are sent
			// only when groups 1 and 2 are both on their first option. In every other case the six
			// keys are blanked, so answers from a hidden part of the form are not sent.
			if(intSmoke1Radio == 0 && intSmoke2Radio == 0){
				jsonObject.put("smoke05",umSmoke3Edittext.getText());
				jsonObject.put("smoke06",umSmoke4Edittext.getText());
				jsonObject.put("smoke07",intSmoke5Radio);
				jsonObject.put("smoke08",intSmoke6Radio);
				jsonObject.put("smoke09",intSmoke7Radio);
				jsonObject.put("smoke10",intSmoke8Radio);
			}else{
				jsonObject.put("smoke05","");
				jsonObject.put("smoke06","");
				jsonObject.put("smoke07","");
				jsonObject.put("smoke08","");
				jsonObject.put("smoke09","");
				jsonObject.put("smoke10","");
			}
			// The cigarette-count and activity-level indexes are sent in every case, as 0 if never
			// chosen.
			jsonObject.put("smoke11",intSmoke9Radio);
			jsonObject.put("smoke12",intSmoke10Radio);
			jsonObject.put("m1", m1.getText());
			jsonObject.put("d1", d1.getText());
			jsonObject.put("m2", m2.getText());
			jsonObject.put("d2", d2.getText());
			jsonObject.put("m3", m3.getText());
			jsonObject.put("d3", d3.getText());
			jsonObject.put("m4", m4.getText());
			jsonObject.put("d4", d4.getText());
			jsonObject.put("m5", m5.getText());
			jsonObject.put("d5", d5.getText());
			jsonObject.put("m6", m6.getText());
			jsonObject.put("d6", d6.getText());
			jsonObject.put("m7", m7.getText());
			jsonObject.put("d7", d7.getText());
			jsonObject.put("m8", m8.getText());
			jsonObject.put("d8", d8.getText());
			jsonObject.put("m9", m9.getText());
			jsonObject.put("d9", d9.getText());
			jsonObject.put("m10", m10.getText());
			jsonObject.put("d10", d10.getText());
			jsonObject.put("m11", m11.getText());
			jsonObject.put("d11", d11.getText());
			jsonObject.put("m12", m12.getText());
			jsonObject.put("d12", d12.getText());
			// Concatenates the checkbox strings in order. For example, boxes 1 and 3 checked give
			// "0,2,", and box 7 alone gives "6".
			String strSleep = strSleepCheckbox1 + strSleepCheckbox2
					+ strSleepCheckbox3 + strSleepCheckbox4 + strSleepCheckbox5
					+ strSleepCheckbox6 + strSleepCheckbox7;
			System.out.println("strSleep=="+strSleep);
			// With no box checked, the sleep value falls back to "6", the same value as checking
			// the last box.
			if(strSleep.trim().equals("")){
				strSleep = "6";
			}
			jsonObject.put("sleep", strSleep);
			// Keys phycho1 to phycho3 carry the indexes of the three mood groups, 0 if never
			// chosen.
			jsonObject.put("phycho1", intSp2Radio);
			jsonObject.put("phycho2", intSp3Radio);
			jsonObject.put("phycho3", intSp4Radio);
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
			// Stored in a field because postdata reads it immediately after this call returns.
			jsonString = jsonObject.toString();
			System.out.println("拼接好的" + jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取用户信息
	 */
	private void postMessagedata() {
		// Posts with no body, only the session cookie, and stores the whole response text in
		// umFlag. On a network failure umFlag keeps its previous value, which is null on the first
		// load.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// GetUrl为获取URL的类
		String urlString = GetUrl.loadUserMessage();
		// 将URL与POST或GET的示例相关联
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
		// HttpClient 接口代表着最求执行的扩展的能力，它不对结果进行处理。通常情况下，实际上执行HttpClient背后的请求是
		// HttpClient 接口的实现类的职责。这使得使用的线程安全变得简单
		HttpClient getHttpClient = new DefaultHttpClient();
		try {

			// HttpResponse 代表执行HTTP响应消息获取客户端中HttpPost
			HttpResponse httpResponse = getHttpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			// 用来取得HttpEntity中的内容的。
			InputStream is = entity.getContent();
			// InputStreamReader 将接收到的字节流转化为字符流
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line = null;
			StringBuffer result = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			// Kept as raw text: the load thread first compares it with "3" and only otherwise
			// parses it as JSON.
			umFlag = result.toString();
			System.out.println("用户信息" + umFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 解析用户信息的json串
	 */
	private void getMessageJson() {
		// Pulls "data" and "responseCode" out of umFlag. Any failure, including a null or non-JSON
		// umFlag after a failed request, sets responseCode to "0", so the caller treats it as a
		// failed load.
		try {
			// 将umFlag的值转换为json对象
			JSONObject jsonData = new JSONObject(umFlag);
			// 将json对象中的“data”对应的值获取出来转化为String类型
			userInfoString = jsonData.getString("data");
			// 将json对象中的“responseCode”对应的值获取出来转化为String类型
			responseCode = jsonData.getString("responseCode");
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = "0";
		}
	}

	/**
	 * 开启线程请求服务器信息
	 */
	private void loadUserMessageThread() {
		// 创建并启动一个线程
		new Thread() {
			// Same show, work and result sequence as postDataThread, but posting to
			// loadUserMessageHandler.
			public void run() {
				try {
					loadUserMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							// 创建ProgressDialog组件
							dialog = new ProgressDialog(
									ReportLifeStyleActivity.this);
							// 设置对话框风格（转动的进度条）
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置对话框不可取消
							dialog.setCancelable(false);
							// 显示进度对话框
							dialog.show();
						}
					});

					// 获取loadUserMessage上所返回的信息
					postMessagedata();
					// Runs on the main thread after postMessagedata has written umFlag.
					loadUserMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							// 删除ProgressDialog
							dialog.dismiss();

							// A bare "3" body is checked before JSON parsing, because it is not
							// JSON and would otherwise be read as a failed load.
							if ("3".equals(umFlag)) {
								Toast.makeText(ReportLifeStyleActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportLifeStyleActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								getMessageJson();
								// "0", whether sent by the server or forced by a parse failure,
								// closes the screen after a toast; any other code is taken as
								// success.
								if ("0".equals(responseCode)) {
									Toast.makeText(
											ReportLifeStyleActivity.this,
											"获取用户信息失败,请重新获取!",
											Toast.LENGTH_LONG).show();
									finish();
								} else {
									// Gson maps the data JSON onto UserInfo, and showText then
									// restores the form from it.
									Gson gson = new Gson();
									userInfo = gson.fromJson(userInfoString,
											UserInfo.class);
									showText();// 显示已保存的生活方式信息
								}

							}
						}
					});
				} catch (Exception e) {
					// Catches only exceptions from this worker thread; it posts a generic error
					// toast.
					e.printStackTrace();
					loadUserMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ReportLifeStyleActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	/**
	 * Shows the six daily-smoking rows, which apply only when groups 1 and 2 are both on their
	 * first option.
	 */
	private void showThreetoEight(){
		rfsLayoutSmokeOneDay
		.setVisibility(View.VISIBLE);
		rfsLayoutSmokeMorning
		.setVisibility(View.VISIBLE);
		rfsLayoutSmokeGiveUp
		.setVisibility(View.VISIBLE);
		rfsLayoutSmokeThanOthers
		.setVisibility(View.VISIBLE);
		rfsLayoutSmokeill
		.setVisibility(View.VISIBLE);
		rfsLayoutSmokeControl
		.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the same six rows; used whenever group 1 or group 2 moves to its second option.
	 */
	private void hideThreetoEight(){
		rfsLayoutSmokeOneDay
		.setVisibility(View.GONE);
		rfsLayoutSmokeMorning
		.setVisibility(View.GONE);
		rfsLayoutSmokeGiveUp
		.setVisibility(View.GONE);
		rfsLayoutSmokeThanOthers
		.setVisibility(View.GONE);
		rfsLayoutSmokeill
		.setVisibility(View.GONE);
		rfsLayoutSmokeControl
		.setVisibility(View.GONE);
	}

	/**
	 * Restores the saved answers into the form, then prepares updateNumber for the next save. The
	 * restore uses setText and setChecked, which fire the watchers and listeners set up in
	 * onCreate, so those listeners reveal the follow-on rows and set most of the int fields.
	 */
	private void showText() {
		updateNumber = userInfo.getUpdateNumber();
		String[] updateNumbers = updateNumber.split(",");
		updateNumberLength = updateNumbers.length;
		// Progress is 20 per comma-separated entry, up to five entries, except that a lone "0"
		// gives 0. For example "0" gives 0, "2" gives 20 and "1,2,4" gives 60; more than five
		// entries leaves the bar unchanged.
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
		// Without "4" no saved answers are restored, and every row after the first smoking
		// question is hidden, including submit. The user then walks the form from the start as the
		// listeners reveal each part.
		if(updateNumber.indexOf("4") == -1){
			rlsLayoutSmokeAge.setVisibility(View.GONE);
			umSmokeRadioGroup2.setVisibility(View.GONE);
			rfsLayoutNoSmoke.setVisibility(View.GONE);
			rfsLayoutSmokeOneDay.setVisibility(View.GONE);
			rfsLayoutSmokeMorning.setVisibility(View.GONE);
			rfsLayoutSmokeGiveUp.setVisibility(View.GONE);
			rfsLayoutSmokeThanOthers.setVisibility(View.GONE);
			rfsLayoutSmokeill.setVisibility(View.GONE);
			rfsLayoutSmokeControl.setVisibility(View.GONE);
			umSmoke9RadioGroup.setVisibility(View.GONE);
			umSmoke10RadioGroup.setVisibility(View.GONE);
			rlsLayoutPhysical1.setVisibility(View.GONE);
			rlsLayoutPhysical2.setVisibility(View.GONE);
			rlsLayoutPhysical3.setVisibility(View.GONE);
			rlsLayoutPhysical4.setVisibility(View.GONE);
			rlsLayoutPhysical5.setVisibility(View.GONE);
			rlsLayoutPhysical6.setVisibility(View.GONE);
			rlsLayoutPhysical7.setVisibility(View.GONE);
			rlsLayoutPhysical8.setVisibility(View.GONE);
			rlsLayoutPhysical9.setVisibility(View.GONE);
			rlsLayoutPhysical10.setVisibility(View.GONE);
			rlsLayoutPhysical11.setVisibility(View.GONE);
			rlsLayoutPhysical12.setVisibility(View.GONE);
			rlsLayoutSleep.setVisibility(View.GONE);
			umSleepPsychicRadioGroup2.setVisibility(View.GONE);
			umSleepPsychicRadioGroup3.setVisibility(View.GONE);
			umSleepPsychicRadioGroup4.setVisibility(View.GONE);
			rlsSubmit.setVisibility(View.GONE);
		}else{
			String smoke01 = userInfo.getSmoke01();
			if("0".equals(smoke01)){
				// smoke01 must be restored before smoke03, because group 2's listener branches on
				// intSmoke1Radio, which group 1's listener sets when this check fires.
				umSmoke1Radio1.setChecked(true);
				intSmoke1Radio = 0;
			}else if("1".equals(smoke01)){
				umSmoke1Radio2.setChecked(true);
				intSmoke1Radio = 1;
			}
			
			// Setting the age fields fires their watchers, which reveal group 2 and the
			// cigarette-count group when the text is non-blank.
			String strSmoke1 = String.valueOf(userInfo.getSmoke02());
			umSmoke1Edittext.setText(strSmoke1);
			String strSmoke2 = String.valueOf(userInfo.getSmoke04());
			umSmoke2Edittext.setText(strSmoke2);
			String smoke03 = userInfo.getSmoke03();
			if("0".equals(smoke03)){
				umSmoke2Radio1.setChecked(true);
				intSmoke2Radio = 0;
			}else if("1".equals(smoke03)){
				umSmoke2Radio2.setChecked(true);
				intSmoke2Radio = 1;
			}
			// When either saved answer is on its second option, the six daily-smoking rows are
			// hidden and their saved answers are skipped. In the else branch, checking the radios
			// fires their listeners, which set intSmoke5Radio to intSmoke8Radio and reveal each
			// next row.
			if("1".equals(smoke01) || "1".equals(smoke03)){
				hideThreetoEight();
			}else{
				String strSmoke5 = String.valueOf(userInfo.getSmoke05());
				umSmoke3Edittext.setText(strSmoke5);
				String strSmoke6 = String.valueOf(userInfo.getSmoke06());
				umSmoke4Edittext.setText(strSmoke6);
				String smoke07 = userInfo.getSmoke07();
				if("0".equals(smoke07)){
					umSmoke5Radio1.setChecked(true);
				}else if("1".equals(smoke07)){
					umSmoke5Radio2.setChecked(true);
				}
				String smoke08 = userInfo.getSmoke08();
				if("0".equals(smoke08)){
					umSmoke6Radio1.setChecked(true);
				}else if("1".equals(smoke08)){
					umSmoke6Radio2.setChecked(true);
				}
				String smoke09 = userInfo.getSmoke09();
				if("0".equals(smoke09)){
					umSmoke7Radio1.setChecked(true);
				}else if("1".equals(smoke09)){
					umSmoke7Radio2.setChecked(true);
				}
				String smoke10 = userInfo.getSmoke10();
				if("0".equals(smoke10)){
					umSmoke8Radio1.setChecked(true);
				}else if("1".equals(smoke10)){
					umSmoke8Radio2.setChecked(true);
				}
			}
			// Checking these radios fires the group listeners, which record the index and reveal
			// the next group just as a tap would. A value outside the listed codes leaves the
			// group unchecked.
			String smoke11 = userInfo.getSmoke11();
			if("0".equals(smoke11)){
				umSmoke9Radio1.setChecked(true);
			}else if("1".equals(smoke11)){
				umSmoke9Radio2.setChecked(true);
			}else if("2".equals(smoke11)){
				umSmoke9Radio3.setChecked(true);
			}else if("3".equals(smoke11)){
				umSmoke9Radio4.setChecked(true);
			}else if("4".equals(smoke11)){
				umSmoke9Radio5.setChecked(true);
			}
			String smoke12 = userInfo.getSmoke12();
			if("0".equals(smoke12)){
				umSmoke10Radio1.setChecked(true);
			}else if("1".equals(smoke12)){
				umSmoke10Radio2.setChecked(true);
			}else if("2".equals(smoke12)){
				umSmoke10Radio3.setChecked(true);
			}else if("3".equals(smoke12)){
				umSmoke10Radio4.setChecked(true);
			}else if("4".equals(smoke12)){
				umSmoke10Radio5.setChecked(true);
			}else if("5".equals(smoke12)){
				umSmoke10Radio6.setChecked(true);
			}
			// Each setText fires its pair's watcher, so a row whose minutes and count are both
			// restored reveals the row after it.
			m1.setText(userInfo.getM1());
			d1.setText(userInfo.getD1());
			m2.setText(userInfo.getM2());
			d2.setText(userInfo.getD2());
			m3.setText(userInfo.getM3());
			d3.setText(userInfo.getD3());
			m4.setText(userInfo.getM4()); 
			d4.setText(userInfo.getD4());
			m5.setText(userInfo.getM5());
			d5.setText(userInfo.getD5());
			m6.setText(userInfo.getM6());
			d6.setText(userInfo.getD6());
			m7.setText(userInfo.getM7());
			d7.setText(userInfo.getD7());
			m8.setText(userInfo.getM8());
			d8.setText(userInfo.getD8());
			m9.setText(userInfo.getM9());
			d9.setText(userInfo.getD9());
			m10.setText(userInfo.getM10());
			d10.setText(userInfo.getD10());
			m11.setText(userInfo.getM11());
			d11.setText(userInfo.getD11());
			m12.setText(userInfo.getM12());
			d12.setText(userInfo.getD12());
			// Saved sleep is a comma list of checkbox indexes 0 to 6, and split drops trailing
			// empty parts. So "0,2," yields 0 and 2 and checks boxes 1 and 3, whose listeners
			// rebuild the strSleepCheckbox strings.
			String strSleep = userInfo.getSleep();
			if(!strSleep.equals("")){
				String[] sleepStrings = strSleep.split(",");
				for(int i = 0;i<sleepStrings.length;i++){
					// Empty parts, such as the one between doubled commas, are skipped; an index
					// outside 0 to 6 matches no case and checks nothing.
					if(sleepStrings[i]!="" && !sleepStrings[i].equals("")){
						int intSleep = Integer.parseInt(sleepStrings[i]);
							switch(intSleep){	
								case 0:
									umSleepCheckbox1.setChecked(true);
								break;
								case 1:
									umSleepCheckbox2.setChecked(true);
								break;
								case 2:
									umSleepCheckbox3.setChecked(true);
								break;
								case 3:
									umSleepCheckbox4.setChecked(true);
								break;
								case 4:
									umSleepCheckbox5.setChecked(true);
								break;
								case 5:
									umSleepCheckbox6.setChecked(true);
								break;
								case 6:
									umSleepCheckbox7.setChecked(true);
								break;
								}
						}
					}
				}
				
				// The mood answers are restored through the group listeners, which record
				// intSp2Radio to intSp4Radio and reveal the next group and finally the submit
				// button.
				String phycho1 = userInfo.getPhycho1();
				if("0".equals(phycho1)){
					umSp2Radio1.setChecked(true);
				}else if("1".equals(phycho1)){
					umSp2Radio2.setChecked(true);
				}
				
				String phycho2 = userInfo.getPhycho2();
				if("0".equals(phycho2)){
					umSp3Radio1.setChecked(true);
				}else if("1".equals(phycho2)){
					umSp3Radio2.setChecked(true);
				}else if("2".equals(phycho2)){
					umSp3Radio3.setChecked(true);
				}else if("3".equals(phycho2)){
					umSp3Radio4.setChecked(true);
				}else if("4".equals(phycho2)){
					umSp3Radio5.setChecked(true);
				}
				
				String phycho3 = userInfo.getPhycho3();
				if("0".equals(phycho3)){
					umSp4Radio1.setChecked(true);
				}else if("1".equals(phycho3)){
					umSp4Radio2.setChecked(true);
				}else if("2".equals(phycho3)){
					umSp4Radio3.setChecked(true);
				}else if("3".equals(phycho3)){
					umSp4Radio4.setChecked(true);
				}
				
		}
		
		// Makes sure the value sent on save contains "4". A "0" becomes "4" (for example "0" →
		// "4"), a list without "4" gets ",4" appended ("1,2" → "1,2,4"), and a list that already
		// has "4" stays as it is; only the first two cases set integralAddBoolean.
		if(updateNumber.indexOf("0") != -1){
			updateNumber = updateNumber.replace("0", "4");
			integralAddBoolean = true;
		}else if(updateNumber.indexOf("4") == -1){
			updateNumber = updateNumber+",4";
			integralAddBoolean = true;
		}
	}

	/**
	 * 开启线程提交信息
	 */
	private void getKynReportKeyThread() {
		// 创建并启动一个线程
		new Thread() {
			// Same thread pattern for the report request; on "1" it returns a result to the
			// calling activity and closes the screen.
			public void run() {
				try {
					getKynReportKeyHandler.post(new Runnable() {
						@Override
						public void run() {
							// 创建ProgressDialog组件
							dialog = new ProgressDialog(
									ReportLifeStyleActivity.this);
							// 设置对话框风格（转动的进度条）
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置对话框不可取消
							dialog.setCancelable(false);
							// 显示进度对话框
							dialog.show();
						}
					});

					// 获取kynReportKey上所返回的信息
					getKynReportKey();
					// Reads kynReportKeyFlag on the main thread after getKynReportKey has written
					// it.
					getKynReportKeyHandler.post(new Runnable() {
						@Override
						public void run() {
							// 删除ProgressDialog
							dialog.dismiss();

							if ("0".equals(kynReportKeyFlag)) {
								// "0" and "2" show different failure messages and keep the screen
								// open.
								Toast.makeText(ReportLifeStyleActivity.this,"生成报告失败,请稍后再试",
										Toast.LENGTH_LONG).show();
							} else if ("1".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportLifeStyleActivity.this,"请求报告成功,请耐心等待报告生成",
										Toast.LENGTH_LONG).show();
								// -1 is Activity.RESULT_OK; the intent carries the report extra
								// received at launch as its action.
								setResult(-1,new Intent().setAction(report));//向上一个activity传值
								finish();
							} else if ("2".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportLifeStyleActivity.this,"您填写的信息有误,未能生成报告",
										Toast.LENGTH_LONG).show();
							} else if ("3".equals(kynReportKeyFlag)) {
								Toast.makeText(
										ReportLifeStyleActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportLifeStyleActivity.this,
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
							Toast.makeText(ReportLifeStyleActivity.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * 获取用户报告
	 */
	private void getKynReportKey() {
		// Posts with no body, only the session cookie, to the report URL and stores the joined
		// response lines in kynReportKeyFlag. On failure the flag keeps its old value, so no
		// result branch runs.
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// GetUrl为获取URL的类
		String urlString = GetUrl.submitKynReport();
		// 将URL与POST或GET的示例相关联
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
		// HttpClient 接口代表着最求执行的扩展的能力，它不对结果进行处理。通常情况下，实际上执行HttpClient背后的请求是
		// HttpClient 接口的实现类的职责。这使得使用的线程安全变得简单
		HttpClient getHttpClient = new DefaultHttpClient();
		try {

			// HttpResponse 代表执行HTTP响应消息获取客户端中HttpPost
			HttpResponse httpResponse = getHttpClient.execute(httpPost);
			HttpEntity entity = httpResponse.getEntity();
			// 用来取得HttpEntity中的内容的。
			InputStream is = entity.getContent();
			// InputStreamReader 将接收到的字节流转化为字符流
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));

			String line = null;
			StringBuffer result = new StringBuffer();
			while ((line = reader.readLine()) != null) {
				result.append(line);
			}
			kynReportKeyFlag = result.toString();
			System.out.println("获取报告" + kynReportKeyFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 是否吸烟选择事件
	 * 在是否吸烟Radiobutton下面有子按钮，显示出来或者隐藏
	 */
	public class umSmokeRadioGroup1Listener implements RadioGroup.OnCheckedChangeListener {
		/**
		 * Group 1's first option records 0 and shows the starting-age row. Its second option
		 * records 1, shows group 2 directly and hides the age row, the quit row and the six daily
		 * rows.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == umSmoke1Radio1.getId()) {
				intSmoke1Radio = 0;
				rlsLayoutSmokeAge.setVisibility(View.VISIBLE);
				if(intSmoke2Radio == 1){
					// The quit row returns only when group 2 was already on its second option
					// before group 1 changed.
					rfsLayoutNoSmoke.setVisibility(View.VISIBLE);
				}
			} else if (checkedId == umSmoke1Radio2.getId()) {
				intSmoke1Radio = 1;
				rlsLayoutSmokeAge.setVisibility(View.GONE);
				umSmokeRadioGroup2.setVisibility(View.VISIBLE);
				rfsLayoutNoSmoke.setVisibility(View.GONE);
				hideThreetoEight();
			}
		}
	}
	
	/**
	 * 是否吸烟第二层选择事件
	 */
	public class umSmokeRadioGroup2Listener implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Group 2 reacts according to group 1's current choice, and if group 1 has no answer its
		 * field is still 0, so the first branch applies. With group 1 on its first option it shows
		 * or hides the six daily rows and the quit row; with group 1 on its second option it only
		 * records the index and shows the cigarette-count group.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			//第一个过滤器，是否吸烟
			if(intSmoke1Radio == 0){
				
				if (checkedId == umSmoke2Radio1.getId()) {
					intSmoke2Radio = 0;
					rfsLayoutSmokeOneDay.setVisibility(View.VISIBLE);
					rfsLayoutNoSmoke.setVisibility(View.GONE);
					showThreetoEight();
					
				} else if (checkedId == umSmoke2Radio2.getId()) {
					rfsLayoutNoSmoke.setVisibility(View.VISIBLE);
					intSmoke2Radio = 1;
					hideThreetoEight();
				}
				
			}else if(intSmoke1Radio == 1){
				// The daily rows are hidden on every group 2 change in this branch, because they
				// never apply when group 1 is on its second option.
				hideThreetoEight();
				if (checkedId == umSmoke2Radio1.getId()) {
					intSmoke2Radio = 0;
					umSmoke9RadioGroup.setVisibility(View.VISIBLE);
					
				} else if (checkedId == umSmoke2Radio2.getId()) {
					intSmoke2Radio = 1;
					umSmoke9RadioGroup.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 每天吸烟支数设置
	 */
	public class umSmoke9RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		/**
		 * Any cigarette-count choice also reveals the activity-level group, whichever index is
		 * recorded.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			umSmoke10RadioGroup.setVisibility(View.VISIBLE);
			if (checkedId == umSmoke9Radio1.getId()) {
				intSmoke9Radio = 0;
			} else if (checkedId == umSmoke9Radio2.getId()) {
				intSmoke9Radio = 1;
			} else if (checkedId == umSmoke9Radio3.getId()) {
				intSmoke9Radio = 2;
			} else if (checkedId == umSmoke9Radio4.getId()) {
				intSmoke9Radio = 3;
			} else if (checkedId == umSmoke9Radio5.getId()) {
				intSmoke9Radio = 4;
			}
		}
	}
	
	 /**
	 * 吸烟用户 选择 现在吸烟与以前吸烟相比
	 */
	public class umSmoke5RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
	
		/**
		 * Answering this yes/no group reveals the next daily-smoking row.
		 */
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			rfsLayoutSmokeThanOthers.setVisibility(View.VISIBLE);
			if (checkedId == umSmoke5Radio1.getId()) {
				intSmoke5Radio = 0;
			} else if (checkedId == umSmoke5Radio2.getId()) {
				intSmoke5Radio = 1;
			}
		}
	}
	
	public class umSmoke6RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
						
			// Answering this group reveals the following daily-smoking row.
			rfsLayoutSmokeill.setVisibility(View.VISIBLE);
			if(checkedId==umSmoke6Radio1.getId()){
				intSmoke6Radio = 0;
			}else if(checkedId==umSmoke6Radio2.getId()){
				intSmoke6Radio = 1;
			}
		}
		
	}
	
	public class umSmoke7RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Answering this group reveals the last daily-smoking row.
			rfsLayoutSmokeControl.setVisibility(View.VISIBLE);
			if(checkedId==umSmoke7Radio1.getId()){
				intSmoke7Radio = 0;
			}else if(checkedId==umSmoke7Radio2.getId()){
				intSmoke7Radio = 1;
			}
		}
		
	}
	
	public class umSmoke8RadioGroupListener implements RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			// The last daily-smoking group reveals the cigarette-count group, joining the path the
			// other smoking branches take.
			umSmoke9RadioGroup.setVisibility(View.VISIBLE);
			if(checkedId==umSmoke8Radio1.getId()){
				intSmoke8Radio = 0;
			}else if(checkedId==umSmoke8Radio2.getId()){
				intSmoke8Radio = 1;
			}
		}
		
	}
	
	public class umSmoke10RadioGroupListener implements RadioGroup.OnCheckedChangeListener {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			// Any activity-level choice reveals the first activity row, which starts the m/d
			// watcher chain.
			rlsLayoutPhysical1.setVisibility(View.VISIBLE);
			if(checkedId==umSmoke10Radio1.getId()){
				intSmoke10Radio = 0;
			}else if(checkedId==umSmoke10Radio2.getId()){
				intSmoke10Radio = 1;
			}else if(checkedId==umSmoke10Radio3.getId()){
				intSmoke10Radio = 2;
			}else if(checkedId==umSmoke10Radio4.getId()){
				intSmoke10Radio = 3;
			}else if(checkedId==umSmoke10Radio5.getId()){
				intSmoke10Radio = 4;
			}else if(checkedId==umSmoke10Radio6.getId()){
				intSmoke10Radio = 5;
			}
		}
	}

	/**
	 * Checking any of boxes 1 to 6 unchecks box 7, which fires box 7's listener and clears
	 * strSleepCheckbox7. Every change, checked or unchecked, reveals the first mood group.
	 */
	public class umSleepCheckbox1Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox1 = "0,";
				} else {
				strSleepCheckbox1 = "";
			}
		}
	}

	public class umSleepCheckbox2Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox2 = "1,";
			} else {
				strSleepCheckbox2 = "";
			}
		}
	}

	public class umSleepCheckbox3Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox3 = "2,";
			} else {
				strSleepCheckbox3 = "";
			}
		}
	}

	public class umSleepCheckbox4Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox4 = "3,";
			} else {
				strSleepCheckbox4 = "";
			}
		}
	}

	public class umSleepCheckbox5Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox5 = "4,";
			} else {
				strSleepCheckbox5 = "";
			}
		}
	}

	public class umSleepCheckbox6Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox7.setChecked(false);
				strSleepCheckbox6 = "5,";
			} else {
				strSleepCheckbox6 = "";
			}
		}
	}

	/**
	 * Checking box 7 unchecks boxes 1 to 6, whose listeners clear their strings, so the sleep
	 * value becomes just "6". Unchecking a box that is already clear fires no listener, so the two
	 * kinds of listener do not loop.
	 */
	public class umSleepCheckbox7Listener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
									 boolean isChecked) {
			umSleepPsychicRadioGroup2.setVisibility(View.VISIBLE);
			if (isChecked) {
				umSleepCheckbox1.setChecked(false);
				umSleepCheckbox2.setChecked(false);
				umSleepCheckbox3.setChecked(false);
				umSleepCheckbox4.setChecked(false);
				umSleepCheckbox5.setChecked(false);
				umSleepCheckbox6.setChecked(false);
				strSleepCheckbox7 = "6";
			} else {
				strSleepCheckbox7 = "";
			}
		}
	}

	public class umSleepPsychicRadioGroup2Listener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each mood group reveals the next one, whichever index is recorded.
			umSleepPsychicRadioGroup3.setVisibility(View.VISIBLE);
			if(checkedId==umSp2Radio1.getId()){
				intSp2Radio = 0;
			}else if(checkedId==umSp2Radio2.getId()){
				intSp2Radio = 1;
			}
		}
	}

	public class umSleepPsychicRadioGroup3Listener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			
			umSleepPsychicRadioGroup4.setVisibility(View.VISIBLE);
			 if (checkedId == umSp3Radio1.getId()) {
				 intSp3Radio = 0;
			} else if (checkedId == umSp3Radio2.getId()) {
				 intSp3Radio = 1;
			} else if (checkedId == umSp3Radio3.getId()) {
				 intSp3Radio = 2;
			} else if (checkedId == umSp3Radio4.getId()) {
				 intSp3Radio = 3;
			} else if (checkedId == umSp3Radio5.getId()) {
				 intSp3Radio = 4;
			}
		}
	}

	public class umSleepPsychicRadioGroup4Listener implements
			RadioGroup.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The last mood group reveals the submit button, which is the only route to posting.
			rlsSubmit.setVisibility(View.VISIBLE);
			if(checkedId == umSp4Radio1.getId()){
				intSp4Radio = 0;
			}else if(checkedId == umSp4Radio2.getId()){
				intSp4Radio = 1;
			}else if(checkedId == umSp4Radio3.getId()){
				intSp4Radio = 2;
			}else if(checkedId == umSp4Radio4.getId()){
				intSp4Radio = 3;
			}
		}
	}
	
	/**
	 * Intercepts only the first back key event and shows the confirmation; repeats and all other
	 * keys report not handled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean onKeyDown = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			giveUp();
			onKeyDown = true;
		}
		return onKeyDown;
	}

	/**
	 * 点击返回 二次确认 是否真的要放弃
	 */
	private void giveUp() {
		// Asks before leaving: "是" finishes without setting a result, and "否" just closes the
		// dialog.
		new AlertDialog.Builder(this)
		.setMessage("确定放弃填写报告吗？")
		.setPositiveButton("是", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		}).setNegativeButton("否", null).show();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing dialog before destruction avoids leaking its window when the
		// screen closes during a request.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
