package com.gitee.selrelor.com4j.basex.json;

import com.gitee.selrelor.com4j.basex.DateSupport;
import com.gitee.selrelor.com4j.basex.transformer.BaseTypeTransformer;
import com.google.common.primitives.Primitives;

import java.util.Calendar;
import java.util.Date;

/**
 * JSON 支持抽象类。<br>
 * 日期类型的json值可以是数值（毫秒时间戳）或日期字符串，带引号或不带引号均可<br>
 */
public abstract class JsonSupport {

	private static final BaseTypeTransformer TRANSFORMER = new BaseTypeTransformer();

	public String toJSONString(Object bean) {
		return toJSONString(bean, false);
	}
	/**
	 * Generate JSON string from a bean.
	 * @param bean object to be converted to JSON string.
	 * @param pretty format the JSON string.
	 * @return result JSON string
	 */
	public abstract String toJSONString(Object bean, boolean pretty) throws JsonSupportException;

	/**
	 * @param json	string to parse
	 * @param throwOnFail  throw exception or not when parsing JSON occur error.
	 * @return	result object, or the input string when parsing fails and {@code throwOnFail} is false
	 */
	public Object parseOrEmptyMap(String json , boolean throwOnFail) throws JsonSupportException{
		try {
			return parseOrEmptyMap(json);
		} catch(RuntimeException e) {
			if (!throwOnFail) {
				// On failure with throwOnFail false, the raw input string is returned instead of a
				// parsed value.
				return json;
			}
			throw e;
		}
	}

	public abstract Object parseOrEmptyMap(String json) throws JsonSupportException;

	protected abstract  <T> T doParse(final String json ,Class<T> type) throws JsonSupportException ;

	public <T> T parse(String json, Class<T> type) throws JsonSupportException {
		// Empty input and the literal null, whitespace allowed, both give null without reaching
		// doParse.
		if (json == null || json.length() == 0 || json.trim().equals("null")) {
			return null;
		}
		if (Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type)) {
			return parseDate(json, type);
		}
		Class<T> wrapperType = Primitives.wrap(type);
		/**
		 * for types other than Number,Boolean, a value without quotes, braces or brackets
		 * is wrapped as a JSON string
		 */
		if (!Number.class.isAssignableFrom(wrapperType) && !Boolean.class.isAssignableFrom(wrapperType)
				&& noquote(json,'"','"') && noquote(json.trim(),'{','}') && noquote(json.trim(), '[', ']')) {
			// Lets a bare word such as abc parse as the JSON string "abc" for String-like targets.
			json = toJSONString(json);
		}

		return doParse(json ,type);
	}

	private static <D> D parseDate(String json, Class<D> type) throws JsonSupportException {
		json = json.trim();
		if (noquote(json,'"','"')) {
			/**
			 * json本身就是数值或日期字符串(不包含{@code " "})
			 */
			try {
				// Accepts decimal text such as 1.5E12 and truncates it to whole milliseconds.
				return TRANSFORMER.to(Double.valueOf(json).longValue(), Long.class, type);
			} catch(NumberFormatException e) {
				D result = DateSupport.parseAsDate(json, type);
				if (result != null) {
					return result;
				}
			}
		} else {
			/**
			 * json是带引号的字符串时，去掉引号后再解析
			 */
			if (quote(json, '"','"')){
				// Strips one pair of quotes and retries, so "\"123\"" is handled the same as 123.
				return parseDate(json.substring(1,json.length()-1), type);
			}
		}

		throw new JsonSupportException("INVALID Date format string: "+json);
	}

	protected static boolean quote(String input,char ch1, char ch2) {
		try {
			// Empty input makes charAt throw, which is reported as not quoted.
			return input.charAt(0) == ch1 && input.charAt(input.length() - 1) == ch2;
		} catch(Exception e) {
			return false;
		}
	}
	private static boolean noquote(String input,char ch1, char ch2) {
		try {
			// True only when neither end matches; empty input counts as unquoted.
			return input.charAt(0) != ch1 && input.charAt(input.length() - 1) != ch2;
		} catch(Exception e) {
			return true;
		}
	}
}
