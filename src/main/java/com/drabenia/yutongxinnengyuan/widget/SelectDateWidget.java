/*
 * Wraps a PopupWindow whose content is an inflated picker layout; the ok button writes getText()
 * into the target TextView and dismisses the popup. Subclasses pass another layout through the
 * protected constructor. They override getText to add fields, finding their extra pickers in the
 * protected view.
 */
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
 * The pickers start at the current date and time; touching outside dismisses without writing.
 */
public class SelectDateWidget {
	private PopupWindow popup;
	private TextView target;
	private DatePicker datePicker;
	protected View view;

	public SelectDateWidget(Activity context, TextView textView) {
		this(context, textView, R.layout.widget_select_date_layout);
	}

	protected SelectDateWidget(Activity context, TextView textView, int layout) {
		popup = new PopupWindow(context);
		target = textView;
		view = context.getLayoutInflater().inflate(layout, null);
		datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		view.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// getText is dispatched virtually, so a subclass override decides the format that
				// is written.
				target.setText(getText());
				popup.dismiss();
			}
		});
		popup.setContentView(view);
		popup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup is focusable so the pickers receive input. Outside touches dismiss it because
		// a background drawable is set, here a transparent color.
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * 选中的日期，"yyyy-MM-dd"
	 */
	protected String getText() {
		// DatePicker counts months from 0, hence the +1: March is month 2 and is written as 03.
		return String.format(Locale.CHINA, "%04d-%02d-%02d", datePicker.getYear(), datePicker.getMonth() + 1,
				datePicker.getDayOfMonth());
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popup.showAtLocation(parent, gravity, x, y);
	}
}
