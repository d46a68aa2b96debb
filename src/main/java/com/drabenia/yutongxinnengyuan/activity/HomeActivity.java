/*
 * Runs the home screen: a vehicle search box with live suggestions, a set of feature entries, and
 * a left sliding menu for push, account and update actions. Each edit of the box calls
 * fuzzySearch, whose callback refills mList and hands it to the adapter. Picking a row stores it
 * in fsModel, and the search button opens the info screen only while the box text still equals
 * that row's job number. Most entries check the stored permission string for a code by substring.
 * The update check reads a descriptor on a worker thread and stores it in info, then signals
 * handler, which compares versions on the main thread.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.FuzzySearchAdapter;
import com.drabenia.yutongxinnengyuan.control.MyApplication;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.UpdateInfo;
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
 * Acts as the click listener for every button and as the item listener for the suggestion list, so
 * onClick dispatches by view id.
 */
public class HomeActivity extends SlidingActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	private EditText car_num_layout;
	private ImageView search_btn;
	private TextView open_caidan_btn;
	
	private LinearLayout track_btn;
	private LinearLayout map_btn;
	private LinearLayout select_push_btn;
	private LinearLayout report_form_btn;
	private LinearLayout select_guzhang_btn;
	private LinearLayout cars_overview_btn;
	
	private ListView pull_refresh_listView;
	
	private FuzzySearchAdapter mAdapter = null;
	/**
	 * Shared with the adapter through setList; fuzzySearch may replace it with a new list, which
	 * is then handed to the adapter again.
	 */
	private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();
	/**
	 * Suggestion last picked from the list. It stays null until a pick and is reset after a
	 * search, so typed text alone is never accepted.
	 */
	private FuzzySearchModel fsModel = null;
	
	//模糊查询的列表
	private LinearLayout fuzzySraech_list_layout;
	
	//Slidmenu侧滑菜单
	private CheckBox btn_push;
	private ImageView update_password_btn;
	private ImageView feedback_btn;
	private ImageView about_btn;
	private ImageView update_version_btn;
	private ImageView login_out_btn;
	private ImageView erweima_btn;
	
	private CustomProgressDialog progressDialog = null;
	/**
	 * Written by the update thread and read by handler on the main thread. If the download throws,
	 * it keeps whatever an earlier check stored.
	 */
	private UpdateInfo info;
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_home_layout);
		CloseActivityClass.getInstance().addActivity(this);
		initView();
		// initLeftView must run before the permission check below, because btn_push is only
		// assigned there.
		initLeftView();
		
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		pull_refresh_listView = (ListView) findViewById(R.id.pull_refresh_listView);
		mAdapter = new FuzzySearchAdapter(this);
		mAdapter.setList(mList);
		pull_refresh_listView.setAdapter(mAdapter);
		pull_refresh_listView.setOnItemClickListener(this);
		
		//屏蔽开关
		if(!SharedPreferencesUtils.getStringValue("permission").contains("mobile_8_xtsz")){
			btn_push.setEnabled(false);
		}else{
			btn_push.setEnabled(true);
		}
	}
	
	private void initView(){
		open_caidan_btn = (TextView) findViewById(R.id.open_caidan_btn);
		open_caidan_btn.setOnClickListener(this);
		
		car_num_layout = (EditText) findViewById(R.id.car_num_layout);
		//文本输入框监听
		car_num_layout.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("MSG", "输入的信息是：" + s.toString());
				fuzzySearch(s.toString());
				if(s.toString().length() > 0){
					fuzzySraech_list_layout.setVisibility(View.VISIBLE);
				}else{
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}
			}
		});
		
		
		search_btn = (ImageView) findViewById(R.id.search_btn);
		search_btn.setOnClickListener(this);
		
		track_btn = (LinearLayout) findViewById(R.id.track_btn);
		track_btn.setOnClickListener(this);
		
		map_btn = (LinearLayout) findViewById(R.id.map_btn);
		map_btn.setOnClickListener(this);
		
		select_push_btn = (LinearLayout) findViewById(R.id.select_push_btn);
		select_push_btn.setOnClickListener(this);
		
		select_guzhang_btn = (LinearLayout) findViewById(R.id.select_guzhang_btn);
		select_guzhang_btn.setOnClickListener(this);
		
		report_form_btn = (LinearLayout) findViewById(R.id.report_form_btn);
		report_form_btn.setOnClickListener(this);
		
		cars_overview_btn = (LinearLayout) findViewById(R.id.cars_overview_btn);
		cars_overview_btn.setOnClickListener(this);
	}
	
	private void initLeftView(){
		View menu = getLayoutInflater().inflate(R.layout.leftmenu,null, false);
		setBehindContentView(menu);
		
		btn_push = (CheckBox) menu.findViewById(R.id.slipButton_push);
		// The stored state is applied before the listener is attached, so restoring it neither
		// toggles push again nor shows a toast.
		btn_push.setChecked(SharedPreferencesUtils.getBooleanValue("push"));
		Log.i("LHT", "===>" + SharedPreferencesUtils.getBooleanValue("push"));
		
		
		if(SharedPreferencesUtils.getBooleanValue("push")){
			JPushInterface.resumePush(this);
			JPushInterface.setAlias(this, SharedPreferencesUtils.getStringValue("name"), null);
		}else{
			JPushInterface.stopPush(this);
			SharedPreferencesUtils.saveBooleanValue("push", false);
		}
		
		
		btn_push.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Log.i("LHT", isChecked ? "开" : "关");
				if(isChecked){
					JPushInterface.resumePush(HomeActivity.this);
					JPushInterface.setAlias(HomeActivity.this, SharedPreferencesUtils.getStringValue("name"), null);
					SharedPreferencesUtils.saveBooleanValue("push", true);
					ToastUtils.showToastShort("开启推送");
				}else{
					JPushInterface.stopPush(HomeActivity.this);
					SharedPreferencesUtils.saveBooleanValue("push", false);
					ToastUtils.showToastShort("关闭推送");
				}
			}
		});
		
		update_password_btn = (ImageView) menu.findViewById(R.id.update_password_btn);
		update_password_btn.setOnClickListener(this);
		feedback_btn = (ImageView) menu.findViewById(R.id.feedback_btn);
		feedback_btn.setOnClickListener(this);
		about_btn = (ImageView) menu.findViewById(R.id.about_btn);
		about_btn.setOnClickListener(this);
		update_version_btn = (ImageView) menu.findViewById(R.id.update_version_btn);
		update_version_btn.setOnClickListener(this);
		login_out_btn = (ImageView) menu.findViewById(R.id.login_out_btn);
		login_out_btn.setOnClickListener(this);
		erweima_btn = (ImageView) menu.findViewById(R.id.erweima_btn);
		erweima_btn.setOnClickListener(this);
		
		
		
		
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		// The menu takes a third of the width held by MyApplication; for example, 1080 gives 360.
		slidingMenu.setBehindWidth(MyApplication.width /3);
		slidingMenu.setFadeDegree(0.25F);
	}
	
	public void showLeftMenu(View view){
		getSlidingMenu().showMenu();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()){
			case R.id.cars_overview_btn://车辆总览
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_1_clzl")){
					intent.putExtra("type", "common");
					intent.setClass(HomeActivity.this, VehicleOverViewOneActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无查看车辆总览权限");
				}
			break;
			case R.id.open_caidan_btn:
				showLeftMenu(v);
			break;
			case R.id.report_form_btn:
				intent.setClass(HomeActivity.this, ReportFormMainActivity.class);
				startActivity(intent);
			break;
			case R.id.track_btn://轨迹回放
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_3_gjhf")){
					intent.setClass(HomeActivity.this, SearchCarTrackMainActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无查看历史轨迹权限");
				}
			break;
			case R.id.map_btn://实时监控
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_13_monitor")){
					intent.setClass(HomeActivity.this, CarMonitorActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无查看实时监控权限");
				}
			break;
			case R.id.search_btn://查询公共信息
				// Only a picked suggestion passes: the trimmed text must equal fsModel's job
				// number. Typing the exact number without tapping a row still shows the toast,
				// because fsModel is null.
				if(!TextUtils.isEmpty(car_num_layout.getText().toString().trim()) && fsModel != null
						&& car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())){
					// The next screen receives the bus number, not the job number shown in the
					// box.
					intent.putExtra("busNo", fsModel.getBUSNO());
					intent.setClass(HomeActivity.this, CarCommonInfoActivity.class);
					startActivity(intent);
					fsModel = null;
					// Clearing the text fires afterTextChanged, which sends an empty query and
					// hides the list.
					car_num_layout.setText("");
					mList.clear();
					mAdapter.setList(mList);
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}else{
					ToastUtils.showToastShort("请选择或输入车工号！");
				}
			break;
			case R.id.select_push_btn://推送信息
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_5_ssgj")){
					intent.setClass(HomeActivity.this, PushMessageMainActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无查看推送消息权限");
				}
			break;
			case R.id.select_guzhang_btn:
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_4_gzzd")){
					intent.setClass(HomeActivity.this, SearchGuZhangMainActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无查看故障信息权限");
				}
			break;
			
			case R.id.update_version_btn:
				
				// The dialog stays up until handler receives the message the worker sends, on
				// success or on exception.
				startProgressDialog();
				
				new Thread(){
					public void run() {
						Looper.prepare();
						try {
							info = HttpUtil.readXML(ServerParamsUtil.serverAddress + "/update/yutong/update.xml");
							handler.sendEmptyMessage(0);
							//先退出本线程的Looper，下面的loop()随即返回，线程结束而不是一直等待
							Looper.myLooper().quit();
							Looper.loop();
						} catch (Exception e) {
							// Sending the same message on failure still closes the dialog; handler
							// then decides from info alone.
							handler.sendEmptyMessage(0);
							
						}
					};
				}.start();
			break;
			
			case R.id.erweima_btn://二维码
				intent.setClass(HomeActivity.this, ErWeiMaInfoActivity.class);
				startActivity(intent);
			break;
			
			case R.id.about_btn://关于
				new AlertDialog.Builder(HomeActivity.this).
				setTitle("关于").
				setMessage("示例公司版权所有 ").
				setNeutralButton("确定", null).show();
			break;
			
			case R.id.update_password_btn://修改密码
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_12_password")){
					intent.setClass(HomeActivity.this, UpdatePasswordActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无修改密码权限");
				}
			break;
			
			case R.id.feedback_btn://意见反馈
				if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_11_feedback")){
					intent.setClass(HomeActivity.this, FeedBackActivity.class);
					startActivity(intent);
				}else{
					ToastUtils.showToastShort("暂无意见反馈权限");
				}
			break;
			
			case R.id.login_out_btn://退出登录
				
				//注销推送
				JPushInterface.stopPush(HomeActivity.this);
				SharedPreferencesUtils.saveBooleanValue("push", false);
				
				SharedPreferencesUtils.saveStringValue("permission", "");
				SharedPreferencesUtils.saveStringValue("token", "");
				SharedPreferencesUtils.saveStringValue("name", "");
				intent.setClass(HomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			break;
			
			
			default:
			break;
		}
	}
	
	
	/**
	 * Built on the main thread with no looper argument, so handleMessage runs there and may touch
	 * views; the message content itself is ignored.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			stopProgressDialog();
			String version = MyApplication.getAppVersionName(HomeActivity.this);
			// A null info or URL counts as a failed check, whether the download threw or the
			// descriptor had no URL.
			if(info != null && info.getUrl() != null){
				// A result of zero or more means the installed version is at least the published
				// one. For example, 1.2 against 1.2.0 pads the missing segment with 0 and returns
				// 0, so no update is offered.
				if(compareVersion(version, info.getVersion()) >= 0){
					showDialog("当前版本V" + version +"为最新版本");
				}else{
					AlertDialog dialog = new AlertDialog.Builder(HomeActivity.this).setTitle("").
							setMessage("发现新版本" + "V" + info.getVersion() + "，是否更新").
							setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									Uri uri = Uri.parse(info.getUrl());
									Intent intent = new Intent(Intent.ACTION_VIEW, uri);
									startActivity(intent);
								}
							}).create();
							dialog.show();
				}
				
			}else{
				showDialog("网络连接异常或更新地址异常，请稍后再试..");
			}
		};
	};
	
	
	
	/** 按"."逐段比较版本号，数字段按数值比较（1.9小于1.10），其他段按字符串比较 */
	private static int compareVersion(String v1, String v2){
		String[] a = v1.split("\\."), b = v2.split("\\.");
		// Runs to the length of the longer array, and the shorter side is padded with "0".
		for(int i = 0; i < a.length || i < b.length; i++){
			String x = i < a.length ? a[i] : "0", y = i < b.length ? b[i] : "0";
			// A segment is compared as a number only when both sides are all digits; otherwise
			// String.compareTo decides. For example, "2b" against "10" compares '2' with '1' and
			// comes out positive.
			int c = x.matches("\\d+") && y.matches("\\d+") ? Long.compare(Long.parseLong(x), Long.parseLong(y)) : x.compareTo(y);
			if(c != 0){
				// The first differing segment decides; callers rely only on the sign.
				return c;
			}
		}
		return 0;
	}
	
	
	private void showDialog(String message){
		new AlertDialog.Builder(this).
		setMessage(message).
		setPositiveButton("OK",new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}
	
	private void startProgressDialog(){
		// Created lazily and nulled by stopProgressDialog, so each check after a stop builds a
		// fresh dialog.
		if (progressDialog == null){
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}
	
	private void stopProgressDialog(){
		if (progressDialog != null){
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	
	 
	 

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fsModel = (FuzzySearchModel) parent.getItemAtPosition(position);
		// Setting the text fires afterTextChanged, which shows the list and sends another query.
		// Hiding the layout afterwards is what keeps it closed.
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}
	 
	private void fuzzySearch(final String info){
		
		// Each keystroke sends its own request, and replies may arrive out of order; the text
		// check below handles that.
		HttpUtil.get(ServerParamsUtil.serverAddress + "/YuTongService/services/BusSearchService/search/bus", ServerParamsUtil.getfuzzySearchParams(info), new RequestCallBack<String>() {
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
				//输入框已改变时，丢弃之前输入的结果
				if(!info.equals(car_num_layout.getText().toString())){
					return;
				}
				//如果是有权限判断，返回的是json格式
				try {
					
					JSONArray ja = new JSONArray(responseInfo.result);
					// Only the first element is checked for a code field. An empty array throws
					// here and falls to the catch, which clears the suggestions.
					JSONObject jsonObject = new JSONObject(ja.get(0).toString());
					if(jsonObject.has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						
						JPushInterface.stopPush(HomeActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(HomeActivity.this, LoginActivity.class);
						startActivity(intent);
						// Finishes every activity registered with CloseActivityClass, including
						// this one, which onCreate added.
						CloseActivityClass.getInstance().finishAllActivity();
					}else {
						mList.clear();
						// Gson builds a new list, so mList no longer refers to the adapter's old
						// one until setList hands it over.
						mList = new Gson().fromJson(responseInfo.result,new TypeToken<List<FuzzySearchModel>>() {}.getType());
						mAdapter.setList(mList);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					mList.clear();
					mAdapter.setList(mList);
				}

			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "返回的异常数据是：" + msg);
				// A failed request also empties the suggestions rather than leaving stale rows.
				mList.clear();
				mAdapter.setList(mList);
			}
		});
	}
	 
	
	
	private void setEditTextCursorEnd(EditText e_text,String info) {
		e_text.setText(info);
		// Moves the cursor past the inserted text so that further typing appends.
		e_text.setSelection(info.length());
	}
}
