/*
 * Stores one set of drive readings for a vehicle: battery charge and voltage, energy consumption,
 * main motor speed, temperature and voltage, controller current, odometer, rpm, vehicle speed and
 * upload time. It is a plain mutable holder. Each setter stores its argument as given and each
 * getter returns it, with no parsing, units or defaults, so an unset field reads as null.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * Shares ten fields with CarYiBiaoInfoModel but has rpm where that class has siteTime, so the two
 * cannot be swapped for each other when values are copied across.
 */
public class CarMonitorYiBiaoModel {
	private String batteryCapacitySoc ;
	private String batteryVoltage ;
	private String energyConsume ;
	private String mainMotorSpeed ;
	private String mainMotorTemperature ;
	private String mainMotorVoltage ;
	private String motorControllerCurrent ;
	private String odometer ;
	/**
	 * uploadTime is free text with no format enforced, so sorting or comparing readings by time
	 * depends on whoever sets it.
	 */
	private String uploadTime ;
	private String rpm ;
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
	public String getRpm() {
		return rpm;
	}
	public void setRpm(String rpm) {
		this.rpm = rpm;
	}
	
	
}
