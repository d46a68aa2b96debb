/*
 * Collects a feedback text and a contact entry, checks them on the device, and sends them with the
 * stored user name to the server's suggestion-feedback save endpoint through HttpUtil.get. A
 * progress dialog is shown before the request and closed in both callbacks. The first element of
 * the reply array carries a code: "200" clears both inputs, "201" reports failure, and "000"
 * clears the stored session values, stops push, opens LoginActivity and finishes every activity
 * registered with CloseActivityClass. That last case is why onCreate registers this activity
 * there.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :<意见反馈></>
 */
public class FeedBackActivity extends Activity implements View.OnClickListener{

    private TextView back_btn; // 返回按钮
    private TextView save_feedbakce_btn; // 保存发送反馈意见
    private EditText info; // 输入必填意见反馈内容
    private TextView zishu_limit; // 可输入字数提示
    private EditText contact_type_value; // 联系方式输入

    /**
     * 进度条对话框
     */
    private CustomProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_feedback_layout);
        // Registering here lets the expired-login branch below close this screen together with the
        // rest of the app.
        CloseActivityClass.getInstance().addActivity(this);
        initView();
    }

    /**
     * 初始化视图
     */
    private void initView() {

        back_btn = (TextView) findViewById(R.id.back_btn);
        save_feedbakce_btn = (TextView) findViewById(R.id.save_feedbakce_btn);
        info = (EditText) findViewById(R.id.info);
        // The watcher is attached before zishu_limit is assigned. This is only sound because no
        // text is set on info inside initView, so afterTextChanged first runs on a later edit,
        // after the field is filled in.
        info.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The remaining count is 300 minus the current length, so 12 typed characters show
                // "还可输入288字". Nothing in this method caps the length, so the number is not kept
                // non-negative here.
                zishu_limit.setText("还可输入" + (300 - s.length()) + "字");
            }
        });
        zishu_limit = (TextView) findViewById(R.id.zishu_limit);
        zishu_limit.setText("还可输入300字");
        contact_type_value = (EditText) findViewById(R.id.contact_type_value);


        back_btn.setOnClickListener(this);
        save_feedbakce_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.back_btn:// 返回
                finish();
                break;
            case R.id.save_feedbakce_btn:// 保存反馈意见
                // Both checks use the trimmed text, so "  abc  " counts as 3 characters and is
                // rejected with the at-least-5 toast.
                if(!TextUtils.isEmpty(info.getText().toString().trim())&& info.getText().toString().trim().length() >= 5){
                    // The contact only has to be non-blank; its format is not checked.
                    if(TextUtils.isEmpty(contact_type_value.getText().toString().trim())){
                        ToastUtils.showToastShort("请输入联系方式");

                    }else {
                        startProgressDialog();
                        // The parameters are the stored "name", the trimmed feedback and the
                        // trimmed contact, built by ServerParamsUtil.getFeedBackParams.
                        HttpUtil.get(ServerParamsUtil.serverAddress + "/YuTongService/services/SuggestionFeedbackService/save", ServerParamsUtil.getFeedBackParams(SharedPreferencesUtils.getStringValue("name"), info.getText().toString().trim(),contact_type_value.getText().toString().trim()), new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
                                // The dialog is closed before parsing, so it also goes away when
                                // parsing throws below.
                                stopProgressDialog();
                                try {
                                    // The reply must be a JSON array whose first element is an
                                    // object with a "code" string. An empty array or a missing
                                    // "code" throws JSONException, which is reported as a failed
                                    // save. A code other than the three checked here only closes
                                    // the dialog.
                                    JSONArray ja = new JSONArray(responseInfo.result);
                                    JSONObject json = new JSONObject(ja.get(0).toString());
                                    String code = json.getString("code");
                                    if("200".equals(code)){ // 保存成功
                                        ToastUtils.showToastShort("保存意见反馈成功");
                                        // Inputs are cleared only on "200", so after a failure the
                                        // user can resend without retyping.
                                        info.setText("");
                                        contact_type_value.setText("");
                                    }else if("201".equals(code)){ //保存失败
                                        ToastUtils.showToastShort("保存意见反馈失败");
                                    }else if("000".equals(code)){ // 登录过期
                                        ToastUtils.showToastShort("登录过期，请重新登录");
                                        // Push is stopped and the push flag, permission, token and
                                        // name are emptied before LoginActivity starts, so the
                                        // login screen begins with no session.
                                        JPushInterface.stopPush(FeedBackActivity.this);
                                        SharedPreferencesUtils.saveBooleanValue("push",false);
                                        SharedPreferencesUtils.saveStringValue("permission","");
                                        SharedPreferencesUtils.saveStringValue("token","");
                                        SharedPreferencesUtils.saveStringValue("name","");
                                        Intent intent = new Intent();
                                        intent.setClass(FeedBackActivity.this,LoginActivity.class);
                                        startActivity(intent);
                                        CloseActivityClass.getInstance().finishAllActivity();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    ToastUtils.showToastShort("保存意见反馈失败");
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                Log.i("MSG", "返回的异常数据是：" + msg);
                                ToastUtils.showToastShort("保存意见反馈失败");
                                stopProgressDialog();
                            }
                        });
                    }
                }else {
                    ToastUtils.showToastShort("请输入需要反馈的内容至少5个字");
                }
                break;
        }
    }

    /**
     * 开启进度条对话框
     */
    private void startProgressDialog() {
        // The dialog is created lazily and reused while it exists. stopProgressDialog sets it to
        // null, so each submit builds a new one.
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.createDialog(this);
            progressDialog.setMessage("正在提交中...");
        }
        progressDialog.show();
    }

    /**
     * 关闭进度条对话框
     */
    private void stopProgressDialog() {
        // The null check makes a second call, or a call before any submit, do nothing.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
