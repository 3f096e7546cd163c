package com.gitee.selrelor.com4j.basex.doc;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 类注解提供者
 *
 */
public interface ClassCommentProvider {
	/**
	 * 类注解
	 * @return 类注解
	 */
	public List<String> commentOfClass();
	/**
	 * 方法注解
	 * @param mth 方法
	 * @param addBeanInfo 是否包含javabean注释
	 * @return 方法注解
	 */
	public List<String> commentOfMethod(Method mth, boolean addBeanInfo);
	/**
	 * 属性注解
	 * @param property 属性名称
	 * @return 属性注解
	 */
	public List<String> commentOfField(String property);
}
