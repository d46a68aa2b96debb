/*
 * Stand-in for xUtils 2's ResponseInfo: carries a request's result to onSuccess.
 */
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** the reply text, or the downloaded file */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
