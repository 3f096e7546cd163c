/*
 * Provides a Guava Equivalence that compares values with Objects.deepEquals and hashes them by
 * content, so arrays, including nested ones, behave as value keys. deepHashCode is public for
 * direct use and agrees with the equality test.
 */
package com.gitee.selrelor.com4j.basex.guava;

import com.google.common.base.Equivalence;

import java.util.Arrays;
import java.util.Objects;

/**
 * 深度相等比较,针对数组类型{@link Arrays}提供的工具
 * @see Objects#deepEquals(Object, Object)
 *
 */
public class ObjectDeepEquivalence extends Equivalence<Object>{
	/**
	 * Shared instance, usable anywhere this equivalence is needed.
	 */
	public static final Equivalence<Object> DEEP_EQUIVALENCE = new ObjectDeepEquivalence();
	@Override
	protected boolean doEquivalent(Object left, Object right) {
		return Objects.deepEquals(left, right);
	}

	@Override
	protected int doHash(Object object) {
		// Values that deepEquals reports equal get the same hash from deepHashCode, as Equivalence
		// requires.
		return deepHashCode(object);
	}

	public static final int deepHashCode(Object object) {
        if (object == null)
            return 0;

        // Object[] is checked first so nested arrays are hashed by content through recursion; {new
        // int[]{1}} and another {new int[]{1}} hash alike.
        if (object instanceof Object[])
            return Arrays.deepHashCode((Object[])object);
        if (object instanceof byte[])
            return Arrays.hashCode((byte[])object);
        if (object instanceof short[])
            return Arrays.hashCode((short[])object);
        if (object instanceof int[])
            return Arrays.hashCode((int[])object);
        if (object instanceof long[])
            return Arrays.hashCode((long[])object);
        if (object instanceof char[])
            return Arrays.hashCode((char[])object);
        if (object instanceof float[])
            return Arrays.hashCode((float[])object);
        if (object instanceof double[])
            return Arrays.hashCode((double[])object);
        if (object instanceof boolean[])
            return Arrays.hashCode((boolean[])object);

        // Anything that is not an array uses its own hashCode.
        return object.hashCode();
    }
}
