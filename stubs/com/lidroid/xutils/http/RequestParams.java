/*
 * Stand-in for xUtils 2's RequestParams: the body parameters of a request.
 */
package com.lidroid.xutils.http;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RequestParams {
	private final String charset;
	private List<NameValuePair> bodyParams;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	public String getCharset() {
		return charset;
	}

	public void addBodyParameter(String name, String value) {
		if (bodyParams == null) {
			bodyParams = new ArrayList<NameValuePair>();
		}
		bodyParams.add(new BasicNameValuePair(name, value));
	}

	/** No query-string parameters can be added here, so there are none. */
	public List<NameValuePair> getQueryStringParams() {
		return null;
	}

	/** The body parameters in the order added, or null when none were added. */
	public List<NameValuePair> getBodyParams() {
		return bodyParams;
	}
}
