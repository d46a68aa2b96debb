/*
 * Shows one vehicle's thermistor fault records in a pull-to-refresh list and can email them as a
 * text table. The Intent gives the first page as JSON, plus the job number, vehicle number and
 * time range that getData sends to the NTCThermistorService query. currentPage tracks paging:
 * pull-down sets it to 1 so the reply replaces the list, pull-up appends, and a non-empty reply
 * increments it. A first reply element with a code key wipes the saved push flag, permission,
 * token and name, then opens LoginActivity and finishes the registered activities.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.DianZuAdapter;
import com.drabenia.yutongxinnengyuan.model.DianZuModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 热敏电阻
 *
 */
public class DianZuDetailsActivity extends Activity implements OnClickListener,OnItemClickListener{
	private TextView back_btn;
	private TextView email_btn;
	private TextView go_main_btn;
	private TextView bus_job_no_layout;
	private TextView time_layout;
	private String busJobNo;
	private String busNo;
	private String startTime;
	private String endTime;
	private PullToRefreshListView pull_refresh_listView;
	private DianZuAdapter adapter;
	/**
	 * Replaced by each parsed reply and passed to the adapter, so it holds one page rather than
	 * all rows shown.
	 */
	private List<DianZuModel> pList=new ArrayList<DianZuModel>();
	/**
	 * Starts at 1 but is set to 2 in initView, since the Intent list already fills page 1.
	 */
	private int currentPage=1;// 当前页
	private int pageSize=20;
	/**
	 * Four-column header for the email body. getEmailInfo builds on a copy of it so the header
	 * never accumulates rows.
	 */
	StringBuilder sb=new StringBuilder("        线路号               车号       上传时间        故障模块     \n");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianzu_details_layout);
		//添加Activity到堆栈
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		initView();
	}
	private void initView(){
		Gson gson=new Gson();
		String listStr=getIntent().getStringExtra("list");
		pList=gson.fromJson(listStr, new TypeToken<List<DianZuModel>>(){}.getType());
		currentPage=2;
		busJobNo=getIntent().getStringExtra("busJobNo");
		busNo=getIntent().getStringExtra("busNo");
		startTime=getIntent().getStringExtra("startTime");
		endTime=getIntent().getStringExtra("endTime");
		back_btn=(TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		email_btn=(TextView) findViewById(R.id.email_btn);
		email_btn.setOnClickListener(this);
		go_main_btn=(TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);
		bus_job_no_layout=(TextView) findViewById(R.id.bus_job_no_layout);
		bus_job_no_layout.setText("车工号："+busJobNo);
		time_layout=(TextView) findViewById(R.id.time_layout);
		time_layout.setText(startTime+"--"+endTime);
		pull_refresh_listView=(PullToRefreshListView) findViewById(R.id.pull_refresh_listView);
		adapter=new DianZuAdapter(this);
		adapter.setList(pList);
		pull_refresh_listView.setAdapter(adapter);
		pull_refresh_listView.setOnItemClickListener(this);
		pull_refresh_listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Page 1 sends onSuccess into setList, which discards the rows already loaded.
				currentPage=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Uses currentPage as left by the last non-empty reply; an empty reply leaves it
				// unchanged, so the next pull-up asks for the same page again.
				getData();
			}
		});
		pull_refresh_listView.setMode(Mode.BOTH);//允许上拉和下拉刷新
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.go_main_btn:
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		case R.id.email_btn:
			Intent intent=new Intent(android.content.Intent.ACTION_SEND);   
			intent.setType("text/plain");   
			// Only the subject and body are prefilled; the recipient list is empty.
			String[] emailReciver = {};   
			String emailSubject = "热敏电阻-车工号："+busJobNo;
			String emailBody = getEmailInfo();

			intent.putExtra(android.content.Intent.EXTRA_EMAIL, emailReciver);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, emailSubject);   
			intent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);   

			startActivity(Intent.createChooser(intent, "可选择的程序"));
			break;
		default:
			break;
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	//获取数据
	private void getData(){
		// Sends the vehicle number, time range, page and page size of 20 as string parameters.
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/NTCThermistorService/query",ServerParamsUtil.getDianZuListParams(busNo, startTime, endTime, currentPage+"", pageSize+""),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MSG", "返回的正确数据是："+responseInfo.result);
				try {
					JSONArray ja=new JSONArray(responseInfo.result);
					// A first element containing "code" marks an expired login. An empty array is an
					// empty page; a reply that is not an array of objects is taken as a failure.
					JSONObject obj=new JSONObject(ja.length()>0?ja.get(0).toString():"{}");
					// Example: a reply of "[]" is turned into "{}", which lacks code, so it falls
					// through to Gson. Gson yields an empty list, which shows the no-more toast
					// when currentPage is above 1.
					if(obj.has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						//关闭极光推送
						JPushInterface.stopPush(DianZuDetailsActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token","");
						SharedPreferencesUtils.saveStringValue("name","");
						Intent intent=new Intent();
						intent.setClass(DianZuDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
						//关闭所有Activity
						CloseActivityClass.getInstance().finishAllActivity();
						// Leaves before Gson parses the reply or the adapter changes.
						return;
					}
				} catch (Exception e) {
					// Also reached when the reply is not a JSON array or its first element is not
					// an object.
					e.printStackTrace();
					ToastUtils.showToastShort("获取车辆热敏电阻数据失败");
					pull_refresh_listView.onRefreshComplete();
					return;
				}
				Gson gson=new Gson();
				pList=gson.fromJson(responseInfo.result, new TypeToken<List<DianZuModel>>(){}.getType());
				// Example: after loading the Intent page and one 20-row pull-up, currentPage is 3;
				// a pull-down sets it to 1, replaces the list with the new page, and then advances
				// it to 2.
				if(currentPage<=1){
					adapter.setList(pList);
				}else if(currentPage>1){
					adapter.addList(pList);
				}
				if(pList.size()>=1){
					currentPage++;
				}else{
					if(currentPage>1){
						ToastUtils.showToastShort("没有更多了");
					}
				}
				// Redraws the list and hides the pull indicator on every path that reaches the
				// end.
				adapter.notifyDataSetChanged();
				pull_refresh_listView.onRefreshComplete();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "返回的异常数据是："+msg);
				ToastUtils.showToastShort("获取车辆热敏电阻数据失败");
				pull_refresh_listView.onRefreshComplete();
			}
		});
	}
	/**
	 * One row per adapter item is appended to a copy of sb below its header, with fields separated
	 * by fixed runs of spaces.
	 */
	private String getEmailInfo(){
		// A copy, because writing into this.sb would carry earlier rows into every later email.
		StringBuilder sb=new StringBuilder(this.sb);
		if(adapter.getList()!=null){
			List<DianZuModel> list=adapter.getList();
			// The list is fetched once above, but the bound re-reads adapter.getList() on each
			// pass.
			for(int i=0;i<adapter.getList().size();i++){
				sb.append(list.get(i).getLINENO()+"   ")
				.append(list.get(i).getBUSNO()+"          ")
				.append(list.get(i).getUPLOADTIME()+"    ")
				.append(list.get(i).getDEPENTFAULTTOMODELNO()).append("\n");
			}
		}
		return sb.toString();
	}
}
