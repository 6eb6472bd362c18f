/*
 * Shows a paged feed of friends' posts in a pull-to-refresh list, under a header with the
 * signed-in user's name and photo, and lets the user like, unlike, comment on and delete posts.
 * Each server call runs on a new background thread and posts its result back to the main thread
 * through a Handler. The feed reply is parsed into parallel per-field lists indexed by post, and
 * setArrayListData turns them into one map per post for FriendsCircleAdapter. Row buttons store
 * the chosen post id in the shared field dId, which the like, delete and comment requests then
 * send. A reply of "3" from any request opens LoginActivity and exits the app.
 */
package com.tz.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.LoginActivity;
import com.tz.image.load.LoaderImageView;
import com.tz.listadapter.FriendsCircleAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
import com.tz.pop.CustomPopupWindow;
import com.tz.pulltorefresh.PullToRefreshLayout;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsCircleFragment extends Fragment {
	
	/**
	 * Root view inflated in onCreateView and returned to the framework.
	 */
	View view;

	PullToRefreshLayout friendCircleView;		// 下拉刷新
	ListView friendCircleListView;
	private FriendsCircleAdapter friendsCircleListAdapter;
	ProgressDialog dialog;
	
	/**
	 * Text typed in the comment dialog; it is set on the main thread before leaveCommentsThread
	 * starts and is read by leaveComments on the background thread.
	 */
	String commentString;
	
	/**
	 * Id of the post the next action applies to. The row listeners write it, dynamicDealThread
	 * copies it when it starts, and leaveComments reads it on its worker thread.
	 */
	String dId;
	
	/**
	 * Raw body of the last feed reply: "0" leaves the list as it is, "3" means the session is no
	 * longer valid, and anything else is parsed as a JSON array of posts.
	 */
	String flagDynamic;
	/**
	 * Raw body of the last comment reply, or null when that request failed.
	 */
	String leaveCommentsFlag;
	
	/**
	 * Only onCreateView sets limitStart, to "0", so every request asks for posts from the start
	 * and limitNum alone decides how many come back.
	 */
	String limitStart;			// 取数据的起始位置
	String limitNum;			// 取数据的条数
	
	CustomPopupWindow mPopupWindow;
	
	/**
	 * Parallel lists: index i in each one holds one field of the i-th post in the reply.
	 */
	List<String> dIdList=new ArrayList<String>();
	List<String> dTitleList=new ArrayList<String>();
	List<String> dContentList=new ArrayList<String>();
	List<String> dImagesList=new ArrayList<String>();
	List<String> dCreateUserList=new ArrayList<String>();
	List<String> createdDateList=new ArrayList<String>();
	List<String> deleteFlagList=new ArrayList<String>();			// 该动态是否删除
	
	List<String> userPictureList=new ArrayList<String>();
	List<String> userNameList=new ArrayList<String>();
	
	List<String> isVoiceList=new ArrayList<String>();
	List<String> mp3List=new ArrayList<String>();
	
	List<String> readFlagList=new ArrayList<String>();
	
	List<String> goodUserList=new ArrayList<String>();
	List<String> isGoodList=new ArrayList<String>();
	List<String> commentsList=new ArrayList<String>();
	
	/**
	 * One map per post, built by setArrayListData and handed to FriendsCircleAdapter;
	 * notifyDataSetChanged is called after each refill.
	 */
	ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();  
	
	/**
	 * Created with the fragment on the main thread, so the runnables posted to it from worker
	 * threads run on the main thread.
	 */
	Handler postMessageHandler=new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.friends_circle, null);
		
		
		friendCircleView=(PullToRefreshLayout)view.findViewById(R.id.friendCircleView);
		friendCircleView.setOnRefreshListener(new MyListener());
		
		friendCircleListView=(ListView)view.findViewById(R.id.friendCircleListView);
		RelativeLayout friendCircleHead= (RelativeLayout)LayoutInflater.from(getActivity()).inflate(
				R.layout.friends_circle_head, null);
		// Adds the profile header only when the list has no header yet, so it is never added
		// twice.
		if(friendCircleListView.getHeaderViewsCount()==0){
			friendCircleListView.addHeaderView(friendCircleHead);
		}
		TextView userName=(TextView)friendCircleHead.findViewById(R.id.userName);
		ImageView userPhoto=(ImageView)friendCircleHead.findViewById(R.id.userPhoto);
		
		
		MyAppLication myAppLication=(MyAppLication)getActivity().getApplication();
		userName.setText(myAppLication.getUserName());
		String userIconUrl=myAppLication.getUserIconUrl();
		// Loads the photo only for a non-blank URL; the literal text "null" is treated as no
		// photo.
		if (userIconUrl!=null&&userIconUrl.trim().length()!=0&&!userIconUrl.equals("null")) {
			userIconUrl=LoaderImageView.getheadPhotoUrl(userIconUrl);
			LoaderImageView imageLoader=new LoaderImageView(getActivity());
			imageLoader.DisplayImage(userIconUrl, userPhoto);
		}
		
		
		friendCircleListView.setOnItemClickListener(new listItemClick());
		// 实例化适配器
		friendsCircleListAdapter = new FriendsCircleAdapter(getActivity(), arrayList, getActivity());
		// 填充适配器
		friendCircleListView.setAdapter(friendsCircleListAdapter);
		
		// The first load asks for 2 posts starting at 0.
		listClear();
		limitStart="0";
		limitNum="2";
		showListThread();
		return view;
	}
	
	/**
	 * Listener for a row's action button. It opens a popup with like and comment entries that act
	 * on that row's post.
	 */
	private class dynamicDealClick implements View.OnClickListener{
		
		String rowId;
		
		/**
		 * The constructor keeps the row's post id and onClick copies it into the shared field dId
		 * again, so the like and the comment go to this row's post, not to the row tapped last.
		 */
		public dynamicDealClick(int idIndex) {
			dId=dIdList.get(idIndex);
			System.out.println("动态Id=="+dId);
			rowId=dId;
		}
		
		@Override
		public void onClick(View v) {
			dId=rowId;
			mPopupWindow=new CustomPopupWindow(getActivity(),R.layout.pop_dynamic_deal);
			// The popup is four buttons wide and one button high. With a 40×40 button it is
			// 160×40, and the offsets (-160, -40) move it from below the button to the button's
			// own row, ending at the button's left edge.
			mPopupWindow.setWidth(v.getWidth()*4);
			mPopupWindow.setHeight(v.getHeight());
			mPopupWindow.showAsDropDown(v, -v.getWidth()*4,-v.getHeight());
		
			
			View mView=mPopupWindow.getView();
			
			LinearLayout dynamicPraise=(LinearLayout)mView.findViewById(R.id.dynamicPraise);
			LinearLayout dynamicComment=(LinearLayout)mView.findViewById(R.id.dynamicComment);
			
			ImageView dynamicPraiseImage=(ImageView)mView.findViewById(R.id.dynamicPraiseImage);
			TextView dynamicPraiseText=(TextView)mView.findViewById(R.id.dynamicPraiseText);
			
			dynamicPraise.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Toggles the like: when this post's isGood is "1" the like is removed,
					// otherwise one is added. The index comes from looking up dId in dIdList.
					dynamicDealThread("1".equals(isGoodList.get(dIdList.indexOf(dId))) ? GetUrl.deleteDynamicGood() : GetUrl.addDynamicGood());
					mPopupWindow.dismiss();
				}
			});
			dynamicComment.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					
					
					// A plain EditText is the dialog's only content; its text becomes
					// commentString when the user confirms.
					final EditText inputServer = new EditText(getActivity());
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("评论").setIcon(android.R.drawable.ic_dialog_info).setView(inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							/*
							 * 获取内容进行评论
							 */
							commentString = inputServer.getText().toString();
							
							// The comment goes to the post in dId, which this listener's onClick
							// set before the popup opened.
							leaveCommentsThread();
						}
					});
					builder.show();
					
					mPopupWindow.dismiss();
				}
			});
			
		}

		
	}
	
	/**
	 * Listener for a row's delete button. It asks for confirmation and then sends a deletion
	 * request for that row's post.
	 */
	private class dynamicDeleteClick implements View.OnClickListener{

		String rowId;
		
		public dynamicDeleteClick(int idIndex) {
			rowId=dIdList.get(idIndex);
		}
		
		@Override
		public void onClick(View v) {
			// dId is set on tap, not in the dialog, so the request sent after confirmation carries
			// this row's id.
			dId=rowId;
			
			new AlertDialog.Builder(getActivity())
			.setTitle("删除动态")
			.setPositiveButton(getString(R.string.sure),
				new DialogInterface.OnClickListener() {
			
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// dynamicDealThread reloads the feed when the server reports success.
						dynamicDealThread(GetUrl.deleteDynamic());
						dialog.dismiss();
					}
				}).setNegativeButton(getString(R.string.cancel), null).show();
			
		}
		
	}
	
	/**
	 * Attaches the delete and action listeners to the tapped row's buttons, each bound to that
	 * row's post index.
	 */
	private class listItemClick implements AdapterView.OnItemClickListener{
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// Position 0 of the ListView is the header added in onCreateView, which has no post and
			// no buttons; for a post the index is position minus 1.
			if (position == 0) {
				return;
			}
			// The listeners are set on the row's own views, so they take effect for taps after
			// this one.
			TextView dynamicDelete=(TextView)view.findViewById(R.id.dynamicDelete);
			dynamicDelete.setOnClickListener(new dynamicDeleteClick(position-1));
			
			ImageView dynamicDeal=(ImageView)view.findViewById(R.id.dynamicDeal);
			dynamicDeal.setOnClickListener(new dynamicDealClick(position-1));
			
		}
		
	}
	
	// 生成ArrayList
		private void setArrayListData() {
			
			// Every list must hold as many entries as dIdList, or get(m) throws
			// IndexOutOfBoundsException. getJsonData keeps this by adding one entry to each list
			// per post, and none for a post that lacks a key.
			for (int m = 0; m < dIdList.size(); m++) {
				
				HashMap<String, Object> map = new HashMap<String, Object>();
				
				map.put("dId", dIdList.get(m));
				map.put("dTitle", dTitleList.get(m));
				map.put("dContent", dContentList.get(m));
				map.put("dImages", dImagesList.get(m));
				map.put("dCreateUser", dCreateUserList.get(m));
				map.put("createdDate", createdDateList.get(m));
				map.put("deleteFlag", deleteFlagList.get(m));
				
				map.put("userPicture", userPictureList.get(m));
				map.put("userName", userNameList.get(m));
				map.put("isVoice", isVoiceList.get(m));
				map.put("mp3", mp3List.get(m));
				
				map.put("readFlag", readFlagList.get(m));
				map.put("goodUser", goodUserList.get(m));
				map.put("isGood", isGoodList.get(m));
				map.put("comments", commentsList.get(m));
				
				arrayList.add(map);   
			}

		}
	
		/**
		 * Empties the fifteen parallel lists; arrayList is cleared separately by the caller.
		 */
		private void listClear(){
			dIdList.clear();
			dTitleList.clear();
			dContentList.clear();
			dImagesList.clear();
			dCreateUserList.clear();
			createdDateList.clear();
			deleteFlagList.clear();
			
			userPictureList.clear();
			userNameList.clear();
			isVoiceList.clear();
			mp3List.clear();
			
			readFlagList.clear();
			commentsList.clear();
			
			goodUserList.clear();
			isGoodList.clear();
		}
	
	/**
	 * 下拉刷新，上拉下载
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Reloads with the current limitNum. refreshFinish runs straight away, before the
			// worker thread ends; the progress dialog shows the wait instead.
			showListThread();
			pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Each pull-up asks for 2 more posts, e.g. "2" becomes "4". The whole list from
			// position 0 is then fetched again and replaces the rows.
			limitNum=Integer.parseInt(limitNum)+2+"";
			showListThread();
			pullToRefreshLayout.loadmoreFinish(0);
		}

	} 

	/**
	 * 另起线程显示数据
	 */
	private void showListThread() {
		// The network call cannot run on the main thread, so it runs here and hands its UI work
		// back through postMessageHandler.
		new Thread() {
			public void run() {
				try {
					/*
					 * 创建进度条
					 */
					postMessageHandler.post(new Runnable() {
						@Override
						public void run() {
							// The dialog is not cancelable, so the user waits until the reply is
							// handled.
							dialog=new ProgressDialog(getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();
						}
					});
					// 发送POST消息
					postMessage();
					
					// Posted to the same Handler after the show runnable, so the dismiss always
					// runs after the dialog is shown, even if the reply arrives at once.
					postMessageHandler.post(new Runnable() {

						@Override
						public void run() {
							dialog.dismiss();
							// A "0" reply dismisses the dialog and leaves the current rows in
							// place.
							if (!"0".equals(flagDynamic)) {
								if ("3".equals(flagDynamic)) {
									Toast.makeText(
											getActivity(),
											getString(R.string.login_lose_efficacy),
											Toast.LENGTH_LONG)
											.show();
									Intent dame = new Intent(getActivity(),
											LoginActivity.class);
									startActivity(dame);
									// The login screen is started before the app's activities are
									// closed.
									ExitApplication.getInstance().exit();
								} else {
									// The parallel lists are emptied before parsing so that index
									// i in every list refers to the same post; the adapter's
									// arrayList is refilled too, so a reload repeats no rows.
									listClear();
									arrayList.clear();
									getJsonData();
									setArrayListData();
									friendsCircleListAdapter.notifyDataSetChanged();
								}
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
	 * 获取朋友的请求发送数据
	 */
	private void postMessage() {
		// Runs on the worker thread; the application object supplies the session cookie.
		MyAppLication myAppLication=(MyAppLication)getActivity().getApplication();
		try {
			BasicNameValuePair limitStartData = new BasicNameValuePair(
					"limitStart", limitStart);
			BasicNameValuePair limitNumData = new BasicNameValuePair(
					"limitNum", limitNum);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(limitStartData);
			params.add(limitNumData);
			// The two paging values are sent as a UTF-8 form body.
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			/*
			 * 服务器地址获取
			 */
			String postMessageUrl=GetUrl.newFriendDynamicList();
			HttpPost post = new HttpPost(postMessageUrl);
			// The stored session id is sent as the JSESSIONID cookie so that the server knows the
			// user.
			post.setHeader("Cookie", "JSESSIONID="+ myAppLication.getCookies()); 
			post.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				InputStream inputStream = response.getEntity()
						.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				// Lines are joined with no separator, which is enough for a JSON reply.
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// flagDynamic changes only when the whole reply was read.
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
	
	/**
	 * 采集Json数据
	 */
	private void getJsonData() {
		try {

			// The reply is expected to be a bare JSON array. Wrapping it, e.g. "[{...},{...}]"
			// becomes {"dynamic":[{...},{...}]}, lets getJSONArray read it; a reply that is not an
			// array throws JSONException and leaves the lists empty.
			JSONObject jsonObject = new JSONObject("{\"dynamic\":" + flagDynamic + "}");

			JSONArray jsonArray = jsonObject.getJSONArray("dynamic");
			for (int i = 0; i < jsonArray.length(); i++) {
				
				// Reading "dynamic" and "comments" throws JSONException for a post that lacks
				// them. That ends parsing there, but the posts already added stay in the lists.
				System.out.println("dynamic=="+jsonArray.getJSONObject(i).getString("dynamic"));
				System.out.println("comments=="+jsonArray.getJSONObject(i).getString("comments"));
				
				/*
				 * 动态
				 */
				String dynamic=jsonArray.getJSONObject(i).getString("dynamic");
				// Every key is read once before any list grows, so a post that lacks one adds to
				// none of the lists and they keep equal lengths.
				for (String key : new String[] { "sid", "createdBy", "createdDate", "deleteFlag", "title", "content", "images", "mp3", "isVoice", "userPicture", "userName", "readFlag", "goodUser", "isGood" }) {
					jsonArray.getJSONObject(i).getString(key);
				}
				// The "dynamic" value must itself be JSON object text, or parsing stops here
				// before this post adds to any list.
				JSONObject jsonLook=new JSONObject(dynamic);
				
				// 动态Id
				dIdList.add(jsonArray.getJSONObject(i).getString("sid"));
				dCreateUserList.add(jsonArray.getJSONObject(i).getString("createdBy"));
				createdDateList.add(jsonArray.getJSONObject(i).getString("createdDate"));
				deleteFlagList.add(jsonArray.getJSONObject(i).getString("deleteFlag"));
				dTitleList.add(jsonArray.getJSONObject(i).getString("title"));
				dContentList.add(jsonArray.getJSONObject(i).getString("content"));
				dImagesList.add(jsonArray.getJSONObject(i).getString("images"));
				mp3List.add(jsonArray.getJSONObject(i).getString("mp3"));
				isVoiceList.add(jsonArray.getJSONObject(i).getString("isVoice"));
				userPictureList.add(jsonArray.getJSONObject(i).getString("userPicture"));
				userNameList.add(jsonArray.getJSONObject(i).getString("userName"));
				
				readFlagList.add(jsonArray.getJSONObject(i).getString("readFlag"));
				
				String goodUser=jsonArray.getJSONObject(i).getString("goodUser");
				goodUserList.add(goodUser);
				
				String isGood=jsonArray.getJSONObject(i).getString("isGood");
				isGoodList.add(isGood);
				
				/*
				 * 评论
				 */
				String comments=jsonArray.getJSONObject(i).getString("comments");
				
				commentsList.add(comments);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 点赞、取消点赞、删除动态:发送当前动态Id,成功后重新读取列表
	 */
	private void dynamicDealThread(final String url) {
		// dId is copied now, so a tap on another row while the request runs cannot change which
		// post it targets.
		final String dynamicId=dId;
		// Bound to the looper of the calling thread, the main thread for the click listeners that
		// call this, so the reply is handled there.
		final Handler dynamicDealHandler=new Handler();
		new Thread() {
			public void run() {
				MyAppLication myAppLication=(MyAppLication)getActivity().getApplication();
				String flag=null;
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("dynamicId", dynamicId));
					HttpPost post = new HttpPost(url);
					post.setHeader("Cookie", "JSESSIONID="+ myAppLication.getCookies());
					post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							new DefaultHttpClient().execute(post).getEntity().getContent()));
					StringBuffer sb = new StringBuffer();
					String line = "";
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					// flag stays null if the request or the read throws.
					flag = sb.toString();
				} catch (IOException e) {
					e.printStackTrace();
				}
				final String dealFlag=flag;
				dynamicDealHandler.post(new Runnable() {
					@Override
					public void run() {
						// 点赞回复点赞人列表,删除回复1;"3"登录失效
						if ("3".equals(dealFlag)) {
							Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
							startActivity(new Intent(getActivity(), LoginActivity.class));
							ExitApplication.getInstance().exit();
						} else if (dealFlag == null || "0".equals(dealFlag) || "2".equals(dealFlag)) {
							Toast.makeText(getActivity(), "操作失败，请稍后再试！", Toast.LENGTH_LONG).show();
						} else {
							// Any other reply counts as success, and the feed is fetched again so
							// the change shows.
							showListThread();
						}
					}
				});
			}
		}.start();
	}
	
	/**
	 * 评论
	 */
	private void leaveComments() {
		
		MyAppLication myAppLication=(MyAppLication)getActivity().getApplication();
		// Reset first so a reply left from an earlier comment is never read as this one's result.
		leaveCommentsFlag = null;
		try {
			BasicNameValuePair dynamicIdData = new BasicNameValuePair(
					"dynamicId", dId);
			BasicNameValuePair contentData = new BasicNameValuePair(
					"content", commentString);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(dynamicIdData);
			params.add(contentData);
			System.out.println("评论传递数据=="+params);
			HttpEntity entity = new UrlEncodedFormEntity(params, "UTF-8");
			/*
			 * 服务器地址获取
			 */
			String leavaCommentsUrl=GetUrl.leaveComments();
			HttpPost post = new HttpPost(leavaCommentsUrl);
			post.setHeader("Cookie", "JSESSIONID="+ myAppLication.getCookies()); 
			post.setEntity(entity);
			HttpClient client = new DefaultHttpClient();
			try {
				HttpResponse response = client.execute(post);
				InputStream inputStream = response.getEntity()
						.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer sb = new StringBuffer();
				String line = "";
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
				// If the request throws, leaveCommentsFlag stays null.
				leaveCommentsFlag = sb.toString();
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
	 * 另起线程执行评论
	 */
	private void leaveCommentsThread() {
		
		// Created on the main thread that confirms the dialog, so the reply check and Toast run
		// there.
		final Handler leaveCommentsHandler=new Handler();
		
		new Thread() {
			public void run() {
				try {
					// 发送POST消息
					leaveComments();
					
					// leaveComments has returned by now, so leaveCommentsFlag holds this request's
					// result.
					leaveCommentsHandler.post(new Runnable() {

						@Override
						public void run() {
							System.out.println("leaveCommentsFlag:"+leaveCommentsFlag);
							
							// "0" means the comment was rejected, null that the request failed, and
							// "3" that the session is no longer valid. Any other reply is taken as
							// success and shows nothing.
							if (leaveCommentsFlag == null || "0".equals(leaveCommentsFlag)) {
								Toast.makeText(getActivity(), "评论失败，请稍后再试！", Toast.LENGTH_LONG).show();
							}
							else if ("3".equals(leaveCommentsFlag)) {
								Toast.makeText(
										getActivity(),
										getString(R.string.login_lose_efficacy),
										Toast.LENGTH_LONG)
										.show();
								Intent dame = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(dame);
								ExitApplication.getInstance().exit();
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

	@Override
	public void onDestroy() {
		// Dismisses a progress dialog that is still showing, so it does not outlive the fragment's
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
	
	private void postErrorToast() {
		postMessageHandler.post(new Runnable() {
			@Override
			public void run() {
				// The fragment may already be detached when this runs, and then there is no
				// activity to show a Toast on.
				if (getActivity() != null) {
					Toast.makeText(getActivity(), getString(R.string.error_dialog_message),
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}
}
