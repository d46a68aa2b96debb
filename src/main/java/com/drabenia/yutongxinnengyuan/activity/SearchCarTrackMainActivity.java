/*
 * Lets the user pick a bus by job number, either from a fuzzy-search list under the text box or
 * from a separate selection screen, then choose start and end times and fetch that bus's track
 * from the server. Picking sets fsModel, and the go button requires the box text to still match
 * its job number. The isSelect flag stops the text watcher from searching while a selected value
 * is written into the box. Time inputs are checked in a fixed order before the request, and a
 * track of two or more points is passed as JSON to the details screen. Either server reply can
 * signal an expired login, which resets saved session values and returns to the login screen.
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
import com.drabenia.yutongxinnengyuan.model.CarTrackModel;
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

public class SearchCarTrackMainActivity extends Activity implements
		OnClickListener,OnItemClickListener {
	private TextView back_btn;
	private Button go_btn;
	private EditText car_num_layout;
	private TextView select_car_track_btn, start_time_layout, end_time_layout;
	private SelectTimeWidget timeWidget;
	private CustomProgressDialog progressDialog = null;
	/**
	 * Replaced by each successful track parse and used only to build the extra for the details
	 * screen.
	 */
	private List<CarTrackModel> track_List = new ArrayList<CarTrackModel>();
	private ListView listView;
	private FuzzySearchAdapter mAdapter = null;
	/**
	 * Current fuzzy-search results. Each reply replaces the list and hands it to the adapter
	 * again. Picking an entry, a request failure or a parse error empties it.
	 */
	private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();
	// 模糊搜索信息实体类
	private FuzzySearchModel fsModel = null;
	private LinearLayout fuzzySraech_list_layout;

	/**
	 * True from opening the selection screen until its result arrives. While it is true, the text
	 * watcher hides the list instead of searching.
	 */
	private boolean isSelect = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_car_track_main_layout);
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		initView();
		// These views are looked up after initView. The watcher set there touches this layout only
		// on a text change, and none happens before onCreate returns.
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter = new FuzzySearchAdapter(this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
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
				// This branch runs while a selection result is being written into the box, so that
				// text is not searched.
				if (isSelect) {
					fuzzySraech_list_layout.setVisibility(View.GONE);
				} else {
					// A search is sent for every change, even when the box becomes empty.
					// Visibility here follows only the text length, and the reply may still hide
					// the list.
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
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.select_car_track_btn:
			// Raised before launching, so that the setText in onActivityResult hides the list
			// instead of starting a search.
			isSelect = true;
			intent.putExtra("type", "select");
			intent.setClass(SearchCarTrackMainActivity.this,
					VehicleOverViewOneActivity.class);
			startActivityForResult(intent, 1);
			break;
		case R.id.start_time_layout:
			// A new SelectTimeWidget is built on each tap, bound to the TextView it fills, and
			// shown at the bottom of the root view. timeWidget keeps only the latest one.
			timeWidget = new SelectTimeWidget(SearchCarTrackMainActivity.this,
					start_time_layout);
			timeWidget.showAtLocation(
					SearchCarTrackMainActivity.this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.end_time_layout:
			timeWidget = new SelectTimeWidget(SearchCarTrackMainActivity.this,
					end_time_layout);
			timeWidget.showAtLocation(
					SearchCarTrackMainActivity.this.findViewById(R.id.root),
					Gravity.BOTTOM, 0, 0);
			break;
		case R.id.go_btn:
			// fsModel is set only by picking from the list or the selection screen. Typed text
			// alone never sets it, and it counts only while the box still shows its job number.
			if (TextUtils.isEmpty(car_num_layout.getText().toString().trim())
					|| fsModel == null
					|| !car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())) {
				ToastUtils.showToastShort("请选择或输入车工号！");
			} else {
				if (TextUtils.isEmpty(start_time_layout.getText().toString()
						.trim())) {
					ToastUtils.showToastShort("请选择开始时间");
				} else {
					if (TextUtils.isEmpty(end_time_layout.getText().toString()
							.trim())) {
						ToastUtils.showToastShort("请选择结束时间");
					} else {
						// From here on, each check passes only when DateUtils.compareDate returns
						// -1; any other result shows that check's toast and stops. The checks run
						// in this order: end against now, the date 30 days back against start,
						// both on the same day, then start against end.
						int endCompare = DateUtils.compareDate(end_time_layout
								.getText().toString().trim(), DateUtils
								.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
								"yyyy-MM-dd HH:mm:ss");
						if (endCompare != -1) {
							ToastUtils.showToastShort("您选择的结束时间超过当前时间");
						} else {
							int startCompare = DateUtils.compareDate(DateUtils
									.getDateToString(DateUtils.getDateBefore(
											new Date(), 30),
											"yyyy-MM-dd HH:mm:ss"),
									start_time_layout.getText().toString()
											.trim(), "yyyy-MM-dd HH:mm:ss");
							if (startCompare != -1) {
								ToastUtils.showToastShort("您选择的开始时间不是在过去的30天以内");
							} else {
								boolean sameDay = DateUtils
										.isSameDayOfMillis(
												DateUtils.getTime(
														start_time_layout
																.getText()
																.toString()
																.trim(),
														"yyyy-MM-dd HH:mm:ss"),
												DateUtils.getTime(
														end_time_layout
																.getText()
																.toString()
																.trim(),
														"yyyy-MM-dd HH:mm:ss"));
								if (!sameDay) {
									ToastUtils.showToastShort("您选择的开始时间和结束时间不是在同一天内");
								} else {
									int compare = DateUtils.compareDate(
											start_time_layout.getText()
													.toString().trim(),
											end_time_layout.getText()
													.toString().trim(),
											"yyyy-MM-dd HH:mm:ss");
									if (compare != -1) {
										ToastUtils
												.showToastShort("选择的开始时间应在结束时间之前");
									} else {
										// The job number sent comes from fsModel, which the first
										// check has just tied to the box text.
										getData(fsModel.getBUSJOBNO(),
												start_time_layout.getText()
														.toString().trim(),
												end_time_layout.getText()
														.toString().trim());
									}

								}
							}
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
		switch (requestCode) {
		// Request 1 is the selection screen. RESULT_CANCELED only re-enables
		// searching. Any other code except 1 leaves isSelect true, and later typing stays
		// suppressed.
		case 1:
			switch (resultCode) {
			case RESULT_CANCELED:
				isSelect = false;
				break;
			case 1:
				Log.i("MSG", data.getStringExtra("info"));
				// The selection screen returns the chosen entry as JSON in the "info" extra.
				// Because isSelect is still true, the setText below makes the watcher hide the
				// list rather than search.
				fsModel = new Gson().fromJson(data.getStringExtra("info"),
						FuzzySearchModel.class);
				setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
				// This is cleared only after the setText above; clearing it first would let the
				// watcher send a search for the selected job number.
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

	private void getData(String busJobNo, String startTime, String endTime) {
		// The dialog is shown before the request, and both callbacks dismiss it.
		startProgressDialog();
		HttpUtil
				.get(ServerParamsUtil.serverAddress
						+ "/YuTongService/services/BusService/bus/track",
						ServerParamsUtil.getCarTrackParams(busJobNo, startTime,
								endTime), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("MSG", "返回的正确数据是："
										+ responseInfo.result);
								// The dialog is dismissed before parsing, so a parse exception
								// still leaves no dialog on screen.
								stopProgressDialog();
								try {
									JSONArray ja = new JSONArray(responseInfo.result);
									if (ja.length() == 0) {
										ToastUtils.showToastShort( "此时间段内没有车辆轨迹信息");
									} else {
										JSONObject jo = new JSONObject(ja.get(0).toString());
										// A first element carrying a "code" key is read as an
										// expired session. Push is stopped, and the saved push
										// flag, permission, token and name are reset. The login
										// screen is then opened and every activity registered with
										// CloseActivityClass is finished, this one included.
										if(jo.has("code")){
											ToastUtils.showToastShort("登录过期，请重新登录");
											JPushInterface
													.stopPush(SearchCarTrackMainActivity.this);
											SharedPreferencesUtils
													.saveBooleanValue(
															"push",
															false);
											SharedPreferencesUtils
													.saveStringValue(
															"permission",
															"");
											SharedPreferencesUtils
													.saveStringValue(
															"token", "");
											SharedPreferencesUtils
													.saveStringValue(
															"name",
															"");
											Intent intent = new Intent();
											intent.setClass(
													SearchCarTrackMainActivity.this,
													LoginActivity.class);
											startActivity(intent);
											CloseActivityClass.getInstance()
													.finishAllActivity();
										}else{
											track_List.clear();
											track_List = new Gson()
													.fromJson(
															responseInfo.result,
															new TypeToken<List<CarTrackModel>>() {
															}.getType());
											// A result of zero or one point gets the same no-track
											// toast as an empty reply; only two or more points go
											// on to the details screen.
											if (track_List.size() < 2) {
												ToastUtils
														.showToastShort( "此时间段内没有车辆轨迹信息");
											} else {
												// The details screen gets the bus number from
												// fsModel in "cheliang_no" and the whole point list,
												// serialized back to JSON, in "list". The search
												// list is then emptied and hidden.
												Intent intent = new Intent();
												intent.putExtra("cheliang_no",
														fsModel.getBUSNO());
												intent.putExtra("list",
														new Gson()
																.toJson(track_List));
												intent.setClass(
														SearchCarTrackMainActivity.this,
														CarTrackDetailsActivity.class);
												startActivity(intent);
												mList.clear();
												mAdapter.setList(mList);
												fuzzySraech_list_layout.setVisibility(View.GONE);
											}
										
										}
									
									}
								} catch (Exception e) {
									// Any JSON or Gson parse error ends in the same failure toast
									// as a failed request.
									e.printStackTrace();
									ToastUtils.showToastShort( "获取车辆轨迹数据失败");
								}

							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								Log.i("MSG", "返回的异常数据是：" + msg);
								ToastUtils.showToastShort( "获取车辆轨迹数据失败");
								stopProgressDialog();
							}
						});
	}

	private void startProgressDialog() {
		// The dialog is created once and reused until stopProgressDialog discards it, so the next
		// call after a dismissal builds a fresh one.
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

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// The tapped entry becomes fsModel. setText fires the watcher at once with isSelect false,
		// so a search for that job number is still sent. The list is then cleared and hidden, and
		// that search's reply refills the adapter without showing the layout.
		fsModel = (FuzzySearchModel) adapterView.getItemAtPosition(position);
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}

	/**
	 * info must not be null, because its length places the cursor. setText runs the text watcher
	 * before the cursor moves.
	 */
	private void setEditTextCursorEnd(EditText e_text, String info) {
		e_text.setText(info);
		e_text.setSelection(info.length());
	}
	private void fuzzySearch(String info) {
		HttpUtil
				.get(ServerParamsUtil.serverAddress
						+ "/YuTongService/services/BusSearchService/search/bus",
						ServerParamsUtil.getfuzzySearchParams(info),
						new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("MSG", "返回的正确数据是："
										+ responseInfo.result);
								// A reply for text the box no longer shows is dropped.
								if (!info.equals(car_num_layout.getText().toString())) {
									return;
								}
								try {
									JSONArray ja = new JSONArray(responseInfo.result);
									// An empty array makes ja.get(0) throw, so that case ends in
									// the catch below, which empties and hides the list.
									JSONObject jo = new JSONObject(ja.get(0)
											.toString());
									// This is the same expired-session handling as in getData.
									if (jo.has("code")) {
										ToastUtils.showToastShort( "登录过期，请重新登录");
										JPushInterface
												.stopPush(SearchCarTrackMainActivity.this);
										SharedPreferencesUtils
												.saveBooleanValue(
														"push",
														false);
										SharedPreferencesUtils.saveStringValue(
												"permission", "");
										SharedPreferencesUtils.saveStringValue(
												"token", "");
										SharedPreferencesUtils.saveStringValue(
												"name", "");
										Intent intent = new Intent();
										intent.setClass(
												SearchCarTrackMainActivity.this,
												LoginActivity.class);
										startActivity(intent);
										CloseActivityClass.getInstance()
												.finishAllActivity();
									} else {
										mList.clear();
										// mList now refers to the newly parsed list, so it is
										// passed to the adapter again. A non-empty reply leaves
										// visibility as the watcher set it.
										mList = new Gson()
												.fromJson(
														responseInfo.result,
														new TypeToken<List<FuzzySearchModel>>() {
														}.getType());
										mAdapter.setList(mList);
										if(mList.size()==0){
											fuzzySraech_list_layout.setVisibility(View.GONE);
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
							public void onFailure(HttpException error,
									String msg) {
								Log.i("MSG", "返回的异常数据是：" + msg);
								// A failed request empties and hides the list, so stale entries
								// from an earlier query are not offered.
								mList.clear();
								mAdapter.setList(mList);
								fuzzySraech_list_layout.setVisibility(View.GONE);
							}
						});
	}

}
