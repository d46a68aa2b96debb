/*
 * Shows the signed-in user's push messages from the last three days as a server-paged list.
 * onCreateView binds the pull-to-refresh list to the adapter and makes the first request. A
 * pull-down resets currentPage to 1 and refetches; a pull-up fetches whatever page currentPage
 * names. getData's callback either handles an expired login or parses the page, replaces or
 * appends the adapter rows and advances currentPage, the state it shares with the refresh
 * listener.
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
 * 近三天内的历史推送消息
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class HistoryLastThreeDayMessageFragment extends Fragment implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pull_refresh_listView;
	private HistoryMessageAdapter adapter;//适配器
	private List<HistoryMessageModel> pList = new ArrayList<HistoryMessageModel>();//数据源

	/**
	 * 1-based page sent with the next request. It moves forward only after a page with at least
	 * one item, so an empty or failed page is asked for again on the next pull-up.
	 */
	private int currentPage = 1;//当前页
	/**
	 * Sent as the page size. The reply's length is never compared with it, so a short page does
	 * not stop paging.
	 */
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
		//给控件设置刷新事件，包括上拉和下拉刷新
		pull_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				currentPage = 1;//下拉的时候需要把当前页重置为1
				// With currentPage at 1, the success callback replaces all rows instead of
				// appending.
				getData();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
	 * 使用XUtils获取近三天服务器推送的数据
	 */
	private void getData(){
		// Sends the saved login name with page and size as strings, e.g. "1" and "20" on first
		// load. The reply arrives later and is handled with currentPage as it is at that time.
		HttpUtil.get(
				ServerParamsUtil.serverAddress + "/YuTongService/services/PushQueryService/history/query",
				ServerParamsUtil.getHistoryMessageListParams(
						SharedPreferencesUtils.getStringValue("name"),
						currentPage + "", pageSize + ""), new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								Log.i("MSG", "近三天--返回的正确数据是：" + responseInfo.result);
								//返回数据中带有code时表示登录过期，跳转到登录界面
								try {
									JSONArray ja = new JSONArray(responseInfo.result);
									JSONObject jo = new JSONObject(ja.length() > 0 ? ja.get(0).toString() : "{}");

									// Only the first element is checked. If it has a code key, the
									// session is taken as expired: push and the saved login values
									// are cleared, LoginActivity is started and the activities
									// tracked by CloseActivityClass are finished, with no rows
									// shown.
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
									// Only a reply that is not an array of objects lands here; an
									// empty array is an empty page.
									ToastUtils.showToastShort("获取近三天推送消息数据失败");
									pull_refresh_listView.onRefreshComplete();
									return;
								}

								//数据是用 Gson 解析完成
								Gson gson = new Gson();
								pList = gson.fromJson(responseInfo.result, new TypeToken<List<HistoryMessageModel>>(){}.getType());
								//把页数为1的数据重新加载
								if (currentPage <= 1) {
									adapter.setList(pList);
								} else if (currentPage > 1) {//如果页数大于1，则添加上最后一页的数据
									adapter.addList(pList);
								}
								//解析数据是否为空，为空则没有更多了
								if (pList.size() >= 1) {
									// Example: the first load gets 20 items, setList shows them
									// and currentPage becomes 2. A pull-up returning 5 appends
									// them and makes it 3. A further pull-up returning [] leaves
									// it at 3 and shows 没有更多了.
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
								// Failure changes neither currentPage nor the rows, so the next
								// pull asks for the same page.
								Log.i("MSG", "返回的异常数据是：" + msg);
								ToastUtils.showToastShort("获取近三天推送消息数据失败");
								pull_refresh_listView.onRefreshComplete();
							}
						});
	}
}
