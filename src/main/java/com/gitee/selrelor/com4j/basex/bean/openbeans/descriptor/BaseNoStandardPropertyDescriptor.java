package com.gitee.selrelor.com4j.basex.bean.openbeans.descriptor;

import com.google.common.collect.ImmutableSet;
import com.google.common.primitives.Primitives;
import com.googlecode.openbeans.IntrospectionException;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * 非标准属性(字段,Map,BaseRow等)的PropertyDescriptor基类。<br>
 * 读写方法为静态方法,以{@code null}为调用对象,以bean及属性名称为参数调用
 */
public abstract class BaseNoStandardPropertyDescriptor extends PropertyDescriptor{
	/**
	 * Same rules as the java.beans class of the same name, built on openbeans types. Subclasses
	 * may pass null methods here and override the getters.
	 */
	public BaseNoStandardPropertyDescriptor(String propertyName, Method readMethod, Method writeMethod)
			throws IntrospectionException {
		super(propertyName, readMethod, writeMethod);
	}

	/**
	 * @param value 待写入的新值
	 * @return 有写方法且{@code value}为{@code null}或属性类型的实例时返回{@code true}
	 */
	public boolean isWritable(Object value) {
		// A boxed value passes for a primitive property type, and null always passes when a write
		// method exists.
		return getWriteMethod() != null
				&& (value == null || Primitives.wrap(getPropertyType()).isInstance(value));
	}

	/**
	 * @param bean bean实例,可为{@code null}
	 * @return 属性的泛型类型
	 */
	public Type getPropertyGenericType(Object bean) {
		// The default ignores bean and gives the raw type.
		return getPropertyType();
	}

	/**
	 * @return {@code beanClass}上{@code descriptor}的读方法
	 */
	public Method getReadMethod(Class<?> beanClass, PropertyDescriptor descriptor) {
		// The default ignores beanClass.
		return descriptor.getReadMethod();
	}

	/**
	 * @return {@code beanClass}上{@code descriptor}的写方法
	 */
	public Method getWriteMethod(Class<?> beanClass, PropertyDescriptor descriptor) {
		// The default ignores beanClass.
		return descriptor.getWriteMethod();
	}

	/**
	 * @param object bean实例
	 * @param forRead 为{@code true}时返回可读属性,否则返回可写属性
	 * @return {@code object}的所有属性名称,默认为空集合
	 */
	protected Set<?> columnNamesOf(Object object, boolean forRead) {
		// Immutable and empty by default.
		return ImmutableSet.of();
	}
}
