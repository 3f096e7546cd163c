/*
 * Converts date values and parses date strings. castToDate reduces a Number, Date or Calendar to
 * epoch milliseconds and rebuilds the requested type. parseAsDate tries the selected patterns in
 * order and hands the first full-string match to castToDate.
 */
package com.gitee.selrelor.com4j.basex;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.stream.IntStream;

/**
 * 日期类型转换及日期字符串解析
 */
public class DateSupport {
	/** {@link #parseAsDate(String, Class, int...)}尝试的日期格式 */
	private static final String[] PATTERNS = {
			"yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd",
			"yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
			"yyyy-MM-dd'T'HH:mm:ssXXX",
			"yyyy/MM/dd HH:mm:ss",
			"yyyy/MM/dd"};

	/**
	 * 转为指定的日期类型
	 * @param value 毫秒数({@link Number}),{@link Date}或{@link Calendar}
	 * @param type {@link Date},{@link java.sql.Date},{@link Timestamp},{@link Calendar}或{@link GregorianCalendar}
	 * @return {@code type}类型的日期,{@code value}为{@code null}时返回{@code null}
	 */
	public static <T> T castToDate(Object value, Class<T> type) {
		// Null passes through unchanged, and a value already of the requested type is returned as
		// the same reference.
		if (value == null || type.isInstance(value)) {
			return type.cast(value);
		}
		long time;
		if (value instanceof Number) {
			// longValue truncates, so a Double of 1.9 becomes 1 millisecond.
			time = ((Number) value).longValue();
		} else if (value instanceof Date) {
			time = ((Date) value).getTime();
		} else if (value instanceof Calendar) {
			time = ((Calendar) value).getTimeInMillis();
		} else {
			throw new IllegalArgumentException("UNSUPPORTED date value " + value.getClass().getName());
		}
		if (type == Date.class) {
			return type.cast(new Date(time));
		} else if (type == java.sql.Date.class) {
			return type.cast(new java.sql.Date(time));
		} else if (type == Timestamp.class) {
			return type.cast(new Timestamp(time));
		} else if (type == Calendar.class || type == GregorianCalendar.class) {
			// Both Calendar and GregorianCalendar receive a GregorianCalendar in the default zone,
			// so the cast succeeds for either target.
			Calendar calendar = new GregorianCalendar();
			calendar.setTimeInMillis(time);
			return type.cast(calendar);
		}
		// Reached for any target outside the five supported types, including when the value's
		// conversion to milliseconds succeeded.
		throw new IllegalArgumentException("UNSUPPORTED date type " + type.getName());
	}

	/**
	 * 以{@link #PATTERNS}中的格式解析日期字符串,整个字符串须与格式匹配
	 * @param input 日期字符串
	 * @param type 日期类型,参见{@link #castToDate(Object, Class)}
	 * @param patternIndexes 尝试的格式在{@link #PATTERNS}中的索引,为空时尝试所有格式
	 * @return {@code type}类型的日期,没有匹配的格式时返回{@code null}
	 */
	public static <T> T parseAsDate(String input, Class<T> type, int... patternIndexes) {
		if (patternIndexes.length == 0) {
			// With no indexes given, all six patterns are tried in array order; an index outside 0
			// to 5 throws ArrayIndexOutOfBoundsException.
			patternIndexes = IntStream.range(0, PATTERNS.length).toArray();
		}
		for (int index : patternIndexes) {
			SimpleDateFormat format = new SimpleDateFormat(PATTERNS[index]);
			// Strict mode rejects out-of-range fields such as month 13 instead of rolling them
			// over.
			format.setLenient(false);
			ParsePosition position = new ParsePosition(0);
			Date date = format.parse(input, position);
			// Parsing with a ParsePosition stops at the first unparsed character instead of
			// failing, so the index check rejects trailing text such as "2020-01-02 03:04:05 and
			// more".
			if (date != null && position.getIndex() == input.length()) {
				return castToDate(date, type);
			}
		}
		return null;
	}
}
