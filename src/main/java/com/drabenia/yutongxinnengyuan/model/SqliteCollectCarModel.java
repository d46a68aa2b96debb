/*
 * Keeps a bus number, a bus job number and a name as three strings. The underscored upper-case
 * field names are mirrored in getBUS_NO and getBUS_JOB_NO, while name uses ordinary getName.
 */
package com.drabenia.yutongxinnengyuan.model;

public class SqliteCollectCarModel {

	private String BUS_NO;
	private String BUS_JOB_NO;
	private String name;

	public String getBUS_NO() {
		return BUS_NO;
	}

	public void setBUS_NO(String BUS_NO) {
		this.BUS_NO = BUS_NO;
	}

	public String getBUS_JOB_NO() {
		return BUS_JOB_NO;
	}

	public void setBUS_JOB_NO(String BUS_JOB_NO) {
		this.BUS_JOB_NO = BUS_JOB_NO;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
