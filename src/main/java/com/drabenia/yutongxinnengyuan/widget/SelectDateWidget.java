package com.drabenia.yutongxinnengyuan.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;

import java.util.Locale;

/**
 * 选择日期的底部弹出框，确定后把"yyyy-MM-dd"写入传入的TextView。
 * It wraps a PopupWindow so that showAtLocation takes only a View: the callers pass findViewById's
 * generic result, which PopupWindow's IBinder overload would make ambiguous.
 * The pickers start at the current date and time; touching outside dismisses without writing.
 */
public class SelectDateWidget {
	private PopupWindow popup;
	private TextView target;
	private DatePicker datePicker;

	public SelectDateWidget(Activity context, TextView textView) {
		popup = new PopupWindow(context);
		target = textView;
		View view = context.getLayoutInflater().inflate(R.layout.widget_select_date_layout, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				target.setText(String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(),
						datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				popup.dismiss();
			}
		});
		popup.setContentView(view);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
