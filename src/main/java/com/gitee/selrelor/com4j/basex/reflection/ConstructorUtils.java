/*
 * Creates instances through a constructor that fits the arguments' runtime types, optionally
 * falling back to non-public constructors.
 */
package com.gitee.selrelor.com4j.basex.reflection;

import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/**
 * 构造函数反射工具,按参数类型(包括基本类型与其包装类型)匹配构造函数
 */
public class ConstructorUtils {
	/**
	 * 调用{@code clazz}上与参数匹配的构造函数
	 * @param forceAccess 为{@code true}时没有匹配的公共构造函数则匹配非公共构造函数并设置为可访问
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invokeConstructor(Class<T> clazz, Object[] args, boolean forceAccess)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException, InstantiationException {
		// Types come from the argument values; a null argument yields a null type, which
		// commons-lang matches to any non-primitive parameter.
		Class<?>[] types = ClassUtils.toClass(args);
		Constructor<T> constructor = org.apache.commons.lang3.reflect.ConstructorUtils
				.getMatchingAccessibleConstructor(clazz, types);
		if (constructor == null && forceAccess) {
			for (Constructor<?> declared : clazz.getDeclaredConstructors()) {
				// Autoboxing is allowed, so an Integer argument fits an int parameter; the first
				// match in getDeclaredConstructors order wins.
				if (ClassUtils.isAssignable(types, declared.getParameterTypes(), true)) {
					constructor = (Constructor<T>) declared;
					constructor.setAccessible(true);
					break;
				}
			}
		}
		if (constructor == null) {
			throw new NoSuchMethodException("No such constructor on class: " + clazz.getName());
		}
		return constructor.newInstance(args);
	}
}
