/*
 * Carries one position and status reading for a bus: identifiers, line number, coordinates,
 * heading, time and speed. Every field is a String, so numeric values such as lat, lng and speed
 * enter and leave as text and are never parsed or range-checked here.
 */
package com.drabenia.yutongxinnengyuan.model;

public class CarMonitorModel {
	private String busJobNo ;
	private String busNo ;
	private String busState ;
	/**
	 * lat and lng are separate strings with nothing linking them, so a caller can set one and
	 * leave the other null.
	 */
	private String lat ;
	private String lineNo ;
	private String lng ;
	private String machNo ;
	private String orientation ;
	private String siteTime ;
	private String speed ;
	public String getBusState() {
		return busState;
	}
	public void setBusState(String busState) {
		this.busState = busState;
	}
	public String getOrientation() {
		return orientation;
	}
	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}
	public String getLineNo() {
		return lineNo;
	}
	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}
	public String getLng() {
		return lng;
	}
	public void setLng(String lng) {
		this.lng = lng;
	}
	public String getSiteTime() {
		return siteTime;
	}
	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}
	public String getBusJobNo() {
		return busJobNo;
	}
	public void setBusJobNo(String busJobNo) {
		this.busJobNo = busJobNo;
	}
	public String getLat() {
		return lat;
	}
	public void setLat(String lat) {
		this.lat = lat;
	}
	public String getSpeed() {
		return speed;
	}
	public void setSpeed(String speed) {
		this.speed = speed;
	}
	public String getMachNo() {
		return machNo;
	}
	public void setMachNo(String machNo) {
		this.machNo = machNo;
	}
	public String getBusNo() {
		return busNo;
	}
	public void setBusNo(String busNo) {
		this.busNo = busNo;
	}

}
