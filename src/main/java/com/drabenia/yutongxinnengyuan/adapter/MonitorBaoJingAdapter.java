/*
 * Lists MonitorBaoJingModel warnings as rows with the warning message and its insert time. A row
 * is inflated only when none is recycled; otherwise the holder in the view's tag is reused.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.MonitorBaoJingModel;

import java.util.List;

public class MonitorBaoJingAdapter extends AdapterBase<MonitorBaoJingModel>
{
	public MonitorBaoJingAdapter(Context pContext, List<MonitorBaoJingModel> pList)
	{
		super(pContext, pList);
	}

	public MonitorBaoJingAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * Both text views are rewritten on every call, so recycled rows show only the current item.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(
					R.layout.activity_monitor_baojing_list_item_layout, parent,
					false);

			_Holder.message_value = (TextView) convertView.findViewById(R.id.message_value);
			_Holder.time_value = (TextView) convertView.findViewById(R.id.time_value);

			convertView.setTag(_Holder);

		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		MonitorBaoJingModel model = getItem(position);

		// TextUtils.isEmpty is true for null as well as "", so a missing message or time becomes a
		// blank field.
		if(TextUtils.isEmpty(model.getWARNINGMESSAGE()))
		{
			_Holder.message_value.setText("");
		}
		else
		{
			_Holder.message_value.setText(model.getWARNINGMESSAGE());
		}

		if(TextUtils.isEmpty(model.getINSERTTIME()))
		{
			_Holder.time_value.setText("");
		}
		else
		{
			_Holder.time_value.setText(model.getINSERTTIME());
		}

		return convertView;

	}

	/**
	 * Keeps the two looked-up text views with the row.
	 */
	private static class ViewHolder
	{
		private TextView message_value;
		private TextView time_value;

	}
}
