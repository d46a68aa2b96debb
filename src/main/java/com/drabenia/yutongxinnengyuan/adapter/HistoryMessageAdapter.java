/*
 * Binds past push messages to rows of four text views. After binding, only the CONTENT text stays
 * visible: the time, line and date views are filled and then hidden.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.HistoryMessageModel;

import java.util.List;

public class HistoryMessageAdapter extends AdapterBase<HistoryMessageModel>
{
	public HistoryMessageAdapter(Context pContext, List<HistoryMessageModel> pList)
	{
		super(pContext, pList);
	}

	public HistoryMessageAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * A new row is inflated and its holder tagged only when convertView is null.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if(convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.activity_history_push_message_list_item_layout, parent, false);

			_Holder.details_value = (TextView) convertView.findViewById(R.id.details_value);
			_Holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
			_Holder.line_value = (TextView) convertView.findViewById(R.id.line_value);
			_Holder.date_value = (TextView) convertView.findViewById(R.id.date_value);

			convertView.setTag(_Holder);

		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		HistoryMessageModel model = getItem(position);

		if(TextUtils.isEmpty(model.getCONTENT()))
		{
			_Holder.details_value.setText("");
		}
		else
		{
			_Holder.details_value.setText(model.getCONTENT());
		}

		// The label "告警时间：" (alarm time) is kept even when ADDTIME is empty, so the view then
		// reads just the label.
		if(TextUtils.isEmpty(model.getADDTIME()))
		{
			_Holder.time_value.setText("告警时间：");
		}
		else
		{
			_Holder.time_value.setText("告警时间：" + model.getADDTIME());
		}

		// The line and date views get fixed text that is not taken from the model.
		_Holder.line_value.setText("所属线路：无此字段");

		_Holder.date_value.setText("没有日期字段");

		// These views are hidden on every bind. GONE means they take no space, so the row shrinks
		// to the details text.
		_Holder.time_value.setVisibility(View.GONE);
		_Holder.line_value.setVisibility(View.GONE);
		_Holder.date_value.setVisibility(View.GONE);

		return convertView;
	}

	private static class ViewHolder
	{
		private TextView details_value;
		private TextView time_value;
		private TextView line_value;
		private TextView date_value;

	}
}
