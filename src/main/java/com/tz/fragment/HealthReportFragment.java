/*
 * Shows two buttons, each opening its own screen: one starts ReportFillInformationActivity for
 * filling in information and the other starts ReportCheckReportActivity for viewing the report.
 */
package com.tz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evtadex.R;
import com.tz.activity.ReportCheckReportActivity;
import com.tz.activity.ReportFillInformationActivity;

/**
 * 健康档案模块
 */
public class HealthReportFragment extends Fragment {
	View view;
	Button fillInformation,checkReport;  //填写资料、查看报告
	 
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	// Inflated with no parent, so the root's layout parameters in health_report are not
    	// resolved against the container.
    	view = inflater.inflate(R.layout.health_report, null);
    	
    	//填写资料
    	fillInformation = (Button)view.findViewById(R.id.fill_information);
    	fillInformation.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each click starts a new activity from the hosting one; the fragment keeps no
				// state about what that screen returns.
				Intent intent = new Intent(getActivity(),ReportFillInformationActivity.class);
				startActivity(intent);
			}
		});
    	//查看报告
    	checkReport = (Button)view.findViewById(R.id.check_report);
    	checkReport.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),ReportCheckReportActivity.class);
				startActivity(intent);
			}
		});
		return view;
	}
}
