/*
 * Caches object instances under keys of the form {class, constructor args...}, built by a
 * reflective constructor call on each miss. singletonOf and newInstance build the same key and
 * apply the same null checks; only singletonOf reads and fills the cache, while newInstance
 * constructs every time. The two Function fields adapt these methods to a no-argument, per-class
 * form. The mutable flag gates getCache.
 */
package com.gitee.selrelor.com4j.basex.cache;

import com.gitee.selrelor.com4j.basex.reflection.ConstructorUtils;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.google.common.cache.LoadingCache;

import java.util.Arrays;

/**
 * 按类型及构造参数缓存实例的单例缓存
 * 
 * 用法:
 * SingletonCache singletonCache = new SingletonCache(
 * 								FunctionCached.builder());
 */
public class SingletonCache{
	
	/**
	 * 构造函数调用,输入的第一个元素为类型，其余为构造函数参数
	 * @see FunctionCached.Builder#getterFunction(com.google.common.base.Function)
	 *
	 * @param <T>
	 */
	private static class ConstructorInvokeFunction<T> extends FunctionCached.MemberInvokeFunction<T>{
		@SuppressWarnings("unchecked")
		@Override
		public T apply(Object[] input) {
			try{
				// A key whose first element is not a Class fails here with ClassCastException.
				final Class<?> clazz = (Class<?>)input[0];
				// For the key {Foo.class, "a", 1} the constructor arguments are {"a", 1}.
				final Object[] args = Arrays.copyOfRange(input, 1, input.length);
				try{
				return (T)ConstructorUtils.invokeConstructor(clazz, args, true);
				}catch(NoSuchMethodException e){
					// The name is null because a constructor has no method name to show.
					throw new NoSuchMethodException(e.getMessage()
							+ " with matched parameter type: "+toMemberString(null, args));
				}
			}catch(Exception e){
				Throwables.throwIfUnchecked(e);
				throw new RuntimeException(e);
			}
		}

	}
	/**
	 * Stateless and static, so one instance serves the getter of every SingletonCache.
	 */
	private static final ConstructorInvokeFunction<Object> 
					ctorInvokFun = new ConstructorInvokeFunction<>();
	private final FunctionCached<Object[], Object> functionCached;
	private boolean mutable;

	public SingletonCache(FunctionCached.Builder<?,?> builder){
		this(builder, false);
	}
	public SingletonCache(FunctionCached.Builder<?,?> builder, boolean mutable){
		// keyDeepEqual and the constructor getter are set on the caller's builder before build,
		// replacing any getter it already held.
		this.functionCached = Preconditions.checkNotNull(builder,"builder is null")
											.keyDeepEqual()
											.getterFunction(ctorInvokFun)
											.build();
		this.mutable = mutable;
	}

	public boolean isMutable() {
		return mutable;
	}

	/**
	 * Private, so only this class can use it, as createInstance does after building.
	 */
	private SingletonCache mutable(boolean mutable) {
		this.mutable =  mutable;
		return this;
	}
	
	private SingletonCache checkMutable(){
		if(!mutable){
			throw new UnsupportedOperationException("IMMUTABLE INSTANCE");
		}
		return this;
	}
	/**
	 * Calls singletonOf with no constructor arguments, so the key is {clazz}; a null input yields
	 * null.
	 */
	private final Function<Class<?>, Object> SINGLETON_OF_FUN = new Function<Class<?>, Object>() {
		@Override
		public Object apply(Class<?> input) {
			return singletonOf(input);
		}
	};

	@SuppressWarnings("unchecked")
	public final <T> Function<Class<?>,T> singleOfFun(){
		// The cast is unchecked; the caller's T is not checked against the classes passed in.
		return (Function<Class<?>, T>)SINGLETON_OF_FUN;
	}
	
	private final Function<Class<?>, Object> NEW_INSTANCE_FUN = new Function<Class<?>, Object>() {
		@Override
		public Object apply(Class<?> input) {
			return newInstance(input);
		}
	};
	
	@SuppressWarnings("unchecked")
	public final <T> Function<Class<?>, T> newInstanceFun(){
		return (Function<Class<?>, T>)NEW_INSTANCE_FUN;
	}
	/**
	 * 类型{@code clazz}的单例，并提供支持构造的参数
	 * @param clazz - 类型
	 * @param ctorArgs - 构造参数
	 * @return - {@code clazz}的单例,{@code clazz}为{@code null}时返回{@code null}
	 */
	@SuppressWarnings("unchecked")
	public <T> T singletonOf(Class<T> clazz,Object...ctorArgs){
		if(clazz==null){
			return null;
		}
		// The key holds one slot per argument plus the class, so a null ctorArgs array gives the
		// key {clazz}.
		final Object[] key = new Object[(ctorArgs==null?0:ctorArgs.length)+1];
		key[0]=clazz;
		if(ctorArgs!=null && ctorArgs.length>0){
			for(int i=0;i<ctorArgs.length;i++){
				// A null element fails with a message naming its index, e.g. "ctorArgs[1] is null"
				// for a null second argument.
				Preconditions.checkNotNull(ctorArgs[i],"ctorArgs[%s] is null ",i);
			}
			System.arraycopy(ctorArgs, 0, key, 1, ctorArgs.length);
		}
		// Repeat calls with the same class and equal arguments return the one instance stored
		// under that key; a new key causes one constructor call.
		return (T)functionCached.get(key);
	}
	
	/**
	 * 不经缓存创建类型{@code clazz}的新实例，并提供支持构造的参数
	 * @param clazz - 类型
	 * @param ctorArgs - 构造参数
	 * @return - {@code clazz}的新实例,{@code clazz}为{@code null}时返回{@code null}
	 */
	@SuppressWarnings("unchecked")
	public <T> T newInstance(Class<T> clazz,Object...ctorArgs){
		if(clazz==null){
			return null;
		}
		final Object[] key = new Object[(ctorArgs==null?0:ctorArgs.length)+1];
		key[0]=clazz;
		if(ctorArgs!=null && ctorArgs.length>0){
			for(int i=0;i<ctorArgs.length;i++){
				Preconditions.checkNotNull(ctorArgs[i],"ctorArgs[%s] is null ",i);
			}
			System.arraycopy(ctorArgs, 0, key, 1, ctorArgs.length);
		}
		// The key is checked and built exactly as in singletonOf, so both methods reject the same
		// inputs.
		return (T)functionCached.getUncached(key);
	}

	public LoadingCache<Object[], Object> getCache()throws UnsupportedOperationException{		
		return checkMutable().functionCached.cache;
	}

	/**
	 * 创建一个单例缓存实例
	 * @param mutable 缓存容器是否允许修改
	 * @return 单例缓存实例
	 */
	public static SingletonCache createInstance(boolean mutable) {
		// mutable is applied afterwards because the builder path does not receive it.
		return FunctionCached
				.builder()
				.build(SingletonCache.class)
				.mutable(mutable);
	}

}
