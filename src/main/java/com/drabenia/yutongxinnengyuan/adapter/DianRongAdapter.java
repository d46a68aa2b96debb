/*
 * Binds DianRongModel records to list rows showing the bus number, upload time and
 * PRESUREALARMMODELNO value. Recycled rows are reused through a view holder kept in the row's tag.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.DianRongModel;

import java.util.List;

public class DianRongAdapter extends AdapterBase<DianRongModel>
{
	public DianRongAdapter(Context pContext, List<DianRongModel> pList)
	{
		super(pContext, pList);
	}

	public DianRongAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * Only a null convertView inflates the layout and looks up the three text views; otherwise the
	 * holder stored in the tag is reused.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(
					R.layout.activity_dianrong_list_item_layout, parent,
					false);

			_Holder.car_no_value = (TextView) convertView.findViewById(R.id.car_no_value);
			_Holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
			_Holder.code_value = (TextView) convertView.findViewById(R.id.code_value);


			convertView.setTag(_Holder);

		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		DianRongModel model = getItem(position);
		

		
		// Each field is set on both branches, blank when null or empty, so a recycled row never
		// keeps text from the item it showed before.
		if(TextUtils.isEmpty(model.getBUSNO()))
		{
			_Holder.car_no_value.setText("");
		}
		else
		{
			_Holder.car_no_value.setText(model.getBUSNO());
		}

		if(TextUtils.isEmpty(model.getUPLOADTIME()))
		{
			_Holder.time_value.setText("");
		}
		else
		{
			_Holder.time_value.setText(model.getUPLOADTIME());
		}

		if(TextUtils.isEmpty(model.getPRESUREALARMMODELNO()))
		{
			_Holder.code_value.setText("");
		}
		else
		{
			_Holder.code_value.setText(model.getPRESUREALARMMODELNO());
		}

		return convertView;

	}

	/**
	 * Caches the row's text views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	private static class ViewHolder
	{
		private TextView car_no_value;
		private TextView time_value;
		private TextView code_value;

	}
}
