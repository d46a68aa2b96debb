/*
 * Shows a list of VehicleOverViewOneModel rows, each a single TextView reading the province name
 * followed by the bus count in parentheses. AdapterBase supplies the item list, the layout
 * inflater and getItem. getView reuses recycled rows by keeping a ViewHolder in each row's tag.
 */
package com.drabenia.yutongxinnengyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.model.VehicleOverViewOneModel;

import java.util.List;

public class VehicleOverViewOneAdapter extends AdapterBase<VehicleOverViewOneModel> {

    public VehicleOverViewOneAdapter(Context pContext,
                                     List<VehicleOverViewOneModel> pList) {
        super(pContext, pList);
    }

    public VehicleOverViewOneAdapter(Context pContext) {
        super(pContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder _Holder;
        // Only a newly inflated row pays for findViewById; a recycled row already carries its
        // ViewHolder in its tag.
        if (convertView == null) {
            _Holder = new ViewHolder();
            convertView = getLayoutInflater().inflate(R.layout.activity_vehicle_overview_one_list_item_layout, parent, false);
            _Holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(_Holder);
        } else {
            _Holder = (ViewHolder) convertView.getTag();
        }
        // The model at this position must be non-null, since its getters are called directly.
        VehicleOverViewOneModel model = getItem(position);
        if(TextUtils.isEmpty(model.getPROVINCENAME())){
            // Example: province "A" with bus count 12 shows as A(12); a null province name is
            // printed as the text null.
            _Holder.name.setText(model.getPROVINCENAME()+"("+model.getBUSNUM()+")");
        }else{
            _Holder.name.setText(model.getPROVINCENAME()+"("+model.getBUSNUM()+")");
        }
        return convertView;
    }

    private static class ViewHolder{
        private TextView name;
    }

}
