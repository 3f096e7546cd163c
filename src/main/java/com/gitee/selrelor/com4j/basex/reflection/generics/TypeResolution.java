package com.gitee.selrelor.com4j.basex.reflection.generics;

import com.google.common.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * 泛型类型解析
 */
public class TypeResolution {
	/**
	 * @param context 上下文类型
	 * @param type 待解析类型
	 * @return 以{@code context}的类型参数解析后的{@code type}
	 */
	public static Type resolveType(Type context, Type type) {
		// With context IntBox (Box<Integer>) and Box's field type List<T>, this gives
		// List<Integer>. Variables the context does not bind stay unresolved.
		return TypeToken.of(context).resolveType(type).getType();
	}
}
