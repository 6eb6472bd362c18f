/*
 * Binds a list of mall item maps to rows with an image, name, quantity limit, point cost and
 * exchange label. Recycled rows are reused through the viewGroup holder stored in each row's tag.
 * Each item needs "url", "name", "number" and "integral" entries, or toString throws.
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

public class IntegralMallListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	public IntegralMallListAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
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
		// The layout is inflated and its views found only for a new row; a recycled row supplies
		// its holder from the tag.
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.integral_mall_list_item, null);
			viewgroup.imlImage = (ImageView)view.findViewById(R.id.iml_image);
			viewgroup.imlTitle = (TextView)view.findViewById(R.id.iml_title);
			viewgroup.imlCount = (TextView)view.findViewById(R.id.iml_count);
			viewgroup.imlIntegral = (TextView)view.findViewById(R.id.iml_integral);
			viewgroup.imlExchange = (TextView)view.findViewById(R.id.iml_exchange);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}		
		// A new loader is created for every bound row, and it replaces the one held in the field.
		imageLoader = new LoaderImageView(context);
		imageLoader.DisplayImage(data.get(position).get("url").toString(), viewgroup.imlImage);
		viewgroup.imlTitle.setText(data.get(position).get("name").toString());
		String number = data.get(position).get("number").toString();
		// The quantity is wrapped in fixed text, e.g. "5" shows the limit label with 5 inside it.
		viewgroup.imlCount.setText("限量"+number+"台");
		viewgroup.imlIntegral.setText(data.get(position).get("integral").toString()+"积分");
		// Only the exact string "0" picks the exhausted label; any other value, including "00" or
		// blank, picks the redeem label. Both branches set the text, so a recycled row never keeps
		// the previous item's label.
		if("0".equals(number)){
			viewgroup.imlExchange.setText("以兑完");
		}else{
			viewgroup.imlExchange.setText("我要兑");
		}
		
		return view;
	}
	private LoaderImageView imageLoader;
	
	 /**
	  * Cached views of one row, attached to it with setTag.
	  */
	 public final class viewGroup{
	     public ImageView imlImage;  
	     public TextView imlTitle;  
	     public TextView imlCount;  
	     public TextView imlIntegral;  
	     public TextView imlExchange;  
	     public ToggleButton toggleButton;
	  }
}
