// Stand-in (stubs/) for the caching aspect, which can't be had here: no weaving, only the
// hand-woven calls of cacheRround are served.
package com.gitee.selrelor.aocache.aop;

import com.gitee.selrelor.aocache.annotations.AoWeakCacheable;
import com.gitee.selrelor.aocache.aspectj.lang.JoinPoint;
import com.google.common.base.Optional;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.google.common.util.concurrent.ExecutionError;
import com.google.common.util.concurrent.UncheckedExecutionException;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.ExecutionException;

/**
 * 按{@link AoWeakCacheable}的设置为每个方法维护一个缓存,以调用参数为键
 */
public class AocacheAnnotatedAspect {
	private static final AocacheAnnotatedAspect INSTANCE = new AocacheAnnotatedAspect();
	private final ConcurrentMap<Method, Cache<List<Object>, Optional<Object>>> caches = new ConcurrentHashMap<>();

	public static AocacheAnnotatedAspect aspectOf() {
		return INSTANCE;
	}

	private static Cache<List<Object>, Optional<Object>> createCache(Method method) {
		AoWeakCacheable cacheable = method.getAnnotation(AoWeakCacheable.class);
		return CacheBuilder.newBuilder()
				.maximumSize(cacheable.maximumSize())
				.expireAfterAccess(cacheable.expireAfterAccess(), cacheable.expireAfterAccessTimeUnit())
				.build();
	}

	/**
	 * 返回连接点调用参数对应的缓存结果,未命中时执行原方法体;{@code null}结果同样被缓存
	 */
	public Object cacheRround(final JoinPoint joinPoint) throws Throwable {
		Cache<List<Object>, Optional<Object>> cache = caches.computeIfAbsent(
				joinPoint.getStaticPart().getMethod(), AocacheAnnotatedAspect::createCache);
		try {
			return cache.get(Arrays.asList(joinPoint.getArgs()),
					() -> Optional.fromNullable(joinPoint.proceed())).orNull();
		} catch (ExecutionException | UncheckedExecutionException | ExecutionError e) {
			throw e.getCause();
		}
	}
}
