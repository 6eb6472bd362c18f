/*
 * Shows the signed-in user's past reports as a list of creation dates and opens the chosen report
 * when a row is tapped. onCreate wires the back button and the row click, then calls
 * historyReportIdThread, which runs the POST in getHistoryReportId on a worker thread and posts
 * the outcome to the main thread through historyReportIdHandler. The response body is kept in
 * historyReportIdFlag, where "0" and "3" are status codes. Any other body goes to getReportId,
 * which fills the parallel lists createdDateList and strIdList, and getData turns these into row
 * labels. Because a row's position indexes strIdList, the row order must match the list order.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtadex.R;
import com.tz.gson.ReportHistoryIdJson;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.pop.CustomPopupWindow;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * @describe 查看报告页面
 */
public class ReportCheckReportActivity extends Activity {

	/**
	 * Rows show creation dates, and the row at a position maps to the same index in strIdList.
	 */
	ListView historyReportList;
    String strId;
    ProgressDialog dialog;
    Handler getReportHandler = new Handler();
    
    /**
	 * 获取历史报告strId的请求返回结果
	 */
    String historyReportIdFlag;
    CustomPopupWindow mPopupWindow;
    Handler historyReportIdHandler = new Handler();
    /**
     * The number of entries parsed by the last getReportId call; getData reads exactly this many
     * dates from the front of createdDateList.
     */
    int reportHistoryIdCount;
	/**
	 * createdDateList and strIdList are appended together in getReportId, so index i in both
	 * refers to the same report.
	 */
	List<String> createdDateList = new ArrayList<String>();
	List<String> strIdList = new ArrayList<String>();
	List<String> arrayList = new ArrayList<String>();
	String toastMessage;
    String reportFlag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_check_report);
		
		View view = findViewById(R.id.titleHead);
		RelativeLayout relativeLayout = (RelativeLayout) view
				.findViewById(R.id.back);
        TextView textView = (TextView) view.findViewById(R.id.title);
		textView.setText("报告记录");

		TextView other = (TextView) view.findViewById(R.id.other);
		
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 返回
				ReportCheckReportActivity.this.finish();
			}
		});
		
		/**
		 * 历史报告列表点击事件
		 */
		historyReportList = (ListView) findViewById(R.id.historyReportList);
		historyReportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row index equals the strIdList index because getData builds the rows from
				// createdDateList in the same order.
				strId = strIdList.get(position);
				
				Intent intent = new Intent(ReportCheckReportActivity.this,
						ReportActivity.class);
				// ReportActivity receives the chosen report's id under the "sid" key.
				intent.putExtra("sid", strId);
				startActivity(intent);
			}
		});

		// Called last, so the list view and its click listener exist before any result is posted.
		historyReportIdThread();
	}

	
	
	/**
	 * Post请求获取报告的strId
	 */
	private void getHistoryReportId() {

		String serveraddr = GetUrl.kynReportStrIds();

		// 设置请求URL
		HttpPost httpPost = new HttpPost(serveraddr);

		MyAppLication myAppLication = (MyAppLication) getApplication();
		httpPost.setHeader("Cookie", "JSESSIONID="
				+ myAppLication.getCookies());

		// 创建一个http客户端
		HttpClient httpClient = new DefaultHttpClient();

		try {
			// 取得HttpResponse
			HttpResponse httpResponse = httpClient.execute(httpPost);

			// 打印响应状态码
			System.out.println("----------------"
					+ httpResponse.getStatusLine().getStatusCode());
			// On a non-200 status historyReportIdFlag keeps its old value, which is null on first
			// load; Gson returns null for a null string, so getReportId returns early and the list
			// stays empty.
			if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return;
			}

			// 创建一个InputStream对象
			InputStream inputStream = httpResponse.getEntity().getContent();

			BufferedReader bufferedReader = new BufferedReader(
					new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line = null;
			// Lines are joined without their line breaks, so the status codes are compared against
			// one continuous string.
			while ((line = bufferedReader.readLine()) != null) {

				stringBuffer.append(line);
			}

			historyReportIdFlag = stringBuffer.toString();
			System.out.println("historyReportFlag==" + historyReportIdFlag);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void historyReportIdThread() {
		new Thread() {

			@Override
			public void run() {
				try {
					getHistoryReportId();
					// The Handler was created on the main thread with the activity, so this
					// Runnable runs where Toasts and the adapter may be used; it is posted only
					// after historyReportIdFlag has been assigned.
					historyReportIdHandler.post(new Runnable() {

						@Override
						public void run() {
							// Only exact matches count: "0" means no records and "3" means the
							// login has expired. Any other body, including null, is treated as a
							// JSON array of reports.
							if ("0".equals(historyReportIdFlag)) {
								Toast.makeText(ReportCheckReportActivity.this,
										"暂无历史报告记录", Toast.LENGTH_LONG).show();
							} else if ("3".equals(historyReportIdFlag)) {
								Toast.makeText(ReportCheckReportActivity.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										ReportCheckReportActivity.this,
										LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Must run before getData, which reads the reportHistoryIdCount
								// and createdDateList that this call fills.
								getReportId();
							
								historyReportList
										.setAdapter(new ArrayAdapter<String>(
												ReportCheckReportActivity.this,
												android.R.layout.simple_expandable_list_item_1,
												getData()));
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
	 * 解析JSON格式的数据，保存报告的创建日期和ID
	 */
	private void getReportId() {
		// The TypeToken keeps the generic LinkedList<ReportHistoryIdJson> type, so Gson builds
		// typed elements rather than plain maps.
		Type ReportHistoryType = new TypeToken<LinkedList<ReportHistoryIdJson>>() {
		}.getType();
		Gson gson = new Gson();
		LinkedList<ReportHistoryIdJson> ReportHistoryIdJsons = gson.fromJson(
				historyReportIdFlag, ReportHistoryType);
		// Reset before the null check, so a missing or null body yields zero rows in getData.
		reportHistoryIdCount = 0;
		if (ReportHistoryIdJsons == null) {
			return;
		}
		Iterator<ReportHistoryIdJson> iterator = ReportHistoryIdJsons.iterator();
		while (iterator.hasNext()) {
			// Counts the entries; for example, a body with three objects gives a count of 3 and
			// appends three dates and three ids.
			reportHistoryIdCount += 1;
			ReportHistoryIdJson reportHistoryIdJson = iterator.next();
			createdDateList.add(reportHistoryIdJson.getCreatedDate());
			strIdList.add(reportHistoryIdJson.getStrId());
		}
	}

	/**
	 * Copies the first reportHistoryIdCount dates into a fresh list for the adapter and mirrors
	 * them into arrayList.
	 */
	private List<String> getData() {

		List<String> data = new ArrayList<String>();
		// arrayList is cleared first, so repeated calls do not stack duplicate dates.
		arrayList.clear();
		data.clear();

		for (int mCount = 0; mCount < reportHistoryIdCount; mCount++) {
			arrayList.add(createdDateList.get(mCount));
			data.add(createdDateList.get(mCount));
		}
		return data;
	}
}
