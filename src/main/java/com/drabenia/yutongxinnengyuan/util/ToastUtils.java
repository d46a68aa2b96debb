/*
 * Shows short or long centred toasts using the custom common_toast layout. One static Toast is
 * shared by every call and reused. Each call inflates a fresh view, puts the text into it and
 * swaps it into that shared Toast before showing it. The resource-id overloads resolve the string
 * first and pass it to the string overloads, so a missing resource ends up as an empty message.
 * Null or empty text shows nothing. The long variants are instance methods, so calling them needs
 * a ToastUtils object.
 */
package com.drabenia.yutongxinnengyuan.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.control.MyApplication;

public class ToastUtils{
	/**
	 * Created lazily from the application context on the first non-empty message. Short and long
	 * calls reuse it, so a new message replaces the view of the same Toast object.
	 */
	private static Toast mToast;

	public static void showToastShort(String pMsg) {
		if (!TextUtils.isEmpty(pMsg)) {
			if (mToast == null) {
				mToast = new Toast(MyApplication.getInstence());
			}
			// The view is inflated on every call because the shared Toast keeps only the view it
			// was last given.
			View toastRoot = LayoutInflater.from(MyApplication.getInstence()).inflate(R.layout.common_toast, null);
			TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
			tv.setText(pMsg);
			mToast.setView(toastRoot);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_SHORT);
			mToast.show();
		}
	}

	public static void showToastShort(int pStringResId) {
		String _MsgString = null;
		try {
			// If the id is not found, _MsgString stays null, and the string overload's
			// TextUtils.isEmpty check then skips the toast.
			_MsgString = MyApplication.getInstence().getResources().getString(pStringResId);
		} catch (Resources.NotFoundException _Exception) {
		}
		showToastShort(_MsgString);
	}

	public void showToastLong(String pMsg) {
		if (!TextUtils.isEmpty(pMsg)) {
			if (mToast == null) {
				mToast = new Toast(MyApplication.getInstence());
			}
			View toastRoot = LayoutInflater.from(MyApplication.getInstence()).inflate(R.layout.common_toast, null);
			TextView tv = (TextView) toastRoot.findViewById(R.id.toast_text);
			tv.setText(pMsg);
			mToast.setView(toastRoot);
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setDuration(Toast.LENGTH_LONG);
			mToast.show();
		}
	}

	public void showToastLong(int pStringResId) {
		String _MsgString = null;
		try {
			_MsgString = MyApplication.getInstence().getResources().getString(pStringResId);
		} catch (Resources.NotFoundException _Exception) {
		}
		showToastLong(_MsgString);
	}
}
