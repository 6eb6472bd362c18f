/*
 * Shows one post ("dynamic"), fetched from the server by the id passed in the launching Intent,
 * with its text, up to five images, its likers and its comments. It lets the user like or unlike
 * the post, add a comment, delete the post and delete their own comments. Each server action has a
 * pair of methods: a `...Thread` method starts a background Thread that calls a blocking method.
 * That method POSTs form data with the session cookie and stores the raw response body in a String
 * field. The Thread then posts a Runnable to a Handler, which reads that field on the UI thread:
 * "3" sends the user to login, and other values mean failure or payload. Comment JSON is parsed
 * into eight parallel lists, which `getData` zips into maps for `MyAdapter`.
 */
package com.tz.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnMenuItemClickListener;
import com.baoyz.swipemenulistview.SwipeMenuListView.OnSwipeListener;
import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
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

public class OneMemorialDay extends Activity {
	TextView other;
	SwipeMenuListView commentListView;
	MyAdapter adapter;
	/**
	 * These five drawables are never assigned or read in this class.
	 */
	Drawable userDrawable1,userDrawable2,userDrawable3,userDrawable4,userDrawable5;
	/**
	 * `listCount` is the number of comments `getCommentsJsonData` parsed and bounds the loop in
	 * `getData`. `imageLength` is the post's image count after `showText` (0 when it has none) and
	 * picks which `photoN` array the image viewer receives.
	 */
	int listCount,imageLength;
	/**
	 * The `...Flag` fields hold the raw response body of each request, written on a background
	 * thread and read later on the UI thread. `dImages` is the comma-separated image path list,
	 * and `comments` holds the comments JSON text.
	 */
	String uid,dId,userPicture,userName,dTitle,dContent,goodUser,dImages,dCreateUser,loginId,
	isGood,dynamicFlag,praiseOnFlag,dynamic,comments,createdDate,deleteFlag,praiseOffFlag,
	leaveCommentsFlag,deleteDynamicFlag,deleteCommentsFlag,cid,commentString,imageView1Url,
	imageView2Url,imageView3Url,imageView4Url,imageView5Url;
	
	TextView omdContent,omdTime,omdgoodUser,praiseImageView,omdNoComment,omdTitle;
	ImageView imageView1,imageView2,imageView3,imageView4,imageView5;
	LinearLayout omdPraise,omdComment,omdisGood;
	ProgressDialog dialog;
	/**
	 * Current like state. `showText` sets it from the server's `isGood`, and the like button flips
	 * it immediately, before the server answers.
	 */
	boolean praise;
	/**
	 * Shared by every request method; each request overwrites these two fields with its own
	 * response.
	 */
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	
	/**
	 * Each Handler is built with the activity on the UI thread, so the Runnables posted from
	 * worker threads run where views may be touched.
	 */
	Handler newThreadHandler = new Handler();
	Handler dynamicHandler = new Handler();
	Handler praiseOnHandler = new Handler();
	Handler praiseOffHandler = new Handler();
	Handler leaveCommentsHandler = new Handler();
	Handler dynamicCircleListHandler = new Handler();
	Handler deleteCommentsHandler = new Handler();
	/**
	 * Parallel lists: index m in every list describes the same comment, in server order. They are
	 * appended by `getCommentsJsonData` and cleared before each reparse.
	 */
	List<String> idList = new ArrayList<String>();
	List<String> dIdList = new ArrayList<String>();
	List<String> contentList = new ArrayList<String>();
	List<String> createUserList = new ArrayList<String>();
	List<String> createdDateList = new ArrayList<String>();
	List<String> deleteFlagList = new ArrayList<String>();
	List<String> userIconList = new ArrayList<String>();
	List<String> userNameList = new ArrayList<String>();
	/**
	 * `getData` appends to `list` and returns it, so once assigned, `mData` and `list` are the
	 * same object; clearing `list` therefore also empties the adapter's data.
	 */
	List<Map<String, Object>> mData = new ArrayList<Map<String, Object>>();
	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * `photoN` has exactly N slots. `showText` writes image i into every array long enough to hold
	 * it, so `photoN` is the first N large-image URLs.
	 */
	String[] photo1 = new String[1];
	String[] photo2 = new String[2];
	String[] photo3 = new String[3];
	String[] photo4 = new String[4];
	String[] photo5 = new String[5];
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registering lets `ExitApplication.exit()`, called when the session has expired, close
    	// this activity too.
    	ExitApplication.getInstance().addActivity(this);
    	// Must come before `setContentView`, since window features cannot be requested once
    	// content is set.
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
    	setContentView(R.layout.one_memorial_day);
    	
    	Bundle intent = getIntent().getExtras();
		if(intent!=null){
			uid = intent.getString("uid");
			dId = intent.getString("dId");
		}

		View view = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) view.findViewById(R.id.back);
		TextView title = (TextView) view.findViewById(R.id.title);
		title.setText("动态详情");
		
		// The title bar's right-hand "delete" text; `showText` hides it when the logged-in user is
		// not the post's author.
		other = (TextView) view.findViewById(R.id.other);
		other.setText("删除");

		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}

		});
		other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Confirmation dialog; only the positive button starts the delete request, and the
				// negative button just dismisses.
				Builder d = new AlertDialog.Builder(
						OneMemorialDay.this)
						.setTitle("确认删除动态？")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										// 删除动态
										deleteDynamicThread();
									}
								}).setNegativeButton("取消", null);
				d.show();
			}
		});
		 omdContent = (TextView) findViewById(R.id.omd_content);
		 omdTime = (TextView) findViewById(R.id.omd_time);
		 omdgoodUser = (TextView) findViewById(R.id.omd_goodUser);
		 praiseImageView = (TextView) findViewById(R.id.praise_image_view);
		 imageView1 = (ImageView) findViewById(R.id.imageView1);
		 imageView1.setOnClickListener(new imageViewClick());
		 imageView2 = (ImageView) findViewById(R.id.imageView2);
		 imageView2.setOnClickListener(new imageViewClick());
		 imageView3 = (ImageView) findViewById(R.id.imageView3);
		 imageView3.setOnClickListener(new imageViewClick());
		 imageView4 = (ImageView) findViewById(R.id.imageView4);
		 imageView4.setOnClickListener(new imageViewClick());
		 imageView5 = (ImageView) findViewById(R.id.imageView5);
		 imageView5.setOnClickListener(new imageViewClick());
		 omdNoComment = (TextView) findViewById(R.id.omd_no_comment);
		 omdPraise = (LinearLayout) findViewById(R.id.omd_praise);
		 // The toggle is optimistic: the icon and `praise` change as soon as the request starts. A
		 // failure toast from the handler does not restore them.
		 omdPraise.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(praise){
						// 取消点赞
						praiseOffThread();
						praise = false;
						praiseImageView.setBackgroundResource(R.drawable.praise_off);
					}else{
						// 点赞
						praiseOnThread();
						praise = true;
						praiseImageView.setBackgroundResource(R.drawable.praise_on);
					}
					
				}
			});
		 omdComment = (LinearLayout) findViewById(R.id.omd_comment);
		 omdComment.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// 评论
					final EditText inputServer = new EditText(OneMemorialDay.this);
					Builder builder = new AlertDialog.Builder(
							OneMemorialDay.this);
					builder.setTitle("评论").setIcon(
							android.R.drawable.ic_dialog_info).setView(
							inputServer).setNegativeButton("取消", null);
					builder.setPositiveButton("确认",
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {
									commentString = inputServer.getText()
											.toString();
									// 评论
									leaveCommentsThread();
								}
							});
					builder.show();
				}
			});
		 omdisGood = (LinearLayout) findViewById(R.id.omd_isGood);
		 commentListView = (SwipeMenuListView) findViewById(R.id.comment_list_view);
		// Builds the swipe menu for each comment row. The only item added is `deleteItem`, so it
		// arrives as index 0 in the click listener below.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "open" item
				SwipeMenuItem openItem = new SwipeMenuItem(
						OneMemorialDay.this);
				// set item background
				openItem.setBackground(new ColorDrawable(Color.rgb(0xC9, 0xC9,
						0xCE)));
				// set item width
				openItem.setWidth(dp2px(90));
				// set item title
				openItem.setTitle("Open");
				// set item title fontsize
				openItem.setTitleSize(18);
				// set item title font color
				openItem.setTitleColor(Color.WHITE);

				// create "delete" item
				SwipeMenuItem deleteItem = new SwipeMenuItem(
						OneMemorialDay.this);
				// set item background
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F,
								0x25)));
				// set item width
				deleteItem.setWidth(dp2px(40));
				// set a icon
				deleteItem.setIcon(R.drawable.del_icon_normal);
				// add to menu
				menu.addMenuItem(deleteItem);
			}
		};
		// set creator
		commentListView.setMenuCreator(creator);
		// Index 0 is the delete item. A comment can be deleted only when its author matches
		// `loginId`, which `dynamic()` stores during the first load.
		commentListView
				.setOnMenuItemClickListener(new OnMenuItemClickListener() {
					@Override
					public void onMenuItemClick(int position, SwipeMenu menu,
							int index) {
						switch (index) {
						case 0:
							System.out.println("loginId=="+loginId+"createUserList=="+createUserList.get(position));
							if(loginId.equals(createUserList.get(position))){
								
								// `cid` must be set before the thread starts, because
								// `deleteComments` posts it as `commentId`.
								cid = idList.get(position);
								// 删除评论
								deleteCommentsThread();
							}else{
								Toast.makeText(OneMemorialDay.this, "您无法删除别人的评论！", Toast.LENGTH_LONG).show();
							} 
							break;
						case 1:
							System.out.println("点击第二个");
							break;
						}
					}
				});
		commentListView.setOnSwipeListener(new OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				
			}

			@Override
			public void onSwipeEnd(int position) {
				
			}
		});

		// Returning false leaves the long press unconsumed, so the list's normal long-press
		// handling still runs.
		commentListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						return false;
					}
				});
		
		// 获取动态
		dynamicThread();
    }
    
    /**
     * Converts dp to pixels with the screen density. For example, 90 dp at density 2.0 gives
     * 180.0, and the int cast truncates any fraction.
     */
    private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
    
    /**
     * Fills the header views from the fields `getJsonData` parsed, so it must run after a
     * successful parse. `isGood` of "1" marks the post liked, an empty `goodUser` shows the "no
     * likes yet" text, and the delete text is hidden for non-authors.
     */
    private void showText(){
    	omdContent.setText(dContent);
  	  omdTime.setText(createdDate);
  	  if("1".equals(isGood)){
  		  System.out.println("isGood=="+isGood);
  		  praiseImageView.setBackgroundResource(R.drawable.praise_on);
  		  praise = true;
  	  }else{
  		  System.out.println("isGood=="+isGood);
  		  praiseImageView.setBackgroundResource(R.drawable.praise_off);
  		  praise = false;
  	  }
  	  if("".equals(goodUser)){
  		  omdgoodUser.setText("暂无人点赞");
  	  }else{
  		  omdgoodUser.setText(goodUser);
  	  }
  	  if(!loginId.equals(dCreateUser)){
  		 other.setVisibility(View.INVISIBLE);
		}
  	  
  	System.out.println("dImages=="+dImages);
  	// `String.split` drops trailing empty strings, but an empty `dImages` still yields one
  	// element, `[""]`. That is why the next check resets the count to 0 and hides all five views.
  	String[] image = dImages.split(",");
  	imageLength = image.length;
  	System.out.println("imageLength=="+imageLength);
  	if("".equals(image[0])){
  		 imageLength = 0;
  		 imageView1.setVisibility(View.GONE);
  		 imageView2.setVisibility(View.GONE);
  		 imageView3.setVisibility(View.GONE);
  		 imageView4.setVisibility(View.GONE);
  		 imageView5.setVisibility(View.GONE);
  	}
  	// For 1 to 4 images the surplus views are hidden; with 5 all stay visible. For example,
  	// "a.jpg,b.jpg" gives `imageLength` 2 and hides views 3 to 5.
  	if(imageLength!=0){
  	if(imageLength==4){
		 imageView5.setVisibility(View.GONE);
	 }
	 if(imageLength==3){
		 imageView5.setVisibility(View.GONE);
		 imageView4.setVisibility(View.GONE);
	 }
	 if(imageLength==2){
		 imageView3.setVisibility(View.GONE);
		 imageView4.setVisibility(View.GONE);
		 imageView5.setVisibility(View.GONE);
	 }
	 if(imageLength==1){
		 imageView2.setVisibility(View.GONE);
		 imageView3.setVisibility(View.GONE);
		 imageView4.setVisibility(View.GONE);
		 imageView5.setVisibility(View.GONE);
	 }
	 // Each path is split on "html", and the part after it is split at dots into name and
	 // extension. The URL is rebuilt as `FILE_HOST` + name + "_L." + extension. Example:
	 // "/x/html/p/a.jpg" gives "/p/a" and "jpg", so the URL is `FILE_HOST` + "/p/a_L.jpg". A path
	 // needs both "html" and a dot after it, or the indexing throws.
	 for(int i=1;i<=imageLength;i++){
		 if(i==1){
			 imageView1Url = image[0];
		 	String[] strPicUrl = imageView1Url.split("html");
	       	String[] city = strPicUrl[1].split("\\.");
			imageView1Url = GetUrl.FILE_HOST+city[0]+"_L."+city[1];
			// Image 1 fits in all five arrays; image 2 goes only into arrays of length 2 to 5, and
			// so on.
			photo1[0] = imageView1Url;
			photo2[0] = imageView1Url;
			photo3[0] = imageView1Url;
			photo4[0] = imageView1Url;
			photo5[0] = imageView1Url;
		 }
		 if(i==2){
			 imageView2Url = image[1];
		 	String[] strPicUrl = imageView2Url.split("html");
	       	String[] city = strPicUrl[1].split("\\.");
			imageView2Url = GetUrl.FILE_HOST+city[0]+"_L."+city[1];
			photo2[1] = imageView2Url;
			photo3[1] = imageView2Url;
			photo4[1] = imageView2Url;
			photo5[1] = imageView2Url;
		 }
		 if(i==3){
			 imageView3Url = image[2];
		 	String[] strPicUrl = imageView3Url.split("html");
	       	String[] city = strPicUrl[1].split("\\.");
			imageView3Url = GetUrl.FILE_HOST+city[0]+"_L."+city[1];
			photo3[2] = imageView3Url;
			photo4[2] = imageView3Url;
			photo5[2] = imageView3Url;
		 }
		 if(i==4){
			 imageView4Url = image[3];
		 	String[] strPicUrl = imageView4Url.split("html");
	       	String[] city = strPicUrl[1].split("\\.");
			imageView4Url = GetUrl.FILE_HOST+city[0]+"_L."+city[1];
			photo4[3] = imageView4Url;
			photo5[3] = imageView4Url;
		 }
		 if(i==5){
			 imageView5Url = image[4];
		 	String[] strPicUrl = imageView5Url.split("html");
	       	String[] city = strPicUrl[1].split("\\.");
			imageView5Url = GetUrl.FILE_HOST+city[0]+"_L."+city[1];
			photo5[4] = imageView5Url;
		 }
	 }
	 // Starts loading each computed URL into its matching view; views beyond `imageLength` stay
	 // hidden.
	 LoaderImageView imageLoader = new LoaderImageView(this);
	 for(int i=1;i<=imageLength;i++){	
		 if(i==1){
			 imageLoader.DisplayImage(imageView1Url, imageView1);
		 }
		 if(i==2){
			 imageLoader.DisplayImage(imageView2Url, imageView2);
		 }
		 if(i==3){
			 imageLoader.DisplayImage(imageView3Url, imageView3); 
		 }
		 if(i==4){
			 imageLoader.DisplayImage(imageView4Url, imageView4); 
		 }
		 if(i==5){
			 imageLoader.DisplayImage(imageView5Url, imageView5); 
		 }
	 }
	 }
  	  
    }

/**
 * One listener class serves all five image views. It ignores which view was tapped and opens the
 * pager with every image of the post. Hidden views get no clicks, so `imageLength` is at least 1
 * here and `photoString` is set.
 */
private class imageViewClick implements OnClickListener{

	@Override
	public void onClick(View v) {
		String[] photoString = null;
		switch(imageLength){
		case 1:
			photoString = photo1;
			break;
		case 2:
			photoString = photo2;
			break;
		case 3:
			photoString = photo3;
			break;
		case 4:
			photoString = photo4;
			break;
		case 5:
			photoString = photo5;
			break;
		}
		Intent intent = new Intent(OneMemorialDay.this,ImagePagerActivity.class);
		intent.putExtra("images", photoString);
		startActivity(intent);
	}
	
}
    
    /**
     * Appends `listCount` maps, one per comment, with keys that match what `MyAdapter.getView`
     * reads. It returns the same `list` object, so callers clear `list` first or rows would
     * repeat. Each parallel list must hold at least `listCount` entries.
     */
    private List<Map<String, Object>> getData() {
	     
	     for(int m=0;m<listCount;m++){
	      Map<String, Object> map = new HashMap<String, Object>();
	      map.put("id", idList.get(m));
	      map.put("dId", dIdList.get(m));
	      map.put("content", contentList.get(m));
	      map.put("createUser", createUserList.get(m));
	      map.put("createdDate", createdDateList.get(m));
	      map.put("deleteFlag", deleteFlagList.get(m));
	      map.put("userName", userNameList.get(m));
	      map.put("userIcon", userIconList.get(m));
	      list.add(map);
	     }
		return list;
    }
	
    
// 获取动态
   private void dynamic(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
	   loginId = myAppLication.getLoginId();
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.dynamic();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				// `readLine` strips line breaks, so a multi-line body is joined into one line. If
				// the request throws, `dynamicFlag` keeps its previous value, which is null on the
				// first load.
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				dynamicFlag = stringBuffer.toString();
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
    * Parses the outer response (`goodUser`, `isGood` and `dynamic`), then the nested `dynamic`
    * object, whose "sid" replaces `dId`. It finishes by parsing the comments. On a
    * `JSONException`, fields not yet reached keep their old values, so `dImages` stays null after
    * a failed first load.
    */
   private void getJsonData() {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(dynamicFlag);
			goodUser = jsonObject.getString("goodUser");
			isGood = jsonObject.getString("isGood");
			dynamic = jsonObject.getString("dynamic");
			
			jsonObject = new JSONObject(dynamic);
			dId = jsonObject.getString("sid");
			dTitle = jsonObject.getString("title");
			dContent = jsonObject.getString("content");
			dImages = jsonObject.getString("images");
			dCreateUser = jsonObject.getString("createdBy");
			createdDate = jsonObject.getString("createdDate");
			deleteFlag = jsonObject.getString("deleteFlag");
			userPicture = jsonObject.getString("userPicture");
			userName = jsonObject.getString("userName");
			
			// Read fresh on every call. `getCommentsJsonData` overwrites `comments` with a wrapped
			// form, and rereading here keeps a second call from wrapping it twice.
			comments = jsonObject.getString("comments");
			System.out.println("comments=="+comments);
			getCommentsJsonData();
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
   }
   /**
    * Appends the comments in `comments` to the parallel lists and leaves their count in
    * `listCount`. Null, blank or "null" text means no comments and a count of 0.
    */
   private void getCommentsJsonData(){
	   try {
		listCount = 0;
		if(comments==null||comments.equals("")||comments.trim().length()==0||comments.equals("null")){
			
		}else{
			// A bare JSON array is wrapped as {"comments": [...]} so it can be parsed with
			// `JSONObject` and read back with `getJSONArray`.
			comments = "{\"comments\":"+comments+"}";
			JSONObject jsonObject = new JSONObject(comments);
			JSONArray jsonArray = jsonObject.getJSONArray("comments");
			
			// `listCount` doubles as the loop index, so it ends equal to the array length. If an
			// entry throws partway through, `listCount` stays at that entry's index, and `getData`
			// then reads only the entries that were fully added.
			for(listCount=0;listCount<jsonArray.length();listCount++){
				idList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				dIdList.add(jsonArray.getJSONObject(listCount).getString("dynamicId"));
				contentList.add(jsonArray.getJSONObject(listCount).getString("content"));
				createUserList.add(jsonArray.getJSONObject(listCount).getString("createdBy"));
				createdDateList.add(jsonArray.getJSONObject(listCount).getString("createdDate"));
				deleteFlagList.add(jsonArray.getJSONObject(listCount).getString("deleteFlag"));
				userIconList.add(jsonArray.getJSONObject(listCount).getString("userIcon"));
				userNameList.add(jsonArray.getJSONObject(listCount).getString("userName"));
			}
		}

	} catch (JSONException e) {
		e.printStackTrace();
	}
   }
   /**
    * The request runs on a new Thread, and the result is handled on the UI thread through
    * `dynamicHandler`. The catch only covers the request and the post; exceptions inside the
    * posted Runnable happen later on the UI thread.
    */
   private void dynamicThread() {
		new Thread() {
			public void run() {
				try {
					dynamic();
					
					dynamicHandler.post(new Runnable() {
						public void run() {
							System.out.println("dynamicFlag:"+dynamicFlag);
							// "3" means the session has expired: it shows a toast, opens login and
							// closes every registered activity. A null or "0" body counts as
							// failure.
							if("3".equals(dynamicFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(dynamicFlag==null||"0".equals(dynamicFlag)){
								Toast.makeText(OneMemorialDay.this, "查看动态失败！", Toast.LENGTH_LONG).show();
							}else{
								getJsonData();
								// A null `dImages` means the parse did not reach "images", so
								// nothing is shown.
								if(dImages==null){
									Toast.makeText(OneMemorialDay.this, "查看动态失败！", Toast.LENGTH_LONG).show();
									return;
								}
								showText();
								
								// 清除评论数据
								idList.clear();
								dIdList.clear();
								contentList.clear();
								createUserList.clear();
								createdDateList.clear();
								deleteFlagList.clear();
								userIconList.clear();
								userNameList.clear();
								list.removeAll(list);

								getJsonData();
								mData = getData();
								adapter = new MyAdapter(OneMemorialDay.this);
								adapter.notifyDataSetChanged();
								commentListView.setAdapter(adapter);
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
   
// 点赞
   private void praiseOn(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.addDynamicGood();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				praiseOnFlag = stringBuffer.toString();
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
    * Handles the like reply on the UI thread. Null or "0" means failure, and "3" means the session
    * has expired. Any other body is expected to carry the updated liker text between double
    * quotes.
    */
   private void praiseOnThread() {
		new Thread() {
			public void run() {
				try {
					praiseOn();
					
					praiseOnHandler.post(new Runnable() {
						public void run() {
							System.out.println("praiseOnFlag:"+praiseOnFlag);
							if(praiseOnFlag==null||"0".equals(praiseOnFlag)){
								Toast.makeText(OneMemorialDay.this, "点赞失败，请稍后再试！", Toast.LENGTH_LONG).show();
							}else if("3".equals(praiseOnFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								// The local array named `praise` hides the boolean field here, so
								// the field is not changed. Splitting on the quote character puts
								// the text between the first two quotes at index 1: a body of
								// "\"a,b\"" gives `praise[1]` = "a,b". A body without a quote
								// leaves the views unchanged.
								String[] praise = praiseOnFlag.split("\"");
								if(praise.length<2){
									return;
								}
								System.out.println("praise[1]=="+praise[1]);
								if(praise[1]==null||praise[1].equals("")||praise[1].trim().length()==0||praise[1].equals("null")){
									omdgoodUser.setText("暂无人点赞");
								}else{
									omdgoodUser.setText(praise[1]);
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
   
// 取消点赞
   private void praiseOff(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.deleteDynamicGood();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				praiseOffFlag = stringBuffer.toString();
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
    * Same reply handling as `praiseOnThread`, applied to `praiseOffFlag`; the failure toast text
    * is also the same.
    */
   private void praiseOffThread() {
		new Thread() {
			public void run() {
				try {
					praiseOff();
					
					praiseOffHandler.post(new Runnable() {
						public void run() {
							System.out.println("praiseOffFlag:"+praiseOffFlag);
							if(praiseOffFlag==null||"0".equals(praiseOffFlag)){
								Toast.makeText(OneMemorialDay.this, "点赞失败，请稍后再试！", Toast.LENGTH_LONG).show();
							}else if("3".equals(praiseOffFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								String[] praise = praiseOffFlag.split("\"");
								if(praise.length<2){
									return;
								}
								System.out.println("praise[1]=="+praise[1]);
								if(praise[1]==null||praise[1].equals("")||praise[1].trim().length()==0||praise[1].equals("null")){
									omdgoodUser.setText("暂无人点赞");
								}else{
									omdgoodUser.setText(praise[1]);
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
// 评论
   private void leaveComments(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
	   leaveCommentsFlag = null;
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("dynamicId", dId);
			BasicNameValuePair pair2 = new BasicNameValuePair("content", commentString);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.leaveComments();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				leaveCommentsFlag = stringBuffer.toString();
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
    * On success the reply body is the post's full comment array. It replaces `comments` and the
    * list is rebuilt from it, and the list is shown in place of the "no comments" label.
    */
   private void leaveCommentsThread() {
		new Thread() {
			public void run() {
				try {
					leaveComments();
					
					leaveCommentsHandler.post(new Runnable() {
						public void run() {
							System.out.println("leaveCommentsFlag:"+leaveCommentsFlag);
							if(leaveCommentsFlag==null||"0".equals(leaveCommentsFlag)){
								Toast.makeText(OneMemorialDay.this, "评论失败，请稍后再试！", Toast.LENGTH_LONG).show();
							}else if("3".equals(leaveCommentsFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								omdNoComment.setVisibility(View.GONE);
								commentListView.setVisibility(View.VISIBLE);
								// 清除评论数据
								idList.clear();
								dIdList.clear();
								contentList.clear();
								createUserList.clear();
								createdDateList.clear();
								deleteFlagList.clear();
								userIconList.clear();
								userNameList.clear();
								list.removeAll(list);

								// Reuses the comment parser directly; the reply is a bare array,
								// which `getCommentsJsonData` wraps itself.
								comments = leaveCommentsFlag;

								getCommentsJsonData();
								mData = getData();
								adapter = new MyAdapter(OneMemorialDay.this);
								adapter.notifyDataSetChanged();
								commentListView.setAdapter(adapter);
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
// 删除动态
   private void deleteDynamic(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.deleteDynamic();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				deleteDynamicFlag = stringBuffer.toString();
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
    * "1" means deleted: it returns `RESULT_OK` with `uid` as the Intent action and closes. "2"
    * means the post belongs to someone else, "0" means failure, and "3" means the session has
    * expired. Any other value, including null, shows nothing.
    */
   private void deleteDynamicThread() {
		new Thread() {
			public void run() {
				try {
					deleteDynamic();
					
					dynamicCircleListHandler.post(new Runnable() {
						public void run() {
							System.out.println("deleteDynamicFlag:"+deleteDynamicFlag);
							if("1".equals(deleteDynamicFlag)){
								setResult(RESULT_OK, new Intent().setAction(uid));
								finish();
							}else if("3".equals(deleteDynamicFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if("0".equals(deleteDynamicFlag)){
								Toast.makeText(OneMemorialDay.this, "删除动态失败!", Toast.LENGTH_LONG).show();
							}else if("2".equals(deleteDynamicFlag)){
								Toast.makeText(OneMemorialDay.this, "您不能删除别人的动态!", Toast.LENGTH_LONG).show();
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
// 删除评论
   private void deleteComments(){
	   MyAppLication myAppLication = (MyAppLication) getApplication();
		try {
			BasicNameValuePair pair1 = new BasicNameValuePair("commentId", cid);
			BasicNameValuePair pair2 = new BasicNameValuePair("dynamicId", dId);
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(pair1);
			params.add(pair2);
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			String urlString = GetUrl.deleteComments();
			HttpPost httpPost = new HttpPost(urlString);
			httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
			httpPost.setEntity(requestHttpEntity);
			HttpClient httpClient = new DefaultHttpClient();
			try {
				httpResponse = httpClient.execute(httpPost);
				httpEntity = httpResponse.getEntity();
				InputStream inputStream = httpEntity.getContent();
				BufferedReader bufferedReader = new BufferedReader(
						new InputStreamReader(inputStream));
				StringBuffer stringBuffer = new StringBuffer();
				String string = "";
				while ((string = bufferedReader.readLine()) != null) {
					stringBuffer.append(string);
				}
				deleteCommentsFlag = stringBuffer.toString();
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
    * Here "0" means no comments remain, so the list is hidden and the label shown, whereas other
    * requests treat "0" as failure. Any body other than null, "0" or "3" is the remaining comment
    * array and is parsed into the list.
    */
   private void deleteCommentsThread() {
		new Thread() {
			public void run() {
				try {
					deleteComments();
					
					deleteCommentsHandler.post(new Runnable() {
						public void run() {
							System.out.println("deleteCommentsFlag:"+deleteCommentsFlag);
							if(deleteCommentsFlag==null){
								Toast.makeText(OneMemorialDay.this, getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							}else if("0".equals(deleteCommentsFlag)){
								omdNoComment.setVisibility(View.VISIBLE);
								commentListView.setVisibility(View.GONE);
							}else if("3".equals(deleteCommentsFlag)){
								Toast.makeText(OneMemorialDay.this, getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(OneMemorialDay.this,LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else{
								// 清除评论数据
								idList.clear();
								dIdList.clear();
								contentList.clear();
								createUserList.clear();
								createdDateList.clear();
								deleteFlagList.clear();
								userIconList.clear();
								userNameList.clear();
								list.removeAll(list);

								// The reply is stored as the new comments text before parsing, the
								// same way as after adding a comment.
								comments = deleteCommentsFlag;

								getCommentsJsonData();
								mData = getData();
								adapter = new MyAdapter(OneMemorialDay.this);
								adapter.notifyDataSetChanged();
								commentListView.setAdapter(adapter);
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
	 * Called from worker threads when their code throws. The toast is posted to the UI thread
	 * through `newThreadHandler`, because a Toast needs a thread with a Looper.
	 */
	private void postErrorToast() {
		newThreadHandler.post(new Runnable() {
			public void run() {
				Toast.makeText(
						OneMemorialDay.this,
						getString(R.string.error_dialog_message),
						Toast.LENGTH_LONG).show();
			}
		});
	}
   
// 将网络图片转换为drawable
       private Drawable loadImageFromNetwork(String imageUrl) 
    {
        Drawable drawable = null;
        try {
            drawable = Drawable.createFromStream(
                    new URL(imageUrl).openStream(), null);
        } catch (IOException e) {}

        return drawable;
    }
       
// 将Drawable转化为Bitmap
    public Bitmap drawableToBitmap(Drawable drawable)  
    {  
        int width = drawable.getIntrinsicWidth();   
        int height = drawable.getIntrinsicHeight();   
        Bitmap bitmap = Bitmap.createBitmap(  
                        width,
                        height,  
                        drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888  
                                        : Bitmap.Config.RGB_565);  
        Canvas canvas = new Canvas(bitmap);  
        drawable.setBounds(0, 0, width, height);  
        drawable.draw(canvas);   
        return bitmap;  
    }  
    
 // 将直角图片转化为平滑圆角图片   
    public Bitmap toRoundCorner(Bitmap bitmap, int pixels) {   
        Bitmap roundCornerBitmap = Bitmap.createBitmap(bitmap.getWidth(),bitmap  
                        .getHeight(), Config.ARGB_8888);   
        Canvas canvas = new Canvas(roundCornerBitmap);   
        final int color = 0xff424242;   
        final Paint paint = new Paint();   
        paint.setColor(color);   
        paint.setAntiAlias(true);
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());   
        final RectF rectF = new RectF(rect);   
        final float roundPX = pixels;   
        // Clears the new bitmap to fully transparent, so the corners cut away by the mask stay
        // see-through.
        canvas.drawARGB(0, 0, 0, 0);   
        canvas.drawRoundRect(rectF, roundPX, roundPX, paint);   
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));   
        canvas.drawBitmap(bitmap, rect, rect, paint);   
        return roundCornerBitmap;   
    }
	
    /**
     * List adapter over `mData`. Row i shows comment i's author name, text, date and avatar.
     * `getItemId` returns the position itself.
     */
    public class MyAdapter extends BaseAdapter {      
        private LayoutInflater mInflater;
        private LoaderImageView imageLoader;
        public MyAdapter(Context context){
            this.mInflater = LayoutInflater.from(context);
            imageLoader = new LoaderImageView(OneMemorialDay.this);
        }
       
        @Override 
        public int getCount() {
            return mData.size();
        }
       
        @Override 
        public Object getItem(int position) {
            return mData.get(position);
        }
       
        @Override 
        public long getItemId(int position) {
            return position;
        }
       
        /**
         * Rows are recycled through `ViewHolder`, so `findViewById` runs only when a row is first
         * inflated. Every value in the maps is a String from `getData`, so `toString` returns the
         * text as-is.
         */
        @Override 
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder= null;
            if (convertView == null) {
             
                holder=new ViewHolder();  
                convertView = mInflater.inflate(R.layout.one_memorial_day_list, null);
                holder.userName=(TextView)convertView.findViewById(R.id.omdl_user_name);
                holder.content=(TextView)convertView.findViewById(R.id.omdl_content);
                holder.date=(TextView)convertView.findViewById(R.id.omdl_createdDate);
                holder.userPicture=(RoundImageView)convertView.findViewById(R.id.omdl_user_icon);
                convertView.setTag(holder);
            }else {
             
                holder = (ViewHolder)convertView.getTag();
            }
            holder.userName.setText(mData.get(position).get("userName").toString());
            holder.content.setText(mData.get(position).get("content").toString());
            holder.date.setText(mData.get(position).get("createdDate").toString());
            String userPicture = mData.get(position).get("userIcon").toString();
			// A null, blank or "null" icon leaves the avatar view untouched. Otherwise a new
			// loader is made for this row, and it hides the adapter's `imageLoader` field.
			if(userPicture==null||userPicture.equals("")||userPicture.trim().length()==0||userPicture.equals("null")){
			}else{
				userPicture = LoaderImageView.getheadPhotoUrl(userPicture);
				LoaderImageView imageLoader = new LoaderImageView(OneMemorialDay.this);
				imageLoader.DisplayImage(userPicture, holder.userPicture);
			}
       
            return convertView;
        }
       
    }

    /**
     * Holds one row's child views, attached to the row with `setTag` and read back when the row is
     * reused.
     */
    public final class ViewHolder{
        public TextView userName;
        public TextView content;
        public TextView date;
        public RoundImageView userPicture;
    }

}
