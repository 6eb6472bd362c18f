/*
 * Records a voice clip while a button is held, converts it to MP3 with AudioRecorder2Mp3Util, and
 * uploads it as a voice post. Pressing the hold button calls startVoice, which starts the recorder
 * and a one-second counter in voiceTime. Releasing it calls stopVoice, which stops and converts
 * the recording, releases the recorder and shows the length in seconds. The release text runs
 * recordThread: it shows a spinner on the main thread, runs record on a worker thread to upload
 * the MP3 with its length, then acts on the server reply stored in recordFlag. Tapping the picture
 * plays the saved MP3.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.image.load.RoundImageView;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.AudioRecorder2Mp3Util;
import com.tz.network.GetUrl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AddMemorialVoiceActivity extends Activity {
	/**
	 * Base path with no extension, set in onCreate; the recorder writes FileName+".raw" and
	 * FileName+".mp3".
	 */
	String FileName = null;
	int recordTimer=60;
	/**
	 * A new recorder is built in startVoice and set to null in stopVoice, so stopVoice needs a
	 * startVoice before it.
	 */
	AudioRecorder2Mp3Util util = null;
	/**
	 * Stays false until the first recording starts; after that, each startVoice calls cleanFile(3)
	 * before recording again.
	 */
	boolean canClean = false;
	boolean fpRecordStartBoolean = false;
	Handler recordHandler = new Handler();
	/**
	 * Response body from record; recordThread treats "1" as success, "0" as failure and "3" as an
	 * expired login.
	 */
	String recordFlag;
	ProgressDialog dialog;
	Button holdOnVoiceButton;
	MediaPlayer mPlayer = null;
	Handler timeHandler=new Handler();
	TextView releaseVoice;
	TextView voiceRecet;
	String uid;
	int voiceTime;
	String voiceTimeString;
	TextView voiceTimeText;
	/**
	 * Counts recordTimer down once a second; after it passes below zero, it stops and converts the
	 * recording the same way stopVoice does. removeCallbacks runs after postDelayed here, so it
	 * cancels the repost that was just queued.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			recordTimer--;
			System.out.println("recordTimer=="+recordTimer);
			timeHandler.postDelayed(this, 1000);
			if(recordTimer<0){
				timeHandler.removeCallbacks(runnable);
				util.stopRecordingAndConvertFile();
				util.cleanFile(1);
				util.close();
				util = null;	
				holdOnVoiceButton.setBackgroundResource(R.drawable.fp_record_off);
				voiceTimeHandler.removeCallbacks(voiceTimeRunnable);
				voiceTimeString = voiceTime+"";
			}

		}

	};
	Handler voiceTimeHandler=new Handler();
	/**
	 * Adds one to voiceTime each second while recording; the first tick comes one second after
	 * startVoice posts it.
	 */
	Runnable voiceTimeRunnable = new Runnable() {
		@Override
		public void run() {
			voiceTime++;
			voiceTimeHandler.postDelayed(this, 1000);

		}

	};
	RoundImageView userPhoto; 
	ImageView voiceTimePic; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题
		setContentView(R.layout.add_memorial_voice);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Sent back as the result Intent's action after a successful upload.
			uid = bundle.getString("uid");
		}
		View view=findViewById(R.id.titleHead);
		RelativeLayout right = (RelativeLayout)view.findViewById(R.id.back);
		TextView title=(TextView) view.findViewById(R.id.title);
		title.setText("语音动态");
		TextView other=(TextView) view.findViewById(R.id.other);
		right.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		voiceTimeText = (TextView) findViewById(R.id.voiceTime);
		voiceRecet = (TextView) findViewById(R.id.voiceRecet);
		// Only clears the counter and label; the MP3 stays on disk, but releaseVoice will not
		// upload while voiceTime is 0.
		voiceRecet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				voiceTime = 0;
				voiceTimeText.setText("0s");
			}
		});
		releaseVoice = (TextView) findViewById(R.id.releaseVoice);
		releaseVoice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uploads only when a recording of at least one second exists and has not been
				// reset.
				if(voiceTime>0){
					recordThread();
				}
			}
		});
		userPhoto = (RoundImageView) findViewById(R.id.userPhoto);
		voiceTimePic=(ImageView) findViewById(R.id.voiceTimePic);
		voiceTimePic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				playVoice();
			}
		});
		holdOnVoiceButton = (Button) findViewById(R.id.holdOnVoiceButton);
		holdOnVoiceButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				switch (motionEvent.getAction()) {
				case MotionEvent.ACTION_DOWN:// 按住事件发生后执行代码的区域
					System.out.println("按住");
					startVoice();
					break;
				case MotionEvent.ACTION_UP:// 松手事件发生后执行代码的区域
					System.out.println("松手");
					stopVoice();
					break;
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the button's own touch handling
				// still runs.
				return false;
			}
		});
		FileName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/"+Environment.DIRECTORY_DOWNLOADS+"/"+ "recorder" ;
	}
	private void startVoice(){
		if(voiceTime!=0){
			voiceTime = 0;
		}
		if(util == null){
			util = new AudioRecorder2Mp3Util(null,FileName+".raw", FileName+".mp3");
		}
		// Before every recording except the first, the previous files are cleaned through
		// cleanFile(3).
		if(canClean){
			util.cleanFile(3);
		}
		// The counter starts before the recorder, so both begin together on press.
		voiceTimeHandler.postDelayed(voiceTimeRunnable, 1000);
		util.startRecording();
		canClean = true;
		holdOnVoiceButton.setBackgroundResource(R.drawable.fp_record_on);
	}
	private void stopVoice(){
		timeHandler.removeCallbacks(runnable);
		// Stop and convert must run before cleanFile(1) and close; nulling util makes the next
		// press build a fresh recorder.
		util.stopRecordingAndConvertFile();
		util.cleanFile(1);
		util.close();
		util = null;	
		holdOnVoiceButton.setBackgroundResource(R.drawable.fp_record_off);
		voiceTimeHandler.removeCallbacks(voiceTimeRunnable);
		// Holding for 0.8 s gives no tick, so voiceTime stays 0 and the too-short toast shows;
		// holding for 3.2 s gives three ticks and the label shows "3s".
		if(voiceTime < 1){
			Toast.makeText(AddMemorialVoiceActivity.this, "录音过短,请重新录音",Toast.LENGTH_LONG).show();
		}else{
			voiceTimeString = voiceTime+"";
			voiceTimeText.setText(voiceTime+"s");
		}
	}
	/**
	 * The upload runs off the main thread; recordHandler was created on the main thread, so the
	 * posted runnables touch the UI there. Both posts go to the same queue, so the dialog is shown
	 * before the dismiss runs.
	 */
	private void recordThread(){
		new Thread(){
			public void run(){
				try {	
					recordHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(AddMemorialVoiceActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);  
							dialog.setMessage("发布动态中请稍后");  
							dialog.setCancelable(false);  
							dialog.show();  
						}
					});
					record();
					recordHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							System.out.println("recordFlag:"+recordFlag); 
							// Cleared whatever the reply is, so another upload needs a new
							// recording.
							voiceTime = 0;
							// Reply values other than "1", "0" and "3" only close the spinner.
							if("1".equals(recordFlag)){
								Toast.makeText(AddMemorialVoiceActivity.this, "动态发布成功",Toast.LENGTH_LONG).show();
								setResult(RESULT_OK,new Intent().setAction(uid));
								finish();
							}else if("0".equals(recordFlag)){
								Toast.makeText(AddMemorialVoiceActivity.this, "动态发布失败！",Toast.LENGTH_LONG).show();
							}else if("3".equals(recordFlag)){
								Toast.makeText(AddMemorialVoiceActivity.this, getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(AddMemorialVoiceActivity.this, LoginActivity.class);
								startActivity(intent);
								// The login screen is started first, then exit() closes the
								// activities that ExitApplication tracks.
								ExitApplication.getInstance().exit();
							}
						}
					});
				}catch(Exception e){
					e.printStackTrace();
					recordHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							Toast.makeText(AddMemorialVoiceActivity.this, getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}			
			}					
		}.start();
	}
	/**
	 * Sends a multipart POST with the session cookie, the length in seconds as content, isVoice
	 * "1" and the MP3 file. If a ClientProtocolException or IOException occurs, it only prints it,
	 * and recordFlag keeps whatever value it had before.
	 */
	private void record() {
		MyAppLication app = (MyAppLication) getApplication();
		try {
			String actionUrl = GetUrl.publishDynamic();
			// 连接
			HttpPost httppost = new HttpPost(actionUrl);
			httppost.setHeader("User-Agent", "SOHUWapRebot");
			httppost.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httppost.setHeader("Accept-Charset", "utf-8");
			httppost.setHeader("Connection", "keep-alive");
			httppost.setHeader("Cookie", "JSESSIONID="+app.getCookies());
			MultipartEntity mutiEntity = new MultipartEntity();
			mutiEntity.addPart("circleId",new StringBody("1", Charset.forName("utf-8")));
			mutiEntity.addPart("title",new StringBody("", Charset.forName("utf-8")));
			// voiceTimeString is set by stopVoice or by the countdown runnable, for example "3".
			mutiEntity.addPart("content",new StringBody(voiceTimeString, Charset.forName("utf-8")));
			mutiEntity.addPart("isVoice",new StringBody("1", Charset.forName("utf-8")));
			File file1 = new File(FileName+".mp3");
			mutiEntity.addPart("mp3",new FileBody(file1));
			// 多部件结束
			// 处理多部件
			httppost.setEntity(mutiEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(httppost);
			HttpEntity entity = response.getEntity();
			recordFlag = EntityUtils.toString(entity);
			System.out.println("recordFlag==="+recordFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	public void playVoice(){
		 // This local variable shadows the field and names the same MP3 the recorder writes.
		 String FileName = 
			  Environment.getExternalStorageDirectory().getAbsolutePath() +
			  "/"+Environment.DIRECTORY_DOWNLOADS+"/"+  "recorder.mp3";
		 System.out.println("FileName=="+FileName);
		try 
		{
			// A new player is created on every tap; the previous one is released first.
			if(mPlayer != null){
				mPlayer.release();
			}
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource(FileName);         //设置多媒体数据来源
			mPlayer.prepare();                       //准备
			mPlayer.start();                         //播放
		} catch (IOException e) {	
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing is dismissed first so it does not outlive the activity's window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
