/*
 * Plain data for one list entry, every value kept as a string, plus the SlidingDeleteSlideView
 * that SlideAdapter last built for it.
 */
package com.tz.deletelistview;

public class MessageItem {

 public String createdDate;
	
	public String userName;
	
	public String dTitle;
	
	public String dContent;
	
	/**
	 * SlideAdapter treats "0" as a text entry with photos and "1" as a voice entry.
	 */
	public String  isVoice;

	//feed images
	public String  dImages;
	//user photo
	public String  userPicture;

	public SlidingDeleteSlideView slideView;
	//爱心语音：是否已经播放，true：播放，false：为播放
	public String  readFlag;
	//语音地址
	public String  mp3;
}
