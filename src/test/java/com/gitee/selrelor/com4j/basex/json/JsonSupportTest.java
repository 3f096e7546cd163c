/*
 * Runs one set of JSON checks against two JsonSupport implementations, where the parameter chooses
 * which instance JsonSupports hands back. Each must round-trip a bean, read a date from epoch
 * millis, ISO text or a local pattern, map empty or null text to null, and wrap parse failures in
 * JsonSupportException. The global instance is reset after each test, so one run's choice does not
 * leak into the next.
 */
package com.gitee.selrelor.com4j.basex.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.junit.Assume.assumeTrue;

import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameters;

@RunWith(Parameterized.class)
public class JsonSupportTest {
	public static class Person {
		public String name;
		public int age;
		public Date birthday;
	}

	@Parameters(name = "{0}")
	public static Iterable<Object[]> supports() {
		return Arrays.asList(new Object[][] { { FastJsonSupport.class }, { JacksonSupport.class } });
	}

	private final Class<?> type;
	private final JsonSupport support;

	/** fastjson is found by JsonSupports itself, Jackson is set */
	public JsonSupportTest(Class<?> type) {
		JsonSupports.setJsonSupportInstance(type == JacksonSupport.class ? new JacksonSupport() : null);
		this.type = type;
		this.support = JsonSupports.jsonSupportInstance();
	}

	@After
	public void reset() {
		// Clears the instance set in the constructor, so the next parameter starts again from the
		// default.
		JsonSupports.setJsonSupportInstance(null);
	}

	/** "yyyy-MM-dd HH:mm:ss" is read in the default time zone, the ISO form carries its own */
	private static long localMillis(String text) throws Exception {
		return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
	}

	@Test
	public void beanToJsonAndBack() throws Exception {
		Person person = new Person();
		person.name = "alice";
		person.age = 30;
		// 1577836800000 ms is 2020-01-01T00:00:00Z, the same instant that the ISO case below
		// expects.
		person.birthday = new Date(1577836800000L);
		// Confirms that the parameter really selected the implementation, including the default
		// that is picked when null was set.
		assertEquals(type, support.getClass());
		for (boolean pretty : new boolean[] { false, true }) {
			String json = support.toJSONString(person, pretty);
			// Pretty output is told apart by its line breaks; compact output must contain none.
			assertEquals(pretty, json.contains("\n"));
			Person back = support.parse(json, Person.class);
			assertEquals("alice", back.name);
			assertEquals(30, back.age);
			assertEquals(person.birthday, back.birthday);
		}
	}

	@Test
	public void dateFieldTakesMillisIsoAndPattern() throws Exception {
		String json = "{\"name\":\"a\",\"age\":1,\"birthday\":%s}";
		assertEquals(1577836800000L, support.parse(String.format(json, "1577836800000"), Person.class).birthday.getTime());
		assertEquals(1577836800000L,
				support.parse(String.format(json, "\"2020-01-01T00:00:00.000Z\""), Person.class).birthday.getTime());
		assertEquals(localMillis("2020-01-02 03:04:05"),
				support.parse(String.format(json, "\"2020-01-02 03:04:05\""), Person.class).birthday.getTime());
	}

	@Test
	public void parseValues() throws Exception {
		assertEquals(new Date(1577836800000L), support.parse("1577836800000", Date.class));
		Timestamp timestamp = support.parse("\"2020-01-01\"", Timestamp.class);
		// A date-only string is accepted for Timestamp and gives local midnight.
		assertEquals(localMillis("2020-01-01 00:00:00"), timestamp.getTime());
		assertEquals("abc", support.parse("abc", String.class));
		assertEquals(Integer.valueOf(12), support.parse("12", Integer.class));
		// Empty text and the literal null, even with spaces around it, both give null rather than
		// an error.
		assertNull(support.parse("", Date.class));
		assertNull(support.parse(" null ", String.class));
		try {
			support.parse("\"not a date\"", Date.class);
			fail();
		} catch (JsonSupportException e) {
			assertTrue(e.getMessage().contains("not a date"));
		}
	}

	@Test
	public void parseOrEmptyMap() throws Exception {
		// Numbers in the map come back as Integer, which is why the comparison with 1 holds.
		assertEquals(1, ((Map<?, ?>) support.parseOrEmptyMap("{\"a\":1}")).get("a"));
		assertTrue(((Map<?, ?>) support.parseOrEmptyMap("")).isEmpty());
		// With false, text that cannot be parsed is returned unchanged; with true it throws.
		assertEquals("{broken", support.parseOrEmptyMap("{broken", false));
		try {
			support.parseOrEmptyMap("{broken", true);
			fail();
		} catch (JsonSupportException e) {
			// expected
		}
	}

	@Test
	public void jacksonDeserializersAreCachedAndOnlyForDates() throws Exception {
		assumeTrue(type == JacksonSupport.class);
		// Each lookup for Date returns the same deserializer, and a class that is not a date is
		// refused with its name in the message.
		assertSame(JacksonDateDeserializers.findCached(Date.class), JacksonDateDeserializers.findCached(Date.class));
		try {
			JacksonDateDeserializers.findCached(String.class);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("java.lang.String"));
		}
	}
}
