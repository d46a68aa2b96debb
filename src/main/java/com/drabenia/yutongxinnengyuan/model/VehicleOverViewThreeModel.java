/*
 * Holds one vehicle row: two identifier strings, a collected flag and a battery value kept as a
 * string. Instances start empty and are filled through setters, because only the default
 * constructor exists.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * <pre>
 * BUS_NO	String	车辆简码 01N29		
BUS_JOB_NO	String	车辆编号 Y516239		
isCollect	boolean	是否是收藏 		
BATTERYCAPPCITYSOC	String	电池剩余容量 45.0		
 * </pre>
 */

public class VehicleOverViewThreeModel {
	private String BUS_NO;
	private String BUS_JOB_NO;
	
	/**
	 * Starts as false until setCollect is called.
	 */
	private boolean isCollect;
	private String BATTERYCAPPCITYSOC;
	
	public String getBUS_NO() {
		return BUS_NO;
	}
	public void setBUS_NO(String bUS_NO) {
		BUS_NO = bUS_NO;
	}
	public String getBUS_JOB_NO() {
		return BUS_JOB_NO;
	}
	public void setBUS_JOB_NO(String bUS_JOB_NO) {
		BUS_JOB_NO = bUS_JOB_NO;
	}
	/**
	 * Together with setCollect, this exposes the flag as the boolean bean property collect.
	 */
	public boolean isCollect() {
		return isCollect;
	}
	public void setCollect(boolean isCollect) {
		this.isCollect = isCollect;
	}
	public String getBATTERYCAPPCITYSOC() {
		return BATTERYCAPPCITYSOC;
	}
	public void setBATTERYCAPPCITYSOC(String bATTERYCAPPCITYSOC) {
		BATTERYCAPPCITYSOC = bATTERYCAPPCITYSOC;
	}
	
}
