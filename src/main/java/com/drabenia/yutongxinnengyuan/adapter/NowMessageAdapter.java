/*
 * Binds current push messages to rows and colours them by read state: messages marked "1" get the
 * read text colour, and messages marked "0" get the unread colour. Like the history list, it fills
 * the time view but hides it along with the line and date views, leaving the details text as the
 * visible content.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.control.MyApplication;
import com.drabenia.yutongxinnengyuan.model.NowMessageModel;

import java.util.List;

public class NowMessageAdapter extends AdapterBase<NowMessageModel>
{
	public NowMessageAdapter(Context pContext, List<NowMessageModel> pList)
	{
		super(pContext, pList);
	}

	public NowMessageAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * A holder with four text views is created and tagged only for new rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.activity_now_push_message_list_item_layout, parent, false);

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

		NowMessageModel model = getItem(position);
		
		if(TextUtils.isEmpty(model.getDetails()))
		{
			_Holder.details_value.setText("");	
		}
		else
		{
			_Holder.details_value.setText(model.getDetails());
		}
		
		// The "告警时间：" (alarm time) label stays when the time is empty, leaving the label alone.
		if(TextUtils.isEmpty(model.getTime()))
		{
			_Holder.time_value.setText("告警时间：");
		}
		else
		{
			_Holder.time_value.setText("告警时间：" + model.getTime());
		}

		// Colours come from the application instance's resources. The details, time and line views
		// are recoloured, but the date view is not. Any value other than "1" or "0" leaves the
		// colours as they already were on the row.
		if(model.getIsReaded().equals("1"))
		{
			_Holder.details_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_readed_text_color));
			_Holder.time_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_readed_text_color));
			_Holder.line_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_readed_text_color));
		}
		else if(model.getIsReaded().equals("0"))
		{
			_Holder.details_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_unread_text_color));
			_Holder.time_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_unread_text_color));
			_Holder.line_value.setTextColor(MyApplication.getInstence().getResources().getColor(R.color.push_unread_text_color));
		}

		// These three views are set to GONE on every bind, so only the details text takes space in
		// the row.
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
