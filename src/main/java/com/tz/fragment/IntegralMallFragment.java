/*
 * Shows the user's avatar, points and login id above a paged list of goods bought with points,
 * plus a link to the points rules. Two background threads each make one HTTP POST carrying the
 * session cookie, store the raw reply text in a field, then post a Runnable to a Handler made with
 * the fragment, which checks reply codes and updates the views. A reply of "3" shows a
 * login-expired message, opens LoginActivity and exits; a goods reply of "0" means there are no
 * more goods. The goods reply is split into five index-aligned lists, rebuilt into maps for the
 * adapter, and list positions index back into the id list.
 */
package com.tz.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.GoodsDatailsActivity;
import com.tz.activity.LoginActivity;
import com.tz.activity.MallRuleActivity;
import com.tz.image.load.LoaderImageView;
import com.tz.image.load.RoundImageView;
import com.tz.listadapter.IntegralMallListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;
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

/**
 * 积分商城模块
 */
public class IntegralMallFragment extends Fragment {
	
	View view;
	RoundImageView userPhoto;
	TextView userId,mallIntegral,mallRule;
	PullToRefreshLayout mallRefreshLayout;  //自定义刷新控件
	ListView mallList;  //商品列表
	private IntegralMallListAdapter integralMallListAdapter;
	/**
	 * Refilled in place by setArrayListData before notifyDataSetChanged is called.
	 */
	private ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String,Object>>();
	
	/**
	 * Raw reply bodies of the two requests, written on the worker threads and read in the
	 * Runnables they post; a failed request leaves the previous value in place.
	 */
	String getIntegral,goodsListFlag;
	/**
	 * Filled together from one goods reply, so position m in each list describes the same item.
	 */
	private List<String> goodsSidList = new ArrayList<String>();
	private List<String> goodsNameList = new ArrayList<String>();
	private List<String> goodsPicList = new ArrayList<String>();
	private List<String> goodsNumList= new ArrayList<String>();
	private List<String> goodsIntegralList= new ArrayList<String>();
	
	/**
	 * limitStart goes up by 9 on each load-more and is reset to 0 on refresh. The request asks
	 * for 9 items per page.
	 */
	int limitStart; // 返回集合第一项索引，从零开始
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.integral_mall, null);
    	userPhoto = (com.tz.image.load.RoundImageView)view.findViewById(R.id.userPhoto);//头像
    	userId = (TextView)view.findViewById(R.id.user_id);//用户id
    	mallIntegral = (TextView)view.findViewById(R.id.mall_integral);//积分
    	mallRule = (TextView)view.findViewById(R.id.mall_rule); //积分规则
    	mallRule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    	mallRule.setOnClickListener(new mallRule());
    	mallRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.mall_refresh_layout); //自定义刷新控件 
    	mallRefreshLayout.setOnRefreshListener(new MyListener());
    	mallList = (ListView)view.findViewById(R.id.mall_list); //商品列表
    	mallList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(getActivity(),GoodsDatailsActivity.class);
				// The click position indexes the id list directly, which matches because
				// setArrayListData builds one row per id in the same order.
				intent.putExtra("sid", goodsSidList.get(position));
				startActivity(intent);
			}
		});
   
		integralMallListAdapter = new IntegralMallListAdapter(getActivity(), arrayList,getActivity());
		mallList.setAdapter(integralMallListAdapter);
		// Each newly created view starts from the first page.
		limitStart = 0;
		// The two requests run in parallel and may finish in either order; each updates only its
		// own views.
		getIntegralThread();
		goodsListThread();
		return view;
	}
	
	/**
	 * 显示获得的积分
	 */
	private void showText() {
	    // The avatar comes from the address held by the application object, not from the points
	    // reply.
	    MyAppLication myAppLication = (MyAppLication) getActivity().getApplication();
	    String photoUrl = myAppLication.getUserIconUrl();
	    LoaderImageView imageLoader = new LoaderImageView(getActivity());
	    imageLoader.DisplayImage(photoUrl, userPhoto);
	    try {
	        // A null reply is parsed as an empty string, which throws JSONException and leaves the
	        // texts unchanged, while the avatar above is shown either way. The integral value is
	        // stored in the application as an int and shown as the reply's text.
	        JSONObject jsonObject = new JSONObject(getIntegral==null?"":getIntegral);
	        myAppLication.setIntegral(jsonObject.getInt("integral"));
	        mallIntegral.setText(jsonObject.getString("integral"));
	        userId.setText(jsonObject.getString("loginId"));
	    } catch (JSONException e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Created with the fragment, so its Runnables run on the thread that built the fragment, where
	 * the views may be touched.
	 */
	Handler getIntegralHandler = new Handler();
	/**
	 * 获取个人积分方法（线程）
	 */
	public void getIntegralThread() {
		new Thread() {
		    @Override
		    public void run() {
		        try {
		        	// Blocks this worker thread until the reply is read; the view work is then
		        	// handed to getIntegralHandler.
		        	postGetIntegral();    	
					getIntegralHandler.post(new Runnable() {
						@Override
						public void run() {
							// The user may have left the screen before the reply came.
							if (getActivity() == null) {
								return;
							}
							// A reply of "0" changes nothing, "3" sends the user to LoginActivity
							// and exits, and any other text is passed to showText to parse.
							if (!"0".equals(getIntegral)) {
								if ("3".equals(getIntegral)) {
									Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
									Intent intent = new Intent(getActivity(),LoginActivity.class);
									startActivity(intent);
									ExitApplication.getInstance().exit();
								}else {
									showText();
								}
							}
						}
					});
		       
		        } catch (Exception e) {
		        	// Any exception from the request ends the worker without posting an update.
		        	e.printStackTrace();
		        }
		    }
		}.start();
	}
	/**
	 * 客户端以post方式与服务器端交互获入积分方法
	 */
	private void postGetIntegral() {
        MyAppLication myAppLication = (MyAppLication) getActivity().getApplication();
        String urlString = GetUrl.integralDetail();
        HttpPost httpPost = new HttpPost(urlString);
        // The session travels as a JSESSIONID cookie built from the value the application object
        // holds; this request sends no form body.
        httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
        HttpClient client = new DefaultHttpClient();
          
	    try {
	        HttpResponse httpResponse = client.execute(httpPost);
	        System.out.println("返回码" + httpResponse.getStatusLine().getStatusCode());
	        InputStream inputStream = httpResponse.getEntity().getContent();
	        BufferedReader reader = new BufferedReader(new InputStreamReader(
	        inputStream));// 获取输入流
	        StringBuffer result = new StringBuffer();
	        String line = "";
	        // Lines are joined with no separator, so a multi-line body is stored as a single line.
	        while ((line = reader.readLine()) != null) {
	            result.append(line);
	        }
	        getIntegral = result.toString(); // 得到服务返回的值
	        System.out.println("获取积分===" + getIntegral);
	    } catch (ClientProtocolException e) {
	            e.printStackTrace();
	    } catch (IOException e) {
	            e.printStackTrace();
	    }
	}
	
	private void getGoodsListJson() {
		goodsSidList.clear();
		goodsNameList.clear();
		goodsPicList.clear();
		goodsNumList.clear();
		goodsIntegralList.clear();
		
		try {
			// The reply, a bare JSON array, becomes the value of goodsList so getJSONArray can
			// read it, and each picture path gets GetUrl.FILE_HOST in front.
			String newflag = "{\"goodsList\":" + goodsListFlag + "}";
			JSONArray jsonArray = new JSONObject(newflag).getJSONArray("goodsList");
			for (int i = 0; i < jsonArray.length(); i++) {
				goodsSidList.add(jsonArray.getJSONObject(i).getString("sid")); //ID
				goodsNameList.add(jsonArray.getJSONObject(i).getString("name"));//名称
				goodsPicList.add(GetUrl.FILE_HOST + jsonArray.getJSONObject(i).getString("pic")); //图片
				goodsNumList.add(jsonArray.getJSONObject(i).getString("number")); //剩余数量
				goodsIntegralList.add(jsonArray.getJSONObject(i).getString("integral")); //所需积分
			}
		}catch (JSONException e) {
				 // A malformed item or reply stops the loop, leaving the lists partly filled or
				 // empty.
				 e.printStackTrace();
		}
	}
	
	private void setArrayListData() {
		// Each reply replaces the rows rather than adding to them, so after a load-more only the
		// newly fetched page is listed.
		arrayList.clear();
	    for (int m = 0; m < goodsSidList.size(); m++) {
		    // Row keys are sid, name, url, number and integral, with the full picture address
		    // stored under url.
		    HashMap<String, Object> item = new HashMap<String, Object>();
			item.put("sid", goodsSidList.get(m)); //ID
			item.put("name", goodsNameList.get(m));//名称
			item.put("url", goodsPicList.get(m)); //图片
			item.put("number", goodsNumList.get(m)); //剩余数量
			item.put("integral", goodsIntegralList.get(m)); //所需积分
			arrayList.add(item);
		}
	}
	/**  
	 * 下拉刷新和上拉加载
	 */
	private class MyListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Returns to the first page before the request; refreshFinish runs at once, not when
			// the reply arrives.
			limitStart = 0;
			goodsListThread();
			pullToRefreshLayout.refreshFinish(0);
		}
		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) { 
			// For example, three load-more pulls give starts of 9, 18 and 27, as each request
			// asks for limitNum 9.
			limitStart += 9;
			goodsListThread();
			pullToRefreshLayout.loadmoreFinish(0);
		}
	} /** 下拉刷新和上拉加载*/
	
	/**
	 * Made with the fragment like getIntegralHandler, so goods replies are applied on that same
	 * thread.
	 */
	Handler goodsListHandler = new Handler();
	
	public void goodsListThread() {
		new Thread() {
			@Override
			public void run() {
			try {
				getGoodsList();  	
				goodsListHandler.post(new Runnable() {
					@Override
					public void run() {
						if (getActivity() == null) {
							return;
						}
						// "0" shows that no more goods exist and keeps the current rows; "3" means
						// the login has lapsed; any other text is treated as the goods array.
						if ("0".equals(goodsListFlag)) {
							Toast.makeText(getActivity(), "暂无更多商品", Toast.LENGTH_LONG).show();
						}else if ("3".equals(goodsListFlag)) {
							Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
							Intent intent = new Intent(getActivity(),LoginActivity.class);
							startActivity(intent);
							ExitApplication.getInstance().exit();
						}else {
							// Closes the load-more indicator, then parses the reply, rebuilds the
							// rows and tells the adapter to redraw.
							mallRefreshLayout.loadmoreFinish(0);
							getGoodsListJson();
							setArrayListData();
							integralMallListAdapter.notifyDataSetChanged();
						}
					}
				});
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	} 
	/**
	 * 客户端以post方式与服务器端交互获入商品列表方法
	 */
	private void getGoodsList() {
		  MyAppLication myAppLication = (MyAppLication) getActivity().getApplication();
		  BasicNameValuePair limitStartBasicNameValuePair = new BasicNameValuePair(
		  "limitStart", limitStart + "");
		  BasicNameValuePair limitNumBasicNameValuePair = new BasicNameValuePair(
		  "limitNum", "9");
		  List<NameValuePair> nameValuePair = new ArrayList<NameValuePair>();
		  nameValuePair.add(limitStartBasicNameValuePair);
		  nameValuePair.add(limitNumBasicNameValuePair);
	        try {
	        //编码
	        HttpEntity requestHttpEntity = new UrlEncodedFormEntity(nameValuePair, "UTF-8");
	        String urlString = GetUrl.goodsList(); // 获取url
	        HttpPost httpPost = new HttpPost(urlString);
	        httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
	        httpPost.setEntity(requestHttpEntity); //设置请求参数
	        HttpClient client = new DefaultHttpClient();
	         
		    try {
		        HttpResponse httpResponse = client.execute(httpPost);
		        System.out.println("返回码" + httpResponse.getStatusLine().getStatusCode());
		        InputStream inputStream = httpResponse.getEntity().getContent();
		        BufferedReader reader = new BufferedReader( new
		        InputStreamReader(inputStream));// 获取输入流
		        StringBuffer result = new StringBuffer();
		        String line = "";
		        while ((line = reader.readLine()) != null) {
		        result.append(line);
		        }
		        goodsListFlag = result.toString(); // 得到服务返回的值
		        System.out.println("商品列表===" + goodsListFlag);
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
     * 积分规则
     */
	private class mallRule implements View.OnClickListener {
		/**
		 * Opens the points rules screen without passing any extras.
		 */
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(),MallRuleActivity.class);
			startActivity(intent);
		}
	}

}
