/*
 * Pairs a line number with its name, both held as text.
 */
package com.drabenia.yutongxinnengyuan.model;

public class ChildModel {
	private String LINENO;
	private String LINENAME;
	public String getLINENO() {
		return LINENO;
	}
	public void setLINENO(String lINENO) {
		LINENO = lINENO;
	}
	public String getLINENAME() {
		return LINENAME;
	}
	public void setLINENAME(String lINENAME) {
		LINENAME = lINENAME;
	}
	/**
	 * Declaring this constructor removes the implicit no-argument one, so every instance must be
	 * built with both values.
	 */
	public ChildModel(String lINENO, String lINENAME) {
		super();
		LINENO = lINENO;
		LINENAME = lINENAME;
	}
	
	
}
