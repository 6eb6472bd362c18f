/*
 * Feeds a list of posts, each a string-keyed map, into rows built from one of two layouts chosen
 * by the map's "isVoice" value: "0" gives a text-and-picture row and "1" gives a voice row. Each
 * getView call inflates a new row and a new viewGroup holder and stores that holder in the shared
 * viewgroup field. showUserPhoto and showImage take no view arguments and read that field, so they
 * only work after getView has filled it for the same row. The login id is read once from the
 * application object and decides whether the delete control stays visible.
 */
package com.tz.listadapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.image.load.BitMapImageView;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.util.ArrayList;
import java.util.HashMap;

public class FriendsCircleAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<HashMap<String, Object>> data;
	private Activity  activity;
	private boolean[] checks;
	private MyAppLication myAppLication ;
	/**
	 * Captured once in the constructor, so a later change of logged-in user is not seen by this
	 * adapter instance.
	 */
	private String  loginId ;
	public FriendsCircleAdapter(Context context,ArrayList<HashMap<String, Object>> data ,Activity activity){
		this.context = context;	
		this.data = data;
		this.activity = activity ;
		checks = new boolean[data.size()];
		mInflater = LayoutInflater.from(context);
		imageLoader = new LoaderImageView(context);
		myAppLication = (MyAppLication)context.getApplicationContext() ;
		// getView calls equals on this value for every row, so the application object must already
		// hold a non-null login id when the adapter is built.
		loginId = myAppLication.getLoginId() ;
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
	 * Holder of the row currently being built. It is replaced on every getView call and is the
	 * only way the two helper methods reach the row's views.
	 */
	viewGroup viewgroup;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every item map needs an "isVoice" entry, because toString on a missing key throws. Only
		// "0" and "1" select a layout.
		String isVoice = data.get(position).get("isVoice").toString();
		// The recycled convertView is ignored and a fresh row is inflated below, because the two
		// row layouts hold different views and a recycled row could be of the other kind.
		viewgroup = new viewGroup();
		switch (isVoice) {
		case "0":
			convertView = mInflater.inflate(R.layout.friends_circle_picture_list_item, null);
			viewgroup.userName = (TextView)convertView.findViewById(R.id.userName);
			viewgroup.createdDate= (TextView)convertView.findViewById(R.id.createdDate);
			viewgroup.dContent = (TextView)convertView.findViewById(R.id.dContent);
			viewgroup.userPicture = (RoundImageView)convertView.findViewById(R.id.userPicture);
			viewgroup.photo1 = (ImageView)convertView.findViewById(R.id.photo1);
			viewgroup.photo2 = (ImageView)convertView.findViewById(R.id.photo2);
			viewgroup.photo3 = (ImageView)convertView.findViewById(R.id.photo3);
			viewgroup.dynamicDelete = (TextView)convertView.findViewById(R.id.dynamicDelete);
			viewgroup.dynamicDeal = (ImageView)convertView.findViewById(R.id.dynamicDeal);
			viewgroup.dynamicList = (ListView)convertView.findViewById(R.id.dynamic_list);
			break;
		case "1":
			convertView = mInflater.inflate(R.layout.friends_circle_voice_list_item, null);
			viewgroup.userName = (TextView)convertView.findViewById(R.id.userName);
			viewgroup.createdDate= (TextView)convertView.findViewById(R.id.createdDate);
			viewgroup.voiceTime = (TextView)convertView.findViewById(R.id.voice_time);
			viewgroup.voicePlay = (TextView)convertView.findViewById(R.id.voice_play);
			viewgroup.dynamicDelete = (TextView)convertView.findViewById(R.id.dynamicDelete);
			viewgroup.dynamicDeal = (ImageView)convertView.findViewById(R.id.dynamicDeal);
			viewgroup.userPicture = (RoundImageView)convertView.findViewById(R.id.userPicture);
			viewgroup.playVoice = (ImageView)convertView.findViewById(R.id.playVoice);
			viewgroup.dynamicList = (ListView)convertView.findViewById(R.id.dynamic_list);
			break;
		default:
			break;
		}
		convertView.setTag(viewgroup);
		viewgroup.userName.setText(data.get(position).get("userName").toString());
		showUserPhoto(data.get(position).get("userPicture").toString());
		viewgroup.createdDate.setText(data.get(position).get("createdDate").toString());
		// Hides the delete control on posts the logged-in user did not create, e.g. loginId "12"
		// with dCreateUser "34" hides it. The row is always freshly inflated, so the visible state
		// never has to be reset.
		if(!loginId.equals(data.get(position).get("dCreateUser").toString())){
			viewgroup.dynamicDelete.setVisibility(View.GONE);
		}
		viewgroup.dynamicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			 @Override
			 public void onItemClick(AdapterView<?> parent, View view,
			 int position, long id) {
			 }
		});
		// A second switch on the same flag fills the type-specific views, which are set in the
		// holder only by the matching branch above.
		switch (isVoice) {
		case "0":
			String content = data.get(position).get("dContent").toString();
			if(content==null || "".equals(content)){
				content = "";
			}
			viewgroup.dContent.setText(content);
			String imageString = data.get(position).get("dImages").toString();
			showImage(imageString);
			break;
		case "1":
			// The play icon is set from a bitmap decoded from a drawable resource on every bind
			// rather than taken from the layout.
			viewgroup.playVoice.setImageBitmap(BitMapImageView.readBitMap(context, R.drawable.play_voice3));
			String readFlag = data.get(position).get("readFlag").toString();
			System.out.println("readFlag=="+readFlag);
			// Only the exact string "true" hides voicePlay; any other readFlag value leaves it as
			// inflated.
			if(readFlag.equals("true")){
				viewgroup.voicePlay.setVisibility(View.GONE);
			}
			// For voice posts the dContent entry holds the voice duration text. A blank value or
			// the literal "null" is shown as empty text.
			String voiceTime = data.get(position).get("dContent").toString();
			if(voiceTime == null|| voiceTime.equals("")|| voiceTime.trim().length() == 0|| voiceTime.equals("null")){
				voiceTime = "";
			}
			viewgroup.voiceTime.setText(voiceTime);
			break;
		default:
			break;
		}
		return convertView;
	}
	/**
	 * showImage reassigns this field on every call, while showUserPhoto creates its own local
	 * loader instead.
	 */
	private LoaderImageView imageLoader;
	/**
	 * Loads the avatar into the holder's userPicture only when the value is non-blank and not the
	 * literal "null"; otherwise the view keeps the layout's image. getheadPhotoUrl turns the
	 * stored value into the address passed to DisplayImage.
	 */
	private void showUserPhoto(String photoURL){
		String userPictureUrl  = photoURL;
		if (userPictureUrl != null && !userPictureUrl.equals("")
				&& userPictureUrl.trim().length() != 0
				&& !userPictureUrl.equals("null")){
			userPictureUrl = LoaderImageView.getheadPhotoUrl(userPictureUrl) ;
			LoaderImageView imageLoader = new LoaderImageView(context);
			imageLoader.DisplayImage(userPictureUrl, viewgroup.userPicture);
		}
	}
	/**
	 * Shows up to three thumbnails from a comma-separated list. Each entry must contain "html".
	 * The part after it is split on dots, and the address becomes FILE_HOST plus the first piece,
	 * "_S.", and the second piece. Example: "xhtml/a/b.jpg" gives "/a/b" and "jpg", hence
	 * FILE_HOST + "/a/b_S.jpg". Entries past the third are ignored.
	 */
	private void showImage (String imageURL){
		imageLoader = new LoaderImageView(context);
		String photoUrl1 = null;
		String photoUrl2 = null;
		String photoUrl3 = null;
		String[] image = imageURL.split(",");
		int imageLength = image.length;
		// An empty value splits into a single empty string, so that case means no images: all
		// three photo views are hidden and imageLength drops to 0.
		if("".equals(image[0])){
			imageLength = 0;
			viewgroup.photo1.setVisibility(View.GONE);
			viewgroup.photo2.setVisibility(View.GONE);
			viewgroup.photo3.setVisibility(View.GONE);
		}
		// Hides the unused slots: two entries hide photo3, and one entry hides photo2 and photo3.
		if(imageLength != 0){
			if(imageLength == 2){
				viewgroup.photo3.setVisibility(View.GONE);
			}
			if(imageLength == 1){
				viewgroup.photo2.setVisibility(View.GONE);
				viewgroup.photo3.setVisibility(View.GONE);
			}
			// The first loop builds the addresses and the second hands them to the loader. Slot i
			// uses entry i-1.
			for(int i=1;i<=imageLength;i++){
				if(i==1){
					String[] strPicUrl = image[0].split("html");
					strPicUrl = strPicUrl[1].split("\\.");
					photoUrl1 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
				}
				if(i==2){
					String[] strPicUrl = image[1].split("html");
					strPicUrl = strPicUrl[1].split("\\.");
					photoUrl2 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
				}
				if(i==3){
					String[] strPicUrl = image[2].split("html");
					strPicUrl = strPicUrl[1].split("\\.");
					photoUrl3 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
				}
			}
			for(int i=1;i<=imageLength;i++){
				if(i==1){
					imageLoader.DisplayImage(photoUrl1, viewgroup.photo1);
				}
				if(i==2){
					imageLoader.DisplayImage(photoUrl2, viewgroup.photo2);
				}
				if(i==3){
					imageLoader.DisplayImage(photoUrl3, viewgroup.photo3);
				}
			}
		}
	}
	 /**
	  * Views of one row. Fields that the chosen layout does not fill stay null, e.g. dContent and
	  * photo1 to photo3 are set only for "0" rows.
	  */
	 public final class viewGroup{
		 private ListView dynamicList;
	     public TextView userName;
	     public TextView createdDate;  
	     public TextView dContent;  
	     public TextView voiceTime;  
	     public TextView voicePlay;  
	     public TextView dynamicDelete; 
	     public ImageView playVoice;//语音
	     public ImageView dynamicDeal;
	     public ImageView photo1;  
	     public ImageView photo2;  
	     public ImageView photo3;  
	     public RoundImageView userPicture;  
	  }
}
