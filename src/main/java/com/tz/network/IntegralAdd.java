/*
 * Sends a request to award 10 points for saved profile information, then shows a toast and closes
 * the calling activity if the server reply is exactly "1". A worker thread runs the blocking HTTP
 * post and stores the reply text in the static integralAddFlag. The check runs afterward in a
 * runnable on the static Handler. That handler binds to the looper of whichever thread first loads
 * this class, so the class must first be touched on the main thread.
 */
package com.tz.network;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.tz.main.MyAppLication;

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

public class IntegralAdd {
	// 服务器返回的加积分结果，"1"时提示加分并关闭页面
	static String integralAddFlag;

	/**
	 * Android blocks network calls on the main thread, so the request runs on a new thread and
	 * only the UI work is handed back.
	 */
	public static void addIntegralThread(final Context context,
			final String description, final Activity activity) {
		new Thread() {
			public void run() {
				try {
					addIntegral(context, description);
					// The post happens after addIntegral returns, so the runnable sees the flag it
					// wrote. Because addIntegral swallows its own errors, this post still runs
					// after a failure.
					integralAddHandler.post(new Runnable() {
						@Override
						public void run() {
							if ("1".equals(integralAddFlag)) {
								Toast.makeText(context, "第一次保存信息成功加10分",
										Toast.LENGTH_LONG).show();
								activity.finish();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	static Handler integralAddHandler = new android.os.Handler();

	/**
	 * 提交加积分请求
	 */
	static void addIntegral(Context context, String description) {
		MyAppLication myAppLication = (MyAppLication) context
				.getApplicationContext();
		// The amount is fixed at "10", which matches the points named in the toast.
		BasicNameValuePair pair = new BasicNameValuePair("description",
				description);
		BasicNameValuePair pair2 = new BasicNameValuePair("integral", "10");
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(pair);
		params.add(pair2);
		HttpEntity entity;
		try {
			entity = new UrlEncodedFormEntity(params, "UTF-8");
			String url = GetUrl.integralAdd();
			HttpPost post = new HttpPost(url);
			// The server session comes from the cookie held by the application object, so a
			// missing login means the server sees no session.
			post.setHeader("Cookie", "JSESSIONID="
					+ myAppLication.getCookies());
			post.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				System.out.println("返回码"
						+ response.getStatusLine().getStatusCode());
				InputStream is = response.getEntity().getContent();
				BufferedReader br = new BufferedReader(new InputStreamReader(is));
				StringBuffer sb = new StringBuffer();
				String newData = null;
				// Lines are joined without their breaks, so a reply of "1\n" becomes "1" and
				// passes the equality check.
				while (true) {
					newData = br.readLine();
					if (newData == null) {
						break;
					}
					sb.append(newData);
				}
				integralAddFlag = sb.toString();
				System.out.println("填写资料加积分===" + integralAddFlag);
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
