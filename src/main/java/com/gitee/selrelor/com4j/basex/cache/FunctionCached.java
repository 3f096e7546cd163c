/*
 * Memoizes a function with a Guava LoadingCache. The Builder collects the function and whether
 * keys compare deeply. The constructor wraps that function in a cache loader. get reads through
 * the cache, while getUncached calls the function directly. Null results are stored as a private
 * sentinel because the cache cannot hold null, and asValue turns the sentinel back into null on
 * the way out.
 */
package com.gitee.selrelor.com4j.basex.cache;

import com.gitee.selrelor.com4j.basex.guava.ObjectDeepEquivalence;
import com.google.common.base.Equivalence;
import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.base.Throwables;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 基于{@link LoadingCache}的函数结果缓存,缓存未命中时由{@link #getterFunction}计算
 *
 * @param <K> 键类型
 * @param <V> 值类型
 */
public class FunctionCached<K, V> {
	/**
	 * 成员(方法,构造函数)调用,输入为调用参数
	 */
	public abstract static class MemberInvokeFunction<T> implements Function<Object[], T> {
		/**
		 * @param name 成员名称,可为{@code null}
		 * @param args 调用参数
		 * @return 成员名称及参数类型,如{@code indexOf(java.lang.String)}
		 */
		protected static String toMemberString(String name, Object[] args) {
			// Each argument contributes its runtime class name, or "null", so ("indexOf", {"a",
			// null}) gives "indexOf(java.lang.String,null)"; a null name contributes nothing.
			List<String> types = new ArrayList<>();
			for (Object arg : args) {
				types.add(arg == null ? "null" : arg.getClass().getName());
			}
			return Strings.nullToEmpty(name) + "(" + Joiner.on(',').join(types) + ")";
		}
	}

	/**
	 * {@link FunctionCached}构造器
	 */
	public static class Builder<K, V> {
		/** 缓存未命中时计算值的函数 */
		public Function<K, V> getterFunction;
		/**
		 * False by default, which leaves keys compared by equals.
		 */
		private boolean keyDeepEqual;

		/**
		 * 键以{@link ObjectDeepEquivalence#DEEP_EQUIVALENCE}比较,使内容相同的数组键对应同一缓存项
		 */
		public Builder<K, V> keyDeepEqual() {
			keyDeepEqual = true;
			return this;
		}

		@SuppressWarnings("unchecked")
		public <K1, V1> Builder<K1, V1> getterFunction(Function<K1, V1> getterFunction) {
			// The unchecked cast returns this same builder under new type parameters, so earlier
			// settings such as keyDeepEqual carry over.
			Builder<K1, V1> builder = (Builder<K1, V1>) this;
			builder.getterFunction = getterFunction;
			return builder;
		}

		public FunctionCached<K, V> build() {
			return new FunctionCached<>(this);
		}

		/**
		 * @param clazz 有以{@link Builder}为参数的构造函数的类型
		 * @return 以当前构造器创建的{@code clazz}实例
		 */
		public <T> T build(Class<T> clazz) {
			try {
				// The target class needs a public constructor taking exactly a Builder; any
				// reflective failure becomes a RuntimeException.
				return clazz.getConstructor(Builder.class).newInstance(this);
			} catch (ReflectiveOperationException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** 缓存中代表{@code null}值的对象 */
	private static final Object NULL_VALUE = new Object();
	/**
	 * Holds the sentinel in place of null values, so reads taken straight from it need asValue.
	 */
	public final LoadingCache<K, Object> cache;
	private final Function<K, V> getterFunction;

	protected FunctionCached(Builder<K, V> builder) {
		this.getterFunction = builder.getterFunction;
		CacheBuilder<Object, Object> cacheBuilder = CacheBuilder.newBuilder();
		// Must be applied before build, because the equivalence is fixed into the cache when it is
		// built.
		if (builder.keyDeepEqual) {
			keyEquivalence(cacheBuilder, ObjectDeepEquivalence.DEEP_EQUIVALENCE);
		}
		this.cache = cacheBuilder.build(new CacheLoader<K, Object>() {
			@Override
			public Object load(K key) {
				// Every load goes through asCached, so a null result is cached as the sentinel and
				// the function is not called again for that key.
				return asCached(getterFunction.apply(key));
			}
		});
	}

	/** {@link CacheBuilder}的keyEquivalence方法不是公共方法,以反射调用 */
	private static void keyEquivalence(CacheBuilder<Object, Object> cacheBuilder, Equivalence<Object> equivalence) {
		try {
			// getDeclaredMethod with setAccessible reaches the non-public method; if it cannot be
			// found, construction fails with a RuntimeException.
			Method method = CacheBuilder.class.getDeclaredMethod("keyEquivalence", Equivalence.class);
			method.setAccessible(true);
			method.invoke(cacheBuilder, equivalence);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	public static <K, V> Builder<K, V> builder() {
		return new Builder<>();
	}

	/**
	 * @return {@code key}对应的缓存值,未命中时由{@link #getterFunction}计算并缓存
	 */
	public V get(K key) {
		try {
			// Loader exceptions arrive wrapped in UncheckedExecutionException; an unchecked cause
			// is rethrown bare, while a checked cause leaves the wrapper in place.
			return asValue(cache.getUnchecked(key));
		} catch (UncheckedExecutionException e) {
			Throwables.throwIfUnchecked(e.getCause());
			throw e;
		}
	}

	/**
	 * @return 由{@link #getterFunction}计算的{@code key}对应值,不缓存
	 */
	public V getUncached(K key) {
		// Neither reads nor updates the cache, so a result computed here is not stored.
		return getterFunction.apply(key);
	}

	/** 转为可存入缓存的值,{@code null}转为{@link #NULL_VALUE} */
	public Object asCached(V value) {
		return value == null ? NULL_VALUE : value;
	}

	/** {@link #asCached(Object)}的逆转换 */
	@SuppressWarnings("unchecked")
	public V asValue(Object cached) {
		return cached == NULL_VALUE ? null : (V) cached;
	}
}
