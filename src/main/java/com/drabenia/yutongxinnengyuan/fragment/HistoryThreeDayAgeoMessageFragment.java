/*
 * Shows the signed-in user's push messages older than three days, paged from the server.
 * onCreateView hooks the pull-to-refresh list to a HistoryMessageAdapter and starts the first
 * fetch. Pulling down sets currentPage back to 1 before fetching; pulling up fetches the page
 * currentPage holds. The callback in getData either ends the session when the reply's first
 * element has a code key, or parses the rows with Gson, sets or appends them and steps currentPage
 * forward when the page was not empty.
 */
package com.drabenia.yutongxinnengyuan.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.activity.LoginActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.adapter.HistoryMessageAdapter;
import com.drabenia.yutongxinnengyuan.model.HistoryMessageModel;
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
 * 三天前的历史推送消息
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HistoryThreeDayAgeoMessageFragment extends Fragment implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pull_refresh_listView;//下拉刷新控件
	private HistoryMessageAdapter adapter;//适配器
	private List<HistoryMessageModel> pList = new ArrayList<HistoryMessageModel>();//数据源

	/**
	 * Page number, sent as a string. It stays put after an empty, failed or expired-login reply
	 * and grows by one after each non-empty page.
	 */
	private int currentPage = 1;//当前页
	private int pageSize = 20;//每页的大小

	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			//刷新完成
			pull_refresh_listView.onRefreshComplete();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View messageLayout = inflater.inflate(R.layout.message_huodong_layout, container, false);
		//注册控件
		pull_refresh_listView = (PullToRefreshListView)messageLayout.findViewById(R.id.pull_refresh_listView);
		//初始化适配器
		adapter = new HistoryMessageAdapter(getActivity());
		//绑定适配器到控件上
		pull_refresh_listView.setAdapter(adapter);
		//给控件设置点击事件
		pull_refresh_listView.setOnItemClickListener(this);
		//给控件设置刷新事件
		pull_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//下拉刷新的时候需要把当前页重置为1
				currentPage = 1;
				getData();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Asks for currentPage as the last non-empty reply left it, e.g. 3 after two pages
				// that both held rows.
				getData();
			}
		});
		//设置刷新类型
		pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);
		//获取数据
		getData();
		return messageLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	/**
	 * 使用XUtils获取服务器推送的数据
	 */
	private void getData(){
		// Takes the same parameters as the recent-message query but goes to the before/three path.
		// The callback reads currentPage when the reply arrives, not when the request was sent.
		HttpUtil.get(ServerParamsUtil.serverAddress + "/YuTongService/services/PushQueryService/history/query/before/three",
				ServerParamsUtil.getHistoryMessageListParams(SharedPreferencesUtils.getStringValue("name"),
						currentPage + "", pageSize + ""), new RequestCallBack<String>() {
							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("MSG","三天前返回的正确数据是：" + responseInfo.result);
								//返回数据中带有code时表示登录过期，跳转到登录界面
								try {
									JSONArray ja = new JSONArray(responseInfo.result);
									// An empty array yields an empty object here, so the code
									// check is skipped and the reply goes on to Gson as an empty
									// page.
									JSONObject jo = new JSONObject(ja.length() > 0 ? ja.get(0).toString() : "{}");

									// Expired login: stops push, blanks the saved push flag,
									// permission, token and name, opens LoginActivity and finishes
									// the activities CloseActivityClass tracks. Returning skips
									// the list update.
									if (jo.has("code")) {
										ToastUtils.showToastShort("登录过期，请重新登录");
										JPushInterface.stopPush(getActivity());
										SharedPreferencesUtils.saveBooleanValue("push", false);
										SharedPreferencesUtils.saveStringValue("permission", "");
										SharedPreferencesUtils.saveStringValue("token", "");
										SharedPreferencesUtils.saveStringValue("name", "");
										Intent intent = new Intent();
										intent.setClass(getActivity(), LoginActivity.class);
										startActivity(intent);
										CloseActivityClass.getInstance().finishAllActivity();
										return;
									}

								} catch (Exception e) {
									e.printStackTrace();
									// Only a reply that is not an array of objects reaches this
									// catch; an empty array is an empty page.
									ToastUtils.showToastShort("获取三天前推送消息数据失败");
									pull_refresh_listView.onRefreshComplete();
									return;
								}
								//数据是用 Gson 解析完成
								Gson gson = new Gson();
								pList = gson.fromJson(responseInfo.result, new TypeToken<List<HistoryMessageModel>>(){}.getType());
								
								//把页数为1的数据重新加载
								if (currentPage <= 1) {
									// Page 1 replaces all rows, so a pull-down discards pages that
									// earlier pull-ups had appended.
									adapter.setList(pList);
								} else if (currentPage > 1) {
									//如果页数大于1，则添加上最后一页的数据
									adapter.addList(pList);
								}
								//解析数据是否为空，为空则没有更多了
								if (pList.size() >= 1) {
									// Example: page 1 with 20 rows moves currentPage to 2. Page 2
									// with 0 rows keeps it at 2 and shows 没有更多了. Page 1 with 0
									// rows shows 没有数据 and leaves an empty list.
									currentPage = currentPage + 1;
								} else if (currentPage > 1){
									ToastUtils.showToastShort("没有更多了");
								}else {
									ToastUtils.showToastShort("没有数据");
								}
								
								adapter.notifyDataSetChanged();
								pull_refresh_listView.onRefreshComplete();
							}
							
							@Override
							public void onFailure(HttpException error, String msg) {
								Log.i("MSG","返回的异常数据是：" + msg);
								// Neither currentPage nor the rows change, so a later pull retries
								// the same page. onRefreshComplete stops the pull indicator.
								ToastUtils.showToastShort("获取三天前推送消息数据失败");
								pull_refresh_listView.onRefreshComplete();
							}
						});
	}
}
