/*
 * Signs a user in against the remote UserService login endpoint and opens HomeActivity on success.
 * On start it skips the form entirely when a token is already stored. A click checks both fields,
 * shows a progress dialog and posts the trimmed credentials. The callback closes the dialog and
 * parses the first element of the JSON array reply. On code 200 it stores the joined permission
 * IDs, the token and the user name in shared preferences before moving on; other known codes and
 * failures only show a toast.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.model.UserPermissionModel;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private Button login_btn;
	private EditText name, password;
	/**
	 * Created lazily on first show and set back to null on dismiss, so each request gets a fresh
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_layout);
		initView();
	}
	
	private void initView() {
		name = (EditText)findViewById(R.id.name);
		password = (EditText)findViewById(R.id.password);
		login_btn = (Button)findViewById(R.id.login_btn);
		login_btn.setOnClickListener(this);
		// 已登录过则直接进入主页
		if (!TextUtils.isEmpty(SharedPreferencesUtils.getStringValue("token"))) {
			// The activity finishes after starting HomeActivity, so going back from the home
			// screen does not return to the login form.
			Intent intent = new Intent();
			intent.setClass(LoginActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// Both fields are trimmed, so input of only spaces counts as empty and stops the
			// request with a toast.
			if (TextUtils.isEmpty(name.getText().toString().trim())) {
				ToastUtils.showToastShort("请输入用户账号");
				return;
			}
			if (TextUtils.isEmpty(password.getText().toString().trim())) {
				ToastUtils.showToastShort("请输入用户密码");
				return;
			}
			startProgressDialog();
			HttpUtil.post(ServerParamsUtil.serverAddress + "/YuTongService/services/UserService/login",
					ServerParamsUtil.getLoginParams(name.getText().toString().trim(), password.getText().toString().trim()), new RequestCallBack<String>() {
						@SuppressLint("NewApi") @Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							stopProgressDialog();
							try {
								JSONArray ja = new JSONArray(responseInfo.result);
								JSONObject jo = new JSONObject(ja.get(0).toString());
								// The token is read before the code is checked, so a reply without
								// a token field raises JSONException and ends in the generic
								// failure toast rather than a code-specific message.
								String code = jo.getString("code");
								String token = jo.getString("token");
								// Codes outside 200–203 match no branch and leave the screen
								// unchanged with no message.
								if ("200".equals(code)) {
									Log.i("MSG", "返回的正确数据是：" + code);
									List<UserPermissionModel> permission_list = new Gson().fromJson(jo.get("permission").toString(),
											new TypeToken<List<UserPermissionModel>>() {
											}.getType());
									// 权限ID以"###"拼接保存
									StringBuffer sb = new StringBuffer();
									// A separator goes only between items: IDs 3, 7, 9 become
									// "3###7###9", one ID gives "3", and an empty list saves an
									// empty string.
									for (int i = 0; i < permission_list.size(); i++) {
										if (i == (permission_list.size()-1)) {
											sb.append(permission_list.get(i).getMOBILERESOURCEID());
										}else{
											sb.append(permission_list.get(i).getMOBILERESOURCEID()+"###");
										}
									}
									SharedPreferencesUtils.saveStringValue("permission",sb.toString());
									SharedPreferencesUtils.saveStringValue("token",token);
									SharedPreferencesUtils.saveStringValue("name",name.getText().toString().trim());
									Intent intent = new Intent();
									intent.setClass(LoginActivity.this,HomeActivity.class);
									startActivity(intent);
									finish();
								}else if("201".equals(code)){
									ToastUtils.showToastShort("登录失败,参数不对");
								}else if("202".equals(code)){
									ToastUtils.showToastShort("登录失败,用户不存在");
								}else if("203".equals(code)){
									ToastUtils.showToastShort("登录失败,密码不正确");
								}
							} catch (JSONException e) {
								e.printStackTrace();
								ToastUtils.showToastShort("登录失败");
							}
						}
						@Override
						public void onFailure(HttpException exception, String errorMsg) {
							Log.i("MSG", "返回的异常数据是：" + errorMsg);
							ToastUtils.showToastShort("登录失败");
							stopProgressDialog();
						}
					});
			break;

		default:
			break;
		}
	}
	
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(LoginActivity.this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the reference makes startProgressDialog build a new dialog next time.
			progressDialog = null;
		}
	}
}
