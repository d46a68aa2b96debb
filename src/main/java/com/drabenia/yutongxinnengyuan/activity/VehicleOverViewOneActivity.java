/*
 * Shows two lists for the logged-in user: the provinces the server returns for them, and their
 * collected cars read from the local database. onCreate builds the views and requests the
 * provinces, while onResume reloads the collected cars each time the screen comes back to the
 * front. The intent extra "type" picks the mode. In "select" the tab buttons are hidden and a
 * province tap is started for a result, so a result code 1 can be passed back up. In "common" tab
 * 0 is highlighted and taps open other screens normally. A server reply whose first element has a
 * "code" key is handled as an expired login: stored login values are cleared, push is stopped,
 * login is opened and finishAllActivity is called on CloseActivityClass.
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.CollectCarAdapter;
import com.drabenia.yutongxinnengyuan.adapter.VehicleOverViewOneAdapter;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.SqliteCollectCarModel;
import com.drabenia.yutongxinnengyuan.model.VehicleOverViewOneModel;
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
 * Handles its own button clicks and the province list's item clicks; the collected-car list has
 * its own anonymous listener.
 */
public class VehicleOverViewOneActivity extends Activity implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView back_btn;

    /**
     * Tab 0, which shows the province list; the text and the underline view below are restyled by
     * setTabSelection and clearSelection.
     */
    private LinearLayout now_push_message_btn;
    private TextView now_push_message_btn_text_layout;
    private View now_push_message_btn_line_layout;

    /**
     * Tab 1, which shows the collected-car list.
     */
    private LinearLayout history_push_message_btn;
    private TextView history_push_message_btn_text_layout;
    private View history_push_message_btn_line_layout;

    /**
     * Province list. Its adapter is attached only when the server reply has been parsed.
     */
    private PullToRefreshListView pull_refresh_listView;
    /**
     * Collected-car list, refilled from the database in every onResume.
     */
    private PullToRefreshListView soucang_car_listView;

    /**
     * mList is replaced, not filled, by the list Gson parses in getData.
     */
    private VehicleOverViewOneAdapter mAdapter = null;
    private List<VehicleOverViewOneModel> mList = new ArrayList<VehicleOverViewOneModel>();

    /**
     * nList is reassigned from the database on each resume.
     */
    private CollectCarAdapter nAdapter = null;
    private List<SqliteCollectCarModel> nList = new ArrayList<SqliteCollectCarModel>();

    /**
     * Null means no dialog exists; stopProgressDialog sets it back to null so the next start
     * builds a new one.
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be requested before setContentView, because Android rejects
        // feature requests once content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vehicle_overview_one_layout);

        // Registered with both helpers: VehicleOverViewThreeActivity's home button finishes
        // through ActivityStackControlUtil, and login expiry finishes through CloseActivityClass.
        ActivityStackControlUtil.getInstance().addActivity(this);
        CloseActivityClass.getInstance().addActivity(this);

        initView();
        // getData runs after initView because its callback writes into mAdapter and
        // pull_refresh_listView.
        getData();
    }

    private void initView() {
        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);

        now_push_message_btn = (LinearLayout) findViewById(R.id.now_push_message_btn);
        now_push_message_btn.setOnClickListener(this);
        now_push_message_btn_text_layout = (TextView) findViewById(R.id.now_push_message_btn_text_layout);
        now_push_message_btn_line_layout = findViewById(R.id.now_push_message_btn_line_layout);

        history_push_message_btn = (LinearLayout) findViewById(R.id.history_push_message_btn);
        history_push_message_btn.setOnClickListener(this);
        history_push_message_btn_text_layout = (TextView) findViewById(R.id.history_push_message_btn_text_layout);
        history_push_message_btn_line_layout = findViewById(R.id.history_push_message_btn_line_layout);

        pull_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listView);

        // The adapter is created here but set on the list only after the provinces arrive.
        mAdapter = new VehicleOverViewOneAdapter(VehicleOverViewOneActivity.this);
        pull_refresh_listView.setOnItemClickListener(this);
        // DISABLED turns off the pull gestures, so the list only shows the one load done in
        // onCreate.
        pull_refresh_listView.setMode(PullToRefreshBase.Mode.DISABLED);

        // 收藏的车的列表
        soucang_car_listView = (PullToRefreshListView) findViewById(R.id.soucang_car_listView);
        // This adapter is attached in onResume, after its list has been read from the database.
        nAdapter = new CollectCarAdapter(VehicleOverViewOneActivity.this);
        soucang_car_listView.setMode(PullToRefreshBase.Mode.DISABLED);
        soucang_car_listView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    /**
                     * 点击列表的item项
                     */
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // The row's bus number and job number are wrapped in a FuzzySearchModel
                        // and sent as JSON under "model", with "from" set to "other", the same
                        // extras VehicleOverViewThreeActivity sends for a bus tap in common mode.
                        SqliteCollectCarModel model = (SqliteCollectCarModel) parent
                                .getItemAtPosition(position);
                        Intent intent = new Intent();
                        intent.setClass(VehicleOverViewOneActivity.this,
                                CarMonitorActivity.class);
                        intent.putExtra("from", "other");
                        FuzzySearchModel fsmodel = new FuzzySearchModel(
                                model.getBUS_NO(), model.getBUS_JOB_NO());
                        intent.putExtra("model", new Gson().toJson(fsmodel));
                        startActivity(intent);
                    }
                });

        // By default the province list shows and the collected list is hidden, which is also the
        // state tab 0 sets.
        pull_refresh_listView.setVisibility(View.VISIBLE);
        soucang_car_listView.setVisibility(View.GONE);

        // If "type" is neither value, both tab buttons stay visible but neither is highlighted
        // until one is clicked. In "select" mode only the province list can be reached.
        if ("select".equals(getIntent().getStringExtra("type"))) {
            now_push_message_btn.setVisibility(View.GONE);
            history_push_message_btn.setVisibility(View.GONE);
        } else if ("common"
                .equals(getIntent().getStringExtra("type"))) {
            setTabSelection(0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not once in onCreate, means cars collected or removed on other screens
        // show up on return. The lookup key is the stored "name", which the expiry branch clears.
        nList = MytabOperate.getInstance(VehicleOverViewOneActivity.this)
                .getCollectCarByName(
                        SharedPreferencesUtils.getStringValue("name"));
        nAdapter.setList(nList);
        // The adapter is set again on every resume so the list shows the freshly loaded nList.
        soucang_car_listView.setAdapter(nAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:// 回退
                finish();
                break;
            case R.id.now_push_message_btn:
                setTabSelection(0);
                break;
            case R.id.history_push_message_btn:
                setTabSelection(1);
                break;

            default:
                break;
        }
    }

    /**
     * Clears both tabs first so only the chosen one ends up highlighted. An index other than 0 or
     * 1 leaves both tabs unhighlighted and the list visibility unchanged.
     */
    private void setTabSelection(int index) {
        clearSelection();
        switch (index) {
            case 0:
                now_push_message_btn_text_layout.setTextColor(getResources()
                        .getColor(R.color.jiankong_bottom_bg_color_select));
                now_push_message_btn_line_layout.setVisibility(View.VISIBLE);
                pull_refresh_listView.setVisibility(View.VISIBLE);
                soucang_car_listView.setVisibility(View.GONE);
                break;
            case 1:
                history_push_message_btn_text_layout
                        .setTextColor(getResources().getColor(
                                R.color.jiankong_bottom_bg_color_select));
                history_push_message_btn_line_layout
                        .setVisibility(View.VISIBLE);
                pull_refresh_listView.setVisibility(View.GONE);
                soucang_car_listView.setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    private void clearSelection() {
        now_push_message_btn_text_layout.setTextColor(getResources().getColor(
                R.color.jiankong_bottom_bg_color_default));
        // INVISIBLE rather than GONE keeps the underline's space, so the tab row keeps its height
        // when the selection moves.
        now_push_message_btn_line_layout.setVisibility(View.INVISIBLE);
        history_push_message_btn_text_layout.setTextColor(getResources()
                .getColor(R.color.jiankong_bottom_bg_color_default));
        history_push_message_btn_line_layout.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The tapped province's name and number go to VehicleOverViewTwoActivity as "title" and
        // "provinceNo", with the same "type" so the next screen stays in the same mode.
        VehicleOverViewOneModel model = (VehicleOverViewOneModel) parent
                .getItemAtPosition(position);
        Log.i("MSG", "点击的item：" + model.getPROVINCENAME());

        // If "type" is neither value, a tap only logs the province name.
        if ("select".equals(getIntent().getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("title", model.getPROVINCENAME());
            intent.putExtra("provinceNo", model.getPROVINCENO());
            intent.putExtra("type", "select");
            intent.setClass(VehicleOverViewOneActivity.this,
                    VehicleOverViewTwoActivity.class);
            // Request code 1 is the one that onActivityResult below matches.
            startActivityForResult(intent, 1);
        } else if ("common".equals(getIntent()
                .getStringExtra("type"))) {
            Intent intent = new Intent();
            intent.putExtra("title", model.getPROVINCENAME());
            intent.putExtra("provinceNo", model.getPROVINCENO());
            intent.putExtra("type", "common");
            intent.setClass(VehicleOverViewOneActivity.this,
                    VehicleOverViewTwoActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 1 is acted on. It hands the returned data unchanged to this
        // screen's own caller and finishes, so a pick made deeper in the chain moves one level
        // further up. Every other combination is ignored.
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case 1:// 返回
                        setResult(1, data);
                        finish();
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * 获取省份数据
     */
    private void getData() {
        // The dialog opens before the request and is closed in both onSuccess and onFailure.
        startProgressDialog();
        // The query parameter is the stored "name", so an empty stored name sends an empty user.
        HttpUtil.get(
                ServerParamsUtil.serverAddress
                        + "/YuTongService/services/BusOverviewService/query/user/province",
                ServerParamsUtil.getProvinceParams(SharedPreferencesUtils
                        .getStringValue("name")), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
                        stopProgressDialog();
                        try {
                            // The reply is expected to be a JSON array. An empty array makes
                            // ja.get(0) throw JSONException, which the catch below turns into the
                            // failure toast.
                            JSONArray ja = new JSONArray(responseInfo.result);
                            JSONObject json = new JSONObject(ja.get(0).toString());
                            // A "code" key on the first element is the only sign of expired login
                            // that the code checks for; a normal province list is parsed by Gson
                            // instead.
                            if (json.has("code")) {
                                ToastUtils.showToastShort("登录过期，请重新登录");
                                JPushInterface
                                        .stopPush(VehicleOverViewOneActivity.this);
                                // Turns the push flag off and empties the stored permission, token
                                // and name, so later reads of "name" return an empty string.
                                SharedPreferencesUtils
                                        .saveBooleanValue("push", false);

                                SharedPreferencesUtils
                                        .saveStringValue("permission", "");
                                SharedPreferencesUtils.saveStringValue("token",
                                        "");
                                SharedPreferencesUtils.saveStringValue("name",
                                        "");
                                // Login is started before finishAllActivity so that the new screen
                                // is opened while the old ones are being finished.
                                Intent intent = new Intent();
                                intent.setClass(VehicleOverViewOneActivity.this,
                                        LoginActivity.class);
                                startActivity(intent);
                                CloseActivityClass.getInstance()
                                        .finishAllActivity();
                            } else {
                                // Gson returns a new list, so the clear only empties the old list
                                // object; the adapter is given the new one.
                                mList.clear();
                                mList = new Gson().fromJson(responseInfo.result,
                                        new TypeToken<List<VehicleOverViewOneModel>>() {
                                        }.getType());
                                mAdapter.setList(mList);
                                pull_refresh_listView.setAdapter(mAdapter);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToastShort("获取省份数据失败");
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        Log.i("MSG", "返回的异常数据是：" + msg);
                        ToastUtils.showToastShort("获取省份数据失败");
                        stopProgressDialog();
                    }
                });
    }

    /**
     * Builds the dialog only when none exists; repeated calls show the same instance again.
     */
    private void startProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog
                    .createDialog(VehicleOverViewOneActivity.this);
            progressDialog.setMessage("正在加载中...");
        }
        progressDialog.show();
    }

    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
