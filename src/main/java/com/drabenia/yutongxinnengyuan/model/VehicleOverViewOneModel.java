/*
 * Holds one province row as three strings: PROVINCENO, BUSNUM and PROVINCENAME. Each has a getter
 * and a setter.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * 车辆转台概览第一个tablelayout
 * PROVINCENO	String	省份代码 14	vehicleList
BUSNUM	String	总车辆数 2263
PROVINCENAME	String	省份信息 北京	vehicleList
 * 
 */
public class VehicleOverViewOneModel {
	private String PROVINCENO;
	private String BUSNUM;
	private String PROVINCENAME;
	public String getPROVINCENO() {
		return PROVINCENO;
	}
	public void setPROVINCENO(String pROVINCENO) {
		PROVINCENO = pROVINCENO;
	}
	public String getBUSNUM() {
		return BUSNUM;
	}
	public void setBUSNUM(String bUSNUM) {
		BUSNUM = bUSNUM;
	}
	public String getPROVINCENAME() {
		return PROVINCENAME;
	}
	public void setPROVINCENAME(String pROVINCENAME) {
		PROVINCENAME = pROVINCENAME;
	}
	/**
	 * This is the only constructor, so every instance starts with all three values set at once. A
	 * null argument leaves that field null. BUSNUM stays text, so callers must parse it before
	 * doing arithmetic.
	 */
	public VehicleOverViewOneModel(String pROVINCENO, String bUSNUM,
			String pROVINCENAME) {
		super();
		PROVINCENO = pROVINCENO;
		BUSNUM = bUSNUM;
		PROVINCENAME = pROVINCENAME;
	}
}
