/*
 * Lists the user's collected vehicles as rows that show the BUS_JOB_NO value next to a filled star
 * button. Tapping the star deletes that vehicle from the local database and from the adapter's
 * list, then redraws the list. Rows follow the view-holder pattern on top of AdapterBase, which
 * supplies the inflater, the items and the list.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.SqliteCollectCarModel;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;

import java.util.List;

public class CollectCarAdapter extends AdapterBase<SqliteCollectCarModel>
{
	public CollectCarAdapter(Context pContext, List<SqliteCollectCarModel> pList)
	{
		super(pContext, pList);
	}

	public CollectCarAdapter(Context pContext)
	{
		super(pContext);
	}

	/**
	 * The layout is inflated and its child views looked up only when no recycled row is passed in.
	 * A recycled row reuses the holder in its tag, so every field must be rebound here.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder _Holder;

		if (convertView == null) {

			_Holder = new ViewHolder();

			convertView = getLayoutInflater().inflate(
					R.layout.activity_collect_car_list_item_layout, parent,
					false);

			_Holder.name = (TextView) convertView.findViewById(R.id.name);
			_Holder.collect_btn = (ImageView) convertView.findViewById(R.id.collect_btn);

			convertView.setTag(_Holder);

		}
		else {

			_Holder = (ViewHolder) convertView.getTag();
		}

		final SqliteCollectCarModel model = getItem(position);

		// TextUtils.isEmpty is also true for null, so a missing job number shows a blank name
		// rather than old text from a recycled row.
		if(TextUtils.isEmpty(model.getBUS_JOB_NO()))
		{
			_Holder.name.setText("");
		}
		else
		{
			_Holder.name.setText(model.getBUS_JOB_NO());
		}

		_Holder.collect_btn.setBackgroundResource(R.drawable.fav_star_selected);

		// A new listener is set on every bind, so a recycled row's star acts on the item the row
		// currently shows.
		_Holder.collect_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v)
			{

				// 数据库 删除某个车辆


				MytabOperate.getInstance(getContext()).deleteOneCollectCarData(SharedPreferencesUtils.getStringValue("name"),model.getBUS_NO(), model.getBUS_JOB_NO());

				// The database row is deleted first, then the in-memory list entry;
				// notifyDataSetChanged makes the list redraw without the removed row.
				getList().remove(position);

				notifyDataSetChanged();
			}
		});


		return convertView;
	}

	private static class ViewHolder
	{
		private TextView name;
		private ImageView collect_btn;
	}
}
