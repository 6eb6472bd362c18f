/*
 * Lists history entries by creation date and highlights one chosen row. The caller stores an index
 * with setSelectedPosition, and getView compares each row's position with it to choose a green or
 * transparent background. A new selection shows only once the list rebinds its rows, such as after
 * notifyDataSetChanged.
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

public class HeartReatHistoryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	public HeartReatHistoryListAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
		this.context = context;	
		this.data = data;
		checks = new boolean[data.size()];
		this.activity = activity ;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * -1 matches no position, so nothing is highlighted until setSelectedPosition is called.
	 */
	private int  selectedPosition = -1;// 选中的位置 ;

	 /**
	  * Stores the index with no range check, so an index outside the list simply highlights no
	  * row.
	  */
	 public void setSelectedPosition(int position) {
		 selectedPosition = position;
	 }

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		
		viewGroup viewgroup;
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.heart_reat_history_list, null);
			viewgroup.createdDate = (TextView)view.findViewById(R.id.createdDate);
			viewgroup.hrtiLinearLayout = (LinearLayout)view.findViewById(R.id.hrtiLinearLayout);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}		
		viewgroup.createdDate.setText(data.get(position).get("createdDate").toString());
		
		// Both branches set the background, so a recycled row that was highlighted is cleared when
		// it shows another position. Example: selectedPosition 2 paints only row 2 with #6fba2c,
		// and every other row is transparent.
		if(selectedPosition == position){
			viewgroup.hrtiLinearLayout.setBackgroundColor(Color.parseColor("#6fba2c"));
		}else{
			viewgroup.hrtiLinearLayout.setBackgroundColor(Color.TRANSPARENT); 
		}
		return view;
	}
	
	 public final class viewGroup{
		 public TextView createdDate;  
	     public ToggleButton toggleButton;
	     public LinearLayout hrtiLinearLayout;
	  }
}
