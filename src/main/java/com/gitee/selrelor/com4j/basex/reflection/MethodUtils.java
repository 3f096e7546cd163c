/*
 * Invokes instance or static methods chosen by the arguments' runtime types, optionally reaching
 * non-public methods.
 */
package com.gitee.selrelor.com4j.basex.reflection;

import org.apache.commons.lang3.ClassUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 方法反射工具,按参数类型(包括基本类型与其包装类型)匹配方法
 */
public class MethodUtils {
	/**
	 * 调用{@code target}上与参数匹配的方法
	 * @param forceAccess 为{@code true}时匹配非公共方法并设置为可访问
	 */
	public static Object invokeMethod(Object target, String name, Object[] args, boolean forceAccess)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		// Arguments are reordered because the commons-lang overload takes forceAccess before the
		// method name.
		return org.apache.commons.lang3.reflect.MethodUtils.invokeMethod(target, forceAccess, name, args);
	}

	/**
	 * 调用{@code clazz}上与参数匹配的静态方法
	 * @param forceAccess 为{@code true}时匹配非公共方法并设置为可访问
	 */
	public static Object invokeStaticMethod(Class<?> clazz, String name, Object[] args, boolean forceAccess)
			throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
		Class<?>[] types = ClassUtils.toClass(args);
		// Without forceAccess only accessible methods match; with it, getMatchingMethod may return
		// a non-public method, which is made accessible below.
		Method method = forceAccess
				? org.apache.commons.lang3.reflect.MethodUtils.getMatchingMethod(clazz, name, types)
				: org.apache.commons.lang3.reflect.MethodUtils.getMatchingAccessibleMethod(clazz, name, types);
		// A matching instance method is rejected like no match at all, since it would be invoked
		// with a null target.
		if (method == null || !Modifier.isStatic(method.getModifiers())) {
			throw new NoSuchMethodException("No such static method: " + name + "() on class: " + clazz.getName());
		}
		if (forceAccess) {
			method.setAccessible(true);
		}
		return method.invoke(null, args);
	}
}
