/*
 * Shows a two-level expandable list of cities for the province passed in the launching intent,
 * each with its bus lines beneath it. getGroupData fills responList and sizes childList to match
 * it. Tapping a city either fetches its lines through getChildData or toggles the group if they
 * are already loaded. Tapping a line opens VehicleOverViewThreeActivity, and a result code of 1
 * coming back is handed on to this activity's caller. Both requests treat a first JSON object that
 * carries "code" as an expired login: they clear the stored credentials and return to
 * LoginActivity.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.model.ChildModel;
import com.drabenia.yutongxinnengyuan.model.GroupModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 点击车辆状态信息存储查询中第一级对应的车辆运行状态信息
 */
public class VehicleOverViewTwoActivity extends Activity implements
		View.OnClickListener {

	private TextView back_btn, title_info, go_main__btn;
	private String title_value = "";
	private String provinceNo_value = "";
	private ExpandableListView expandableListView;
	private BaseAddressExpandableListAdapter baseELAdapter = null;
	/**
	 * City groups read directly by the adapter; getGroupData replaces the whole list. It starts
	 * empty, so no group rows exist before the first successful response.
	 */
	private List<GroupModel> responList;
	/**
	 * One slot per city, at the same index as responList; a null slot means that city's lines have
	 * not been fetched yet.
	 */
	private List[] childList;
	/**
	 * Created lazily and set back to null on dismiss, so each start after a stop builds a new
	 * dialog.
	 */
	private CustomProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vehicle_overview_two_layout);
		// 压入堆栈，用户退出整个应用程序
		ActivityStackControlUtil.getInstance().addActivity(this);
		// Registered in two registries: ActivityStackControlUtil serves the go-home button, and
		// CloseActivityClass serves the expired-login path.
		CloseActivityClass.getInstance().addActivity(this);
		initView();
		// Runs after initView because the response callback uses responList, childList and the
		// adapter created there.
		getGroupData();
	}

	private void initView() {
		// Both extras come from the launching screen; provinceNo is sent with the city request.
		title_value = getIntent().getStringExtra("title");
		provinceNo_value = getIntent().getStringExtra("provinceNo");
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText(title_value);
		go_main__btn = (TextView) findViewById(R.id.go_main__btn);
		go_main__btn.setOnClickListener(this);
		expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
		// Removes the built-in indicator, since getGroupView draws its own arrow.
		expandableListView.setGroupIndicator(null);
		responList = new ArrayList<GroupModel>();
		baseELAdapter = new BaseAddressExpandableListAdapter();
		expandableListView.setAdapter(baseELAdapter);
		expandableListView
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						Log.i("MSG", "onChildClick");
						ChildModel model = baseELAdapter.getChild(
								groupPosition, childPosition);
						// The type extra is read from this activity's own intent and passed on
						// unchanged. Any other value, or none, makes the tap do nothing. Request
						// code 1 is the one onActivityResult looks for.
						if ("select".equals(getIntent().getStringExtra("type"))) {
							Intent intent = new Intent();
							intent.putExtra("title", model.getLINENAME());
							intent.putExtra("lineNo", model.getLINENO());
							intent.putExtra("type", "select");
							intent.setClass(VehicleOverViewTwoActivity.this,
									VehicleOverViewThreeActivity.class);
							startActivityForResult(intent, 1);
						} else if ("common".equals(getIntent().getStringExtra(
								"type"))) {
							Intent intent = new Intent();
							intent.putExtra("title", model.getLINENAME());
							intent.putExtra("lineNo", model.getLINENO());
							intent.putExtra("type", "common");
							intent.setClass(VehicleOverViewTwoActivity.this,
									VehicleOverViewThreeActivity.class);
							startActivity(intent);
						}
						return false;
					}
				});
		// 二级目录Item点击事件
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
						// Lines are loaded lazily. Suppose group 2 is tapped for the first time:
						// childList[2] is null, so its lines are fetched and getChildData expands
						// the group when they arrive. A second tap then collapses it. If the fetch
						// fails, the slot stays null and the next tap tries again.
						if (childList[groupPosition] == null) {
							GroupModel gModel = baseELAdapter
									.getGroup(groupPosition);
							getChildData(groupPosition, gModel.getCITYNO());
						} else {
							setELVGroup(parent, groupPosition);
						}
						// Returning true consumes the tap, so the list never expands a group on
						// its own before its lines have loaded.
						return true;
					}
				});

	}

	/**
	 * 控制二级目录展开状态
	 * 
	 * @param parent
	 * @param position
	 */
	public void setELVGroup(ExpandableListView parent, int position) {
		// Reads the state from the view that was clicked but acts on the field; these are the same
		// view, because the listener is set only on that list.
		if (parent.isGroupExpanded(position)) {
			expandableListView.collapseGroup(position);
		} else {
			expandableListView.expandGroup(position);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.go_main__btn:
			// Finishes every activity registered with ActivityStackControlUtil, this one included.
			ActivityStackControlUtil.getInstance().finishAllActivity();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A result code of 1 from the line screen is forwarded, with its data, to this activity's
		// caller, and this activity then closes, so the chain of screens unwinds. Any other result
		// code leaves this screen open.
		case 1://从路线选择界面跳转回来
			switch (resultCode) {
			case 1:
				setResult(1,data);
				finish();				
				break;
			}
			break;
		}
	}

	/**
	 * 获取城市
	 */
	private void getGroupData() {
		startProgressDialog();
		// Sends a GET to the city endpoint with the stored user name and the province number.
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusOverviewService/query/user/city",
				ServerParamsUtil.getCityParams(
						SharedPreferencesUtils.getStringValue("name"),
						provinceNo_value), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("MSG", "返回的异常数据是：" + msg);
						ToastUtils.showToastShort("获取市区数据失败");
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
						// The dialog is dismissed before parsing, so it closes even when parsing
						// throws.
						stopProgressDialog();
						try {
							// The body is always parsed as an array. An error reply puts "code" in
							// its first object. An empty array makes ja.get(0) throw, which the
							// catch below reports as a failure.
							JSONArray ja = new JSONArray(responseInfo.result);
							JSONObject j = new JSONObject(ja.get(0).toString());
							if (j.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								// For an expired login, push is stopped and the push flag,
								// permission, token and name are cleared. The login screen opens
								// and every activity in CloseActivityClass is finished.
								JPushInterface
										.stopPush(VehicleOverViewTwoActivity.this);
								SharedPreferencesUtils
										.saveBooleanValue("push", false);
								SharedPreferencesUtils.saveStringValue(
										"permission", "");
								SharedPreferencesUtils.saveStringValue("token",
										"");
								SharedPreferencesUtils
										.saveStringValue("name", "");
								Intent intent = new Intent();
								intent.setClass(
										VehicleOverViewTwoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								CloseActivityClass.getInstance()
										.finishAllActivity();
							} else {
								responList.clear();
								// Gson returns a new list, and responList is reassigned to it.
								responList = new Gson().fromJson(responseInfo.result,
										new TypeToken<List<GroupModel>>() {
										}.getType());
								// Rebuilding the array with every slot null keeps it the same
								// length as the new groups, and each city's lines are fetched
								// again when it is tapped. Notifying only after both are set means
								// the adapter never sees mismatched sizes.
								childList = new ArrayList[responList.size()];
								baseELAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToastShort("获取市区数据失败");
						}
					}
				});

	}

	/**
	 * 获取线路
	 * 
	 * @param groupPosition
	 * @param cityNo
	 */
	private void getChildData(final int groupPosition, final String cityNo) {
		// The groupPosition is captured by the callback and decides which slot the lines are
		// stored in.
		startProgressDialog();
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusOverviewService/query/user/line",
				ServerParamsUtil.getLineParams(
						SharedPreferencesUtils.getStringValue("name"), cityNo),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("MSG", "返回的异常数据是：" + msg);
						ToastUtils.showToastShort("获取线路数据失败");
						stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("MSG", "返回的正确数据是：" + responseInfo.result);
						stopProgressDialog();
						try {
							JSONArray ja = new JSONArray(responseInfo.result);
							JSONObject j = new JSONObject(ja.get(0).toString());
							if (j.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								JPushInterface
										.stopPush(VehicleOverViewTwoActivity.this);
								SharedPreferencesUtils
										.saveBooleanValue("push", false);
								SharedPreferencesUtils.saveStringValue(
										"permission", "");
								SharedPreferencesUtils.saveStringValue("token",
										"");
								SharedPreferencesUtils
										.saveStringValue("name", "");
								Intent intent = new Intent();
								intent.setClass(
										VehicleOverViewTwoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								CloseActivityClass.getInstance()
										.finishAllActivity();
							} else {
								// The slot is filled before the group is expanded, so
								// getChildrenCount already reports the new lines when the list
								// lays them out.
								childList[groupPosition] = new Gson()
										.fromJson(
												responseInfo.result,
												new TypeToken<List<ChildModel>>() {
												}.getType());
								expandableListView.expandGroup(groupPosition);
								baseELAdapter.notifyDataSetChanged();
							}
						} catch (Exception e) {
							e.printStackTrace();
							ToastUtils.showToastShort("获取线路数据失败");
						}

					}
				});
	}

	/**
	 * Reads responList and childList straight from the activity; every id is 0 and hasStableIds is
	 * false.
	 */
	public class BaseAddressExpandableListAdapter extends
			BaseExpandableListAdapter {

		@Override
		public ChildModel getChild(int groupPosition, int childPosition) {
			ChildModel childMod = null;
			// Returns null for a city whose lines are not loaded. getChildrenCount reports 0 for
			// such a city, so the list does not request children there.
			if (childList[groupPosition] != null) {
				childMod = (ChildModel) childList[groupPosition]
						.get(childPosition);
			}
			return childMod;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			final ChildViewHolder holder;
			// A recycled row keeps its holder in its tag, which avoids repeated findViewById
			// calls.
			if (convertView == null) {
				holder = new ChildViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.child_list_item, parent, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (ChildViewHolder) convertView.getTag();
			}
			ChildModel childMod = getChild(groupPosition, childPosition);
			holder.textView.setText(childMod.getLINENAME());
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return childList[groupPosition] != null ? childList[groupPosition]
					.size() : 0;
		}

		@Override
		public GroupModel getGroup(int groupPosition) {
			return responList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			return responList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			// ViewHolder
			final GroupViewHolder holder;
			if (convertView == null) {
				holder = new GroupViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.group_list_item, parent, false);
				holder.textView = (TextView) convertView
						.findViewById(R.id.textView);
				holder.arrows = (ImageView) convertView
						.findViewById(R.id.arrows);
				convertView.setTag(holder);
			} else {
				holder = (GroupViewHolder) convertView.getTag();
			}
			GroupModel groupMod = getGroup(groupPosition);
			// The label is the city name followed by its bus count, so a city "A" with BUSNUM 12
			// shows "A(12)".
			holder.textView.setText(groupMod.getCITYNAME() + "(" + groupMod.getBUSNUM()
					+ ")");
			// The arrow follows isExpanded, which the list passes in each time it redraws the
			// group after an expand or collapse.
			if (isExpanded) {
				holder.arrows.setBackgroundResource(R.drawable.zonglan_list_arrow_down);
			} else {
				holder.arrows.setBackgroundResource(R.drawable.zonglan_list_arrow_right);
			}
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}
	}

	private static class GroupViewHolder {
		private TextView textView;
		private ImageView arrows;
	}

	private static class ChildViewHolder {
		private TextView textView;
		private TextView video_btn, data_btn;
	}

	private void startProgressDialog() {
		// Reuses the dialog while one exists, so a second start during loading shows the same
		// dialog rather than another.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// After the first call has set the field to null, a second call does nothing.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
