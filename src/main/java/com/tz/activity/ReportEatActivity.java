/*
 * Shows and submits the diet part of a user record: eighteen food groups, each with a weekly count
 * and a per-serving amount, plus three questions with three choices each. On creation it fetches
 * the user record on a background thread and parses it with Gson. showText then either pre-fills
 * the form or hides every section after the first, so that TextWatchers and radio listeners reveal
 * the sections one at a time. Submitting validates all 36 numeric fields; postDataThread then
 * rebuilds the whole record as JSON, posts it with the session cookie and reacts to the plain
 * status code the server returns. Network calls run on plain threads, while dialogs, toasts and
 * view changes are posted back through Handlers; userInfo and updateNumber must be filled by
 * showText before a submit can build its JSON.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

/**
 * @类    名：ReportEatActivity
 * @用    途：饮食信息
 */
public class ReportEatActivity extends Activity {
	/**
	 * Raw server replies and shared strings. umFlag holds the body of the user-record load and
	 * umSaveFlag the body of the save; kynReportKeyFlag holds the body of the report request.
	 * getJson builds jsonString just before upload, and getMessageJson fills userInfoString and
	 * responseCode. updateNumber is the comma-separated list from the loaded record; showText
	 * rewrites it, and it is then sent back and stored on success.
	 */
	String umFlag, report, kynReportKeyFlag, jsonString, umSaveFlag,
			userInfoString, responseCode, updateNumber;
	/**
	 * reLayout is the touch target that hides the keyboard. The other seventeen are food-group
	 * containers that showText hides for a first-time entry and the TextWatchers below show again
	 * one by one; no grain container is among them, so the grain fields stay visible.
	 */
	LinearLayout reLayout, reLayoutPotato, reLayoutBeans,
			reLayoutPigMeats, reLayoutRedMeats, reLayoutPoultryMeats,
			reLayoutFish, reLayoutEgg, reLayoutMilk, reLayoutSoya,
			reLayoutNut, reLayoutVegetable, reLayoutFruit, reLayoutSugar,
			reLayoutBeer, reLayoutGrape, reLayoutWine, reLayoutHighWine;
	/**
	 * Three single-choice questions. Each group's three buttons map to the indices 0, 1 and 2,
	 * which the listeners store in the int fields below and getJson sends as cookingWine, salt and
	 * water.
	 */
	RadioGroup umOil, umWater, umSalt;
	RadioButton umOilRadioButton1, umOilRadioButton2,
			umOilRadioButton3;
	RadioButton umSaltRadioButton1, umSaltRadioButton2,
			umSaltRadioButton3;
	RadioButton umWaterRadioButton1, umWaterRadioButton2,
			umWaterRadioButton3;
	ImageView report_imageview1, report_imageview2, report_imageview3,
			report_imageview4, report_imageview5;
	TextView reSubmit, report_title1, report_title2, report_title3,
			report_title4, report_title5;
	/**
	 * Two fields per food group, a weekly count and a per-serving amount, in the same order as the
	 * reveal chain and the checks in reSubmitOnClickListener; their raw text is what getJson
	 * uploads.
	 */
	EditText grainCount, grainConsumption, tuberCount, tuberConsumption,
			beansCount, beansConsumption, porkCount, porkConsumption,
			redMeatcount, redMeatconsumption, poultryCount, poultryConsumption,
			aquaticCount, aquaticConsumption, eggsCount, eggsConsumption,
			dairyCount, dairyConsumption, soyCount, soyConsumption, nutsCount,
			nutsConsumption, vegetableCount, vegetableConsumption, fruitCount,
			fruitConsumption, sugarCount, sugarConsumption, beerCount,
			beerConsumption, wineCount, wineConsumption, midAlcoholCount,
			midAlcoholConsumption, highAlcoholCount, highAlcoholConsumption;
	/**
	 * updateNumberLength is the entry count of updateNumber. The three radio indices start at 0
	 * and keep their value when no button of the group matches the checked id.
	 */
	int updateNumberLength, intOilRadioButton, intSaltRadioButton,
			intWaterRadioButton;
	/**
	 * One dialog slot shared by the load, save and report threads. Each thread's first posted
	 * runnable replaces it with a new dialog, and onDestroy dismisses whichever one is current.
	 */
	ProgressDialog dialog;
	/**
	 * Filled by Gson in loadUserMessageThread. getJson reads nearly every field from it, so a
	 * submit needs that load to have succeeded first.
	 */
	UserInfo userInfo;
	ScrollView reScrollView;
	/**
	 * Set true by showText when it had to rewrite updateNumber; after a successful save it makes
	 * the code call IntegralAdd instead of a plain finish.
	 */
	boolean integralAddBoolean = false;
	/**
	 * Created while the activity is constructed on the main thread, so every runnable posted to
	 * them runs on the UI thread; the background threads use them for all dialog, toast and view
	 * work.
	 */
	Handler postDataHandler = new Handler(), loadUserMessageHandler = new Handler(), getKynReportKeyHandler = new Handler();
	/**
	 * Shows 0 to 100 in steps of 20, set by showText from the number of updateNumber entries.
	 */
	ProgressBar reportProgressBar;
	int progressInt = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with ExitApplication, whose exit() the session-expiry branches
		// call after starting LoginActivity.
		ExitApplication.getInstance().addActivity(this);
		// Must come before setContentView, because Android rejects window feature requests once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_eat);
		// Title bar from the included header: the title text is fixed, and its back area opens the
		// same confirm dialog as the hardware back key.
		View view2 = findViewById(R.id.titleHead); // 界面标题加载头文件
		RelativeLayout back = (RelativeLayout) view2.findViewById(R.id.back);
		TextView tv = (TextView) view2.findViewById(R.id.title); // 标题内文字
		tv.setText("膳食记录");
		// 右区域
		TextView bt = (TextView) view2.findViewById(R.id.other);

		// The bar sits inside an included layout, so it is looked up through that view. A max of
		// 100 matches the 20-per-entry steps in showText.
		View v = findViewById(R.id.reportProgressBar);
		reportProgressBar = (ProgressBar) v.findViewById(R.id.progressBar);
		reportProgressBar.setMax(100);

		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				giveUp();
			}
		});
		// Optional extra; report stays null when the activity is started without extras.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			report = bundle.getString("report");
		}
		reLayout = (LinearLayout) findViewById(R.id.reLayout);
		// Touching the background hides the soft keyboard. getCurrentFocus() can be null when no
		// view has focus, and then nothing is hidden.
		reLayout.setOnTouchListener(new View.OnTouchListener() {

			// The touch counts as handled only when a focused view exists and
			// hideSoftInputFromWindow returns true; otherwise it passes on to the layout.
			public boolean onTouch(View view, MotionEvent motionEvent) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				return focus != null && imm.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}
		});

		// Before each toast, the validators scroll this view to the y offset of the failing field.
		reScrollView = (ScrollView) findViewById(R.id.reScrollView);

		// Submit runs all 36 field checks and uploads only when every one passes.
		reSubmit = (TextView) findViewById(R.id.re_submit);
		reSubmit.setOnClickListener(new reSubmitOnClickListener());

		// Each container is looked up on its own because showText and the TextWatchers toggle them
		// one at a time.
		reLayoutPotato = (LinearLayout) findViewById(R.id.reLayoutPotato);
		reLayoutBeans = (LinearLayout) findViewById(R.id.reLayoutBeans);
		reLayoutPigMeats = (LinearLayout) findViewById(R.id.reLayoutPigMeats);
		reLayoutRedMeats = (LinearLayout) findViewById(R.id.reLayoutRedMeats);
		reLayoutPoultryMeats = (LinearLayout) findViewById(R.id.reLayoutPoultryMeats);
		reLayoutFish = (LinearLayout) findViewById(R.id.reLayoutFish);
		reLayoutEgg = (LinearLayout) findViewById(R.id.reLayoutEgg);
		reLayoutMilk = (LinearLayout) findViewById(R.id.reLayoutMilk);
		reLayoutSoya = (LinearLayout) findViewById(R.id.reLayoutSoya);
		reLayoutNut = (LinearLayout) findViewById(R.id.reLayoutNut);
		reLayoutVegetable = (LinearLayout) findViewById(R.id.reLayoutVegetable);
		reLayoutFruit = (LinearLayout) findViewById(R.id.reLayoutFruit);
		reLayoutSugar = (LinearLayout) findViewById(R.id.reLayoutSugar);
		reLayoutBeer = (LinearLayout) findViewById(R.id.reLayoutBeer);
		reLayoutGrape = (LinearLayout) findViewById(R.id.reLayoutGrape);
		reLayoutWine = (LinearLayout) findViewById(R.id.reLayoutWine);
		reLayoutHighWine = (LinearLayout) findViewById(R.id.reLayoutHighWine);

		// Each field of a pair gets its own watcher instance, but both instances read both fields,
		// so the next container appears after whichever field is filled second. setText calls from
		// showText also fire these watchers.
		grainCount = (EditText) findViewById(R.id.grainCount);
		grainCount.addTextChangedListener(new grainChangeListener());
		grainConsumption = (EditText) findViewById(R.id.grainConsumption);
		grainConsumption.addTextChangedListener(new grainChangeListener());

		tuberCount = (EditText) findViewById(R.id.tuberCount);
		tuberCount.addTextChangedListener(new tuberChangeListener());
		tuberConsumption = (EditText) findViewById(R.id.tuberConsumption);
		tuberConsumption.addTextChangedListener(new tuberChangeListener());

		beansCount = (EditText) findViewById(R.id.beansCount);
		beansCount.addTextChangedListener(new beansChangeListener());
		beansConsumption = (EditText) findViewById(R.id.beansConsumption);
		beansConsumption.addTextChangedListener(new beansChangeListener());

		porkCount = (EditText) findViewById(R.id.porkCount);
		porkCount.addTextChangedListener(new porkChangeListener());
		porkConsumption = (EditText) findViewById(R.id.porkConsumption);
		porkConsumption.addTextChangedListener(new porkChangeListener());

		redMeatcount = (EditText) findViewById(R.id.redMeatcount);
		redMeatcount.addTextChangedListener(new redMeatChangeListener());
		redMeatconsumption = (EditText) findViewById(R.id.redMeatconsumption);
		redMeatconsumption.addTextChangedListener(new redMeatChangeListener());

		poultryCount = (EditText) findViewById(R.id.poultryCount);
		poultryCount.addTextChangedListener(new poultryChangeListener());
		poultryConsumption = (EditText) findViewById(R.id.poultryConsumption);
		poultryConsumption.addTextChangedListener(new poultryChangeListener());

		aquaticCount = (EditText) findViewById(R.id.aquaticCount);
		aquaticCount.addTextChangedListener(new aquaticChangeListener());
		aquaticConsumption = (EditText) findViewById(R.id.aquaticConsumption);
		aquaticConsumption.addTextChangedListener(new aquaticChangeListener());

		eggsCount = (EditText) findViewById(R.id.eggsCount);
		eggsCount.addTextChangedListener(new eggsChangeListener());
		eggsConsumption = (EditText) findViewById(R.id.eggsConsumption);
		eggsConsumption.addTextChangedListener(new eggsChangeListener());

		dairyCount = (EditText) findViewById(R.id.dairyCount);
		dairyCount.addTextChangedListener(new dairyChangeListener());
		dairyConsumption = (EditText) findViewById(R.id.dairyConsumption);
		dairyConsumption.addTextChangedListener(new dairyChangeListener());

		soyCount = (EditText) findViewById(R.id.soyCount);
		soyCount.addTextChangedListener(new soyChangeListener());
		soyConsumption = (EditText) findViewById(R.id.soyConsumption);
		soyConsumption.addTextChangedListener(new soyChangeListener());

		nutsCount = (EditText) findViewById(R.id.nutsCount);
		nutsCount.addTextChangedListener(new nutsChangeListener());
		nutsConsumption = (EditText) findViewById(R.id.nutsConsumption);
		nutsConsumption.addTextChangedListener(new nutsChangeListener());

		vegetableCount = (EditText) findViewById(R.id.vegetableCount);
		vegetableCount.addTextChangedListener(new vegetableChangeListener());
		vegetableConsumption = (EditText) findViewById(R.id.vegetableConsumption);
		vegetableConsumption.addTextChangedListener(new vegetableChangeListener());

		fruitCount = (EditText) findViewById(R.id.fruitCount);
		fruitCount.addTextChangedListener(new fruitChangeListener());
		fruitConsumption = (EditText) findViewById(R.id.fruitConsumption);
		fruitConsumption.addTextChangedListener(new fruitChangeListener());

		sugarCount = (EditText) findViewById(R.id.sugarCount);
		sugarCount.addTextChangedListener(new sugarChangeListener());
		sugarConsumption = (EditText) findViewById(R.id.sugarConsumption);
		sugarConsumption.addTextChangedListener(new sugarChangeListener());

		beerCount = (EditText) findViewById(R.id.beerCount);
		beerCount.addTextChangedListener(new beerChangeListener());
		beerConsumption = (EditText) findViewById(R.id.beerConsumption);
		beerConsumption.addTextChangedListener(new beerChangeListener());

		wineCount = (EditText) findViewById(R.id.wineCount);
		wineCount.addTextChangedListener(new wineChangeListener());
		wineConsumption = (EditText) findViewById(R.id.wineConsumption);
		wineConsumption.addTextChangedListener(new wineChangeListener());

		midAlcoholCount = (EditText) findViewById(R.id.midAlcoholCount);
		midAlcoholCount.addTextChangedListener(new midAlcoholChangeListener());
		midAlcoholConsumption = (EditText) findViewById(R.id.midAlcoholConsumption);
		midAlcoholConsumption.addTextChangedListener(new midAlcoholChangeListener());

		highAlcoholCount = (EditText) findViewById(R.id.highAlcoholCount);
		highAlcoholCount.addTextChangedListener(new highAlcoholChangeListener());
		highAlcoholConsumption = (EditText) findViewById(R.id.highAlcoholConsumption);
		highAlcoholConsumption.addTextChangedListener(new highAlcoholChangeListener());

		// The listeners compare the checked id against these buttons' ids. The buttons are bound
		// here, before showText can check any of them after the asynchronous load.
		umOil = (RadioGroup) findViewById(R.id.um_oil);
		umOil.setOnCheckedChangeListener(new umOilListener());
		umOilRadioButton1 = (RadioButton) findViewById(R.id.um_oil_radioButton1);
		umOilRadioButton2 = (RadioButton) findViewById(R.id.um_oil_radioButton2);
		umOilRadioButton3 = (RadioButton) findViewById(R.id.um_oil_radioButton3);

		umSalt = (RadioGroup) findViewById(R.id.um_salt);
		umSalt.setOnCheckedChangeListener(new umSaltListener());
		umSaltRadioButton1 = (RadioButton) findViewById(R.id.um_salt_radioButton1);
		umSaltRadioButton2 = (RadioButton) findViewById(R.id.um_salt_radioButton2);
		umSaltRadioButton3 = (RadioButton) findViewById(R.id.um_salt_radioButton3);

		umWater = (RadioGroup) findViewById(R.id.um_water);
		umWater.setOnCheckedChangeListener(new umWaterListener());
		umWaterRadioButton1 = (RadioButton) findViewById(R.id.um_water_radioButton1);
		umWaterRadioButton2 = (RadioButton) findViewById(R.id.um_water_radioButton2);
		umWaterRadioButton3 = (RadioButton) findViewById(R.id.um_water_radioButton3);
		// Started last because showText, which runs when the load finishes, writes into every view
		// bound above.
		loadUserMessageThread();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back-key event opens the confirm dialog and is consumed. Auto-repeat
		// events of a held key and every other key return false.
		boolean flag = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) { // 判断是否按了回退键
			giveUp();
			flag = true;
		}
		return flag;
	}

	/**
	 * Asks for confirmation; only the positive button finishes the activity. The negative button
	 * has no listener, so it just closes the dialog and leaves the form as it was.
	 */
	private void giveUp() {
		new AlertDialog.Builder(this)
				.setMessage("确定放弃填写报告吗？")
				.setPositiveButton("是",
						new DialogInterface.OnClickListener() { // 单击事件
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).setNegativeButton("否", null).show();
	}

	/**
	 * Reveal chain for a new entry: when both grain fields are non-blank, the next container,
	 * reLayoutPotato, becomes visible. Each watcher below does the same for its pair and the
	 * container that follows, ending with highAlcoholChangeListener showing the oil question.
	 * Clearing a field never hides anything again.
	 */
	class grainChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		/**
		 * Trimmed text is compared with the empty string, so a field holding only spaces counts as
		 * unfilled. Numbers are not checked here, only at submit.
		 */
		public void afterTextChanged(Editable s) {
			if (!grainCount.getText().toString().trim().equals("")
					&& !grainConsumption.getText().toString().trim().equals("")) {
				reLayoutPotato.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both tuber fields filled reveals reLayoutBeans.
	 */
	class tuberChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!tuberCount.getText().toString().trim().equals("")
					&& !tuberConsumption.getText().toString().trim().equals("")) {
				reLayoutBeans.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both beans fields filled reveals reLayoutPigMeats.
	 */
	class beansChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!beansCount.getText().toString().trim().equals("")
					&& !beansConsumption.getText().toString().trim().equals("")) {
				reLayoutPigMeats.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both pork fields filled reveals reLayoutRedMeats.
	 */
	class porkChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!porkCount.getText().toString().trim().equals("")
					&& !porkConsumption.getText().toString().trim().equals("")) {
				reLayoutRedMeats.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both red-meat fields filled reveals reLayoutPoultryMeats; note the lowercase count and
	 * consumption in these field names.
	 */
	class redMeatChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!redMeatcount.getText().toString().trim().equals("")
					&& !redMeatconsumption.getText().toString().trim()
							.equals("")) {
				reLayoutPoultryMeats.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both poultry fields filled reveals reLayoutFish.
	 */
	class poultryChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!poultryCount.getText().toString().trim().equals("")
					&& !poultryConsumption.getText().toString().trim()
							.equals("")) {
				reLayoutFish.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both aquatic fields filled reveals reLayoutEgg.
	 */
	class aquaticChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!aquaticCount.getText().toString().trim().equals("")
					&& !aquaticConsumption.getText().toString().trim()
							.equals("")) {
				reLayoutEgg.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both egg fields filled reveals reLayoutMilk.
	 */
	class eggsChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!eggsCount.getText().toString().trim().equals("")
					&& !eggsConsumption.getText().toString().trim().equals("")) {
				reLayoutMilk.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both dairy fields filled reveals reLayoutSoya.
	 */
	class dairyChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!dairyCount.getText().toString().trim().equals("")
					&& !dairyConsumption.getText().toString().trim().equals("")) {
				reLayoutSoya.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both soy fields filled reveals reLayoutNut.
	 */
	class soyChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!soyCount.getText().toString().trim().equals("")
					&& !soyConsumption.getText().toString().trim().equals("")) {
				reLayoutNut.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both nut fields filled reveals reLayoutVegetable.
	 */
	class nutsChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!nutsCount.getText().toString().trim().equals("")
					&& !nutsConsumption.getText().toString().trim().equals("")) {
				reLayoutVegetable.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both vegetable fields filled reveals reLayoutFruit.
	 */
	class vegetableChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!vegetableCount.getText().toString().trim().equals("")
					&& !vegetableConsumption.getText().toString().trim().equals("")) {
				reLayoutFruit.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both fruit fields filled reveals reLayoutSugar.
	 */
	class fruitChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!fruitCount.getText().toString().trim().equals("")
					&& !fruitConsumption.getText().toString().trim().equals("")) {
				reLayoutSugar.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both sugar fields filled reveals reLayoutBeer.
	 */
	class sugarChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!sugarCount.getText().toString().trim().equals("")
					&& !sugarConsumption.getText().toString().trim().equals("")) {
				reLayoutBeer.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both beer fields filled reveals reLayoutGrape.
	 */
	class beerChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!beerCount.getText().toString().trim().equals("")
					&& !beerConsumption.getText().toString().trim().equals("")) {
				reLayoutGrape.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both wine fields filled reveals reLayoutWine.
	 */
	class wineChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!wineCount.getText().toString().trim().equals("")
					&& !wineConsumption.getText().toString().trim().equals("")) {
				reLayoutWine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Both mid-alcohol fields filled reveals reLayoutHighWine.
	 */
	class midAlcoholChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!midAlcoholCount.getText().toString().trim().equals("")
					&& !midAlcoholConsumption.getText().toString().trim().equals("")) {
				reLayoutHighWine.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Last text step: both high-alcohol fields filled reveals the oil radio group, which hands the
	 * chain over to the radio listeners.
	 */
	class highAlcoholChangeListener implements TextWatcher {
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		public void afterTextChanged(Editable s) {
			if (!highAlcoholCount.getText().toString().trim().equals("")
					&& !highAlcoholConsumption.getText().toString().trim().equals("")) {
				umOil.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Any check in the oil group reveals the salt group and then stores the chosen button as 0, 1
	 * or 2; for example, checking the second button stores 1.
	 */
	public class umOilListener implements RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umSalt.setVisibility(View.VISIBLE);

			// A checkedId of -1, which is sent when the group is cleared, matches no button and
			// leaves the stored index unchanged.
			if (checkedId == umOilRadioButton1.getId()) {
				intOilRadioButton = 0;
			} else if (checkedId == umOilRadioButton2.getId()) {
				intOilRadioButton = 1;
			} else if (checkedId == umOilRadioButton3.getId()) {
				intOilRadioButton = 2;
			}

		}
	}

	/**
	 * Same pattern: a salt choice reveals the water group and stores an index from 0 to 2.
	 */
	public class umSaltListener implements RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			umWater.setVisibility(View.VISIBLE);
			if (checkedId == umSaltRadioButton1.getId()) {
				intSaltRadioButton = 0;
			} else if (checkedId == umSaltRadioButton2.getId()) {
				intSaltRadioButton = 1;
			} else if (checkedId == umSaltRadioButton3.getId()) {
				intSaltRadioButton = 2;
			}
		}
	}

	/**
	 * The water choice is the final step of the chain and reveals the submit button.
	 */
	public class umWaterListener implements RadioGroup.OnCheckedChangeListener {

		public void onCheckedChanged(RadioGroup group, int checkedId) {
			reSubmit.setVisibility(View.VISIBLE);
			if (checkedId == umWaterRadioButton1.getId()) {
				intWaterRadioButton = 0;
			} else if (checkedId == umWaterRadioButton2.getId()) {
				intWaterRadioButton = 1;
			} else if (checkedId == umWaterRadioButton3.getId()) {
				intWaterRadioButton = 2;
			}
		}
	}

	// 饮食信息
	class reSubmitOnClickListener implements View.OnClickListener {

		/**
		 * Runs every check as its own statement, so each failing field shows a toast and scrolls
		 * the view. The scroll that remains is the one from the last failing field in this order.
		 * The upload starts only when all 36 results are true.
		 */
		public void onClick(View v) {

			// Arguments are the field, the y offset to scroll to on failure, the group label for
			// the message, the max and the min. Counts for grain, tubers, beans, vegetables and
			// fruit allow up to 35, and the other groups up to 21; amounts mostly allow 30 or 20.
			boolean bGrain = eatTimeBoolean(grainCount, 40, "谷类", 35, 0);
			boolean bGrainC = eatWeightBoolean(grainConsumption, 40, "谷类", 30, 0);

			boolean bTuber = eatTimeBoolean(tuberCount, 82, "薯类", 35, 0);
			boolean bTuberC = eatWeightBoolean(tuberConsumption, 82, "薯类", 30, 0);

			boolean bBeans = eatTimeBoolean(beansCount, 124, "豆类", 35, 0);
			boolean bBeansC = eatWeightBoolean(beansConsumption, 124, "豆类", 30, 0);

			boolean bPork = eatTimeBoolean(porkCount, 166, "猪肉", 21, 0);
			boolean bPorkC = eatWeightBoolean(porkConsumption, 166, "猪肉", 20, 0);

			boolean bRedMeat = eatTimeBoolean(redMeatcount, 213, "牛羊肉", 21, 0);
			boolean bRedMeatC = eatWeightBoolean(redMeatconsumption, 213, "牛羊肉",	20, 0);

			boolean bPoultry = eatTimeBoolean(poultryCount, 255, "禽肉", 21, 0);
			boolean bPoultryC = eatWeightBoolean(poultryConsumption, 255, "禽肉",	20, 0);

			boolean bAquatic = eatTimeBoolean(aquaticCount, 297, "鱼类", 21, 0);
			boolean bAquaticC = eatWeightBoolean(aquaticConsumption, 297, "鱼类",	20, 0);

			boolean bEgg = eatTimeBoolean(eggsCount, 339, "蛋类", 21, 0);
			boolean bEggC = eatWeightBoolean(eggsConsumption, 339, "蛋类", 20, 0);

			boolean bDairy = eatTimeBoolean(dairyCount, 381, "奶类", 21, 0);
			// Dairy amounts allow up to 2000, so 1500 passes here though it would fail in any
			// other group.
			boolean bDairyC = eatWeightBoolean(dairyConsumption, 381, "奶类", 2000,	0);

			boolean bSoy = eatTimeBoolean(soyCount, 423, "大豆类", 21, 0);
			boolean bSoyC = eatWeightBoolean(soyConsumption, 423, "大豆类", 20, 0);

			boolean bNuts = eatTimeBoolean(nutsCount, 465, "坚果类", 21, 0);
			boolean bNutsC = eatWeightBoolean(nutsConsumption, 465, "坚果类", 20, 0);

			boolean bvegetable = eatTimeBoolean(vegetableCount, 507, "蔬菜类",	35, 0);
			boolean bvegetableC = eatWeightBoolean(vegetableConsumption, 507, "蔬菜类", 30, 0);

			boolean bFruit = eatTimeBoolean(fruitCount, 549, "水果类", 35, 0);
			boolean bFruitC = eatWeightBoolean(fruitConsumption, 549, "水果类", 30, 0);

			boolean bSugar = eatTimeBoolean(sugarCount, 591, "糖类", 21, 0);
			// Sugar has the tightest amount limit: 5 passes and 5.5 fails.
			boolean bSugarC = eatWeightBoolean(sugarConsumption, 591, "糖类", 5, 0);

			boolean bBeer = eatTimeBoolean(beerCount, 638, "啤酒", 21, 0);
			boolean bBeerC = eatWeightBoolean(beerConsumption, 638, "啤酒", 20, 0);

			boolean bWine = eatTimeBoolean(wineCount, 680, "葡萄酒", 21, 0);
			boolean bWineC = eatWeightBoolean(wineConsumption, 680, "葡萄酒", 30, 0);

			boolean bMidAlcohol = eatTimeBoolean(midAlcoholCount, 722, "中度白酒", 21, 0);
			boolean bMidAlcoholC = eatWeightBoolean(midAlcoholConsumption, 722, "中度白酒", 30, 0);

			boolean bHighAlcohol = eatTimeBoolean(highAlcoholCount, 764, "高度白酒", 21, 0);
			boolean bHighAlcoholC = eatWeightBoolean(highAlcoholConsumption, 764, "高度白酒", 30, 0);

			// Every result was computed above, so this test only decides whether to upload and
			// shows no further toasts.
			if (bGrain && bGrainC && bTuber && bTuberC && bBeans & bBeansC && bPork && bPorkC && bRedMeat && bRedMeatC && bPoultry
							&& bPoultryC && bAquatic && bAquaticC && bEgg && bEggC && bDairy && bDairyC && bSoy && bSoyC
							&& bNuts && bNutsC && bvegetable && bvegetableC && bFruit && bFruitC && bSugar && bSugarC
							&& bBeer && bBeerC && bWine && bWineC && bMidAlcohol && bMidAlcoholC && bHighAlcohol
							&& bHighAlcoholC) {
				postDataThread();
			}
		}
	}

	/**
	 * Validates a weekly count. Empty text after trimming is rejected. Otherwise the value must
	 * lie in [min, max] inclusive. For example, with max 35, the value 35 passes and 35.5 fails.
	 * On failure, the view scrolls to y = scroll and a long toast is shown. Text that is not a
	 * number is rejected like an out-of-range value.
	 */
	private boolean eatTimeBoolean(EditText editText, int scroll, String type, int max, int min) {
		// Starts false, so each failure path returns false simply by never setting it.
		boolean bEatTime = false;
		if (editText.getText().toString().trim().equals("")) {
			reScrollView.scrollTo(0, scroll);
			Toast.makeText(ReportEatActivity.this, "请填写" + type + "每周食用次数",
					Toast.LENGTH_LONG).show();
		} else {
			// The untrimmed text is parsed; Float.parseFloat ignores surrounding whitespace, so "
			// 7 " parses as 7.
			float eatTime = parseFieldValue(editText.getText().toString());
			// The NaN test is needed because every comparison with NaN is false, so without it
			// unparsable text would pass both bounds. Infinity, which parseFloat accepts, fails
			// the max test.
			if (Float.isNaN(eatTime) || eatTime > max || eatTime < min) {
				reScrollView.scrollTo(0, scroll);
				Toast.makeText(ReportEatActivity.this,
						"请填写" + type + "正确的食用次数", Toast.LENGTH_LONG)
						.show();
			} else {
				bEatTime = true;
			}
		}
		return bEatTime;
	}

	/**
	 * Same checks as eatTimeBoolean, for the per-serving amount field and with its own messages:
	 * blank text asks for the amount, and unparsable or out-of-range text asks for a correct
	 * amount. For example, with max 20 and min 0, "20" passes while "-1" and "abc" fail.
	 */
	private boolean eatWeightBoolean(EditText editText, int scroll, String type, int max, int min) {
		boolean bEatWeight = false;
		if (editText.getText().toString().trim().equals("")) {
			reScrollView.scrollTo(0, scroll);
			Toast.makeText(ReportEatActivity.this, "请填写" + type + "每次食用量",
					Toast.LENGTH_LONG).show();
		} else {
			// Parsed the same way as the counts, so "1e1" is accepted as 10.
			float eatWeight = parseFieldValue(editText.getText().toString());
			if (Float.isNaN(eatWeight) || eatWeight > max || eatWeight < min) {
				reScrollView.scrollTo(0, scroll);
				Toast.makeText(ReportEatActivity.this,
						"请填写" + type + "正确的食用量", Toast.LENGTH_LONG)
						.show();
			} else {
				bEatWeight = true;
			}
		}
		return bEatWeight;
	}

	/**
	 * Converts a field's text to a float and returns NaN instead of throwing when the text is not
	 * a number, so callers can treat bad input with one range test.
	 */
	private static float parseFieldValue(String text) {
		try {
			return Float.parseFloat(text);
		} catch (NumberFormatException e) {
			return Float.NaN;
		}
	}

	private void postDataThread() {
		// Runs on a background thread so the HTTP upload in postdata does not block the UI thread;
		// everything visible is posted back through postDataHandler.
		new Thread() {
			public void run() {
				try {
					// Posted before postdata runs, and the result runnable below is posted after
					// it to the same queue, so the dialog is always shown before it is dismissed.
					postDataHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ReportEatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});

					// Blocks this thread until the server replies or fails; getJson inside it
					// needs userInfo from the earlier load.
					postdata();

					postDataHandler.post(new Runnable() {

						public void run() {
							dialog.dismiss();
							// umSaveFlag is the whole reply body, compared as a plain string code.
							// A body that matches none of 0 to 4, including null after a failed
							// first request, only dismisses the dialog.
							if ("0".equals(umSaveFlag)) {
								Toast.makeText(ReportEatActivity.this,
										getString(R.string.sgi_update_user_message_fail), Toast.LENGTH_LONG).show();
							} else if ("1".equals(umSaveFlag)) {
								Toast.makeText(ReportEatActivity.this, "信息保存成功", Toast.LENGTH_LONG).show();
								// Stores the rewritten updateNumber in the application object so
								// other screens see the new value.
								MyAppLication appData = (MyAppLication) getApplication();
								appData.setReportUpdateNumber(updateNumber);
								// When showText had to change updateNumber, IntegralAdd takes over
								// instead of finishing here.
								if (integralAddBoolean) {
									IntegralAdd.addIntegralThread(ReportEatActivity.this, "膳食记录", ReportEatActivity.this);
								} else {
									finish();
								}
							} else if ("2".equals(umSaveFlag)) {
								Toast.makeText(ReportEatActivity.this,
										getString(R.string.sgi_submit_user_message_fail), Toast.LENGTH_LONG).show();
							} else if ("3".equals(umSaveFlag)) {
								// Code 3 is the expired-session reply: it opens the login screen,
								// then closes every activity registered with ExitApplication.
								Toast.makeText(ReportEatActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportEatActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else if ("4".equals(umSaveFlag)) {
								// Code 4 saves but keeps this screen open.
								Toast.makeText(ReportEatActivity.this, "保存信息成功,请等待报告生成!", Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					// Catches failures thrown on this thread, including from getJson, and still
					// dismisses the dialog. The show runnable is earlier in the same queue, so
					// dialog is set by the time this runs.
					e.printStackTrace();
					postDataHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							Toast.makeText(ReportEatActivity.this,
									getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	// 提交数据
	private void postdata() {
		// Uploads the full record and leaves the server's reply in umSaveFlag for postDataThread
		// to read.
		MyAppLication appData = (MyAppLication) getApplication();
		
		// Rebuilds jsonString from the current field values right before sending.
		getJson();
		// The whole JSON travels as one url-encoded form parameter named userInfo, encoded as
		// UTF-8.
		BasicNameValuePair cardNumber = new BasicNameValuePair("userInfo",
				jsonString);
		List<NameValuePair> data = new ArrayList<NameValuePair>();
		data.add(cardNumber);
		UrlEncodedFormEntity m_entity;
		try {
			m_entity = new UrlEncodedFormEntity(data, "UTF-8");
			String convertCodeUrl = GetUrl.uploadUserMessage();
			HttpPost httpPost = new HttpPost(convertCodeUrl);
			// The session cookie is built from the stored id; a reply of 3 signals an expired
			// session.
			httpPost.setHeader("Cookie", "JSESSIONID=" + appData.getCookies());
			httpPost.setEntity(m_entity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				// Each call makes a new DefaultHttpClient and runs the request synchronously on
				// the calling thread.
				HttpResponse response = httpClient.execute(httpPost);
				HttpEntity entity = response.getEntity();
				InputStream in = entity.getContent();
				// 将得到的数据转换为String类型
				BufferedReader read = new BufferedReader(
						new InputStreamReader(in));
				String s;
				StringBuffer sb = new StringBuffer();
				// readLine strips line breaks, so a multi-line body is joined without separators;
				// a single code such as 1 comes through unchanged.
				while ((s = read.readLine()) != null) {
					sb.append(s);
				}
				umSaveFlag = sb.toString();
				System.out.println("用户信息" + umSaveFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// 拼接json格式字符串

	private void getJson() {
		// Builds the upload JSON. The loaded record's fields are copied back unchanged except for
		// updateNumber, the diet pairs and the three radio indices, so saving this section resends
		// every other section as it was loaded.
		MyAppLication appData = (MyAppLication) getApplication();
		String sid = appData.getSid();
		try {
			JSONObject obj = new JSONObject();
			obj.put("sid", sid);
			obj.put("updateNumber", updateNumber);
			obj.put("userName", userInfo.getUserName());
			obj.put("gender", userInfo.getGender());  
			obj.put("birthDate", userInfo.getBirthDate()); 
			obj.put("nation", userInfo.getNation());
			// idCardCode is always sent as an empty string, whatever the record holds.
			obj.put("idCardCode", ""); 
			obj.put("edBackGround", userInfo.getEdBackGround()); 
			obj.put("email", userInfo.getEmail());
			obj.put("unit", userInfo.getUnit()); 
			obj.put("phone", userInfo.getPhone());  
			obj.put("marriage", userInfo.getMarriage());
			obj.put("occupation", userInfo.getOccupation()); 
			obj.put("hypertensionYn", userInfo.getHypertensionYn()); 
			obj.put("maxSBP", userInfo.getMaxSBP());
			obj.put("maxDBP", userInfo.getMaxDBP());
			obj.put("hypertensionMedicine", userInfo.getHypertensionMedicine()); 
			obj.put("diabetesYn", userInfo.getDiabetesYn()); 
			obj.put("diabetesMedicine", userInfo.getDiabetesMedicine()); 
			obj.put("disease", userInfo.getDisease()); 
			obj.put("otherIa", userInfo.getOtherIa()); 
			obj.put("af", userInfo.getAf()); 
			obj.put("lvh", userInfo.getLvh()); 
			obj.put("ap", userInfo.getAp()); 
			obj.put("diab1", userInfo.getDiab1()); 
			obj.put("diab2", userInfo.getDiab2());
			obj.put("diab3", userInfo.getDiab3()); 
			obj.put("diab4", userInfo.getDiab4()); 
			obj.put("chd1", userInfo.getChd1()); 
			obj.put("chd2", userInfo.getChd2());
			obj.put("stk1", userInfo.getStk1()); 
			obj.put("stk2", userInfo.getStk2()); 
			obj.put("hbp1", userInfo.getHbp1()); 
			obj.put("hbp2", userInfo.getHbp2());
			obj.put("fracture", userInfo.getFracture()); 
			obj.put("lung1", userInfo.getLung1()); 
			obj.put("lung2", userInfo.getLung2()); 
			obj.put("otherCVD1", userInfo.getOtherCVD1());
			obj.put("otherCVD2", userInfo.getOtherCVD2()); 
			// Diet values come straight from the fields, untrimmed; the validators trimmed only
			// for the blank test.
			obj.put("grainCount", grainCount.getText()); 
			obj.put("grainConsumption", grainConsumption.getText()); 
			obj.put("tuberCount", tuberCount.getText()); 
			obj.put("tuberConsumption", tuberConsumption.getText()); 
			obj.put("beansCount", beansCount.getText()); 
			obj.put("beansConsumption", beansConsumption.getText()); 
			obj.put("porkCount", porkCount.getText()); 
			obj.put("porkConsumption", porkConsumption.getText()); 
			obj.put("redMeatcount", redMeatcount.getText()); 
			obj.put("redMeatconsumption", redMeatconsumption.getText()); 
			obj.put("poultryCount", poultryCount.getText()); 
			obj.put("poultryConsumption", poultryConsumption.getText()); 
			obj.put("aquaticCount", aquaticCount.getText()); 
			obj.put("aquaticConsumption", aquaticConsumption.getText()); 
			obj.put("eggsCount", eggsCount.getText()); 
			obj.put("eggsConsumption", eggsConsumption.getText()); 
			obj.put("dairyCount", dairyCount.getText()); 
			obj.put("dairyConsumption", dairyConsumption.getText()); 
			obj.put("soyCount", soyCount.getText()); 
			obj.put("soyConsumption", soyConsumption.getText()); 
			obj.put("nutsCount", nutsCount.getText()); 
			obj.put("nutsConsumption", nutsConsumption.getText()); 
			obj.put("vegetableCount", vegetableCount.getText()); 
			obj.put("vegetableConsumption", vegetableConsumption.getText()); 
			obj.put("fruitCount", fruitCount.getText()); 
			obj.put("fruitConsumption", fruitConsumption.getText()); 
			obj.put("sugarCount", sugarCount.getText()); 
			obj.put("sugarConsumption", sugarConsumption.getText()); 
			obj.put("beerCount", beerCount.getText()); 
			obj.put("beerConsumption", beerConsumption.getText());
			obj.put("wineCount", wineCount.getText()); 
			obj.put("wineConsumption", wineConsumption.getText()); 
			obj.put("midAlcoholCount", midAlcoholCount.getText()); 
			obj.put("midAlcoholConsumption", midAlcoholConsumption.getText()); 
			obj.put("highAlcoholCount", highAlcoholCount.getText()); 
			obj.put("highAlcoholConsumption", highAlcoholConsumption.getText()); 
			// Radio answers are sent as the indices 0 to 2 stored by the listeners.
			obj.put("cookingWine", intOilRadioButton); 
			obj.put("salt", intSaltRadioButton);
			obj.put("water", intWaterRadioButton); 
			obj.put("smoke01", userInfo.getSmoke01());
			obj.put("smoke02", userInfo.getSmoke02());
			obj.put("smoke03", userInfo.getSmoke03());
			obj.put("smoke04", userInfo.getSmoke04());
			obj.put("smoke05", userInfo.getSmoke05());
			obj.put("smoke06", userInfo.getSmoke06());
			obj.put("smoke07", userInfo.getSmoke07());
			obj.put("smoke08", userInfo.getSmoke08());
			obj.put("smoke09", userInfo.getSmoke09());
			obj.put("smoke10", userInfo.getSmoke10());
			obj.put("smoke11", userInfo.getSmoke11());
			obj.put("smoke12", userInfo.getSmoke12());
			obj.put("m1", userInfo.getM1()); 
			obj.put("d1", userInfo.getD1()); 
			obj.put("m2", userInfo.getM2());
			obj.put("d2", userInfo.getD2());
			obj.put("m3", userInfo.getM3());
			obj.put("d3", userInfo.getD3());
			obj.put("m4", userInfo.getM4());
			obj.put("d4", userInfo.getD4());
			obj.put("m5", userInfo.getM5());
			obj.put("d5", userInfo.getD5());
			obj.put("m6", userInfo.getM6());
			obj.put("d6", userInfo.getD6());
			obj.put("m7", userInfo.getM7());
			obj.put("d7", userInfo.getD7());
			obj.put("m8", userInfo.getM8());
			obj.put("d8", userInfo.getD8());
			obj.put("m9", userInfo.getM9());
			obj.put("d9", userInfo.getD9());
			obj.put("m10", userInfo.getM10());
			obj.put("d10", userInfo.getD10());
			obj.put("m11", userInfo.getM11());
			obj.put("d11", userInfo.getD11());
			obj.put("m12", userInfo.getM12());
			obj.put("d12", userInfo.getD12());
			obj.put("sleep", userInfo.getSleep()); 
			obj.put("phycho1", userInfo.getPhycho1()); 
			obj.put("phycho2", userInfo.getPhycho2()); 
			obj.put("phycho3", userInfo.getPhycho3()); 
			obj.put("bodyHeight", userInfo.getBodyHeight());
			obj.put("bodyWeight", userInfo.getBodyWeight()); 
			obj.put("waistLine", userInfo.getWaistLine()); 
			obj.put("hips", userInfo.getHips());
			obj.put("sbp", userInfo.getSbp()); 
			obj.put("dbp", userInfo.getDbp());
			obj.put("fastingBG", userInfo.getFastingBG());
			obj.put("cholesterol", userInfo.getCholesterol());
			obj.put("triglycerin", userInfo.getTriglycerin());
			obj.put("hdlc", userInfo.getHdlc());
			obj.put("ldlc", userInfo.getLdlc());
			// Assigned only after every put succeeds; on a JSONException, jsonString keeps its
			// earlier value.
			jsonString = obj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 读取用户信息
	private void postMessagedata() {
		// Fetches the user record with an empty POST that carries the session cookie, and leaves
		// the reply body in umFlag.
		MyAppLication appData = (MyAppLication) getApplication();
		String convertCodeUrl = GetUrl.loadUserMessage();
		HttpPost httpPost = new HttpPost(convertCodeUrl);
		httpPost.setHeader("Cookie", "JSESSIONID=" + appData.getCookies());
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			// 将得到的数据转换为String类型
			BufferedReader read = new BufferedReader(new InputStreamReader(in));
			String s;
			StringBuffer sb = new StringBuffer();
			while ((s = read.readLine()) != null) {
				sb.append(s);
			}
			// Holds the whole body, which may be the bare code 3 or a JSON object. On a failed
			// request umFlag stays as it was, which is null on the first load.
			umFlag = sb.toString();
			System.out.println("用户信息" + umFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Expects a JSON object with a "data" string holding the UserInfo JSON and a "responseCode".
	 * If parsing fails, responseCode is set to "0".
	 */
	private void getMessageJson() {
		try {
			JSONObject jsonData = new JSONObject(umFlag);
			userInfoString = jsonData.getString("data");
			responseCode = jsonData.getString("responseCode");
		} catch (Exception e) {
			e.printStackTrace();
			// 0 is the value loadUserMessageThread treats as failure, so an unreadable reply
			// closes the screen instead of reaching Gson.
			responseCode = "0";
		}
	}

	/**
	 * Same pattern as postDataThread: show the dialog on the UI thread, run the blocking fetch
	 * here, then post the result handling.
	 */
	private void loadUserMessageThread() {
		new Thread() {
			public void run() {
				try {
					loadUserMessageHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ReportEatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// Blocks until the reply arrives, while the non-cancelable dialog shown above
					// stays up.
					postMessagedata();
					loadUserMessageHandler.post(new Runnable() {
						public void run() {
							dialog.dismiss();
							// The bare code 3 is checked on the raw body before any JSON parsing,
							// since it is not a JSON object.
							if ("3".equals(umFlag)) {
								Toast.makeText(ReportEatActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportEatActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								getMessageJson();
								// Any responseCode other than 0 counts as success, and
								// userInfoString is handed to Gson.
								if ("0".equals(responseCode)) {
									Toast.makeText(ReportEatActivity.this,
											"获取用户信息失败,请重新获取!", Toast.LENGTH_LONG).show();
									finish();
								} else {
									Gson gson = new Gson();
									userInfo = gson.fromJson(userInfoString, UserInfo.class);
									// showText fills the form and sets updateNumber, which a later
									// submit relies on.
									showText();
								}
							}
						}
					});
				} catch (Exception e) {
					// Covers only exceptions thrown on this thread; the result runnable runs later
					// on the UI thread, outside this try.
					e.printStackTrace();
					loadUserMessageHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(ReportEatActivity.this,
									getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Applies the loaded record to the screen. updateNumber is split on commas, and each entry
	 * adds 20 to the progress bar, except a lone 0, which shows 0. Whether a 3 is present then
	 * chooses between a blank step-by-step form and a pre-filled one. Finally, updateNumber is
	 * rewritten for the next save.
	 */
	private void showText() {
		updateNumber = userInfo.getUpdateNumber();
		// Examples: "1,2" gives 2 entries and progress 40, and "1,2,3,4,5" gives 100; six or more
		// entries leave the bar as it was.
		String[] updateNumbers = updateNumber.split(",");
		updateNumberLength = updateNumbers.length;

			if (1 == updateNumberLength) {
				if ("0".equals(updateNumber)) {
					reportProgressBar.setProgress(0);
				} else {
					reportProgressBar.setProgress(20);
				}
			}
			
			if (2 == updateNumberLength) {
				reportProgressBar.setProgress(40);
			}
			
			if (3 == updateNumberLength) {
				reportProgressBar.setProgress(60);
			}
			
			if (4 == updateNumberLength) {
				reportProgressBar.setProgress(80);
			}
			
			if (5 == updateNumberLength) {
				reportProgressBar.setProgress(100);
			}
		
		// indexOf is a substring test on the raw string, so any entry containing the digit 3
		// counts. Without a 3, every container after grain, the three radio groups and submit are
		// hidden, so the reveal chain drives the form.
		if (updateNumber.indexOf("3") == -1) {
			reLayoutPotato.setVisibility(View.GONE);
			reLayoutBeans.setVisibility(View.GONE);
			reLayoutPigMeats.setVisibility(View.GONE);
			reLayoutRedMeats.setVisibility(View.GONE);
			reLayoutPoultryMeats.setVisibility(View.GONE);
			reLayoutFish.setVisibility(View.GONE);
			reLayoutEgg.setVisibility(View.GONE);
			reLayoutMilk.setVisibility(View.GONE);
			reLayoutSoya.setVisibility(View.GONE);
			reLayoutNut.setVisibility(View.GONE);
			reLayoutVegetable.setVisibility(View.GONE);
			reLayoutFruit.setVisibility(View.GONE);
			reLayoutSugar.setVisibility(View.GONE);
			reLayoutBeer.setVisibility(View.GONE);
			reLayoutGrape.setVisibility(View.GONE);
			reLayoutWine.setVisibility(View.GONE);
			reLayoutHighWine.setVisibility(View.GONE);
			umOil.setVisibility(View.GONE);
			umSalt.setVisibility(View.GONE);
			umWater.setVisibility(View.GONE);
			reSubmit.setVisibility(View.GONE);
		} else {
			// With a 3 present, the stored values are loaded; each setText fires its pair's
			// watcher, and the containers stay visible.
			grainCount.setText(userInfo.getGrainCount());
			grainConsumption.setText(userInfo.getGrainConsumption());
			tuberCount.setText(userInfo.getTuberCount());
			tuberConsumption.setText(userInfo.getTuberConsumption());
			beansCount.setText(userInfo.getBeansCount());
			beansConsumption.setText(userInfo.getBeansConsumption());
			porkCount.setText(userInfo.getPorkCount());
			porkConsumption.setText(userInfo.getPorkConsumption());
			redMeatcount.setText(userInfo.getRedMeatcount());
			redMeatconsumption.setText(userInfo.getRedMeatconsumption());
			poultryCount.setText(userInfo.getPoultryCount());
			poultryConsumption.setText(userInfo.getPoultryConsumption());
			aquaticCount.setText(userInfo.getAquaticCount());
			aquaticConsumption.setText(userInfo.getAquaticConsumption());
			eggsCount.setText(userInfo.getEggsCount());
			eggsConsumption.setText(userInfo.getEggsConsumption());
			dairyCount.setText(userInfo.getDairyCount());
			dairyConsumption.setText(userInfo.getDairyConsumption());
			soyCount.setText(userInfo.getSoyCount());
			soyConsumption.setText(userInfo.getSoyConsumption());
			nutsCount.setText(userInfo.getNutsCount());
			nutsConsumption.setText(userInfo.getNutsConsumption());
			vegetableCount.setText(userInfo.getVegetableCount());
			vegetableConsumption.setText(userInfo.getVegetableConsumption());
			fruitCount.setText(userInfo.getFruitCount());
			fruitConsumption.setText(userInfo.getFruitConsumption());
			sugarCount.setText(userInfo.getSugarCount());
			sugarConsumption.setText(userInfo.getSugarConsumption());
			beerCount.setText(userInfo.getBeerCount());
			beerConsumption.setText(userInfo.getBeerConsumption());
			wineCount.setText(userInfo.getWineCount());
			wineConsumption.setText(userInfo.getWineConsumption());
			midAlcoholCount.setText(userInfo.getMidAlcoholCount());
			midAlcoholConsumption.setText(userInfo.getMidAlcoholConsumption());
			highAlcoholCount.setText(userInfo.getHighAlcoholCount());
			highAlcoholConsumption.setText(userInfo.getHighAlcoholConsumption());
			// Checking a button fires that group's listener, which stores the index and reveals
			// the next group, so the int fields match the loaded answers. A stored answer outside
			// 0 to 2 checks nothing and leaves the index at 0.
			String cookingWine = userInfo.getCookingWine();
			if ("0".equals(cookingWine)) {
				umOilRadioButton1.setChecked(true);
			} else if ("1".equals(cookingWine)) {
				umOilRadioButton2.setChecked(true);
			} else if ("2".equals(cookingWine)) {
				umOilRadioButton3.setChecked(true);
			}

			String salt = userInfo.getSalt();
			if ("0".equals(salt)) {
				umSaltRadioButton1.setChecked(true);
			} else if ("1".equals(salt)) {
				umSaltRadioButton2.setChecked(true);
			} else if ("2".equals(salt)) {
				umSaltRadioButton3.setChecked(true);
			}

			String water = userInfo.getWater();
			if ("0".equals(water)) {
				umWaterRadioButton1.setChecked(true);
			} else if ("1".equals(water)) {
				umWaterRadioButton2.setChecked(true);
			} else if ("2".equals(water)) {
				umWaterRadioButton3.setChecked(true);
			}
		}

		// Runs after the checks above, which used the original string. Every 0 is replaced by 3,
		// so "0" becomes "3"; otherwise a missing 3 is appended, so "1,2" becomes "1,2,3". Either
		// change sets integralAddBoolean; a string that already holds 3 is left as is, and the
		// flag stays false.
		if (updateNumber.indexOf("0") != -1) {
			updateNumber = updateNumber.replace("0", "3");
			integralAddBoolean = true;
		} else if (updateNumber.indexOf("3") == -1) {
			updateNumber = updateNumber + ",3";
			integralAddBoolean = true;
		}
	}

	/**
	 * 获取报告
	 */
	private void getKynReportKeyThread() {
		new Thread() {
			public void run() {
				try {
					getKynReportKeyHandler.post(new Runnable() {
						public void run() {
							dialog = new ProgressDialog(ReportEatActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					getKynReportKey();
					getKynReportKeyHandler.post(new Runnable() {

						public void run() {
							dialog.dismiss();
							if ("0".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportEatActivity.this,
										"生成报告失败,请稍后再试", Toast.LENGTH_LONG).show();
							} else if ("1".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportEatActivity.this,
										"请求报告成功,请耐心等待报告生成", Toast.LENGTH_LONG).show();
								setResult(RESULT_OK,
										new Intent().setAction(report));
								finish();
							} else if ("2".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportEatActivity.this,
										"您填写的信息有误,未能生成报告", Toast.LENGTH_LONG).show();
							} else if ("3".equals(kynReportKeyFlag)) {
								Toast.makeText(ReportEatActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportEatActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					getKynReportKeyHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(ReportEatActivity.this, getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	private void getKynReportKey() {
		MyAppLication appData = (MyAppLication) getApplication();
		String convertCodeUrl = GetUrl.submitKynReport();
		HttpPost httpPost = new HttpPost(convertCodeUrl);
		httpPost.setHeader("Cookie", "JSESSIONID=" + appData.getCookies());
		HttpClient httpClient = new DefaultHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity entity = response.getEntity();
			InputStream in = entity.getContent();
			// 将得到的数据转换为String类型
			BufferedReader read = new BufferedReader(new InputStreamReader(in));
			String s;
			StringBuffer sb = new StringBuffer();
			while ((s = read.readLine()) != null) {
				sb.append(s);
			}
			kynReportKeyFlag = sb.toString();
			System.out.println("获取报告" + kynReportKeyFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog still on screen so it is not left attached to the window of the
		// destroyed activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
