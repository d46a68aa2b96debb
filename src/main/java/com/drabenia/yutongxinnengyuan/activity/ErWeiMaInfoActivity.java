/*
 * Shows the activity_erweima_layout screen without a title bar. The activity is its own click
 * listener, and back_btn is the only view it handles: tapping it closes the screen.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * description :<二维码页面，显示一张二维码图片></>
 */
public class ErWeiMaInfoActivity extends Activity implements View.OnClickListener {

	private TextView back_btn; // 返回按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_erweima_layout);
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
				break;
			default:
				break;
		}
	}
}
