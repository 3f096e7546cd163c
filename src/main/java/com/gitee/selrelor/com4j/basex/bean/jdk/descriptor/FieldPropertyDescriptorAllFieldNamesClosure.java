package com.gitee.selrelor.com4j.basex.bean.jdk.descriptor;

import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.gitee.selrelor.aocache.aspectj.runtime.internal.AroundClosure;
import com.gitee.selrelor.aocache.aspectj.runtime.internal.Conversions;

public class FieldPropertyDescriptorAllFieldNamesClosure extends AroundClosure {
	public FieldPropertyDescriptorAllFieldNamesClosure(Object[] state) {
		super(state);
	}

	@Override
	public Object run(Object[] args) {
		// The flag was boxed by allFieldNamesOf and is unboxed here; state order is class, flag,
		// join point, as in allFieldNamesOf.
		return FieldPropertyDescriptor.allFieldNamesOfAround((Class)this.state[0], Conversions.booleanValue(this.state[1]), (JoinPoint)this.state[2]);
	}
}
