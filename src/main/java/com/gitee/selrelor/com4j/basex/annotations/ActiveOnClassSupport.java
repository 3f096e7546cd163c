package com.gitee.selrelor.com4j.basex.annotations;

import com.google.common.collect.ImmutableSet;

import java.util.Set;

/**
 * {@link ActiveOnClass}注解支持
 */
public class ActiveOnClassSupport {
	/**
	 * @param clazz 类型
	 * @return {@code clazz}上{@link ActiveOnClass}定义的类,没有注解时返回空集合
	 * @throws TypeNotPresentException 注解中的类不在classpath中
	 */
	public static Set<Class<?>> getClassesInActiveOnClass(Class<?> clazz) {
		ActiveOnClass activeOnClass = clazz.getAnnotation(ActiveOnClass.class);
		// An unannotated class gives an empty set, and duplicate classes collapse.
		return activeOnClass == null ? ImmutableSet.<Class<?>>of() : ImmutableSet.copyOf(activeOnClass.value());
	}

	/**
	 * 创建{@code clazz}的实例
	 * @param clazz 类型
	 * @return {@code clazz}的新实例,{@link ActiveOnClass}中的类不在classpath中时返回{@code null}
	 */
	public static <T> T createInstanceIfActiveClassPresent(Class<T> clazz) {
		try {
			// Reading the annotation's classes throws TypeNotPresentException when one is missing.
			getClassesInActiveOnClass(clazz);
			return clazz.getDeclaredConstructor().newInstance();
		} catch (TypeNotPresentException | NoClassDefFoundError e) {
			return null;
		} catch (ReflectiveOperationException e) {
			// Other reflection failures, such as having no no-arg constructor, are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	/**
	 * @param clazz 类型
	 * @param object 对象
	 * @return {@code clazz}没有{@link ActiveOnClass}注解,或{@code object}是注解中某个类的实例时返回{@code true}
	 */
	public static boolean isActive(Class<?> clazz, Object object) {
		Set<Class<?>> classes = getClassesInActiveOnClass(clazz);
		for (Class<?> activeClass : classes) {
			if (activeClass.isInstance(object)) {
				return true;
			}
		}
		// Unannotated classes, or an empty value(), are active for any object. A null object is
		// never an instance, so it fails any non-empty set.
		return classes.isEmpty();
	}
}
