/*
 * Handles only JPush custom-message broadcasts. The message text is stored as an unread row under
 * the saved user name with the current time. UPDATE_REAL_TIME_DATA_BOARDCAST is then sent so open
 * lists reload.
 */
package com.drabenia.yutongxinnengyuan.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.util.Contects;
import com.drabenia.yutongxinnengyuan.util.DateUtils;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;

/**
 * 接收推送的自定义消息：以未读状态存入当前用户的实时信息，再发广播刷新即时信息列表
 */
public class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// With no saved user, getStringValue gives "", so the row is stored under an empty
			// name; "0" marks it as unread.
			MytabOperate.getInstance(context).addOneRealTimeMessageData(SharedPreferencesUtils.getStringValue("name"),
					intent.getStringExtra(JPushInterface.EXTRA_MESSAGE), DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"), "0");
			context.sendBroadcast(new Intent(Contects.UPDATE_REAL_TIME_DATA_BOARDCAST));
		}
	}
}
