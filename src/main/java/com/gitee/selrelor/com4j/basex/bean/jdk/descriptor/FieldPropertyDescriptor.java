/*
 * Exposes a field of an ordinary bean as a PropertyDescriptor. Its read and write Methods are the
 * static readMethod and writeMethod, which look up the field by name on the bean's runtime class
 * and get or set it reflectively. create and allFieldNamesOf each pack their arguments and a join
 * point into a closure and pass it to AocacheAnnotatedAspect.cacheRround. The closures call
 * createAround or allFieldNamesOfAround, which do the actual work. The static join-point parts
 * these calls use are built in the static initializer. A final field gets a null write method.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.descriptor;

import static com.gitee.selrelor.com4j.basex.reflection.generics.TypeResolution.resolveType;
import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Throwables.throwIfUnchecked;
import static java.lang.reflect.Modifier.isFinal;

import com.gitee.selrelor.aocache.annotations.AoWeakCacheable;
import com.gitee.selrelor.aocache.aop.AocacheAnnotatedAspect;
import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.gitee.selrelor.aocache.aspectj.runtime.internal.Conversions;
import com.gitee.selrelor.aocache.aspectj.runtime.reflect.Factory;
import com.gitee.selrelor.com4j.basex.bean.MultiCaseMatcher;
import com.gitee.selrelor.com4j.basex.bean.exception.BeanPropertyRuntimeException;
import com.gitee.selrelor.com4j.basex.reflection.FieldUtils;
import com.google.common.collect.ImmutableSet;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Type;
import java.util.Set;
import java.util.concurrent.TimeUnit;

/**
 * 针对普通Java Bean的字段属性的PropertyDescriptor扩展。
 */
public class FieldPropertyDescriptor extends BaseNoStandardPropertyDescriptor{
	private final Method readMethod;
	private final Method writeMethod;
	private final Class<?> propertyType;
	private final Field field;
	/** 缓存切面使用的连接点静态信息 */
	private static JoinPoint.StaticPart createStaticPart;
	private static JoinPoint.StaticPart allFieldNamesStaticPart;

	static {
		// This must run before create or allFieldNamesOf is first called, because both pass these
		// static parts to Factory.makeJP.
		initStaticParts();
	}

	public FieldPropertyDescriptor(Field field) throws IntrospectionException{
		// Passing null accessors to the superclass is offset by the overridden getters below.
		super(checkNotNull(field, "field is null").getName(), null, null);
		propertyType = field.getType();
		this.field = field;
		try {
			readMethod = getClass().getMethod("readMethod", Object.class, String.class);
			writeMethod = getClass().getMethod("writeMethod", Object.class, String.class, Object.class);
		} catch (Exception e) {
			throwIfUnchecked(e);
			throw new RuntimeException(e);
		} 
	}

	private static Field getAccessibleField(Object bean, String name) {
		// When no field is found, checkNotNull throws NullPointerException with the message "NOT
		// FIELD DEFINED" plus the name. The stored field is not used here; the lookup is repeated
		// on every call.
		return checkNotNull(FieldUtils.getField(bean.getClass(), name, true),
					"NOT FIELD DEFINED %s", name);
	}
	public static Object readMethod(Object bean, String name) {
		// A null bean reads as null without any field lookup.
		if (bean == null) {
			return null;
		}
		try {
			// Unchecked exceptions are rethrown as they are; checked ones such as
			// IllegalAccessException are wrapped in RuntimeException.
			return getAccessibleField(bean, name).get(bean);
		}catch (Exception e) {
			throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}

	public static void writeMethod(Object bean, String name, Object value) {
		if (bean == null) {
			return;
		}
		try {
			getAccessibleField(bean, name).set(bean, value);
		}catch (Exception e) {
			throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public Method getReadMethod() {
		return readMethod;
	}

	@Override
	public Method getWriteMethod() {
		// A final field is reported as read-only by returning no write method.
		return isFinal(field.getModifiers()) ? null : writeMethod;
	}
	@Override
	public Class<?> getPropertyType() {
		return propertyType;
	}
	public Field getField() {
		return field;
	}

	@AoWeakCacheable(maximumSize = 100,
			expireAfterAccess = 60, expireAfterAccessTimeUnit = TimeUnit.SECONDS)
	public static FieldPropertyDescriptor create(Class<?> beanClass, String name){
		try {
			// The target and this-object are null because create is static, and the arguments are
			// beanClass and name.
			JoinPoint point = Factory.makeJP(createStaticPart, null, null, beanClass, name);
			// The closure reads this array by position, so the order must stay class, name, join
			// point.
			Object[] state = new Object[]{beanClass, name, point};
			return (FieldPropertyDescriptor) AocacheAnnotatedAspect.aspectOf().cacheRround(
					new FieldPropertyDescriptorCreateClosure(state).linkClosureAndJoinPoint(65536));
		} catch (Throwable e) {
			// sneakyThrow itself rethrows e unwrapped; the throw keyword only ends the method's
			// flow.
			throw sneakyThrow(e);
		}
	}
	
	public static FieldPropertyDescriptor create(Object bean, String name){
		// A null bean yields null, and create is not called.
		return bean != null ? create(bean.getClass(), name) : null; 
	}

	@Override
	public Method getReadMethod(Class<?> beanClass, PropertyDescriptor descriptor) {
		// The descriptor must be a FieldPropertyDescriptor or the cast fails. Its own field is
		// checked, so beanClass must be the field's declaring class or a subclass of it.
		Field field = ((FieldPropertyDescriptor)descriptor).getField();
		if (! field.getDeclaringClass().isAssignableFrom(beanClass)) {
			throw new IllegalArgumentException(field.getDeclaringClass().getName() + " is not assignable from " + beanClass.getName());
		}
		return descriptor.getReadMethod();
	}

	@Override
	public Method getWriteMethod(Class<?> beanClass, PropertyDescriptor descriptor) {
		Field field = ((FieldPropertyDescriptor)descriptor).getField();
		if (! field.getDeclaringClass().isAssignableFrom(beanClass)) {
			throw new IllegalArgumentException(field.getDeclaringClass().getName() + " is not assignable from " + beanClass.getName());
		}
		return descriptor.getWriteMethod();
	}

	@Override
	public Type getPropertyGenericType(Object bean) {
		// With no bean, the generic type is resolved against the field's declaring class instead
		// of a runtime class.
		return resolveType(bean != null ? bean.getClass() : field.getDeclaringClass(),
				field.getGenericType());
	}

	@AoWeakCacheable(maximumSize = 100,
			expireAfterAccess = 60, expireAfterAccessTimeUnit = TimeUnit.SECONDS)
	private static ImmutableSet<?> allFieldNamesOf(Class<?> clazz, boolean withFinal){
		try {
			// The flag is boxed so that it fits in the Object argument and state arrays; the
			// closure unboxes it.
			JoinPoint point = Factory.makeJP(allFieldNamesStaticPart, null, null, clazz, Conversions.booleanObject(withFinal));
			Object[] state = new Object[]{clazz, Conversions.booleanObject(withFinal), point};
			return (ImmutableSet<?>) AocacheAnnotatedAspect.aspectOf().cacheRround(
					new FieldPropertyDescriptorAllFieldNamesClosure(state).linkClosureAndJoinPoint(65536));
		} catch (Throwable e) {
			throw sneakyThrow(e);
		}
	}

	@Override
	protected Set<?> columnNamesOf(Object object, boolean forRead){
		// forRead is passed as withFinal, so final fields are listed for reading but not for
		// writing.
		return object != null ? allFieldNamesOf(object.getClass(), forRead) : super.columnNamesOf(object, forRead);
	}

	static final FieldPropertyDescriptor createAround(Class beanClass, String name, JoinPoint jp){
		// The method returns null when the class or name is null or no field matches. The
		// do-while(false) lets each check exit through break.
		FieldPropertyDescriptor descriptor = null;
		do{
			if(beanClass == null || name == null){
				break;
			}
			Field field = MultiCaseMatcher.matchedFieldOf(beanClass, name);
			if(field == null){
				break;
			}
			try {
				descriptor = new FieldPropertyDescriptor(field);
				break;
			} catch (IntrospectionException e) {
				// The checked IntrospectionException becomes the unchecked
				// BeanPropertyRuntimeException.
				throw new BeanPropertyRuntimeException(e);
			} 
		}while(false);
		return descriptor;
	}
	static final ImmutableSet allFieldNamesOfAround(Class clazz, boolean withFinal, JoinPoint jp){
		ImmutableSet set ;
		if(clazz != null){
			ImmutableSet.Builder builder = ImmutableSet.builder();
			// getFields yields only public fields, including inherited ones.
			for(Field field : clazz.getFields()){
				int mod = field.getModifiers();
				// 排除静态字段，withFinal为false时也排除final字段
				if(!Modifier.isStatic(mod) && (withFinal || !Modifier.isFinal(mod))){
					builder.add(field.getName());
				}
			}
			set = builder.build();
		}else{
			// A null class yields an empty set.
			set = ImmutableSet.of();
		}
		return set;
	}

	private static void initStaticParts() {
		// The signature strings must name create and allFieldNamesOf with their exact parameter
		// and return types.
		Factory factory = new Factory("FieldPropertyDescriptor.java", FieldPropertyDescriptor.class);
		createStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("9", "create",
				"com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.FieldPropertyDescriptor",
				"java.lang.Class:java.lang.String", "beanClass:name", "",
				"com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.FieldPropertyDescriptor"), 101);
		allFieldNamesStaticPart = factory.makeSJP("method-execution",
				factory.makeMethodSig("a", "allFieldNamesOf",
				"com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.FieldPropertyDescriptor", "java.lang.Class:boolean",
				"clazz:withFinal", "", "com.google.common.collect.ImmutableSet"), 155);
	}

	/** 不做包装地抛出任意异常 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The unchecked cast lets any Throwable, checked ones included, leave the method without
		// wrapping.
		throw (T) thrown;
	}
}
