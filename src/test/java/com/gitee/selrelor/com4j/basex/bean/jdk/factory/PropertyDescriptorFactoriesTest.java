/*
 * Exercises the combined descriptor factory on public-field beans, Map keys, BaseRow and UnnameRow
 * columns, and a custom factory added first. Helpers read and write through each descriptor's
 * static methods with a null target and the bean and descriptor name as arguments. A fresh
 * factories object per test method keeps addFirst from leaking into other tests.
 */
package com.gitee.selrelor.com4j.basex.bean.jdk.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.BaseNoStandardPropertyDescriptor;
import com.gitee.selrelor.com4j.basex.bean.jdk.descriptor.BaseRowPropertyDescriptor;
import com.gitee.selrelor.com4j.basex.rows.UserRow;
import com.google.common.reflect.TypeToken;

import gu.sql2java.RowMetaData;
import gu.sql2java.UnnameRow;

import java.beans.PropertyDescriptor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class PropertyDescriptorFactoriesTest {
	/**
	 * The class is generic so that items must be resolved against a subclass; id is final, and
	 * user_name uses underscores.
	 */
	public static class Box<T> {
		public List<T> items;
		public final String id = "box";
		public String user_name;
	}

	/**
	 * Binds T to Integer, so items should resolve to List<Integer> on an IntBox.
	 */
	public static class IntBox extends Box<Integer> {
	}

	public static class AnyRow extends UnnameRow {
		private static final RowMetaData META = new RowMetaData(AnyRow.class, "title");
		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public RowMetaData fetchMetaData() {
			return META;
		}
	}

	private final PropertyDescriptorFactories factories = new PropertyDescriptorFactories();

	private static Object read(PropertyDescriptor descriptor, Object bean) throws Exception {
		// Uses descriptor.getName() because a field descriptor reports the field's own spelling,
		// not the requested one.
		return descriptor.getReadMethod().invoke(null, bean, descriptor.getName());
	}

	private static void write(PropertyDescriptor descriptor, Object bean, Object value) throws Exception {
		descriptor.getWriteMethod().invoke(null, bean, descriptor.getName(), value);
	}

	@Test
	public void publicFieldBean() throws Exception {
		IntBox box = new IntBox();
		// "userName" reaches the user_name field through camel-case matching, and the descriptor
		// takes the field's name.
		PropertyDescriptor userName = factories.descriptorOf(box, "userName");
		assertEquals("user_name", userName.getName());
		write(userName, box, "alice");
		assertEquals("alice", box.user_name);
		assertEquals("alice", read(userName, box));

		PropertyDescriptor id = factories.descriptorOf(box, "id");
		assertEquals("box", read(id, box));
		// A final field yields a descriptor with a read method but no write method.
		assertNull(id.getWriteMethod());

		BaseNoStandardPropertyDescriptor items = (BaseNoStandardPropertyDescriptor) factories.descriptorOf(box, "items");
		// The generic type is resolved against the bean, giving List<Integer> instead of List<T>.
		assertEquals(new TypeToken<List<Integer>>() {}.getType(), items.getPropertyGenericType(box));
		// The identical descriptor returns for another IntBox, so descriptors are reused across
		// instances of one class.
		assertSame(items, factories.descriptorOf(new IntBox(), "items"));
		assertNull(factories.descriptorOf(box, "nothing"));
	}

	@Test
	public void mapKey() throws Exception {
		Map<String, Object> map = new HashMap<>();
		PropertyDescriptor color = factories.descriptorOf(map, "color");
		write(color, map, "red");
		assertEquals("red", map.get("color"));
		assertEquals("red", read(color, map));
	}

	@Test
	public void baseRowColumn() throws Exception {
		UserRow row = new UserRow();
		// The column is found by its camel-case name and reports String, which is the type
		// isWritable checks below.
		BaseRowPropertyDescriptor userName = (BaseRowPropertyDescriptor) factories.descriptorOf(row, "userName");
		assertEquals(String.class, userName.getPropertyType());
		write(userName, row, "bob");
		assertEquals("bob", row.getUserName());
		assertEquals("bob", read(userName, row));
		assertTrue(userName.isWritable("carol"));
		// isWritable checks the value against the wrapped property type, so the String passes and
		// the Integer 12 fails.
		assertFalse(userName.isWritable(12));
		assertNull(factories.descriptorOf(row, "nothing"));
	}

	@Test
	public void unnameRowIsServedByItsFactory() throws Exception {
		UnnameRowDescriptorFactory factory = new UnnameRowDescriptorFactory();
		// The UnnameRow factory returns null for this UserRow, but it serves an UnnameRow
		// subclass, whose written value then reads back through the combined factories.
		assertNull(factory.descriptorOf(new UserRow(), "age"));
		AnyRow row = new AnyRow();
		write(factory.descriptorOf(row, "title"), row, "hello");
		assertEquals("hello", read(factories.descriptorOf(row, "title"), row));
	}

	@Test
	public void addFirstIsAskedBeforeBuiltins() throws Exception {
		// Any descriptor serves as the canned answer; a MapPropertyDescriptor is simply easy to
		// build.
		final PropertyDescriptor mine = new MapDescriptorFactory.MapPropertyDescriptor("mine");
		factories.addFirst(new PropertyDescriptorFactory() {
			@Override
			public PropertyDescriptor descriptorOf(Object object, String propertyName) {
				return mine;
			}
		});
		// Even for a field bean that a built-in factory handles, the factory added first answers.
		assertSame(mine, factories.descriptorOf(new IntBox(), "items"));
	}
}
