// Stand-in (stubs/) for the caching aspect's annotation, which can't be had here.
package com.gitee.selrelor.aocache.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * 标注结果被缓存的方法,由{@code AocacheAnnotatedAspect}读取缓存设置
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AoWeakCacheable {
	long maximumSize();
	long expireAfterAccess();
	TimeUnit expireAfterAccessTimeUnit();
}
