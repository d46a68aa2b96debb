/*
 * Lists the buses on one line, whose number comes in the intent extra "lineNo" and whose screen
 * title comes in "title". onCreate calls initView, which fills the header, sets up the adapter and
 * requests the buses. Each returned bus is checked against the user's locally collected cars by
 * BUS_NO and BUS_JOB_NO, and matches are flagged before the list is shown. The extra "type"
 * selects the mode: "select" hides the collect buttons and returns the tapped bus as JSON with
 * result code 1, while "common" opens CarMonitorActivity. A reply whose first element has a "code"
 * key is handled as expired login, with the same clearing and redirect as the province screen.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.VehicleOverViewThreeAdapter;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.SqliteCollectCarModel;
import com.drabenia.yutongxinnengyuan.model.VehicleOverViewThreeModel;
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
 * Handles its own button clicks and the bus list's item clicks.
 */
public class VehicleOverViewThreeActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back_btn;
    private TextView title_info;
    /**
     * Overwritten in initView by getStringExtra, which gives null when the extra is missing.
     */
    private String title_value = "";
    private String lineNo_value = "";
    private TextView go_main_btn;
    /**
     * Tapping this area only writes the user's collected cars to the log.
     */
    private LinearLayout bottom_layout;

    private PullToRefreshListView pull_refresh_listView;

    private VehicleOverViewThreeAdapter mAdapter = null;
    private List<VehicleOverViewThreeModel> mList = new ArrayList<VehicleOverViewThreeModel>();

    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vehicle_overview_three_layout);

        // Registered so that go_main_btn, through ActivityStackControlUtil, and login expiry,
        // through CloseActivityClass, can both finish this screen.
        ActivityStackControlUtil.getInstance().addActivity(this);
        CloseActivityClass.getInstance().addActivity(this);

        initView();
    }

    private void initView() {
        title_value = getIntent().getStringExtra("title");
        lineNo_value = getIntent().getStringExtra("lineNo");

        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        title_info = (TextView) findViewById(R.id.title_info);
        title_info.setText(title_value);

        go_main_btn = (TextView) findViewById(R.id.go_main_btn);
        go_main_btn.setOnClickListener(VehicleOverViewThreeActivity.this);

        bottom_layout = (LinearLayout) findViewById(R.id.bottom_layout);
        bottom_layout.setOnClickListener(VehicleOverViewThreeActivity.this);

        pull_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listView);

        mAdapter = new VehicleOverViewThreeAdapter(
                VehicleOverViewThreeActivity.this);
        // If "type" is neither value, the adapter keeps its default collect-button setting.
        if ("select".equals(getIntent().getStringExtra("type"))) {
            mAdapter.setCollectBtnVisible(false);
        } else if ("common"
                .equals(getIntent().getStringExtra("type"))) {
            mAdapter.setCollectBtnVisible(true);
        }
        // The adapter is attached empty first and set again once the buses are parsed.
        pull_refresh_listView.setAdapter(mAdapter);
        pull_refresh_listView.setOnItemClickListener(this);

        // The line number read above is what getBusParams sends to the server.
        getData(lineNo_value);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 回退
                finish();
                break;
            case R.id.go_main_btn:// 回到主页
                // Goes home by calling finishAllActivity on ActivityStackControlUtil rather than
                // starting a new screen.
                ActivityStackControlUtil.getInstance().finishAllActivity();
                break;
            case R.id.bottom_layout:// 打印此用户已收藏车辆的列表
                // The result is only logged, so this click changes nothing on screen.
                List<SqliteCollectCarModel> list = MytabOperate.getInstance(
                        VehicleOverViewThreeActivity.this).getCollectCarByName(
                        SharedPreferencesUtils.getStringValue("name"));
                Log.i("MSG", "此用户已经收藏了的车辆的列表："
                        + new Gson().toJson(list));
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        VehicleOverViewThreeModel model = (VehicleOverViewThreeModel) parent
                .getItemAtPosition(position);
        Log.i("MSG", "点击的item：" + model.getBUS_JOB_NO());
        // In select mode the tapped bus is returned as FuzzySearchModel JSON under "info" with
        // result code 1. That is the code VehicleOverViewOneActivity forwards up with its data
        // when it receives it.
        if ("select".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("info",
                    new Gson().toJson(new FuzzySearchModel(model
                            .getBUS_NO(), model.getBUS_JOB_NO())));
            setResult(1, intent);
            finish();
        } else if ("common".equals(getIntent()
                .getStringExtra("type"))) {
            // Common mode opens monitoring with "from" set to "other" and the bus as JSON under
            // "model", the same extras the collected-car list uses.
            Intent intent = new Intent();
            intent.setClass(VehicleOverViewThreeActivity.this,
                    CarMonitorActivity.class);
            intent.putExtra("from", "other");
            FuzzySearchModel fsmodel = new FuzzySearchModel(
                    model.getBUS_NO(), model.getBUS_JOB_NO());
            intent.putExtra("model", new Gson().toJson(fsmodel));
            startActivity(intent);
        }
    }

    /**
     * 根据线路编号来获取此线路下的所有车辆列表
     */
    private void getData(String lineNo) {
        // The dialog opens before the request and is closed in both callbacks.
        startProgressDialog();
        HttpUtil.get(
                ServerParamsUtil.serverAddress
                        + "/YuTongService/services/BusOverviewService/query/user/bus",
                ServerParamsUtil.getBusParams(lineNo),
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
                        stopProgressDialog();
                        try {
                            // An empty JSON array makes ja.get(0) throw, and the catch shows the
                            // failure toast.
                            JSONArray ja = new JSONArray(responseInfo.result);
                            JSONObject json = new JSONObject(ja.get(0).toString());
                            // A "code" key on the first element is treated as expired login: push
                            // is stopped, the stored values are emptied, login is opened and
                            // finishAllActivity is called on CloseActivityClass.
                            if (json.has("code")) {
                                ToastUtils.showToastShort("登录过期，请重新登录");
                                JPushInterface
                                        .stopPush(VehicleOverViewThreeActivity.this);
                                SharedPreferencesUtils
                                        .saveBooleanValue("push", false);

                                SharedPreferencesUtils
                                        .saveStringValue("permission", "");
                                SharedPreferencesUtils.saveStringValue("token",
                                        "");
                                SharedPreferencesUtils.saveStringValue("name",
                                        "");
                                Intent intent = new Intent();
                                intent.setClass(
                                        VehicleOverViewThreeActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                CloseActivityClass.getInstance()
                                        .finishAllActivity();
                            } else {
                                // Clears the old list, then replaces it with the new list parsed
                                // by Gson.
                                mList.clear();
                                mList = new Gson()
                                        .fromJson(
                                                responseInfo.result,
                                                new TypeToken<List<VehicleOverViewThreeModel>>() {
                                                }.getType());
                                // 从数据库中查找此用户的收藏车辆
                                List<SqliteCollectCarModel> sqlite_list = MytabOperate
                                        .getInstance(
                                                VehicleOverViewThreeActivity.this)
                                        .getCollectCarByName(
                                                SharedPreferencesUtils
                                                        .getStringValue("name"));
                                // Compares every bus with every collected car. With 3 buses and 2
                                // collected cars that makes 6 comparisons, and a bus is flagged
                                // only when both its bus number and its job number match the same
                                // collected entry. The loop only ever sets the flag to true.
                                for (int i = 0; i < mList.size(); i++) {
                                    for (int j = 0; j < sqlite_list.size(); j++) {
                                        if (mList.get(i).getBUS_NO()
                                                .equals(sqlite_list.get(j)
                                                        .getBUS_NO())
                                                && mList.get(i)
                                                .getBUS_JOB_NO()
                                                .equals(sqlite_list.get(j)
                                                        .getBUS_JOB_NO())) {
                                            mList.get(i).setCollect(true);
                                        }
                                    }
                                }
                                // The marked list is given to the adapter, and the adapter is set
                                // again so the list redraws with the collect flags.
                                mAdapter.setList(mList);
                                pull_refresh_listView.setAdapter(mAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastShort("获取车辆数据失败");
                        }
                    }

                    // On a network failure the toast shows and the dialog closes, and the list
                    // keeps its earlier contents.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("MSG", "返回的异常数据是：" + msg);
                        ToastUtils.showToastShort("获取车辆数据失败");
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Creates the dialog only when none exists and otherwise shows the existing one.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(VehicleOverViewThreeActivity.this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    /**
     * Nulls the field after dismissing, so a later start builds a new dialog.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
