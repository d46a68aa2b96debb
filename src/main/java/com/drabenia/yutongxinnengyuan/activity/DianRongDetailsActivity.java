/*
 * Shows one vehicle's thermistor fault records in a pull-to-refresh list and lets the user email
 * them as a plain-text table. The first page arrives as a JSON string in the launching Intent,
 * along with the job number, vehicle number and time range. Later pages come from the
 * SuperCapacitanceService query through getData. currentPage is the shared paging state: pull-down
 * resets it to 1 and replaces the adapter's rows, pull-up appends, and each non-empty reply
 * advances it. A reply whose first element carries a code key clears the stored session and opens
 * LoginActivity.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.drabenia.yutongxinnengyuan.adapter.DianRongAdapter;
import com.drabenia.yutongxinnengyuan.model.DianRongModel;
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
 * 超级电容
 *
 */
public class DianRongDetailsActivity extends Activity implements OnClickListener,OnItemClickListener{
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
	private DianRongAdapter adapter;
	/**
	 * Holds only the most recent page: after each fetch it is reassigned to the parsed reply,
	 * which is then handed to the adapter.
	 */
	private List<DianRongModel> pList=new ArrayList<DianRongModel>();
	/**
	 * Page number for the next request. initView sets it to 2 because the Intent already supplied
	 * page 1.
	 */
	private int currentPage=1;// 当前页
	private int pageSize=20;
	/**
	 * Header row of the email table. getEmailInfo copies this builder instead of appending to it,
	 * so the header text stays the same across repeated sends.
	 */
	StringBuilder sb=new StringBuilder("   车号       上传时间        故障模块号     \n");
	/**
	 * Ends the list's refresh indicator for any message it handles.
	 */
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pull_refresh_listView.onRefreshComplete();
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_dianrong_details_layout);
		//添加Activity到堆栈
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		initView();
	}
	private void initView(){
		Gson gson=new Gson();
		String listStr=getIntent().getStringExtra("list");
		pList=gson.fromJson(listStr, new TypeToken<List<DianRongModel>>(){}.getType());
		// The Intent list counts as page 1, so the first pull-up requests page 2.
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
		adapter=new DianRongAdapter(this);
		adapter.setList(pList);
		pull_refresh_listView.setAdapter(adapter);
		pull_refresh_listView.setOnItemClickListener(this);
		pull_refresh_listView.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Resetting to 1 makes onSuccess take the setList branch, so the reply replaces
				// the shown rows instead of being appended.
				currentPage=1;
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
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
			// No recipient is filled in; only the subject and the body are set.
			String[] emailReciver = {};   
			String emailSubject = "超级电容-车工号："+busJobNo;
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
		// The page number and page size are passed as strings, and the reply is read as a JSON
		// array of records.
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/SuperCapacitanceService/query",ServerParamsUtil.getDianRongListParams(busNo, startTime, endTime, currentPage+"", pageSize+""),new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("MSG", "返回的正确数据是："+responseInfo.result);
				try {
					// If the first element has a "code" key, the login has expired. An empty array is
					// an empty page; a body that is not an array of objects is taken as a failure.
					JSONArray ja=new JSONArray(responseInfo.result);
					// Example: a reply of "[]" becomes "{}", which has no code key, so the method
					// goes on. Gson then parses "[]" into an empty list, and the no-more-data
					// branch runs.
					JSONObject obj=new JSONObject(ja.length()>0?ja.get(0).toString():"{}");
					if(obj.has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						//关闭极光推送
						JPushInterface.stopPush(DianRongDetailsActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token","");
						SharedPreferencesUtils.saveStringValue("name","");
						Intent intent=new Intent();
						intent.setClass(DianRongDetailsActivity.this, LoginActivity.class);
						startActivity(intent);
						//关闭所有Activity
						CloseActivityClass.getInstance().finishAllActivity();
						// Returns before any reply rows reach the adapter.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShort("获取车辆热敏电阻数据失败");
					pull_refresh_listView.onRefreshComplete();
					return;
				}
				Gson gson=new Gson();
				pList=gson.fromJson(responseInfo.result, new TypeToken<List<DianRongModel>>(){}.getType());
				// Example: after the Intent page, currentPage is 2. A pull-up returning 20 rows
				// appends them and moves it to 3. A pull-up returning none leaves it at 2 and
				// shows the no-more toast.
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
				// Both success paths end by redrawing the rows and closing the pull indicator. The
				// error paths close the indicator only.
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
	 * Builds a plain-text table of bus number, upload time and fault module number for every item
	 * currently in the adapter. Rows are appended to a copy of sb after its header.
	 */
	private String getEmailInfo(){
		// Works on a copy; appending to this.sb directly would repeat earlier rows in every later
		// email.
		StringBuilder sb=new StringBuilder(this.sb);
		if(adapter.getList()!=null){
			for(int i=0;i<adapter.getList().size();i++){
				// Columns are padded with fixed runs of spaces, so a longer value shifts the
				// columns after it.
				sb.append(adapter.getList().get(i).getBUSNO()+"   ")
				.append(adapter.getList().get(i).getUPLOADTIME()+"          ")
				.append(adapter.getList().get(i).getPRESUREALARMMODELNO()+"    ").append("\n");
			}
		}
		return sb.toString();
	}
}
