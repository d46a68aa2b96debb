/*
 * Holds a single MOBILERESOURCEID string, with a plain getter and setter and nothing else stored.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * 用户权限 model
 * 
 */
public class UserPermissionModel {
	private String MOBILERESOURCEID;

	public String getMOBILERESOURCEID() {
		return MOBILERESOURCEID;
	}

	public void setMOBILERESOURCEID(String mOBILERESOURCEID) {
		MOBILERESOURCEID = mOBILERESOURCEID;
	}
}
