/*
 * Converts underscore-separated names to camel case in a single pass.
 */
package com.gitee.selrelor.com4j.basex;

/**
 * 名称大小写格式转换
 */
public class CaseSupport {
	/**
	 * 下划线分隔的名称转为驼峰格式,如{@code set_user_name}转为{@code setUserName}
	 * @param name 名称
	 * @return 驼峰格式名称
	 */
	public static String toCamelcase(String name) {
		StringBuilder builder = new StringBuilder(name.length());
		boolean upper = false;
		for (char c : name.toCharArray()) {
			if (c == '_') {
				// An underscore only flags upper case once output exists, so "_a__b" gives "aB":
				// leading and repeated underscores vanish.
				upper = builder.length() > 0;
			} else {
				builder.append(upper ? Character.toUpperCase(c) : c);
				upper = false;
			}
		}
		return builder.toString();
	}
}
