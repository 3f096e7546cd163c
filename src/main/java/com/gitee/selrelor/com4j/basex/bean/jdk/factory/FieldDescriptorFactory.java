/*
 * Descriptor factory for public fields that passes each object and requested name straight to
 * FieldPropertyDescriptor.create.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.FieldPropertyDescriptor;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;

/**
 * 公共字段属性的PropertyDescriptor工厂.
 *
 */
public class FieldDescriptorFactory implements PropertyDescriptorFactory {
	@Override
	public PropertyDescriptor descriptorOf(Object object, String propertyName)
			throws IntrospectionException {
		return FieldPropertyDescriptor.create(object, propertyName);
	}
}
