/*
 * Runs a cached create call: run takes the class, name and join point from the state array built
 * by FieldPropertyDescriptor.create and passes them to createAround.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.descriptor;

import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.gitee.selrelor.aocache.aspectj.runtime.internal.AroundClosure;

public class FieldPropertyDescriptorCreateClosure extends AroundClosure {
	public FieldPropertyDescriptorCreateClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		return FieldPropertyDescriptor.createAround((Class)this.state[0], (String)this.state[1], (JoinPoint)this.state[2]);
	}
}
