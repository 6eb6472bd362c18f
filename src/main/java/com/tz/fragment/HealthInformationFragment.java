/*
 * Shows six recommended health news items, each as a picture and a title, from a JSON list that
 * reaches the static handler as a message rather than from a request made here. onCreateView finds
 * the six image, text and layout views and stores them in static fields, so the handler and
 * showNews can reach them without an instance. The handler therefore needs a view to have been
 * created before it delivers a list. showNews fills lists of id, picture address and title, and
 * the click listener reads the id list to open the matching detail screen. Pulling down asks
 * MainActivity to refresh, and pulling up opens the history screen.
 */
package com.tz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.activity.HealthInformationDatails;
import com.tz.activity.HealthInformationHistoryActivity;
import com.tz.activity.MainActivity;
import com.tz.image.load.LoaderImageView;
import com.tz.main.ExitApplication;
import com.tz.pulltorefresh.PullToRefreshLayout;
import com.tz.network.GetUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康资讯模块 
 */
public class HealthInformationFragment extends Fragment {
	
	View view;
	private PullToRefreshLayout pullToRefreshLayout; //自定义刷新控件
    /**
     * Shared by every instance and replaced on each onCreateView, so showNews draws with the
     * loader made for the newest view.
     */
    static LoaderImageView imageLoader;
	static ImageView hiiImage1,hiiImage2,hiiImage3,hiiImage4,hiiImage5,hiiImage6;
	static TextView hiiText1,hiiText2,hiiText3,hiiText4,hiiText5,hiiText6;
	static LinearLayout hiiLayout1,hiiLayout2,hiiLayout3,hiiLayout4,hiiLayout5,hiiLayout6;
	/**
	 * Raw reply text last received by the handler; showNews reads it from here instead of taking a
	 * parameter.
	 */
	static String newsListJson;
    /**
     * Message code the handler acts on; messages with any other what value are ignored.
     */
    public final static int CANSHU = 1;
    
    /**
     * The three lists grow together, one entry per JSON item, so one index picks the id, address
     * and title of the same item; newsClick reads only the id list.
     */
    private static List<String> pictureSidList = new ArrayList<String>();
	private static List<String> pictureUrlList = new ArrayList<String>();
	private static List<String> pictureTitleList = new ArrayList<String>();
    

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	view = inflater.inflate(R.layout.health_information, null);
    	pullToRefreshLayout = (PullToRefreshLayout)view.findViewById(R.id.refresh_view);//获取自定义刷新控件
		pullToRefreshLayout.setOnRefreshListener(new refreshListener());
		// The six slots sit inside the information_item child view, so they are looked up within
		// it rather than from the root.
		View informationItem = view.findViewById(R.id.information_item);
		hiiImage1 = (ImageView)informationItem.findViewById(R.id.hii_image1);
		hiiImage2 = (ImageView)informationItem.findViewById(R.id.hii_image2);
		hiiImage3 = (ImageView)informationItem.findViewById(R.id.hii_image3);
		hiiImage4 = (ImageView)informationItem.findViewById(R.id.hii_image4);
		hiiImage5 = (ImageView)informationItem.findViewById(R.id.hii_image5);
		hiiImage6 = (ImageView)informationItem.findViewById(R.id.hii_image6);
		hiiText1 = (TextView)informationItem.findViewById(R.id.hii_text1);
		hiiText2 = (TextView)informationItem.findViewById(R.id.hii_text2);
		hiiText3 = (TextView)informationItem.findViewById(R.id.hii_text3);
		hiiText4 = (TextView)informationItem.findViewById(R.id.hii_text4);
		hiiText5 = (TextView)informationItem.findViewById(R.id.hii_text5);
		hiiText6 = (TextView)informationItem.findViewById(R.id.hii_text6);
		hiiLayout1 = (LinearLayout)informationItem.findViewById(R.id.hii_layout1);
		hiiLayout2 = (LinearLayout)informationItem.findViewById(R.id.hii_layout2);
		hiiLayout3 = (LinearLayout)informationItem.findViewById(R.id.hii_layout3);
		hiiLayout4 = (LinearLayout)informationItem.findViewById(R.id.hii_layout4);
		hiiLayout5 = (LinearLayout)informationItem.findViewById(R.id.hii_layout5);
		hiiLayout6 = (LinearLayout)informationItem.findViewById(R.id.hii_layout6);
		// Each slot gets its own listener instance, and newsClick tells them apart by the clicked
		// view's id.
		hiiLayout1.setOnClickListener(new newsClick());
		hiiLayout2.setOnClickListener(new newsClick());
	    hiiLayout3.setOnClickListener(new newsClick());
	    hiiLayout4.setOnClickListener(new newsClick());
	    hiiLayout5.setOnClickListener(new newsClick());
	    hiiLayout6.setOnClickListener(new newsClick());
		imageLoader = new LoaderImageView(getActivity());
		return view;
    }
    
	/**
	 * Static, so other classes can post the news list here with Message.what set to CANSHU and the
	 * text under the key newsList.
	 */
	public static Handler handler = new Handler() {
        public void handleMessage (Message msg) {//此方法在ui线程运行     
            switch(msg.what) {   
                case CANSHU:
                    newsListJson = msg.getData().getString("newsList");
                    showNews();        
                    break;    
            }    
        }
    };
    
    /**
     * 显示推荐新闻
     */
    private static void showNews() {
    	// A reply of exactly "3" makes the app exit through ExitApplication; the method then goes
    	// on to the parsing below.
    	if ("3".equals(newsListJson)) {
			ExitApplication.getInstance().exit();
    	}
   
		// Clearing all three first drops the items of an earlier reply before the new ones are
		// added.
		pictureSidList.clear();
		pictureUrlList.clear();
		pictureTitleList.clear();
		try {
			// Wraps the reply, expected to be a bare JSON array, in an object so it can be read
			// with getJSONArray; for example [{"sid":"7","pic":"a.jpg","title":"T"}] becomes
			// {"pictureFlag":[...]} and yields sid 7, address FILE_HOST + a.jpg and title T.
			String newflag = "{\"pictureFlag\":" + newsListJson + "}";
			JSONArray jsonArray = new JSONObject(newflag).getJSONArray("pictureFlag");
			for (int i = 0; i < jsonArray.length( ); i++) {
				pictureSidList.add(jsonArray.getJSONObject(i).getString("sid"));
				pictureUrlList.add(GetUrl.FILE_HOST + jsonArray.getJSONObject(i).getString("pic"));
				pictureTitleList.add(jsonArray.getJSONObject(i).getString("title"));
			}
		}catch (JSONException e) {
			 // A reply that is not a JSON array, or an item lacking sid, pic or title, ends
			 // parsing here and leaves the lists partly filled or empty.
			 e.printStackTrace();
		}
		// Only entries 3 to 8 are shown, mapped in order to the six slots. Nothing is shown when
		// the array holds fewer than nine items.
		if (pictureUrlList.size() < 9) {
			return;
		}
		imageLoader.DisplayImage(pictureUrlList.get(3), hiiImage1);
		imageLoader.DisplayImage(pictureUrlList.get(4), hiiImage2);
		imageLoader.DisplayImage(pictureUrlList.get(5), hiiImage3);
		imageLoader.DisplayImage(pictureUrlList.get(6), hiiImage4);
		imageLoader.DisplayImage(pictureUrlList.get(7), hiiImage5);
		imageLoader.DisplayImage(pictureUrlList.get(8), hiiImage6);
		hiiText1.setText(pictureTitleList.get(3));
		hiiText2.setText(pictureTitleList.get(4));
		hiiText3.setText(pictureTitleList.get(5));
		hiiText4.setText(pictureTitleList.get(6));
		hiiText5.setText(pictureTitleList.get(7));
		hiiText6.setText(pictureTitleList.get(8));
	}
    
    /**
     * 下拉刷新和上拉加载
     */
	private class refreshListener implements PullToRefreshLayout.OnRefreshListener {
		
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			// Asks MainActivity's refreshandler to reload, with what 1 and the value refresh under
			// the key refresh; the spinner is closed at once with refreshFinish(0) rather than
			// when new data arrives.
			Message message  = new Message ();   
			message.what = 1;
			Bundle bundle = new Bundle();
			bundle.putString("refresh", "refresh");
			message.setData(bundle);
        	MainActivity.refreshandler.sendMessage(message); //发送消息给主页面
        	pullToRefreshLayout.refreshFinish(0);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {  
			// Pulling up does not page this list; it opens the history screen and closes the load
			// indicator straight away.
			Intent intent = new Intent(getActivity(),HealthInformationHistoryActivity.class);
			startActivity(intent);
			pullToRefreshLayout.loadmoreFinish(0);
		}
	}/** 下拉刷新和上拉加载*/
    
	/**
	 * 点击新闻显示对应新闻详情
	 */
	private class newsClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Same bound as showNews: the reads of index 3 to 8 below need at least nine ids.
			if (pictureSidList.size() < 9) {
				return;
			}
			Intent intent = new Intent(getActivity(),HealthInformationDatails.class);
			// Slot n maps to list index n + 2, for example hii_layout4 sends the id at index 6,
			// matching the order used in showNews.
			switch (v.getId()) {
			case R.id.hii_layout1:
				intent.putExtra("sid", pictureSidList.get(3));
				break;
			case R.id.hii_layout2:
				intent.putExtra("sid", pictureSidList.get(4));
				break;
			case R.id.hii_layout3:
				intent.putExtra("sid", pictureSidList.get(5));
				break;
			case R.id.hii_layout4:
				intent.putExtra("sid", pictureSidList.get(6));
				break;
			case R.id.hii_layout5:
				intent.putExtra("sid", pictureSidList.get(7));
				break;
			case R.id.hii_layout6:
				intent.putExtra("sid", pictureSidList.get(8));
				break;
			}
			// Every slot sends next as "2" along with the chosen sid.
			intent.putExtra("next", "2");
			startActivity(intent);
		}
	}//newsClick
} //HealthInformation
