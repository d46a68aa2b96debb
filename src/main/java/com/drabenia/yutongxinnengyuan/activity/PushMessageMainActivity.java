/*
 * Runs the message centre as three tabs, each backed by a fragment that is added to the content
 * container under the tag "0", "1" or "2" the first time it is chosen. setTabSelection resets all
 * tab styling, hides every fragment that exists, then shows or adds the chosen one and commits, so
 * one fragment is visible at a time. The clear button appears only on the first tab. It deletes
 * the stored real-time messages for the user name saved at login and sends a broadcast so that
 * views holding those messages can refresh. The activity registers with two activity-stack helpers
 * so other screens can finish it.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.fragment.HistoryLastThreeDayMessageFragment;
import com.drabenia.yutongxinnengyuan.fragment.HistoryThreeDayAgeoMessageFragment;
import com.drabenia.yutongxinnengyuan.fragment.NowMessageFragment;
import com.drabenia.yutongxinnengyuan.model.NowMessageModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心主页面
 */
public class PushMessageMainActivity extends Activity implements View.OnClickListener {

	private TextView back_btn, clear_btn;
	private LinearLayout now_push_message_btn, history_push_message_btn, history_three_daysago_push_message_btn;
	private TextView now_push_message_btn_text_layout, history_push_message_btn_text_layout, history_three_daysago_push_message_btn_text_layout;
	private View now_push_message_btn_line_layout, history_push_message_btn_line_layout, history_three_daysago_push_message_btn_line_layout;
	/**
	 * Each fragment stays null until its tab is first chosen or the system restores it;
	 * setTabSelection and hideFragments rely on that.
	 */
	private NowMessageFragment nowFragment;
	private HistoryLastThreeDayMessageFragment historyFragment;
	private HistoryThreeDayAgeoMessageFragment historythreedayageoFragment;
	private FragmentManager fragmentManager;
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_push_message_main);
		ActivityStackControlUtil.getInstance().addActivity(PushMessageMainActivity.this);
		CloseActivityClass.getInstance().addActivity(PushMessageMainActivity.this);
		initView();
		// Must be set before the tag lookups and setTabSelection below, and initView must already
		// have run because setTabSelection styles its views.
		fragmentManager = getFragmentManager();
		// After a re-creation (a rotation, say) the fragments the system restored are taken up
		// again, so none is added twice.
		nowFragment = (NowMessageFragment) fragmentManager.findFragmentByTag("0");
		historyFragment = (HistoryLastThreeDayMessageFragment) fragmentManager.findFragmentByTag("1");
		historythreedayageoFragment = (HistoryThreeDayAgeoMessageFragment) fragmentManager.findFragmentByTag("2");
		// Opens on the first tab, which adds or shows the fragment tagged "0".
		setTabSelection(0);
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		clear_btn = (TextView) findViewById(R.id.clear_btn);
		clear_btn.setOnClickListener(this);
		now_push_message_btn = (LinearLayout) findViewById(R.id.now_push_message_btn);
		now_push_message_btn.setOnClickListener(this);
		now_push_message_btn_text_layout = (TextView) findViewById(R.id.now_push_message_btn_text_layout);
		now_push_message_btn_line_layout = findViewById(R.id.now_push_message_btn_line_layout);
		history_push_message_btn = (LinearLayout) findViewById(R.id.history_push_message_btn);
		history_push_message_btn.setOnClickListener(this);
		history_push_message_btn_text_layout = (TextView) findViewById(R.id.history_push_message_btn_text_layout);
		history_push_message_btn_line_layout = findViewById(R.id.history_push_message_btn_line_layout);
		history_three_daysago_push_message_btn = (LinearLayout) findViewById(R.id.history_three_daysago_push_message_btn);
		history_three_daysago_push_message_btn.setOnClickListener(this);
		history_three_daysago_push_message_btn_text_layout = (TextView) findViewById(R.id.history_three_daysago_push_message_btn_text_layout);
		history_three_daysago_push_message_btn_line_layout = findViewById(R.id.history_three_daysago_push_message_btn_line_layout);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.clear_btn:
			List<NowMessageModel> mList = new ArrayList<NowMessageModel>();
			mList.clear();
			// The count comes from the messages stored for the user name saved at login; only when
			// some exist are they deleted and the broadcast sent.
			if (MytabOperate.getInstance(PushMessageMainActivity.this).getRealTimeMessageByName(SharedPreferencesUtils.getStringValue("name")).size() != 0) {
				MytabOperate.getInstance(PushMessageMainActivity.this).deleteAllRealTimeMessage(SharedPreferencesUtils.getStringValue("name"));
				Intent intent_boardcast = new Intent();
				// Sent so any receiver registered for this action can reload its real-time data
				// after the deletion.
				intent_boardcast.setAction("update_real_time_data_boardcast");
	    		sendBroadcast(intent_boardcast);
				ToastUtils.showToastShort("清除数据成功");
			}else{
				ToastUtils.showToastShort("暂无需要清空的数据");
			}
			break;
		case R.id.now_push_message_btn:
			//点击即时信息事件
			setTabSelection(0);
			break;
		case R.id.history_push_message_btn:
			//点击历史信息事件
			setTabSelection(1);
			break;
		case R.id.history_three_daysago_push_message_btn:
			//点击三天前历史信息事件
			setTabSelection(2);
			break;
		default:
			break;
		}

	}

	@SuppressLint("NewApi")
	private void setTabSelection(int index) {
		// 每次选中之前先清楚掉上次的选中状态
		clearSelection();
		// Hiding and then showing or adding in one transaction leaves only the chosen fragment
		// visible after commit. An index outside 0–2 matches no case, so the transaction only
		// hides and no tab is highlighted.
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
		hideFragments(transaction);
		switch (index) {
		case 0:
			// The clear button applies only to the real-time tab; tabs 1 and 2 make it invisible,
			// which keeps its space in the layout.
			clear_btn.setVisibility(View.VISIBLE);
			now_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			now_push_message_btn_line_layout.setVisibility(View.VISIBLE);
			if (nowFragment == null) {
				nowFragment = new NowMessageFragment();
				// The tag must match the lookup in onCreate, so a restored fragment is reused
				// rather than added a second time.
				transaction.add(R.id.content, nowFragment, "0");
			} else {
				transaction.show(nowFragment);
			}
			break;
		case 1:
			clear_btn.setVisibility(View.INVISIBLE);
			history_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			history_push_message_btn_line_layout.setVisibility(View.VISIBLE);
			if (historyFragment == null) {
				historyFragment = new HistoryLastThreeDayMessageFragment();
				transaction.add(R.id.content, historyFragment, "1");
			} else {
				transaction.show(historyFragment);
			}
			break;
		case 2:
			clear_btn.setVisibility(View.INVISIBLE);
			history_three_daysago_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			history_three_daysago_push_message_btn_line_layout.setVisibility(View.VISIBLE);
			if (historythreedayageoFragment == null) {
				historythreedayageoFragment = new HistoryThreeDayAgeoMessageFragment();
				transaction.add(R.id.content, historythreedayageoFragment, "2");
			} else {
				transaction.show(historythreedayageoFragment);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * 清楚掉所有的Fragment选择状态
	 */
	private void clearSelection() {
		// Resets every tab to the default color with its underline hidden, leaving the caller to
		// highlight one.
		now_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
		now_push_message_btn_line_layout.setVisibility(View.INVISIBLE);
		history_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
		history_push_message_btn_line_layout.setVisibility(View.INVISIBLE);
		history_three_daysago_push_message_btn_text_layout.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
		history_three_daysago_push_message_btn_line_layout.setVisibility(View.INVISIBLE);
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	@SuppressLint("NewApi")
	private void hideFragments(FragmentTransaction transaction) {
		// The null checks are needed because fragments are created lazily; a tab never opened has
		// no fragment to hide.
		if (nowFragment != null) {
			transaction.hide(nowFragment);
		}
		if (historyFragment != null) {
			transaction.hide(historyFragment);
		}
		if (historythreedayageoFragment != null) {
			transaction.hide(historythreedayageoFragment);
		}
	}

}
