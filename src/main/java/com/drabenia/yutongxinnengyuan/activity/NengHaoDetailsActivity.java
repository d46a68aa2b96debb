/*
 * Shows the per-day records of one item, passed in as a JSON list extra with busJobNo as the
 * title, either as a list or as a chart drawn by a local HTML page in a WebView. The chart button
 * turns the records into four JavaScript array literals, adds the largest energy and mileage
 * values, and calls the page's createChart function with them. Pull-to-refresh is switched off,
 * and the handler only ends a refresh. The activity registers itself with two activity-stack
 * helpers, so the home button can finish all registered activities at once.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.drabenia.yutongxinnengyuan.adapter.NengHaoAdapter;
import com.drabenia.yutongxinnengyuan.model.NengHaoModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 能耗统计详情页面
 */
public class NengHaoDetailsActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView back_btn, title_info, go_main_btn;
	private PullToRefreshListView pull_refresh_listView;
	private NengHaoAdapter adapter;
	private List<NengHaoModel> pList = new ArrayList<NengHaoModel>();
	private LinearLayout chart_layout,list_btn,chart_btn;
	private ImageView list_icon,chart_icon;
	private TextView list_info,chart_info;
	private WebView mWebView;
	private String busJobNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_nenghao_details_layout);
		ActivityStackControlUtil.getInstance().addActivity(NengHaoDetailsActivity.this);
		CloseActivityClass.getInstance().addActivity(NengHaoDetailsActivity.this);
		initView();
	}

	private void initView() {
		// The "list" extra must be a JSON array of NengHaoModel; the adapter and both chart
		// helpers read this same list.
		pList = new Gson().fromJson(getIntent().getStringExtra("list"), new TypeToken<List<NengHaoModel>>() {
		}.getType());
		busJobNo = getIntent().getStringExtra("busJobNo");
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText(busJobNo);
		go_main_btn = (TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);
		pull_refresh_listView = (PullToRefreshListView) findViewById(R.id.pull_refresh_listView);
		adapter = new NengHaoAdapter(NengHaoDetailsActivity.this);
		adapter.setList(pList);
		pull_refresh_listView.setAdapter(adapter);
		pull_refresh_listView.setOnItemClickListener(this);
		pull_refresh_listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Both directions only post message 1, whose handler ends the refresh at once; no
				// data is reloaded.
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				handler.sendEmptyMessage(1);
			}
		});
		// With the mode disabled, pulling does not trigger the listener above.
		pull_refresh_listView.setMode(PullToRefreshBase.Mode.DISABLED);
		chart_layout = (LinearLayout) findViewById(R.id.chart_layout);
		list_btn = (LinearLayout) findViewById(R.id.list_btn);
		list_btn.setOnClickListener(this);
		list_icon = (ImageView) findViewById(R.id.list_icon);
		list_info = (TextView) findViewById(R.id.list_info);
		chart_btn = (LinearLayout) findViewById(R.id.chart_btn);
		chart_btn.setOnClickListener(this);
		chart_icon = (ImageView) findViewById(R.id.chart_icon);
		chart_info = (TextView) findViewById(R.id.chart_info);
		mWebView = (WebView) findViewById(R.id.webview);
		// JavaScript must be on for the createChart call made from the chart button; the page is
		// loaded here once, before any chart call.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(false);
		mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
		mWebView.setHorizontalScrollbarOverlay(true);
		mWebView.setVerticalScrollbarOverlay(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setBlockNetworkImage(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setDefaultTextEncodingName("UTF-8"); 
		mWebView.loadUrl("file:///android_asset/dynamic-data.html");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.go_main_btn:
			// Finishes every activity registered with ActivityStackControlUtil, this one included.
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		case R.id.list_btn:
			pull_refresh_listView.setVisibility(View.VISIBLE);
			mWebView.setVisibility(View.GONE);
			list_icon.setBackgroundResource(R.drawable.baobiao_nenghao_btn_liebiao_act);
			list_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			chart_icon.setBackgroundResource(R.drawable.baobiao_nenghao_btn_tubiao_nor);
			chart_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
			break;
		case R.id.chart_btn:
			pull_refresh_listView.setVisibility(View.GONE);
			mWebView.setVisibility(View.VISIBLE);
			//获取图表数据,并设置图表数据
			initChartDate();
			Log.i("MSG", "图表的数据是："+data_x_top+","+data_x_bottom+","+data_y_left+","+data_y_right);
			// The array strings are spliced in unquoted as JavaScript literals, and the two
			// maximum values follow as bare tokens, so those values must read as plain numbers;
			// with energies "16" and "5" the third argument is ['16','5'] and the fifth is 16.
			mWebView.loadUrl("javascript:createChart("+data_x_top+","+data_x_bottom+","+data_y_left+","+data_y_right+","+getMaxYouHao()+","+getMaxLiCheng()+");");
			chart_icon.setBackgroundResource(R.drawable.baobiao_nenghao_btn_tubiao_act);
			chart_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			list_icon.setBackgroundResource(R.drawable.baobiao_nenghao_btn_liebiao_nor);
			list_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	@Override
	protected void onPause() {
		super.onPause();
		// pauseTimers acts on all WebViews in the process, which is why onResume must call
		// resumeTimers.
		mWebView.pauseTimers();
		if (isFinishing()) {
			// When the activity is finishing, the page is blanked and the layout is replaced, so
			// the WebView is detached before the activity goes.
			mWebView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mWebView.resumeTimers();
	}

	/**
	 * Any message ends the refresh; the message code is not inspected.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pull_refresh_listView.onRefreshComplete();
		}
	};
	
	/**
	 * Initial literal values, which initChartDate overwrites before each chart call.
	 */
	String data_x_top = "['01','02','03','04','05']";
	String data_x_bottom = "['2016-06-01','2016-06-02','2016-06-03','2016-06-04','2016-06-05']";
	String data_y_left = "['16','5','2','20','12']";
	String data_y_right = "['189.2','157.2','100','2','99']";
	/**
	 * 从pList集合内获取图表需要的数据
	 */
	private void initChartDate() {
		// Each buffer becomes a quoted JavaScript array. The first two both hold the converted
		// start upload time, the third the day energy and the fourth the day odometer; energies
		// "16" and "5" give "['16','5']". With an empty list each buffer stays at "['", because
		// the closing bracket is added only with the last item.
		StringBuffer sb1 = new StringBuffer();
		StringBuffer sb2 = new StringBuffer();
		StringBuffer sb3 = new StringBuffer();
		StringBuffer sb4 = new StringBuffer();
		sb1.append("['");
		sb2.append("['");
		sb3.append("['");
		sb4.append("['");
		for (int i = 0; i < pList.size(); i++) {
			if (i == (pList.size()-1)) {
				sb1.append(DateUtils.StringTimeToStringDate(pList.get(i).getStartUploadTime()));
				sb1.append("']");
				sb2.append(DateUtils.StringTimeToStringDate(pList.get(i).getStartUploadTime()));
				sb2.append("']");
				sb3.append(pList.get(i).getDayEnergyConsum());
				sb3.append("']");
				sb4.append(pList.get(i).getDayOdometer());
				sb4.append("']");
			}else{
				sb1.append(DateUtils.StringTimeToStringDate(pList.get(i).getStartUploadTime()));
				sb1.append("','");
				sb2.append(DateUtils.StringTimeToStringDate(pList.get(i).getStartUploadTime()));
				sb2.append("','");
				sb3.append(pList.get(i).getDayEnergyConsum());
				sb3.append("','");
				sb4.append(pList.get(i).getDayOdometer());
				sb4.append("','");
			}
		}
		data_x_top = sb1.toString();
		data_x_bottom = sb2.toString();
		data_y_left = sb3.toString();
		data_y_right = sb4.toString();
	}
	
	/**
	 * 循环pList，找出最大的日里程值
	 * 
	 * @return 最大的日里程
	 */
	public String getMaxLiCheng() {
		// Keeps the index of the largest value and returns that record's original string, not the
		// parsed double: for "10", "25.5", "7" the index moves to 1 and stays there, returning
		// "25.5". Each value must parse as a double, and the list must hold at least one record
		// for the final get.
		int index = 0;
		for (int i = 1; i < pList.size(); i++) {
			if (Double.parseDouble(pList.get(i).getDayOdometer()) > Double.parseDouble(pList.get(index).getDayOdometer())) {
				index = i;
			}
		}
		return pList.get(index).getDayOdometer();
	}

	/**
	 * 循环pList，找出最大的日能耗值
	 * 
	 * @return 最大的日能耗
	 */
	public String getMaxYouHao() {
		// Same scan over day energy: for "16", "5", "20" the index moves to 2 and "20" is
		// returned. Ties keep the earlier record, because only a strictly larger value moves the
		// index.
		int index = 0;
		for (int i = 1; i < pList.size(); i++) {
			if (Double.parseDouble(pList.get(i).getDayEnergyConsum()) > Double.parseDouble(pList.get(index).getDayEnergyConsum())) {
				index = i;
			}
		}
		return pList.get(index).getDayEnergyConsum();
	}
}
