/*
 * Keeps one warning message and its insert time, the same two values GuZhangModel stores, as plain
 * strings without validation.
 */
package com.drabenia.yutongxinnengyuan.model;

public class MonitorBaoJingModel {
	private String INSERTTIME;
	private String WARNINGMESSAGE;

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

}
