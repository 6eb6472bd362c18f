/*
 * Binds a list of service maps to rows with a picture, title, type and an HTML-formatted
 * description. Recycled rows are reused through the viewGroup holder kept in each row's tag. Each
 * item needs "picture", "title", "type" and "description" entries.
 */
package com.tz.listadapter;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtadex.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceExperienceListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	public ServiceExperienceListAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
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
		// A row is inflated and its views looked up only once; later binds reuse the holder from
		// the tag.
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.service_list_view_list, null);
			viewgroup.slvImageView = (ImageView)view.findViewById(R.id.slvImageView);
			viewgroup.serviceTitle = (TextView)view.findViewById(R.id.slvTitle);
			viewgroup.slvType = (TextView)view.findViewById(R.id.slvType);
			viewgroup.slvAddress = (TextView)view.findViewById(R.id.slvAddress);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}		
		// "picture" holds a drawable resource id as an Integer and is set as the background rather
		// than the image content. A missing value fails on unboxing, and a non-Integer value fails
		// the cast.
		viewgroup.slvImageView.setBackgroundResource((Integer) data.get(position).get("picture"));
		viewgroup.serviceTitle.setText(data.get(position).get("title").toString());
		viewgroup.slvType.setText(data.get(position).get("type").toString());
		// The description is parsed with Html.fromHtml, so markup such as <b> is rendered as
		// styling rather than shown as raw tags. The text goes into the view held as slvAddress.
		viewgroup.slvAddress.setText(Html.fromHtml(data.get(position).get("description").toString()));
		return view;
	}
	
	 /**
	  * Cached views of one service row, attached to it with setTag.
	  */
	 public final class viewGroup{
		 public ImageView slvImageView;  
	     public TextView serviceTitle;  
	     public TextView slvType;  
	     public TextView slvAddress;  
	     public ToggleButton toggleButton;
	  }
}
