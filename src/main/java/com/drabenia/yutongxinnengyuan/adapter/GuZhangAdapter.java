/*
 * Binds GuZhangModel records to rows showing insert time, warning level and warning message. It
 * uses the same recycled-view holder pattern as the other adapters built on AdapterBase.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.GuZhangModel;

import java.util.List;

public class GuZhangAdapter extends AdapterBase<GuZhangModel>
{
	public GuZhangAdapter(Context pContext, List<GuZhangModel> pList)
	{
		super(pContext, pList);
	}

	public GuZhangAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * The three text views are looked up only for a newly inflated row; recycled rows get their
	 * holder back from the tag.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.activity_guzhang_list_item_layout, parent, false);

			_Holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
			_Holder.jibie_value = (TextView) convertView.findViewById(R.id.jibie_value);
			_Holder.info_value = (TextView) convertView.findViewById(R.id.info_value);

			convertView.setTag(_Holder);
		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		GuZhangModel model = getItem(position);

		// Every field is reset on each bind. A null or empty value writes an empty string, so a
		// reused row drops the previous item's text.
		if(TextUtils.isEmpty(model.getINSERTTIME()))
		{
			_Holder.time_value.setText("");
		}
		else
		{
			_Holder.time_value.setText(model.getINSERTTIME());
		}

		if(TextUtils.isEmpty(model.getWARNLEVEL()))
		{
			_Holder.jibie_value.setText("");
		}
		else
		{
			_Holder.jibie_value.setText(model.getWARNLEVEL());
		}

		if(TextUtils.isEmpty(model.getWARNINGMESSAGE()))
		{
			_Holder.info_value.setText("");
		}
		else
		{
			_Holder.info_value.setText(model.getWARNINGMESSAGE());
		}

		return convertView;
	}

	/**
	 * jibie_value takes WARNLEVEL and info_value takes WARNINGMESSAGE.
	 */
	private static class ViewHolder
	{
		private TextView time_value;
		private TextView jibie_value;
		private TextView info_value;

	}
}
