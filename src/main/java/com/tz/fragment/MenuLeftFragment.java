package com.tz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.AboutActivity;
import com.tz.activity.ChangePasswordActivity;
import com.tz.activity.CheckNewActivity;
import com.tz.activity.FeedBackActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.SOSPhoneActivity;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;

/**
 * 左侧菜单:头像、昵称和设置入口
 */
public class MenuLeftFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.menu_left, null);
		// 首页加载帐号信息后换成昵称
		((TextView) view.findViewById(R.id.userName)).setText(((MyAppLication) getActivity().getApplication()).getLoginId());
		view.findViewById(R.id.menuAbout).setOnClickListener(this);
		view.findViewById(R.id.menuChangePassword).setOnClickListener(this);
		view.findViewById(R.id.menuCheckNew).setOnClickListener(this);
		view.findViewById(R.id.menuFeedBack).setOnClickListener(this);
		view.findViewById(R.id.menuSOSPhone).setOnClickListener(this);
		view.findViewById(R.id.menuLogout).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuAbout:
			startActivity(new Intent(getActivity(), AboutActivity.class));
			break;
		case R.id.menuChangePassword:
			startActivity(new Intent(getActivity(), ChangePasswordActivity.class));
			break;
		case R.id.menuCheckNew:
			startActivity(new Intent(getActivity(), CheckNewActivity.class));
			break;
		case R.id.menuFeedBack:
			startActivity(new Intent(getActivity(), FeedBackActivity.class));
			break;
		case R.id.menuSOSPhone:
			startActivity(new Intent(getActivity(), SOSPhoneActivity.class));
			break;
		case R.id.menuLogout:
			startActivity(new Intent(getActivity(), LoginActivity.class));
			ExitApplication.getInstance().exit();
			break;
		}
	}
}
