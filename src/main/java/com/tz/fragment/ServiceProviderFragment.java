/*
 * Shows a list of service providers fetched from a server and lets the user filter it by one of
 * six categories in the list header. onCreateView builds the list with a category header and a
 * hidden "no results" footer, binds an adapter to arrayList, then calls startNewThread. That
 * thread posts a progress dialog, runs postdata off the main thread, and posts the result handling
 * back through newThreadHandler. There, getJsonData fills the parallel per-field lists and
 * setArrayListData turns them into rows. A category tap calls getNewList to copy matching rows
 * into newArrayList, then showViewFooter to swap the adapter to that list, while newSidList keeps
 * the sids the click handler maps rows to.
 */
package com.tz.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.LoginActivity;
import com.tz.activity.ServiceProviderActivity;
import com.tz.listadapter.ServiceListAdapter;
import com.tz.main.ExitApplication;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServiceProviderFragment extends Fragment {

	ProgressDialog dialog;
	View view;
	/**
	 * Number of providers parsed from the last reply; every loop over the parallel lists and
	 * arrayList stops at it, so it must not exceed their sizes. listClare resets it to 0.
	 */
	int listCount;
	LinearLayout yogaLayout,beatyLayout,footLayout,fitnessLayout,healthCareLayout,chineseMedicineLayout;
	ImageView picServiceBeaty,picServiceChineseMedicine,picServiceFitness,
			  picServiceFootMassage,picServiceHealthCare,
			  picServiceYoga;
	TextView noService;
	ListView serviseList;
	LinearLayout spfoot;
	private ServiceListAdapter serviceListAdapter;
	/**
	 * Rows for the full provider list, one map per provider with sid, name, type, address and
	 * picture keys; it backs the adapter set in onCreateView, so filling it and then calling
	 * notifyDataSetChanged refreshes that adapter.
	 */
	private ArrayList<HashMap<String,Object>> arrayList = new ArrayList<HashMap<String,Object>>(); 
	/**
	 * Rows of the current category filter, rebuilt by getNewList and shown by the adapter that
	 * showViewFooter creates.
	 */
	private ArrayList<HashMap<String,Object>> newArrayList = new ArrayList<HashMap<String,Object>>();
	private HttpResponse httpResponse = null;
	private HttpEntity httpEntity = null;
	/**
	 * Sids in the row order the click handler maps to: getJsonData fills it with every sid, and
	 * getNewList replaces it with only the sids of the filtered rows.
	 */
	List<String> newSidList = new ArrayList<String>();
	/**
	 * Parallel lists, one entry per provider, at the same index as its place in the reply's
	 * facilitators array.
	 */
	List<String> sidList = new ArrayList<String>();
	List<String> deleteFlagList = new ArrayList<String>();
	List<String> nameList = new ArrayList<String>();
	List<String> phoneNumberList = new ArrayList<String>();
	List<String> faxList  = new ArrayList<String>();
	List<String> provinceNameList = new ArrayList<String>();
	List<String> cityNameList = new ArrayList<String>();
	List<String> addressList = new ArrayList<String>();
	List<String> typeList = new ArrayList<String>();
	List<String> latitudeList = new ArrayList<String>();
	List<String> longitudeList = new ArrayList<String>();
	List<String> descriptionList = new ArrayList<String>();

	/**
	 * Raw response body from postdata; null means the request failed, and a body of exactly "3" is
	 * handled as a lost login.
	 */
	String slvFlag;
	String condition;
	/**
	 * Built with no Looper argument, so it posts to the thread that creates the fragment; the
	 * worker thread uses it to run UI work there.
	 */
	Handler newThreadHandler = new Handler();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.service_provider, null);
		
		picServiceBeaty = (ImageView) view.findViewById(R.id.pic_service_beaty);
		picServiceChineseMedicine = (ImageView) view.findViewById(R.id.pic_service_chinese_medicine);
		picServiceFitness = (ImageView) view.findViewById(R.id.pic_service_fitness);
		picServiceFootMassage = (ImageView) view.findViewById(R.id.pic_service_foot_massage);
		picServiceHealthCare = (ImageView) view.findViewById(R.id.pic_service_health_care);
		picServiceYoga = (ImageView) view.findViewById(R.id.pic_service_yoga);
		noService = (TextView) view.findViewById(R.id.no_service);
		
		serviseList = (ListView) view.findViewById(R.id.serviseList);
		// The header holds the six category buttons; the footer is shown only when a filter finds
		// nothing, so it starts hidden.
		LinearLayout spHead = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.service_provider_fragment_head, null);
	    spfoot = (LinearLayout)LayoutInflater.from(getActivity()).inflate(R.layout.service_provider_fragment_foot, null);
	    // Both views are added before setAdapter, which older Android versions require; the count
	    // checks stop a second copy being added to the same ListView.
	    if(serviseList.getHeaderViewsCount()==0){
	    	serviseList.addHeaderView(spHead);
	    }
	    if(serviseList.getFooterViewsCount()==0){
	    	serviseList.addFooterView(spfoot);
	    }
	    spfoot.setVisibility(View.GONE);

	    serviseList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Tapping the header (position 0) or the footer opens nothing.
				if(position>0 && position<=newSidList.size()){
					String sid = newSidList.get(position-1);
					Intent intent = new Intent(getActivity(),ServiceProviderActivity.class);
					intent.putExtra("sid", sid);
					startActivity(intent);
				}
				
			}
	    	
		});
		
	    // The first adapter wraps arrayList, which is still empty here and is filled later by the
	    // load thread.
	    serviceListAdapter = new ServiceListAdapter(getActivity(), arrayList,getActivity());
	    serviseList.setAdapter(serviceListAdapter);

		beatyLayout = (LinearLayout) spHead.findViewById(R.id.beatyLayout);
		// Each category button filters by its own label, which must equal a provider's type string
		// from the server exactly, then shows the result. Before the load finishes listCount is 0,
		// so the filter is empty and the footer appears.
		beatyLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("美容美体");
				showViewFooter();
			}
		});
		
		yogaLayout = (LinearLayout) spHead.findViewById(R.id.yogaLayout);
		yogaLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("瑜伽舞蹈");
				showViewFooter();
			}
		});
		
		footLayout = (LinearLayout) spHead.findViewById(R.id.footLayout);
		footLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("足疗按摩");
				showViewFooter();
			}
		});
		
		fitnessLayout = (LinearLayout) spHead.findViewById(R.id.fitnessLayout);
		fitnessLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("运动健身");
				showViewFooter();
			}
		});
		
		healthCareLayout = (LinearLayout) spHead.findViewById(R.id.healthCareLayout);
		healthCareLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("体检保健");
				showViewFooter();
			}
		});
		
		chineseMedicineLayout = (LinearLayout) spHead.findViewById(R.id.chineseMedicineLayout);
		chineseMedicineLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getNewList("中医养生");
				showViewFooter();
			}
		});
	  // Loading starts only after all views, the adapter and listeners are set, since the result
	  // handler uses the adapter.
	  startNewThread();
		
		return view;
	}
	
	/**
	 * The footer appears when the filter found nothing. A new adapter over newArrayList replaces
	 * the current one, so serviceListAdapter now refers to the filtered list.
	 */
	private void showViewFooter(){
		if(newArrayList.size()==0){
			spfoot.setVisibility(View.VISIBLE);
		}else{
			spfoot.setVisibility(View.GONE);
		}
		serviseList.setFooterDividersEnabled(true);
		serviceListAdapter = new ServiceListAdapter(getActivity(), newArrayList,getActivity());
		serviseList.setAdapter(serviceListAdapter);
	}
	
	private void setArrayListData(){
		// Builds one row per parsed provider from the parallel lists, reading only indexes below
		// listCount. The picture is chosen by matching type against string resources; for example,
		// a type equal to the yoga_dance resource gets pic_yoga_serivce1, and a type matching none
		// of the six gets pic_fitness_service2.
		for(int mCount =0; mCount<listCount; mCount++){
			HashMap<String,Object> map = new HashMap<String,Object>();
			map.put("sid", sidList.get(mCount));
			map.put("name", nameList.get(mCount));
			map.put("type", typeList.get(mCount));
			map.put("address", addressList.get(mCount));
			String type = typeList.get(mCount);
			if(getString(R.string.beauty_body).equals(type)){
				map.put("picture", R.drawable.pic_beaty_service1);
			}else if(getString(R.string.yoga_dance).equals(type)){
				map.put("picture", R.drawable.pic_yoga_serivce1);
			}else if(getString(R.string.foot_massage).equals(type)){
				map.put("picture", R.drawable.pic_foot_massage_service1);
			}else if(getString(R.string.exercise_and_itness).equals(type)){
				map.put("picture", R.drawable.pic_fitness_service1);
			}else if(getString(R.string.medical_care).equals(type)){
				map.put("picture", R.drawable.pic_health_care_service2);
			}else if(getString(R.string.chinese_health).equals(type)){
				map.put("picture", R.drawable.pic_chinese_medicine_service);
			}else{
				map.put("picture", R.drawable.pic_fitness_service2);
			}
			// Appending to arrayList, rather than replacing it, keeps the adapter from
			// onCreateView bound to the same list object.
			arrayList.add(map);
		}
	}
	
	private ArrayList<HashMap<String,Object>> getNewList(String type){
		// Clears both the filtered rows and newSidList first, so each tap shows only the new
		// category and the click handler maps positions to it.
		newArrayList.clear();
		newSidList.clear();
		for(int i=0; i<listCount; i++){
			// Matches on the exact type string; for example, with three providers whose types are
			// A, B, A, filtering by A gives two rows, and newSidList holds the first and third
			// sids in that order.
			if(arrayList.get(i).get("type").toString().equals(type)){
				newSidList.add(sidList.get(i));
				HashMap<String,Object> map = new HashMap<String,Object>();
				map.put("sid", sidList.get(i));
				map.put("name", nameList.get(i));
				map.put("type", typeList.get(i));
				map.put("address", addressList.get(i));
				String typeStr = typeList.get(i);
				// Same picture choice as in setArrayListData.
				if(getString(R.string.beauty_body).equals(typeStr)){
					map.put("picture", R.drawable.pic_beaty_service1);
				}else if(getString(R.string.yoga_dance).equals(typeStr)){
					map.put("picture", R.drawable.pic_yoga_serivce1);
				}else if(getString(R.string.foot_massage).equals(typeStr)){
					map.put("picture", R.drawable.pic_foot_massage_service1);
				}else if(getString(R.string.exercise_and_itness).equals(typeStr)){
					map.put("picture", R.drawable.pic_fitness_service1);
				}else if(getString(R.string.medical_care).equals(typeStr)){
					map.put("picture", R.drawable.pic_health_care_service2);
				}else if(getString(R.string.chinese_health).equals(typeStr)){
					map.put("picture", R.drawable.pic_chinese_medicine_service);
				}else{
					map.put("picture", R.drawable.pic_fitness_service2);
				}
				newArrayList.add(map);
			
			}
		}
		System.out.println("newArrayList=="+newArrayList.size());
		// The returned list is the same newArrayList object that showViewFooter reads.
		return newArrayList;
	}
	
	/**
	 * Posts to the provider-list URL with the saved session cookie. The raw response body goes
	 * into slvFlag. On a network error slvFlag stays null, as startNewThread clears it first.
	 */
	private void postdata() {// 建立连接
		MyAppLication myAppLication =  ((MyAppLication) getActivity().getApplication());
		String urlString = GetUrl.listFacilitators();
		HttpPost httpPost = new HttpPost(urlString);
		httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
		HttpClient client = new DefaultHttpClient();
		try {
			httpResponse = client.execute(httpPost);
			// The status code is only logged; any body, even one sent with an error status, is
			// stored in slvFlag and later parsed.
			System.out.println("返回码-------------"
					+ httpResponse.getStatusLine().getStatusCode());
			httpEntity = httpResponse.getEntity();
			InputStream is = httpEntity.getContent();
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuffer sb = new StringBuffer();
			String str;
			// readLine drops line breaks, so the body is joined into one line, which does not
			// change how JSON parses.
			while ((str = reader.readLine()) != null) {
				sb.append(str);
			}
			slvFlag = sb.toString();
			System.out.println("服务商列表"+slvFlag);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Uses listCount itself as the loop index, so after a full parse it equals the array length.
	 * If a field is missing, the JSONException stops the loop with listCount at the failing index;
	 * the entries before it are complete in every list, and setArrayListData reads only those. If
	 * parsing fails before the loop, listCount is left unchanged.
	 */
	private void getJsonData(){
		try {
			JSONObject jsonObjcet = new JSONObject(slvFlag==null?"":slvFlag);
			JSONArray jsonArray = jsonObjcet.getJSONArray("facilitators");
			for(listCount=0; listCount<jsonArray.length(); listCount++){
				newSidList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				sidList.add(jsonArray.getJSONObject(listCount).getString("sid"));
				deleteFlagList.add(jsonArray.getJSONObject(listCount).getString("deleteFlag"));
				nameList.add(jsonArray.getJSONObject(listCount).getString("name"));
				phoneNumberList.add(jsonArray.getJSONObject(listCount).getString("phoneNumber"));
				faxList.add(jsonArray.getJSONObject(listCount).getString("fax"));
				provinceNameList.add(jsonArray.getJSONObject(listCount).getString("provinceName"));
				cityNameList.add(jsonArray.getJSONObject(listCount).getString("cityName"));
				addressList.add(jsonArray.getJSONObject(listCount).getString("address"));
				typeList.add(jsonArray.getJSONObject(listCount).getString("type"));
				latitudeList.add(jsonArray.getJSONObject(listCount).getString("latitude"));
				longitudeList.add(jsonArray.getJSONObject(listCount).getString("longitude"));
				descriptionList.add(jsonArray.getJSONObject(listCount).getString("description"));
				System.out.println(jsonArray.getJSONObject(listCount).getString("description"));
							
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void startNewThread() {
		// Runs the request off the main thread, and the UI steps go through newThreadHandler. The
		// show and result runnables are queued on the same handler in that order, so the dialog is
		// shown before it is dismissed.
		new Thread() {
			@Override
			public void run() {
				try {	
					newThreadHandler.post(new Runnable() {
					
						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							dialog = new ProgressDialog(getActivity());
							dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							dialog.setMessage(getString(R.string.waiting_dialog_message));
							dialog.setCancelable(false);
							dialog.show();						
						}
					});
					
					slvFlag = null;
					postdata();		
					
					newThreadHandler.post(new Runnable() {
						
						@Override
						public void run() {
							// The user may have left the screen before the reply came. onDestroy
							// has closed the dialog then.
							if (getActivity() == null) {
								return;
							}
							dialog.dismiss();
							// A body of exactly "3" is treated as a lost login: a toast is shown,
							// LoginActivity is started, and then ExitApplication's exit is called.
							if("3".equals(slvFlag)){
								Toast.makeText(getActivity(), getString(R.string.login_lose_efficacy), Toast.LENGTH_LONG).show();
								Intent intent = new Intent(getActivity(), LoginActivity.class);
								startActivity(intent);
								ExitApplication.getInstance().exit();
							}else if(slvFlag == null){
								// A failed request keeps the list as it was.
								Toast.makeText(getActivity(), getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
							}else{
								// The full lists are cleared before parsing, so a refresh replaces
								// the old providers instead of adding to them, and the adapter is
								// notified only after arrayList is rebuilt.
								listClare();
								getJsonData();
								setArrayListData();
						        serviceListAdapter.notifyDataSetChanged();
							}
						}
					});
				} catch (Exception e) {
					// Catches runtime failures that postdata does not, such as getActivity
					// returning null on this thread after the fragment is detached.
					e.printStackTrace();
					// This Toast runs through the Handler, not on the worker thread.
					newThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							if (getActivity() == null) {
								return;
							}
							Toast.makeText(getActivity(), getString(R.string.error_dialog_message), Toast.LENGTH_LONG).show();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * Empties every per-provider list and arrayList, and sets listCount back to 0, so a reply
	 * without the provider array leaves an empty list. newArrayList is left untouched.
	 */
	private void listClare(){
		listCount = 0;
		arrayList.clear();
		newSidList.clear();
		sidList.clear();
		deleteFlagList.clear();
		nameList.clear();
		phoneNumberList.clear();
		faxList.clear();
		provinceNameList.clear();
		cityNameList.clear();
		addressList.clear();
		typeList.clear();
		latitudeList.clear();
		longitudeList.clear();
		descriptionList.clear();	
	}

	@Override
	public void onDestroy() {
		// dialog stays null until the first posted runnable runs, hence the null check; dismissing
		// here keeps the dialog's window from outliving the screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}
}
