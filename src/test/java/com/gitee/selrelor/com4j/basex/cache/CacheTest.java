/*
 * Tests two caches: SingletonCache, which hands out one instance per class and constructor
 * arguments, and MethodCache, reached through the Calls subclass, which either invokes a method by
 * name or runs a Callable once per key through a getter function set on its builder.
 */
package com.gitee.selrelor.com4j.basex.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CacheTest {
	static class Calls extends MethodCache {
		Calls(FunctionCached.Builder<?, ?> builder) {
			super(builder);
		}
	}

	@Test
	public void singletonCache() {
		// With false the cache keeps its map hidden, so getCache below throws; with true it
		// exposes an empty one.
		SingletonCache cache = SingletonCache.createInstance(false);
		StringBuilder a = cache.singletonOf(StringBuilder.class, "a");
		assertSame(a, cache.singletonOf(StringBuilder.class, "a"));
		assertNotSame(a, cache.singletonOf(StringBuilder.class, "b"));
		assertEquals("a", a.toString());
		// newInstance skips the cache and builds a fresh object on every call.
		assertNotSame(cache.newInstance(StringBuilder.class, "a"), cache.newInstance(StringBuilder.class, "a"));
		assertSame(cache.singletonOf(StringBuilder.class), cache.<StringBuilder>singleOfFun().apply(StringBuilder.class));
		assertNotSame(cache.singletonOf(StringBuilder.class), cache.newInstanceFun().apply(StringBuilder.class));
		try {
			cache.getCache();
			fail();
		} catch (UnsupportedOperationException e) {
			// expected
		}
		assertEquals(0, SingletonCache.createInstance(true).getCache().size());
	}

	@Test
	public void methodCacheInvokesByName() throws Exception {
		Calls calls = new Calls(FunctionCached.builder());
		assertEquals(Integer.valueOf(1), calls.call("abc", "indexOf", "b"));
		assertEquals(Integer.valueOf(12), calls.call(Integer.class, "valueOf", "12"));
		AtomicInteger counter = new AtomicInteger();
		// Both calls return 1 and the counter ends at 1, so the second call is answered from the
		// cache and addAndGet does not run again.
		assertEquals(Integer.valueOf(1), calls.call(counter, "addAndGet", 1));
		assertEquals(Integer.valueOf(1), calls.call(counter, "addAndGet", 1));
		assertEquals(1, counter.get());
		try {
			calls.call("abc", "nothing", 1);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getCause().getMessage().contains("nothing(java.lang.Integer)"));
		}
		try {
			// The default builder sets no getter function, and this Callable form throws.
			calls.call(() -> 1, "key");
			fail();
		} catch (UnsupportedOperationException e) {
			// expected
		}
	}

	@Test
	public void methodCacheRunsCallableOncePerKey() throws Exception {
		Calls calls = new Calls(FunctionCached.builder()
				.getterFunction(new MethodCache.MethodArgsInvokeFunction<Integer>(Integer.class, "valueOf", String.class)));
		final AtomicInteger runs = new AtomicInteger();
		Callable<Integer> callable = () -> runs.incrementAndGet();
		// The first call for key a runs the callable, so runs becomes 1; the repeat returns the
		// stored 1, and key b runs it again, giving 2.
		assertEquals(Integer.valueOf(1), calls.call(callable, "a", 1));
		assertEquals(Integer.valueOf(1), calls.call(callable, "a", 1));
		assertEquals(Integer.valueOf(2), calls.call(callable, "b", 1));
		try {
			calls.call("12");
			fail();
		} catch (UnsupportedOperationException e) {
			// expected
		}
	}
}
