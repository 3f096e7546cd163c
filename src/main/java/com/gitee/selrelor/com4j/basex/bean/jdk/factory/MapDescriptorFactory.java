/*
 * Treats any Map as a bean whose property names are its keys. The factory returns a descriptor
 * only for Map instances and null otherwise. The descriptor's read and write methods are its own
 * public static methods, invoked with a null target plus the bean, key and value.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.BaseNoStandardPropertyDescriptor;
import com.google.common.base.Throwables;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Map;

/**
 * Map类型属性的PropertyDescriptor工厂,属性名称为Map的key.
 *
 */
public class MapDescriptorFactory implements PropertyDescriptorFactory {
	/**
	 * Map中一个key的PropertyDescriptor
	 */
	public static class MapPropertyDescriptor extends BaseNoStandardPropertyDescriptor{
		private final Method readMethod;
		private final Method writeMethod;

		public MapPropertyDescriptor(String key) throws IntrospectionException {
			// The superclass receives null methods; the real ones live in fields returned by the
			// overridden getters.
			super(key, null, null);
			try {
				// getClass() resolves against the runtime class, so a subclass still finds these
				// inherited public static methods.
				readMethod = getClass().getMethod("readMethod", Object.class, String.class);
				writeMethod = getClass().getMethod("writeMethod", Object.class, String.class, Object.class);
			} catch (Exception e) {
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}

		@Override
		public Method getReadMethod() {
			return readMethod;
		}

		@Override
		public Method getWriteMethod() {
			return writeMethod;
		}

		@Override
		public Class<?> getPropertyType() {
			// With Object as the type, the base isWritable accepts any value.
			return Object.class;
		}

		public static Object readMethod(Object bean, String key) {
			// A non-Map bean reads as null, and writes to it are ignored rather than failing.
			return bean instanceof Map ? ((Map<?, ?>)bean).get(key) : null;
		}

		@SuppressWarnings("unchecked")
		public static void writeMethod(Object bean, String key, Object value) {
			if(bean instanceof Map){
				((Map<String, Object>)bean).put(key, value);
			}
		}
	}

	@Override
	public PropertyDescriptor descriptorOf(Object object, String propertyName)
			throws IntrospectionException {
		return object instanceof Map ? new MapPropertyDescriptor(propertyName) : null;
	}
}
