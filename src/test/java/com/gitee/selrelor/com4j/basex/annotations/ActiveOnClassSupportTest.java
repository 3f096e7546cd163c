/*
 * Checks that an annotated class is instantiated only when its listed classes load, and that
 * isActive depends on the object's type. A custom class loader redefines a class whose annotation
 * names a class that this loader refuses to load.
 */
package com.gitee.selrelor.com4j.basex.annotations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.common.io.ByteStreams;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class ActiveOnClassSupportTest {
	public static class Missing {
	}

	@ActiveOnClass(Missing.class)
	public static class NeedsMissing {
	}

	@ActiveOnClass(List.class)
	public static class OnList {
	}

	/** loads NeedsMissing anew, in a class loader where Missing is not on the class path */
	private static Class<?> withoutMissing() throws Exception {
		return new ClassLoader(ActiveOnClassSupportTest.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
				// Refusing Missing makes reading the redefined class's annotation throw
				// TypeNotPresentException.
				if (name.equals(Missing.class.getName())) {
					throw new ClassNotFoundException(name);
				}
				// The class is defined here from its own bytes instead of being delegated, because
				// a parent-loaded copy would resolve Missing through the parent and find it.
				if (name.equals(NeedsMissing.class.getName())) {
					try {
						byte[] code = ByteStreams.toByteArray(getResourceAsStream(name.replace('.', '/') + ".class"));
						return defineClass(name, code, 0, code.length);
					} catch (java.io.IOException e) {
						throw new ClassNotFoundException(name, e);
					}
				}
				return super.loadClass(name, resolve);
			}
		}.loadClass(NeedsMissing.class.getName());
	}

	@Test
	public void instanceOnlyWhereActiveClassesArePresent() throws Exception {
		assertNotNull(ActiveOnClassSupport.createInstanceIfActiveClassPresent(NeedsMissing.class));
		// The redefined class is a distinct Class object, so its annotation resolves Missing
		// through the refusing loader and creation returns null.
		assertNull(ActiveOnClassSupport.createInstanceIfActiveClassPresent(withoutMissing()));
	}

	@Test
	public void activeOnInstancesOfItsClasses() {
		assertTrue(ActiveOnClassSupport.isActive(OnList.class, new ArrayList<Object>()));
		// A String is not a List, so the annotated class is inactive for it.
		assertFalse(ActiveOnClassSupport.isActive(OnList.class, "text"));
		// Object has no annotation, and an empty class set makes a type active for any object.
		assertTrue(ActiveOnClassSupport.isActive(Object.class, "text"));
	}
}
