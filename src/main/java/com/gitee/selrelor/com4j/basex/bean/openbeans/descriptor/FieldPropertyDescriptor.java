/*
 * Exposes a Java field as an openbeans property, for beans with no getter or setter. create
 * matches a field on a class by name through MultiCaseMatcher and wraps it in a descriptor. The
 * descriptor's read and write methods are this class's static readMethod and writeMethod. These
 * look the field up again by name on the target's runtime class and get or set it reflectively.
 * Final fields report no write method, and columnNamesOf lists the public non-static fields of an
 * object's class, dropping final ones when the names are wanted for writing.
 */
package com.gitee.selrelor.com4j.basex.bean.openbeans.descriptor;

import com.gitee.selrelor.aocache.annotations.AoWeakCacheable;
import com.gitee.selrelor.com4j.basex.bean.MultiCaseMatcher;
import com.gitee.selrelor.com4j.basex.bean.exception.BeanPropertyRuntimeException;
import com.gitee.selrelor.com4j.basex.reflection.FieldUtils;
import com.gitee.selrelor.com4j.basex.reflection.generics.TypeResolution;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.collect.ImmutableSet;
import com.googlecode.openbeans.IntrospectionException;
import com.googlecode.openbeans.PropertyDescriptor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 字段类型属性的PropertyDescriptor.
 *
 */
public class FieldPropertyDescriptor extends BaseNoStandardPropertyDescriptor{
	private final Method readMethod;
	private final Method writeMethod;
	private final Class<?> propertyType;
	private final Field field;

	/**
	 * 构造函数.
	 *
	 * @param field 属性字段
	 * @throws IntrospectionException IntrospectionException
	 */
	public FieldPropertyDescriptor(final Field field) throws IntrospectionException{
		// The property name is the field's own name; null getter and setter names are passed since
		// access goes through the static methods looked up below.
		super(Preconditions.checkNotNull(field,"field is null").getName(), null, null);
		this.propertyType = field.getType();
		this.field = field;
		try {
			this.readMethod = getClass().getMethod("readMethod"
					, new Class<?>[]{Object.class, String.class});
			this.writeMethod = getClass().getMethod("writeMethod"
					, new Class<?>[]{Object.class, String.class, Object.class});
		} catch (Exception e) {
			Throwables.throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}

	/**
	 * 获取字段实例.
	 *
	 * @param object bean实例
	 * @param name 字段名称
	 * @return 字段实例
	 */
	private static Field getAccessibleField(final Object object, final String name) {
		// A name with no matching field makes checkNotNull throw NullPointerException whose
		// message contains the name.
		final Field field=FieldUtils.getField(object.getClass(), name, true);
		Preconditions.checkNotNull(field, "NOT FIELD DEFINED %s", name);
		return field;
	}

	/**
	 * 读取字段值.
	 *
	 * @param object Object
	 * @param name 属性名称
	 * @return 字段值
	 */
	public static Object readMethod(final Object object, final String name) {
		if (object != null) {
			try {
				// Checked reflective exceptions such as IllegalAccessException are rethrown
				// wrapped in RuntimeException; a null target reads as null.
				return getAccessibleField(object, name).get(object);
			} catch (Exception e) {
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		} else {
			return null;
		}
	}

	/**
	 * 写入字段值.
	 *
	 * @param object Object
	 * @param name 属性名称
	 * @param value 新属性值
	 */
	public static void writeMethod(final Object object, final String name, final Object value) {
		if (object != null) {
			try {
				// A null target is ignored; a value the field's type cannot take makes Field.set
				// throw IllegalArgumentException, which passes through unwrapped.
				getAccessibleField(object, name).set(object, value);
			} catch (Exception e) {
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}
	}

	@Override
	public Method getReadMethod() {
		return readMethod;
	}

	@Override
	public Method getWriteMethod() {
		// final字段不可写
		return Modifier.isFinal(field.getModifiers())?null:writeMethod;
	}

	@Override
	public Class<?> getPropertyType() {
		return propertyType;
	}

	public Field getField() {
		return field;
	}

	// 缓存FieldDescriptor实例
	@AoWeakCacheable(maximumSize=100, expireAfterAccess=60, expireAfterAccessTimeUnit=TimeUnit.SECONDS)
	public static FieldPropertyDescriptor create(Class<?> beanClass, String name){
		// A null class or name returns null without any lookup; a class with no matching field
		// also gives null.
		if(beanClass != null && name != null){
			Field field=MultiCaseMatcher.matchedFieldOf(beanClass, name);
			try {
				return field==null?null:new FieldPropertyDescriptor(field);
			} catch (IntrospectionException e) {
				// The constructor's checked IntrospectionException surfaces as
				// BeanPropertyRuntimeException, so create declares no checked exceptions.
				throw new BeanPropertyRuntimeException(e);
			}
		}
		return null;
	}

	public static FieldPropertyDescriptor create(Object bean, String name) {
		if(bean != null){
			return create(bean.getClass(), name);
		}
		return null;
	}

	@Override
	public Method getReadMethod(Class<?> beanClass, PropertyDescriptor toMatch) {
		// toMatch must be a FieldPropertyDescriptor, else the cast throws ClassCastException;
		// beanClass must be the field's declaring class or a subtype of it.
		Field field=((FieldPropertyDescriptor)toMatch).getField();
		if(!field.getDeclaringClass().isAssignableFrom(beanClass)){
			throw new IllegalArgumentException(field.getDeclaringClass().getName()
					+ " is not assignable from "
					+ beanClass.getName());
		}
		return toMatch.getReadMethod();
	}

	@Override
	public Method getWriteMethod(Class<?> beanClass, PropertyDescriptor toMatch) {
		// Same declaring-class check as the read variant; for a final field the returned write
		// method is null.
		Field field=((FieldPropertyDescriptor)toMatch).getField();
		if(!field.getDeclaringClass().isAssignableFrom(beanClass)){
			throw new IllegalArgumentException(field.getDeclaringClass().getName()
					+ " is not assignable from "
					+ beanClass.getName());
		}
		return toMatch.getWriteMethod();
	}

	@Override
	public Type getPropertyGenericType(final Object bean) {
		// With a bean, the field's generic type is resolved against the bean's runtime class;
		// without one, against the field's declaring class.
		return TypeResolution.resolveType(bean!=null?bean.getClass():field.getDeclaringClass()
										, this.field.getGenericType());
	}

	@Override
	protected Set<?> columnNamesOf(Object object, boolean forRead) {
		if(object!=null){
			// The names depend only on the runtime class and the forRead flag, so all instances of
			// one class get the same set.
			return allFieldNamesOf(object.getClass(), forRead);
		}
		return super.columnNamesOf(object, forRead);
	}

	@AoWeakCacheable(maximumSize=100, expireAfterAccess=60, expireAfterAccessTimeUnit=TimeUnit.SECONDS)
	private static ImmutableSet<?> allFieldNamesOf(Class<?> clazz, boolean forRead) {
		if(clazz!=null){
			ImmutableSet.Builder<String> fieldNames=ImmutableSet.builder();
			// getFields returns public fields, inherited ones included; static fields are always
			// skipped, and a public final field is listed when forRead is true but skipped when it
			// is false.
			for(Field aField : clazz.getFields()){//PUBLIC只有字段
				final int mod = aField.getModifiers();
				if((Modifier.isStatic(mod)
						|| !forRead && Modifier.isFinal(mod))){
					continue;
				}
				fieldNames.add(aField.getName());
			}
			return fieldNames.build();
		}
		// A null class yields an empty set rather than null.
		return ImmutableSet.of();
	}
}
