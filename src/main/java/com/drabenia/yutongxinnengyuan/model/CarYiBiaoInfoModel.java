/*
 * Keeps one snapshot of vehicle drive readings together with two timestamps. The readings are
 * battery charge and voltage, energy consumption, main motor speed, temperature and voltage,
 * controller current, odometer and vehicle speed. Each value is stored as a String exactly as set,
 * with no conversion or checks, and a field left unset reads as null.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * Unlike CarMonitorYiBiaoModel this class has siteTime instead of rpm, so code that moves data
 * between the two must handle those fields separately.
 */
public class CarYiBiaoInfoModel {
	private String batteryCapacitySoc ;
	private String batteryVoltage ;
	private String energyConsume ;
	private String mainMotorSpeed ;
	private String mainMotorTemperature ;
	private String mainMotorVoltage ;
	private String motorControllerCurrent ;
	private String odometer ;
	/**
	 * siteTime and uploadTime sit side by side but are independent. The class never compares them
	 * or copies one into the other.
	 */
	private String siteTime ;
	private String uploadTime ;
	private String vehicleSpeed ;
	public String getVehicleSpeed() {
		return vehicleSpeed;
	}
	public void setVehicleSpeed(String vehicleSpeed) {
		this.vehicleSpeed = vehicleSpeed;
	}
	public String getMotorControllerCurrent() {
		return motorControllerCurrent;
	}
	public void setMotorControllerCurrent(String motorControllerCurrent) {
		this.motorControllerCurrent = motorControllerCurrent;
	}
	public String getOdometer() {
		return odometer;
	}
	public void setOdometer(String odometer) {
		this.odometer = odometer;
	}
	public String getMainMotorTemperature() {
		return mainMotorTemperature;
	}
	public void setMainMotorTemperature(String mainMotorTemperature) {
		this.mainMotorTemperature = mainMotorTemperature;
	}
	public String getBatteryVoltage() {
		return batteryVoltage;
	}
	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	public String getMainMotorSpeed() {
		return mainMotorSpeed;
	}
	public void setMainMotorSpeed(String mainMotorSpeed) {
		this.mainMotorSpeed = mainMotorSpeed;
	}
	public String getSiteTime() {
		return siteTime;
	}
	public void setSiteTime(String siteTime) {
		this.siteTime = siteTime;
	}
	public String getMainMotorVoltage() {
		return mainMotorVoltage;
	}
	public void setMainMotorVoltage(String mainMotorVoltage) {
		this.mainMotorVoltage = mainMotorVoltage;
	}
	public String getBatteryCapacitySoc() {
		return batteryCapacitySoc;
	}
	public void setBatteryCapacitySoc(String batteryCapacitySoc) {
		this.batteryCapacitySoc = batteryCapacitySoc;
	}
	public String getUploadTime() {
		return uploadTime;
	}
	public void setUploadTime(String uploadTime) {
		this.uploadTime = uploadTime;
	}
	public String getEnergyConsume() {
		return energyConsume;
	}
	public void setEnergyConsume(String energyConsume) {
		this.energyConsume = energyConsume;
	}
	
}
