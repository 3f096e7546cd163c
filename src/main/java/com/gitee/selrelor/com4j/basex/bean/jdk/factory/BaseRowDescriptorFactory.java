/*
 * Supplies JavaBeans PropertyDescriptor objects for sql2java BaseRow instances by looking the
 * property name up in the row's RowMetaData. The BaseRow subtype it handles is read lazily from
 * the class's @ActiveOnClass annotation and kept in a volatile field. descriptorOf checks the
 * object against that type, fetches its metadata, and hands off to an annotated caching helper.
 * The helper builds a descriptor only when the name maps to a column, and subclasses can change
 * the descriptor type by overriding createDescriptor.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import com.gitee.selrelor.aocache.annotations.AoWeakCacheable;
import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClass;
import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClassSupport;
import com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.BaseRowPropertyDescriptor;
import com.google.common.base.Preconditions;

import gu.sql2java.BaseRow;
import gu.sql2java.RowMetaData;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * BaseRow类型属性的PropertyDescriptor工厂.
 *
 */
@ActiveOnClass({BaseRow.class})
public class BaseRowDescriptorFactory implements PropertyDescriptorFactory {
	// Assigned once under the instance lock; volatile so the unsynchronized first read in
	// getClassForActivation sees a fully assigned class.
	private volatile Class<? extends BaseRow> activeOnClass;

	/**
	 * 获取激活的类.
	 *
	 */
	@SuppressWarnings("unchecked")
	private Class<? extends BaseRow> getClassForActivation() {
		if (activeOnClass == null) {
			synchronized (this) {
				if (activeOnClass == null) {
					final Set<Class<?>> classes = ActiveOnClassSupport
										.getClassesInActiveOnClass(this.getClass());
					Preconditions.checkArgument(!classes.isEmpty()
							, "@ActiveOnClass not define "
									+ "OR not define class in @ActiveOnClass on %s"
							, this.getClass().getName());
					// Only the first class the set yields is used; it must be BaseRow or a
					// subtype, otherwise IllegalArgumentException is thrown.
					Class<?> clazz = classes.iterator().next();
					Preconditions.checkArgument(BaseRow.class.isAssignableFrom(clazz)
							, "BaseRow or subclass required in @ActiveOnClass on %s"
							, this.getClass().getName());
					activeOnClass = (Class<? extends BaseRow>) clazz;
				}
			}
		}
		return activeOnClass;
	}

	@Override
	public PropertyDescriptor descriptorOf(Object object, String propertyName)
			throws IntrospectionException {
		// Objects of another type, and null since isInstance returns false for it, yield null so a
		// caller can try a different factory.
		if(getClassForActivation().isInstance(object)){
			RowMetaData metaData=getClassForActivation().cast(object).fetchMetaData();
			return descriptorCached(metaData, propertyName);
		}
		return null;
	}

	/**
	 * 创建PropertyDescriptor实例.
	 *
	 * @param metaData RowMetaData
	 * @param propertyName 属性名称
	 * @return PropertyDescriptor实例
	 * @throws IntrospectionException IntrospectionException
	 */
	protected PropertyDescriptor createDescriptor(RowMetaData metaData, String propertyName)
			throws IntrospectionException {
		return new BaseRowPropertyDescriptor(metaData, propertyName);
	}

	// 缓存PropertyDescriptor实例
	@AoWeakCacheable(maximumSize=200, expireAfterAccess=20, expireAfterAccessTimeUnit=TimeUnit.SECONDS)
	private PropertyDescriptor descriptorCached(RowMetaData metaData, String propertyName)
			throws IntrospectionException {
		PropertyDescriptor descriptor=null;
		// A negative column ID marks a name that is not a column; then null is returned and no
		// descriptor is built.
		if(metaData.columnIDOf(propertyName)>=0){
			descriptor=createDescriptor(metaData, propertyName);
		}
		return descriptor;
	}
}
