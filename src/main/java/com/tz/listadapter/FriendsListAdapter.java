/*
 * Binds a list of friend maps to rows showing a name and a round avatar. Recycled rows are reused
 * through the viewGroup holder kept in each row's tag. Each item map must carry "name" and "photo"
 * entries, or toString throws.
 */
package com.tz.listadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsListAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private boolean[] checks;
	public FriendsListAdapter(Context context,ArrayList<HashMap<String, Object>> data){
		this.context = context;	
		this.data = data;
		checks = new boolean[data.size()];
		mInflater = LayoutInflater.from(context);
		imageLoader = new LoaderImageView(context);
		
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
		// A row is inflated and its views looked up only when the list offers none to recycle.
		// Otherwise the holder stored in the row's tag is reused, so both branches leave the same
		// holder fields set.
		if (view==null) {
			viewgroup = new viewGroup();
			view = mInflater.inflate(R.layout.friends_list_item, null);
			viewgroup.fName = (TextView)view.findViewById(R.id.friendsName);
			viewgroup.fPhoto = (RoundImageView)view.findViewById(R.id.friendsPhoto);
			view.setTag(viewgroup);
		}else {
			viewgroup = (viewGroup)view.getTag();
		}
		
			String friendName = data.get(position).get("name").toString();
			String friendPhotoUrl = data.get(position).get("photo").toString();
			
			viewgroup.fName.setText(friendName);
			// Both branches set the avatar, so a recycled row never keeps the previous friend's
			// picture. A non-blank value other than the literal "null" is converted by
			// getheadPhotoUrl and loaded; otherwise the user_photo_man drawable is shown.
			if (friendPhotoUrl != null && !friendPhotoUrl.equals("")
					&& friendPhotoUrl.trim().length() != 0
					&& !friendPhotoUrl.equals("null")){
				friendPhotoUrl = LoaderImageView.getheadPhotoUrl(friendPhotoUrl) ;
				imageLoader.DisplayImage(friendPhotoUrl, viewgroup.fPhoto);
			}else{
				viewgroup.fPhoto.setImageResource(R.drawable.user_photo_man);
			}
			
	
		return view;
	}
	/**
	 * Created once in the constructor and shared by every row this adapter binds.
	 */
	private LoaderImageView imageLoader;
	
	 /**
	  * Cached views of one row, attached to it with setTag.
	  */
	 public final class viewGroup{
	     public RoundImageView fPhoto;  
	     public TextView fName;  
	     public TextView fSexAge;  
	  }
}
