/*
 * Lets the user choose a bus job number and a date range, then fetches that bus's energy records
 * and opens NengHaoDetailsActivity with them. Typing in car_num_layout sends a fuzzy-search
 * request, and its results fill the suggestion ListView. Tapping a suggestion, or returning from
 * VehicleOverViewOneActivity, sets fsModel to the chosen record. go_btn checks the typed text
 * against fsModel and checks the dates against today before getData runs. The isSelect flag,
 * shared by onClick, the text watcher and onActivityResult, stops a picked value from being
 * searched while it is written into the field. Both network callbacks treat a first JSON element
 * carrying "code" as an expired login and clear the stored session.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.FuzzySearchAdapter;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.NengHaoModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.DateUtils;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;
import com.drabenia.yutongxinnengyuan.widget.SelectDateWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchNengHaoMainActivity extends Activity implements OnClickListener,OnItemClickListener{
	private TextView back_btn ;
	private SelectDateWidget dateWidget;//日期选择器
	private TextView go_main_btn,select_car_track_btn,start_time_layout,end_time_layout;
	private LinearLayout fuzzySraech_list_layout;
	private Button go_btn;
	/**
	 * mAdapter and mList back the suggestion list. fuzzySearch replaces mList with each parsed
	 * response and hands it to the adapter, while picking a suggestion or a successful query
	 * empties it.
	 */
	private FuzzySearchAdapter mAdapter = null;
	private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();
	/**
	 * The suggestion chosen from the list or from the vehicle picker. go_btn only proceeds when
	 * the trimmed field text equals its getBUSJOBNO(), so a number typed by hand and never picked
	 * is rejected.
	 */
	private FuzzySearchModel fsModel = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Energy records parsed in getData, passed on to the details screen as JSON.
	 */
	private List<NengHaoModel> pList = new ArrayList<NengHaoModel>();
	private ListView listView;
	private EditText car_num_layout;
	/**
	 * True from the moment the vehicle picker is launched until it returns. While true, the text
	 * watcher hides suggestions instead of searching, so the value written back in
	 * onActivityResult starts no fuzzy search.
	 */
	private boolean isSelect = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_nenghao_main_layout);
		// The activity goes into two separate registries: go_main_btn clears
		// ActivityStackControlUtil, and the expired-login path clears CloseActivityClass.
		ActivityStackControlUtil.getInstance().addActivity(SearchNengHaoMainActivity.this);
		CloseActivityClass.getInstance().addActivity(SearchNengHaoMainActivity.this);
		initView();
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter= new FuzzySearchAdapter(this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);//返回上一层
		
		go_main_btn = (TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);//返回主页
		go_btn = (Button) findViewById(R.id.go_btn);
		go_btn.setOnClickListener(this);
		car_num_layout = (EditText) findViewById(R.id.car_num_layout);
		car_num_layout.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("MSG", "输入的信息是："+s.toString());
				if(isSelect){
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}else {
					fuzzySearch(s.toString());
					if(s.toString().length()>0){
						fuzzySraech_list_layout.setVisibility(View.VISIBLE);
					}else {
						fuzzySraech_list_layout.setVisibility(View.GONE);
					}
				}
				
			}
		});
		select_car_track_btn = (TextView) findViewById(R.id.select_car_track_btn);
		select_car_track_btn.setOnClickListener(this);
		
		start_time_layout = (TextView) findViewById(R.id.start_time_layout);
		start_time_layout.setOnClickListener(this);
		
		end_time_layout = (TextView) findViewById(R.id.end_time_layout);
		end_time_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One Intent is built for every click, but only the vehicle-picker case uses it.
		Intent i = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.go_main_btn:
			// Finishes every activity registered with ActivityStackControlUtil, this one included.
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		case R.id.select_car_track_btn:
			// Set before launching, so the result written into the field in onActivityResult is
			// not searched. Request code 1 is the code onActivityResult matches.
			isSelect = true;
			i.putExtra("type", "select");
			i.setClass(SearchNengHaoMainActivity.this, VehicleOverViewOneActivity.class);
			startActivityForResult(i, 1);//请求码
			break;
		case R.id.start_time_layout:
			// Each tap builds a new picker and gives it the TextView whose text go_btn later reads
			// as a yyyy-MM-dd date.
			dateWidget = new SelectDateWidget(
					SearchNengHaoMainActivity.this,start_time_layout);
			dateWidget.showAtLocation(
					SearchNengHaoMainActivity.this.findViewById(R.id.root),Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.end_time_layout:
			dateWidget = new SelectDateWidget(
					SearchNengHaoMainActivity.this,end_time_layout);
			dateWidget.showAtLocation(
					SearchNengHaoMainActivity.this.findViewById(R.id.root),Gravity.BOTTOM,
					0, 0);
			break;
		case R.id.go_btn:
			// Rejects empty text, a missing chosen model, or text edited after choosing. For
			// example, picking a job number and then adding a character makes the equality check
			// fail.
			if(TextUtils.isEmpty(car_num_layout.getText().toString().trim())||fsModel==null
					||!car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())){
				ToastUtils.showToastShort("请选择或输入车工号！");
			}else {
				if(TextUtils.isEmpty(start_time_layout.getText().toString().trim())){
					ToastUtils.showToastShort("请选择开始时间");
					break;
				}
				if(TextUtils.isEmpty(end_time_layout.getText().toString().trim())){
					ToastUtils.showToastShort("请选择结束时间");
					break;
				}
				// The end date is compared with today's yyyy-MM-dd string, and a result of 1 is
				// rejected as lying after today.
				int endCompare = DateUtils.compareDate(end_time_layout.getText().toString().trim(), DateUtils.getCurrentDate("yyyy-MM-dd"),"yyyy-MM-dd");
				if(endCompare==1){
					ToastUtils.showToastShort("您选择的结束时间超过当前时间");
					break;
				}
				// The cutoff is the date 30 days before now. Only a result of -1 (cutoff before
				// the chosen start) is accepted, and any other result stops here.
				int startCompare = DateUtils.compareDate(DateUtils.getDateToString(DateUtils.getDateBefore(new Date(),30), "yyyy-MM-dd"),start_time_layout.getText().toString().trim(), "yyyy-MM-dd");
				if(startCompare!=-1){
					ToastUtils.showToastShort("您选择的开始时间不是在过去的30天以内");
					break;
				}
				// Only -1 (start before end) sends the request. Every other result, whatever
				// compareDate returns for two equal dates, shows the ordering message.
				int compare = DateUtils.compareDate(start_time_layout.getText().toString().trim(), end_time_layout.getText().toString().trim(),"yyyy-MM-dd");
				if(compare==-1){
					//获取数据
					getData(fsModel.getBUSJOBNO(),start_time_layout.getText().toString().trim(),end_time_layout.getText().toString().trim());
					break;
				}else {
					ToastUtils.showToastShort("选择的开始时间应在结束时间之前");
					break;
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			case RESULT_CANCELED:
				isSelect = false;
				break;
			case 1:
				Log.i("MSG", data.getStringExtra("info"));
				Gson gson = new Gson();
				fsModel = gson.fromJson(data.getStringExtra("info"), FuzzySearchModel.class);
				setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
				isSelect = false;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	//根据车工号获取车辆信息获取数据
		private void getData(String busJobNo,String startTime,String endTime) {
			
			// Shows the dialog, then sends a GET to the energy service with the job number and
			// both dates. An empty array means there are no records. A first element with "code"
			// means an expired login. Otherwise the whole array is parsed into pList and, if
			// non-empty, sent to NengHaoDetailsActivity with the job number, after which the
			// suggestions are cleared and hidden.
			startProgressDialog();
			RequestParams params =  ServerParamsUtil.getNengHaoListParams(busJobNo, startTime, endTime);// 请求参数
			// 请求类
			HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/energy",
					params, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
							// Dismissed before parsing, so every path below, including the catch,
							// runs with the dialog closed.
							stopProgressDialog();
							try {
								JSONArray ja = new JSONArray(responseInfo.result);
								if(ja.length()==0){
									ToastUtils.showToastShort("此时间段内没有能耗信息");
								}else {
									JSONObject jo = new JSONObject(ja.get(0).toString());
									if(jo.has("code")){
										ToastUtils.showToastShort("登录过期，请重新登录");
										// On expired login, this stops push, blanks the stored
										// permission, token and name, opens LoginActivity and
										// finishes every activity registered with
										// CloseActivityClass.
										JPushInterface.stopPush(SearchNengHaoMainActivity.this);
										SharedPreferencesUtils.saveBooleanValue("push", false);
										
										SharedPreferencesUtils.saveStringValue("permission", "");

										SharedPreferencesUtils.saveStringValue("token", "");// token

										SharedPreferencesUtils.saveStringValue("name", "");//用户名
										Intent turn = new Intent();
										turn.setClass(
												SearchNengHaoMainActivity.this,
												LoginActivity.class);
										startActivity(turn);
										CloseActivityClass
												.getInstance()
												.finishAllActivity();
									}else {
										pList.clear();
										Gson gson = new Gson();
										pList = gson.fromJson(responseInfo.result,new TypeToken<List<NengHaoModel>>(){}.getType());
										if(pList.size()==0){
											ToastUtils.showToastShort("此时间段内没有能耗信息");
										}else {
											Intent i = new Intent();
											i.putExtra("busJobNo", fsModel.getBUSJOBNO());
											// The records travel as one JSON string extra, not as
											// objects.
											i.putExtra("list", new Gson().toJson(pList));
											i.setClass(SearchNengHaoMainActivity.this, NengHaoDetailsActivity.class);
											startActivity(i);
											mList.clear();
											mAdapter.setList(mList);
											fuzzySraech_list_layout.setVisibility(View.GONE);
										}
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								ToastUtils.showToastShort("获取车辆能耗数据失败");
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("MSG", "返回的异常数据是：" + msg);
							ToastUtils.showToastShort("获取车辆能耗数据失败");
							stopProgressDialog();
						}
			});
		}
		/**
		 * Creates the dialog only when none exists. stopProgressDialog nulls the field, so each
		 * request after a dismissal gets a fresh dialog.
		 */
		private void startProgressDialog() {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.createDialog(this);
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
		//模糊查询车工号
		private void fuzzySearch(String info) {
			// Each change sends its own request with the untrimmed text. The callback compares
			// that string with the field's current text, so after typing "12" then "123", a reply
			// for "12" that arrives later is dropped.
			RequestParams params = ServerParamsUtil.getfuzzySearchParams(info);// 请求参数
			// 请求类
			HttpUtil.get(ServerParamsUtil.serverAddress + "/YuTongService/services/BusSearchService/search/bus",
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
							//输入框已改变时，丢弃之前输入的结果
							if(!info.equals(car_num_layout.getText().toString())){
								return;
							}
							try {
								JSONArray ja = new JSONArray(responseInfo.result);
								// An empty array makes get(0) throw, and the catch turns that into
								// an empty, hidden list. A first element with "code" is an expired
								// login, handled as in getData.
								JSONObject jo = new JSONObject(ja.get(0).toString());
								if(jo.has("code")){
									ToastUtils.showToastShort("登录过期，请重新登录");
									JPushInterface.stopPush(SearchNengHaoMainActivity.this);
									SharedPreferencesUtils.saveBooleanValue("push", false);
									
									SharedPreferencesUtils.saveStringValue("permission", "");

									SharedPreferencesUtils.saveStringValue("token", "");// token

									SharedPreferencesUtils.saveStringValue("name", "");//用户名
									Intent turn = new Intent();
									turn.setClass(
											SearchNengHaoMainActivity.this,
											LoginActivity.class);
									startActivity(turn);
									CloseActivityClass
											.getInstance()
											.finishAllActivity();
								}else{
									mList.clear();
									Gson gson = new Gson();
									// The parsed list replaces mList. The layout is only hidden
									// here when the list is empty, never shown, so visibility
									// stays as the text watcher or onItemClick left it.
									mList = gson.fromJson(responseInfo.result, new TypeToken<List<FuzzySearchModel>>(){}.getType());
									mAdapter.setList(mList);
									if(mList.size()==0){
										fuzzySraech_list_layout.setVisibility(View.GONE);
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
								// Malformed or empty responses and request failures alike end with
								// an empty, hidden suggestion list.
								mList.clear();
								mAdapter.setList(mList);
								fuzzySraech_list_layout.setVisibility(View.GONE);
							}
							
						}
						@Override
						public void onFailure(HttpException error, String msg) {
							Log.i("MSG", "返回的异常数据是：" + msg);
							mList.clear();
							mAdapter.setList(mList);
							fuzzySraech_list_layout.setVisibility(View.GONE);
						}							
					});
		}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Writing the job number runs the text watcher with isSelect false, which starts another
		// fuzzy search and shows the list. The next lines empty and hide it again, and the later
		// response refills the adapter without showing the layout.
		fsModel = (FuzzySearchModel) parent.getItemAtPosition(position);
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}
	/**
	 * 设置EditText光标在最后
	 * @param e_text   编辑输入框
	 * @param info                    信息
	 */
	private void setEditTextCursorEnd(EditText e_text,String info){
		// setText runs the field's TextWatcher before the cursor is moved past the last character.
		e_text.setText(info);
		e_text.setSelection(info.length());
	}
}
