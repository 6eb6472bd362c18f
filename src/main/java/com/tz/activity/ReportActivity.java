/*
 * Shows a health report for the record id passed in the launching Intent. onCreate binds the
 * report views, then reportHistoryThread posts that id to a server on a background thread while a
 * spinner is shown through a main-thread Handler. The raw response lands in reportFlag. Back on
 * the main thread it is either treated as a status ("3" for an expired login, "0" or null for
 * failure) or parsed as JSON by getReport, which fills six string lists. showView then reads those
 * lists at fixed positions to set texts, visibility, bar heights and colours, using
 * grssBackGround, reskBackAndHeight and dp2px as helpers.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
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
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报告
 *
 */
public class ReportActivity extends Activity{
	
	/**
	 * Spinner created and shown by the first posted Runnable and dismissed by the second; it stays
	 * null until the first post has run, which onDestroy checks for.
	 */
	ProgressDialog dialog;
	/**
	 * Created during field initialisation on the thread that constructs the activity, so its posts
	 * run on the UI thread; the worker thread routes every dialog and view call through it.
	 */
	Handler reportHistoryHandler = new Handler();
	/**
	 * Raw response body from reportHistoryData, or "0" on a non-200 status; it stays null if the
	 * request threw before either assignment, and the result Runnable treats null like "0".
	 */
	String reportFlag;
	/**
	 * Integer read from the "responseCode" field of the parsed JSON; only the value 1 leads to
	 * showView.
	 */
	int responseCode;
	/**
	 * Each list holds one JSON array of the response as strings, in server order; showView reads
	 * them at fixed indices, so every array must be at least as long as the highest index read for
	 * it.
	 */
	ArrayList<String> wxystsList = new ArrayList<String>(); 
	ArrayList<String> grssList = new ArrayList<String>();
	ArrayList<String> sthdList = new ArrayList<String>();
	ArrayList<String> gxyList = new ArrayList<String>();
	ArrayList<String> jbwxpjList = new ArrayList<String>();
	ArrayList<String> jkglcfList = new ArrayList<String>();
	/**
	 * Loop counters in getReport; after each loop they equal the array's length, and showView uses
	 * wxystsInt as the number of risk factors to display.
	 */
	int wxystsInt,grssInt,sthdInt,gxyInt,jbwxpjInt,jkglcfInt;
	/**
	 * Record id from the "sid" Intent extra, sent as the strId form field; null if the extra is
	 * absent.
	 */
	String sid;
	/**
	 * Report cells bound in onCreate; names that share a stem and end in 1 to 3 form one row or
	 * bar that showView fills together.
	 */
	TextView radius1,radius2,radius3,radius4,radius5,radius6,radius7,radius8,//健康问题数量
					grssGrain1,grssGrain2,grssGrain3,//谷薯类
					grssVegetable1,grssVegetable2,grssVegetable3,//蔬菜
					grssFruit1,grssFruit2,grssFruit3,//水果
					grssMeat1,grssMeat2,grssMeat3,//畜肉
					grssFish1,grssFish2,grssFish3,//禽肉
					grssEgg1,grssEgg2,grssEgg3,//蛋
					grssMilk1,grssMilk2,grssMilk3,//鲜牛奶
					grssSoya1,grssSoya2,grssSoya3,//大豆
					grssOil1,grssOil2,grssOil3,//油脂
					grssSalt1,grssSalt2,grssSalt3,//盐
					grssWater1,grssWater2,grssWater3,//饮用水
					grssAxunge1,grssAxunge2,//脂肪
					grssProtein1,grssProtein2,//蛋白质
					grssCarbohydrate1,grssCarbohydrate2,//碳水化合物
					otherActivity1,otherActivity2,otherActivity3,//业余活动
					work1,work2,work3,//工作
					walk1,walk2,walk3,//出行
					houseWork1,houseWork2,houseWork3,//家务
					bodyActivity,//身体活动水平
					riskTNB1,riskTNB2,riskTNB3,//糖尿病风险
					riskGXB1,riskGXB2,riskGXB3,//高血压风险
					reskZF1,reskZF2,reskZF3,//肿瘤风险
					reskFA1,reskFA2,reskFA3,//冠心病风险
					bpCondition,//血压控制状态
					healthAdvice;//健康管理措施
	/**
	 * Food row containers whose background colour grssBackGround sets from the grade entry of each
	 * row.
	 */
	LinearLayout grssGrain,grssVegetable,grssFruit,grssMeat,grssFish,grssEgg,grssMilk,grssSoya,grssOil,grssSalt,grssWater;
	
	/**
	 * Inflates the report layout, binds every view field and only then starts the download,
	 * because the result Runnable and showView write to these fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared ExitApplication instance, whose exit() is called
		// when the server reports an expired login.
		ExitApplication.getInstance().addActivity(this);
		// Must precede setContentView, since Android rejects window features requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		
		//标题头
		View mTitleLayout = findViewById(R.id.titleHead);		
		RelativeLayout rl_background = (RelativeLayout) mTitleLayout.findViewById(R.id.back);
		
		TextView tv_title = (TextView)mTitleLayout.findViewById(R.id.title);
		tv_title.setText("查看报告");
		
		TextView tv_other = (TextView)mTitleLayout.findViewById(R.id.other);
		// Tapping the back area of the title bar just closes this screen.
		rl_background.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//获取sid
		sid = getIntent().getStringExtra("sid");

		radius1 = (TextView)findViewById(R.id.radius1);
		radius2 = (TextView)findViewById(R.id.radius2);
		radius3 = (TextView)findViewById(R.id.radius3);
		radius4 = (TextView)findViewById(R.id.radius4);
		radius5 = (TextView)findViewById(R.id.radius5);
		radius6 = (TextView)findViewById(R.id.radius6);
		radius7 = (TextView)findViewById(R.id.radius7);
		radius8 = (TextView)findViewById(R.id.radius8);
		
		grssGrain = (LinearLayout)findViewById(R.id.grssGrain);
		grssVegetable = (LinearLayout)findViewById(R.id.grssVegetable);
		grssFruit = (LinearLayout)findViewById(R.id.grssFruit);
		grssMeat = (LinearLayout)findViewById(R.id.grssMeat);
		grssFish = (LinearLayout)findViewById(R.id.grssFish);
		grssEgg = (LinearLayout)findViewById(R.id.grssEgg);
		grssMilk = (LinearLayout)findViewById(R.id.grssMilk);
		grssSoya = (LinearLayout)findViewById(R.id.grssSoya);
		grssOil = (LinearLayout)findViewById(R.id.grssOil);
		grssSalt = (LinearLayout)findViewById(R.id.grssSalt);
		grssWater = (LinearLayout)findViewById(R.id.grssWater);
		
		grssGrain1 = (TextView)findViewById(R.id.grssGrain1);
		grssGrain2 = (TextView)findViewById(R.id.grssGrain2);
		grssGrain3 = (TextView)findViewById(R.id.grssGrain3);
		grssVegetable1 = (TextView)findViewById(R.id.grssVegetable1);
		grssVegetable2 = (TextView)findViewById(R.id.grssVegetable2);
		grssVegetable3 = (TextView)findViewById(R.id.grssVegetable3);
		grssFruit1 = (TextView)findViewById(R.id.grssFruit1);
		grssFruit2 = (TextView)findViewById(R.id.grssFruit2);
		grssFruit3 = (TextView)findViewById(R.id.grssFruit3);
		grssMeat1 = (TextView)findViewById(R.id.grssMeat1);
		grssMeat2 = (TextView)findViewById(R.id.grssMeat2);
		grssMeat3 = (TextView)findViewById(R.id.grssMeat3);
		grssFish1 = (TextView)findViewById(R.id.grssFish1);
		grssFish2 = (TextView)findViewById(R.id.grssFish2);
		grssFish3 = (TextView)findViewById(R.id.grssFish3);
		grssEgg1 = (TextView)findViewById(R.id.grssEgg1);
		grssEgg2 = (TextView)findViewById(R.id.grssEgg2);
		grssEgg3 = (TextView)findViewById(R.id.grssEgg3);
		grssMilk1 = (TextView)findViewById(R.id.grssMilk1);
		grssMilk2 = (TextView)findViewById(R.id.grssMilk2);
		grssMilk3 = (TextView)findViewById(R.id.grssMilk3);
		grssSoya1 = (TextView)findViewById(R.id.grssSoya1);
		grssSoya2 = (TextView)findViewById(R.id.grssSoya2);
		grssSoya3 = (TextView)findViewById(R.id.grssSoya3);
		grssOil1 = (TextView)findViewById(R.id.grssOil1);
		grssOil2 = (TextView)findViewById(R.id.grssOil2);
		grssOil3 = (TextView)findViewById(R.id.grssOil3);
		grssSalt1 = (TextView)findViewById(R.id.grssSalt1);
		grssSalt2 = (TextView)findViewById(R.id.grssSalt2);
		grssSalt3 = (TextView)findViewById(R.id.grssSalt3);
		grssWater1 = (TextView)findViewById(R.id.grssWater1);
		grssWater2 = (TextView)findViewById(R.id.grssWater2);
		grssWater3 = (TextView)findViewById(R.id.grssWater3);
		grssAxunge1 = (TextView)findViewById(R.id.grssAxunge1);
		grssAxunge2 = (TextView)findViewById(R.id.grssAxunge2);
		grssProtein1 = (TextView)findViewById(R.id.grssProtein1);
		grssProtein2 = (TextView)findViewById(R.id.grssProtein2);
		grssCarbohydrate1 = (TextView)findViewById(R.id.grssCarbohydrate1);
		grssCarbohydrate2 = (TextView)findViewById(R.id.grssCarbohydrate2);
		
		otherActivity1 = (TextView)findViewById(R.id.otherActivity1);
		otherActivity2 = (TextView)findViewById(R.id.otherActivity2);
		otherActivity3 = (TextView)findViewById(R.id.otherActivity3);
		work1 = (TextView)findViewById(R.id.work1);
		work2 = (TextView)findViewById(R.id.work2);
		work3 = (TextView)findViewById(R.id.work3);
		walk1 = (TextView)findViewById(R.id.walk1);
		walk2 = (TextView)findViewById(R.id.walk2);
		walk3 = (TextView)findViewById(R.id.walk3);
		houseWork1 = (TextView)findViewById(R.id.houseWork1);
		houseWork2 = (TextView)findViewById(R.id.houseWork2);
		houseWork3 = (TextView)findViewById(R.id.houseWork3);
		bodyActivity = (TextView)findViewById(R.id.bodyActivity);

		riskTNB1 = (TextView)findViewById(R.id.riskTNB1);
		riskTNB2 = (TextView)findViewById(R.id.riskTNB2);
		riskTNB3 = (TextView)findViewById(R.id.riskTNB3);
		riskGXB1 = (TextView)findViewById(R.id.riskGXB1);
		riskGXB2 = (TextView)findViewById(R.id.riskGXB2);
		riskGXB3 = (TextView)findViewById(R.id.riskGXB3);
		reskZF1 = (TextView)findViewById(R.id.reskZF1);
		reskZF2 = (TextView)findViewById(R.id.reskZF2);
		reskZF3 = (TextView)findViewById(R.id.reskZF3);
		reskFA1 = (TextView)findViewById(R.id.reskFA1);
		reskFA2 = (TextView)findViewById(R.id.reskFA2);
		reskFA3 = (TextView)findViewById(R.id.reskFA3);
		bpCondition = (TextView)findViewById(R.id.bpCondition);
		healthAdvice = (TextView)findViewById(R.id.healthAdvice);
		
		// Started last so that all view fields are bound before any result can reach them.
		reportHistoryThread();
	}
    //显示界面
	private void showView() {
		//问卷因素集
		switch(wxystsInt){
			// wxystsInt equals the size of wxystsList, so case n shows the first n factors with
			// the "√ " prefix stripped and hides the rest; for 3 factors radius1 to radius3 get
			// text and radius4 to radius8 become INVISIBLE, still keeping their space. Zero shows
			// a no-risk message in radius1, and any count above 8 shows only the first eight.
			case 0:
				radius1.setText("无危险因素");
				radius2.setVisibility(View.INVISIBLE);
				radius3.setVisibility(View.INVISIBLE);
				radius4.setVisibility(View.INVISIBLE);
				radius5.setVisibility(View.INVISIBLE);
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 1:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setVisibility(View.INVISIBLE);
				radius3.setVisibility(View.INVISIBLE);
				radius4.setVisibility(View.INVISIBLE);
				radius5.setVisibility(View.INVISIBLE);
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 2:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setVisibility(View.INVISIBLE);
				radius4.setVisibility(View.INVISIBLE);
				radius5.setVisibility(View.INVISIBLE);
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 3:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setVisibility(View.INVISIBLE);
				radius5.setVisibility(View.INVISIBLE);
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 4:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setVisibility(View.INVISIBLE);
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 5:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setText(wxystsList.get(4).replace("√ ", ""));
				radius6.setVisibility(View.INVISIBLE);
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 6:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setText(wxystsList.get(4).replace("√ ", ""));
				radius6.setText(wxystsList.get(5).replace("√ ", ""));
				radius7.setVisibility(View.INVISIBLE);
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 7:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setText(wxystsList.get(4).replace("√ ", ""));
				radius6.setText(wxystsList.get(5).replace("√ ", ""));
				radius7.setText(wxystsList.get(6).replace("√ ", ""));
				radius8.setVisibility(View.INVISIBLE);
				break;
			case 8:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setText(wxystsList.get(4).replace("√ ", ""));
				radius6.setText(wxystsList.get(5).replace("√ ", ""));
				radius7.setText(wxystsList.get(6).replace("√ ", ""));
				radius8.setText(wxystsList.get(7).replace("√ ", ""));
				break;
			default:
				radius1.setText(wxystsList.get(0).replace("√ ", ""));
				radius2.setText(wxystsList.get(1).replace("√ ", ""));
				radius3.setText(wxystsList.get(2).replace("√ ", ""));
				radius4.setText(wxystsList.get(3).replace("√ ", ""));
				radius5.setText(wxystsList.get(4).replace("√ ", ""));
				radius6.setText(wxystsList.get(5).replace("√ ", ""));
				radius7.setText(wxystsList.get(6).replace("√ ", ""));
				radius8.setText(wxystsList.get(7).replace("√ ", ""));
				break;
		}
		
		//谷薯类
		grssBackGround(grssList.get(0),grssGrain);
		// Food rows use triples: entry 3k is the intake grade, which also picks the row colour,
		// and entries 3k+1 and 3k+2 fill the other two cells; the eleven rows read indices 0 to
		// 32.
		grssGrain1.setText(grssList.get(0));
		grssGrain2.setText(grssList.get(1));
		grssGrain3.setText(grssList.get(2));
		
		//蔬菜
		grssBackGround(grssList.get(3),grssVegetable);
		grssVegetable1.setText(grssList.get(3));
		grssVegetable2.setText(grssList.get(4));
		grssVegetable3.setText(grssList.get(5));
		
		//水果
		grssBackGround(grssList.get(6),grssFruit);
		grssFruit1.setText(grssList.get(6));
		grssFruit2.setText(grssList.get(7));
		grssFruit3.setText(grssList.get(8));
				
		//畜肉
		grssBackGround(grssList.get(9),grssMeat);
		grssMeat1.setText(grssList.get(9));
		grssMeat2.setText(grssList.get(10));
		grssMeat3.setText(grssList.get(11));
		
		//禽肉
		grssBackGround(grssList.get(12),grssFish);
		grssFish1.setText(grssList.get(12));
		grssFish2.setText(grssList.get(13));
		grssFish3.setText(grssList.get(14));
		
		//蛋
		grssBackGround(grssList.get(15),grssEgg);
		grssEgg1.setText(grssList.get(15));
		grssEgg2.setText(grssList.get(16));
		grssEgg3.setText(grssList.get(17));
		
		//鲜牛奶
		grssBackGround(grssList.get(18),grssMilk);
		grssMilk1.setText(grssList.get(18));
		grssMilk2.setText(grssList.get(19));
		grssMilk3.setText(grssList.get(20));
		
		//大豆
		grssBackGround(grssList.get(21),grssSoya);
		grssSoya1.setText(grssList.get(21));
		grssSoya2.setText(grssList.get(22));
		grssSoya3.setText(grssList.get(23));
		
		//油脂
		grssBackGround(grssList.get(24),grssOil);
		grssOil1.setText(grssList.get(24));
		grssOil2.setText(grssList.get(25));
		grssOil3.setText(grssList.get(26));
		
		//盐
		grssBackGround(grssList.get(27),grssSalt);
		grssSalt1.setText(grssList.get(27));
		grssSalt2.setText(grssList.get(28));
		grssSalt3.setText(grssList.get(29));
		
		//饮用水
		grssBackGround(grssList.get(30),grssWater);
		grssWater1.setText(grssList.get(30));
		grssWater2.setText(grssList.get(31));
		grssWater3.setText(grssList.get(32));
		
		//脂肪
		grssAxunge1.setText(grssList.get(34));
		grssAxunge2.setText(grssList.get(33));
		
		//蛋白质
		grssProtein1.setText(grssList.get(37));
		grssProtein2.setText(grssList.get(36));
		
		//碳水化合物
		grssCarbohydrate1.setText(grssList.get(40));
		grssCarbohydrate2.setText(grssList.get(39));
		// Each activity entry has the form label:value. The part after the first colon is shown,
		// parsed as a double and turned into a bar height of value × 1.5 dp, so "x:40" gives 60
		// dp. A non-numeric value throws NumberFormatException, and an entry without a colon
		// throws ArrayIndexOutOfBoundsException.
		double workInt;
		double walkInt;
		double houseWorkInt;
		double otherActivityInt;
		//工作
		String workInts = sthdList.get(0);
		String work2s = workInts.split(":")[1];
		work1.setText("工作:" + work2s + "%");
		work2.setText(work2s);
		workInt = Double.parseDouble(work2s);
		work3.setHeight(dp2px((int) (workInt * 1.5)));
		
		//出行
		String walkInts = sthdList.get(1);
		String walk2s = walkInts.split(":")[1];
		walk1.setText("出行消耗:" + walk2s + "%");
		walk2.setText(walk2s);
		walkInt = Double.parseDouble(walk2s);
		walk3.setHeight(dp2px((int) (walkInt * 1.5)));
		
		//家务
		String houseWorkInts = sthdList.get(2);
		String houseWork2s = houseWorkInts.split(":")[1];
		houseWork1.setText("家务劳动:" + houseWork2s + "%");
		houseWork2.setText(houseWork2s);
		houseWorkInt = Double.parseDouble(houseWork2s);
		houseWork3.setHeight(dp2px((int) (houseWorkInt * 1.5)));
		
		//业余活动
		String otherActivityInts = sthdList.get(3);
		String otherActivity2s = otherActivityInts.split(":")[1];
		otherActivity1.setText("业余活动:" + otherActivity2s + "%");
		otherActivity2.setText(otherActivity2s);
		otherActivityInt = Double.parseDouble(otherActivity2s);
		otherActivity3.setHeight(dp2px((int) (otherActivityInt * 1.5)));
		
		//sthd身体活动水平
		bodyActivity.setText(sthdList.get(4) + "\n" + sthdList.get(5) + "\n" + sthdList.get(6));
		
		//gxy血压控制状态
		if("8".equals(gxyList.get(0))){
			// When the first blood pressure entry is the string "8", the second entry is shown
			// instead of the first.
			bpCondition.setText(gxyList.get(1));
		}else{
			bpCondition.setText(gxyList.get(0));
		}
		
		//jbwxpj疾病危险评价
		reskBackAndHeight(jbwxpjList.get(4),riskTNB1,riskTNB2,riskTNB3);
		// Each disease row reads its risk label first, which sets bar height and colour, then its
		// value and ideal value. The rows use indices 4, 2, 3, then 7, 5, 6, then 10, 8, 9, then
		// 13, 11, 12, so jbwxpjList needs at least 14 entries.
		riskTNB2.setText(jbwxpjList.get(2));
		riskTNB3.setText("理想值:" + jbwxpjList.get(3));
		
		reskBackAndHeight(jbwxpjList.get(7),riskGXB1,riskGXB2,riskGXB3);
		riskGXB2.setText(jbwxpjList.get(5));
		riskGXB3.setText("理想值:" + jbwxpjList.get(6));
		
		reskBackAndHeight(jbwxpjList.get(10),reskZF1,reskZF2,reskZF3);
		reskZF2.setText(jbwxpjList.get(8));
		reskZF3.setText("理想值:" + jbwxpjList.get(9));
		
		reskBackAndHeight(jbwxpjList.get(13),reskFA1,reskFA2,reskFA3);
		reskFA2.setText(jbwxpjList.get(11));
		reskFA3.setText("理想值:" + jbwxpjList.get(12));
		
		//jkglcf健康管理措施
		if("8".equals(jkglcfList.get(0))){
			// A first flag of "8" replaces the whole advice list with a single healthy message.
			healthAdvice.setText("您的身体很健康！");
		}else{
			// Otherwise each of the sixteen flags equal to "1" adds one line. The first flag sets
			// the text outright and later ones append to the current text, so if flag 0 is not "1"
			// the lines follow whatever text the view already holds from the layout.
			if("1".equals(jkglcfList.get(0))){
				healthAdvice.setText("保持健康体重\n");
			}
			if("1".equals(jkglcfList.get(1))){
				healthAdvice.setText(healthAdvice.getText()+ "控制油脂摄入量\n");
			}
			if("1".equals(jkglcfList.get(2))){
				healthAdvice.setText(healthAdvice.getText()+ "增加饮水量\n");
			}
			if("1".equals(jkglcfList.get(3))){
				healthAdvice.setText(healthAdvice.getText()+ "定期测量血压\n");
			}
			if("1".equals(jkglcfList.get(4))){
				healthAdvice.setText(healthAdvice.getText()+ "充分的身体活动\n");
			}
			if("1".equals(jkglcfList.get(5))){
				healthAdvice.setText(healthAdvice.getText()+ "控制肉类摄入量\n");
			}
			if("1".equals(jkglcfList.get(6))){
				healthAdvice.setText(healthAdvice.getText()+ "降低食糖量\n");
			}
			if("1".equals(jkglcfList.get(7))){
				healthAdvice.setText(healthAdvice.getText()+ "定期测量血糖\n");
			}
			if("1".equals(jkglcfList.get(8))){
				healthAdvice.setText(healthAdvice.getText()+ "多吃谷类薯类和杂豆\n");
			}
			if("1".equals(jkglcfList.get(9))){
				healthAdvice.setText(healthAdvice.getText()+ "控制食盐摄入量\n");
			}
			if("1".equals(jkglcfList.get(10))){
				healthAdvice.setText(healthAdvice.getText()+ "戒烟\n");
			}
			if("1".equals(jkglcfList.get(11))){
				healthAdvice.setText(healthAdvice.getText()+ "定期测量血脂\n");
			}
			if("1".equals(jkglcfList.get(12))){
				healthAdvice.setText(healthAdvice.getText()+ "增加水果和蔬菜的摄入量\n");
			}
			if("1".equals(jkglcfList.get(13))){
				healthAdvice.setText(healthAdvice.getText()+ "控制饮酒量\n");
			}
			if("1".equals(jkglcfList.get(14))){
				healthAdvice.setText(healthAdvice.getText()+ "降低精神压力\n");
			}
			if("1".equals(jkglcfList.get(15))){
				healthAdvice.setText(healthAdvice.getText()+ "改善睡眠状况\n");
			}
		}
		
		
		
	}
	//判断谷薯类
	private void grssBackGround(String gradeText,LinearLayout grssText){
		// Maps an intake grade to a fixed background colour. A string switch compares with equals,
		// so the grade must match exactly; any other value, including one with extra spaces, falls
		// to the default, which uses the same colour as the adequate grade.
		switch (gradeText) {
			case "摄入量充分":
				grssText.setBackgroundColor(Color.parseColor("#ec5c03"));
				break;
			case "摄入量过多":
				grssText.setBackgroundColor(Color.parseColor("#c01920"));
				break;
			case "摄入量不足":
				grssText.setBackgroundColor(Color.parseColor("#29a7e1"));
				break;
			case "摄入量适量":
				grssText.setBackgroundColor(Color.parseColor("#94ae0d"));
				break;
			case "摄入量严重不足":
				grssText.setBackgroundColor(Color.parseColor("#f0a901"));
				break;
			case "摄入量较少":
				grssText.setBackgroundColor(Color.parseColor("#1a5aa1"));
				break;
			default:
				grssText.setBackgroundColor(Color.parseColor("#94ae0d"));
				break;
		}
	}
	
	//判断危险控制
	private void reskBackAndHeight(String status,TextView t1,TextView t2,TextView t3){
		// The five risk labels give bar heights of 120, 96, 72, 48 and 24 dp from highest to
		// lowest, in steps of 24, plus one colour shared by all three cells. An unknown label is
		// drawn like the lowest risk. Only t1 changes height; t2 and t3 only change colour.
		switch(status){
		
			case "高风险":
				t1.setHeight(dp2px(120));
				t1.setBackgroundColor(Color.parseColor("#c01920"));
				t2.setBackgroundColor(Color.parseColor("#c01920"));
				t3.setBackgroundColor(Color.parseColor("#c01920"));
				break;
			case "较高风险":
				t1.setHeight(dp2px(96));
				t1.setBackgroundColor(Color.parseColor("#ec5c03"));
				t2.setBackgroundColor(Color.parseColor("#ec5c03"));
				t3.setBackgroundColor(Color.parseColor("#ec5c03"));
				break;
			case "平均水平":
				t1.setHeight(dp2px(72));
				t1.setBackgroundColor(Color.parseColor("#ac4b20"));
				t2.setBackgroundColor(Color.parseColor("#ac4b20"));
				t3.setBackgroundColor(Color.parseColor("#ac4b20"));
				break;
			case "较低风险":
				t1.setHeight(dp2px(48));
				t1.setBackgroundColor(Color.parseColor("#1a5b9f"));
				t2.setBackgroundColor(Color.parseColor("#1a5b9f"));
				t3.setBackgroundColor(Color.parseColor("#1a5b9f"));
				break;
			case "低风险":
				t1.setHeight(dp2px(24));
				t1.setBackgroundColor(Color.parseColor("#94ae0d"));
				t2.setBackgroundColor(Color.parseColor("#94ae0d"));
				t3.setBackgroundColor(Color.parseColor("#94ae0d"));
				break;
			default:
				t1.setHeight(dp2px(24));
				t1.setBackgroundColor(Color.parseColor("#94ae0d"));
				t2.setBackgroundColor(Color.parseColor("#94ae0d"));
				t3.setBackgroundColor(Color.parseColor("#94ae0d"));
				break;
		}
	}
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */  
	private int dp2px(int dp){
		// applyDimension multiplies dp by the display density and the cast truncates, so 60 dp at
		// density 2.0 gives 120 px and 25 dp at 1.5 gives 37 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.getResources().getDisplayMetrics());
	}
	//报告记录运行线程
	private void reportHistoryThread(){
		// Runs the request on a new thread because Android forbids network I/O on the main thread,
		// while every dialog and view action is posted to reportHistoryHandler. Both posts go to
		// the same handler queue and run in order, so the dialog field is assigned before the
		// second Runnable dismisses it.
		new Thread(){
			@Override
			public void run() {
				try {
					reportHistoryHandler.post(new Runnable() {
						
						@Override
						public void run() {
							//创建出等待对话框
							dialog = new ProgressDialog(ReportActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							//等待对话框显示
							dialog.show();
						}
					});
					//报告记录交互
					reportHistoryData();
					// The lists are cleared before parsing so that they hold only this response's
					// arrays.
					reportHistoryHandler.post(new Runnable() {
						
						@Override
						public void run() {
							dialog.dismiss(); // 等待对话框隐藏
							wxystsList.clear();
							grssList.clear();
							sthdList.clear();
							gxyList.clear();
							jbwxpjList.clear();
							jkglcfList.clear();
							// A reportFlag of "3" ends the session: it shows a toast, opens the
							// login screen, then calls exit on the shared ExitApplication
							// instance.
							if ("3".equals(reportFlag)) {
								Toast.makeText(ReportActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(ReportActivity.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else if ("0".equals(reportFlag) || reportFlag == null) {
								// A "0" from a non-200 status, or a null left by a caught network
								// exception, closes the screen with a failure toast.
								Toast.makeText(ReportActivity.this, "获取报告失败", Toast.LENGTH_LONG).show();
								finish();
							} else {
								//解析报告
								getReport();
							} 
						}
					});
				} catch (Exception e) {
					// Only unchecked exceptions thrown on the worker thread reach this block;
					// exceptions inside the posted Runnables run later on the UI thread and are
					// not caught here. The error toast does not close the screen.
					e.printStackTrace();
					// This Toast is posted through the handler so that it runs on the main thread.
					reportHistoryHandler.post(new Runnable() {
						
						@Override
						public void run() {
							Toast.makeText(ReportActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			};
		}.start();
	}
	//报告记录交互
	private void reportHistoryData(){
		// Sends sid as the form field strId, UTF-8 encoded, with the session cookie taken from the
		// application object. It blocks the calling thread for up to 60000 ms to connect and up to
		// 60000 ms between reads. On a caught exception it only prints, and reportFlag keeps its
		// previous value, which is null on first use.
		MyAppLication jSession = (MyAppLication) getApplication();
		
		try {
			//传递的参数键值对
			BasicNameValuePair p1 = new BasicNameValuePair("strId", sid);
			
			//转换键值对为实体
			List<NameValuePair> params1 = new ArrayList<>();
			params1.add(p1);
			HttpEntity entity = new UrlEncodedFormEntity(params1,HTTP.UTF_8); //把HTTP请求参数进行UTF-8转码
			
			String url = GetUrl.viewKynReportHistory(); //报告记录网址
			HttpPost post = new HttpPost(url);
			
			//设置cookie
			post.setHeader("Cookie", "JSESSIONID="+jSession.getCookies());
			post.setEntity(entity);
			HttpClient httpClient = new DefaultHttpClient();
			
			//设置连接过程中等待的时间
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
					60000);
			//设置连接过程中超时的时间
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT,
					60000);
			HttpResponse response = httpClient.execute(post); // 执行POST请求
			int status = response.getStatusLine().getStatusCode(); // 获取响应码
			System.out.println("statusCode==" + status);
			// Only status 200 reads the body; any other status stores "0", which the result
			// Runnable reports as a failure.
			if (HttpStatus.SC_OK == status) {// 判断响应码
				InputStream in = response.getEntity().getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(in));
				StringBuffer buffer = new StringBuffer();
				String res = null;
				// readLine drops line endings, so a multi-line body is joined into one string with
				// no separators.
				while ((res = reader.readLine()) != null) {
					buffer.append(res);
				}
				reportFlag = buffer.toString(); //返回交互消息
				System.out.println("reportHistoryFlag==" + reportFlag);
			} else {
				// 网络通信失败时的操作
				reportFlag = "0";
			}
		} catch (ConnectTimeoutException cte) {
			System.out.println("ConnectTimeoutException");
			cte.printStackTrace();
		} catch (SocketTimeoutException ste) {
			System.out.println(ste);
			System.out.println("SocketTimeoutException");

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//报告数据解析
	private void getReport() {
		// Runs on the UI thread from the result Runnable and expects a JSON object with an integer
		// responseCode. When it is 1, each of the six arrays is copied into its list, leaving each
		// counter at its array's length, and showView draws the report. Any other code shows a
		// report-in-progress toast and closes the screen.
		try {
			JSONObject jsonStr = new JSONObject(reportFlag); // 解析json
			// getInt throws JSONException when responseCode is missing or not numeric; a
			// JSONException here or on any missing array is only printed, so the screen keeps its
			// layout defaults.
			responseCode = jsonStr.getInt("responseCode");
			System.out.println("responseCode==" + responseCode);

			if (1 == responseCode) { // 判断情况码
				JSONArray jsonArray = jsonStr.getJSONArray("wxysts");
				for(wxystsInt = 0;wxystsInt < jsonArray.length();wxystsInt++){
					wxystsList.add(jsonArray.getString(wxystsInt));
				}
				jsonArray = jsonStr.getJSONArray("grss");
				for(grssInt = 0;grssInt < jsonArray.length();grssInt++){
					grssList.add(jsonArray.getString(grssInt));
				}
				jsonArray = jsonStr.getJSONArray("sthd");
				for(sthdInt = 0;sthdInt < jsonArray.length();sthdInt++){
					sthdList.add(jsonArray.getString(sthdInt));
				}
				jsonArray = jsonStr.getJSONArray("gxy");
				for(gxyInt = 0;gxyInt < jsonArray.length();gxyInt++){
					gxyList.add(jsonArray.getString(gxyInt));
				}
				jsonArray = jsonStr.getJSONArray("jbwxpj");
				for(jbwxpjInt = 0;jbwxpjInt < jsonArray.length();jbwxpjInt++){
					jbwxpjList.add(jsonArray.getString(jbwxpjInt));
				}
				jsonArray = jsonStr.getJSONArray("jkglcf");
				for(jkglcfInt = 0;jkglcfInt < jsonArray.length();jkglcfInt++){
					jkglcfList.add(jsonArray.getString(jkglcfInt));
				}
				showView();
			} else { // 报告未生成
				Toast.makeText(ReportActivity.this, "报告生成中,请稍后再试",
						Toast.LENGTH_LONG).show();
				finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dismisses a spinner that is still showing before the activity goes away, since a shown
	 * dialog would outlive its window; the null and isShowing checks cover a dialog never created
	 * and one already dismissed.
	 */
	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
