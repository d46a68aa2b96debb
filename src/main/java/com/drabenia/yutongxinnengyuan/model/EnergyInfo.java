/*
 * Carries one energy summary for a bus on a line. It holds start and end upload times, start and
 * end odometer readings, start and end consumption with separate Ext values, daily distance and
 * consumption, three per-hundred figures and an energy type. It is filled in one step through the
 * sixteen-argument constructor, and setters can change single values afterwards. The daily and
 * per-hundred figures are stored as given, not computed from the start and end values.
 */
package com.drabenia.yutongxinnengyuan.model;

import java.io.Serializable;

public class EnergyInfo implements Serializable {
	/**
	 * A fixed id lets previously serialized streams still load after compatible changes, and
	 * fields added later come back null from older data. Changing the id makes older data fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private String lineNo;
	private String busJobNo;
	private String startUploadTime;
	private String endUploadTime;
	private String startOdemeter;
	private String endOdemeter;
	private String dayOdometer;
	private String startEnergyConsum;
	private String endEnergyConsum;
	private String startEnergyConsumExt;
	private String endEnergyConsumExt;
	private String dayEnergyConsum;
	private String hundredEnergyConsum;
	/**
	 * The accessors for energyType and the two extra per-hundred figures appear before those
	 * fields are declared. Java allows this because the order of declarations does not affect
	 * access.
	 */
	public String getEnergyType() {
		return energyType;
	}

	public void setEnergyType(String energyType) {
		this.energyType = energyType;
	}

	public String getLineNo() {
		return lineNo;
	}

	public void setLineNo(String lineNo) {
		this.lineNo = lineNo;
	}

	public String getHundredEnergyConsumFor() {
		return hundredEnergyConsumFor;
	}

	public void setHundredEnergyConsumFor(String hundredEnergyConsumFor) {
		this.hundredEnergyConsumFor = hundredEnergyConsumFor;
	}

	public String getHundredEnergyConsumOpp() {
		return hundredEnergyConsumOpp;
	}

	public void setHundredEnergyConsumOpp(String hundredEnergyConsumOpp) {
		this.hundredEnergyConsumOpp = hundredEnergyConsumOpp;
	}

	private String hundredEnergyConsumFor;
	private String hundredEnergyConsumOpp;

	private String energyType;



	public String getStartUploadTime() {
		return startUploadTime;
	}

	public void setStartUploadTime(String startUploadTime) {
		this.startUploadTime = startUploadTime;
	}

	public String getEndUploadTime() {
		return endUploadTime;
	}

	public void setEndUploadTime(String endUploadTime) {
		this.endUploadTime = endUploadTime;
	}

	public String getStartOdemeter() {
		return startOdemeter;
	}

	public void setStartOdemeter(String startOdemeter) {
		this.startOdemeter = startOdemeter;
	}

	public String getEndOdemeter() {
		return endOdemeter;
	}

	public void setEndOdemeter(String endOdemeter) {
		this.endOdemeter = endOdemeter;
	}

	public String getDayOdometer() {
		return dayOdometer;
	}

	public void setDayOdometer(String dayOdometer) {
		this.dayOdometer = dayOdometer;
	}

	public String getStartEnergyConsum() {
		return startEnergyConsum;
	}

	public void setStartEnergyConsum(String startEnergyConsum) {
		this.startEnergyConsum = startEnergyConsum;
	}

	public String getEndEnergyConsum() {
		return endEnergyConsum;
	}

	public void setEndEnergyConsum(String endEnergyConsum) {
		this.endEnergyConsum = endEnergyConsum;
	}

	public String getStartEnergyConsumExt() {
		return startEnergyConsumExt;
	}

	public void setStartEnergyConsumExt(String startEnergyConsumExt) {
		this.startEnergyConsumExt = startEnergyConsumExt;
	}

	public String getEndEnergyConsumExt() {
		return endEnergyConsumExt;
	}

	public void setEndEnergyConsumExt(String endEnergyConsumExt) {
		this.endEnergyConsumExt = endEnergyConsumExt;
	}

	public String getDayEnergyConsum() {
		return dayEnergyConsum;
	}

	public void setDayEnergyConsum(String dayEnergyConsum) {
		this.dayEnergyConsum = dayEnergyConsum;
	}

	public String getHundredEnergyConsum() {
		return hundredEnergyConsum;
	}

	public void setHundredEnergyConsum(String hundredEnergyConsum) {
		this.hundredEnergyConsum = hundredEnergyConsum;
	}

	public String getBusJobNo() {
		return busJobNo;
	}

	public void setBusJobNo(String busJobNo) {
		this.busJobNo = busJobNo;
	}

	/**
	 * This is the only constructor, so there is no no-argument form. All sixteen parameters are
	 * Strings, so arguments passed in the wrong order still compile and silently land in the wrong
	 * fields. The order is: lineNo, busJobNo, start and end upload time, start and end odometer,
	 * dayOdometer, start and end consumption, start and end Ext, daily consumption, then
	 * hundredEnergyConsum, its For and Opp forms, and energyType.
	 */
	public EnergyInfo(String lineNo, String busJobNo, String startUploadTime, String endUploadTime, String startOdemeter, String endOdemeter,
			String dayOdometer, String startEnergyConsum, String endEnergyConsum, String startEnergyConsumExt, String endEnergyConsumExt,
			String dayEnergyConsum, String hundredEnergyConsum,String hundredEnergyConsumFor,String hundredEnergyConsumOpp,   String energyType) {
		super();
		this.lineNo = lineNo;
		this.busJobNo = busJobNo;
		this.startUploadTime = startUploadTime;
		this.endUploadTime = endUploadTime;
		this.startOdemeter = startOdemeter;
		this.endOdemeter = endOdemeter;
		this.dayOdometer = dayOdometer;
		this.startEnergyConsum = startEnergyConsum;
		this.endEnergyConsum = endEnergyConsum;
		this.startEnergyConsumExt = startEnergyConsumExt;
		this.endEnergyConsumExt = endEnergyConsumExt;
		this.dayEnergyConsum = dayEnergyConsum;
		this.hundredEnergyConsum = hundredEnergyConsum;
		this.hundredEnergyConsumFor = hundredEnergyConsumFor;
		this.hundredEnergyConsumOpp = hundredEnergyConsumOpp;
		this.energyType = energyType;
	}

}
