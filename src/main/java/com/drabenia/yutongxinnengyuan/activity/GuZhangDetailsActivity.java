/*
 * Lists warning records for one vehicle job number over a time range, with paging through a
 * pull-to-refresh list. The first page comes in as a Gson JSON string in the "list" intent extra,
 * so paging resumes at page 2. Pulling down reloads page 1 and pulling up fetches currentPage;
 * both go through getData, which asks the bus/warn endpoint for pageSize rows. A reply whose first
 * element has a "code" key is treated as an expired login. The email button turns every row the
 * adapter holds into a plain-text ACTION_SEND chooser. The activity joins two stacks:
 * ActivityStackControlUtil for the go-home button and CloseActivityClass for logout.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.GuZhangAdapter;
import com.drabenia.yutongxinnengyuan.model.GuZhangModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 故障诊断详细列表界面
 */
public class GuZhangDetailsActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private TextView back_btn; // 返回按钮
    private TextView email_btn; // 发送邮件按钮
    private TextView go_main_btn; // 返回首页
    private TextView bus_job_no_layout;
    private TextView time_layout;
    private PullToRefreshListView pull_refresh_listView;
    private GuZhangAdapter adapter = null;
    private CustomProgressDialog progressDialog = null;

    /**
     * Holds the rows from the last single load only. The adapter keeps the accumulated list that
     * is shown and emailed.
     */
    private List<GuZhangModel> pList = new ArrayList<GuZhangModel>();

    // 分页
    private int currentPage = 1;
    /**
     * Sent as the page-size parameter on every request.
     */
    private int pageSize = 20;

    private String busJobNo;
    private String startTime;
    private String endTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guzhang_details_layout);
        ActivityStackControlUtil.getInstance().addActivity(this);
        CloseActivityClass.getInstance().addActivity(this);
        initView();
    }

    private void initView() {

        pList = new Gson().fromJson(getIntent().getStringExtra("list"), new TypeToken<List<GuZhangModel>>(){}.getType());
        // The caller already supplied page 1 in the extra, so the first pull-up asks for page 2.
        currentPage = 2;
        busJobNo = getIntent().getStringExtra("busJobNo");
        startTime = getIntent().getStringExtra("startTime");
        endTime = getIntent().getStringExtra("endTime");

        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        email_btn = (TextView) findViewById(R.id.email_btn);
        email_btn.setOnClickListener(this);

        go_main_btn = (TextView) findViewById(R.id.go_main_btn);
        go_main_btn.setOnClickListener(this);

        bus_job_no_layout = (TextView) findViewById(R.id.bus_job_no_layout);
        bus_job_no_layout.setText("车工号："+busJobNo);

        time_layout = (TextView) findViewById(R.id.time_layout);
        time_layout.setText(startTime+"--"+endTime);

        pull_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listView);
        adapter = new GuZhangAdapter(this);
        adapter.setList(pList);
        pull_refresh_listView.setAdapter(adapter);
        pull_refresh_listView.setOnItemClickListener(this);

        pull_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Resetting to 1 makes the success branch replace the adapter list instead of
                // appending to it.
                currentPage = 1;
                getData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // currentPage only advances after a non-empty page, so after an empty page the
                // same page number is asked for again on the next pull-up.
                getData();
            }
        });
        // BOTH enables pull-down and pull-up, which map to the two callbacks above.
        pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:

                finish();
                break;
            case R.id.go_main_btn:
                // Finishes each activity registered with ActivityStackControlUtil, this one
                // included, since onCreate added it.
                ActivityStackControlUtil.getInstance().finishAllActivity();
                break;
            case R.id.email_btn:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // An empty recipient array leaves the address for the user to enter in the chosen
                // mail app.
                String[] emailReciver = new String[]{};
                String emailSubject = "故障诊断-车工号："+busJobNo;
                String emailBody = getEmailInfo();
                intent.putExtra(Intent.EXTRA_EMAIL, emailReciver);
                intent.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
                intent.putExtra(Intent.EXTRA_TEXT, emailBody);
                startActivity(Intent.createChooser(intent, "可选择的程序"));
                break;
        }
    }

    /**
     * Taps on list rows have no action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    /**
     * 获取数据
     */
    private void getData() {
        Log.i("LHT", "--->" + currentPage + "<---");
        // The parameters are the stored "name", busJobNo, startTime, endTime, the page number and
        // pageSize, the last two as strings.
        HttpUtil.get(ServerParamsUtil.serverAddress + "/YuTongService/services/BusService/bus/warn", ServerParamsUtil.getGuzhangListParams(SharedPreferencesUtils.getStringValue("name"), busJobNo, startTime, endTime,currentPage+"", pageSize+""), new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
                try {
                    JSONArray ja = new JSONArray(responseInfo.result);
                    // An empty array is read as "{}", which has no "code", so it falls through to
                    // the empty-page handling below. A reply that is not a JSON array throws and
                    // is reported as a load failure.
                    JSONObject json = new JSONObject(ja.length() > 0 ? ja.get(0).toString() : "{}");

                    // Any "code" key, whatever its value, counts as an expired login. The return
                    // skips the list update.
                    if(json.has("code")){ // 登录过期
                        ToastUtils.showToastShort("登录过期，请重新登录");
                        JPushInterface.stopPush(GuZhangDetailsActivity.this);
                        SharedPreferencesUtils.saveBooleanValue("push",false);
                        SharedPreferencesUtils.saveStringValue("permission","");
                        SharedPreferencesUtils.saveStringValue("token","");
                        SharedPreferencesUtils.saveStringValue("name","");
                        Intent intent = new Intent();
                        intent.setClass(GuZhangDetailsActivity.this,LoginActivity.class);
                        startActivity(intent);
                        CloseActivityClass.getInstance().finishAllActivity();
                        return;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToastShort("获取车辆故障数据失败");
                    pull_refresh_listView.onRefreshComplete();
                    return;
                }
                // The whole reply is read as a list of GuZhangModel; an empty array is an empty page.
                pList = new Gson().fromJson(responseInfo.result, new TypeToken<List<GuZhangModel>>(){}.getType());
                // Example: after a pull-down (page 1) that returns 20 rows, the list is replaced
                // and currentPage becomes 2. A pull-up that then returns 0 rows appends nothing,
                // shows "没有更多了" and leaves currentPage at 2.
                if (currentPage <= 1) {
                    adapter.setList(pList);
                } else if (currentPage > 1) {
                    adapter.addList(pList);
                }
                // An empty reload of page 1 shows no toast, because currentPage is not above 1.
                if (pList.size() >= 1) {
                    currentPage++;
                } else if (currentPage > 1) {
                    ToastUtils.showToastShort("没有更多了");
                }
                adapter.notifyDataSetChanged();
                pull_refresh_listView.onRefreshComplete();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("MSG", "返回的异常数据是：" + msg);
                ToastUtils.showToastShort("获取车辆故障数据失败");
                pull_refresh_listView.onRefreshComplete();
            }
        });
    }
    /**
     * 消息处理
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Any message received only ends the refresh animation.
            pull_refresh_listView.onRefreshComplete();
        }
    };
    // 邮件正文表头
    StringBuilder sb = new StringBuilder("        报警时间               报警级别       报警信息\n");
    /**
     * The body is built in a new copy of the header sb, so repeated sends do not pile rows onto
     * the header. Each adapter row, from every loaded page, becomes one line: insert time, warning
     * level and message, separated by fixed runs of spaces.
     */
    private String getEmailInfo() {
        StringBuilder body = new StringBuilder(sb);
        if(adapter.getList() != null){
            for (int i = 0; i < adapter.getList().size();i++){
                body.append(adapter.getList().get(i).getINSERTTIME()+"   ");
                body.append(adapter.getList().get(i).getWARNLEVEL()+"          ");
                body.append(adapter.getList().get(i).getWARNINGMESSAGE()+"\n");
            }
        }
        return  body.toString();
    }
}
