/*
 * Shows fuzzy-search results as one-line rows holding each model's BUSJOBNO value, inflating a row
 * only when the list has none to recycle.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;

import java.util.List;

public class FuzzySearchAdapter extends AdapterBase<FuzzySearchModel>
{
	public FuzzySearchAdapter(Context pContext, List<FuzzySearchModel> pList)
	{
		super(pContext, pList);
	}

	public FuzzySearchAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * The holder with the single name view is stored in the row's tag when the row is inflated and
	 * read back for recycled rows.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;
		
		if (convertView == null)
		{
			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(R.layout.activity_fuzzy_search_list_item_layout, parent, false);
			
			_Holder.name = (TextView) convertView.findViewById(R.id.name);

			convertView.setTag(_Holder);
		}
		else
		{
			_Holder = (ViewHolder) convertView.getTag();
		}
		
		FuzzySearchModel model = getItem(position);
		
		// A null or empty BUSJOBNO gives a blank row rather than text left over from a recycled
		// view.
		if(TextUtils.isEmpty(model.getBUSJOBNO()))
		{
			_Holder.name.setText("");
		}
		else
		{
			_Holder.name.setText(model.getBUSJOBNO());
		}

		return convertView;
	}

	private static class ViewHolder
	{
		private TextView name;
	}
}
