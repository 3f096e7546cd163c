/*
 * Checks that parseAsDate requires a full-string match and honors picked patterns, and that
 * castToDate converts between milliseconds, Date, Calendar and the SQL types.
 */
package com.gitee.selrelor.com4j.basex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;

public class DateSupportTest {
	@Test
	public void parseAsDateMatchesWholeStringWithPickedPatterns() {
		assertNotNull(DateSupport.parseAsDate("2020/01/02", Date.class));
		// Indexes 0 to 4 leave out index 5, "yyyy/MM/dd", so the slash-only date parses only when
		// every pattern is tried.
		assertNull(DateSupport.parseAsDate("2020/01/02", Date.class, 0, 1, 2, 3, 4));
		assertNull(DateSupport.parseAsDate("2020-01-02 03:04:05 and more", Date.class));
	}

	@Test
	public void castToDateGivesTheAskedType() {
		assertEquals(new java.sql.Date(5), DateSupport.castToDate(5L, java.sql.Date.class));
		GregorianCalendar calendar = DateSupport.castToDate(new Date(5), GregorianCalendar.class);
		assertEquals(5, calendar.getTimeInMillis());
		// Converting the 5 ms calendar back to a Timestamp covers the Calendar input branch.
		assertEquals(new Timestamp(5), DateSupport.castToDate(calendar, Timestamp.class));
		try {
			// String is not a supported target type, so the call must throw.
			DateSupport.castToDate(5L, String.class);
			fail();
		} catch (IllegalArgumentException e) {
			// expected
		}
	}
}
