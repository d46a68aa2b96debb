/*
 * Shows one vehicle's basic record and its instrument readings for the bus number passed in the
 * launching intent. initView binds the views, shows a progress dialog and fires two GET requests,
 * one for the basic record and one for the meter readings. Each successful response is read as a
 * JSON array whose first element either carries a "code" key, which is handled as an expired
 * login, or is turned by Gson into a model that mHandler then copies into the text views.
 * pendingRequests counts both callbacks down so the dialog closes only when the second response,
 * success or failure, has arrived.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.model.CarCommonInfoModel;
import com.drabenia.yutongxinnengyuan.model.CarYiBiaoInfoModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarCommonInfoActivity extends Activity implements View.OnClickListener {// 车基本信息

	private String mBusNo = "";

	private TextView back_btn;

	private TextView bus_no_layout, car_no_layout, busserial_no_layout,
			vin_code_layout, battery_company_layout, battery_type_layout,
			bus_type_name_layout;

	private TextView odometer_layout, energyconsume_layout,
			energyconsume_unit_layout, main_motor_voltage_layout,
			motor_controller_current_layout, main_motor_speed_layout,
			main_motor_temperature_layout, battery_voltage_layout,
			battery_capacity_soc_layout, vehicle_speed_layout, siteTime_layout,
			uploadTime_layout;

	/**
	 * Created lazily by startProgressDialog and set back to null once dismissed;
	 * stopProgressDialog counts a response only while this is non-null.
	 */
	private CustomProgressDialog progressDialog = null;
	// 基本信息和仪表盘两个请求都返回后才关闭加载框
	private int pendingRequests = 2;
	/**
	 * Written by the basic-info callback and read by handler case 1; cyModel pairs the same way
	 * with case 2. Both stay null until their request succeeds.
	 */
	private CarCommonInfoModel ccModel = null;
	private CarYiBiaoInfoModel cyModel = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects a feature request once content
		// has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_common_info_layout);
		// Registering with CloseActivityClass is what lets the expired-login path close this
		// screen along with the others.
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		initView();
	}

	private void initView() {
		// getStringExtra returns null when the intent has no "busNo" extra, so the empty default
		// is replaced in that case.
		mBusNo = getIntent().getStringExtra("busNo");

		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);

		bus_no_layout = (TextView) findViewById(R.id.bus_no_layout);
		car_no_layout = (TextView) findViewById(R.id.car_no_layout);
		busserial_no_layout = (TextView) findViewById(R.id.busserial_no_layout);
		vin_code_layout = (TextView) findViewById(R.id.vin_code_layout);
		battery_company_layout = (TextView) findViewById(R.id.battery_company_layout);
		battery_type_layout = (TextView) findViewById(R.id.battery_type_layout);
		bus_type_name_layout = (TextView) findViewById(R.id.bus_type_name_layout);

		odometer_layout = (TextView) findViewById(R.id.odometer_layout);
		energyconsume_layout = (TextView) findViewById(R.id.energyconsume_layout);
		energyconsume_unit_layout = (TextView) findViewById(R.id.energyconsume_unit_layout);
		main_motor_voltage_layout = (TextView) findViewById(R.id.main_motor_voltage_layout);
		motor_controller_current_layout = (TextView) findViewById(R.id.motor_controller_current_layout);
		main_motor_speed_layout = (TextView) findViewById(R.id.main_motor_speed_layout);
		main_motor_temperature_layout = (TextView) findViewById(R.id.main_motor_temperature_layout);
		battery_voltage_layout = (TextView) findViewById(R.id.battery_voltage_layout);
		battery_capacity_soc_layout = (TextView) findViewById(R.id.battery_capacity_soc_layout);
		vehicle_speed_layout = (TextView) findViewById(R.id.vehicle_speed_layout);
		siteTime_layout = (TextView) findViewById(R.id.siteTime_layout);
		uploadTime_layout = (TextView) findViewById(R.id.uploadTime_layout);

		// The dialog is shown before either request starts, and pendingRequests starts at 2 to
		// match exactly these two calls; a third request would need the count raised, or the
		// dialog would close early.
		startProgressDialog();
		getCommonInfo();
		getYiBiaoInfo();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		}
	}

	/**
	 * Requests the vehicle's basic record for mBusNo; on success the parsed model reaches the
	 * views through handler message 1.
	 */
	private void getCommonInfo() {
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusSearchService/query",
				ServerParamsUtil.getCommonInfoParams(mBusNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Called first in both success and failure, so every response counts down
						// even if parsing below then fails.
						stopProgressDialog();
						Log.i("MSG", "getCommonInfo()返回的正确数据是："
								+ responseInfo.result);
						try {
							// A body that is not a JSON array, or an empty array, throws here; the
							// catch below only prints it, so the views keep their layout text.
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							JSONObject jsonObj = new JSONObject(jsonArray.get(0)
									.toString());
							// Any first element with a "code" key is handled as an expired login,
							// whatever its value.
							if (jsonObj.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								// 停止极光推送、清除账号信息、跳转登录界面、关闭所有界面
								JPushInterface
										.stopPush(CarCommonInfoActivity.this);
								// Clears the stored push flag and account values so the next
								// launch does not reuse them.
								SharedPreferencesUtils.saveBooleanValue("push",
										false);
								SharedPreferencesUtils.saveStringValue(
										"permission", "");
								SharedPreferencesUtils.saveStringValue("token",
										"");
								SharedPreferencesUtils.saveStringValue("name",
										"");
								Intent intent = new Intent();
								intent.setClass(CarCommonInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								// LoginActivity is started before every registered activity, this
								// one included, is finished.
								CloseActivityClass.getInstance()
										.finishAllActivity();
							} else {
								// The same first element is parsed a second time, this time
								// straight into the model.
								ccModel = new Gson().fromJson(
										jsonArray.get(0).toString(),
										CarCommonInfoModel.class);
								// The model was filled on the callback's thread; the message makes
								// mHandler's main-thread code apply it, with what 1 selecting the
								// basic-info branch.
								mHandler.sendEmptyMessage(1);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request is only logged; the view fields it would fill stay as
						// laid out.
						Log.i("MSG", "返回的异常数据是：" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * Same flow as getCommonInfo but for the meter endpoint, handing cyModel to handler message 2.
	 */
	private void getYiBiaoInfo() {
		HttpUtil.get(ServerParamsUtil.serverAddress
				+ "/YuTongService/services/BusService/bus/meter",
				ServerParamsUtil.getYiBiaoInfoParams(mBusNo),
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						stopProgressDialog();
						Log.i("MSG", "getYiBiaoInfo()返回的正确数据是："
								+ responseInfo.result);
						try {
							JSONArray jsonArray = new JSONArray(responseInfo.result);
							JSONObject jsonObj = new JSONObject(jsonArray.get(0)
									.toString());
							if (jsonObj.has("code")) {
								ToastUtils.showToastShort("登录过期，请重新登录");
								// 停止极光推送、清除账号信息、跳转登录界面、关闭所有界面
								JPushInterface
										.stopPush(CarCommonInfoActivity.this);
								SharedPreferencesUtils.saveBooleanValue("push",
										false);
								SharedPreferencesUtils.saveStringValue(
										"permission", "");
								SharedPreferencesUtils.saveStringValue("token",
										"");
								SharedPreferencesUtils.saveStringValue("name",
										"");
								Intent intent = new Intent();
								intent.setClass(CarCommonInfoActivity.this,
										LoginActivity.class);
								startActivity(intent);
								CloseActivityClass.getInstance()
										.finishAllActivity();
							} else {
								cyModel = new Gson().fromJson(jsonArray.get(0)
										.toString(), CarYiBiaoInfoModel.class);
								mHandler.sendEmptyMessage(2);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("MSG", "返回的异常数据是：" + msg);
						stopProgressDialog();
					}
				});
	}

	/**
	 * A Handler built without a looper binds to the thread that creates the activity, here the
	 * main thread, so handleMessage may touch views. The two branches are independent and can run
	 * in either order.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (ccModel != null) {
					// A null or empty field shows as blank text; otherwise the value is shown as
					// it is.
					if (TextUtils.isEmpty(ccModel.getBUSJOBNO())) {
						bus_no_layout.setText("");
					} else {
						bus_no_layout.setText("" + ccModel.getBUSJOBNO());
					}

					if (TextUtils.isEmpty(ccModel.getCARNO())) {
						car_no_layout.setText("");
					} else {
						car_no_layout.setText("" + ccModel.getCARNO());
					}

					if (TextUtils.isEmpty(ccModel.getBUSSERIALNO())) {
						// This field keeps its label even when the value is empty: a BUSSERIALNO
						// of "A12" shows as "客户自编号：A12", a missing one as the label alone.
						busserial_no_layout.setText("客户自编号：");
					} else {
						busserial_no_layout.setText("客户自编号："
								+ ccModel.getBUSSERIALNO());
					}

					if (TextUtils.isEmpty(ccModel.getVINCODE())) {
						vin_code_layout.setText("");
					} else {
						vin_code_layout.setText("" + ccModel.getVINCODE());
					}

					if (TextUtils.isEmpty(ccModel.getBATTERYCOMPANY())) {
						battery_company_layout.setText("");
					} else {
						battery_company_layout.setText(""
								+ ccModel.getBATTERYCOMPANY());
					}

					if (TextUtils.isEmpty(ccModel.getBATTERYTYPE())) {
						battery_type_layout.setText("");
					} else {
						battery_type_layout.setText(""
								+ ccModel.getBATTERYTYPE());
					}

					if (TextUtils.isEmpty(ccModel.getBUSTYPENAME())) {
						bus_type_name_layout.setText("");
					} else {
						bus_type_name_layout.setText(""
								+ ccModel.getBUSTYPENAME());
					}
				}
				break;
			case 2:
				if (cyModel != null) {
					if (TextUtils.isEmpty(cyModel.getOdometer() + "")) {
						odometer_layout.setText("");
					} else {
						odometer_layout.setText(cyModel.getOdometer() + "");
					}

					// The value holds an amount and a unit separated by a comma: "12.5,kWh" puts
					// "12.5" in one view and "kWh" in the other. With no comma the unit view is
					// blanked, and with a null value both views keep their previous text.
					if (cyModel.getEnergyConsume() != null) {
						String[] parts = cyModel.getEnergyConsume().split(",");
						energyconsume_layout.setText(parts[0] + "");
						energyconsume_unit_layout.setText(parts.length > 1 ? parts[1] : "");
					}

					if (TextUtils.isEmpty(cyModel.getMainMotorVoltage() + "")) {
						main_motor_voltage_layout.setText("");
					} else {
						main_motor_voltage_layout.setText(cyModel
								.getMainMotorVoltage() + "");
					}

					if (TextUtils.isEmpty(cyModel.getMotorControllerCurrent()
							+ "")) {
						motor_controller_current_layout.setText("");
					} else {
						motor_controller_current_layout.setText(cyModel
								.getMotorControllerCurrent() + "");
					}

					if (TextUtils.isEmpty(cyModel.getMainMotorSpeed() + "")) {
						main_motor_speed_layout.setText("");
					} else {
						main_motor_speed_layout.setText(cyModel
								.getMainMotorSpeed() + "");
					}

					if (TextUtils.isEmpty(cyModel.getMainMotorTemperature()
							+ "")) {
						main_motor_temperature_layout.setText("");
					} else {
						main_motor_temperature_layout.setText(cyModel
								.getMainMotorTemperature() + "");
					}

					if (TextUtils.isEmpty(cyModel.getBatteryVoltage() + "")) {
						battery_voltage_layout.setText("");
					} else {
						battery_voltage_layout.setText(cyModel
								.getBatteryVoltage() + "");
					}

					if (TextUtils
							.isEmpty(cyModel.getBatteryCapacitySoc() + "")) {
						battery_capacity_soc_layout.setText("");
					} else {
						battery_capacity_soc_layout.setText(cyModel
								.getBatteryCapacitySoc() + "");
					}

					if (TextUtils.isEmpty(cyModel.getVehicleSpeed() + "")) {
						vehicle_speed_layout.setText("");
					} else {
						vehicle_speed_layout.setText(cyModel.getVehicleSpeed()
								+ "");
					}

					if (TextUtils.isEmpty(cyModel.getSiteTime() + "")) {
						siteTime_layout.setText("");
					} else {
						siteTime_layout.setText(cyModel.getSiteTime() + "");
					}

					if (TextUtils.isEmpty(cyModel.getUploadTime() + "")) {
						uploadTime_layout.setText("");
					} else {
						uploadTime_layout.setText(cyModel.getUploadTime() + "");
					}
				}
				break;
			}
		}
	};

	private void startProgressDialog() {
		// An existing dialog is reused, so calling this again only shows it again.
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("");
		}
		progressDialog.show();
	}

	private void stopProgressDialog() {
		// Short-circuit order matters: the count drops only while the dialog exists. From 2 the
		// first response leaves 1 and the dialog stays; the second reaches 0, dismisses it and
		// nulls the field, so later calls change nothing.
		if (progressDialog != null && --pendingRequests == 0) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
}
