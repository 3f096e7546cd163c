// Stand-in (stubs/) for the caching aspect's join point factory, which can't be had here.
package com.gitee.selrelor.aocache.aspectj.runtime.reflect;

import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.google.common.base.Splitter;
import com.google.common.primitives.Primitives;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 创建连接点:方法签名以字符串给出,解析为{@link Method}
 */
public final class Factory {
	private final Class<?> lexicalClass;

	public Factory(String sourceFile, Class<?> lexicalClass) {
		this.lexicalClass = lexicalClass;
	}

	/**
	 * 查找签名所描述的方法,只用到方法名,声明类及以':'分隔的参数类型
	 */
	public Method makeMethodSig(String modifiers, String name, String declaringType, String paramTypes,
			String paramNames, String exceptionTypes, String returnType) {
		try {
			List<String> typeNames = Splitter.on(':').omitEmptyStrings().splitToList(paramTypes);
			Class<?>[] types = new Class<?>[typeNames.size()];
			for (int i = 0; i < types.length; i++) {
				types[i] = classOf(typeNames.get(i));
			}
			return classOf(declaringType).getDeclaredMethod(name, types);
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(e);
		}
	}

	private Class<?> classOf(String name) throws ClassNotFoundException {
		for (Class<?> type : Primitives.allPrimitiveTypes()) {
			if (type.getName().equals(name)) {
				return type;
			}
		}
		return Class.forName(name, false, lexicalClass.getClassLoader());
	}

	/**
	 * Only the method is kept; kind and line are ignored, while an AspectJ static part also
	 * reports its kind and source location.
	 */
	public JoinPoint.StaticPart makeSJP(String kind, Method signature, int line) {
		return new JoinPoint.StaticPart(signature);
	}

	/**
	 * _this and target are dropped, so the join point holds only its static part and arguments; an
	 * AspectJ join point also returns both through getThis() and getTarget().
	 */
	public static JoinPoint makeJP(JoinPoint.StaticPart staticPart, Object _this, Object target, Object... args) {
		return new JoinPoint(staticPart, args);
	}
}
