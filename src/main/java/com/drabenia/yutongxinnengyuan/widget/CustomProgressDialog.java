/*
 * A plain Dialog with a fixed layout. createDialog builds and configures it, and setMessage then
 * fills its text view.
 */
package com.drabenia.yutongxinnengyuan.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.activity.R;

/**
 * 加载进度对话框：一个转圈进度条加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	/**
	 * 创建对话框（无标题，点击外部不关闭）
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		// On a dialog too, requestWindowFeature has to run before setContentView.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_custom_progress_layout);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	/**
	 * 设置提示文字
	 */
	public void setMessage(String message) {
		// This relies on createDialog having already set the content view; otherwise no
		// progress_message view exists to find.
		TextView msg = (TextView) findViewById(R.id.progress_message);
		msg.setText(message);
	}
}
