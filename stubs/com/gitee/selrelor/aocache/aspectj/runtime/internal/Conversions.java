// Stand-in (stubs/) for the caching aspect's boxing helpers, which can't be had here.
package com.gitee.selrelor.aocache.aspectj.runtime.internal;

public final class Conversions {
	public static Object booleanObject(boolean b) {
		return Boolean.valueOf(b);
	}

	public static boolean booleanValue(Object o) {
		return o != null && ((Boolean) o).booleanValue();
	}
}
