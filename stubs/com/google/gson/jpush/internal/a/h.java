/*
 * Stand-in for the tree reader of the Gson copy bundled in the JPush SDK: only the
 * member com/google/gson/jpush/b/b.java calls, so that file compiles as it is.
 */
package com.google.gson.jpush.internal.a;

public class h extends com.google.gson.jpush.b.a {
	/** It holds no tree, so there is nothing to step over. */
	public void o() {
	}
}
