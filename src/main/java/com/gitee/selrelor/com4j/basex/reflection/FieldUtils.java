package com.gitee.selrelor.com4j.basex.reflection;

import java.lang.reflect.Field;

/**
 * 字段反射工具
 */
public class FieldUtils {
	/**
	 * @param clazz 类型
	 * @param name 字段名称
	 * @param forceAccess 为{@code true}时查找非公共字段并设置为可访问
	 * @return {@code clazz}或其父类型中的字段,没有时返回{@code null}
	 */
	public static Field getField(Class<?> clazz, String name, boolean forceAccess) {
		// Searches superclasses, then interfaces. Without forceAccess only public fields count,
		// and it returns null when nothing matches.
		return org.apache.commons.lang3.reflect.FieldUtils.getField(clazz, name, forceAccess);
	}
}
