/*
 * Stand-in for xUtils 2's HttpException: the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

import java.io.IOException;

public class HttpException extends IOException {
	public HttpException(String message) {
		super(message);
	}
}
