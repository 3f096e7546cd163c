package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * PropertyDescriptor工厂接口.
 *
 */
public interface PropertyDescriptorFactory {
	/**
	 * 创建PropertyDescriptor实例.
	 *
	 * @param object bean实例
	 * @param propertyName 属性名称
	 * @return PropertyDescriptor实例,不支持该对象或属性时返回{@code null}
	 * @throws IntrospectionException IntrospectionException
	 */
	PropertyDescriptor descriptorOf(Object object, String propertyName) throws IntrospectionException;
}
