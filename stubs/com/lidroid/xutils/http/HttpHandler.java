/*
 * Stand-in for xUtils 2's HttpHandler: the handle HttpUtils returns for a request.
 * The app only keeps and returns it, so it has no members.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
