/*
 * Unchecked wrapper that carries a bean property failure as its cause.
 */
package com.gitee.selrelor.com4j.basex.bean.exception;

/**
 * bean属性操作异常
 */
public class BeanPropertyRuntimeException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public BeanPropertyRuntimeException(Throwable cause) {
		super(cause);
	}
}
