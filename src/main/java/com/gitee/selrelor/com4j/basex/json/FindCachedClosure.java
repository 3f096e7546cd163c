/*
 * Closure that findCached passes to the cache aspect; run ignores its arguments and calls
 * findCachedBody with the stored class and join point.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.gitee.selrelor.aocache.aspectj.runtime.internal.AroundClosure;

public class FindCachedClosure extends AroundClosure {
	public FindCachedClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		return JacksonDateDeserializers.findCachedBody((Class)this.state[0], (JoinPoint)this.state[1]);
	}
}
