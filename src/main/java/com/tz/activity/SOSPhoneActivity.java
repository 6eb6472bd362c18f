/*
 * Shows and edits the list of emergency phone numbers kept on a server for the watch whose IMEI
 * the application object holds. A title-bar button opens an add dialog, and swiping a row offers
 * edit and delete. Every server call follows the same path: a worker thread posts a spinner to the
 * main thread, sends a form POST with the session cookie, stores the raw reply in the shared flag
 * field, and then posts a runnable that reads flag on the main thread. A successful add, edit or
 * delete starts a fresh load, which rebuilds the rows from the JSON reply.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 紧急电话
 */
public class SOSPhoneActivity extends Activity {

	/**
	 * Swipe-enabled list whose row positions match the indexes of the parallel lists and of mData
	 * below.
	 */
	SwipeMenuListView phoneList;
	SimpleAdapter adapter;
	/**
	 * Form values for the next add, edit or delete request. They are written on the main thread in
	 * a dialog button handler before the worker thread starts, and Thread.start makes those writes
	 * visible to the thread that reads them.
	 */
	String name, phone, sid;
	/**
	 * Replaced by each request, so they only ever hold the most recent exchange.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;

	// 进度条
	ProgressDialog dialog;
	/**
	 * Created while the activity is constructed on the main thread, so each handler is bound to
	 * the main looper. All four post to the same queue, which is why UI work done from the worker
	 * threads goes through them.
	 */
	Handler getGuardianHandler = new Handler();
	Handler addGuardianHandler = new Handler();
	Handler changeGuardianHandler = new Handler();
	Handler deletedGuardianHandler = new Handler();
	/**
	 * Raw reply text of the last request, or null when it failed. Every request method resets it
	 * to null before sending.
	 */
	String flag;

	/**
	 * Number of guardian rows fully parsed by getJsonData; getmData copies exactly this many rows.
	 */
	int listLong;
	/**
	 * Backing list handed to the adapter. It is cleared and refilled in place rather than
	 * replaced, because the adapter keeps this same reference.
	 */
	ArrayList<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel lists: index i in numberList, sidList and nameList describes the same guardian as
	 * row i of the list view.
	 */
	List<String> numberList = new ArrayList<String>();
	List<String> sidList = new ArrayList<String>();
	List<String> nameList = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or the framework rejects
		// the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registers with ExitApplication, whose exit() is called when a reply reports an expired
		// login.
		ExitApplication.getInstance().addActivity(this);
		setContentView(R.layout.sos_phone);
		// 获得头部层
		View titleView = findViewById(R.id.titleHead);
		// 获得头部层的返回键控件
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("紧急电话");
		TextView other = (TextView) titleView.findViewById(R.id.other);
		other.setText("添加");
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		other.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				addPhone();
			}
		});
		phoneList = (SwipeMenuListView) findViewById(R.id.phoneList);
		// Each row gets two swipe items. Their order of addition fixes the index passed to the
		// click listener: 0 for edit and 1 for delete.
		SwipeMenuCreator creator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(SOSPhoneActivity.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9, 0xCE)));
				// set item width
				openItem.setWidth(dp2px(60));
				// set item title
				openItem.setTitle("修改");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);
				// add to menu
				menu.addMenuItem(openItem);
				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(SOSPhoneActivity.this);
				// set item background
				deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				// set item width
				deleteItem.setWidth(dp2px(60));
				// set a icon
				deleteItem.setIcon(R.drawable.del_icon_normal);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		phoneList.setMenuCreator(creator);
		phoneList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public void onMenuItemClick(int position, SwipeMenu menu, int index) {
				// position is the row index used to look up the guardian in the parallel lists,
				// and index is the menu item's order in the creator.
				switch (index) {
				case 0:
					changePhone(position);
					break;
				case 1:
					deletePhone(position);
					break;
				default:
					break;
				}
			}
		});

		// SimpleAdapter binds the "phone" value to the first text line and "name" to the second.
		// It reads mData each time it is notified.
		adapter = new SimpleAdapter(SOSPhoneActivity.this, mData, android.R.layout.simple_list_item_2, new String[] { "phone", "name" },
				new int[] { android.R.id.text1, android.R.id.text2 });
		phoneList.setAdapter(adapter);

		// Loads the current guardians as soon as the screen is built.
		getGuardianThread();
	}

	/**
	 * Converts density-independent pixels using the screen density, then truncates. For example,
	 * 60 dp at density 2.0 gives 120 px, and at 1.5 gives 90 px.
	 */
	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
	}

	/**
	 * Opens a dialog with empty name and phone fields. Its add button starts the create request
	 * only when both fields are non-empty after trimming.
	 */
	private void addPhone() {

		View view = LayoutInflater.from(this).inflate(R.layout.sos_phone_list_item, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.add_guardian_name);
		final EditText phoneEdit = (EditText) view.findViewById(R.id.add_guardian_telephone);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view);
		builder.setPositiveButton("添加", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				name = nameEdit.getText().toString().trim();
				phone = phoneEdit.getText().toString().trim();
				// Input that is only spaces trims to "" and counts as missing. The dialog still
				// closes, and only a toast is shown.
				if ("".equals(name) || "".equals(phone)) {
					Toast.makeText(SOSPhoneActivity.this, "请将信息填写完整", Toast.LENGTH_LONG).show();
				} else {
					// name and phone are already set, so the worker thread sends the values just
					// typed.
					addGuardianThread();
				}
			}
		});
		builder.setNeutralButton("取消", null);
		builder.show();
	}

	/**
	 * Same dialog layout as add, but pre-filled from the parallel lists at the swiped row's
	 * position.
	 */
	private void changePhone(final int position) {
		View view = LayoutInflater.from(this).inflate(R.layout.sos_phone_list_item, null);
		final EditText nameEdit = (EditText) view.findViewById(R.id.add_guardian_name);
		nameEdit.setText(nameList.get(position));
		final EditText phoneEdit = (EditText) view.findViewById(R.id.add_guardian_telephone);
		phoneEdit.setText(numberList.get(position));
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setView(view);
		builder.setPositiveButton("修改", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				name = nameEdit.getText().toString().trim();
				phone = phoneEdit.getText().toString().trim();
				// The guardian id is captured here at click time, and changeGuardianJson sends it
				// as guardianSid.
				sid = sidList.get(position);
				if ("".equals(name) || "".equals(phone)) {
					Toast.makeText(SOSPhoneActivity.this, "请将信息填写完整", Toast.LENGTH_LONG).show();
				} else {
					changeGuardianThread();
				}
			}
		});
		builder.setNeutralButton("取消", null);
		builder.show();

	}

	/**
	 * Asks for confirmation. Only the positive button sets sid from the swiped row and starts the
	 * delete request.
	 */
	private void deletePhone(final int position) {
		new AlertDialog.Builder(this).setTitle("删除").setMessage("确定删除？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				sid = sidList.get(position);
				deletedGuardianThread();

			}
		}).setNegativeButton("取消", null).show();

	}

	/**
	 * Fetches the guardian list off the main thread and applies the reply on it. It is also called
	 * after every successful add, edit or delete.
	 */
	private void getGuardianThread() {
		new Thread() {
			public void run() {
				try {
					// Posted before the request starts. Because the dismiss runnable is posted
					// later to the same main-thread queue, the dialog is always shown before it is
					// dismissed.
					getGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(SOSPhoneActivity.this);
							// 设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置提示消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置是否可以按退回键取消
							dialog.setCancelable(false);
							// 显示
							dialog.show();
						}
					});

					// Blocks this worker thread for the whole HTTP exchange and leaves the result
					// in flag.
					getGuardianJson();

					getGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// The reply is compared against whole-string codes: "2" ends the
							// screen, no reply shows the error and keeps the rows, "3" sends the
							// user to log in and exits the app, and anything else is treated as the
							// guardian list.
							if ("2".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "您未绑定手表,无法设置求救电话", Toast.LENGTH_LONG).show();
								finish();
							} else if (flag == null) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
							} else if ("3".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(SOSPhoneActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							} else {
								// Runs on the main thread, so the adapter's list is changed and
								// the adapter is notified on the same thread the list view uses.
								getJsonData();
								getmData(mData);
								adapter.notifyDataSetChanged();
							}

						}
					});
				} catch (Exception e) {
					// getGuardianJson handles its own checked exceptions, so this branch sees only
					// unchecked ones thrown during the request or the posts.
					e.printStackTrace();
					// This toast is posted to the handler so it is made on the main thread.
					getGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SOSPhoneActivity.this, getString(R.string.server_busy), Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * Parses flag as a JSON array of guardian objects into the parallel lists. It empties those
	 * lists and mData first, so a reply that fails to parse leaves an empty list.
	 */
	private void getJsonData() {
		sidList.clear();
		numberList.clear();
		nameList.clear();
		mData.clear();
		listLong = 0;
		JSONArray jsonArray;
		try {
			// The reply is a bare array, so it is wrapped in an object in order to read it with
			// getJSONArray. For example, a reply of [{...},{...}] becomes
			// {"guardian":[{...},{...}]}, and the loop runs twice.
			String newflag = "{\"guardian\":" + flag + "}";
			// A reply that is not an array, for example 0, becomes {"guardian":0}. getJSONArray
			// then throws, and listLong stays 0.
			jsonArray = new JSONObject(newflag).getJSONArray("guardian");
			listLong = 0;
			// Each object must have phoneNumber, guardianName and guardianNumberSid. If one is
			// missing, parsing stops with a JSONException.
			while (listLong < jsonArray.length()) {
				numberList.add(jsonArray.getJSONObject(listLong).getString("phoneNumber"));
				nameList.add(jsonArray.getJSONObject(listLong).getString("guardianName"));
				sidList.add(jsonArray.getJSONObject(listLong).getString("guardianNumberSid"));
				// listLong is advanced only after all three fields of a row are added. getmData
				// therefore copies only rows that parsed completely, even when a failing row left
				// an extra entry in numberList or nameList.
				listLong++;
			}
		} catch (JSONException e) {
			// Rows parsed before the failure are kept and are still shown.
			e.printStackTrace();
		}
	}

	/**
	 * Appends one map per parsed row, keyed by id, phone and name, to the given list. Rows are
	 * appended in server order, so list positions match the parallel-list indexes.
	 */
	private void getmData(ArrayList<Map<String, Object>> mDatas) {
		for (int i = 0; i < listLong; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("id", sidList.get(i));
			item.put("phone", numberList.get(i));
			item.put("name", nameList.get(i));
			mDatas.add(item);
		}
	}

	/**
	 * Sends the watch IMEI as a UTF-8 form POST to the list endpoint. The reply body, or null on
	 * failure, is left in flag.
	 */
	private void getGuardianJson() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		// Cleared first so that a failed request reaches the null branch instead of reusing the
		// previous reply.
		flag = null;
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiPair);
		try {
			// 实体对象
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			// 获得服务器地址
			String urlString = GetUrl.loadGuardianNumber();
			// 利用服务器地址创建一个POST对象
			HttpPost httpPost = new HttpPost(urlString);
			// The session id from the application object is sent as a JSESSIONID cookie, which
			// lets the server recognise the login. Reply code "3" reports that this session has
			// expired.
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 将要传递的数据绑定到Post信息上
			httpPost.setEntity(requestHttpEntity);
			// 获得一个HttpClient接口对象
			HttpClient httpClient = new DefaultHttpClient();
			try {

				// Synchronous call that blocks until the response arrives. I/O failures throw
				// IOException, which is caught below.
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream result = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(result));
				StringBuffer sBuffer = new StringBuffer();
				String line = "";
				// readLine removes line terminators, so a reply spread over several lines is
				// joined with nothing between them before it is compared or parsed.
				while ((line = reader.readLine()) != null) {
					sBuffer.append(line);
				}
				// flag is a shared field that carries the raw response to the posted handler code;
				// if the request throws, the exception is printed and flag stays null.
				flag = sBuffer.toString();
				System.out.println("监护人信息" + flag);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Runs the create request on a worker thread, bracketed by the spinner, and reacts to the
	 * reply code on the main thread.
	 */
	private void addGuardianThread() {
		new Thread() {
			public void run() {
				try {
					addGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(SOSPhoneActivity.this);
							// 设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置提示消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置是否可以按退回键取消
							dialog.setCancelable(false);
							// 显示
							dialog.show();
						}
					});

					addGuardianJson();

					addGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// For add, change and delete the server replies with a single code:
							// "1" success, after which the list is reloaded; "0" failure; "2" the
							// device is missing and the screen closes; no reply shows the error;
							// "3" the login has expired. Any other reply shows nothing beyond
							// dismissing the dialog.
							if ("1".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "添加成功", Toast.LENGTH_LONG).show();
								// Reloads from the server rather than adding the row locally, so
								// the new guardian's id comes from the server's list.
								getGuardianThread();
							} else if ("0".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "添加失败", Toast.LENGTH_LONG).show();
							} else if ("2".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								finish();
							} else if (flag == null) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							} else if ("3".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(SOSPhoneActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					addGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * Posts imei, guardianName and phoneNumber, taken from the fields set by the add dialog, to
	 * the create endpoint. The single-code reply goes into flag.
	 */
	private void addGuardianJson() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		flag = null;
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);
		BasicNameValuePair namePair = new BasicNameValuePair("guardianName", name);
		BasicNameValuePair phonePair = new BasicNameValuePair("phoneNumber", phone);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiPair);
		nameValuePair.add(namePair);
		nameValuePair.add(phonePair);
		try {
			// 实体对象
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			// 获得服务器地址
			String urlString = GetUrl.createGuardianNumber();
			// 利用服务器地址创建一个POST对象
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 将要传递的数据绑定到Post信息上
			httpPost.setEntity(requestHttpEntity);
			// 获得一个HttpClient接口对象
			HttpClient httpClient = new DefaultHttpClient();
			try {

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream result = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(result));
				StringBuffer sBuffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sBuffer.append(line);
				}
				flag = sBuffer.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as add, but it sends the edit request and reloads the list on success.
	 */
	private void changeGuardianThread() {
		new Thread() {
			public void run() {
				try {
					changeGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(SOSPhoneActivity.this);
							// 设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置提示消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置是否可以按退回键取消
							dialog.setCancelable(false);
							// 显示
							dialog.show();
						}
					});

					changeGuardianJson();

					changeGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if ("1".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "修改成功", Toast.LENGTH_LONG).show();
								getGuardianThread();
							} else if ("0".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "修改失败", Toast.LENGTH_LONG).show();
							} else if ("2".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								finish();
							} else if (flag == null) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							} else if ("3".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(SOSPhoneActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					changeGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * Posts imei, guardianName, phoneNumber and the guardianSid taken from the swiped row to the
	 * update endpoint, and stores the reply in flag.
	 */
	private void changeGuardianJson() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		flag = null;
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);
		BasicNameValuePair namePair = new BasicNameValuePair("guardianName", name);
		BasicNameValuePair phonePair = new BasicNameValuePair("phoneNumber", phone);
		BasicNameValuePair sidPair = new BasicNameValuePair("guardianSid", sid);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiPair);
		nameValuePair.add(namePair);
		nameValuePair.add(phonePair);
		nameValuePair.add(sidPair);
		try {
			// 实体对象
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			// 获得服务器地址
			String urlString = GetUrl.updateGuardianNumber();
			// 利用服务器地址创建一个POST对象
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 将要传递的数据绑定到Post信息上
			httpPost.setEntity(requestHttpEntity);
			// 获得一个HttpClient接口对象
			HttpClient httpClient = new DefaultHttpClient();
			try {

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream result = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(result));
				StringBuffer sBuffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sBuffer.append(line);
				}
				flag = sBuffer.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as add, but it sends the delete request for the sid chosen in the confirm dialog.
	 */
	private void deletedGuardianThread() {
		new Thread() {
			public void run() {
				try {
					deletedGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(SOSPhoneActivity.this);
							// 设置风格为圆形进度条
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							// 设置提示消息
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							// 设置是否可以按退回键取消
							dialog.setCancelable(false);
							// 显示
							dialog.show();
						}
					});

					deletedGuardianJson();

					deletedGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							if ("1".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "删除成功", Toast.LENGTH_LONG).show();
								getGuardianThread();
							} else if ("0".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, "删除失败", Toast.LENGTH_LONG).show();
							} else if ("2".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.equipment_inexistence), Toast.LENGTH_LONG).show();
								finish();
							} else if (flag == null) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							} else if ("3".equals(flag)) {
								Toast.makeText(SOSPhoneActivity.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(SOSPhoneActivity.this, LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}

						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					deletedGuardianHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(SOSPhoneActivity.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}

		}.start();
	}

	/**
	 * Posts only imei and guardianSid to the delete endpoint. The reply code goes into flag.
	 */
	private void deletedGuardianJson() {
		MyAppLication myAppLication = (MyAppLication) getApplication();
		flag = null;
		String imei = myAppLication.getWatchImei();
		BasicNameValuePair imeiPair = new BasicNameValuePair("imei", imei);
		BasicNameValuePair sidPair = new BasicNameValuePair("guardianSid", sid);
		List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		nameValuePair.add(imeiPair);
		nameValuePair.add(sidPair);
		try {
			// 实体对象
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			// 获得服务器地址
			String urlString = GetUrl.deleteGuardianNumber();
			// 利用服务器地址创建一个POST对象
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			// 将要传递的数据绑定到Post信息上
			httpPost.setEntity(requestHttpEntity);
			// 获得一个HttpClient接口对象
			HttpClient httpClient = new DefaultHttpClient();
			try {

				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();

				InputStream result = httpEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(result));
				StringBuffer sBuffer = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sBuffer.append(line);
				}
				flag = sBuffer.toString();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// A progress dialog still showing when the activity is destroyed would outlive the window
		// it belongs to, so it is dismissed before the activity is torn down.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
