/*
 * Pairs an add time with message content, both kept as strings exactly as set. Unset fields read
 * as null.
 */
package com.drabenia.yutongxinnengyuan.model;

public class HistoryMessageModel {
	private String ADDTIME;
	private String CONTENT;

	public String getCONTENT() {
		return CONTENT;
	}
	public void setCONTENT(String cONTENT) {
		CONTENT = cONTENT;
	}
	public String getADDTIME() {
		return ADDTIME;
	}
	public void setADDTIME(String aDDTIME) {
		ADDTIME = aDDTIME;
	}

}
