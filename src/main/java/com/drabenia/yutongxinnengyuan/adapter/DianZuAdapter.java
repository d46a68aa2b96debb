/*
 * Binds DianZuModel records to list rows with four text fields: line number, bus number, upload
 * time and the DEPENTFAULTTOMODELNO value. Rows are inflated once and reused through the holder
 * kept in the view's tag, and each bind overwrites every field.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.DianZuModel;

import java.util.List;

public class DianZuAdapter extends AdapterBase<DianZuModel>
{
	public DianZuAdapter(Context pContext, List<DianZuModel> pList)
	{
		super(pContext, pList);
	}

	public DianZuAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * Creates the row and its holder only when the list passes no recycled view. A recycled view
	 * must carry a ViewHolder tag, and every row this method inflates has one.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(
					R.layout.activity_dianzu_list_item_layout, parent,
					false);

			_Holder.line_value = (TextView) convertView.findViewById(R.id.line_value);
			_Holder.car_no_value = (TextView) convertView.findViewById(R.id.car_no_value);
			_Holder.time_value = (TextView) convertView.findViewById(R.id.time_value);
			_Holder.code_value = (TextView) convertView.findViewById(R.id.code_value);


			convertView.setTag(_Holder);

		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		DianZuModel model = getItem(position);
		
		// Null and empty values both take the blank branch, so a field on a reused row is cleared
		// rather than left showing the previous item.
		if(TextUtils.isEmpty(model.getLINENO()))
		{
			_Holder.line_value.setText("");
		}
		else
		{
			_Holder.line_value.setText(model.getLINENO());
		}
		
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
		
		if(TextUtils.isEmpty(model.getDEPENTFAULTTOMODELNO()))
		{
			_Holder.code_value.setText("");
		}
		else
		{
			_Holder.code_value.setText(model.getDEPENTFAULTTOMODELNO());
		}

		return convertView;

	}

	/**
	 * Holds the four text views found when the row was inflated.
	 */
	private static class ViewHolder
	{
		private TextView line_value;
		private TextView car_no_value;
		private TextView time_value;
		private TextView code_value;

	}
}
