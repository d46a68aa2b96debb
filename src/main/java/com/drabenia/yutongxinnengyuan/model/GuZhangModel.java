/*
 * Describes one warning entry for a bus: line number, bus job number, message text, insert time
 * and warning level. All are plain strings, so WARNLEVEL is text and any ordering by level must
 * convert it first.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * The implicit no-argument constructor leaves every field null until it is set.
 */
public class GuZhangModel {
	private String LINENO;
	private String BUSJOBNO;
	private String WARNINGMESSAGE;
	private String INSERTTIME;
	private String WARNLEVEL;
	public String getLINENO() {
		return LINENO;
	}
	public void setLINENO(String lINENO) {
		LINENO = lINENO;
	}
	public String getBUSJOBNO() {
		return BUSJOBNO;
	}
	public void setBUSJOBNO(String bUSJOBNO) {
		BUSJOBNO = bUSJOBNO;
	}
	public String getWARNINGMESSAGE() {
		return WARNINGMESSAGE;
	}
	public void setWARNINGMESSAGE(String wARNINGMESSAGE) {
		WARNINGMESSAGE = wARNINGMESSAGE;
	}
	public String getINSERTTIME() {
		return INSERTTIME;
	}
	public void setINSERTTIME(String iNSERTTIME) {
		INSERTTIME = iNSERTTIME;
	}
	public String getWARNLEVEL() {
		return WARNLEVEL;
	}
	public void setWARNLEVEL(String wARNLEVEL) {
		WARNLEVEL = wARNLEVEL;
	}
}
