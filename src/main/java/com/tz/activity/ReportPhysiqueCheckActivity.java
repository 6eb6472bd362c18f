/*
 * Collects eleven body and blood measurements for one section of a multi-section health report,
 * prefilled from the user's stored profile and sent back together with that whole profile. On
 * creation a worker thread fetches the profile, and the UI thread parses it with Gson, sets the
 * progress bar from the recorded-section list and fills the form when this section was already
 * saved. Submitting checks that every field is filled and within its range, then another worker
 * thread posts the profile plus the form as one JSON field and handles the numeric status string
 * the server returns. Each request shares the dialog field for its spinner and passes its raw
 * reply to the UI thread through a field. The load must finish before a save, because getJson
 * reads userInfo and updateNumber.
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
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

public class ReportPhysiqueCheckActivity extends Activity{
	/**
	 * Spinner shared by the load, save and report requests; each request replaces it with a new
	 * one, and onDestroy dismisses whichever is still showing.
	 */
	ProgressDialog dialog;
	
	//报告进度组件
	ProgressBar reportProgressBar;
	ImageView report_imageview1;
	ImageView report_imageview2;
	ImageView report_imageview3;
	ImageView report_imageview4;
	ImageView report_imageview5;
	TextView  report_title1;
	TextView  report_title2;
	TextView  report_title3;
	TextView  report_title4;
	TextView  report_title5;
	

	//体格检查数据
	EditText bodyHeight;
	/**
	 * Only the eleven inputs from bodyHeight to ldlc are bound in onCreate, required and
	 * range-checked on submit, and written into the JSON.
	 */
	EditText bodyWeight;
	EditText waistLine;
	EditText hips;
	EditText sbp;
	EditText dbp;
	EditText fanstingBG;
	EditText cholesterol;
	EditText triglycerin;
	EditText hdlc;
	EditText ldlc;
	EditText hemoglobin;//血红蛋白(g/L)
	EditText insulin;//胰岛素
	EditText ghb;//糖化血红蛋白(%)
	EditText albumin;//白蛋白(g/L)
	EditText globulin;//球蛋白
	EditText totalProtein;//总蛋白
	EditText cr;//肌酐
	EditText mu;//尿酸
	EditText fbrinogen;//纤维蛋白原
	EditText psaT;//总前列腺特异抗原
	EditText lipoprotein;//脂蛋白
	EditText crp;//CRP C反应蛋白
	
	/**
	 * Value of the "report" extra from the launching Intent, or null when it came with no extras;
	 * it becomes the action of the result Intent after a successful report request.
	 */
	String report;
	LinearLayout rpcLayout;
	TextView rpcSubmit;
	/**
	 * Set by getMessageJson from the load reply; "0" means failure, which also covers a reply that
	 * could not be parsed.
	 */
	String responseCode;   
	/**
	 * Set by showText when this section was not yet recorded; on a successful save it sends
	 * control to the points call instead of closing the page.
	 */
	boolean integralAddBoolean = false;
	/**
	 * Number of comma-separated entries in updateNumber, so the number of sections counted as
	 * recorded; the progress bar and the title click handlers are driven by it.
	 */
	int updateNumberLength;//更新的内容数
    /**
     * Comma-separated list of recorded section numbers, read from the profile; showText then adds
     * 5 for this section before it is sent back with the save.
     */
    String updateNumber;
	int progressInt = 0;
	
	//保存用户信息
	String userInfoString;
	/**
	 * Profile parsed by Gson from the load reply's data field; getJson copies almost every
	 * property from it, so it must be set before any save.
	 */
	UserInfo userInfo;
	/**
	 * Request body built by getJson and read by postdata right after it, on the same worker
	 * thread.
	 */
	String jsonString;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this activity with ExitApplication, whose exit() is called below when the
		// server reports an expired login.
		ExitApplication.getInstance().addActivity(this);
		// Android requires window features to be requested before setContentView adds content;
		// otherwise the call throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_physique_check);
		// The title bar is an included layout, so its back button and title are looked up inside
		// it rather than on the whole window.
		View view = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) view.findViewById(R.id.back);
		TextView title = (TextView)view.findViewById(R.id.title);
		title.setText("体格检查");
		TextView other = (TextView) view.findViewById(R.id.other);
		
		//初始化进度条
		// The ProgressBar with id progressBar is looked up inside the view with id
		// reportProgressBar, and only that inner bar is used from here on. Its maximum is 100,
		// matching the 20-per-section steps in showText.
		reportProgressBar = (ProgressBar) findViewById(R.id.reportProgressBar).findViewById(R.id.progressBar);
		reportProgressBar.setMax(100);
		
		
		//返回按钮
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				giveUp();
			}
		});
		
		// getExtras returns null when the Intent carries no extras, hence the check; report then
		// stays null.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
		    // 从 bundle 中传出值
		    report = bundle.getString("report");
		}
		
		rpcLayout = (LinearLayout) findViewById(R.id.rpcLayout);
		// Touching the form background hides the soft keyboard. The listener returns whether the
		// keyboard was hidden, so a touch that hides it is consumed and any other touch, including
		// one with nothing focused, passes on.
		rpcLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				View focus = getCurrentFocus();
				if (focus == null) {
					return false;
				}
				return imm.hideSoftInputFromWindow(focus
						.getWindowToken(), 0);
			}
		});
		
		rpcSubmit = (TextView) findViewById(R.id.rpc_submit);
		// Submitting validates the form and, if it passes, starts the upload in postDataThread.
		rpcSubmit.setOnClickListener(new rpcSubmitOnClickListener());
		
		// Bound before loadUserMessageThread runs at the end of onCreate, because showText writes
		// into these views once the profile arrives.
		bodyHeight = (EditText) findViewById(R.id.bodyHeight);
		bodyWeight = (EditText) findViewById(R.id.bodyWeight);
		waistLine = (EditText) findViewById(R.id.waistLine);
		hips = (EditText) findViewById(R.id.hips);
		sbp = (EditText) findViewById(R.id.sbp);
		dbp = (EditText) findViewById(R.id.dbp);
		fanstingBG = (EditText) findViewById(R.id.fanstingBG);
		cholesterol = (EditText) findViewById(R.id.cholesterol);
		triglycerin = (EditText) findViewById(R.id.triglycerin);
		hdlc = (EditText) findViewById(R.id.hdlc);
		ldlc = (EditText) findViewById(R.id.ldlc);
		
		
		//线程，请求用户信息
		loadUserMessageThread();
	}

	/**
	 * Two stages: every field must be non-empty, or a single "fill everything in" toast is shown;
	 * then each field is parsed and range-checked. All eleven checks run even after one fails, so
	 * several toasts can queue, and the save starts only if every check passed.
	 */
	class rpcSubmitOnClickListener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			
			// The emptiness test uses the raw text without trimming, so a field holding only
			// spaces passes here and is then rejected by editTextCheck, which trims before
			// parsing.
			if (
					!bodyHeight.getText().toString().equals("")&&
					!bodyWeight.getText().toString().equals("")&&
					!waistLine.getText().toString().equals("")&&
					!hips.getText().toString().equals("")&&
					!sbp.getText().toString().equals("")&&
					!dbp.getText().toString().equals("")&&
					!fanstingBG.getText().toString().equals("")&&
					!cholesterol.getText().toString().equals("")&&
					!triglycerin.getText().toString().equals("")&&
					!hdlc.getText().toString().equals("")&&
					!ldlc.getText().toString().equals("")
			)
			{
				//身高
				boolean bBh =	editTextCheck(bodyHeight,250,50,"身高");
				//体重
				boolean bBw =	editTextCheck(bodyWeight,200,25,"体重");
				//腰围
				boolean bWl =	editTextCheck(waistLine,200,50,"腰围");
				//臀围
				boolean bHips =	editTextCheck(hips,250,50,"臀围");
				//高压
				boolean bSbp =	editTextCheck(sbp,230,60,"高压");
				//低压
				boolean bDbp =	editTextCheck(dbp,200,30,"低压");
				//空腹血糖
				boolean bFbg =	editTextCheck(fanstingBG,12,0,"空腹血糖");
				//总胆固醇
				boolean bCholesterol =	editTextCheck(cholesterol,10,0,"总胆固醇");
				//甘油三酯
				boolean bTriglycerin = editTextCheck(triglycerin,6,0,"甘油三酯");
				//高密度脂蛋白胆固醇
				boolean bHdlc =	editTextCheck(hdlc,5,0,"高密度脂蛋白胆固醇");
				//低密度脂蛋白胆固醇
				boolean bLdlc =	editTextCheck(ldlc,6,0,"低密度脂蛋白胆固醇");
				
				// Each flag comes from editTextCheck, whose bounds are given max first, then min,
				// both inclusive: a height of 170 lies within 50..250 and passes, while a weight
				// of 20 is below 25 and fails.
				if (
						bBh&&
						bBw&&	
						bWl&&	
						bHips&&	
						bSbp&&	
						bDbp&&	
						bFbg&&	
						bCholesterol&&
						bTriglycerin&&
						bHdlc&&
						bLdlc
				) 
				{
					
					// Runs only when all eleven values are parseable and within range.
					postDataThread();
				}
				
				
			}else{
				// Reached when at least one field is an empty string; no field is parsed in that
				// case.
				Toast.makeText(ReportPhysiqueCheckActivity.this, "请将信息填写完整！", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	/**
	 * Parses the trimmed text as a float and accepts it when min <= value <= max. Unparseable text
	 * and out-of-range values both show the same toast naming the field and return false. For
	 * example sbp "120" against 60..230 returns true, while "abc" or "250" returns false.
	 */
	private boolean editTextCheck(EditText editText,int max,int min,String str){
		boolean bCheck=false;
		float infloat;
		try {
			infloat = Float.parseFloat(editText.getText().toString().trim());
		} catch (NumberFormatException e) {
			Toast.makeText(ReportPhysiqueCheckActivity.this, "请认真填写"+str, Toast.LENGTH_LONG).show();
			return false;
		}
		if((infloat>max)||(infloat<min)){
			Toast.makeText(ReportPhysiqueCheckActivity.this, "请认真填写"+str, Toast.LENGTH_LONG).show();
		}else{
			bCheck = true;
		}
		return bCheck;
	}
	
	/**
	 * Created during field initialization, which runs on the main thread when Android constructs
	 * the activity, so runnables posted here run on the UI thread.
	 */
	Handler postDataHandler = new Handler();
	/**
	 * Raw reply body of the save request, written by postdata on the worker thread and read in the
	 * runnable posted afterwards; postdata assigns it only when the request succeeds.
	 */
	String umSaveFlag;
	/**
	 * Posts the spinner to the UI thread, runs the blocking upload on this new thread, then posts
	 * the result handling. Both runnables go to the same handler in order, so the spinner is
	 * created and shown before the later runnable dismisses it.
	 */
	private void postDataThread() {
		// 开辟一个线程，传输用户信息和结果
		new Thread() {
			public void run() {
				try {
					postDataHandler.post(new Runnable(){
						public void run() {
							dialog = new ProgressDialog(ReportPhysiqueCheckActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条（STYLE_SPINNER为圆形，STYLE_HORIZONTAL为水平）
							dialog.setMessage(getString(R.string.waiting_dialog_message));// 设置ProgressDialog提示信息
							dialog.setCancelable(false);// 设置ProgressDialog是否可以按退回按键取消
							dialog.show();// 让ProgressDialog显示
						}
					});
					
					//数据传输
					postdata();
					
					postDataHandler.post(new Runnable(){
						public void run() {
							dialog.dismiss();
							// The status is the whole reply compared as text: "0" and "2" are
							// failures with different messages, "1" is saved, "3" is an expired
							// login, and "4" is saved with the report still pending. Any other
							// reply, including null, only closes the spinner.
							if("0".equals(umSaveFlag)){//保存用户信息失败
								Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.sgi_update_user_message_fail), Toast.LENGTH_LONG).show();
							}else if("1".equals(umSaveFlag)){//保存用户信息成功
								Toast.makeText(ReportPhysiqueCheckActivity.this, "信息保存成功", Toast.LENGTH_LONG).show();
								//设置更新之后的值
								MyAppLication myAppLication = (MyAppLication)getApplication();
								myAppLication.setReportUpdateNumber(updateNumber);
								
								
								
								/**
								 * 增加积分
								 */
			                    //首次填写本项时，调用增加积分的方法
			                    if(integralAddBoolean){
									IntegralAdd.addIntegralThread(ReportPhysiqueCheckActivity.this,"体格检查",ReportPhysiqueCheckActivity.this);
			                    }else{
									finish();//关闭当前页面，返回原页面
			                    }
								
							}else if("2".equals(umSaveFlag))	{//保存用户信息失败
								Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.sgi_submit_user_message_fail), Toast.LENGTH_LONG).show();
							}else if("3".equals(umSaveFlag)){//当登录失效时
								Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								// An expired login opens the login page and then calls
								// ExitApplication's exit().
								Intent intent = new Intent(ReportPhysiqueCheckActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("4".equals(umSaveFlag)){//保存成功，等待报告生成
								Toast.makeText(ReportPhysiqueCheckActivity.this, "保存信息成功,请等待报告生成!", Toast.LENGTH_LONG).show();
							}
						}
				
					});
				} catch (Exception e) {
					// Only exceptions thrown on this worker thread land here; postdata catches its
					// own I/O errors, so mostly runtime errors such as those from getJson arrive.
					// The handler then dismisses the spinner and shows a generic error.
					e.printStackTrace();
					postDataHandler.post(new Runnable(){
						public void run() {
							dialog.dismiss();
							Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Sends the JSON as a single form field named userInfo, URL-encoded as UTF-8, in a POST to the
	 * upload URL, with the stored session value passed as the JSESSIONID cookie. The reply is read
	 * line by line and joined without separators into umSaveFlag, so a body of "1\n" becomes "1".
	 */
	private void postdata() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		// Must run first: it fills jsonString from userInfo and the current form text.
		getJson();//获取json串
		BasicNameValuePair key_data = new BasicNameValuePair("userInfo", jsonString);
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(key_data);
		try {
			// Uses UTF-8 explicitly so the Chinese text in the profile survives the form encoding;
			// this constructor is what throws UnsupportedEncodingException below.
			HttpEntity httpEntity = new UrlEncodedFormEntity(pairs, "UTF-8");
			String urlString = GetUrl.uploadUserMessage();//获取URL
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
            httpPost.setEntity(httpEntity);
            // A new DefaultHttpClient per request, so no connection or cookie store is shared with
            // the other requests; the session travels only in the header set above.
            HttpClient client = new DefaultHttpClient();
            try {
				HttpResponse response = client.execute(httpPost);
				InputStream inputStream = response.getEntity().getContent();
				// InputStreamReader without a charset uses the platform default, which is UTF-8 on
				// Android.
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				StringBuffer data = new StringBuffer();
				String line;
				while ((line = reader.readLine()) != null) {
					data.append(line);
				}
				umSaveFlag = data.toString();//获取数据
				System.out.println("保存用户信息"+umSaveFlag);
            }catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	

	/**
	 * Builds one flat JSON object: sid from the application, updateNumber as rewritten by
	 * showText, nearly every profile property copied from userInfo, and the eleven form values. On
	 * Android, JSONObject.put with a null value removes the key, so profile properties that are
	 * null are left out of the request rather than sent as null.
	 */
	private void getJson(){
		MyAppLication myApplication = (MyAppLication) getApplication();
		String sid = myApplication.getSid();

						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("sid", sid);
							jsonObject.put("updateNumber",updateNumber);
							jsonObject.put("userName", userInfo.getUserName());
							jsonObject.put("gender", userInfo.getGender());
							jsonObject.put("birthDate", userInfo.getBirthDate());
							jsonObject.put("nation", userInfo.getNation());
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
							jsonObject.put("hypertensionMedicine", userInfo.getHypertensionMedicine());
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
							// The form values are put as the EditText Editable objects; JSONObject
							// writes any type it does not know as the quoted string from
							// toString(), so the typed text is sent as a JSON string.
							jsonObject.put("bodyHeight",bodyHeight.getText());
							jsonObject.put("bodyWeight",bodyWeight.getText());
							jsonObject.put("waistLine",waistLine.getText());
							jsonObject.put("hips",hips.getText());
							jsonObject.put("sbp",sbp.getText());
							jsonObject.put("dbp",dbp.getText());
							// The fanstingBG input is sent under the key fastingBG.
							jsonObject.put("fastingBG",fanstingBG.getText());
							jsonObject.put("cholesterol",cholesterol.getText());
							jsonObject.put("triglycerin",triglycerin.getText());
							jsonObject.put("hdlc",hdlc.getText());
							jsonObject.put("ldlc",ldlc.getText());
							//转换为json串
							jsonString = jsonObject.toString();
							System.out.println("拼接好的"+jsonString);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
	}
	
	/**
	 * Raw reply body of the load request, read on the UI thread by the posted runnable and by
	 * getMessageJson.
	 */
	String umFlag;
	/**
	 * POSTs with no body to the load URL, sending the session as the JSESSIONID cookie, and joins
	 * the reply lines into umFlag. On an I/O failure umFlag is left as it was, which is null on
	 * the first load.
	 */
	private void postMessagedata() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String urlString = GetUrl.loadUserMessage();//获取URL
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(httpPost);
            // 获取该页面源码的内容
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer data = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
            umFlag = data.toString();
            System.out.println("用户信息"+umFlag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	//解析该串

	private void getMessageJson(){
		// Expects an object whose data field holds the profile and whose responseCode field holds
		// the status. Android's getString also turns a nested object or a number into its text, so
		// data may be a JSON object or a string containing JSON. A null or non-JSON umFlag, or a
		// missing key, ends in the catch and sets responseCode to "0".
		try {
			JSONObject jsonObject = new JSONObject(umFlag);
			userInfoString = jsonObject.getString("data");
			responseCode = jsonObject.getString("responseCode");
			
		} catch (Exception e) {
			e.printStackTrace();
			responseCode = "0";
		}
	}
		/**
		 * Like postDataHandler, created on the main thread, so its runnables run on the UI thread.
		 */
		Handler loadUserMessageHandler = new Handler();
		/**
		 * Started at the end of onCreate: a spinner, the blocking fetch on a worker thread, then
		 * on the UI thread an expired-login check, parsing, and either closing the page or filling
		 * it through showText.
		 */
		private void loadUserMessageThread() {
			new Thread(){
				public void run() {
					try {
						loadUserMessageHandler.post(new Runnable(){
							public void run() {
								dialog = new ProgressDialog(ReportPhysiqueCheckActivity.this);
								dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条（STYLE_SPINNER为圆形，STYLE_HORIZONTAL为水平）
								dialog.setMessage(getString(R.string.waiting_dialog_message));// 设置ProgressDialog提示信息
								dialog.setCancelable(false);// 设置ProgressDialog是否可以按退回按键取消
								dialog.show();// 让ProgressDialog显示
							}
						});
						postMessagedata();
						loadUserMessageHandler.post(new Runnable(){
							public void run() {
								dialog.dismiss();
								// The expired-login check compares the whole raw reply with "3"
								// before any JSON parsing, so this status comes back as bare text
								// rather than as JSON.
								if ("3".equals(umFlag)) {
									Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG)
											.show();
									Intent intent = new Intent(ReportPhysiqueCheckActivity.this,	LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();
								}else{
				            		getMessageJson();//解析数据

		                            // A responseCode of "0", also set when the reply cannot be
		                            // parsed, closes the page. Any other value goes on to parse and
		                            // display.
		                            if("0".equals(responseCode)){
		                            	Toast.makeText(ReportPhysiqueCheckActivity.this,"获取用户信息失败,请重新获取!", Toast.LENGTH_LONG).show();
		                            	finish();
		                            }else{
					            		Gson gson = new Gson();
					            		// The profile text is mapped onto UserInfo by Gson;
					            		// showText depends on this object and on its updateNumber.
					            		userInfo = gson.fromJson(userInfoString,UserInfo.class);
					            		showText();
		                            }
								}
							}
						});
					} catch (Exception e) {
						// Catches only what this worker thread throws; exceptions inside the
						// posted runnables happen later on the UI thread and are not caught here.
						e.printStackTrace();
						loadUserMessageHandler.post(new Runnable(){
							public void run() {
								Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							}
						});
					}
				}
			}.start();
		}
	
	/**
	 * Splits updateNumber on commas and sets progress in steps of 20 per entry, except that a
	 * single "0" means nothing is recorded. For example "0" gives 0, "3" gives 20 and "1,2,4"
	 * gives 60; counts above five leave the bar unchanged.
	 */
	private void showText(){
		updateNumber = userInfo.getUpdateNumber();
		String [] values = updateNumber.split(",");
		updateNumberLength= values.length;
		
		//根据更新的数字设置报告进度
		if(1==updateNumberLength){
			if("0".equals(updateNumber)){
				reportProgressBar.setProgress(0);	
			}else{
				reportProgressBar.setProgress(20);
			}
		}
		if(2==updateNumberLength){
			reportProgressBar.setProgress(40);
		}
		if(3==updateNumberLength){
			reportProgressBar.setProgress(60);
		}
		if(4==updateNumberLength){
			reportProgressBar.setProgress(80);
		}
		if(5==updateNumberLength){
			reportProgressBar.setProgress(100);
		}
		
		//动态显示体格检查
		if(updateNumber.indexOf("5")!=-1){
			bodyHeight.setText(userInfo.getBodyHeight());
			bodyWeight.setText(userInfo.getBodyWeight());
			waistLine.setText(userInfo.getWaistLine());
			hips.setText(userInfo.getHips());
			String strsbp = String.valueOf(userInfo.getSbp());
			sbp.setText(strsbp);
			String strdbp = String.valueOf(userInfo.getDbp());
			dbp.setText(strdbp);
			fanstingBG.setText(userInfo.getFastingBG());
			cholesterol.setText(userInfo.getCholesterol());
			triglycerin.setText(userInfo.getTriglycerin());
			hdlc.setText(userInfo.getHdlc());
			ldlc.setText(userInfo.getLdlc());
		}
		
		// Marks this section as recorded before the save: "0" is replaced by "5", or ",5" is
		// appended when 5 is missing, and either change sets integralAddBoolean. So "0" becomes
		// "5" and "1,2" becomes "1,2,5", while "1,5" stays unchanged and the flag stays false.
		// updateNumberLength is not recounted here.
		if(updateNumber.indexOf("0")!=-1){
			updateNumber = updateNumber.replace("0", "5");
			integralAddBoolean = true;
		}else if(updateNumber.indexOf("5")==-1){
			updateNumber = updateNumber + ",5";
			integralAddBoolean = true;
		}
		
	}
	
	
	//单击标题栏1关键字，跳转更新页面
	class reportTitle1Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the general-information page only once at least one section is recorded,
			// finishing this page so it does not stay on the back stack.
			if(updateNumberLength>0){
				Intent intent = new Intent(ReportPhysiqueCheckActivity.this,ReportGeneralInformationActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	//单击标题栏2关键字，跳转更新页面
	class reportTitle2Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the chronic-disease page only once at least two sections are recorded, then
			// finishes this page.
			if(updateNumberLength>1){
				Intent intent = new Intent(ReportPhysiqueCheckActivity.this,ReportChronicDiseaseActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	//单击标题栏3关键字，跳转更新页面
	class reportTitle3Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the diet page only once at least three sections are recorded, then finishes
			// this page.
			if(updateNumberLength>2){
				Intent intent = new Intent(ReportPhysiqueCheckActivity.this,ReportEatActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}
	
	//单击标题栏4关键字，跳转更新页面
	class reportTitle4Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// Opens the lifestyle page only once at least four sections are recorded, then
			// finishes this page.
			if(updateNumberLength>3){
				Intent intent = new Intent(ReportPhysiqueCheckActivity.this,ReportLifeStyleActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}

	//单击标题栏5关键字，跳转更新页面
	class reportTitle5Click implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			// After five recorded sections, starts a new instance of this same activity class and
			// finishes the current one.
			if(updateNumberLength>4){
				Intent intent = new Intent(ReportPhysiqueCheckActivity.this,ReportPhysiqueCheckActivity.class);
				startActivity(intent);
				finish();
			}
		}
	}


	///////////////////////////////////////////////////////////////
	Handler getKynReportKeyHandler = new Handler();
	/**
	 * Raw reply body of the report request, written on the worker thread and read by the posted
	 * runnable.
	 */
	String kynReportKeyFlag;
	/**
	 * Same spinner, worker-thread and posted-result pattern as postDataThread, for the request
	 * that asks the server to generate the report. A reply of "0" means failure, "1" success, "2"
	 * invalid filled-in data and "3" an expired login; any other reply only closes the spinner.
	 */
	private void getKynReportKeyThread() {
		// 开辟一个线程，请求生成报告
		new Thread() {
			public void run() {
				try {
					getKynReportKeyHandler.post(new Runnable(){
						public void run() {
							dialog = new ProgressDialog(ReportPhysiqueCheckActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条（STYLE_SPINNER为圆形，STYLE_HORIZONTAL为水平）
							dialog.setMessage(getString(R.string.waiting_dialog_message));// 设置ProgressDialog提示信息
							dialog.setCancelable(false);// 设置ProgressDialog是否可以按退回按键取消
							dialog.show();// 让ProgressDialog显示
						}
					});
					
					//数据传输
					getKynReportKey();
					
					getKynReportKeyHandler.post(new Runnable(){
						public void run() {
							dialog.dismiss();
							if("0".equals(kynReportKeyFlag)){//生成报告失败
								Toast.makeText(ReportPhysiqueCheckActivity.this, "生成报告失败,请稍后再试", Toast.LENGTH_LONG).show();
							}else if("1".equals(kynReportKeyFlag)){//请求报告成功
								Toast.makeText(ReportPhysiqueCheckActivity.this, "请求报告成功,请耐心等待报告生成", Toast.LENGTH_LONG).show();
								
								//返回结果给上一页面
								Intent it = new Intent().setAction(report);
								setResult(Activity.RESULT_OK, it);
								finish();
								
								
							}else if("2".equals(kynReportKeyFlag))	{//填写的信息有误
								Toast.makeText(ReportPhysiqueCheckActivity.this, "您填写的信息有误,未能生成报告", Toast.LENGTH_LONG).show();
							}else if("3".equals(kynReportKeyFlag)){//当登录失效时
								Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportPhysiqueCheckActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}
						}
				
					});
				} catch (Exception e) {
					e.printStackTrace();
					getKynReportKeyHandler.post(new Runnable(){
						public void run() {
							Toast.makeText(ReportPhysiqueCheckActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}
	
	
	/**
	 * POSTs with no body to the report URL, sending the session as the JSESSIONID cookie, and
	 * joins the reply lines into kynReportKeyFlag; an I/O failure leaves that field unchanged.
	 */
	private void getKynReportKey() {
		MyAppLication myAppLication = (MyAppLication)getApplication();
		String urlString = GetUrl.submitKynReport();//获取URL
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
        HttpClient client = new DefaultHttpClient();
        try {
            HttpResponse response = client.execute(httpPost);
            // 获取该页面源码的内容
            InputStream inputStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            StringBuffer data = new StringBuffer();
            String line;
            while ((line = reader.readLine()) != null) {
                data.append(line);
            }
            kynReportKeyFlag = data.toString();
            System.out.println("获取报告"+kynReportKeyFlag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
	}
	
	
	///////////////////////////////////////////////////////////////////////////////////////////////

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event of a key-repeat run is handled and consumed, and it opens the
		// giveUp dialog instead of closing the page; other keys and repeats return false without
		// calling the superclass.
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			giveUp();
			handled = true;
		}
		return handled;
	}

	/**
	 * Asks for confirmation: "是" finishes the page without saving, and "否" has a null listener, so
	 * it only closes the dialog. Inside the listener the parameter named dialog hides the
	 * ProgressDialog field.
	 */
	private void giveUp() {
		new AlertDialog.Builder(this).setMessage("确定放弃填写报告吗？")
		.setPositiveButton("是", new   DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				finish();
			}
		}).setNegativeButton("否", null).show();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing, since the page can close while a request is
		// running and a dialog left open on a destroyed activity leaks its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
