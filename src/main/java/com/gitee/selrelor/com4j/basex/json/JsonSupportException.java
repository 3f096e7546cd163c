/*
 * Unchecked exception for JSON parse or write failures, built from either a message or a cause.
 */
package com.gitee.selrelor.com4j.basex.json;

/**
 * JSON 解析或生成异常
 */
public class JsonSupportException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public JsonSupportException(String message) {
		super(message);
	}

	public JsonSupportException(Throwable cause) {
		super(cause);
	}
}
