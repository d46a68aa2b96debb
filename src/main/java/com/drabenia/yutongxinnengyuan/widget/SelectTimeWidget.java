/*
 * Extends the date popup with a 24-hour TimePicker from its own layout. The chosen hour and minute
 * are appended to the inherited date text.
 */
package com.drabenia.yutongxinnengyuan.widget;

import android.app.Activity;
import android.widget.TextView;
import android.widget.TimePicker;

import com.drabenia.yutongxinnengyuan.activity.R;

import java.util.Locale;

/**
 * 选择日期和时间的底部弹出框，确定后把"yyyy-MM-dd HH:mm:ss"（秒为00）写入传入的TextView。
 * The pickers start at the current date and time; touching outside dismisses without writing.
 */
public class SelectTimeWidget extends SelectDateWidget {
	private TimePicker timePicker;

	public SelectTimeWidget(Activity context, TextView textView) {
		super(context, textView, R.layout.widget_select_time_layout);
		// The picker is looked up in the view inflated by the superclass constructor, which has
		// already run.
		timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		timePicker.setIs24HourView(true);
	}

	@Override
	protected String getText() {
		// For example, 2:05 in the afternoon gives " 14:05:00"; the seconds are always written as
		// 00.
		return super.getText() + String.format(Locale.CHINA, " %02d:%02d:00", timePicker.getCurrentHour(),
				timePicker.getCurrentMinute());
	}
}
