/*
 * Feeds a list view with one row per map in the given list, filling an image and three text fields
 * from the keys "picture", "name", "type" and "address". Each row view is inflated once and then
 * recycled: a holder of its looked-up child views is stored as the view's tag, so later binds skip
 * the findViewById calls. The list is kept by reference, so the row count and contents follow
 * whatever the caller later puts into it.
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

import java.util.ArrayList;
import java.util.HashMap;

public class ServiceListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Context context;
	private Activity activity;
	private boolean[] checks;

	/**
	 * The inflater is obtained from the given context once here and reused for every row built in
	 * getView.
	 */
	public ServiceListAdapter(Context context,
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
		// The id is the row index itself, so ids shift whenever rows are inserted or removed
		// before a given item.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewGroup holder;
		// convertView为null的时候初始化convertView。
		if (convertView == null) {
			holder = new viewGroup();
			convertView = mInflater.inflate(R.layout.service_list_view_list, null);

			holder.slvImageView = (ImageView) convertView.findViewById(R.id.slvImageView);

			holder.serviceTitle = (TextView) convertView
					.findViewById(R.id.slvTitle);

			holder.slvType = (TextView) convertView
					.findViewById(R.id.slvType);
			holder.slvAddress = (TextView) convertView
					.findViewById(R.id.slvAddress);
			convertView.setTag(holder);
		} else {
			// A recycled view already carries the holder set by setTag in the branch above, so the
			// cast holds as long as only rows built by this adapter come back.
			holder = (viewGroup) convertView.getTag();
		}
		
		// "picture" must hold an Integer drawable resource id, or the cast fails here; the three
		// text keys must be present and non-null, since toString is called on each value.
		holder.slvImageView.setBackgroundResource((Integer)data.get(position).get("picture"));
		holder.serviceTitle.setText(data.get(position).get("name").toString());
		holder.slvType.setText(data.get(position).get("type").toString());
		holder.slvAddress.setText(data.get(position).get("address").toString());

		return convertView;
	}

	/**
	 * Caches the child views of one row so that a recycled row can be rebound without searching
	 * its layout again.
	 */
	public final class viewGroup {
		public TextView serviceTitle;
		public TextView slvType;
		public TextView slvAddress;
		public ToggleButton toggleButton;
		public ImageView slvImageView;
	}
}
