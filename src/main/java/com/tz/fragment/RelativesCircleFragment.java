/*
 * Shows a paged feed of relatives' posts in a sliding-delete list, fetched by HTTP POST on
 * background threads and drawn on the main thread through Handler posts. Each JSON response is
 * appended to thirteen parallel string lists that share one index, and geneItems turns the newest
 * slice into MessageItems for SlideAdapter. limitStart and limitNum hold the paging offset used by
 * refresh, load-more and delete. Tapping a text post opens its detail screen, and tapping a voice
 * post downloads its mp3 into the cache, plays it with an animated icon and reports it read. The
 * add buttons open a popup that starts the add-picture or add-voice screens, and returning from
 * any of these screens reloads the feed.
 */
package com.tz.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.AddMemorialDay;
import com.tz.activity.AddMemorialVoiceActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.OneMemorialDay;
import com.tz.deletelistview.MessageItem;
import com.tz.deletelistview.SlideAdapter;
import com.tz.deletelistview.SlidingDeleteListView;
import com.tz.deletelistview.SlidingDeleteListView.IXListViewListener;
import com.tz.deletelistview.SlidingDeleteSlideView;
import com.tz.deletelistview.SlidingDeleteSlideView.OnSlideListener;
import com.tz.image.load.BitMapImageView;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.main.ScrnWidthHeight;
import com.tz.network.AudioRecorder2Mp3Util;
import com.tz.network.GetUrl;
import com.tz.pop.CustomPopupWindow;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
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

@SuppressLint("HandlerLeak")
public class RelativesCircleFragment extends Fragment
		implements IXListViewListener, OnItemLongClickListener, OnItemClickListener, OnClickListener {
	/**
	 * Request code for every screen started from here; onActivityResult refreshes the feed only
	 * for this code.
	 */
	private static final int GET_CODE = 0;
	/**
	 * Compared with resultCode in onActivityResult; it has the same value, 0, as
	 * Activity.RESULT_CANCELED.
	 */
	private static final int RESULT_CANCELED = 0;
	ImageView addMemorialHead;
	LinearLayout relativeCircleHeadLayout;
	ImageView addMemorial;
	SlidingDeleteListView fpListView;

	boolean fpRecordBoolean = false;
	boolean fpRecordStartBoolean = false;
	boolean canClean = false;
	TextView fpNoMessage;
	LayoutInflater mInflater;
	SlideAdapter slideAdapter;

	/**
	 * The row whose slide-open status was last reported as 2; onSlideListener shrinks it when a
	 * different row slides, so at most one row stays open.
	 */
	SlidingDeleteSlideView mLastSlideViewWithStatusOn;

	String FileName = null;
	AudioRecorder2Mp3Util util = null;
	String recordFlag;
	TextView addMemorialDay;
	TextView move;
	ImageView playVoice;
	/**
	 * Tick counter for the playback icon animation; runnable uses it modulo 3 to pick a frame, and
	 * stopPlatVoice resets it to 0.
	 */
	int voiceTime = 0;
	/**
	 * dId of the voice post whose download was last started; onItemClick compares it with
	 * playVoiceId to tell a tap on the same post from a tap on another.
	 */
	String stopVoiceId = null;
	String playVoiceId = null;
	/**
	 * Current player, or null when nothing plays; downVoice and voiceHandler compare against it to
	 * drop work for a player that has been replaced.
	 */
	MediaPlayer mPlayer = null;

	ProgressDialog dialog;
	/**
	 * Each Handler is created with the fragment, so its posts run on the main thread; the worker
	 * threads use them to touch views.
	 */
	Handler recordHandler = new Handler();
	Handler postMessageHandler = new Handler();
	Handler dynamicCircleListHandler = new Handler();
	Handler checkVoiceListenHandler = new Handler();
	MyAppLication myAppLication;
	List<MessageItem> mMessageItems = new ArrayList<MessageItem>();

	/**
	 * Paging offset and page size, kept as strings because they are sent as form values;
	 * limitStart is also the first list index that geneItems converts.
	 */
	String limitStart;
	String limitNum;

	/**
	 * Raw body of the last feed request; "0" and "3" are handled as status codes, and anything
	 * else is parsed as a JSON array by getJsonData.
	 */
	String flagDynamic;
	String deleteDynamicFlag;
	String dId;
	String checkVoiceFlag;

	/**
	 * Parallel lists, one entry per post at the same index; getJsonData appends to all of them,
	 * and removeList and listClear change all of them together so indexes stay aligned.
	 */
	List<String> dIdList = new ArrayList<String>();
	List<String> dTitleList = new ArrayList<String>();
	List<String> dContentList = new ArrayList<String>();
	List<String> dImagesList = new ArrayList<String>();
	List<String> dCreateUserList = new ArrayList<String>();
	List<String> createdDateList = new ArrayList<String>();
	List<String> deleteFlagList = new ArrayList<String>();
	List<String> commentsList = new ArrayList<String>();
	List<String> userPictureList = new ArrayList<String>();
	List<String> userNameList = new ArrayList<String>();
	List<String> isVoiceList = new ArrayList<String>();
	List<String> mp3List = new ArrayList<String>();
	List<String> readFlagList = new ArrayList<String>();

	int listCount;
	View view;

	String mp3;
	String[] mp3s;
	CustomPopupWindow mPopupWindow;
	File apkFilePath; // 语音文件路径
	String text = null;

	/**
	 * Builds the list with its header, wires the listeners and adapter, then starts the first page
	 * load at offset 0 with 10 items.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.relatives_circle, null);
		relativeCircleHeadLayout = (LinearLayout) view.findViewById(R.id.relativeCircleHead);
		fpNoMessage = (TextView) view.findViewById(R.id.fp_no_message);
		fpListView = (SlidingDeleteListView) view.findViewById(R.id.rc_list_view);
		LinearLayout relativesCircleHead = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.relatives_circle_head, null);
		// The header is added only while the list has exactly one header view, which keeps a
		// recreated view from stacking a second copy; onItemClick's offset of 2 relies on the
		// resulting count.
		if (fpListView.getHeaderViewsCount() == 1) {
			fpListView.addHeaderView(relativesCircleHead);
		}
		addMemorialHead = (ImageView) view.findViewById(R.id.addMemorialHead);
		addMemorialHead.setOnClickListener(new addMemorialClickListener());

		addMemorial = (ImageView) relativesCircleHead.findViewById(R.id.addMemorial);
		addMemorial.setOnClickListener(new addMemorialClickListener());

		mInflater = getActivity().getLayoutInflater();
		fpListView.setOnItemClickListener(this);
		fpListView.setOnItemLongClickListener(this);
		fpListView.setXListViewListener(this);
		fpListView.setPullLoadEnable(true);
		fpListView.setEnableSlidingDelete(true);
		slideAdapter = new SlideAdapter(getActivity(), mMessageItems, mInflater, new onSlideListener(),
				new onDeleteListen());
		fpListView.setAdapter(slideAdapter);
		// Items and backing lists are emptied before loading, so a recreated view does not show
		// old posts followed by the same first page again.
		mMessageItems.clear();

		listClear();
		limitStart = "0";
		limitNum = "10";
		showListThread();

		return view;
	}

	/**
	 * Stops and releases any playing voice and dismisses a showing progress dialog, so neither
	 * outlives the view they belong to.
	 */
	@Override
	public void onDestroyView() {
		stopPlatVoice();
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroyView();
	}

	private class onSlideListener implements OnSlideListener {

		@Override
		public void onSlide(View view, int status) {
			// Another row sliding closes the one already open.
			if (mLastSlideViewWithStatusOn != null && mLastSlideViewWithStatusOn != view) {
				mLastSlideViewWithStatusOn.shrink();
			}

			// Only a status of 2 makes this row the remembered one; other statuses leave the
			// previous reference in place.
			if (status == 2) {
				mLastSlideViewWithStatusOn = (SlidingDeleteSlideView) view;
			}
		}
	}

	// 向list集合添加数据
	private void geneItems() {
		// Converts list entries from limitStart to the end into MessageItems, which adds only the
		// page just appended. Example: after the first page lists hold 10 entries and limitStart
		// is "0", giving items 0 to 9; after load-more limitStart is "10" and lists hold 20, so
		// items 10 to 19 are added.
		int limitStartInt = Integer.valueOf(limitStart);
		for (int m = limitStartInt; m < createdDateList.size(); m++) {
			MessageItem item = new MessageItem();
			item.dTitle = dTitleList.get(m);
			item.dContent = dContentList.get(m);
			item.dImages = dImagesList.get(m);
			item.createdDate = createdDateList.get(m);
			item.userPicture = userPictureList.get(m);
			item.userName = userNameList.get(m);
			item.isVoice = isVoiceList.get(m);
			item.mp3 = mp3List.get(m);
			item.readFlag = readFlagList.get(m);
			mMessageItems.add(item);
		}
	}

	/**
	 * Ends both the pull-to-refresh and load-more indicators, whichever one started the request.
	 */
	private void onLoad() {
		fpListView.stopRefresh();
		fpListView.stopLoadMore();
		fpListView.setRefreshTime("");
	}

	/**
	 * Pull-to-refresh restarts paging from scratch; the adapter is notified while its items are
	 * empty before the backing lists are cleared and the first page is requested again.
	 */
	@Override
	public void onRefresh() {
		mMessageItems.clear();
		slideAdapter.notifyDataSetChanged();
		listClear();
		limitStart = "0";
		limitNum = "10";
		showListThread();
	}

	/**
	 * Advances the offset by one page of 10 and fetches it without clearing anything, so the new
	 * entries are appended after the existing ones.
	 */
	@Override
	public void onLoadMore() {
		int limitStartInt = Integer.valueOf(limitStart);
		int limitNumInt = Integer.valueOf(limitNum);
		limitStartInt = limitStartInt + 10;
		limitStart = limitStartInt + "";
		limitNum = "10";
		loadMoreListThread();
	}

	@Override
	public void onScrollListener(int firstVisibleItems) {

	}

	@Override
	public void onScrollListenerBottom() {

	}

	/**
	 * Empties all thirteen parallel lists at once so they stay the same length.
	 */
	private void listClear() {
		dIdList.clear();
		dTitleList.clear();
		dContentList.clear();
		dImagesList.clear();
		dCreateUserList.clear();
		createdDateList.clear();
		deleteFlagList.clear();
		commentsList.clear();
		userPictureList.clear();
		userNameList.clear();
		isVoiceList.clear();
		mp3List.clear();
		readFlagList.clear();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> view, View ViewItem, int i, long id) {
		return false;
	}

	// 删除一个记录
	private void removeList(int i) {
		// Removes index i from all thirteen lists so later indexes still line up across them.
		dIdList.remove(i);
		dTitleList.remove(i);
		dContentList.remove(i);
		dImagesList.remove(i);
		dCreateUserList.remove(i);
		createdDateList.remove(i);
		deleteFlagList.remove(i);
		commentsList.remove(i);
		userPictureList.remove(i);
		userNameList.remove(i);
		isVoiceList.remove(i);
		mp3List.remove(i);
		readFlagList.remove(i);
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Opens a text post, or starts, stops or switches voice playback for a voice post, depending
	 * on the post's isVoice value and on what is already playing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions 0 and 1 are header rows, so data index is position minus 2; for example
		// position 2 maps to index 0.
		if (position > 1) {
			// isVoice "0" is a text post; its dId goes to the detail screen, and returning from it
			// refreshes the feed through onActivityResult.
			if ("0".equals(isVoiceList.get(position - 2))) {
				Intent intent = new Intent(getActivity(), OneMemorialDay.class);
				Bundle bundle = new Bundle();
				bundle.putString("uid", getActivity().toString());
				bundle.putString("dId", dIdList.get(position - 2));
				intent.putExtras(bundle);
				startActivityForResult(intent, GET_CODE);
			} else if ("1".equals(isVoiceList.get(position - 2).toString())) {
				// The row's playVoice icon is kept so the animation runnable and stopPlatVoice can
				// change its image.
				playVoice = (ImageView) view.findViewById(R.id.playVoice);
				playVoiceId = dIdList.get(position - 2);
				// Same post as the last download: if no player exists it is fetched and played
				// again, otherwise the tap stops playback.
				if (playVoiceId.equals(stopVoiceId)) {
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
						mp3 = mp3List.get(position - 2);
						// The part after "html" is appended to FILE_HOST; for "a/html/v/1.mp3" the
						// URL becomes FILE_HOST + "/v/1.mp3". A value without "html" has no second
						// part and makes mp3s[1] throw.
						mp3s = mp3.split("html");
						mp3 = GetUrl.FILE_HOST + mp3s[1];
						downVoice(mp3);
						stopVoiceId = playVoiceId;
					} else {
						stopPlatVoice();
					}
				} else {
					// Another post: any existing player is stopped or released first, then a new
					// player is created and the new file downloaded.
					if (mPlayer == null) {
						mPlayer = new MediaPlayer();
						mp3 = mp3List.get(position - 2);
						mp3s = mp3.split("html");
						mp3 = GetUrl.FILE_HOST + mp3s[1];
						downVoice(mp3);
						stopVoiceId = playVoiceId;
					} else {
						if (mPlayer.isPlaying()) {
							stopPlatVoice();
							mPlayer = new MediaPlayer();
							mp3 = mp3List.get(position - 2);
							mp3s = mp3.split("html");
							mp3 = GetUrl.FILE_HOST + mp3s[1];
							downVoice(mp3);
							stopVoiceId = playVoiceId;
						} else {
							mPlayer.release();
							mPlayer = new MediaPlayer();
							mp3 = mp3List.get(position - 2);
							mp3s = mp3.split("html");
							mp3 = GetUrl.FILE_HOST + mp3s[1];
							downVoice(mp3);
							stopVoiceId = playVoiceId;
						}
					}
				}
				// Posts not yet marked "true" are reported as listened; the reply decides whether
				// the row's label is hidden.
				if (!(readFlagList.get(position - 2)).equals("true")) {
					// 标明已读
					checkVoiceListenThread(position);
				}
			}
		}
	}

	// 请求添加跳转后刷新列表
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Both branches for GET_CODE refresh, so the feed reloads after a cancel or after any
		// result carrying data.
		switch (requestCode) {
		case GET_CODE:
			if (resultCode == RESULT_CANCELED) {

				onRefresh();
			} else if (data != null) {

				onRefresh();
			}
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 方法--获取生活记录
	private void postMessage() {
		// Sends the paging offset and page size to the feed URL with the session cookie and stores
		// the whole reply in flagDynamic. It blocks, so it is only called from worker threads.
		myAppLication = ((MyAppLication) getActivity().getApplication());
		try {
			BasicNameValuePair limitStartBNV = new BasicNameValuePair("limitStart", limitStart);
			BasicNameValuePair limitNumBNV = new BasicNameValuePair("limitNum", limitNum);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(limitStartBNV);
			nameValuePair.add(limitNumBNV);
			HttpEntity mHttpEntity;
			// Form fields are encoded as UTF-8; the encoding exception caught at the end can only
			// come from this step.
			mHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			String urlString = GetUrl.friendDynamicList();
			HttpPost mHttpPost = new HttpPost(urlString);
			// The session id kept by the application object identifies the user; the server
			// answers "3" when it no longer accepts it.
			mHttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			mHttpPost.setEntity(mHttpEntity);
			// 发送数据:得到HttpResponse对象
			HttpClient client = new DefaultHttpClient();
			try {
				InputStream inputStream = client.execute(mHttpPost).getEntity().getContent();

				// 包装成BufferedReader
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				// 读取数据
				String line = null;
				StringBuffer sb = new StringBuffer();
				// Lines are joined without separators, so line breaks in the reply are dropped
				// before parsing.
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				// On a protocol or I/O error this assignment is skipped and flagDynamic keeps the
				// previous request's value.
				flagDynamic = sb.toString();
				System.out.println("获取动态" + flagDynamic);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

	}

	// 方法--解析生活记录
	private void getJsonData() {
		try {
			// The server returns a bare JSON array (or a status code such as "0" or "3"); wrapping
			// it in an object lets JSONObject parse it. Every listed key must exist in each
			// element, otherwise getString throws and parsing stops before that element; its
			// keys are all read before any list grows, so the lists stay equal.
			flagDynamic = "{\"dynamic\":" + flagDynamic + "}";
			JSONObject jsonobject = new JSONObject(flagDynamic);
			JSONArray jsonArray = jsonobject.getJSONArray("dynamic");
			// listCount ends equal to the number of posts parsed from this reply.
			listCount = 0;
			while (listCount < jsonArray.length()) {
				for (String key : new String[] { "sid", "title", "content", "images", "createdBy", "createdDate", "deleteFlag", "comments", "userPicture", "userName", "isVoice", "mp3", "readFlag" }) {
					jsonArray.getJSONObject(listCount).getString(key);
				}
				dIdList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				dTitleList.add(jsonArray.getJSONObject(listCount).getString("title"));
				dContentList.add(jsonArray.getJSONObject(listCount).getString("content"));
				dImagesList.add(jsonArray.getJSONObject(listCount).getString("images"));
				dCreateUserList.add(jsonArray.getJSONObject(listCount).getString("createdBy"));
				createdDateList.add(jsonArray.getJSONObject(listCount).getString("createdDate"));
				deleteFlagList.add(jsonArray.getJSONObject(listCount).getString("deleteFlag"));
				commentsList.add(jsonArray.getJSONObject(listCount).getString("comments"));
				userPictureList.add(jsonArray.getJSONObject(listCount).getString("userPicture"));
				userNameList.add(jsonArray.getJSONObject(listCount).getString("userName"));
				isVoiceList.add(jsonArray.getJSONObject(listCount).getString("isVoice"));
				mp3List.add(jsonArray.getJSONObject(listCount).getString("mp3"));
				readFlagList.add(jsonArray.getJSONObject(listCount).getString("readFlag"));
				listCount = listCount + 1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 读取数据线程
	 * 
	 */
	private void showListThread() {
		// Loads the first page on a worker thread: a spinner is posted to the main thread, the
		// request runs, then the result is handled on the main thread.
		new Thread() {
			@Override
			public void run() {
				try {
					// The spinner is posted before the result runnable on the same main-thread
					// Handler, so it is always created and shown before the later post dismisses
					// it.
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog = new ProgressDialog(getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					postMessage();
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							dialog.dismiss();
							// "0" means no posts: the list is hidden and the empty message and
							// header layout are shown.
							if ("0".equals(flagDynamic)) {
								fpNoMessage.setVisibility(View.VISIBLE);
								relativeCircleHeadLayout.setVisibility(View.VISIBLE);
								fpListView.setVisibility(View.GONE);
							} else if ("3".equals(flagDynamic)) {
								// "3" means the session expired: the login screen is started and
								// ExitApplication closes the app's activities.
								Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG)
										.show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								// 结束Activity&从栈中移除该Activity
								ExitApplication.getInstance().exit();
							} else {
								fpNoMessage.setVisibility(View.GONE);
								relativeCircleHeadLayout.setVisibility(View.GONE);
								fpListView.setVisibility(View.VISIBLE);
								// Parsing, conversion and the adapter update all run here on the
								// main thread, so the adapter never sees lists changing under it.
								getJsonData();
								geneItems();
								slideAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					});
				} catch (Exception e) {
					// Exceptions thrown while posting or requesting end here; a toast is posted to
					// the main thread.
					e.printStackTrace();
					postErrorToast();
				}

			}
		}.start();
	}

	/**
	 * 读取数据线程
	 * 
	 */
	private void loadMoreListThread() {
		// Same as showListThread but without the spinner; a "0" reply here means no more pages, so
		// only a toast is shown and the footer indicator stopped.
		new Thread() {
			@Override
			public void run() {
				try {
					postMessage();
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							if ("0".equals(flagDynamic)) {
								Toast.makeText(getActivity(), "没有更多动态了", Toast.LENGTH_LONG).show();
								onLoad();
							} else if ("3".equals(flagDynamic)) {
								Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG)
										.show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								// 结束Activity&从栈中移除该Activity
								ExitApplication.getInstance().exit();
							} else {
								fpNoMessage.setVisibility(View.GONE);
								relativeCircleHeadLayout.setVisibility(View.GONE);
								fpListView.setVisibility(View.VISIBLE);
								// New entries are appended after the current ones, and geneItems
								// adds items from the advanced limitStart.
								getJsonData();
								geneItems();
								slideAdapter.notifyDataSetChanged();
								onLoad();
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postErrorToast();
				}

			}
		}.start();
	}

	/**
	 * Main-thread Handler driving the icon animation; stopPlatVoice removes runnable from it.
	 */
	final Handler handler = new Handler();
	/**
	 * Cycles the playVoice icon through three frames every 300 ms by rescheduling itself, until
	 * stopPlatVoice removes it.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {

			voiceTime = voiceTime + 1;
			// voiceTime 1, 2, 3 shows frames 1, 2, 3, then 4 shows frame 1 again.
			if (1 == voiceTime % 3) {
				playVoice.setImageBitmap(
						BitMapImageView.readBitMap(getActivity(), com.evtadex.R.drawable.play_voice1));
			}

			if (2 == voiceTime % 3) {
				playVoice.setImageBitmap(
						BitMapImageView.readBitMap(getActivity(), com.evtadex.R.drawable.play_voice2));
			}
			if (voiceTime % 3 == 0) {
				playVoice.setImageBitmap(
						BitMapImageView.readBitMap(getActivity(), com.evtadex.R.drawable.play_voice3));
			}
			handler.postDelayed(this, 300);
		}
	};

	/**
	 * 语音下载handler
	 */
	Handler voiceHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The download thread reports percent progress; playback starts on any message at or
			// above 100 that was sent for the current player; downloads for a replaced or stopped
			// player are ignored.
			if (msg.what >= 100 && msg.obj == mPlayer) {
				playVoice();
				handler.postDelayed(runnable, 300);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 下载语音
	 */
	public void downVoice(final String apkDownloadURL) {
		System.out.println("apkDownloadURL=" + apkDownloadURL);
		// The player at call time is captured so the thread can tell whether playback was stopped
		// or switched while it was downloading.
		final MediaPlayer player = mPlayer;
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {

				try {
					String strPath = apkDownloadURL;

					// Every download overwrites one cache file, which playVoice always reads.
					String fileName = "recorder.mp3";
					System.out.println("strPath=" + strPath + "/" + fileName);
					// Only http and https URLs are fetched; anything else produces no message, so
					// playback never starts.
					if (URLUtil.isNetworkUrl(strPath)) {
						URL downloadURL = new URL(strPath);
						System.out.println("downloadURL=" + downloadURL);
						HttpURLConnection urlConnection = (HttpURLConnection) downloadURL.openConnection();
						System.out.println("urlConnection=" + urlConnection);
						urlConnection.connect();
						// Content length is the denominator of the progress percent sent to
						// voiceHandler.
						int fileLength = urlConnection.getContentLength(); // 获取文件大小
						System.out.println("fileLength=" + fileLength);
						InputStream input = urlConnection.getInputStream(); // 获取输入流
						File downloadPath = getActivity().getCacheDir();
						downloadPath.mkdirs();
						// The file is written into the activity's cache directory, the same path
						// playVoice opens.
						apkFilePath = new File(downloadPath, fileName);
						System.out.println("apkFilePath=" + apkFilePath);
						FileOutputStream output = new FileOutputStream(apkFilePath); // 获取输出流，以输出到文件
						byte[] buf = new byte[1024];
						long total = 0;
						int length;
						while ((length = input.read(buf)) > 0) {
							// Stops writing once mPlayer is no longer the captured player, so a
							// download for a replaced player sends no more messages.
							if (player != mPlayer) {
								break;
							}
							// Each chunk sends total*100/fileLength with the captured player; for
							// a 2048-byte file the messages are 50 then 100, and 100 starts
							// playback.
							total += length;
							output.write(buf, 0, length);
							// 获取当前下载量
							voiceHandler.obtainMessage((int) (total * 100 / fileLength), player).sendToTarget();
						}
						input.close();
						output.close();
					}
				} catch (Exception e) {
					System.out.println("发生异常" + e.getMessage() + "--------------" + e);
				}
			}
		});
		thread.start();
	}

	/**
	 * 播放
	 */
	public void playVoice() {
		// Plays the cached file with mPlayer, preparing synchronously on the main thread; I/O
		// errors are swallowed and leave the player unstarted.
		String Mp3FileName = null;
		Mp3FileName = new File(getActivity().getCacheDir(), "recorder.mp3").getAbsolutePath();
		System.out.println("Mp3FileName==" + Mp3FileName);
		try {
			// Needs mPlayer created in onItemClick before the download; voiceHandler calls this only
			// while that player is still the current one.
			mPlayer.setDataSource(Mp3FileName);
			mPlayer.prepare();
			mPlayer.start();
			// When the file ends, stopPlatVoice releases the player, stops the animation and
			// resets the icon.
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					System.out.println("播放结束");
					stopPlatVoice();
				}
			});
		} catch (IOException e1) {
		}
	}

	/*
	 * 停止播放
	 */
	public void stopPlatVoice() {
		// The player is released and dropped; a null mPlayer means no active playback and
		// is how onItemClick decides to start a new one.
		if (mPlayer != null) {
			// The animation is stopped and the icon put back to its third frame, which is the idle
			// image used here.
			handler.removeCallbacks(runnable);
			// playVoice was set in onItemClick when this player was created, so it is not null
			// here.
			playVoice.setImageBitmap(
					BitMapImageView.readBitMap(getActivity(), com.evtadex.R.drawable.play_voice3));
			voiceTime = 0;
			if (mPlayer.isPlaying()) {
				mPlayer.stop();
				mPlayer.release();
				mPlayer = null;
			} else {
				mPlayer.release();
				mPlayer = null;
			}
		}

	}

	/**************************************************************************************/
	/** 删除我的生活记录 */

	// 总方法-删除我的生活记录
	private void deleteDynamic() {
		// Sends the id in dId to the delete URL with the session cookie and stores the reply in
		// deleteDynamicFlag; it blocks, so it runs on a worker thread.
		myAppLication = ((MyAppLication) getActivity().getApplication());
		try {
			BasicNameValuePair dynamicId = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(dynamicId);
			HttpEntity mHttpEntity;
			mHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			String urlString = GetUrl.deleteDynamic();
			HttpPost mHttpPost = new HttpPost(urlString);
			mHttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			mHttpPost.setEntity(mHttpEntity);
			// 发送数据:得到HttpResponse对象
			HttpClient client = new DefaultHttpClient();
			try {
				InputStream inputStream = client.execute(mHttpPost).getEntity().getContent();

				// 包装成BufferedReader
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				// 读取数据
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				// The reply is only logged by deleteDynamicThread; the row was already removed
				// locally before the request.
				deleteDynamicFlag = sb.toString();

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
	 * 删除线程
	 */

	private void deleteDynamicThread() {
		// Runs deleteDynamic off the main thread and logs its reply on the main thread; failures
		// post an error toast.
		new Thread() {
			@Override
			public void run() {
				try {
					deleteDynamic();
					dynamicCircleListHandler.post(new Runnable() {
						@Override
						public void run() {
							System.out.println("deleteDynamicFlag:" + deleteDynamicFlag);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					postErrorToast();
				}

			}
		}.start();
	}

	// 播放语音检查是否已读listener
	private void checkVoiceListenThread(final int position) {
		// Reports the playing voice post as listened on a worker thread, then updates the tapped
		// row on the main thread if the reply is "1".
		new Thread() {
			@Override
			public void run() {
				try {
					checkVoiceListen();
					checkVoiceListenHandler.post(new Runnable() {
						@Override
						public void run() {
							System.out.println("checkVoiceFlag==" + checkVoiceFlag);
							// Only "1" changes the view; the voice_play label in that row is
							// hidden.
							if ("1".equals(checkVoiceFlag)) {
								int visiblePosition = fpListView.getFirstVisiblePosition();
								// getChildAt counts from the first visible row; for position 5
								// with first visible position 3 the child index is 2.
								View view = (View) fpListView.getChildAt(position - visiblePosition);
								// ListView.getAdapter returns the header-wrapping adapter when
								// headers exist, so the raw list position is passed unchanged
								// here.
								fpListView.getAdapter().getView(position, view, fpListView);
								TextView voicePlay = (TextView) view.findViewById(R.id.voice_play);
								voicePlay.setVisibility(View.GONE);
							} else if ("2".equals(checkVoiceFlag)) {

							} else if ("3".equals(checkVoiceFlag)) {

							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/*
	 * 播放语音读取
	 */
	private void checkVoiceListen() {
		// Posts playVoiceId as cid to the read URL with the session cookie, storing the reply in
		// checkVoiceFlag.
		myAppLication = ((MyAppLication) getActivity().getApplication());
		try {
			// playVoiceId is read when the request is built, so it names the post tapped most
			// recently at that moment.
			BasicNameValuePair limitStartBNV = new BasicNameValuePair("cid", playVoiceId);
			List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
			nameValuePair.add(limitStartBNV);
			HttpEntity mHttpEntity;
			mHttpEntity = new UrlEncodedFormEntity(nameValuePair, HTTP.UTF_8);
			String urlString = GetUrl.readDynamic();
			HttpPost mHttpPost = new HttpPost(urlString);
			mHttpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			mHttpPost.setEntity(mHttpEntity);
			// 发送数据:得到HttpResponse对象
			HttpClient client = new DefaultHttpClient();
			try {
				InputStream inputStream = client.execute(mHttpPost).getEntity().getContent();

				// 包装成BufferedReader
				BufferedReader in = new BufferedReader(new InputStreamReader(inputStream));

				// 读取数据
				String line = null;
				StringBuffer sb = new StringBuffer();
				while ((line = in.readLine()) != null) {
					sb.append(line);
				}
				// Left unchanged when the request fails, so the previous reply would be acted on
				// again.
				checkVoiceFlag = sb.toString();

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 删除
	 */
	private class onDeleteListen implements SlideAdapter.OnDeleteListener {
		/**
		 * Deletes the swiped row at index i when the logged-in user created it; otherwise only a
		 * toast is shown.
		 */
		@Override
		public void onDelete(View view, int i) {
			myAppLication = (MyAppLication) getActivity().getApplication();
			dId = dIdList.get(i);
			// Ownership is checked by comparing the login id with the post's createdBy value at
			// the same index.
			if (myAppLication.getLoginId().equals(dCreateUserList.get(i))) {
				mMessageItems.remove(i);
				// The adapter's items and the parallel lists are trimmed at the same index,
				// keeping both in step with each other.
				fpListView.setAdapter(slideAdapter);
				slideAdapter.notifyDataSetChanged();
				removeList(i);
				// The server's list is one shorter too, so the next page starts one post earlier.
				limitStart = Integer.valueOf(limitStart) - 1 + "";
				deleteDynamicThread();
			} else {
				Toast.makeText(getActivity(), "您不能删除亲友的动态!", Toast.LENGTH_LONG).show();
			}
		}
	}

	// 创建菜单监听
	class addMemorialClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Shows a popup under the tapped add button with two choices, each starting an add
			// screen for a result.
			mPopupWindow = new CustomPopupWindow(getActivity(), R.layout.pop_add_memorial);
			// 设置PopupWindow的宽和高
			mPopupWindow.setWidth(ScrnWidthHeight.getScrnWidthHeight().getsWidth() * 1 / 2);
			// The popup is half the screen wide and a fifth tall, and its x offset centres it
			// under the anchor; a 100-pixel button and 540-pixel popup give 50 - 270 = -220.
			mPopupWindow.setHeight(ScrnWidthHeight.getScrnWidthHeight().getsHeight() * 1 / 5);
			// 在作为下拉框显示在某个控件下时，控制下拉框的显示位置
			mPopupWindow.showAsDropDown(v, (v.getWidth() * 1 / 2) - (mPopupWindow.getWidth() * 1 / 2), 0);

			View mView = mPopupWindow.getView();

			TextView memorialPicture = (TextView) mView.findViewById(R.id.memorialPicture);
			memorialPicture.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Picture option; returning with GET_CODE refreshes the feed.
					Intent intent = new Intent(getActivity(), AddMemorialDay.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, GET_CODE);
					mPopupWindow.dismiss();
				}
			});
			TextView memorialVoice = (TextView) mView.findViewById(R.id.memorialVoice);
			memorialVoice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Voice option; returning with GET_CODE refreshes the feed.
					Intent intent = new Intent(getActivity(), AddMemorialVoiceActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("uid", getActivity().toString());
					intent.putExtras(bundle);
					startActivityForResult(intent, GET_CODE);
					mPopupWindow.dismiss();
				}
			});
		}
	}

	/**
	 * Shows the generic error toast from any thread by posting it to the main thread.
	 */
	private void postErrorToast() {
		postMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				// The fragment may be detached by the time the post runs, in which case no toast
				// is shown.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), getString(R.string.error_dialog_message),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
