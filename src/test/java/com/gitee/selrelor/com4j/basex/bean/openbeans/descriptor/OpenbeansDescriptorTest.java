/*
 * Checks two property descriptors, one over a public field of a plain bean and one over a column
 * of a row bean; each yields read and write methods that are invoked with null, the target, the
 * property name and, for writes, the value.
 */
package com.gitee.selrelor.com4j.basex.bean.openbeans.descriptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.gitee.selrelor.com4j.basex.rows.UserRow;

import org.junit.Test;

public class OpenbeansDescriptorTest {
	public static class Bean {
		public String user_name;
		public final int id = 7;
	}

	@Test
	public void publicField() throws Exception {
		Bean bean = new Bean();
		// Asked for as userName, the descriptor still reaches the field user_name.
		FieldPropertyDescriptor userName = FieldPropertyDescriptor.create(bean, "userName");
		userName.getWriteMethod().invoke(null, bean, userName.getName(), "alice");
		assertEquals("alice", userName.getReadMethod().invoke(null, bean, userName.getName()));
		// A final field gets no write method, and an unknown name gives no descriptor at all.
		assertNull(FieldPropertyDescriptor.create(bean, "id").getWriteMethod());
		assertNull(FieldPropertyDescriptor.create(bean, "nothing"));
	}

	@Test
	public void baseRowColumn() throws Exception {
		UserRow row = new UserRow();
		BaseRowPropertyDescriptor age = new BaseRowPropertyDescriptor("age", row);
		assertEquals(Integer.class, age.getPropertyType());
		age.getWriteMethod().invoke(null, row, "age", 30);
		assertEquals(30, age.getReadMethod().invoke(null, row, "age"));
		assertTrue(age.isWritable(31));
		assertFalse(age.isWritable("31"));
	}
}
