/*
 * Composes and uploads a text post with up to five picked images. File paths arrive in the "files"
 * extra and the user id in "uid". onCreate shows a downscaled preview of each path. Tapping the
 * title's right-hand text runs the upload on a new thread. Handler posts keep the progress dialog
 * and result handling on the UI thread. The server's reply text is stored in publishDynamicFlag,
 * which decides between success, failure or a forced return to login.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.choisemorepicture.ImgFileListActivity;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;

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

public class AddMemorialDay extends Activity {
	EditText messageMemorialDay;
	Bitmap bitmap;
	ImageView imageView1;
	ImageView imageView2;
	ImageView imageView3;
	ImageView imageView4;
	ImageView imageView5;
	ImageView imageView6;
	/**
	 * Starts empty so the size switches below still work when no "files" extra is passed.
	 */
	ArrayList<String> listfile = new ArrayList<String>();
	/**
	 * Created when the activity is constructed, so its runnables run on the main thread and can
	 * touch views and dialogs.
	 */
	Handler publishDynamicHandler = new Handler();
	/**
	 * Written by the upload thread and read only in the UI runnable posted after publishDynamic
	 * returns. Apart from 0 and 1, the code also handles "3" (session expired).
	 */
	String publishDynamicFlag; // 0：发布失败1：发布成功
	ProgressDialog dialog;
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_memorial_day1);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			uid = extras.getString("uid");
		}
		Bundle bundle = getIntent().getExtras();
		if (bundle != null && bundle.getStringArrayList("files") != null) {
			listfile = bundle.getStringArrayList("files");
		}
		View titleView = findViewById(R.id.titleHead);
		// 返回键
		RelativeLayout back = (RelativeLayout) titleView
				.findViewById(R.id.back);
		// 标题
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("图文动态");
		// 添加事件
		TextView other = (TextView) titleView.findViewById(R.id.other);
		other.setText("发布");

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only whitespace counts as empty, but publishDynamic sends the text untrimmed.
				if ("".equals(messageMemorialDay.getText().toString().trim())) {
					Toast.makeText(AddMemorialDay.this, "请填写动态内容！", Toast.LENGTH_LONG)
							.show();
				} else {
					publishDynamicThread();
				}
			}
		});

		System.out.println("图片地址1==" + listfile);
		// Assigned after the publish listener is registered; this works because the listener reads
		// it only when clicked.
		messageMemorialDay = (EditText) findViewById(R.id.message_memorial_day);
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView3 = (ImageView) findViewById(R.id.imageView3);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView6 = (ImageView) findViewById(R.id.imageView6);

		imageView6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the image picker and closes this screen, so any text typed so far is not
				// kept here.
				Intent intent = new Intent();
				intent.setClass(AddMemorialDay.this, ImgFileListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		// Each path fills one preview in order, and unused slots are hidden. For example, 3 paths
		// fill views 1–3 and hide 4 and 5. With more than five paths the default branch leaves all
		// five visible and empty. imageView6, the add button, stays visible in every case.
		switch (listfile.size()) {
		case 0:
			imageView1.setVisibility(View.GONE);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;
		case 1:
			bitmap = decodeSampled(listfile.get(0));
			imageView1.setImageBitmap(bitmap);
			imageView2.setVisibility(View.GONE);
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;
		case 2:
			bitmap = decodeSampled(listfile.get(0));
			imageView1.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(1));
			imageView2.setImageBitmap(bitmap);
			imageView3.setVisibility(View.GONE);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;
		case 3:
			bitmap = decodeSampled(listfile.get(0));
			imageView1.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(1));
			imageView2.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(2));
			imageView3.setImageBitmap(bitmap);
			imageView4.setVisibility(View.GONE);
			imageView5.setVisibility(View.GONE);
			break;
		case 4:
			bitmap = decodeSampled(listfile.get(0));
			imageView1.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(1));
			imageView2.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(2));
			imageView3.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(3));
			imageView4.setImageBitmap(bitmap);
			imageView5.setVisibility(View.GONE);
			break;
		case 5:
			bitmap = decodeSampled(listfile.get(0));
			imageView1.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(1));
			imageView2.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(2));
			imageView3.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(3));
			imageView4.setImageBitmap(bitmap);
			bitmap = decodeSampled(listfile.get(4));
			imageView5.setImageBitmap(bitmap);
			break;
		default:
			break;
		}
	}

	/**
	 * First reads only the bounds, then doubles the sample size until both sides, after integer
	 * division, fit within the screen width. For example, 4000×3000 on a 1080-pixel screen gives
	 * 4000/2 = 2000 > 1080 and then 4000/4 = 1000 ≤ 1080, so the sample is 4 and the bitmap is
	 * 1000×750.
	 */
	private Bitmap decodeSampled(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int maxSide = getResources().getDisplayMetrics().widthPixels;
		int sample = 1;
		while (options.outWidth / sample > maxSide
				|| options.outHeight / sample > maxSide) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The handler queue runs the show runnable before the dismiss runnable, so the dialog exists
	 * when the result is handled. The network work stays off the main thread.
	 */
	private void publishDynamicThread() {
		new Thread() {

			@Override
			public void run() {
				try {
					publishDynamicHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog = new ProgressDialog(AddMemorialDay.this);
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage("发布动态中请稍后");
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					publishDynamic();
					publishDynamicHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							System.out.println("publishDynamicFlag:"
									+ publishDynamicFlag);
							// The whole reply body is compared. Any other value, including null
							// when publishDynamic caught an I/O error before a reply, falls to the
							// generic failure toast.
							if ("1".equals(publishDynamicFlag)) {
								Toast.makeText(AddMemorialDay.this, "动态发布成功",
										Toast.LENGTH_LONG).show();
								// The user id travels back as the intent's action string for the
								// caller's onActivityResult.
								setResult(Activity.RESULT_OK,
										new Intent().setAction(uid));
								finish();
							} else if ("0".equals(publishDynamicFlag)) {
								Toast.makeText(AddMemorialDay.this, "动态发布失败！",
										Toast.LENGTH_LONG).show();
							} else if ("3".equals(publishDynamicFlag)) {
								Toast.makeText(AddMemorialDay.this,
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG).show();
								Intent intent = new Intent(
										AddMemorialDay.this,
										com.tz.activity.LoginActivity.class);
								startActivity(intent);
								// Login is started before exit() so it survives the closing of the
								// activities that ExitApplication tracks.
								ExitApplication.getInstance().exit();
							} else {
								Toast.makeText(AddMemorialDay.this, "动态发布失败！",
										Toast.LENGTH_LONG).show();
							}
						}
					});
				} catch (Exception e) {
					// Reached only by unchecked exceptions, because publishDynamic catches its own
					// I/O errors.
					e.printStackTrace();
					// Posted through the handler so the toast is shown on the UI thread.
					publishDynamicHandler.post(new Runnable() {

						@Override
						public void run() {
							// Guards against no dialog having been created yet.
							if (dialog != null) {
								dialog.dismiss();
							}
							Toast.makeText(AddMemorialDay.this,
									getString(R.string.error_dialog_message),
									Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Sends the session cookie stored on the application as JSESSIONID, fixed fields circleId "1",
	 * an empty title and isVoice "0", plus the text. Files become parts file1 to fileN in list
	 * order. On an I/O failure the flag keeps its earlier value, which is null before any reply.
	 */
	private void publishDynamic() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		try {
			String actionUrl = GetUrl.publishDynamic();
			HttpPost httpPost = new HttpPost(actionUrl);
			httpPost.setHeader("User-Agent", "SOHUWapRebot");
			httpPost.setHeader("Accept-Language", "zh-cn,zh;q=0.5");
			httpPost.setHeader("Accept-Charset", "utf-8");
			httpPost.setHeader("Connection", "keep-alive");
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			MultipartEntity mutiEntity = new MultipartEntity();
			mutiEntity.addPart("circleId", new StringBody("1",
					Charset.forName("utf-8")));
			mutiEntity.addPart("title", new StringBody("",
					Charset.forName("utf-8")));
			mutiEntity.addPart("content", new StringBody(
					messageMemorialDay.getText().toString(),
					Charset.forName("utf-8")));
			mutiEntity.addPart("isVoice", new StringBody("0",
					Charset.forName("utf-8")));
			// Matches the preview switch, so more than five paths upload no file parts.
			switch (listfile.size()) {
			case 1:
				File file1 = new File(listfile.get(0));
				mutiEntity.addPart("file1", new FileBody(file1));
				break;
			case 2:
				file1 = new File(listfile.get(0));
				mutiEntity.addPart("file1", new FileBody(file1));
				File file2 = new File(listfile.get(1));
				mutiEntity.addPart("file2", new FileBody(file2));
				break;
			case 3:
				file1 = new File(listfile.get(0));
				mutiEntity.addPart("file1", new FileBody(file1));
				file2 = new File(listfile.get(1));
				mutiEntity.addPart("file2", new FileBody(file2));
				File file3 = new File(listfile.get(2));
				mutiEntity.addPart("file3", new FileBody(file3));
				break;
			case 4:
				file1 = new File(listfile.get(0));
				mutiEntity.addPart("file1", new FileBody(file1));
				file2 = new File(listfile.get(1));
				mutiEntity.addPart("file2", new FileBody(file2));
				file3 = new File(listfile.get(2));
				mutiEntity.addPart("file3", new FileBody(file3));
				File file4 = new File(listfile.get(3));
				mutiEntity.addPart("file4", new FileBody(file4));
				break;
			case 5:
				file1 = new File(listfile.get(0));
				mutiEntity.addPart("file1", new FileBody(file1));
				file2 = new File(listfile.get(1));
				mutiEntity.addPart("file2", new FileBody(file2));
				file3 = new File(listfile.get(2));
				mutiEntity.addPart("file3", new FileBody(file3));
				file4 = new File(listfile.get(3));
				mutiEntity.addPart("file4", new FileBody(file4));
				File file5 = new File(listfile.get(4));
				mutiEntity.addPart("file5", new FileBody(file5));
				break;
			default:
				break;
			}
			httpPost.setEntity(mutiEntity);
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			HttpEntity respEntity = httpResponse.getEntity();
			// The raw body is kept untrimmed, so surrounding whitespace or a newline would not
			// match the checks in the result runnable.
			publishDynamicFlag = EntityUtils.toString(respEntity);
			System.out.println("publishDynamicFlag===" + publishDynamicFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		// Dismissing a dialog that is still showing before super.onDestroy keeps it from outliving
		// its window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
