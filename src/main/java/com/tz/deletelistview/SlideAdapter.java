/*
 * Feeds a ListView with MessageItem rows, each wrapped in a SlidingDeleteSlideView that can slide
 * to expose a delete area. getView picks a text-and-photos layout or a voice layout from isVoice
 * and fills a fresh ViewHolder kept in the holder field. The private helpers showUserPhoto and
 * showImage read that field, so they act only on the row currently being built. Clicking the
 * delete area reports the row position to OnDeleteListener. In long-press mode, rows whose
 * position is a key in checkedItemMap get the checked background.
 */
package com.tz.deletelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.image.load.BitMapImageView;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;
import com.tz.network.GetUrl;

import java.util.HashMap;
import java.util.List;

public class SlideAdapter extends BaseAdapter {
	 private LayoutInflater mInflater;
	 private List<MessageItem> mMessageItems ;
	 private Context context;
	 private boolean isLongState;
	 /**
	  * Positions selected in long-press mode; only the presence of a key is tested, and the
	  * Boolean value is never read.
	  */
	 private HashMap<Integer, Boolean> checkedItemMap = new HashMap<Integer, Boolean>();
	 private Drawable longStateItemCheckedBg;
	 private Drawable longStateItemNormalBg;
	 private SlidingDeleteSlideView.OnSlideListener onSlideListener;
	 private OnDeleteListener onDeleteListen;
	 LoaderImageView imageLoader;
	 /**
	  * Holder of the row getView is building, shared with showUserPhoto and showImage instead of
	  * being passed to them.
	  */
	 ViewHolder holder;



	public SlideAdapter(Context ctx ,
			List<MessageItem> mMessageItems , 
			LayoutInflater mInflater, 
			SlidingDeleteSlideView.OnSlideListener onSlideListener,
			OnDeleteListener onDeleteListen) {
		this.context = ctx;
		this.mInflater = mInflater;
		this.mMessageItems = mMessageItems;
		this.onSlideListener = onSlideListener;
		this.onDeleteListen = onDeleteListen;
	}
	


	@Override
	public int getCount() {
		return mMessageItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they shift when items are removed.
		return position;
	}



	@Override
	public View getView(final int position,View convertView,ViewGroup parent) {

		MessageItem item = mMessageItems.get(position);//dContent 内容  isVoice是否是语音  userName  userPicture 头像  
		String isVoice = item.isVoice;
		// Both cases below replace this with a newly inflated row, so convertView is not reused;
		// only "0" and "1" build a row, and the rest of the method expects one of them.
		SlidingDeleteSlideView slideView = (SlidingDeleteSlideView) convertView;
		holder = new ViewHolder();
		switch (isVoice) {
			case "0":
				//正常汇记
				 // 获取滑动的文档信息列表
				View itemDayView = mInflater.inflate(R.layout.memorial_day_list_item, null);
				 slideView  = new SlidingDeleteSlideView(context);
				 slideView.setContentView(itemDayView);
				 slideView.setOnSlideListener(onSlideListener);
				 holder.deleteHolder = (ViewGroup)slideView.findViewById(R.id.holder);
				 holder.xlist_item_relayout = (LinearLayout)slideView.findViewById(R.id.fp_list_view_layout);
		
				 holder.userName =(TextView)slideView.findViewById(R.id.userName);
				 holder.createdDate =(TextView)slideView.findViewById(R.id.createdDate);
				 holder.dContent =(TextView)slideView.findViewById(R.id.dContent);
				 holder.userPicture =(RoundImageView) slideView.findViewById(R.id.userPicture);
				 holder.photo1 =(ImageView) slideView.findViewById(R.id.photo1);
				 holder.photo2 =(ImageView) slideView.findViewById(R.id.photo2);
				 holder.photo3 =(ImageView) slideView.findViewById(R.id.photo3);
		
				 break;
			case "1":
				//爱心语音
				 // 获取滑动的文档信息列表
				View itemVoiceView = mInflater.inflate(R.layout.memorial_voice_list_item, null);
				slideView  = new SlidingDeleteSlideView(context);
				slideView.setContentView(itemVoiceView);
				slideView.setOnSlideListener(onSlideListener);
				holder.deleteHolder = (ViewGroup)slideView.findViewById(R.id.holder);
				holder.xlist_item_relayout = (LinearLayout)slideView.findViewById(R.id.fp_list_view_layout);
		
				holder.userName =(TextView)slideView.findViewById(R.id.userName);
				holder.createdDate =(TextView)slideView.findViewById(R.id.createdDate);
				holder.voiceTime =(TextView)slideView.findViewById(R.id.voice_time);
				holder.voicePlay =(TextView)slideView.findViewById(R.id.voice_play);
			 
				holder.userPicture =(RoundImageView) slideView.findViewById(R.id.userPicture);
				holder.voiceImageView =(ImageView) slideView.findViewById(R.id.voice_image_view);
				holder.playVoice =(ImageView) slideView.findViewById(R.id.playVoice);
			   
				break;
		}
	
		slideView.setTag(holder);
		// The item keeps the row last built for it, replacing any earlier one.
		item.slideView = slideView;
		item.slideView.shrinkByFast();//关闭删除按钮close delete icon
		// Outside long-press mode the background is left as the layout set it.
		if(isLongState){	//长按
			  if (checkedItemMap.containsKey(position)) {
					holder.xlist_item_relayout.setBackgroundDrawable(longStateItemCheckedBg);
				}else {
					holder.xlist_item_relayout.setBackgroundColor(android.graphics.Color.WHITE);
				}
		}
		holder.userName.setText(item.userName);//设置用户名
		String userPictureUrl =  item.userPicture;
		showUserPhoto(userPictureUrl);
		holder.createdDate.setText(item.createdDate);//设置时间
		
		switch (isVoice) {
			case "0":
				//正常汇记
				 holder.dContent.setText(item.dContent);//设置内容
				 String imageString =item.dImages;
				 showImage(imageString);
				 
				 break;
			case "1":
				//爱心语音
				holder.playVoice.setImageBitmap(BitMapImageView.readBitMap(context, R.drawable.play_voice3));
				// A readFlag of "true" hides the voicePlay indicator; any other value, null
				// included, leaves it as the layout shows it.
				String readFlag = item.readFlag;
				System.out.println("readFlag=="+readFlag);
				if("true".equals(readFlag)){
					holder.voicePlay.setVisibility(View.GONE);
				}
				// For voice entries dContent holds the duration text; null, blank or the literal
				// "null" shows nothing.
				String voiceTime = item.dContent;
				if(voiceTime == null || voiceTime.equals("") || voiceTime.trim().length() == 0 || voiceTime.equals("null")){
					voiceTime = "";
				}
				holder.voiceTime.setText(voiceTime);
				break;
		}
		// The listener receives the convertView argument, which can be null, rather than the row
		// returned below, along with the row position.
		holder.deleteHolder.setOnClickListener(new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onDeleteListen.onDelete(convertView,position);
			System.out.println("DeletePosition=="+position);

			}
		});
		return slideView;
		
	}
	
	protected void resetViewHolder(ViewHolder holder) {
        
        holder.userName.setText(null);
        holder.createdDate.setText(null);
        holder.dContent.setText(null);
        holder.voiceTime.setText(null);
        holder.userPicture.setImageDrawable(null);
        holder.photo1.setImageDrawable(null);
        holder.photo2.setImageDrawable(null);
        holder.photo3.setImageDrawable(null);
        holder.voiceImageView.setImageDrawable(null);
        holder.playVoice.setImageDrawable(null);
 
        
    }
    	
	 private static class ViewHolder {

		 public TextView userName;
		 public TextView createdDate;
		 public TextView dContent;
		 public TextView voiceTime;
		 public TextView voicePlay;
		 public RoundImageView userPicture;
		 public ImageView photo1;
		 public ImageView photo2;
		 public ImageView photo3;
		 public ImageView voiceImageView;
		 public ImageView playVoice;
		 public LinearLayout xlist_item_relayout;
		 public ViewGroup deleteHolder;
	 }
	 /**
	  * Implemented by the list's owner to act on a delete click for the given position.
	  */
	 public interface OnDeleteListener { 
		 void onDelete(View convertView, int position);
		 } 
	 public void setIsLongState(boolean isLongState) {
		   this.isLongState = isLongState;
	  }

	  /**
	   * Stores the caller's map itself, so the caller's later changes take effect on the next
	   * getView.
	   */
	  public void setCheckItemMap(HashMap<Integer, Boolean> map) {
	   this.checkedItemMap = map;
	  }
	  
	  private void showUserPhoto(String photoURL){
			String userPictureUrl =  photoURL;
			// Loading is skipped when the URL is null, empty, whitespace or the literal "null",
			// leaving the picture untouched.
			if(userPictureUrl != null && !userPictureUrl.equals("") && userPictureUrl.trim().length() != 0 && !userPictureUrl.equals("null")){
				userPictureUrl = LoaderImageView.getheadPhotoUrl(userPictureUrl);
				LoaderImageView imageLoader=new LoaderImageView(context);
				imageLoader.DisplayImage(userPictureUrl, holder.userPicture);
			}
		}
		
		private void showImage(String imageURL){
			imageLoader=new LoaderImageView(context);
			String photoUrl1 = null,photoUrl2 = null,photoUrl3 = null;
			String imageString =imageURL;
			// Splitting an empty string gives a single "" entry, which the check below treats as
			// no images.
			String[] image = imageString.split(",");
			int imageLength = image.length;
			
			if("".equals(image[0])){//字符串为空
				imageLength = 0;
				holder.photo1.setVisibility(View.GONE);
				holder.photo2.setVisibility(View.GONE);
				holder.photo3.setVisibility(View.GONE);
			}
			
			// One or two images hide the unused slots; three or more show all three, and the loops
			// ignore entries past the third.
			if(imageLength != 0){
				if(imageLength == 2){
					holder.photo3.setVisibility(View.GONE);
				}
				if (imageLength == 1) {//判断是否图片 数量
					holder.photo2.setVisibility(View.GONE);
					holder.photo3.setVisibility(View.GONE);
				}
				for (int i = 1; i <= imageLength; i++) {
					if(i == 1){
						// Takes the text after the first "html", splits it on dots and inserts
						// "_S" before the extension, e.g. ".../html/up/a.jpg" gives FILE_HOST +
						// "/up/a_S.jpg"; the path needs "html" and a single dot after it for the
						// pieces to line up.
						String[] strPicUrl = image[0].split("html")[1].split("\\.");
						photoUrl1 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
					}
					if(i == 2){
						String[] strPicUrl = image[1].split("html")[1].split("\\.");
						photoUrl2 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
					}
					if(i == 3){
						String[] strPicUrl = image[2].split("html")[1].split("\\.");
						photoUrl3 = GetUrl.FILE_HOST+strPicUrl[0]+"_S."+strPicUrl[1];
					}
				}
				// Loads start only after every URL is built, each into its own ImageView through
				// the one loader created above.
				for (int i = 1; i <= imageLength; i++) {
					if(i == 1){
						imageLoader.DisplayImage(photoUrl1, holder.photo1);
					}
					if(i == 2)
						imageLoader.DisplayImage(photoUrl2, holder.photo2);
					if(i == 3)
						imageLoader.DisplayImage(photoUrl3, holder.photo3);
				}
			}
		}
}
