/*
 * Lets the user pick a bus, either by typing a job number into a fuzzy-search drop-down or by
 * choosing from a vehicle list screen, then pick a start and end time and fetch supercapacitance
 * records for that bus. Each edit of car_num_layout calls fuzzySearch, which fills mList through
 * mAdapter, and picking a row or returning from the vehicle list sets fsModel. The query button
 * checks the times and calls getData, which asks for page 1 of 20 records and passes them as JSON
 * to DianRongDetailsActivity. In both requests, a first array element with a "code" key means an
 * expired login: stored credentials are cleared, push is stopped and the login screen opens.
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.FuzzySearchAdapter;
import com.drabenia.yutongxinnengyuan.model.DianRongModel;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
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

public class SearchDianRongMainActivity extends Activity implements
		OnClickListener, OnItemClickListener {
	private TextView back_btn, go_main_btn, select_car_track_btn,
			start_time_layout, end_time_layout;
	/**
	 * Replaced on every time-field tap, so it only ever refers to the most recently opened picker.
	 */
	private SelectTimeWidget timeWidget;
	private Button go_btn;
	private EditText car_num_layout;
	private LinearLayout fuzzySraech_list_layout;
	private ListView listView;
	/**
	 * Shared by the drop-down ListView; since mList is replaced by a new list after each search,
	 * every change is pushed back through setList.
	 */
	private FuzzySearchAdapter mAdapter = null;
	private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();//模糊搜索列表集合
	private FuzzySearchModel fsModel = null;//模糊搜索model
	private CustomProgressDialog progressDialog = null;//加载动画
	private List<DianRongModel> pList = new ArrayList<DianRongModel>();//电容列表集合
	private boolean isSelect=false;//判断是否是通过下拉框选择的信息

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_dianrong_main_layout);
		// Registered in two registries: the home button closes screens through the first, and the
		// expired-login path closes them through the second.
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		// initView attaches the TextWatcher before fuzzySraech_list_layout and mAdapter are
		// assigned below; this works only because no text change reaches the watcher during
		// onCreate.
		initView();
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter = new FuzzySearchAdapter(SearchDianRongMainActivity.this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	// 初始化界面
	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		go_main_btn = (TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);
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
				// While isSelect is true, the text is being set from the vehicle list, so the
				// drop-down is hidden and no lookup is sent.
				if (isSelect) {
					fuzzySraech_list_layout.setVisibility(View.GONE);
				} else {
					// The lookup is sent even for empty text; the drop-down is shown only for
					// non-empty text, and the response may hide it again.
					fuzzySearch(s.toString());
					if (s.toString().length() > 0) {
						fuzzySraech_list_layout.setVisibility(View.VISIBLE);
					} else {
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
		// Built for every click but only used by the vehicle-list case.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.go_main_btn://返回主页
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		case R.id.select_car_track_btn://选择车辆
			// Set before launching, so when onActivityResult writes the chosen job number into the
			// field, the watcher skips the fuzzy lookup.
			isSelect=true;
			intent.putExtra("type", "select");
			intent.setClass(SearchDianRongMainActivity.this,
					VehicleOverViewOneActivity.class);
			// Request code 1 is the only one onActivityResult handles.
			startActivityForResult(intent, 1);
			break;
		case R.id.start_time_layout://获取选择日期
			// The picker is handed start_time_layout, whose text the query checks below read back
			// in yyyy-MM-dd HH:mm:ss form.
			timeWidget = new SelectTimeWidget(SearchDianRongMainActivity.this,
					start_time_layout);
			//拼接界面显示方式
			timeWidget.showAtLocation(this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.end_time_layout://获取选择日期
			timeWidget = new SelectTimeWidget(SearchDianRongMainActivity.this,
					end_time_layout);
			//拼接界面显示方式
			timeWidget.showAtLocation(this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.go_btn://查询
			// fsModel is set only by a drop-down or list selection, so plain typed text alone
			// never passes this check; it counts only while the field still shows its job number.
			if (!TextUtils.isEmpty(car_num_layout.getText().toString().trim())
					&& fsModel != null
					&& car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())) {//判空操作
				if (TextUtils.isEmpty(start_time_layout.getText().toString()
						.trim())) {
					ToastUtils.showToastShort("请选择开始时间");
				} else {
					if (TextUtils.isEmpty(end_time_layout.getText().toString()
							.trim())) {
						ToastUtils.showToastShort("请选择结束时间");
					}else{
						// Only a result of -1 from compareDate lets the check pass, so the end
						// time must come before the current time.
						int endCompare=DateUtils.compareDate(end_time_layout.getText().toString().trim(),
								DateUtils
								.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
						"yyyy-MM-dd HH:mm:ss");
						if (endCompare!=-1) {
							ToastUtils.showToastShort("您选择的结束时间超过当前时间");
						}else {
							// The moment exactly 30 days before now must compare as earlier than
							// the start, so a start older than that is rejected.
							int beforeCompare=DateUtils.compareDate(DateUtils.getDateToString(DateUtils.getDateBefore(new Date(), 30), "yyyy-MM-dd HH:mm:ss"), start_time_layout.getText().toString()
									.trim(), "yyyy-MM-dd HH:mm:ss");
							if (beforeCompare!=-1) {
								ToastUtils.showToastShort("您选择的开始时间不是在过去的30天以内");
							}else {
								// Both strings are turned into milliseconds and must fall on the
								// same day; a range that crosses midnight stops here.
								boolean sameDay=DateUtils.isSameDayOfMillis(DateUtils.getTime(start_time_layout.getText().toString()
										.trim(), "yyyy-MM-dd HH:mm:ss"), DateUtils.getTime(end_time_layout.getText().toString()
												.trim(), "yyyy-MM-dd HH:mm:ss"));
								if (!sameDay) {
									ToastUtils.showToastShort("您选择的开始时间和结束时间不是在同一天内");
								}else {
									// Last check: with start 10:00 and end 09:00 on the same day,
									// every earlier check passes but this one returns something
									// other than -1 and is rejected.
									int compare=DateUtils.compareDate(start_time_layout.getText().toString()
											.trim(), end_time_layout.getText().toString()
											.trim(), "yyyy-MM-dd HH:mm:ss");
									if (compare!=-1) {
										ToastUtils.showToastShort("选择的开始时间应在结束时间之前");
									}else {
										// The request uses the selected model's bus number, not
										// the job number shown in the field.
										getData(fsModel.getBUSNO(), start_time_layout
												.getText().toString().trim(),
												end_time_layout.getText().toString()
														.trim());
									}
								}
							}
						}
					}
				}
			} else {
				ToastUtils.showToastShort("请选择或输入车工号！");
			}
			break;
		default:
			break;
		}
	}

	// 选择车辆及输入车工号回调
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			switch (resultCode) {
			// RESULT_CANCELED means the list was closed without a choice. Only the flag is reset and
			// fsModel keeps any earlier selection.
			case RESULT_CANCELED://下拉框取消操作
				isSelect=false;
				break;
			// Result code 1 carries the chosen vehicle as JSON under "info". The text is set while
			// isSelect is still true, so the watcher hides the drop-down, and only then is the
			// flag cleared for later typing.
			case 1://下拉框操作
				Log.i("MSG", data.getStringExtra("info"));
				fsModel = new Gson().fromJson(data.getStringExtra("info"),
						FuzzySearchModel.class);
				setEditTextCursorEnd(car_num_layout,fsModel.getBUSJOBNO());
				isSelect=false;
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	// 模糊下拉框Item的监听
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row comes from the adapter's current list. Setting the text below runs the watcher
		// with isSelect false and sends a lookup for the chosen number, so the list is cleared and
		// hidden afterwards.
		fsModel = (FuzzySearchModel) parent.getItemAtPosition(position);
		setEditTextCursorEnd(car_num_layout,fsModel.getBUSJOBNO());
		mList.clear();// 清空模糊下拉框
		mAdapter.setList(mList);// 设置下拉数据
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}
	
	/**
	 * setText runs the TextWatcher before returning, and the cursor is then moved past the last
	 * character; a null info would throw on length().
	 */
	private void setEditTextCursorEnd(EditText e_text,String info){
		e_text.setText(info);  
		e_text.setSelection(info.length());
	}
	
	// 目前默认为第一页，20条
	private void getData(final String busNo, final String startTime,
			final String endTime) {
		// The dialog is closed at the start of onSuccess or in onFailure, before any parsing.
		startProgressDialog();
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/SuperCapacitanceService/query",
				ServerParamsUtil.getDianRongListParams(busNo, startTime,
						endTime, "1", "20"), new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("MSG",
								"返回的正确数据是：" + response.result);
						stopProgressDialog();
						try {
							JSONArray ja = new JSONArray(
									response.result);
							// An empty array means no records, so the toast is shown before the
							// first element is read.
							if (ja.length() == 0) {
								ToastUtils.showToastShort("此时间段内没有电容信息");
							} else {
								// Only the first element is checked for a "code" key; a record
								// list is expected never to carry one.
								if (new JSONObject(ja.get(0).toString())
										.has("code")) {
									ToastUtils.showToastShort("登录过期，请重新登录");
									JPushInterface
											.stopPush(SearchDianRongMainActivity.this);
									SharedPreferencesUtils.saveBooleanValue(
											"push", false);
									SharedPreferencesUtils.saveStringValue(
											"permission", "");
									SharedPreferencesUtils.saveStringValue(
											"token", "");
									SharedPreferencesUtils.saveStringValue(
											"name", "");
									Intent intent = new Intent();
									intent.setClass(
											SearchDianRongMainActivity.this,
											LoginActivity.class);
									startActivity(intent);
									CloseActivityClass.getInstance()
											.finishAllActivity();
								} else {
									pList.clear();
									// The parsed list replaces pList, and the clear above only
									// empties the previous list object.
									pList = new Gson().fromJson(
											response.result,
											new TypeToken<List<DianRongModel>>() {
											}.getType());
									if (pList.size() == 0) {
										ToastUtils.showToastShort("此时间段内没有电容信息");
									} else {
										Intent intent = new Intent();
										// Extras are read from fsModel when the response arrives,
										// while startTime and endTime are the values captured when
										// the query was sent.
										intent.putExtra("busJobNo", fsModel.getBUSJOBNO());
										intent.putExtra("busNo", fsModel.getBUSNO());
										intent.putExtra("startTime", startTime);
										intent.putExtra("endTime", endTime);
										intent.putExtra("list", new Gson()
												.toJson(pList));
										intent.setClass(
												SearchDianRongMainActivity.this,
												DianRongDetailsActivity.class);
										startActivity(intent);
										// After the details screen starts, the drop-down is
										// emptied and hidden so it is not showing when the user
										// comes back.
										mList.clear();// 清空模糊下拉框
										mAdapter.setList(mList);// 设置下拉数据
										fuzzySraech_list_layout
												.setVisibility(View.GONE);
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToastShort("获取车辆热敏电容数据失败");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("MSG", "返回的异常数据是：" + msg);
						ToastUtils.showToastShort("获取车辆热敏电容数据失败");
						stopProgressDialog();
					}
				});
	}

	// 加载dialog
	private void startProgressDialog() {
		// Created lazily because stopProgressDialog nulls the field, so each load after a stop
		// builds a fresh dialog.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	// 关闭dialog
	private void stopProgressDialog() {
		// Calling this with no dialog open does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	// 模糊搜索车工号
	private void fuzzySearch(String info) {
		// Every keystroke sends its own request, so replies can arrive out of order; the check in
		// onSuccess keeps only the one matching the current text.
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusSearchService/search/bus",
				ServerParamsUtil.getfuzzySearchParams(info),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Log.i("MSG",
								"返回的正确数据是：" + response.result);
						// A reply for text the field no longer shows is dropped.
						if (!info.equals(car_num_layout.getText().toString())) {
							return;
						}
						try {
							JSONArray ja = new JSONArray(
									response.result);
							// With an empty array, get(0) throws a JSONException and the catch
							// block clears and hides the drop-down.
							if (new JSONObject(ja.get(0).toString())
									.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								JPushInterface
										.stopPush(SearchDianRongMainActivity.this);
								SharedPreferencesUtils.saveBooleanValue("push",
										false);
								SharedPreferencesUtils.saveStringValue(
										"permission", "");
								SharedPreferencesUtils.saveStringValue("token",
										"");
								SharedPreferencesUtils.saveStringValue("name",
										"");
								Intent intent = new Intent();
								intent.setClass(
										SearchDianRongMainActivity.this,
										LoginActivity.class);
								startActivity(intent);
								CloseActivityClass.getInstance()
										.finishAllActivity();
							} else {
								// The adapter is re-pointed at the newly parsed list. Visibility
								// is not raised here, since afterTextChanged already showed the
								// layout for non-empty text.
								mList.clear();
								mList = new Gson().fromJson(
										response.result,
										new TypeToken<List<FuzzySearchModel>>() {
										}.getType());
								mAdapter.setList(mList);// 设置下拉数据
								// 参数查询过后，如果没有符合要求的车工号，则选框隐藏
								if (mList.size() == 0) {
									fuzzySraech_list_layout
											.setVisibility(View.GONE);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							mList.clear();// 清空模糊下拉框
							mAdapter.setList(mList);// 设置下拉数据
							fuzzySraech_list_layout.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("MSG", "返回的异常数据是：" + msg);
						mList.clear();// 清空模糊下拉框
						mAdapter.setList(mList);// 设置下拉数据
						fuzzySraech_list_layout.setVisibility(View.GONE);
					}
				});
	}

}
