/*
 * Shows a history list in which each map supplies "time" and "address" text, and highlights at
 * most one row. setSelectedPosition stores an index, and getView paints that row green and every
 * other row transparent. Because rows are recycled, the transparent branch is what clears a
 * highlight left on a reused view. The setter does not refresh the list by itself, so the new
 * highlight appears only when the rows are bound again.
 */
package com.tz.listadapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtadex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class TrajectoryListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private Activity activity;
	private boolean[] checks;
	/**
	 * -1 means no row is highlighted, because positions start at 0.
	 */
	private int selectedPosition=-1;

	public TrajectoryListAdapter(Context context,
			ArrayList<HashMap<String, Object>> data, Activity activity) {
		this.context = context;
		this.data = data;
		checks = new boolean[data.size()];
		this.activity = activity;

		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size(); // 返回数组的长度
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index doubles as the item id, so ids are not stable across insertions.
		return position;
	}
	
	/**
	 * Any value outside 0..getCount()-1, such as -1, leaves every row unhighlighted.
	 */
	public void setSelectedPosition(int position){
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater
					.inflate(R.layout.trajectory_history_list, null);
			holder.mapTrajectoryTime = (TextView) convertView
					.findViewById(R.id.mapTrajectoryTime);
			holder.mapTrajectoryAddress = (TextView) convertView
					.findViewById(R.id.mapTrajectoryAddress);
			holder.thLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.thLinearLayout);
			convertView.setTag(holder);
		} else {
			holder = (viewGroup) convertView.getTag();
		}

		holder.mapTrajectoryTime.setText(data.get(position).get("time")
				.toString());
		holder.mapTrajectoryAddress.setText(data.get(position).get("address")
				.toString());
		// For example, with selectedPosition 2, row 2 gets #6fba2c and rows 0, 1 and 3 get a
		// transparent background.
		if(selectedPosition==position){
			holder.thLinearLayout.setBackgroundColor(Color.parseColor("#6fba2c"));
		}else{
			// This reset is needed because a recycled view may still carry the green background
			// from the row it showed before.
			holder.thLinearLayout.setBackgroundColor(Color.TRANSPARENT);
		}
		return convertView;
	}

	public final class viewGroup {
		public TextView mapTrajectoryTime;
		public TextView mapTrajectoryAddress;
		public ToggleButton toggleButton;
		public LinearLayout thLinearLayout;

	}
}
