/*
 * Stand-in for a class of the Gson copy bundled in the JPush SDK: only the shape
 * com/google/gson/jpush/b/b.java extends, so that file compiles as it is.
 */
package com.google.gson.jpush.internal;

public abstract class u {
	protected u() {
	}

	public abstract void a(com.google.gson.jpush.b.a reader);
}
