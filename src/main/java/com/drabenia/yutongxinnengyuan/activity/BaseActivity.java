/*
 * Base fragment activity that removes the window title bar; subclasses must call setContentView
 * only after super.onCreate, because the feature has to be requested before any content is added.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

public abstract class BaseActivity extends FragmentActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
}
