/*
 * Shows a menu screen with a back button and three image buttons. Each image button opens its own
 * search screen only when the saved "permission" string contains that button's code; otherwise it
 * shows a short toast. The screen registers itself with both activity-tracking singletons when it
 * is created.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;

public class ReportFormMainActivity extends Activity implements OnClickListener{

	private TextView back_btn;
	
	private ImageView nenghao_btn,dianzu_btn,dianrong_btn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, because Android throws if a
		// feature is requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_report_form_main_layout);
		ActivityStackControlUtil.getInstance().addActivity(this);
		// Registering with CloseActivityClass lets a later finishAllActivity call, like the one
		// the track search screen makes on an expired login, close this screen too.
		CloseActivityClass.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		

        back_btn = (TextView) findViewById(R.id.back_btn);
        back_btn.setOnClickListener(this);
        
        nenghao_btn = (ImageView) findViewById(R.id.nenghao_btn);
        nenghao_btn.setOnClickListener(this);
        
        dianzu_btn = (ImageView) findViewById(R.id.dianzu_btn);
        dianzu_btn.setOnClickListener(this);
        
        dianrong_btn = (ImageView) findViewById(R.id.dianrong_btn);
        dianrong_btn.setOnClickListener(this);
        
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.nenghao_btn:
			// Access is a substring test on the whole saved string, so the code appearing anywhere
			// in it opens the screen. The two cases below repeat the same pattern, each with its
			// own code.
			if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_2_nhgl")){
				intent.setClass(ReportFormMainActivity.this, SearchNengHaoMainActivity.class);
				startActivity(intent);
			}else{
				ToastUtils.showToastShort("暂无查看能耗信息权限");
			}
			break;
		case R.id.dianzu_btn:
			if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_9_ntcthermistor")){
				intent.setClass(ReportFormMainActivity.this, SearchDianZuMainActivity.class);
				startActivity(intent);
			}else{
				ToastUtils.showToastShort("暂无查看NTE热敏电阻信息权限");
			}
			break;
		case R.id.dianrong_btn:
			if(SharedPreferencesUtils.getStringValue("permission").contains("mobile_10_supercapacitance")){
				intent.setClass(ReportFormMainActivity.this, SearchDianRongMainActivity.class);
				startActivity(intent);
			}else{
				ToastUtils.showToastShort("暂无查看车辆超级电容信息权限");
			}
			break;
		default:
			break;
		}
	}
}
