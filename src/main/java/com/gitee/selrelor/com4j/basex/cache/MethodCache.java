/*
 * Memoizes method calls in a FunctionCached whose keys are Object[] arrays. A subclass picks one
 * of two modes at construction. If the builder has no getter, call(Object...) passes arrays like
 * {target, name, args...} to the shared MethodInvokeFunction, which looks the method up
 * reflectively on each miss. If a getter is set, call(Callable, Object...) uses the array only as
 * a key and runs the Callable on a miss. Each call overload throws UnsupportedOperationException
 * in the other mode, and the mutable flag gates direct access to the underlying LoadingCache.
 */
package com.gitee.selrelor.com4j.basex.cache;

import com.gitee.selrelor.com4j.basex.reflection.MethodUtils;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.LoadingCache;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

/**
 * 方法缓存,提供缓存方法调用结果
 *
 */
public abstract class MethodCache{
	/**
	 * 对指定方法的调用,输入为方法的调用参数
	 * @see FunctionCached.Builder#getterFunction(com.google.common.base.Function)
	 */
	public static class MethodArgsInvokeFunction<T> extends FunctionCached.MemberInvokeFunction<T>{
		private final Method method;
		private final Object target;

		/**
		 * @param target 调用对象,静态方法时可为{@code null}
		 * @param method 方法
		 */
		public MethodArgsInvokeFunction(Object target, Method method){
			this.method = Preconditions.checkNotNull(method, "method is null");
			// For a static method the target is kept as given, null included, because reflection
			// ignores it; an instance method needs a receiver, so a null target fails here rather
			// than at the first invoke.
			if(Modifier.isStatic(method.getModifiers())){
				this.target = target;
			}else{
				this.target = Preconditions.checkNotNull(target, "target is null");
			}
		}

		public MethodArgsInvokeFunction(Method method){
			this(null, method);
		}

		public MethodArgsInvokeFunction(Object target, Class<?> clazz, String name, Class<?>... parameterTypes){
			// Passing null for staticRequired skips the static check, so either kind of method is
			// accepted; the delegated constructor still demands a target when the method turns out
			// to be non-static.
			this(target, methodOf(clazz, name, null, parameterTypes));
		}

		/**
		 * 静态方法调用
		 */
		public MethodArgsInvokeFunction(Class<?> clazz, String name, Class<?>... parameterTypes){
			this(null, methodOf(clazz, name, Boolean.TRUE, parameterTypes));
		}

		/**
		 * 对象{@code target}的非静态方法调用
		 */
		public MethodArgsInvokeFunction(Object target, String name, Class<?>... parameterTypes){
			// The lookup uses the target's runtime class, so a method declared on a subclass of
			// the static type is found as well.
			this(target,
					methodOf(Preconditions.checkNotNull(target, "target is null").getClass(), name,
					Boolean.FALSE, parameterTypes));
		}

		@SuppressWarnings("unchecked")
		@Override
		public T apply(Object[] input) {
			try{
				// Once set, the access flag stays on this stored Method, so later calls skip the
				// setAccessible call.
				if(!method.isAccessible()){
					method.setAccessible(true);
				}
				// Checked reflection failures, such as InvocationTargetException, end up wrapped
				// in RuntimeException; unchecked ones like IllegalArgumentException are rethrown
				// unchanged.
				return (T)method.invoke(target, input);
			}catch(Exception e){
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}

		/**
		 * 查找公共方法
		 * @param staticRequired 为{@code true}时要求静态方法,为{@code false}时要求非静态方法,为{@code null}时不检查
		 */
		private static Method methodOf(Class<?> clazz, String name, Boolean staticRequired, Class<?>... parameterTypes){
			try{
				// At least one parameter type is required, so a no-argument method cannot be
				// resolved through this helper.
				Preconditions.checkArgument(parameterTypes != null && parameterTypes.length > 0,
						"INVALID parameterTypes.length,>0 required");
				// getMethod only finds public methods, inherited ones included; a miss raises
				// NoSuchMethodException, which the catch below wraps as a RuntimeException.
				Method method = Preconditions.checkNotNull(clazz, "clazz is null")
						.getMethod(Preconditions.checkNotNull(name, "name is null"), parameterTypes);
				if(Boolean.TRUE == staticRequired){
					Preconditions.checkArgument(Modifier.isStatic(method.getModifiers()), "%s is not static method",
							method.toString());
				}else if(Boolean.FALSE == staticRequired){
					Preconditions.checkArgument(!Modifier.isStatic(method.getModifiers()), "%s is static method",
							method.toString());
				}
				return method;
			}catch(Exception e){
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}
	}
	/**
	 * 待缓存的方法调用,用于{@link FunctionCached#getterFunction}<br>
	 * 输入: 第一个元素为调用对象(静态方法时为类型),第二个元素为方法名,其余为方法参数
	 * @see FunctionCached.Builder#getterFunction(com.google.common.base.Function)
	 */
	public static class MethodInvokeFunction<T> extends FunctionCached.MemberInvokeFunction<T>{
		@SuppressWarnings("unchecked")
		@Override
		public T apply(Object[] input) {
			try{
				// More than two elements are needed, so at least one method argument: {list,
				// "get", 0} passes, while {list, "size"} is rejected.
				Preconditions.checkArgument(input.length > 2,
						"input.length>2 required");
				Preconditions.checkArgument(input[0] != null,
						"NO NULL required for input[0]");
				Preconditions.checkArgument(input[1] instanceof String && !((String)input[1]).isEmpty(),
						"NO NULL String required input[1]");

				final Object target = input[0];
				final String name = (String)input[1];
				// For {list, "get", 0} this gives target list, name "get" and args {0}.
				final Object[] args = Arrays.copyOfRange(input, 2, input.length);
				try{
					// A Class in input[0] always selects a static lookup on that class, so
					// instance methods of the Class object itself are not reachable through this
					// path.
					if(target instanceof Class<?>){
						return (T)MethodUtils
							.invokeStaticMethod((Class<?>)target, name, args, true);
					}
					return (T)MethodUtils.invokeMethod(target, name, args, true);
				}catch(NoSuchMethodException e){
					// The message is extended with the member description built from the name and
					// arguments, so failed lookups show which argument types were tried.
					throw new NoSuchMethodException(e.getMessage() 
							+ " with matched parameter type: " + toMemberString(name, args));
				}
			}catch(Exception e){
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}

	}
	/**
	 * 未指定{@link FunctionCached.Builder#getterFunction}时使用的{@link MethodInvokeFunction}实例
	 * @see #call(Object...)
	 */
	public static final MethodInvokeFunction<Object> 
		METHOD_INVOKE_FUNCTION = new MethodInvokeFunction<>();
	/**方法调用缓存 */
	protected final FunctionCached<Object[], Object> functionCached;
	/**
	 * {@link FunctionCached#getterFunction} 被指定为{@link #METHOD_INVOKE_FUNCTION},
	 * 即构造时未设定{@link FunctionCached.Builder#getterFunction}
	 */
	private final boolean useMethodInvokeFunction;
	/**
	 * Starts from the constructor argument and can later be changed by subclasses through
	 * mutable(boolean); getCache reads it on each call.
	 */
	private boolean mutable;

	/**
	 *  构造一个通用方法缓存
	 * @param builder 未指定{@link FunctionCached.Builder#getterFunction}时使用
	 * {@link #call(Object[])},否则需要使用{@link #call(Callable, Object...)}
	 */
	public MethodCache(FunctionCached.Builder<?,?> builder){
		this(builder, false);
	}
	/**
	 *  构造一个通用方法缓存
	 * @param builder 未指定{@link FunctionCached.Builder#getterFunction}时使用
	 * {@link #call(Object[])},否则需要使用{@link #call(Callable, Object...)}
	 * @param mutable 为true时允许通过{@link #getCache()}访问缓存
	 */
	@SuppressWarnings("unchecked")
	public MethodCache(FunctionCached.Builder<?,?> builder, boolean mutable){
		// keyDeepEqual is applied before either build call, so both branches get the same key
		// setting; this matters because every call passes a fresh Object[], and arrays' own equals
		// is identity.
		Preconditions.checkNotNull(builder,"builder is null")
			.keyDeepEqual();
		// The builder's getter field at this point fixes the mode for the life of the instance;
		// useMethodInvokeFunction records which one was taken.
		if(builder.getterFunction == null){
			functionCached = builder
								.getterFunction(METHOD_INVOKE_FUNCTION)
								.build();
			useMethodInvokeFunction = true;
		}else{
			// The cast is unchecked: the builder's declared types are not verified against
			// Object[] and Object.
			functionCached = (FunctionCached<Object[], Object>) builder.build();
			useMethodInvokeFunction = false;
		}
		this.mutable = mutable;
	}

	public boolean isMutable() {
		return mutable;
	}

	/**设置缓存内容是否可修改,默认{@link #mutable}=false
	 * @param mutable 是否可修改
	 * @return 当前实例
	 */
	protected MethodCache mutable(boolean mutable) {
		// Protected, so a subclass can open or close getCache after construction; returning this
		// allows chaining.
		this.mutable =  mutable;
		return this;
	}
	
	private MethodCache checkMutable(){
		if(!mutable){
			throw new UnsupportedOperationException("IMMUTABLE INSTANCE");
		}
		return this;
	}
	
	/**
	 * 方法调用，以{@code args}为缓存键，缓存未命中时执行{@code callable}<br>
	 * 仅在构造时指定了{@link FunctionCached.Builder#getterFunction}时可用
	 * @param callable 实际调用
	 * @param args 缓存键
	 * @return 调用结果
	 */
	@SuppressWarnings("unchecked")
	protected <T> T call(
			final Callable<T> callable, Object... args){
		// Only valid in getter mode; in the default mode, keys would otherwise mix with the
		// {target, name, args} layout expected by METHOD_INVOKE_FUNCTION.
		if(useMethodInvokeFunction){
			throw new UnsupportedOperationException(
					String.format(
							"%s INSTANCE USED for %s.getterFunction",
							MethodInvokeFunction.class.getSimpleName(),
							FunctionCached.class.getSimpleName()));
		}
		try {
			Preconditions.checkNotNull(callable,"callable is null");
			// Guava runs the Callable only when args is absent. Its result goes through asCached
			// before storage and through asValue after retrieval, so the stored form may differ
			// from what is returned.
			final Object value = this.functionCached
				.cache.get(args,new Callable<Object>() {
					
					@Override
					public Object call() throws Exception {
						return MethodCache.this.functionCached.asCached(callable.call());
					}
				});
			// A cached value that is an Exception is thrown instead of returned, and this repeats
			// on every later hit with the same key.
			if(value instanceof Exception){
				Throwables.throwIfUnchecked((Exception)value);
				throw new RuntimeException((Exception)value);
			}else{
				return (T) functionCached.asValue(value);
			}
		} catch (ExecutionException e) {
			Throwables.throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}
	/**
	 * 由{@link #METHOD_INVOKE_FUNCTION}执行的方法调用;
	 * 仅在构造时未指定{@link FunctionCached.Builder#getterFunction}时可用
	 * @param args {@link MethodInvokeFunction#apply(Object[])}所描述的输入
	 * @return 调用结果
	 */
	@SuppressWarnings("unchecked")
	protected <T> T call(Object... args){
		if(!useMethodInvokeFunction){
			throw new UnsupportedOperationException(
					String.format(
							"%s INSTANCE REQUIRED for %s.getterFunction",
							MethodInvokeFunction.class.getSimpleName(),
							FunctionCached.class.getSimpleName()));
		}
		// The args array itself becomes the key and, on a miss, the input given to
		// METHOD_INVOKE_FUNCTION.
		return (T) functionCached.get(args);
	}
	public LoadingCache<Object[], Object> getCache()throws UnsupportedOperationException{		
		// Throws UnsupportedOperationException unless mutable is true.
		return checkMutable().functionCached.cache;
	}
}
