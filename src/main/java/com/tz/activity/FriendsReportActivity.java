/*
 * Shows a friend's health report that arrives as an Intent extra, either as a short status code or
 * as the report's JSON text. onCreate binds every widget of the report layout, then
 * getReportMessage branches on the extra. A status code shows a message, or sends the user to log
 * in. Otherwise getReport parses the JSON into six string lists plus counters kept in fields, and
 * showView writes those lists into the widgets by fixed index. grssBackGround, reskBackAndHeight
 * and dp2px are helpers that showView calls to colour and size rows and bars.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsReportActivity extends Activity {
	
	Handler reportHistoryHandler = new Handler();
	
	ProgressDialog dialog;
	/**
	 * Slots for up to eight risk-factor entries; showView fills them in order from wxystsList and
	 * hides the ones past the entry count.
	 */
	TextView radius1;
	TextView radius2;
	TextView radius3;
	TextView radius4;
	TextView radius5;
	TextView radius6;
	TextView radius7;
	TextView radius8;
	
	////膳食摄入
	LinearLayout grssGrain;//谷类
	LinearLayout grssVegetable;//蔬菜
	LinearLayout grssFruit;//水果
	LinearLayout grssMeat;//肉类
	LinearLayout grssFish;//鱼虾类
	LinearLayout grssEgg;//蛋类
	LinearLayout grssMilk;//奶类
	LinearLayout grssSoya;//大豆类
	LinearLayout grssOil;//油脂类
	LinearLayout grssSalt;//盐
	LinearLayout grssWater;//饮用水
	
	/**
	 * Three labels per food row: the first shows the intake rating (which also sets the row
	 * colour), and the other two show the next two entries of the same three-entry group in
	 * grssList.
	 */
	TextView grssGrain1;
	TextView grssGrain2;
	TextView grssGrain3;
	TextView grssVegetable1;
	TextView grssVegetable2;
	TextView grssVegetable3;
	TextView grssFruit1;
	TextView grssFruit2;
	TextView grssFruit3;
	TextView grssMeat1;
	TextView grssMeat2;
	TextView grssMeat3;
	TextView grssFish1;
	TextView grssFish2;
	TextView grssFish3;
	TextView grssEgg1;
	TextView grssEgg2;
	TextView grssEgg3;
	TextView grssMilk1;
	TextView grssMilk2;
	TextView grssMilk3;
	TextView grssSoya1;
	TextView grssSoya2;
	TextView grssSoya3;
	TextView grssOil1;
	TextView grssOil2;
	TextView grssOil3;
	TextView grssSalt1;
	TextView grssSalt2;
	TextView grssSalt3;
	TextView grssWater1;
	TextView grssWater2;
	TextView grssWater3;
	//脂肪、蛋白质、碳水化合物
	TextView grssAxunge1;
	/**
	 * Fat, protein and carbohydrate labels; showView fills each pair from grssList starting at
	 * index 33, putting the higher index into the "1" view.
	 */
	TextView grssAxunge2;
	TextView grssProtein1;
	TextView grssProtein2;
	TextView grssCarbohydrate1;
	TextView grssCarbohydrate2;
	
	//身体活动
	TextView otherActivity1;
	/**
	 * Each activity has three views: a caption with a percent sign, the bare value, and a bar
	 * whose height comes from that value.
	 */
	TextView otherActivity2;
	TextView otherActivity3;
	TextView work1;
	TextView work2;
	TextView work3;
	TextView walk1;
	TextView walk2;
	TextView walk3;
	TextView houseWork1;
	TextView houseWork2;
	TextView houseWork3;
	TextView bodyActivity;
	//高血压情况
	TextView bpCondition;
	//慢病风险评价
	TextView riskTNB1;
	/**
	 * Per-disease trio: the first view is the bar (height and colour from the rating), the second
	 * shows the value, and the third shows the ideal value.
	 */
	TextView riskTNB2;
	TextView riskTNB3;
	TextView riskGXB1;
	TextView riskGXB2;
	TextView riskGXB3;
	TextView reskZF1;
	TextView reskZF2;
	TextView reskZF3;
	TextView reskFA1;
	TextView reskFA2;
	TextView reskFA3;
	//健康管理处方
	TextView healthAdvice;
	
	String sid;
	/**
	 * Holds the raw "flag" extra, which is either the code "3" or "0" or the full report JSON that
	 * getReport parses.
	 */
	String reportFlag;
	String friendName;
	/**
	 * Set only by getReport; 1 means the report parsed, and getReport sets it to 0 when the JSON
	 * cannot be read.
	 */
	int responseCode;
	
	/**
	 * Each list holds one JSON array of the report as strings. Its paired int is the loop variable
	 * in getReport, so after parsing it equals that array's length; showView uses only wxystsInt.
	 */
	ArrayList<String> wxystsList = new ArrayList<String>();
	int wxystsInt;
	ArrayList<String> grssList = new ArrayList<String>();
	int grssInt;
	ArrayList<String> sthdList = new ArrayList<String>();
	int sthdInt;
	ArrayList<String> gxyList = new ArrayList<String>();
	int gxyInt;
	ArrayList<String> jbwxpjList = new ArrayList<String>();
	int jbwxpjInt;
	ArrayList<String> jkglcfList = new ArrayList<String>();
	int jkglcfInt;
	
	/**
	 * Sets up the screen and starts processing the report; every widget must be bound before
	 * getReportMessage runs, because showView writes to them straight away.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report);
		
		// The title bar is an included layout, so its back button and title are looked up inside
		// that view rather than in the activity root.
		View title = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) title.findViewById(R.id.back);
		TextView titleText = (TextView) title.findViewById(R.id.title);
		titleText.setText("查看报告");
		TextView other = (TextView) title.findViewById(R.id.other);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				FriendsReportActivity.this.finish();
				
			}
		});
		
		// The caller passes the report itself, or a status code, as the "flag" string; no network
		// call is made in this class.
		Intent i = this.getIntent();
		reportFlag = i.getStringExtra("flag");
		friendName = i.getStringExtra("name");
		//这才是报告的内容
		radius1 = (TextView) findViewById(R.id.radius1);
		radius2 = (TextView) findViewById(R.id.radius2);
		radius3 = (TextView) findViewById(R.id.radius3);
		radius4 = (TextView) findViewById(R.id.radius4);
		radius5 = (TextView) findViewById(R.id.radius5);
		radius6 = (TextView) findViewById(R.id.radius6);
		radius7 = (TextView) findViewById(R.id.radius7);
		radius8 = (TextView) findViewById(R.id.radius8);
		
		grssGrain = (LinearLayout) findViewById(R.id.grssGrain);
		grssVegetable = (LinearLayout) findViewById(R.id.grssVegetable);
		grssFruit = (LinearLayout) findViewById(R.id.grssFruit);
		grssMeat = (LinearLayout) findViewById(R.id.grssMeat);
		grssFish = (LinearLayout) findViewById(R.id.grssFish);
		grssEgg = (LinearLayout) findViewById(R.id.grssEgg);
		grssMilk = (LinearLayout) findViewById(R.id.grssMilk);
		grssSoya = (LinearLayout) findViewById(R.id.grssSoya);
		grssOil = (LinearLayout) findViewById(R.id.grssOil);
		grssSalt = (LinearLayout) findViewById(R.id.grssSalt);
		grssWater = (LinearLayout) findViewById(R.id.grssWater);
		grssGrain1 = (TextView) findViewById(R.id.grssGrain1);
		grssGrain2 = (TextView) findViewById(R.id.grssGrain2);
		grssGrain3 = (TextView) findViewById(R.id.grssGrain3);
		grssVegetable1 = (TextView) findViewById(R.id.grssVegetable1);
		grssVegetable2 = (TextView) findViewById(R.id.grssVegetable2);
		grssVegetable3 = (TextView) findViewById(R.id.grssVegetable3);
		grssFruit1 = (TextView) findViewById(R.id.grssFruit1);
		grssFruit2 = (TextView) findViewById(R.id.grssFruit2);
		grssFruit3 = (TextView) findViewById(R.id.grssFruit3);
		grssMeat1 = (TextView) findViewById(R.id.grssMeat1);
		grssMeat2 = (TextView) findViewById(R.id.grssMeat2);
		grssMeat3 = (TextView) findViewById(R.id.grssMeat3);
		grssFish1 = (TextView) findViewById(R.id.grssFish1);
		grssFish2 = (TextView) findViewById(R.id.grssFish2);
		grssFish3 = (TextView) findViewById(R.id.grssFish3);
		grssEgg1 = (TextView) findViewById(R.id.grssEgg1);
		grssEgg2 = (TextView) findViewById(R.id.grssEgg2);
		grssEgg3 = (TextView) findViewById(R.id.grssEgg3);
		grssMilk1 = (TextView) findViewById(R.id.grssMilk1);
		grssMilk2 = (TextView) findViewById(R.id.grssMilk2);
		grssMilk3 = (TextView) findViewById(R.id.grssMilk3);
		grssSoya1 = (TextView) findViewById(R.id.grssSoya1);
		grssSoya2 = (TextView) findViewById(R.id.grssSoya2);
		grssSoya3 = (TextView) findViewById(R.id.grssSoya3);
		grssOil1 = (TextView) findViewById(R.id.grssOil1);
		grssOil2 = (TextView) findViewById(R.id.grssOil2);
		grssOil3 = (TextView) findViewById(R.id.grssOil3);
		grssSalt1 = (TextView) findViewById(R.id.grssSalt1);
		grssSalt2 = (TextView) findViewById(R.id.grssSalt2);
		grssSalt3 = (TextView) findViewById(R.id.grssSalt3);
		grssWater1 = (TextView) findViewById(R.id.grssWater1);
		grssWater2 = (TextView) findViewById(R.id.grssWater2);
		grssWater3 = (TextView) findViewById(R.id.grssWater3);
		//脂肪、蛋白质、碳水化合物
		grssAxunge1 = (TextView) findViewById(R.id.grssAxunge1);
		grssAxunge2 = (TextView) findViewById(R.id.grssAxunge2);
		grssProtein1 = (TextView) findViewById(R.id.grssProtein1);
		grssProtein2 = (TextView) findViewById(R.id.grssProtein2);
		grssCarbohydrate1 = (TextView) findViewById(R.id.grssCarbohydrate1);
		grssCarbohydrate2 = (TextView) findViewById(R.id.grssCarbohydrate2);
		
		otherActivity1 = (TextView) findViewById(R.id.otherActivity1);
		otherActivity2 = (TextView) findViewById(R.id.otherActivity2);
		otherActivity3 = (TextView) findViewById(R.id.otherActivity3);
		work1 = (TextView) findViewById(R.id.work1);
		work2 = (TextView) findViewById(R.id.work2);
		work3 = (TextView) findViewById(R.id.work3);
		walk1 = (TextView) findViewById(R.id.walk1);
		walk2 = (TextView) findViewById(R.id.walk2);
		walk3 = (TextView) findViewById(R.id.walk3);
		houseWork1 = (TextView) findViewById(R.id.houseWork1);
		houseWork2 = (TextView) findViewById(R.id.houseWork2);
		houseWork3 = (TextView) findViewById(R.id.houseWork3);
		bodyActivity = (TextView) findViewById(R.id.bodyActivity);
		
		riskTNB1 = (TextView) findViewById(R.id.riskTNB1);
		riskTNB2 = (TextView) findViewById(R.id.riskTNB2);
		riskTNB3 = (TextView) findViewById(R.id.riskTNB3);
		riskGXB1 = (TextView) findViewById(R.id.riskGXB1);
		riskGXB2 = (TextView) findViewById(R.id.riskGXB2);
		riskGXB3 = (TextView) findViewById(R.id.riskGXB3);
		reskZF1 = (TextView) findViewById(R.id.reskZF1);
		reskZF2 = (TextView) findViewById(R.id.reskZF2);
		reskZF3 = (TextView) findViewById(R.id.reskZF3);
		reskFA1 = (TextView) findViewById(R.id.reskFA1);
		reskFA2 = (TextView) findViewById(R.id.reskFA2);
		reskFA3 = (TextView) findViewById(R.id.reskFA3);
		
		bpCondition = (TextView) findViewById(R.id.bpCondition);
		healthAdvice = (TextView) findViewById(R.id.healthAdvice);
		
		// Runs synchronously on the UI thread inside onCreate, so parsing and filling the views
		// finish before the first frame is drawn.
		getReportMessage();
		
	}
	
	//"3"表示登录失效，"0"表示获取失败，其余为报告JSON内容
	private void getReportMessage() {
			// The lists are cleared first so that a second call cannot append to entries from an
			// earlier report and shift every fixed index showView relies on.
			wxystsList.clear();
			grssList.clear();
			sthdList.clear();
			gxyList.clear();
			jbwxpjList.clear();
			jkglcfList.clear();
			// "3" is checked before anything is parsed. It shows a login-expired message, starts
			// LoginActivity, and then calls the application-wide exit helper this activity
			// registered with in onCreate.
			if ("3".equals(reportFlag)) {
				
				Toast.makeText(FriendsReportActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG)
				.show();
				
				Intent i = new Intent(FriendsReportActivity.this,
						LoginActivity.class);
				FriendsReportActivity.this.startActivity(i);

				ExitApplication.getInstance().exit();
				
			} else if ("0".equals(reportFlag)) {
				Toast.makeText(FriendsReportActivity.this, "获取报告失败", Toast.LENGTH_LONG)
						.show();
			} else {
				// Any other flag is treated as JSON. getReport sets responseCode, and only a value
				// of exactly 1 leads to showView; a parse failure leaves it at 0 and falls into
				// the failure message.
				getReport();
				if (1 == responseCode) {
					showView();
				} else {
					Toast.makeText(FriendsReportActivity.this, "获取报告失败", Toast.LENGTH_LONG)
							.show();
				}
			}
	}

	/**
	 * Fills every section from the parsed lists by hard-coded position, so it assumes each array
	 * has at least as many entries as the indexes it reads (41 for grss, 7 for sthd, 14 for
	 * jbwxpj, 16 for jkglcf). A shorter array throws IndexOutOfBoundsException.
	 */
	private void showView() {
		
		//位危因素数量
		switch (wxystsInt) {
		// wxystsInt is the risk-factor count. With 0 a fixed "no risk factors" message goes in the
		// first slot; for n from 1 to 8, slots 1..n get entries with their "√ " prefix removed and
		// slots n+1..8 are made invisible. For example, 3 fills slots 1–3 and hides 4–8.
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
		// More than eight factors: only the first eight are shown, because there are only eight
		// slots.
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
		
		//膳食摄入
		grssBackGround(grssList.get(0), grssGrain);
		// grssList comes in groups of three per food, in the order grain, vegetable, fruit, meat,
		// fish, egg, milk, soya, oil, salt, water. Group k starts at index 3k, and that first
		// entry is the rating text that also picks the row colour; water is k=10, covering indexes
		// 30–32.
		grssGrain1.setText(grssList.get(0));
		grssGrain2.setText(grssList.get(1));
		grssGrain3.setText(grssList.get(2));
		
		grssBackGround(grssList.get(3), grssVegetable);
		grssVegetable1.setText(grssList.get(3));
		grssVegetable2.setText(grssList.get(4));
		grssVegetable3.setText(grssList.get(5));
		
		grssBackGround(grssList.get(6), grssFruit);
		grssFruit1.setText(grssList.get(6));
		grssFruit2.setText(grssList.get(7));
		grssFruit3.setText(grssList.get(8));

		grssBackGround(grssList.get(9), grssMeat);
		grssMeat1.setText(grssList.get(9));
		grssMeat2.setText(grssList.get(10));
		grssMeat3.setText(grssList.get(11));
		
		grssBackGround(grssList.get(12), grssFish);
		grssFish1.setText(grssList.get(12));
		grssFish2.setText(grssList.get(13));
		grssFish3.setText(grssList.get(14));

		grssBackGround(grssList.get(15), grssEgg);
		grssEgg1.setText(grssList.get(15));
		grssEgg2.setText(grssList.get(16));
		grssEgg3.setText(grssList.get(17));

		grssBackGround(grssList.get(18), grssMilk);
		grssMilk1.setText(grssList.get(18));
		grssMilk2.setText(grssList.get(19));
		grssMilk3.setText(grssList.get(20));

		grssBackGround(grssList.get(21), grssSoya);
		grssSoya1.setText(grssList.get(21));
		grssSoya2.setText(grssList.get(22));
		grssSoya3.setText(grssList.get(23));

		grssBackGround(grssList.get(24), grssOil);
		grssOil1.setText(grssList.get(24));
		grssOil2.setText(grssList.get(25));
		grssOil3.setText(grssList.get(26));

		grssBackGround(grssList.get(27), grssSalt);
		grssSalt1.setText(grssList.get(27));
		grssSalt2.setText(grssList.get(28));
		grssSalt3.setText(grssList.get(29));
		
		grssBackGround(grssList.get(30), grssWater);
		grssWater1.setText(grssList.get(30));
		grssWater2.setText(grssList.get(31));
		grssWater3.setText(grssList.get(32));
		
		// Each macronutrient takes two entries from a three-entry block starting at 33, 36 and 39.
		// The "1" view gets offset 1 and the "2" view gets offset 0, so fat uses 34 then 33.
		grssAxunge1.setText(grssList.get(34));
		grssAxunge2.setText(grssList.get(33));
		grssProtein1.setText(grssList.get(37));
		grssProtein2.setText(grssList.get(36));
		grssCarbohydrate1.setText(grssList.get(40));
		grssCarbohydrate2.setText(grssList.get(39));
		
		//身体活动
		String work = sthdList.get(0);
		// Each sthd entry has the form "label:number". split(":")[1] keeps the text after the
		// first colon, so an entry with no colon throws, and a non-numeric value makes parseDouble
		// throw.
		String work_ = work.split(":")[1];
		work1.setText("工作:" + work_ + "%");
		work2.setText(work_);
		double work_double = Double.parseDouble(work_);
		// Bar height is 1.5 dp per unit, truncated to int before conversion. For example, "工作:40"
		// gives 60 dp, which is 120 px at density 2.0, and 33.3 gives 49.95, truncated to 49 dp.
		int work_d = (int) (work_double * 1.5);
		work3.setHeight(dp2px(work_d));
		
		String walk = sthdList.get(1);
		String walk_ = walk.split(":")[1];
		walk1.setText("出行消耗:" + walk_ + "%");
		walk2.setText(walk_);
		double walk_double = Double.parseDouble(walk_);
		int walk_d = (int) (walk_double * 1.5);
		walk3.setHeight(dp2px(walk_d));
		
		String houseWork = sthdList.get(2);
		String houseWork_ = houseWork.split(":")[1];
		houseWork1.setText("家务劳动:" + houseWork_ + "%");
		houseWork2.setText(houseWork_);
		double houseWork_double = Double.parseDouble(houseWork_);
		int houseWork_d = (int) (houseWork_double * 1.5);
		houseWork3.setHeight(dp2px(houseWork_d));
		
		String others = sthdList.get(3);
		String others_ = others.split(":")[1];
		otherActivity1.setText("业余活动:" + others_ + "%");
		otherActivity2.setText(others_);
		double others_double = Double.parseDouble(others_);
		int others_d = (int) (others_double * 1.5);
		otherActivity3.setHeight(dp2px(others_d));
		
		// Entries 4 to 6 of sthd are shown verbatim as three lines of text.
		bodyActivity.setText(sthdList.get(4)+"\n"+sthdList.get(5)+"\n"+sthdList.get(6));
		
		//高血压情况
		if ("8".equals(gxyList.get(0))) {
			bpCondition.setText(gxyList.get(1));
		} else {
			bpCondition.setText(gxyList.get(0));
		}
		
		//慢病风险评价
		String TNB = jbwxpjList.get(4);
		// jbwxpj holds three-entry groups starting at 2, 5, 8 and 11 for the four diseases: value,
		// ideal value and rating. Entries 0 and 1 are not read here. The rating at offset 2 drives
		// the bar's height and colour before the texts are set.
		reskBackAndHeight(TNB, riskTNB1, riskTNB2, riskTNB3);
		riskTNB2.setText(jbwxpjList.get(2));
		riskTNB3.setText("理想值:" + jbwxpjList.get(3));
		
		String GXB = jbwxpjList.get(7);
		reskBackAndHeight(GXB, riskGXB1, riskGXB2, riskGXB3);
		riskGXB2.setText(jbwxpjList.get(5));
		riskGXB3.setText("理想值:" + jbwxpjList.get(6));
		
		String ZF = jbwxpjList.get(10);
		reskBackAndHeight(ZF, reskZF1, reskZF2, reskZF3);
		reskZF2.setText(jbwxpjList.get(8));
		reskZF3.setText("理想值:" + jbwxpjList.get(9));
		
		String FA = jbwxpjList.get(13);
		reskBackAndHeight(FA, reskFA1, reskFA2, reskFA3);
		reskFA2.setText(jbwxpjList.get(11));
		reskFA3.setText("理想值:" + jbwxpjList.get(12));
		
		//健康生活方式指导与健康管理处方
		if ("8".equals(jkglcfList.get(0))) {
			healthAdvice.setText("您的身体很健康！");
		} else {
		//0
		if ("1".equals(jkglcfList.get(0))) {
			// Slot 0 uses setText and later slots append to getText(), so when slot 0 is not "1"
			// the appended lines follow whatever text the view already holds.
			healthAdvice.setText("保持健康体重\n");
		}
		//1
		if ("1".equals(jkglcfList.get(1))) {
			// Each append rebuilds the string from the current text plus a newline-terminated
			// line, so with slots 1 and 3 set the text ends with two lines in that order.
			healthAdvice.setText(healthAdvice.getText()+"控制油脂摄入量\n");
		}
		//2
		if ("1".equals(jkglcfList.get(2))) {
			healthAdvice.setText(healthAdvice.getText()+"增加饮水量\n");
		}
		//3
		if ("1".equals(jkglcfList.get(3))) {
			healthAdvice.setText(healthAdvice.getText()+"定期测量血压\n");
		}
		//4
		if ("1".equals(jkglcfList.get(4))) {
			healthAdvice.setText(healthAdvice.getText()+"充分的身体活动\n");
		}
		//5
		if ("1".equals(jkglcfList.get(5))) {
			healthAdvice.setText(healthAdvice.getText()+"控制肉类摄入量\n");
		}
		//6
		if ("1".equals(jkglcfList.get(6))) {
			healthAdvice.setText(healthAdvice.getText()+"降低食糖量\n");
		}
		//7
		if ("1".equals(jkglcfList.get(7))) {
			healthAdvice.setText(healthAdvice.getText()+"定期测量血糖\n");
		}
		//8
		if ("1".equals(jkglcfList.get(8))) {
			healthAdvice.setText(healthAdvice.getText()+"多吃谷类薯类和杂豆\n");
		}
		//9
		if ("1".equals(jkglcfList.get(9))) {
			healthAdvice.setText(healthAdvice.getText()+"控制食盐摄入量\n");
		}
		//10
		if ("1".equals(jkglcfList.get(10))) {
			healthAdvice.setText(healthAdvice.getText()+"戒烟\n");
		}
		//11
		if ("1".equals(jkglcfList.get(11))) {
			healthAdvice.setText(healthAdvice.getText()+"定期测量血脂\n");
		}
		//12
		if ("1".equals(jkglcfList.get(12))) {
			healthAdvice.setText(healthAdvice.getText()+"增加水果和蔬菜的摄入量\n");
		}
		//13
		if ("1".equals(jkglcfList.get(13))) {
			healthAdvice.setText(healthAdvice.getText()+"控制饮酒量\n");
		}
		//14
		if ("1".equals(jkglcfList.get(14))) {
			healthAdvice.setText(healthAdvice.getText()+"降低精神压力\n");
		}
		//15
		if ("1".equals(jkglcfList.get(15))) {
			healthAdvice.setText(healthAdvice.getText()+"改善睡眠状况\n");
		}
	}
		
	}
	
	//膳食摄入背景颜色判断
	private void grssBackGround(String grss,LinearLayout grss_) {
		// Picks the row background from the rating text using a switch on String, so a null rating
		// throws NullPointerException. Any unrecognised text gets the same colour as the
		// adequate-intake case.
		switch (grss) {
		case "摄入量严重不足":
			grss_.setBackgroundColor(Color.parseColor("#ec5c03"));
			break;
		case "摄入量不足":
			grss_.setBackgroundColor(Color.parseColor("#29a7e1"));
			break;
		case "摄入量较少":
			grss_.setBackgroundColor(Color.parseColor("#1a5aa1"));
			break;
		case "摄入量适量":
			grss_.setBackgroundColor(Color.parseColor("#94ae0d"));
			break;
		case "摄入量充分":
			grss_.setBackgroundColor(Color.parseColor("#ec5c03"));
			break;
		case "摄入量过多":
			grss_.setBackgroundColor(Color.parseColor("#c01920"));
			break;
		default:
			grss_.setBackgroundColor(Color.parseColor("#94ae0d"));
			break;
		}
	}
	
	//危险因素背景颜色和指示条高度判断
	private void reskBackAndHeight(String valuation,TextView risk1,TextView risk2,TextView risk3) {
		// Maps a rating to a bar height that grows in 24 dp steps: low 24, lower 48, average 72,
		// higher 96, high 120. The same colour is applied to all three views of the row; an
		// unknown rating is drawn like low, and a null rating throws as in grssBackGround.
		switch (valuation) {
		case "低风险":
			risk1.setHeight(dp2px(24));
			risk1.setBackgroundColor(Color.parseColor("#94ae0d"));
			risk2.setBackgroundColor(Color.parseColor("#94ae0d"));
			risk3.setBackgroundColor(Color.parseColor("#94ae0d"));
			break;
		case "平均水平":
			risk1.setHeight(dp2px(72));
			risk1.setBackgroundColor(Color.parseColor("#ac4b20"));
			risk2.setBackgroundColor(Color.parseColor("#ac4b20"));
			risk3.setBackgroundColor(Color.parseColor("#ac4b20"));
			break;
		case "较高风险":
			risk1.setHeight(dp2px(96));
			risk1.setBackgroundColor(Color.parseColor("#ec5c03"));
			risk2.setBackgroundColor(Color.parseColor("#ec5c03"));
			risk3.setBackgroundColor(Color.parseColor("#ec5c03"));
			break;
		case "高风险":
			risk1.setHeight(dp2px(120));
			risk1.setBackgroundColor(Color.parseColor("#c01920"));
			risk2.setBackgroundColor(Color.parseColor("#c01920"));
			risk3.setBackgroundColor(Color.parseColor("#c01920"));
			break;
		case "较低风险":
			risk1.setHeight(dp2px(48));
			risk1.setBackgroundColor(Color.parseColor("#1a5b9f"));
			risk2.setBackgroundColor(Color.parseColor("#1a5b9f"));
			risk3.setBackgroundColor(Color.parseColor("#1a5b9f"));
			break;
		default:
			risk1.setHeight(dp2px(24));
			risk1.setBackgroundColor(Color.parseColor("#94ae0d"));
			risk2.setBackgroundColor(Color.parseColor("#94ae0d"));
			risk3.setBackgroundColor(Color.parseColor("#94ae0d"));
			break;
		}
	}
	
	//dp转为px
	private int dp2px(int dp){
		// applyDimension multiplies dp by the display density, and the cast truncates: 24 dp at
		// density 1.5 gives 36 px, and 49 dp at 1.5 gives 73.5, which becomes 73.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}
	
	//解析报告JSON，把各项结果存入对应列表
	private void getReport(){
		// Fills the six lists from the JSON in reportFlag. Fields are read in a fixed order, so a
		// missing array stops parsing partway, leaving the earlier lists filled, and control goes
		// to the catch.
		try {
			JSONObject jsonData = new JSONObject(reportFlag);
			// A missing or non-integer responseCode also throws and lands in the catch, giving 0.
			responseCode = jsonData.getInt("responseCode");
			System.out.println("responseCode=="+responseCode);
			if (1 == responseCode) {
				JSONArray list = jsonData.getJSONArray("wxysts");
				// The counter field is the loop variable itself, so an empty array leaves it at 0,
				// which showView treats as "no risk factors".
				for (wxystsInt = 0; wxystsInt < list.length(); wxystsInt++) {
					wxystsList.add(list.getString(wxystsInt));
				}
				list = jsonData.getJSONArray("grss");
				for (grssInt = 0; grssInt < list.length(); grssInt++) {
					grssList.add(list.getString(grssInt));
				}
				list = jsonData.getJSONArray("sthd");
				for (sthdInt = 0; sthdInt < list.length(); sthdInt++) {
					sthdList.add(list.getString(sthdInt));
				}
				list = jsonData.getJSONArray("gxy");
				for (gxyInt = 0; gxyInt < list.length(); gxyInt++) {
					gxyList.add(list.getString(gxyInt));
				}
				list = jsonData.getJSONArray("jbwxpj");
				for (jbwxpjInt = 0; jbwxpjInt < list.length(); jbwxpjInt++) {
					jbwxpjList.add(list.getString(jbwxpjInt));
				}
				list = jsonData.getJSONArray("jkglcf");
				for (jkglcfInt = 0; jkglcfInt < list.length(); jkglcfInt++) {
					jkglcfList.add(list.getString(jkglcfInt));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Forces the failure path in getReportMessage even when responseCode had already been
			// read as 1 before a later array failed to parse.
			responseCode = 0;
		}
	}
	
}
