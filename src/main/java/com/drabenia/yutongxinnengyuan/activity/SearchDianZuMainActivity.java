/*
 * Lets the user choose a bus and a time window, then fetches thermistor readings for that bus and
 * opens a details screen with them. The chosen bus is held in fsModel. It is filled either by
 * tapping a row of the fuzzy-search list, which the text watcher refreshes on each edit, or by the
 * result of the map screen started with request code 1. The isSelect flag stops the watcher from
 * searching while a map pick writes its job number into the field. Both server replies treat a
 * first element with a "code" key as an expired login, clearing stored values and opening
 * LoginActivity.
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
import com.drabenia.yutongxinnengyuan.model.DianZuModel;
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

public class SearchDianZuMainActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	private TextView back_btn;//返回按钮
	private TextView go_main_btn;//首页按钮
	private EditText car_num_layout;//车号输入框
	/**
	 * Holds the suggestion list; it is hidden whenever the suggestions are emptied or a search
	 * fails.
	 */
	private LinearLayout fuzzySraech_list_layout;
	private ListView listView;//显示结果列表
	private FuzzySearchAdapter mAdapter=null;//数据适配器
	/**
	 * The adapter shares this list, but searches replace the instance, so each replacement is
	 * followed by mAdapter.setList.
	 */
	private List<FuzzySearchModel> mList=new ArrayList<FuzzySearchModel>();//模糊搜索结果列表集合
	private Button go_btn;//查询按钮
	private TextView select_car_track_btn;//在地图上选择轨迹按钮
	/**
	 * Stays null until a list or map pick; its BUSNO goes to the server, and its BUSJOBNO must
	 * still match the field text.
	 */
	private FuzzySearchModel fsModel=null;//选中的车辆model
	private CustomProgressDialog progressDialog=null;
	private TextView start_time_layout;//开始时间布局
	private TextView end_time_layout;//结束时间布局
	private SelectTimeWidget timeWidget;
	/**
	 * Replaced by each successful parse, then serialized whole for the details screen.
	 */
	private List<DianZuModel> pList=new ArrayList<DianZuModel>();
	/**
	 * Set just before the map screen opens and cleared on either result it returns.
	 */
	private boolean isSelect=false;//标记是从车辆轨迹页面过来的,true：是  false：不是

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_search_dianzu_main_layout);
		// Registered with both stacks so the home button and the expired-login path can each
		// finish this screen.
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		
		initView();
		
		// Looked up after initView registers the watcher, which is fine because no text is set
		// during onCreate.
		fuzzySraech_list_layout=(LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		
		listView=(ListView) findViewById(R.id.listView);
		// The adapter starts on the same mList instance that onItemClick and the searches later
		// clear.
		mAdapter=new FuzzySearchAdapter(this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
		listView.setOnItemClickListener(this);
	}

	private void initView(){
		back_btn=(TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		go_main_btn=(TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);
		go_btn=(Button) findViewById(R.id.go_btn);
		go_btn.setOnClickListener(this);
		car_num_layout=(EditText) findViewById(R.id.car_num_layout);
		car_num_layout.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			// Runs for user edits and also for the setText done by a list or map pick.
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("MSG", "输入的信息是："+s.toString());
				// A map pick sets the text while isSelect is still true, so that job number
				// triggers no search.
				if(isSelect){
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}else{
					// The search runs even for empty text; only the list's visibility depends on
					// the length.
					fuzzySearch(s.toString());
					if(s.toString().length()>0){
						fuzzySraech_list_layout.setVisibility(View.VISIBLE);//显示模糊查询列表
					}else{
						fuzzySraech_list_layout.setVisibility(View.GONE);//隐藏模糊查询列表
					}
				}
			}
		});
		select_car_track_btn=(TextView) findViewById(R.id.select_car_track_btn);
		select_car_track_btn.setOnClickListener(this);
		start_time_layout=(TextView) findViewById(R.id.start_time_layout);
		start_time_layout.setOnClickListener(this);
		end_time_layout=(TextView) findViewById(R.id.end_time_layout);
		end_time_layout.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Only the map case uses this intent.
		Intent intent=new Intent();
		switch (v.getId()) {
		case R.id.back_btn://返回按钮
			finish();
			break;
		case R.id.go_main_btn://首页按钮
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		case R.id.select_car_track_btn://在地图上选择车辆轨迹按钮
			isSelect=true;
			intent.putExtra("type", "select");
			intent.setClass(SearchDianZuMainActivity.this, VehicleOverViewOneActivity.class);
			// Request code 1 is the one onActivityResult matches.
			startActivityForResult(intent, 1);
			break;
		case R.id.start_time_layout://开始日期选择layout
			// A new widget is made on each tap, bound to the TextView it writes the chosen time
			// into.
			timeWidget=new SelectTimeWidget(SearchDianZuMainActivity.this,start_time_layout);
			timeWidget.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.end_time_layout://结束日期选择layout
			timeWidget=new SelectTimeWidget(SearchDianZuMainActivity.this,end_time_layout);
			timeWidget.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
			break;
		case R.id.go_btn://查询按钮
			// Typed text alone is not enough; fsModel is set only by a list pick or a map pick and
			// counts only while the field still shows its job number, and the query uses its BUSNO.
			if(TextUtils.isEmpty(car_num_layout.getText().toString().trim())||fsModel==null
					||!car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())){
				ToastUtils.showToastShort("请选择或输入车工号！");
				return;
			}
			if(TextUtils.isEmpty(start_time_layout.getText().toString().trim())){
				ToastUtils.showToastShort("请选择开始时间");
				return;
			}
			if(TextUtils.isEmpty(end_time_layout.getText().toString().trim())){
				ToastUtils.showToastShort("请选择结束时间");
				return;
			}
			// Only -1 passes, so the end time must be strictly before now; an end equal to now to
			// the second gives 0 and is rejected.
			int endCompare=DateUtils.compareDate(end_time_layout.getText().toString().trim(), 
					DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss");//0：相等  -1：前面时间小于后面时间
				if(endCompare!=-1){//结束时间大于当前时间
					ToastUtils.showToastShort("您选择的结束时间超过当前时间");
					return;
				}
			// The start must be strictly later than this moment 30 days ago; a start exactly 30
			// days back gives 0 and is rejected.
			int startCompare=DateUtils.compareDate(
					DateUtils.getDateToString(DateUtils.getDateBefore(new Date(), 30), "yyyy-MM-dd HH:mm:ss"), 
					start_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss");//0：相等  -1：前面时间小于后面时间
			if(startCompare!=-1){//开始时间小于当前时间30天
				ToastUtils.showToastShort("您选择的开始时间不是在过去的30天以内");
				return;
			}
			// Both strings are parsed to milliseconds before the calendar-day comparison.
			boolean sameDay=DateUtils.isSameDayOfMillis(DateUtils.getTime(start_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss"), 
					DateUtils.getTime(end_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss"));//判断开始和结束时间是否在同一天内
			if(!sameDay){
				ToastUtils.showToastShort("您选择的开始时间和结束时间不是在同一天内");
				return;
			}
			// Equal start and end also give 0 and are rejected, so a valid window is non-empty and
			// falls within one day.
			int compare=DateUtils.compareDate(start_time_layout.getText().toString().trim(), 
					end_time_layout.getText().toString().trim(), "yyyy-MM-dd HH:mm:ss");//0：相等  -1：前面时间小于后面时间
			if(compare!=-1){
				ToastUtils.showToastShort("选择的开始时间应在结束时间之前");
				return;
			}
			// The trimmed time strings are sent as shown, with the bus ID rather than the typed
			// job number.
			getData(fsModel.getBUSNO(),start_time_layout.getText().toString().trim(),end_time_layout.getText().toString().trim());
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1://在地图上选择车辆
			switch (resultCode) {
			// Cancelling the map clears the flag so later typing searches again.
			case RESULT_CANCELED:
				isSelect=false;
				break;
			// Result code 1 carries one FuzzySearchModel as JSON under "info"; the text is set
			// before isSelect is cleared so the watcher skips it.
			case 1:
				Log.i("MSG", data.getStringExtra("info"));
				fsModel=new Gson().fromJson(data.getStringExtra("info"), FuzzySearchModel.class);
				setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Takes the model from the adapter, puts its job number in the field, then empties and
		// hides the suggestions.
		fsModel=(FuzzySearchModel) parent.getItemAtPosition(position);
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
	}
	
	private void setEditTextCursorEnd(EditText e_text,String info){
		e_text.setText(info);
		// Moves the cursor to the end of the new text; this needs a non-null info.
		e_text.setSelection(info.length());
	}
	
	/**
	 * 获取热敏电阻数据
	 * @param busNo
	 * @param startTime
	 * @param endTime
	 */
	private void getData(final String busNo,final String startTime,final String endTime){
		// Both callbacks dismiss this dialog, so each request shows exactly one.
		startProgressDialog();
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/NTCThermistorService/query", 
				ServerParamsUtil.getDianZuListParams(busNo,startTime,endTime,"1","20"), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MSG", "返回的正确数据是："+responseInfo.result);
				stopProgressDialog();
				try {
					// An empty array means there is no data; otherwise the first element decides
					// between expired login and a list of readings.
					JSONArray ja=new JSONArray(responseInfo.result);
					if(ja.length()==0){
						ToastUtils.showToastShort("此时间段内没有热敏电阻信息");
					}else{
						JSONObject o=new JSONObject(ja.get(0).toString());
						if(o.has("code")){//登录过期
							ToastUtils.showToastShort("登录过期，请重新登录");
							// Expired login stops push, blanks the stored permission, token and
							// name, opens login, and finishes every activity in
							// CloseActivityClass.
							JPushInterface.stopPush(SearchDianZuMainActivity.this);//暂停极光推送
							SharedPreferencesUtils.saveBooleanValue("push", false);
							SharedPreferencesUtils.saveStringValue("permission", "");
							SharedPreferencesUtils.saveStringValue("token", "");
							SharedPreferencesUtils.saveStringValue("name", "");
							Intent intent=new Intent();
							intent.setClass(SearchDianZuMainActivity.this, LoginActivity.class);
							startActivity(intent);
							CloseActivityClass.getInstance().finishAllActivity();
						}else{
							pList.clear();
							// The clear above empties only the old list; pList then points to the
							// list Gson builds.
							pList=new Gson().fromJson(responseInfo.result, new TypeToken<List<DianZuModel>>(){}.getType());
							if(pList.size()==0){
								ToastUtils.showToastShort("此时间段内没有热敏电阻信息");
							}else{
								Intent intent=new Intent();
								intent.putExtra("busJobNo", fsModel.getBUSJOBNO());//传递车工号
								intent.putExtra("busNo", fsModel.getBUSNO());//传递车ID
								intent.putExtra("startTime", startTime);//传递起始时间
								intent.putExtra("endTime", endTime);//传递结束时间
								// The readings travel as JSON, together with the job number and ID
								// taken from fsModel when the reply arrives.
								intent.putExtra("list", new Gson().toJson(pList));
								intent.setClass(SearchDianZuMainActivity.this, DianZuDetailsActivity.class);
								startActivity(intent);
								mList.clear();//清空模糊查询列表
								mAdapter.setList(mList);
								fuzzySraech_list_layout.setVisibility(View.GONE);//隐藏模糊查询列表
							}
						}
					}
				} catch (Exception e) {
					// Parse errors show the same toast as network failures; the dialog was already
					// dismissed above.
					e.printStackTrace();
					ToastUtils.showToastShort("获取车辆热敏电阻数据失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "返回的异常数据是："+msg);
				ToastUtils.showToastShort("获取车辆热敏电阻数据失败");
				stopProgressDialog();
			}
		});
	}
	
	private void startProgressDialog() {
		// The dialog is created lazily and set to null on dismiss, so each load builds a new one.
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
	
	/**
	 * 模糊查询
	 * @param info
	 */
	private void fuzzySearch(final String info){
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusSearchService/search/bus", 
				ServerParamsUtil.getfuzzySearchParams(info), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MSG", "返回的正确数据是："+responseInfo.result);
				// A reply for text the field no longer shows is dropped.
				if(!info.equals(car_num_layout.getText().toString())){
					return;
				}
				try {
					JSONArray ja=new JSONArray(responseInfo.result);
					// An empty array makes get(0) throw a JSONException; the catch below then
					// empties and hides the list.
					JSONObject o=new JSONObject(ja.get(0).toString());
					if(o.has("code")){//登录过期
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(SearchDianZuMainActivity.this);//暂停极光推送
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent=new Intent();
						intent.setClass(SearchDianZuMainActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						mList.clear();
						// A non-empty result keeps whatever visibility the watcher set; only an
						// empty one hides the list here.
						mList=new Gson().fromJson(responseInfo.result, new TypeToken<List<FuzzySearchModel>>(){}.getType());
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
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "返回的异常数据是："+msg);
				// A failed request leaves no stale suggestions behind.
				mList.clear();
				mAdapter.setList(mList);
				fuzzySraech_list_layout.setVisibility(View.GONE);
			}
			
		});
	}

}
