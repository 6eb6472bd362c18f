/*
 * Fetches the user's history reports and lists their creation dates, and a tap on a date opens
 * ReportActivity for that report's id. A worker thread POSTs with the session cookie and stores
 * the body in historyReportIdFlag. A runnable posted to the handler then reads that body. "0"
 * shows a no-records toast. "3" means the session has expired, so it opens LoginActivity and calls
 * ExitApplication's exit. Any other body is parsed with Gson into the parallel createdDateList and
 * strIdList, and the dates become the rows of an ArrayAdapter.
 */
package com.tz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtadex.R;
import com.tz.activity.LoginActivity;
import com.tz.activity.ReportActivity;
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
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class ReportCheckFragment extends Fragment {
    ListView historyReportList;
    Handler historyReportIdHandler = new Handler();
    /**
     * Raw response body, written by the worker thread and read by the posted runnable. A failed or
     * non-200 request leaves it unchanged.
     */
    String historyReportIdFlag;
    String reportFlag;
    String toastMessage;
    ProgressDialog dialog;
    Handler getReportHandler = new Handler();
    String strId;
    /**
     * Number of reports parsed on the last load, which bounds getData.
     */
    int reportHistoryIdCount;
    CustomPopupWindow mPopupWindow;
    View view;

    /**
     * Parallel lists: row i shows createdDateList[i] and opens the report strIdList[i].
     */
    List<String> createdDateList = new ArrayList<String>();
    List<String> strIdList = new ArrayList<String>();

    List<String> arrayList = new ArrayList<String>();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.report_check_report, null);
        // The shared layout has a title bar that this fragment does not use.
        view.findViewById(R.id.titleHead).setVisibility(View.GONE);

        historyReportList=(ListView) view.findViewById(R.id.historyReportList);
        //给ListView中的缺省项的事件监听
        historyReportList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The list has no header or footer, and its rows follow strIdList order, so
                // position indexes it directly.
                strId = strIdList.get(position);
                Intent intent = new Intent(getActivity(), ReportActivity.class);
                intent.putExtra("sid",strId);
                startActivity(intent);
            }

        });

        historyReportIdThread();
        return view;
    }


    private void getHistoryReportId() {
        String urlString = GetUrl.kynReportStrIds();
        HttpPost httpPost = new HttpPost(urlString);
        MyAppLication myAppLication = (MyAppLication) getActivity().getApplication();
        httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpPost);
            System.out.println("----------------" + response.getStatusLine().getStatusCode());
            // On a non-200 status nothing is stored. On the first load the field stays null, and
            // the UI step then falls through to parsing.
            if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
                return;
            }
            InputStream inStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            StringBuffer strBuffer = new StringBuffer();
            String line = null;

            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            // The whole body is read before being published to the field.
            historyReportIdFlag = strBuffer.toString();
            System.out.println("historyReportFlag==" + historyReportIdFlag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the network call off the UI thread and does the toast, navigation and adapter work in
     * a runnable posted to the handler.
     */
    private void historyReportIdThread()
    {
        new Thread() {
            public void run() {
                try {
                    getHistoryReportId();

                    historyReportIdHandler.post(new Runnable() {
                        public void run() {
                            // The user may have left the screen before the reply came.
                            if (getActivity() == null) {
                                return;
                            }
                            // The server answers with bare status codes for special cases, and any
                            // other body is treated as the JSON list.
                            if("0".equals(historyReportIdFlag)) {
                                Toast.makeText(getActivity(), "暂无历史报告记录", Toast.LENGTH_LONG).show();
                            } else if("3".equals(historyReportIdFlag)) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.login_lose_efficacy),
                                        Toast.LENGTH_LONG).show();
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                startActivity(intent);
                                // Opens the login screen before exit() runs, so the user lands on
                                // login after the session expires.
                                ExitApplication.getInstance().exit();
                            } else {
                                // Parses the lists first, because getData reads them when the new
                                // adapter is built.
                                getReportId();
                                historyReportList.setAdapter(new ArrayAdapter<String> (getActivity(),android.R.layout.simple_expandable_list_item_1,getData()));
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void getReportId() {
        createdDateList.clear();
        strIdList.clear();
        // An anonymous TypeToken subclass keeps the generic type LinkedList<ReportHistoryIdJson>,
        // so Gson builds typed elements.
        Type ReportHistoryType = new TypeToken<LinkedList<ReportHistoryIdJson>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for a null body. With a null body, for example after a non-200 reply,
        // the count stays 0 and the list shows no rows.
        LinkedList<ReportHistoryIdJson> ReportHistoryIdJsons = gson.fromJson(historyReportIdFlag, ReportHistoryType);
        reportHistoryIdCount = 0;
        // 请求失败时没有数据可解析
        if (ReportHistoryIdJsons == null) {
            return;
        }
        for (ReportHistoryIdJson ReportHistoryIdJson : ReportHistoryIdJsons) {
            // The count is incremented with each add, so it always equals the sizes of both lists.
            reportHistoryIdCount++;
            createdDateList.add(ReportHistoryIdJson.getCreatedDate());
            strIdList.add(ReportHistoryIdJson.getStrId());
        }
    }

    /**
     * 生成Item 数据
     */
    private List<String> getData() {
        List<String> data = new ArrayList<String>();
        data.clear();
        // This copies the dates in server order, so adapter position m matches strIdList index m.
        for (int m = 0; m < reportHistoryIdCount; m++) {
            data.add(createdDateList.get(m));
        }
        return data;
    }
}
