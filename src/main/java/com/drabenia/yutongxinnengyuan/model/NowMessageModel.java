package com.drabenia.yutongxinnengyuan.model;

/**
 * 实时推送消息（本地数据库一行）。IsReaded is "1" for read and "0" for unread; it maps to the
 * table column isRead. details holds "车上" followed by a "yyyy-MM-dd HH:mm:ss" time.
 */
public class NowMessageModel {
	private String name;
	private String details;
	private String time;
	private String IsReaded;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getIsReaded() {
		return IsReaded;
	}
	public void setIsReaded(String isReaded) {
		IsReaded = isReaded;
	}

}
