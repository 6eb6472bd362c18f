/*
 * Shows one goods item's details: onCreate wires the title bar's back button, the contact fields,
 * an exchange button that only pops a custom centered toast, and a WebView, then calls
 * goodsListThread. That thread runs getGoods, which POSTs the Intent's "sid" with the session
 * cookie and stores the raw response body in goodsFlag. A Runnable posted to goodsHandler then
 * reads goodsFlag on the main thread: "3" opens the login screen and exits the app, "0" does
 * nothing, and any other non-null body is parsed as JSON whose "description" HTML goes into the
 * WebView.
 */
package com.tz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//商品详情
public class GoodsDatailsActivity extends Activity{
	EditText gdName,gdTel,gdAddress;
	TextView goodsExchange;
	String goodsFlag;
	String sid;
	/**
	 * Created while the activity is constructed on the main thread, so it binds to the main Looper
	 * and every Runnable posted to it may touch views.
	 */
	Handler goodsHandler =new Handler();
	WebView webview;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
	     requestWindowFeature(Window.FEATURE_NO_TITLE);
	     setContentView(R.layout.goods_datails);
	     View view = findViewById(R.id.titleHead);
         RelativeLayout back = (RelativeLayout)view.findViewById(R.id.back);
         TextView title = (TextView)view.findViewById(R.id.title);
         title.setText("商品详情");
         TextView other = (TextView)view.findViewById(R.id.other);
         back.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					GoodsDatailsActivity.this.finish();
				}
		 });
         Intent intent = getIntent();
         // Read before goodsListThread starts, so getGoods sees the value passed by the caller.
         sid = intent.getStringExtra("sid");
         gdName = (EditText) findViewById(R.id.gd_name);
         gdTel = (EditText) findViewById(R.id.gd_tel);
         gdAddress = (EditText) findViewById(R.id.gd_address);
         goodsExchange = (TextView)findViewById(R.id.goods_exchange);
		 goodsExchange.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LayoutInflater inflater = getLayoutInflater();
				// Inflated with no parent because the view is handed to the Toast rather than
				// attached to this screen's hierarchy.
				View layout = inflater.inflate(R.layout.toast_goods_datails, null);
				Toast toast = new Toast(getApplicationContext());
		         // 设置Toast显示的位置, 居中，向 X轴偏移0个单位，Y轴偏移0个单位，
		         toast.setGravity(Gravity.CENTER, 0, 0);
		         toast.setDuration(Toast.LENGTH_SHORT);
		         toast.setView(layout);
		         toast.show();
			}
	     });
		 webview=(WebView)findViewById(R.id.webview);
		 WebSettings settings = webview.getSettings();
		 // SINGLE_COLUMN reflows the loaded HTML to the screen width, and overview mode starts
		 // zoomed out so the whole page width fits.
		 settings.setLayoutAlgorithm(LayoutAlgorithm.SINGLE_COLUMN);
		 settings.setLoadWithOverviewMode(true);
		 goodsListThread();
	}
	/**
	 * 显示 
	 */
	private void showText(){
		try {
			// goodsFlag holds the whole response body; a body that is not a JSON object, or one
			// without "description", throws JSONException here, which is printed and leaves the
			// WebView empty.
			JSONObject object = new JSONObject(goodsFlag);
			String description = object.getString("description");
			WebSettings webSettings=webview.getSettings();
			webSettings.setDefaultTextEncodingName("UTF -8");
			// A null base URL means relative links or images in the HTML have no base to resolve
			// against.
			webview.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取商品详情
	 */
	public void goodsListThread(){
		// Network I/O runs off the main thread; only the branching on goodsFlag is posted back,
		// because views may only be changed on the main thread.
		new Thread(){
			public void run(){
				try {
					getGoods();
					// Posted after getGoods returns, so goodsFlag is already set, or still null if
					// the request failed, in which case no branch matches and nothing is shown.
					goodsHandler.post(new Runnable() {
						@Override
						public void run() {
							//login_lose_efficacy
							if("0".equals(goodsFlag)){
								
							}else if("3".equals(goodsFlag)){
								Toast.makeText(GoodsDatailsActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent =new Intent(GoodsDatailsActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(goodsFlag != null){
								showText();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}.start();
	}
	private void getGoods(){
		// The cast requires the manifest's application class to be MyAppLication, which supplies
		// the session cookie.
		MyAppLication myapp = (MyAppLication)GoodsDatailsActivity.this.getApplication();
		BasicNameValuePair params = new BasicNameValuePair("sid",sid);
		List<NameValuePair> parameters = new ArrayList<NameValuePair>();
		parameters.add(params);
		try {
			HttpEntity entity = new UrlEncodedFormEntity(parameters,"UTF-8");
			String url = GetUrl.goodsDetail();
			HttpPost request = new HttpPost(url);
			//添加header
			request.setHeader("Cookie", "JSESSIONID="+myapp.getCookies());
			request.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(request);
				System.out.println("返回码"+response.getStatusLine().getStatusCode());
				InputStream inputStream = response.getEntity().getContent();
				// readLine drops line breaks, so lines are joined with no separator: a body of
				// "ab" then "cd" on two lines becomes "abcd".
				BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
				String info="";
				StringBuffer buffer = new StringBuffer();
				while ((info = bufferedReader.readLine())!=null) {
					buffer.append(info);
				}
				// Assigned only when the whole body was read; any exception above leaves the
				// previous value untouched.
				goodsFlag=buffer.toString();
				System.out.println("商品详情=="+goodsFlag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
