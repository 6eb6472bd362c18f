/*
 * Loads the signed-in user's friend list from the server and shows it in a ListView whose last row
 * is a footer that opens ReviewFriendListActivity. A worker thread sends an HTTP POST carrying the
 * session cookie and stores the raw body in getFriendsMessageFlag. A runnable posted to the
 * handler then empties and refills the three parallel friend lists and the map list behind the
 * adapter, and calls notifyDataSetChanged. Tapping a friend opens FriendsMessageActivity for that
 * friend. When either child activity returns with request code GET_CODE, on cancel or with result
 * data, the list is loaded again.
 */
package com.tz.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.FriendsMessageActivity;
import com.tz.activity.ReviewFriendListActivity;
import com.tz.listadapter.FriendsListAdapter;
import com.tz.main.MyAppLication;
import com.tz.network.GetUrl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuRightFragment extends Fragment {
    private static final int GET_CODE = 0;
    private static final int RESULT_CANCELED = 0;
    ListView friendsList;
    View view;
    Handler getFriendsMessageHandler = new Handler();
    /**
     * Raw response body, written by the worker thread in getFriendsMessage and read only inside
     * the runnable posted afterwards.
     */
    String getFriendsMessageFlag;
    FriendsListAdapter friendsListAdapter;
    /**
     * Number of friends parsed in full on the last load; setArrayListData builds exactly this many
     * rows.
     */
    int friendCount;
    /**
     * These three lists run in parallel: index i in each holds the sid, display name and icon of
     * the friend on list row i.
     */
    List<String> friendSidList = new ArrayList<String>();
    List<String> friendNameList = new ArrayList<String>();
    List<String> friendPhotoList = new ArrayList<String>();

    /**
     * The same list instance the adapter was built with, so it is changed in place rather than
     * replaced, and notifyDataSetChanged then picks up the change.
     */
    ArrayList<HashMap<String, Object>> arrayList = new ArrayList<HashMap<String, Object>>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.menu_right, null);
        friendsList=(ListView) view.findViewById(R.id.friendsList);
        friendsList.setOnItemClickListener(new friendsListClickListener());

        LayoutInflater mInflater = LayoutInflater.from(getActivity()); // 导入布局
        // The footer row is always at the last adapter position, which the click listener uses to
        // tell it apart from friend rows.
        LinearLayout footViewLayout=(LinearLayout) mInflater.inflate(R.layout.friends_list_item_foot, null);//这里引入friends_list_item_foot布局。
        // 底部布局只添加一次
        if(friendsList.getFooterViewsCount()==0)
        {
            friendsList.addFooterView(footViewLayout);
        }

        // The adapter keeps arrayList itself, so later loads only need to refill that list and
        // notify.
        friendsListAdapter=new FriendsListAdapter(getActivity(),arrayList);
        friendsList.setAdapter(friendsListAdapter);

        // A new load starts each time the view is created.
        getFriendsMessageThread();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 is used for both child activities, so returning from either one reloads
        // the list.
        if (requestCode == GET_CODE) {
            if (resultCode == RESULT_CANCELED) {
                System.out.println("点击了返回");
                getFriendsMessageThread();
            } else {
                if (data != null) {
                    getFriendsMessageThread();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    class  friendsListClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // With N friends the footer sits at position N, and getCount() is N + 1, so this test
            // matches only the footer.
            if (position == parent.getCount() - 1) {
                Intent intent_drop = new Intent(getActivity(), ReviewFriendListActivity.class);
                Bundle bundle2=new Bundle();
                bundle2.putString("uid",getActivity().toString());
                intent_drop.putExtras(bundle2);
                startActivityForResult(intent_drop, GET_CODE);
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), FriendsMessageActivity.class);
                // Friend rows occupy positions 0 to N - 1 in the same order as the parallel lists,
                // so position indexes them directly.
                intent.putExtra("friendSid",friendSidList.get(position));
                intent.putExtra("friendsName",friendNameList.get(position));
                intent.putExtra("friendPhoto",friendPhotoList.get(position));
                intent.putExtra("uid",getActivity().toString());
                startActivityForResult(intent,GET_CODE);
            }
        }
    }

    /**
     * Performs the network call off the UI thread and moves all list changes onto the handler's
     * thread, where the adapter is read.
     */
    public void getFriendsMessageThread()
    {
        new Thread()
        {
            public void run()
            {
                try
                {
                    getFriendsMessage();

                    getFriendsMessageHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            // All four lists are cleared before parsing so that repeated reloads
                            // do not append duplicates.
                            arrayList.removeAll(arrayList);
                            friendSidList.clear();
                            friendNameList.clear();
                            friendPhotoList.clear();
                            getFriendsListJsonData();
                            setArrayListData();
                            friendsListAdapter.notifyDataSetChanged();
                        }
                    });
                } catch (Exception e)
                {
                    // This also catches a NullPointerException from getActivity() when the
                    // fragment is detached before the request starts.
                    e.printStackTrace();
                    // This Toast is raised through the handler, not from the worker thread.
                    getFriendsMessageHandler.post(new Runnable()
                    {
                        public void run()
                        {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(),
                                        getString(R.string.error_dialog_message),
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        }.start();
    }

    //获取亲友信息
    private void getFriendsMessage()
    {
        // Requires an attached activity. A null here throws and ends up in the caller's catch
        // block.
        MyAppLication myAppLication = (MyAppLication) getActivity().getApplication();
        String urlString = GetUrl.friendList();
        HttpPost httpPost = new HttpPost(urlString);
        httpPost.setHeader("Cookie", "JSESSIONID=" + myAppLication.getCookies());
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(httpPost);
            System.out.println("返回码" + response.getStatusLine().getStatusCode());
            InputStream inStream = response.getEntity().getContent();
            BufferedReader reader = new BufferedReader(new InputStreamReader(inStream));
            StringBuffer strBuffer = new StringBuffer();
            String line = null;

            // Lines are joined without separators, which is harmless for JSON.
            while ((line = reader.readLine()) != null) {
                strBuffer.append(line);
            }

            // Reached only after the whole body has been read. On an I/O error the field keeps its
            // previous value, which is null before the first success.
            getFriendsMessageFlag = strBuffer.toString();
            System.out.println("亲友信息===" + getFriendsMessageFlag);
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getFriendsListJsonData()
    {
        //解析亲友列表
        friendCount = 0;
        try
        {
            // The body is a bare JSON array, and it is wrapped as the value of one key so
            // JSONObject can parse it. A null body becomes {"friendsListFlag":null}, getJSONArray
            // throws, and the lists stay empty.
            String wrappedFlag = "{\"friendsListFlag\":" + getFriendsMessageFlag + "}";

            JSONObject jsonObject = new JSONObject(wrappedFlag);
            // messageArray存放的是多个JsonObject对象
            JSONArray messageArray = jsonObject.getJSONArray("friendsListFlag");

            // The loop variable is the field itself, so after an exception friendCount holds the
            // index of the failing entry. For example, if entry 2 lacks friendName, the sid list
            // has 3 items, the name list has 2, and friendCount is 2, so only complete rows are
            // shown.
            for (friendCount = 0; friendCount < messageArray.length(); friendCount++) {
                JSONObject jsonObj = messageArray.getJSONObject(friendCount);
                String friendSid = jsonObj.getString("friendSid");
                friendSidList.add(friendSid);
                String name = jsonObj.getString("friendName");
                // Empty, whitespace-only, or literal "null" names are replaced by a placeholder
                // name.
                if(name == null||  name.equals("")|| name.trim().length() == 0 || name.equals("null") ||name=="")
                {
                    name="未知";
                    friendNameList.add(name);
                }else
                   friendNameList.add(name);
                String photo = jsonObj.getString("friendIcon");
                friendPhotoList.add(photo);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setArrayListData()
    {
        //填充map列表，为 ListView提供数据
        for (int m = 0; m < friendCount ; m++)
        {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("sid",friendSidList.get(m));
            map.put("name",friendNameList.get(m));
            map.put("photo",friendPhotoList.get(m));
            arrayList.add(map);
        }
    }
}
