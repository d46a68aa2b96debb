/*
 * Shows the signed-in user's real-time messages from the local database, sorted by ComparatorTime.
 * onCreateView loads and sorts the rows. The receiver registered in onActivityCreated reloads them
 * each time an update_real_time_data_boardcast broadcast arrives, and onDestroyView unregisters
 * it. Pulling either way fetches nothing; it only queues a message whose handler ends the refresh.
 * Tapping a row marks it read in the database and in memory.
 */
package com.drabenia.yutongxinnengyuan.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.adapter.NowMessageAdapter;
import com.drabenia.yutongxinnengyuan.comparator.ComparatorTime;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.NowMessageModel;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 当前的实时消息
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class NowMessageFragment extends Fragment implements AdapterView.OnItemClickListener{
	private PullToRefreshListView pull_refresh_listView;
	private NowMessageAdapter adapter;
	private List<NowMessageModel> pList = new ArrayList<NowMessageModel>();//这里一定要先初始化
	private UpdateUIBroadcastReceiver broadcastReceiver;//接收实时数据更新的广播，重新查询数据并刷新界面
	
	/**
	 * Closes the pull indicator for both gestures. The message's what value is not read.
	 */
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
		View messageLayout = inflater.inflate(R.layout.message_hudong_layout, container, false);
		//注册控件
		pull_refresh_listView = (PullToRefreshListView)messageLayout.findViewById(R.id.pull_refresh_listView);
		//初始化适配器
		adapter = new NowMessageAdapter(getActivity());
		//清空旧数据
		pList.clear();
		//从本地数据库查询数据并按时间排序
		pList = MytabOperate.getInstance(getActivity()).getRealTimeMessageByName(SharedPreferencesUtils.getStringValue("name"));
		ComparatorTime comparator = new ComparatorTime();
		Collections.sort(pList, comparator);
		adapter.setList(pList);
		//绑定适配器到控件上
		pull_refresh_listView.setAdapter(adapter);
		//给控件设置点击事件
		pull_refresh_listView.setOnItemClickListener(this);
		//给控件设置刷新事件
		pull_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				//发送信号到Handler进行处理
				handler.sendEmptyMessage(1);
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				//发送信号到Handler进行处理
				handler.sendEmptyMessage(1);
			}
		});
		pull_refresh_listView.setMode(PullToRefreshBase.Mode.BOTH);//设置刷新模式,BOTH表示上下都支持，PULL_FROM_END为只支持上拉,PULL_FROM_START表示只支持下拉.
		return messageLayout;
	}
	
	//注册实时数据更新的广播接收器
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		//注册action为"update_real_time_data_boardcast"的广播接收器broadcastReceiver
		IntentFilter filter = new IntentFilter();
		filter.addAction("update_real_time_data_boardcast");
		broadcastReceiver = new UpdateUIBroadcastReceiver();
		// The receiver is registered on the host Activity each time the view is made. It must be
		// unregistered on that same Activity, in onDestroyView.
		getActivity().registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * Inner class so it can reach pList and adapter. It is only created in onActivityCreated,
	 * after onCreateView has set adapter.
	 */
	private class UpdateUIBroadcastReceiver extends BroadcastReceiver{
		
		@Override
		public void onReceive(Context context, Intent intent) {
			//由接收到的广播更新数据
			pList.clear();
			// Runs the same query and sort as onCreateView, so after each broadcast the adapter
			// gets the database's current rows for the saved name.
			pList = MytabOperate.getInstance(context).getRealTimeMessageByName(SharedPreferencesUtils.getStringValue("name"));
			ComparatorTime comparator = new ComparatorTime();
			Collections.sort(pList, comparator);
			adapter.setList(pList);
		}
		
	}
	
	//点击条目后，更改此条数据状态为"已阅读"，并更新本地数据库
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		NowMessageModel model = adapter.getItem(position - 1);//之所以减1，是因为刷新框架占了1的位置，默认第一行是刷新栏
		// The database is given the tapped item to update. setIsReaded then changes the same
		// in-memory object the adapter draws, so the row changes without querying again.
		MytabOperate.getInstance(getActivity()).updateOneRealTimeMessage(model);
		model.setIsReaded("1");
		adapter.notifyDataSetChanged();//只是修改了本地数据，还需通知刷新
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This pairs with the registration in onActivityCreated, which happens once per view.
		getActivity().unregisterReceiver(broadcastReceiver);
	}
}
