/*
 * Finds a public field, inherited ones included, by exact name or else by matching camel-case
 * form.
 */
package com.gitee.selrelor.com4j.basex.bean;

import static com.gitee.selrelor.com4j.basex.CaseSupport.toCamelcase;

import java.lang.reflect.Field;

/**
 * 按多种大小写格式(如{@code user_name},{@code userName})匹配名称
 */
public class MultiCaseMatcher {
	/**
	 * @param clazz 类型
	 * @param name 字段名称,可为其他大小写格式
	 * @return 名称相同的公共字段,没有时返回驼峰格式名称相同的公共字段,都没有时返回{@code null}
	 */
	public static Field matchedFieldOf(Class<?> clazz, String name) {
		String camelcase = toCamelcase(name);
		Field matched = null;
		for (Field field : clazz.getFields()) {
			if (field.getName().equals(name)) {
				return field;
			}
			// An exact match can still appear later, so the loop continues after the first
			// camel-case hit; "userName" finds user_name.
			if (matched == null && toCamelcase(field.getName()).equals(camelcase)) {
				matched = field;
			}
		}
		return matched;
	}
}
