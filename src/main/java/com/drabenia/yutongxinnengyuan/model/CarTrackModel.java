package com.drabenia.yutongxinnengyuan.model;

/**
 * 轨迹点，由Gson从轨迹查询结果填充。Every value is text; lat, lng and direction are parsed with
 * Double.parseDouble by the caller.
 */
public class CarTrackModel {
	private String lat;
	private String lng;
	private String siteTime;
	private String machNo;
	private String speed;
	private String direction;
	public String getLat() {
		return lat;
	}
	public String getLng() {
		return lng;
	}
	public String getSiteTime() {
		return siteTime;
	}
	public String getMachNo() {
		return machNo;
	}
	public String getSpeed() {
		return speed;
	}
	public String getDirection() {
		return direction;
	}

}
