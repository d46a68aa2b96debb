/*
 * Describes one bus with eight text attributes: identifiers such as BUSNO, BUSJOBNO, CARNO,
 * BUSSERIALNO and VINCODE, plus battery and type names. Values are read and written only through
 * getter and setter pairs, and nothing is validated or derived, so null and empty values pass
 * through unchanged.
 */
package com.drabenia.yutongxinnengyuan.model;

public class CarCommonInfoModel {
	/**
	 * The upper-case field names are repeated exactly in the accessor names, for example getBUSNO
	 * and setBUSNO. Renaming a field without its accessors puts them out of step.
	 */
	private String BUSNO;
	private String BUSJOBNO;
	private String CARNO;
	private String BUSSERIALNO;
	private String VINCODE;
	private String BATTERYCOMPANY;
	private String BATTERYTYPE;
	private String BUSTYPENAME;
	public String getBUSNO() {
		return BUSNO;
	}
	public void setBUSNO(String bUSNO) {
		BUSNO = bUSNO;
	}
	public String getBUSJOBNO() {
		return BUSJOBNO;
	}
	public void setBUSJOBNO(String bUSJOBNO) {
		BUSJOBNO = bUSJOBNO;
	}
	public String getCARNO() {
		return CARNO;
	}
	public void setCARNO(String cARNO) {
		CARNO = cARNO;
	}
	public String getBUSSERIALNO() {
		return BUSSERIALNO;
	}
	public void setBUSSERIALNO(String bUSSERIALNO) {
		BUSSERIALNO = bUSSERIALNO;
	}
	public String getVINCODE() {
		return VINCODE;
	}
	public void setVINCODE(String vINCODE) {
		VINCODE = vINCODE;
	}
	public String getBATTERYCOMPANY() {
		return BATTERYCOMPANY;
	}
	public void setBATTERYCOMPANY(String bATTERYCOMPANY) {
		BATTERYCOMPANY = bATTERYCOMPANY;
	}
	public String getBATTERYTYPE() {
		return BATTERYTYPE;
	}
	public void setBATTERYTYPE(String bATTERYTYPE) {
		BATTERYTYPE = bATTERYTYPE;
	}
	public String getBUSTYPENAME() {
		return BUSTYPENAME;
	}
	public void setBUSTYPENAME(String bUSTYPENAME) {
		BUSTYPENAME = bUSTYPENAME;
	}
	
	
}
