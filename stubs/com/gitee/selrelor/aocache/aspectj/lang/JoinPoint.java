// Stand-in (stubs/) for the caching aspect's join point, which can't be had here.
package com.gitee.selrelor.aocache.aspectj.lang;

import com.gitee.selrelor.aocache.aspectj.runtime.internal.AroundClosure;

import java.lang.reflect.Method;

/**
 * 一次方法调用:被调用的方法,调用参数,及执行原方法体的closure
 */
public class JoinPoint {
	/**
	 * 连接点静态信息:被调用的方法
	 */
	public static class StaticPart {
		private final Method method;

		public StaticPart(Method method) {
			this.method = method;
		}

		public Method getMethod() {
			return method;
		}
	}
	private final StaticPart staticPart;
	private final Object[] args;
	private AroundClosure closure;

	public JoinPoint(StaticPart staticPart, Object[] args) {
		this.staticPart = staticPart;
		this.args = args;
	}

	public StaticPart getStaticPart() {
		return staticPart;
	}

	public Object[] getArgs() {
		return args;
	}

	public void setAroundClosure(AroundClosure closure) {
		this.closure = closure;
	}

	/** 执行原方法体 */
	public Object proceed() throws Exception {
		return closure.run(args);
	}
}
