/*
 * Describes one column of a BaseRow as a PropertyDescriptor. The constructor reads the column's
 * type, the resolved generic type of its getter and the parameter types of its setters from
 * RowMetaData. Reads and writes go through this class's static readMethod and writeMethod, which
 * call getValue and setValue on the row by key. Because of this, callers invoke the returned
 * Method objects with the bean and key as arguments, not with the bean as target. isWritable
 * checks a value against the collected setter parameter types.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.descriptor;

import static com.gitee.selrelor.com4j.basex.CaseSupport.toCamelcase;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Throwables.throwIfUnchecked;
import static com.google.common.collect.ImmutableSet.copyOf;
import static com.google.common.collect.Sets.newLinkedHashSet;

import com.gitee.selrelor.com4j.basex.reflection.generics.TypeResolution;

import gu.sql2java.BaseRow;
import gu.sql2java.RowMetaData;

import java.beans.IntrospectionException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 针对 {@link BaseRow} 对象的数据属性PropertyDescriptor扩展，不支持多级数据属性。
 */
public class BaseRowPropertyDescriptor extends BaseNoStandardPropertyDescriptor{
	private final Method readMethod;
	private final Method writeMethod;
	private final Class<?> propertyType;
	private final Type propertyGenericType;
	private final Set<Class<?>> writableTypes;
	public BaseRowPropertyDescriptor(RowMetaData metaData, String name) throws IntrospectionException{
		// The superclass gets no accessor methods; the getters below return this class's own
		// fields instead.
		super(checkNotNull(name, "name is null"), null, null);
		checkNotNull(metaData, "metaData is null");
		propertyType = metaData.columnTypeOf(name);
		Method getterMethod = metaData.getterMethods.get(metaData.columnIDOf(name));
		// The getter's return type is resolved against the row's bean type so that type variables
		// become concrete types.
		propertyGenericType = TypeResolution.resolveType(metaData.beanType, 
				getterMethod.getGenericReturnType());
		// The column name is looked up through the column ID and is used only to build the setter
		// and writer names.
		String colName = metaData.columnNameOf(metaData.columnIDOf(name));
		try {
			// These are public static methods, so the descriptor's read and write Methods take the
			// bean as their first argument.
			readMethod = getClass().getMethod("readMethod", Object.class, String.class);
			writeMethod = getClass().getMethod("writeMethod", Object.class, String.class, Object.class);
			writableTypes = getWritableTypes(metaData.beanType, colName);
		} catch (Exception e) {
			// Unchecked exceptions pass through unchanged; checked ones such as
			// NoSuchMethodException are wrapped.
			throwIfUnchecked(e);
			throw new RuntimeException(e);
		} 
	}

	public BaseRowPropertyDescriptor(String name, BaseRow bean) throws IntrospectionException{
		// The argument order is swapped relative to the other constructor, and the metadata comes
		// from the row itself.
		this(checkNotNull(bean, "bean is null").fetchMetaData(), name);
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
		return propertyType;
	}

	@Override
	public boolean isWritable(Object value) {
		// Null is always accepted.
		if(value == null){
			return true;
		}
		// The value is accepted if it is an instance of any setter parameter type; with no
		// matching setters, only null passes.
		for(Class<?> type : writableTypes){
			if(type.isInstance(value)){
				return true;
			}
		}
		return false;
	}

	public static Object readMethod(Object bean, String key) {
		// A bean that is not a BaseRow reads as null instead of raising an error.
		return bean instanceof BaseRow ? ((BaseRow)bean).getValue(key) : null;
	}

	public static void writeMethod(Object bean, String key, Object value) {
		// Writes to anything other than a BaseRow are silently ignored.
		if(bean instanceof BaseRow){
			((BaseRow)bean).setValue(key, value);
		}
	}

	private static Set<Class<?>> getWritableTypes(Class<?> beanType, String colName) {
		LinkedHashSet<Class<?>> writableTypes = newLinkedHashSet();
		String colSetter = toCamelcase("set_" + colName);
		String colWriter = toCamelcase("write_" + colName);
		Method[] methods = beanType.getMethods();
		for (Method method : methods) {
			// Only one-argument methods with exactly the derived names count, so every overload
			// contributes its parameter type and duplicates collapse in the set.
			int params = method.getParameterTypes().length;
			if (params == 1
					&& (method.getName().equals(colSetter) || method.getName().equals(
							colWriter))) {
				writableTypes.add(method.getParameterTypes()[0]);
			}
		}
		return writableTypes;
	}

	@Override
	public Type getPropertyGenericType(Object bean) {
		// The bean is ignored because the type was resolved once, at construction.
		return propertyGenericType;
	}

	@Override
	protected Set<?> columnNamesOf(Object object, boolean forRead){
		if(object instanceof BaseRow){
			// The names come from the given row's own metadata; every other kind of object falls
			// back to the superclass.
			return copyOf(((BaseRow)object).fetchMetaData().columnNames);
		}else{
			return super.columnNamesOf(object, forRead);
		}
	}
}
