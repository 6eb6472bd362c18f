/*
 * Binds a list of evaluation maps to rows with the author, date, text and a star rating. Recycled
 * rows are reused through the viewGroup holder in each row's tag. Each item needs "createdDate",
 * "createdBy", "content" and "degree" entries.
 */
package com.tz.listadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evtadex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceEvaluatinListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	public ServiceEvaluatinListAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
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

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		viewGroup viewgroup;
		// Views are looked up only when a new row is inflated; a recycled row returns them from
		// its tag.
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.service_load_evaluations, null);
			viewgroup.sle_user = (TextView)view.findViewById(R.id.sle_user);
			viewgroup.sle_time = (TextView)view.findViewById(R.id.sle_time);
			viewgroup.sle_content = (TextView)view.findViewById(R.id.sle_content);
			viewgroup.sle_ratingBar = (RatingBar)view.findViewById(R.id.sle_ratingBar);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}		
		String dateString = data.get(position).get("createdDate").toString();
		// Only the part before the first space is shown, so a value "A B" shows "A". A value with
		// no space is shown whole.
		String[] split = dateString.split(" ");
		viewgroup.sle_user.setText(data.get(position).get("createdBy").toString());
		viewgroup.sle_time.setText(split[0]);
		viewgroup.sle_content.setText(data.get(position).get("content").toString());
		// degree must be stored as a String holding an integer. Any other type fails the cast, and
		// non-numeric text throws NumberFormatException. Example: "4" sets a rating of 4.0.
		int rating = Integer.parseInt((String) data.get(position).get("degree"));
		viewgroup.sle_ratingBar.setRating(rating);
		return view;
	}
	
	 /**
	  * Cached views of one evaluation row.
	  */
	 public final class viewGroup{
		 public TextView sle_user;//用户名；
		 public TextView sle_time;//时间
		 public TextView sle_content;//内容；
		 public RatingBar sle_ratingBar;
	  }
}
