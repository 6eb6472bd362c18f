/*
 * Binds a list of article maps to rows with an image, title, creation date and read count.
 * Recycled rows are reused through the viewGroup holder stored in each row's tag. Each item needs
 * "url", "title", "createdDate" and "readNum" entries, because toString on a missing key throws.
 */
package com.tz.listadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class HealthInformationHistoryListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	public HealthInformationHistoryListAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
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
		// Only the first use of a row inflates it and looks up its views; later binds get the same
		// views back from the tag.
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.health_information_history_list_item, null);
			viewgroup.hihImage = (ImageView)view.findViewById(R.id.hih_image);
			viewgroup.hihTitle = (TextView)view.findViewById(R.id.hih_title);
			viewgroup.hihContent = (TextView)view.findViewById(R.id.hih_content);
			viewgroup.hihTime = (TextView)view.findViewById(R.id.hih_time);
			viewgroup.hihReadNum = (TextView)view.findViewById(R.id.hih_read_num);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}		
		// A new LoaderImageView is created for every row bound and stored in the field, replacing
		// the previous one.
		imageLoader = new LoaderImageView(context);
		// The "url" value goes to DisplayImage as it is, with no blank check and no address
		// conversion.
		imageLoader.DisplayImage(data.get(position).get("url").toString(), viewgroup.hihImage);
		viewgroup.hihTitle.setText(data.get(position).get("title").toString());
		viewgroup.hihTime.setText(data.get(position).get("createdDate").toString());
		// The read count follows a fixed label prefix, e.g. readNum 25 shows the label followed by
		// "25".
		viewgroup.hihReadNum.setText("阅读:"+data.get(position).get("readNum").toString());

		return view;
	}
	private LoaderImageView imageLoader;
	
	 /**
	  * Cached views of one row; a recycled row keeps this same holder for whatever position it
	  * shows next.
	  */
	 public final class viewGroup{
	     public ImageView hihImage;  
	     public TextView hihTitle;  
	     public TextView hihContent;  
	     public TextView hihTime;  
	     public TextView hihReadNum;  
	     public TextView slvType;  
	     public ToggleButton toggleButton;
	  }
}
