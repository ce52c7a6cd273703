/*
 * Searches the user's friends by nickname and opens a RongIM private chat with a chosen result.
 * Submitting a non-empty query sends an im/get_friend_list request with the stored cid and token,
 * handled by FriendSearchCallback, which receives this activity and the query. Taps on list items
 * read the friends list by position. onDestroy clears xUtils' image memory cache.
 */
package com.syvovan.ddjd.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.adapter.FriendListAdapter;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.model.FriendList;
import com.syvovan.ddjd.util.ActivityStack;
import com.syvovan.ddjd.util.ConfigReader;
import com.syvovan.ddjd.widget.LoadingDialog;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xutils.ImageManager;
import org.xutils.x;

/**
 * 查找好友页面
 */

public class SearchFriendActivity extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener
{
    ListView listView;
    private SearchView searchView;

    private TextView cancelView;
    private String cid;                     // 用户id
    private String token;                   // 访问凭证
    private String module = "im";
    private String action = "get_friend_list";
    LoadingDialog loadingDialog;
    /**
     * Starts empty in onCreate. onItemClick indexes it by list position, so it must hold the
     * results in the same order the list shows them.
     */
    List<FriendList.UserListEntity> friends;
    FriendListAdapter friendAdapter;        // 好友搜索结果显示适配器
    ImageManager imageManager;

    /** 绑定事件 */
    private void bindListeners()
    {
        searchView.setOnQueryTextListener(this);
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
    }

    final void searchFriends(String username) {

        ConfigReader configReader = new ConfigReader(this);

        Map<String, ?> userInfo = configReader.read("info");
        cid = (String) userInfo.get("cid");
        // The token is read through a second ConfigReader from the same "info" entry as cid.
        token = (String) new ConfigReader(this).read("info").get("token");

        MyHttpParams params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do",module,action);
        params.addBodyParameter("cid",cid);
        params.addBodyParameter("token",token);
        params.addBodyParameter("name",username);                // 好友昵称

        x.http().get(params,new FriendSearchCallback(this,username));
    }

    private void initViews()
    {
        searchView = (SearchView) findViewById(R.id.sv_activity_search_friend);
        cancelView = (TextView) findViewById(R.id.tv_activity_search_friend_cancel);
        listView = (ListView) findViewById(R.id.lv_activity_search_friend);
        // Finds the SearchView's inner text field by its platform id name so its gravity and text
        // size can be changed; this relies on that id existing in the platform's SearchView
        // layout.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setGravity(Gravity.BOTTOM);
        textView.setTextSize(16);
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.tv_activity_search_friend_cancel:
                    ActivityStack.getInstance().finishActivity(this);
                    break;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_friend);
        initViews();
        friends = new ArrayList<>();
        imageManager = x.image();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (imageManager != null) {
            // Nulling the field after clearing makes a second pass through this block do nothing.
            imageManager.clearMemCache();
            imageManager = null;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The tapped row's id becomes the chat target and its name the chat title.
        String userId = friends.get(position).getId();
        String title = friends.get(position).getName();

        // getInstance is checked first; when it returns null the tap does nothing.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startPrivateChat(this,userId,title);
        }
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        // Returning false keeps the SearchView's default handling while the user types.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        // Null or empty queries are ignored; there is no trimming, so a query of spaces is still
        // sent.
        if (!TextUtils.isEmpty(query))
        {
            searchFriends(query);
        }
        // Returning false lets the SearchView also run its default submit action.
        return false;
    }
}
