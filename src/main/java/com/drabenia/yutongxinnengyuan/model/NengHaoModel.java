/*
 * Represents one energy summary for a bus on a line: start and end upload times, start and end
 * odometer, daily distance, start and end consumption, daily consumption, a per-hundred figure and
 * an energy type. It is built with the implicit no-argument constructor and filled one field at a
 * time through setters. Nothing is computed, so the daily and per-hundred values are whatever the
 * caller stores.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * Covers part of EnergyInfo but lacks its Ext, For and Opp fields. Unlike that class, it is not
 * Serializable and has no all-arguments constructor.
 */
public class NengHaoModel {
	private String lineNo;
	private String busJobNo;
	private String startUploadTime;
	private String endUploadTime;
	private String startOdemeter;
	private String endOdemeter;
	/**
	 * dayOdometer and dayEnergyConsum are separate fields, not derived from the start and end
	 * values beside them, so changing an end value does not update them.
	 */
	private String dayOdometer;
	private String startEnergyConsum;
	private String endEnergyConsum;
	private String dayEnergyConsum;
	private String hundredEnergyConsum;
	private String energyType ;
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




	public String getStartOdemeter() {
		return startOdemeter;
	}

	public void setStartOdemeter(String startOdemeter) {
		this.startOdemeter = startOdemeter;
	}

	public String getStartEnergyConsum() {
		return startEnergyConsum;
	}

	public void setStartEnergyConsum(String startEnergyConsum) {
		this.startEnergyConsum = startEnergyConsum;
	}

	public String getStartUploadTime() {
		return startUploadTime;
	}

	public void setStartUploadTime(String startUploadTime) {
		this.startUploadTime = startUploadTime;
	}

	public String getHundredEnergyConsum() {
		return hundredEnergyConsum;
	}

	public void setHundredEnergyConsum(String hundredEnergyConsum) {
		this.hundredEnergyConsum = hundredEnergyConsum;
	}

	public String getEndUploadTime() {
		return endUploadTime;
	}

	public void setEndUploadTime(String endUploadTime) {
		this.endUploadTime = endUploadTime;
	}

	public String getEndEnergyConsum() {
		return endEnergyConsum;
	}

	public void setEndEnergyConsum(String endEnergyConsum) {
		this.endEnergyConsum = endEnergyConsum;
	}

	public String getDayEnergyConsum() {
		return dayEnergyConsum;
	}

	public void setDayEnergyConsum(String dayEnergyConsum) {
		this.dayEnergyConsum = dayEnergyConsum;
	}

	public String getDayOdometer() {
		return dayOdometer;
	}

	public void setDayOdometer(String dayOdometer) {
		this.dayOdometer = dayOdometer;
	}

	public String getEndOdemeter() {
		return endOdemeter;
	}

	public void setEndOdemeter(String endOdemeter) {
		this.endOdemeter = endOdemeter;
	}


	public String getBusJobNo() {
		return busJobNo;
	}

	public void setBusJobNo(String busJobNo) {
		this.busJobNo = busJobNo;
	}

}
