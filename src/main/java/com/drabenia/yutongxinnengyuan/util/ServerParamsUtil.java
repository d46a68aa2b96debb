/*
 * Builds the xUtils RequestParams for each server call. Every builder creates a new UTF-8 set and
 * adds its arguments as body parameters in a fixed order. Except getLoginParams, each one ends
 * with the token read from SharedPreferencesUtils under Contects.TOKEN at the moment of the call.
 * So the token must be stored before any other builder is used, or the request carries whatever
 * that lookup returns. HttpUtil.get copies these body parameters into the URL query in the order
 * they were added. serverAddress is public and not final, so any code can change it at run time.
 */
package com.drabenia.yutongxinnengyuan.util;

import com.lidroid.xutils.http.RequestParams;

/**
 * RequestParams类
 * 
 */
public class ServerParamsUtil {
	// 服务器地址
	public static String serverAddress = "https://203.0.113.10:10133";

	/**
	 * 设置传递参数
	 * 
	 * @param name
	 *            用户名
	 * @param password
	 *            密码
	 * @return
	 */
	public static RequestParams getLoginParams(String name, String password) {
		// Login sends only name and password; no token is added.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		return params;
	}
	/**
	 * 设置传递参数
	 * @param name
	 * @param content
	 * @param contact
	 * @return
	 */
	public static RequestParams getFeedBackParams(String name, String content,String contact) {
		// Feedback content and contact are sent as given, and empty strings are still added as
		// parameters.
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("name", name);
		params.addBodyParameter("content", content);
		params.addBodyParameter("contact", contact);
		// The token is read fresh on every call, so a token replaced after login is picked up by
		// the next set built.
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 设置传递参数
	 * @param name
	 * @param password
	 * @param passwordOld
	 * @return
	 */
	public static RequestParams getUpdatePasswordParams(String name, String password,String passwordOld) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("name", name);
		params.addBodyParameter("password", password);
		// The new password goes under password and the old one under passwordOld. Swapping the two
		// arguments swaps what is sent.
		params.addBodyParameter("passwordOld", passwordOld);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/************************************************* 车辆转台概览接口 ***************************************/
	/**
	 * 省列表参数
	 * @param name
	 * 用户名
	 * @return
	 */
	public static RequestParams getProvinceParams(String name) {
		RequestParams params = new RequestParams("UTF-8");
		// The province, city, line and bus builders step down one level at a time. getCityParams
		// adds provinceNo, and getLineParams adds cityNo. getBusParams sends only lineNo, without
		// the user name.
		params.addBodyParameter("name", name);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 市列表参数
	 * @param name
	 * 用户名
	 * @param provinceNo
	 * 省码
	 * @return
	 */
	public static RequestParams getCityParams(String name, String provinceNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("name", name);
		params.addBodyParameter("provinceNo", provinceNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 线路列表参数
	 * @param name
	 * 用户名
	 * @param cityNo
	 * 市码
	 * @return
	 */
	public static RequestParams getLineParams(String name, String cityNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("name", name);
		params.addBodyParameter("cityNo", cityNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * Bus列表参数
	 * @param lineNo
	 * @return
	 */
	public static RequestParams getBusParams(String lineNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("lineNo", lineNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 模糊查询
	 * @param busJobNo
	 * @return
	 */
	public static RequestParams getfuzzySearchParams(String busJobNo) {
		RequestParams params = new RequestParams("UTF-8");
		// The text is sent under busJobNo exactly as given; no matching or trimming happens here.
		params.addBodyParameter("busJobNo", busJobNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 车辆详情 常用信息
	 * @param busNo
	 * @return
	 */
	public static RequestParams getCommonInfoParams(String busNo) {
		RequestParams params = new RequestParams("UTF-8");
		// getCommonInfoParams, getYiBiaoInfoParams, getMonitorParams, getMonitorYiBiaoParams and
		// getMonitorBaoJingListParams all build the same busNo plus token set. Only their method
		// names differ.
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 车辆详情 仪表信息
	 * @param busNo
	 * @return
	 */
	public static RequestParams getYiBiaoInfoParams(String busNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	
	/**
	 * 车辆轨迹
	 * @param busJobNo 车上JOBNO
	 * @param startTime  开始时间  
	 * @param endTime 结束时间
	 * @return
	 */
	public static RequestParams getCarTrackParams(String busJobNo,String startTime,String endTime) {
		RequestParams params = new RequestParams("UTF-8");
		// The times are passed through as strings. Nothing here parses them or checks that
		// startTime comes before endTime.
		params.addBodyParameter("busJobNo", busJobNo);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/***********************************************监控************************************************************************/

	/**
	 * 监控
	 * @param busNo
	 * @return
	 */
	public static RequestParams getMonitorParams(String busNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 监控界面仪表信息
	 * @param busNo
	 * @return
	 */
	public static RequestParams getMonitorYiBiaoParams(String busNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	
	
	/***********************************************故障诊断************************************************************************/
	/**
	 * 故障诊断列表接口
	 * @param name	用户名
	 * @param busJobNo	车载JobNO
	 * @param startTime	开始时间
	 * @param endTime	结束时间
	 * @param currentPage	当前页号
	 * @param pageSize	每页数据条数
	 * @return
	 */
	public static RequestParams getGuzhangListParams(String name,String busJobNo,String startTime,String endTime
			,String currentPage,String pageSize) {
		RequestParams params = new RequestParams("UTF-8");
		
		params.addBodyParameter("name", name);
		// Here the vehicle is identified by busJobNo, whereas the DianZu and DianRong lists use
		// busNo.
		params.addBodyParameter("busJobNo", busJobNo);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		// Paging values are strings, so the caller converts them. Page 2 with 20 rows is sent as
		// currentPage=2 and pageSize=20.
		params.addBodyParameter("currentPage", currentPage);
		params.addBodyParameter("pageSize",pageSize);
		// As in every builder here, the token goes last, so with HttpUtil.get it ends the query
		// string.
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		
		return params;
	}
	
	/***********************************************能耗************************************************************************/
	/**
	 * 能耗折线接口
	 * @param busJobNo
	 * @param startTime
	 * @param endTime
	 * @return
	 */
	public static RequestParams getNengHaoListParams(String busJobNo,String startTime,String endTime) {
		RequestParams params = new RequestParams("UTF-8");
		// Same shape as getCarTrackParams: busJobNo and a time range, plus the token.
		params.addBodyParameter("busJobNo", busJobNo);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	
	/***********************************************电阻界面************************************************************************/
	/**
	 * 电阻总列表接口
	 * @param busNo
	 * @param startTime
	 * @param endTime
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public static RequestParams 	getDianZuListParams(String busNo,String startTime,String endTime,String currentPage,String pageSize) {
		RequestParams params = new RequestParams("UTF-8");
		// getDianZuListParams and getDianRongListParams add the same five fields in the same
		// order. Only their method names differ.
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		params.addBodyParameter("currentPage", currentPage);
		params.addBodyParameter("pageSize", pageSize);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	
	/***********************************************电容界面************************************************************************/
	
	/**
	 * 电容总列表接口
	 * @param busNo
	 * @param startTime
	 * @param endTime
	 * @param currentPage
	 * @param pageSize
	 * @return
	 */
	public static RequestParams 	getDianRongListParams(String busNo,String startTime,String endTime,String currentPage,String pageSize) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("startTime", startTime);
		params.addBodyParameter("endTime", endTime);
		params.addBodyParameter("currentPage", currentPage);
		params.addBodyParameter("pageSize", pageSize);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/***********************************************实时预警************************************************************************/
	/**
	 *历史预警 列表信息
	 * @param name 用户名
	 * @param currentPage 当前页
	 * @param pageSize 每页数据条数
	 * @return
	 */
	public static RequestParams 	getHistoryMessageListParams(String name,String currentPage,String pageSize) {
		RequestParams params = new RequestParams("UTF-8");
		// History messages are paged by user name rather than by vehicle, unlike the other paged
		// lists here.
		params.addBodyParameter("name", name);
		params.addBodyParameter("currentPage", currentPage);
		params.addBodyParameter("pageSize", pageSize);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
	}
	/**
	 * 监控报警列表
	 * @param busNo
	 * @return
	 */
	public static RequestParams getMonitorBaoJingListParams(String busNo) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("busNo", busNo);
		params.addBodyParameter("token",SharedPreferencesUtils.getStringValue(Contects.TOKEN));
		return params;
		
	}
}
