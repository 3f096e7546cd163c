/*
 * Describes one column of a sql2java BaseRow as an openbeans property. The constructor takes the
 * column's type, generic type and column name from RowMetaData, and collects the parameter types
 * of the bean class's setter or writer methods for that column. Reads and writes do not go through
 * the bean's getters. The descriptor's read and write methods are this class's static readMethod
 * and writeMethod, which call BaseRow.getValue and setValue by property name, so an invoker passes
 * the target and the name as arguments.
 */
package com.gitee.selrelor.com4j.basex.bean.openbeans.descriptor;

import com.gitee.selrelor.com4j.basex.CaseSupport;
import com.gitee.selrelor.com4j.basex.reflection.generics.TypeResolution;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.googlecode.openbeans.IntrospectionException;

import gu.sql2java.BaseRow;
import gu.sql2java.RowMetaData;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * sql2java(BaseRow)类型的PropertyDescriptor.
 *
 */
public class BaseRowPropertyDescriptor extends BaseNoStandardPropertyDescriptor{
	private final Method readMethod;
	private final Method writeMethod;
	private final Class<?> propertyType;
	private final Type propertyGenericType;
	/**
	 * Parameter types of one-argument setX or writeX methods for the column; isWritable accepts a
	 * value that is an instance of any of them.
	 */
	private final Set<Class<?>> writableTypes;

	/**
	 * 构造函数.
	 *
	 * @param metaData BaseRow对应的RowMetaData实例
	 * @param propertyName 属性名称
	 * @throws IntrospectionException IntrospectionException
	 */
	public BaseRowPropertyDescriptor(RowMetaData metaData, String propertyName)
			throws IntrospectionException {
		// Getter and setter names are passed as null; access is instead routed through the static
		// methods looked up below.
		super(Preconditions.checkNotNull(propertyName, "name is null"), null, null);
		Preconditions.checkNotNull(metaData, "metaData is null");
		this.propertyType=metaData.columnTypeOf(propertyName);
		// getterMethods is indexed by column ID, so the constructor expects a name that columnIDOf
		// maps to a column, as the factory checks before calling it.
		Method getterMethod=metaData.getterMethods
				.get(metaData.columnIDOf(propertyName));
		// The getter's generic return type is resolved against metaData.beanType rather than taken
		// as declared.
		this.propertyGenericType=TypeResolution.resolveType(
				metaData.beanType, getterMethod.getGenericReturnType());
		String column=metaData.columnNameOf(metaData.columnIDOf(propertyName));
		try {
			// getMethod searches the runtime class, so a subclass declaring public static
			// readMethod or writeMethod with the same signatures has its own versions picked up.
			this.readMethod=getClass().getMethod("readMethod"
					, new Class<?>[]{Object.class, String.class});
			this.writeMethod=getClass().getMethod("writeMethod"
					, new Class<?>[]{Object.class, String.class, Object.class});
			this.writableTypes=getWritableTypes(metaData.beanType, column);
		} catch (Exception e) {
			// Unchecked exceptions pass through unchanged; checked reflection failures such as
			// NoSuchMethodException are wrapped in RuntimeException.
			Throwables.throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 构造函数.
	 *
	 * @param propertyName 属性名称
	 * @param bean bean实例
	 * @throws IntrospectionException IntrospectionException
	 */
	public BaseRowPropertyDescriptor(String propertyName, BaseRow bean)
			throws IntrospectionException {
		this(Preconditions.checkNotNull(bean, "bean is null").fetchMetaData(), propertyName);
	}

	/**
	 * 获取读方法.
	 */
	@Override
	public Method getReadMethod() {
		return readMethod;
	}

	/**
	 * 获取写方法.
	 */
	@Override
	public Method getWriteMethod() {
		return writeMethod;
	}

	/**
	 * 获取属性类型.
	 */
	@Override
	public Class<?> getPropertyType() {
		return propertyType;
	}

	/**
	 * 属性是否可写.
	 *
	 * @param value 待写入的新值
	 * @return true:属性可写， 否则不可写
	 */
	@Override
	public boolean isWritable(Object value) {
		// null is accepted whatever the column type; otherwise the value must match one writable
		// type, so an empty set rejects every non-null value.
		if (value == null) {
			return true;
		}
		for (Class<?> clazz : writableTypes) {
			if (clazz.isInstance(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 读取属性值.
	 *
	 * @param object Object
	 * @param name 属性名称
	 * @return 属性值
	 */
	public static Object readMethod(Object object, String name) {
		// Objects that are not a BaseRow, null included, read as null instead of failing.
		if(object instanceof BaseRow){
			return ((BaseRow)object).getValue(name);
		}
		return null;
	}

	/**
	 * 写入属性值.
	 *
	 * @param object Object
	 * @param name 属性名称
	 * @param value 新属性值
	 */
	public static void writeMethod(Object object, String name, Object value) {
		// Writes to objects that are not a BaseRow are dropped without error.
		if(object instanceof BaseRow){
			((BaseRow)object).setValue(name, value);
		}
	}

	/**
	 * 根据数据库的字段名称,获取对应sql2java(BaseRow)bean类型上的写方法参数类型.
	 *
	 * @param clazz class
	 * @param column 数据库字段名称
	 * @return 数据库的字段名称对应类型上的写方法参数类型
	 */
	private static Set<Class<?>> getWritableTypes(final Class<?> clazz, final String column) {
		Set<Class<?>> types=Sets.newLinkedHashSet();
		// Both candidate names come from prefixing the column with set_ or write_ and converting
		// the result through CaseSupport.toCamelcase.
		String setterName=CaseSupport.toCamelcase(new StringBuilder("set_").append(column).toString());
		String writerName=CaseSupport.toCamelcase(new StringBuilder("write_").append(column).toString());
		// getMethods covers public methods, inherited ones included; the LinkedHashSet drops
		// duplicate parameter types and keeps the order they were found in.
		for (Method method : clazz.getMethods()) {
			int paramLength = method.getParameterTypes().length;
			if ((paramLength == 1) &&
					(method.getName().equals(setterName) || method.getName().equals(writerName))) {
				types.add(method.getParameterTypes()[0]);
			}
		}
		return types;
	}

	@Override
	public Type getPropertyGenericType(Object bean) {
		return propertyGenericType;
	}

	@Override
	protected Set<?> columnNamesOf(Object object, boolean forRead) {
		if(object instanceof BaseRow){
			// Column names come from the given object's own metadata, not from the metadata passed
			// to the constructor.
			return ImmutableSet.copyOf(((BaseRow)object).fetchMetaData().columnNames);
		}
		return super.columnNamesOf(object, forRead);
	}
}
