/*
 * Provides JSON support through fastjson and is marked active only when fastjson's JSON class is
 * present. Parsing goes through a private ParserConfig that routes the four date types to the
 * shared date deserializer, while writing uses fastjson defaults. fastjson JSONExceptions are
 * rewrapped as JsonSupportException.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.ParserConfig;
import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClass;

import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 基于fastjson的JSON支持,日期类型由{@link FastjsonDateDeserializer}解析
 */
@ActiveOnClass(JSON.class)
public class FastJsonSupport extends JsonSupport {
	/**
	 * An instance of its own, so the date registrations stay local to this object instead of
	 * altering fastjson's shared global config.
	 */
	private final ParserConfig parserConfig = new ParserConfig();

	public FastJsonSupport() {
		for (Class<?> type : new Class<?>[] { Date.class, java.sql.Date.class, Timestamp.class, Calendar.class }) {
			parserConfig.putDeserializer(type, FastjsonDateDeserializer.INSTANCE);
		}
	}

	@Override
	public String toJSONString(Object bean, boolean pretty) throws JsonSupportException {
		try {
			return JSON.toJSONString(bean, pretty);
		} catch (JSONException e) {
			throw new JsonSupportException(e);
		}
	}

	@Override
	public Object parseOrEmptyMap(String json) throws JsonSupportException {
		// Null or empty input yields a new mutable empty HashMap rather than a parse error.
		if (json == null || json.isEmpty()) {
			return new HashMap<String, Object>();
		}
		try {
			return JSON.parse(json, parserConfig);
		} catch (JSONException e) {
			throw new JsonSupportException(e);
		}
	}

	@Override
	protected <T> T doParse(String json, Class<T> type) throws JsonSupportException {
		try {
			return JSON.parseObject(json, type, parserConfig);
		} catch (JSONException e) {
			throw new JsonSupportException(e);
		}
	}
}
