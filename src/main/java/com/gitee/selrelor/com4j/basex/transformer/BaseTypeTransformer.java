package com.gitee.selrelor.com4j.basex.transformer;

import com.gitee.selrelor.com4j.basex.DateSupport;

/**
 * 基本类型转换
 */
public class BaseTypeTransformer {
	/**
	 * 将{@code left}类型的{@code value}转为{@code right}类型,支持毫秒数及日期转为日期类型
	 * @see DateSupport#castToDate(Object, Class)
	 */
	public <L, R> R to(L value, Class<L> left, Class<R> right) {
		// left is ignored, since only right decides the result. A non-date right throws
		// IllegalArgumentException unless value is null or already of that type.
		return DateSupport.castToDate(value, right);
	}
}
