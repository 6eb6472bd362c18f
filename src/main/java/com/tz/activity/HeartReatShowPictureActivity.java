/*
 * Shows one heart-rate chart image, whose URL arrives in the "URL" intent extra, and attaches a
 * multi-touch listener to the image. showPicture downloads the bytes on a worker thread and posts
 * both the spinner and the result to the UI thread through one handler, so the spinner exists
 * before any dismiss runs.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.image.load.MulitPointTouchListener;
import com.tz.main.ExitApplication;
import com.tz.network.WebService;

/**
 * 查看心电图图片
 */
public class HeartReatShowPictureActivity extends Activity{
	ImageView hrPicture;
	String url;
	ProgressDialog dialog;
	/**
	 * Built on the UI thread during construction, so runnables posted from the worker thread run
	 * on the UI thread.
	 */
	Handler hePicturehandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//添加Activity到堆栈
  	    ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.heart_reat_show_picture);
		url = getIntent().getStringExtra("URL");
		
        View findViewById = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) findViewById
				.findViewById(R.id.back);
		TextView title = (TextView) findViewById.findViewById(R.id.title);
		title.setText("心电图");
		TextView other = (TextView) findViewById.findViewById(R.id.other);
		
		back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HeartReatShowPictureActivity.this.finish();
			}
		});
		
		hrPicture = (ImageView) this.findViewById(R.id.hr_picture);
		showPicture();
		
		hrPicture.setOnTouchListener(new MulitPointTouchListener());

	}
	
	private void showPicture(){
		new Thread(){
			@Override
			public void run() {
				try {
					hePicturehandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(HeartReatShowPictureActivity.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.hr_get_heart_reat_picture));
							dialog.setCancelable(false);
							dialog.show();
						}
					});

					// Blocks the worker thread until the download returns.
					final byte[] data = WebService.getImage(url);

					hePicturehandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// A null result shows the ic_empty drawable instead of a chart.
							if (data == null) {
								hrPicture.setImageResource(R.drawable.ic_empty);
							} else {
								// decodeByteArray returns null for bytes it cannot decode, which
								// leaves the view without a bitmap.
								Bitmap headBitMap = BitmapFactory.decodeByteArray(data, 0, data.length);
								hrPicture.setImageBitmap(headBitMap);
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// On failure the spinner is still dismissed so the screen does not stay
					// blocked, and the image is left unchanged.
					hePicturehandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
						}
					});
				}
				
			}
		}.start();
	}

	@Override
	protected void onDestroy() {
		// Dismisses a spinner that is still showing when the activity is destroyed so its window
		// is not left behind.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

}
