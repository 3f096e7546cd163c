// Stand-in (stubs/) for the caching aspect's around closure, which can't be had here.
package com.gitee.selrelor.aocache.aspectj.runtime.internal;

import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;

/**
 * 被缓存方法的方法体,{@link #state}为调用参数,最后一个元素为连接点
 */
public abstract class AroundClosure {
	protected Object[] state;

	public AroundClosure(Object[] state) {
		this.state = state;
	}

	public abstract Object run(Object[] args) throws Exception;

	/**
	 * 将当前closure关联到{@link #state}中的连接点
	 * @param flags 未使用
	 * @return 连接点
	 */
	public JoinPoint linkClosureAndJoinPoint(int flags) {
		JoinPoint joinPoint = (JoinPoint) state[state.length - 1];
		joinPoint.setAroundClosure(this);
		return joinPoint;
	}
}
