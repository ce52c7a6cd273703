/*
 * Lets the user pick or type a school search term and opens SearchSchoolResultActivity with it.
 * onCreate finds the views, asks the server for keyword suggestions via setting/get_search_keyword
 * and SchoolKeywordCallback, then wires the listeners. Without a network it shows
 * EmptyViewHelper's reload view with this activity as listener, and a click on tv_reLoading
 * retries loadKeywords. A tapped keyword or a submitted non-blank query becomes queryText and is
 * passed on in the "queryResult" extra.
 */
package com.syvovan.ddjd.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.syvovan.ddjd.R;
import com.syvovan.ddjd.config.MyHttpParams;
import com.syvovan.ddjd.util.ActivityStack;
import com.syvovan.ddjd.util.AppHelper;
import com.syvovan.ddjd.util.ConfigReader;
import com.syvovan.ddjd.util.EmptyViewHelper;

import java.util.List;
import java.util.Map;

import org.xutils.x;

/**
 * 查找学校页面
 */

public class SearchSchoolActivity extends BaseActivity
        implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        SearchView.OnQueryTextListener      // 监听键盘搜索事件
{
    private SearchView searchView;
    ListView listView;
    private TextView cancelView;

    private MyHttpParams params;

    /**
     * Never assigned in this class's own methods. onItemClick reads it by position, so it must
     * match the order of the list.
     */
    List<String> schoolNames;     // 搜索关键字列表

    private String queryText;     // 查询关键字

    private Intent intent;

    private String module = "setting";
    private String action = "get_search_keyword";

    final void loadKeywords()
    {
        // Checked first so that, when offline, the list shows a reload view instead of sending a
        // request.
        boolean isConnected = AppHelper.isNetworkConnected(this);

        if (!isConnected) {
            EmptyViewHelper.showReloadView(this, listView,this);
        } else {
            ConfigReader configReader = new ConfigReader(this);

            Map<String, ?> userInfo = configReader.read("info");
            String cid = (String) userInfo.get("cid");
            String token = (String) userInfo.get("token");

            params = new MyHttpParams("http://203.0.113.10:80/app_example/client.do", module, action);
            params.addBodyParameter("cid", cid);
            params.addBodyParameter("token", token);

            x.http().get(params, new SchoolKeywordCallback(this));
        }
    }

    /** 绑定事件 */
    private void bindListeners()
    {
        cancelView.setOnClickListener(this);
        listView.setOnItemClickListener(this);
        searchView.setOnQueryTextListener(this);
    }

    private void initViews()
    {
        searchView = (SearchView) findViewById(R.id.sv_activity_search_school);
        searchView.setBackgroundColor(Color.TRANSPARENT);
        listView = (ListView) findViewById(R.id.lv_activity_search_school);
        cancelView = (TextView) findViewById(R.id.tv_activity_search_school_cancel);
        // Finds the SearchView's inner text field by its platform id name to restyle it; this
        // relies on that id existing in the platform's layout.
        int id = searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        TextView textView = (TextView) searchView.findViewById(id);
        textView.setGravity(Gravity.BOTTOM);
        textView.setTextSize(16);  // 设置搜索框字体大小
    }

    private void openResult()
    {
        intent = new Intent(this, SearchSchoolResultActivity.class);
        intent.putExtra("queryResult", queryText);
        // Uses request code 1, but onActivityResult only calls through to the parent, so nothing
        // returned from the result screen is used here.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            switch (v.getId())
            {
                case R.id.tv_activity_search_school_cancel:
                    ActivityStack.getInstance().finishActivity(this);
                    break;
                // The reload view's click reaches this listener because loadKeywords passed this
                // activity to EmptyViewHelper.
                case R.id.tv_reLoading:
                    loadKeywords();
                    break;
                default:
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_school);
        initViews();
        loadKeywords();
        bindListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Guards against taps that arrive before any keywords are loaded.
        if (schoolNames != null && schoolNames.size() > 0)
        {
            queryText = schoolNames.get(position);
            openResult();
        }
    }

    @Override
    public boolean onQueryTextChange(String newText)
    {
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(String query)
    {
        queryText = query;
        // Trimming is used only for the blank test: "  " opens nothing, while " abc " is passed on
        // with its spaces.
        if (!TextUtils.isEmpty(queryText.trim()))
            openResult();
        // Returning false lets the SearchView also run its default submit action.
        return false;
    }

    /**
     * 服务器响应的消息
     */
    class SchoolSearchResponse
    {
        /**
         * Holds a server reply through getters only: a numeric code, a message, and the list of
         * keyword strings.
         */
        private int        code;
        private String     message;
        private List<String> data;

        public int getCode()
        {
            return code;
        }

        public String getMessage()
        {
            return message;
        }

        public List<String> getData()
        {
            return data;
        }
    }
}
