/*
 * Gathers shared string constants so every part of the app uses identical spellings. They cover
 * preference keys, mobile_ identifiers, energy-query type values, local table names and a
 * broadcast action.
 */
package com.drabenia.yutongxinnengyuan.util;

/**
 * 常量
 */
public class Contects {
	
	public static final String NAME="name";
	/**
	 * The key under which the login token is stored. ServerParamsUtil reads it through
	 * SharedPreferencesUtils for every request it builds except login.
	 */
	public static final String TOKEN="token";
	public static final String USER_PERMISSION="permission";
	
	/**
	 * Each mobile_ constant's value is exactly its own name. The numbering goes from 5 straight to
	 * 8.
	 */
	public static final String    mobile_1_clzl= "mobile_1_clzl";//车辆转台
	public static final String    mobile_2_nhgl= "mobile_2_nhgl";//能耗概览
	public static final String    mobile_3_gjhf= "mobile_3_gjhf";//轨迹回放
	public static final String    mobile_4_gzzd= "mobile_4_gzzd";//故障诊断
	public static final String    mobile_5_ssgj= "mobile_5_ssgj";//实时告警
	
	public static final String    mobile_8_xtsz= "mobile_8_xtsz";//系统设置
	public static final String    mobile_9_ntcthermistor= "mobile_9_ntcthermistor";//NTC热敏电阻
	public static final String    mobile_10_supercapacitance= "mobile_10_supercapacitance";//超级电容
	public static final String    mobile_11_feedback= "mobile_11_feedback";//意见反馈
	public static final String    mobile_12_password= "mobile_12_password";//修改密码
	
	public static final String    mobile_13_monitor= "mobile_13_monitor";//监控界面
	//查询能耗时 传输数据类型分为俩种：精细 select，普通 common
	public static final String TYPE_SELECT = "select";//查询详细能耗页面
	
	/**
	 * TYPE_SELECT and TYPE_COMMON are the only two type values defined here.
	 */
	public static final String TYPE_COMMON = "common";//主界面折线图能耗
	/***********************************************************************************************/
	public static final String TABLENAME_REAL_TIME_push_MESSAGE = "table_real_time_push_message";//实时预警
	public static final String KEY_PUSH = "push";//存放实时预警数据的关键字
	/***********************************************************************************************/
	public static final String TABLENAME_COLLECT_CAR = "table_collect_car";//收藏车辆
	
	/**
	 * A broadcast action string. The sender and every receiver must use this same constant, or the
	 * intent will not match the registered filter.
	 */
	public static final String UPDATE_REAL_TIME_DATA_BOARDCAST = "update_real_time_data_boardcast";//更新未读数量的广播（注册 发送 接收）
	
}
