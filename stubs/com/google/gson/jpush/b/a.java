/*
 * Stand-in for the reader class of the Gson copy bundled in the JPush SDK: only the
 * members com/google/gson/jpush/b/b.java uses, so that file compiles as it is.
 * It has no source to read: its state is the field i, and no position is known.
 */
package com.google.gson.jpush.b;

public class a {
	/** the state code b reads and sets */
	int i;

	/** the state, worked out when i is 0; with nothing to read it stays as set */
	static int access$900(a reader) {
		return reader.i;
	}

	/** the line read up to: none is known */
	static Object access$1000(a reader) {
		return null;
	}

	/** the state */
	Object f() {
		return Integer.valueOf(i);
	}

	/** the column read up to: none is known */
	Object u() {
		return null;
	}

	/** the path read up to: none is known */
	Object q() {
		return null;
	}
}
