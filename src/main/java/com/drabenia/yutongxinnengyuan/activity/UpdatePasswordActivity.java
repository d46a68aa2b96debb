/*
 * Lets a logged-in user change their password. The three fields are checked locally, then the
 * stored user name, new password and old password are posted to the password service. The reply is
 * a JSON array, and the "code" of its first object picks the outcome: 200 clears the fields, 201
 * reports a wrong old password, 202 reports failure. 000 is an expired login, which clears the
 * stored session and returns to LoginActivity. A progress dialog covers the request and is
 * dismissed by either callback.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

public class UpdatePasswordActivity extends Activity implements OnClickListener{
	private TextView back_btn;
	private Button sure_btn;//确认修改
	private EditText old_password,new_password,sure_new_password;//输入旧密码，新密码，确认新密码
	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_update_passowrd_layout);
		// Registered with CloseActivityClass, so an expired-login path that finishes that registry
		// closes this screen too.
		CloseActivityClass.getInstance().addActivity(UpdatePasswordActivity.this);
		initView();
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);//返回上一个页面
		back_btn.setOnClickListener(this);
		
		old_password = (EditText) findViewById(R.id.old_password);//输入旧密码
		new_password = (EditText) findViewById(R.id.new_password);//输入新密码
		sure_new_password = (EditText) findViewById(R.id.sure_new_password);//确认新密码
		
		sure_btn = (Button) findViewById(R.id.sure_btn);//确认修改
		sure_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.sure_btn:
			// Checks run in order and stop at the first failure. Values are trimmed, so
			// whitespace-only input counts as empty and " abc " matches "abc".
			if(TextUtils.isEmpty(old_password.getText().toString().trim())){
				ToastUtils.showToastShort("请输入旧密码");
			}else if(TextUtils.isEmpty(new_password.getText().toString().trim())){
				ToastUtils.showToastShort("请输入新密码");
			}else if(TextUtils.isEmpty(sure_new_password.getText().toString().trim())){
				ToastUtils.showToastShort("请确认新密码");
			}else if(!new_password.getText().toString().trim().equals(sure_new_password.getText().toString().trim())){
				ToastUtils.showToastShort("您两次输入的新密码不一致，请重新输入");
			}else {
				//确认修改密码接口
				startProgressDialog();
				// The confirmation field is sent as the new password; after the equality check
				// above, it matches new_password once trimmed. The user name comes from stored
				// preferences, not from this screen.
				RequestParams params = ServerParamsUtil.getUpdatePasswordParams(SharedPreferencesUtils.getStringValue("name"), sure_new_password.getText().toString().trim(), old_password.getText().toString().trim());// 请求参数
				// 请求类
				HttpUtil.post(ServerParamsUtil.serverAddress + "/YuTongService/services/UserService/modify/password",
						params, new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
								// Dismissed before parsing, so every path below runs with the
								// dialog closed, including a code outside the four handled, which
								// shows nothing.
								stopProgressDialog();
								try {
									JSONArray ja = new JSONArray(responseInfo.result);
									JSONObject jo = new JSONObject(ja.get(0).toString());
									// getString throws JSONException when "code" is absent, and
									// get(0) throws on an empty array. Both reach the catch and
									// show the failure message.
									String code = jo.getString("code");
									if("200".equals(code)){
										ToastUtils.showToastShort("密码修改成功");
										old_password.setText("");
										new_password.setText("");
										sure_new_password.setText("");
									}else if("201".equals(code)){
										ToastUtils.showToastShort("原密码不正确");
									}else if("202".equals(code)){
										ToastUtils.showToastShort("密码修改失败");
									}else if("000".equals(code)){
										ToastUtils.showToastShort("登录过期，请重新登录");
										JPushInterface.stopPush(UpdatePasswordActivity.this);
										SharedPreferencesUtils.saveBooleanValue("push", false);
										
										SharedPreferencesUtils.saveStringValue("permission", "");

										SharedPreferencesUtils.saveStringValue("token", "");// token

										SharedPreferencesUtils.saveStringValue("name", "");//用户名
										Intent turn = new Intent();
										turn.setClass(
												UpdatePasswordActivity.this,
												LoginActivity.class);
										startActivity(turn);
										CloseActivityClass
												.getInstance()
												.finishAllActivity();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									ToastUtils.showToastShort("密码修改失败");
								}
							}
							@Override
							public void onFailure(HttpException error, String msg) {
								Log.i("MSG", "返回的异常数据是：" + msg);
								ToastUtils.showToastShort("密码修改失败");
								stopProgressDialog();
							}							
						});
			}
			break;
		default:
			break;
		}
	}
	/**
	 * Created only when none exists. stopProgressDialog nulls the field, so the next submit builds
	 * a new dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在修改中...");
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
