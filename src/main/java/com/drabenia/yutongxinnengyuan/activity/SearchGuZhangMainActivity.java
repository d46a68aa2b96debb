/*
 * Lets the user choose a vehicle and a time window, fetches that vehicle's fault records, and
 * opens a details screen with them. Each edit of the job-number field sends a suggestion request
 * that fills a dropdown list. Tapping a suggestion, or returning from the vehicle picker, stores
 * the chosen FuzzySearchModel in fsModel and writes its job number into the field. The isSelect
 * flag is set before the picker opens so the text watcher does not search when the picker's result
 * is written back. The go button checks the field and both times before getData sends the query,
 * and both network replies treat an object with a "code" key as an expired login.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.FuzzySearchAdapter;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.GuZhangModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.DateUtils;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;
import com.drabenia.yutongxinnengyuan.widget.SelectTimeWidget;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchGuZhangMainActivity extends Activity implements
		View.OnClickListener,OnItemClickListener {
	private TextView back_btn, select_car_track_btn, start_time_layout,
			end_time_layout;
	private Button go_btn;
	private EditText car_num_layout;
	private SelectTimeWidget timeWidget;
	/** 模糊搜索地方 */
	private ListView listView;
	private LinearLayout fuzzySraech_list_layout;
	private FuzzySearchAdapter mAdapter = null;
	/**
	 * Suggestion rows shown by mAdapter. Each fuzzy-search reply replaces this list with a new
	 * object, so the adapter must be handed it again through setList each time.
	 */
	private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();
	/**
	 * The vehicle last chosen from the suggestions or the picker, null until a choice is made. Its
	 * job number, not the typed text, is what getData sends.
	 */
	private FuzzySearchModel fsModel = null;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Fault records from the last successful query, serialized into the extra handed to the
	 * details screen.
	 */
	private List<GuZhangModel> pList = new ArrayList<GuZhangModel>();
	/**
	 * True from the picker button click until its result is handled, so the setText in
	 * onActivityResult does not start a search.
	 */
	private boolean isSelect=false;//设置一个变量用来判断是选择车辆还是手动输入

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_guzhang_main_layout);
		//将activity加入到栈中
		ActivityStackControlUtil.getInstance().addActivity(this);
		// Registering here lets the expired-login path in either network callback finish this
		// screen through finishAllActivity.
		CloseActivityClass.getInstance().addActivity(this);
		initView();
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter = new FuzzySearchAdapter(this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
		// Suggestion taps arrive in onItemClick.
		listView.setOnItemClickListener(this);
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		go_btn = (Button) findViewById(R.id.go_btn);
		go_btn.setOnClickListener(this);
		car_num_layout = (EditText) findViewById(R.id.car_num_layout);
		
		car_num_layout.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				Log.i("MSG", "输入的信息是：" + s.toString());
				// While a picker result is being written back, the list is hidden and no request
				// is made.
				if (isSelect) {
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}
				else {
					// A request goes out on every edit, even when the field becomes empty.
					// Visibility is set at once from the text length, not from the reply.
					fuzzySearch(s.toString());
					if (s.toString().length() > 0) {
						fuzzySraech_list_layout.setVisibility(View.VISIBLE);
					}
					else {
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
		Intent intent = new Intent();
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			case R.id.select_car_track_btn:

				isSelect=true;
				intent.putExtra("type", "select");
				intent.setClass(SearchGuZhangMainActivity.this,
						VehicleOverViewOneActivity.class);
				// Request code 1, together with a result code of 1, is the pair that
				// onActivityResult reads to take the picked vehicle.
				startActivityForResult(intent, 1);
				break;
			case R.id.start_time_layout:
				// A fresh widget is built for each tap and bound to the TextView whose text the
				// go-button checks read later.
				timeWidget = new SelectTimeWidget(this,start_time_layout);
				timeWidget.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.end_time_layout:
				timeWidget = new SelectTimeWidget(this,end_time_layout);
				timeWidget.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
				break;
			case R.id.go_btn:
				// A vehicle must have been picked from the suggestion list or the vehicle picker,
				// because fsModel supplies the job number sent to the server, and the field must still
				// show that number. Typed text alone is rejected.
				if (TextUtils.isEmpty(car_num_layout.getText().toString().trim()) || fsModel == null
						|| !car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())) {
					ToastUtils.showToastShort("请选择或输入车工号！");
				} else {
					if (TextUtils.isEmpty(start_time_layout.getText().toString().trim())) {
						ToastUtils.showToastShort("请选择开始时间");
					} else {
						if (TextUtils.isEmpty(end_time_layout.getText().toString().trim())) {
							ToastUtils.showToastShort("请选择结束时间");
						} else {
							// The check passes only when compareDate returns -1 with the end time
							// first and the current time second. Any other value stops with a
							// toast.
							int endCompare = DateUtils.compareDate(end_time_layout.getText().toString().trim(), 
									DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");
							if(endCompare!=-1){
								ToastUtils.showToastShort("您选择的结束时间超过当前时间");
								return;
							}
							
							// The same rule applies with the cutoff from getDateBefore(new Date(),
							// 30) first and the start time second: only -1 passes.
							int startCompare = DateUtils.compareDate(DateUtils.getDateToString(DateUtils.getDateBefore(new Date(), 30), 
									"yyyy-MM-dd HH:mm:ss"), start_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss");
							if(startCompare != -1){
								ToastUtils.showToastShort("您选择的开始时间不是在过去的30天以内");
								return;
							}
							// If the span comes back as eight days, that is 691,200,000 ms, which
							// exceeds the limit and is rejected. Exactly seven days passes because
							// the test below is strictly greater-than.
							long spanMillis = DateUtils.compareTwoDateString(start_time_layout.getText().toString().trim(),
									end_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss");
							// 86400000 * 7 = 604,800,000 ms, which is seven days. The product fits
							// in an int, and the result is compared as milliseconds against the
							// parsed start/end gap.
							if(spanMillis>(86400000*7)){//选择的开始时间和结束时间间隔不能超过7天
								ToastUtils.showToastShort("选择的开始时间和结束时间间隔不能超过7天");
								return;
							}
							// This ordering check runs last, after the span check, and only -1
							// lets the query go ahead.
							int compare = DateUtils.compareDate(start_time_layout.getText().toString().trim(),
									end_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss");
							if(compare!=-1){
									ToastUtils.showToastShort("选择的开始时间应在结束时间之前");
							}else{	
								// The user name comes from stored preferences, and the job number
								// from fsModel rather than from the field text.
								getData(SharedPreferencesUtils.getStringValue("name"), 
										fsModel.getBUSJOBNO(), start_time_layout.getText().toString().trim(), 
										end_time_layout.getText().toString().trim());
							}
						}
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
		Log.i("MSG", "从车辆列表页面返回：" + requestCode + "===" + resultCode);
		switch (requestCode) {
			case 1: {
				switch (resultCode) {
					// RESULT_CANCELED means the picker was cancelled. Searching resumes on the
					// next keystroke.
					case RESULT_CANCELED:
						isSelect=false;
						break;
					// A result code of 1 carries the chosen vehicle as JSON in the "info" extra.
					// isSelect is still true while the text is set, so the watcher hides the list
					// instead of searching. Only after that is the flag cleared.
					case 1:
						Log.i("MSG", data.getStringExtra("info"));
						fsModel = new Gson().fromJson(
								data.getStringExtra("info"), FuzzySearchModel.class);
						setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
						isSelect=false;
						break;
				}
			}
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		fsModel = (FuzzySearchModel) parent.getItemAtPosition(position);
		// isSelect is false here, so this setText makes the watcher send a search and show the
		// list. The clearing and hiding below run after it, so the list ends up hidden. The later
		// reply only refills the adapter, because onSuccess never makes the list visible.
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}

	/**
	 * Replacing the text also fires the watcher on car_num_layout, and the cursor is then moved to
	 * the end of the new text. info must not be null because its length is read.
	 */
	private void setEditTextCursorEnd(EditText e_text, String info) {
		e_text.setText(info);
		e_text.setSelection(info.length());
	}

	/** 根据条件获取故障数据 */
	private void getData(String name, final String busJobNo, final String startTime,
						 final String endTime) {
		// The dialog stays up until onSuccess or onFailure dismisses it.
		startProgressDialog();
		// The two trailing arguments are fixed string literals passed to the parameter builder
		// along with the name, job number and times.
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusService/bus/warn",
				ServerParamsUtil.getGuzhangListParams(name, busJobNo,
						startTime, endTime, "1", "20"),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
						stopProgressDialog();
						try {
							JSONArray ja = new JSONArray(responseInfo.result);
							// An empty array means there are no records for the window.
							if (ja.length() == 0) {
								ToastUtils.showToastShort("此时间段内没有车辆故障信息");
							} else {
								JSONObject jsonObject = new JSONObject(ja.get(0)
										.toString());
								// Only the first element is inspected. If it has a "code" key,
								// push is stopped, the push flag and stored credentials are
								// cleared, the login screen opens, and all registered activities
								// are finished.
								if (jsonObject.has("code")) {
									ToastUtils.showToastShort("登录过期，请重新登录");
									JPushInterface.stopPush(SearchGuZhangMainActivity.this);//关闭推送
									//清除保存的相关信息
									SharedPreferencesUtils.saveBooleanValue("push", false);
									SharedPreferencesUtils.saveStringValue("permission", "");
									SharedPreferencesUtils.saveStringValue("token", "");
									SharedPreferencesUtils.saveStringValue("name", "");
									Intent intent = new Intent();
									intent.setClass(SearchGuZhangMainActivity.this,
											LoginActivity.class);
									startActivity(intent);
									CloseActivityClass.getInstance().finishAllActivity();
								} else {
									pList.clear();
									pList = new Gson().fromJson(responseInfo.result,
											new TypeToken<List<GuZhangModel>>() {
											}.getType());
									if (pList.size() == 0) {
										ToastUtils.showToastShort("此时间段内没有车辆故障信息");
									} else {
										// The details screen receives the query inputs and the
										// records as a JSON string under "list". The suggestion
										// list is then emptied and hidden, so it is not showing on
										// return.
										Intent intent = new Intent();
										intent.putExtra("busJobNo", busJobNo);
										intent.putExtra("startTime", startTime);
										intent.putExtra("endTime", endTime);
										intent.putExtra("list", new Gson()
												.toJson(pList));
										intent.setClass(
												SearchGuZhangMainActivity.this,
												GuZhangDetailsActivity.class);
										startActivity(intent);
										mList.clear();
										mAdapter.setList(mList);
										fuzzySraech_list_layout
												.setVisibility(View.GONE);
									}
								}
							}
						} catch (Exception e) {
							// Any parse failure, including a body that is not a JSON array, ends
							// with the failure toast. The dialog was already dismissed above.
							e.printStackTrace();
							ToastUtils.showToastShort("获取车辆故障数据失败");
						}

					}

					@Override
					public void onFailure(HttpException exception, String message) {
						Log.i("MSG", "返回的异常数据是：" + message);
						ToastUtils.showToastShort("获取车辆故障数据失败");
						stopProgressDialog();
					}
				});
	}

	/**
	 * 开始进度条
	 */
	private void startProgressDialog() {
		// The dialog is created lazily and set to null on stop, so each load builds a new one.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}

		progressDialog.show();
	}

	/**
	 * 停止进度条
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Fetches suggestions for the given text. The reply either triggers the same expired-login
	 * handling as getData or replaces the adapter's rows.
	 */
	private void fuzzySearch(String info) {
		HttpUtil.get(ServerParamsUtil.serverAddress
						+ "/YuTongService/services/BusSearchService/search/bus",
				ServerParamsUtil.getfuzzySearchParams(info),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
						// A reply for text the field no longer shows is dropped.
						if (!info.equals(car_num_layout.getText().toString())) {
							return;
						}
						try {
							// An empty array makes ja.get(0) throw. A reply with no matches
							// therefore lands in the catch block, which clears and hides the list.
							JSONArray ja = new JSONArray(responseInfo.result);
							JSONObject jsonObject = new JSONObject(ja.get(0)
									.toString());
							if (jsonObject.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								JPushInterface.stopPush(SearchGuZhangMainActivity.this);//关闭推送
								//清除保存的相关信息
								SharedPreferencesUtils.saveBooleanValue("push", false);
								SharedPreferencesUtils.saveStringValue("permission", "");
								SharedPreferencesUtils.saveStringValue("token", "");
								SharedPreferencesUtils.saveStringValue("name", "");
								Intent intent = new Intent();
								intent.setClass(SearchGuZhangMainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								CloseActivityClass.getInstance().finishAllActivity();
							} else {
								mList.clear();
								mList = new Gson().fromJson(
										responseInfo.result,
										new TypeToken<List<FuzzySearchModel>>() {
										}.getType());
								mAdapter.setList(mList);
								// A non-empty list does not change visibility here, because the
								// watcher already decided it.
								if (mList.size() == 0) {
									fuzzySraech_list_layout
											.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							mList.clear();
							mAdapter.setList(mList);
							fuzzySraech_list_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException exception,
										  String message) {
						Log.i("MSG", "返回的异常数据是：" + message);
						// A failed request empties and hides the list, so suggestions for earlier
						// text are not left on screen.
						mList.clear();
						mAdapter.setList(mList);
						fuzzySraech_list_layout.setVisibility(View.GONE);

					}
				});
	}

}
