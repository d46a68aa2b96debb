/*
 * Holds the version, content and url text read from an update description; content can be set but
 * has no getter.
 */
package com.drabenia.yutongxinnengyuan.model;

/**
 * 版本更新信息，由update.xml的version、content、url标签填充。
 */
public class UpdateInfo {
	private String version;
	private String content;
	private String url;
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}

}
