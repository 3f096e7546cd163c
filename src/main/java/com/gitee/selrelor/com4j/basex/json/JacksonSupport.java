/*
 * Provides JSON support through a Jackson ObjectMapper and is marked active only when ObjectMapper
 * is present. The constructor registers a module with the cached date deserializers before
 * anything else touches the mapper, so every later read of those types goes through them.
 * IOExceptions from the mapper, which include Jackson's processing errors, are rewrapped as
 * JsonSupportException.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.gitee.selrelor.com4j.basex.annotations.ActiveOnClass;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * 基于jackson的JSON支持,日期类型由{@link JacksonDateDeserializers}解析
 */
@ActiveOnClass(ObjectMapper.class)
public class JacksonSupport extends JsonSupport {
	private final ObjectMapper mapper = new ObjectMapper();

	public JacksonSupport() {
		// Each of the five date classes gets its own entry, because the module's simple
		// deserializers look types up by exact class.
		SimpleModule module = new SimpleModule();
		module.addDeserializer(Date.class, JacksonDateDeserializers.findCached(Date.class));
		module.addDeserializer(java.sql.Date.class, JacksonDateDeserializers.findCached(java.sql.Date.class));
		module.addDeserializer(Timestamp.class, JacksonDateDeserializers.findCached(Timestamp.class));
		module.addDeserializer(Calendar.class, JacksonDateDeserializers.findCached(Calendar.class));
		module.addDeserializer(GregorianCalendar.class, JacksonDateDeserializers.findCached(GregorianCalendar.class));
		mapper.registerModule(module);
	}

	@Override
	public String toJSONString(Object bean, boolean pretty) throws JsonSupportException {
		try {
			// The pretty path builds a writer with Jackson's default pretty printer; the compact
			// path writes through the mapper directly.
			return pretty ? mapper.writerWithDefaultPrettyPrinter().writeValueAsString(bean)
					: mapper.writeValueAsString(bean);
		} catch (IOException e) {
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
			// Reading as Object lets Jackson choose natural types: JSON objects become Maps and
			// arrays become Lists.
			return mapper.readValue(json, Object.class);
		} catch (IOException e) {
			throw new JsonSupportException(e);
		}
	}

	@Override
	protected <T> T doParse(String json, Class<T> type) throws JsonSupportException {
		try {
			return mapper.readValue(json, type);
		} catch (IOException e) {
			throw new JsonSupportException(e);
		}
	}
}
