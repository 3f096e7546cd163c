/*
 * Runtime marker listing classes that must be loadable for a type to be usable and that an object
 * must match.
 */
package com.gitee.selrelor.com4j.basex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 指定类型激活的类:这些类都在classpath中时类型才可用,对象是其中一个类的实例时类型才生效
 * @see ActiveOnClassSupport
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActiveOnClass {
	Class<?>[] value();
}
