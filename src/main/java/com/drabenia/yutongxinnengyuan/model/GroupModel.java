/*
 * Keeps a city number, a city name and a bus count, all as strings.
 */
package com.drabenia.yutongxinnengyuan.model;

public class GroupModel {
	private String CITYNO;
	private String BUSNUM;
	private String CITYNAME;

	public String getCITYNO() {
		return CITYNO;
	}

	public void setCITYNO(String cITYNO) {
		CITYNO = cITYNO;
	}

	public String getBUSNUM() {
		return BUSNUM;
	}

	public void setBUSNUM(String bUSNUM) {
		BUSNUM = bUSNUM;
	}

	public String getCITYNAME() {
		return CITYNAME;
	}

	public void setCITYNAME(String cITYNAME) {
		CITYNAME = cITYNAME;
	}

	/**
	 * The arguments go CITYNO, BUSNUM, CITYNAME. All three are Strings, so a swapped pair still
	 * compiles, and there is no no-argument constructor.
	 */
	public GroupModel(String cITYNO, String bUSNUM, String cITYNAME) {
		super();
		CITYNO = cITYNO;
		BUSNUM = bUSNUM;
		CITYNAME = cITYNAME;
	}

}
