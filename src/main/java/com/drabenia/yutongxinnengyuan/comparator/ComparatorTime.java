/*
 * Orders NowMessageModel entries by a timestamp embedded in their details text. The 19 characters
 * right after the marker "车上" are read as yyyy-MM-dd HH:mm:ss and passed to DateUtils.compareDate.
 * The sign of that result is reversed before returning.
 */
package com.drabenia.yutongxinnengyuan.comparator;

import android.util.Log;

import com.drabenia.yutongxinnengyuan.model.NowMessageModel;
import com.drabenia.yutongxinnengyuan.util.DateUtils;

import java.util.Comparator;

public class ComparatorTime implements Comparator<NowMessageModel> {
	@Override
	public int compare(NowMessageModel o1, NowMessageModel o2) {
		int indexa = o1.getDetails().indexOf("车上");
		int indexb = o2.getDetails().indexOf("车上");
		// indexa + 2 skips the two marker characters, and the end index, 19 further on, fits the
		// length of "yyyy-MM-dd HH:mm:ss".
		Log.i("MSGG", o1.getDetails().substring(indexa + 2, indexa + 21) + "======" + o2.getDetails().substring(indexb+2,indexb + 21));
		int flags = DateUtils.compareDate(o1.getDetails().substring(indexa + 2, indexa + 21), o2.getDetails()
				.substring(indexb + 2, indexb + 21), "yyyy-MM-dd HH:mm:ss");
		int result_flag = 0;
		// Any result other than 0, 1 or -1 keeps result_flag at 0, so those two messages count as
		// equal.
		switch (flags) {
			case 0:
				result_flag = 0;
				break;
			case 1:
				result_flag = -1;
				break;
			case -1:
				result_flag = 1;
				break;
		}
		return result_flag;
	}
}
