/*
 * Converts a fastjson token into a Date or Calendar subtype. An integer literal is passed to
 * DateSupport as a long. A string is tried as ISO-8601 and then with DateSupport.parseAsDate. JSON
 * null yields null. INSTANCE is a shared instance with no state.
 */
package com.gitee.selrelor.com4j.basex.json;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.parser.DefaultJSONParser;
import com.alibaba.fastjson.parser.JSONLexer;
import com.alibaba.fastjson.parser.JSONScanner;
import com.alibaba.fastjson.parser.JSONToken;
import com.alibaba.fastjson.parser.deserializer.ObjectDeserializer;
import com.gitee.selrelor.com4j.basex.DateSupport;

import java.lang.reflect.Type;
import java.util.Calendar;
import java.util.Date;

/**
 * Json Deserializer for {@link Date} and {@link Calendar} types.
 */
public class FastjsonDateDeserializer implements ObjectDeserializer {
	public static final FastjsonDateDeserializer INSTANCE = new FastjsonDateDeserializer();

	@SuppressWarnings("unchecked")
	public <T> T deserialze(DefaultJSONParser parser, Type type,
			Object fieldName) {
		final JSONLexer lexer = parser.lexer;
		// Only raw Class types are accepted; a generic Type, or a class outside the Date and
		// Calendar hierarchies, is rejected before any token is consumed.
		if (!(type instanceof Class<?>)
				|| (!Date.class.isAssignableFrom((Class<?>) type) && !Calendar.class
						.isAssignableFrom((Class<?>) type))) {
			throw new IllegalArgumentException("type required Date or Calendar");
		}

		switch (lexer.token()) {
		case JSONToken.LITERAL_INT: {
			long val = lexer.longValue();
			// The lexer is advanced past the value before converting, so a failed conversion still
			// leaves the parser positioned after it.
			lexer.nextToken(JSONToken.COMMA);
			try {
				return (T) DateSupport.castToDate(val, (Class<?>) type);
			} catch (Exception e) {
				throw new JSONException(e.getMessage(), e);
			}
		}

		case JSONToken.LITERAL_STRING: {
			String strVal = lexer.stringVal();
			lexer.nextToken(JSONToken.COMMA);

			try (JSONScanner iso8601Lexer = new JSONScanner(strVal)) {
				// The string is rescanned on its own scanner. If it is not ISO-8601, the fallback
				// parser runs, and a null result becomes a JSONException.
				if (iso8601Lexer.scanISO8601DateIfMatch(false)) {
					Calendar calendar = iso8601Lexer.getCalendar();
					return (T) DateSupport.castToDate(calendar, (Class<?>) type);
				}
				Object result = DateSupport.parseAsDate(strVal, (Class<?>)type, 0, 1, 2, 3, 4);
				if (result == null) {
					throw new JSONException("FAIL parse date: " + strVal);
				}
				return (T)result;
			}
		}

		case JSONToken.NULL:
			lexer.nextToken();
			return null;

		default:
			throw new JSONException("parse error");
		}
	}

	/**
	 * Tells fastjson to expect an integer literal first for these fields.
	 */
	public int getFastMatchToken() {
		return JSONToken.LITERAL_INT;
	}
}
