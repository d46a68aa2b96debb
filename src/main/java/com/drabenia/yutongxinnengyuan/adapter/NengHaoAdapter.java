/*
 * Shows one energy-consumption record per row: a date, start and end times, odometer readings at
 * start and end plus the day's distance, and energy readings at start and end plus the day's total
 * and the HundredEnergyConsum value. Rows are inflated once and reused through the holder in the
 * view tag. All ten fields are rewritten on each bind.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.NengHaoModel;
import com.drabenia.yutongxinnengyuan.util.DateUtils;

import java.util.List;

public class NengHaoAdapter extends AdapterBase<NengHaoModel>
{
	public NengHaoAdapter(Context pContext, List<NengHaoModel> pList)
	{
		super(pContext, pList);
	}

	public NengHaoAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * The ten text views are looked up only when a new row is inflated; recycled rows reuse them.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.activity_nenghao_list_item_layout, parent, false);

			_Holder.date = (TextView) convertView.findViewById(R.id.date);
			_Holder.start_time = (TextView) convertView.findViewById(R.id.start_time);
			_Holder.end_time = (TextView) convertView.findViewById(R.id.end_time);

			_Holder.total_youhao = (TextView) convertView.findViewById(R.id.total_youhao);
			_Holder.start_licheng = (TextView) convertView.findViewById(R.id.start_licheng);
			_Holder.end_licheng = (TextView) convertView.findViewById(R.id.end_licheng);
			_Holder.day_licheng = (TextView) convertView.findViewById(R.id.day_licheng);
			_Holder.start_youhao = (TextView) convertView.findViewById(R.id.start_youhao);
			_Holder.end_youhao = (TextView) convertView.findViewById(R.id.end_youhao);
			_Holder.km100_youhao = (TextView) convertView.findViewById(R.id.km100_youhao);
			convertView.setTag(_Holder);
		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}

		NengHaoModel model = getItem(position);

		// The date line is derived from the start upload time by DateUtils.StringTimeToStringDate,
		// so the same value feeds both the date and the start time.
		if(TextUtils.isEmpty(model.getStartUploadTime()))
		{
			_Holder.date.setText("");
		}
		else
		{
			_Holder.date.setText(DateUtils.StringTimeToStringDate(model.getStartUploadTime()));	
		}

		// The label "开始时间：" (start time) is always shown. With an upload time T the view reads
		// "开始时间：" followed by T; with none it shows the label alone.
		if(TextUtils.isEmpty(model.getStartUploadTime()))
		{
			_Holder.start_time.setText("开始时间：");
		}
		else
		{
			_Holder.start_time.setText("开始时间：" + model.getStartUploadTime());
		}

		// Same pattern, using the "结束时间：" (end time) label for the end upload time.
		if(TextUtils.isEmpty(model.getEndUploadTime()))
		{
			_Holder.end_time.setText("结束时间：");
		}
		else
		{
			_Holder.end_time.setText("结束时间：" + model.getEndUploadTime());
		}

		// Unlike the time fields, the numeric fields have no label and show blank when the value
		// is null or empty.
		if(TextUtils.isEmpty(model.getDayEnergyConsum()))
		{
			_Holder.total_youhao.setText("");
		}
		else
		{
			// The value is joined with an empty string, so the text set is that value's string
			// form.
			_Holder.total_youhao.setText(model.getDayEnergyConsum() + "");
		}

		if(TextUtils.isEmpty(model.getStartOdemeter()))
		{
			_Holder.start_licheng.setText("");
		}
		else
		{
			_Holder.start_licheng.setText(model.getStartOdemeter());
		}

		if(TextUtils.isEmpty(model.getEndOdemeter()))
		{
			_Holder.end_licheng.setText("");
		}
		else
		{
			_Holder.end_licheng.setText(model.getEndOdemeter());
		}

		if(TextUtils.isEmpty(model.getDayOdometer()))
		{
			_Holder.day_licheng.setText("");
		}
		else
		{
			_Holder.day_licheng.setText(model.getDayOdometer());
		}

		if(TextUtils.isEmpty(model.getStartEnergyConsum()))
		{
			_Holder.start_youhao.setText("");
		}
		else
		{
			_Holder.start_youhao.setText(model.getStartEnergyConsum());
		}

		if(TextUtils.isEmpty(model.getEndEnergyConsum()))
		{
			_Holder.end_youhao.setText("");
		}
		else
		{
			_Holder.end_youhao.setText(model.getEndEnergyConsum());
		}

		// km100_youhao takes HundredEnergyConsum.
		if(TextUtils.isEmpty(model.getHundredEnergyConsum()))
		{
			_Holder.km100_youhao.setText("");
		}
		else
		{
			_Holder.km100_youhao.setText(model.getHundredEnergyConsum());
		}

		return convertView;

	}

	/**
	 * Groups the ten text views: three for the date and times, three for odometer values and four
	 * for energy values.
	 */
	private static class ViewHolder
	{
		private TextView date;
		private TextView start_time;
		private TextView end_time;

		private TextView total_youhao;
		private TextView start_licheng;
		private TextView end_licheng;

		private TextView day_licheng;
		private TextView start_youhao;
		private TextView end_youhao;

		private TextView km100_youhao;
	}
}
