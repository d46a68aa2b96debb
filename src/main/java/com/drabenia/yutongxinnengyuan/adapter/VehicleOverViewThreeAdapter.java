/*
 * Renders vehicle rows with a battery gauge, the bus job number and a star button that toggles
 * whether the current user has collected the vehicle. A star click writes through MytabOperate to
 * table_collect_car, keyed by the user name stored in SharedPreferences under "name" plus BUS_NO
 * and BUS_JOB_NO. It then flips the model's collect flag and calls notifyDataSetChanged, so shown
 * rows redraw their stars from the models. setCollectBtnVisible hides or shows the star on every
 * row.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.db.MytabOperate;
import com.drabenia.yutongxinnengyuan.model.VehicleOverViewThreeModel;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.widget.BatteryView;

import java.util.List;

public class VehicleOverViewThreeAdapter extends AdapterBase<VehicleOverViewThreeModel> {
    /**
     * Defaults to true; it only decides the star's visibility and never stops the click handler
     * from being attached.
     */
    private boolean isVisible = true;

    public VehicleOverViewThreeAdapter(Context pContext) {
        super(pContext);
    }

    public VehicleOverViewThreeAdapter(Context pContext, List<VehicleOverViewThreeModel> pList) {
        super(pContext, pList);
    }

    /**
     * Rows already on screen keep their old visibility until they are bound again, for example
     * after notifyDataSetChanged.
     */
    public void setCollectBtnVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder _Holder;
        if (convertView == null) {
            _Holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.activity_vehicle_overview_three_list_item_layout, parent, false);
            _Holder.battery_view = (BatteryView) convertView.findViewById(R.id.battery_view);
            _Holder.name = (TextView) convertView.findViewById(R.id.name);
            _Holder.collect_btn = (ImageView) convertView.findViewById(R.id.collect_btn);
            convertView.setTag(_Holder);
        } else {
            _Holder = (ViewHolder) convertView.getTag();
        }
        final VehicleOverViewThreeModel model = getItem(position);
        // The SOC text must parse as an int; Integer.parseInt throws NumberFormatException on
        // null, empty or decimal text such as "85.5".
        _Holder.battery_view.setPower(Integer.parseInt(model.getBATTERYCAPPCITYSOC()));
        _Holder.name.setText(model.getBUS_JOB_NO());
        if (isVisible) {
            _Holder.collect_btn.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the star's space, so the row layout stays the same
            // in both modes.
            _Holder.collect_btn.setVisibility(View.INVISIBLE);
        }
        if (model.isCollect()) {
            _Holder.collect_btn.setBackgroundResource(R.drawable.fav_star_selected);
        } else {
            _Holder.collect_btn.setBackgroundResource(R.drawable.fav_star_unselect);
        }
        // A fresh listener is set on each bind so that a recycled button acts on the model now at
        // this position, not the one it showed before.
        _Holder.collect_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The in-memory flag, not the table, decides which way the toggle goes; the
                // database call and setCollect change together.
                if (model.isCollect()) {
                    //已收藏
                    MytabOperate.getInstance(getContext()).deleteOneCollectCarData(SharedPreferencesUtils.getStringValue
                            ("name"), model.getBUS_NO(), model.getBUS_JOB_NO());
                    model.setCollect(false);
                    notifyDataSetChanged();
                } else if (!model.isCollect()) {
                    //未收藏
                    MytabOperate.getInstance(getContext()).addOneCollectCarData(SharedPreferencesUtils.getStringValue
                            ("name"), model.getBUS_NO(), model.getBUS_JOB_NO());
                    model.setCollect(true);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        private BatteryView battery_view;
        private TextView name;
        private ImageView collect_btn;
    }

}
