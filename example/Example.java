/*
 * Demonstrates the library from one entry point. A single shared PropertyDescriptorFactories
 * resolves descriptors for a public-field bean, a HashMap key and a BaseRow column, and the same
 * write-then-read helper drives all three. It then round-trips a Person through the JsonSupport
 * that JsonSupports provides. Finally it checks that SingletonCache returns the identical
 * StringBuilder for two lookups with the same arguments.
 */
import com.gitee.selrelor.com4j.basex.bean.jdk.factory.PropertyDescriptorFactories;
import com.gitee.selrelor.com4j.basex.cache.SingletonCache;
import com.gitee.selrelor.com4j.basex.json.JsonSupport;
import com.gitee.selrelor.com4j.basex.json.JsonSupports;

import gu.sql2java.BaseRow;
import gu.sql2java.RowMetaData;

import java.beans.PropertyDescriptor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 示例:读写bean,Map及BaseRow的属性,JSON转换,单例缓存
 */
public class Example {
	public static class Person {
		public String name = "alice";
		public Date birthday = new Date(0);
	}

	public static class UserRow extends BaseRow {
		private static final RowMetaData META = new RowMetaData(UserRow.class, "user_name");
		private String userName;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		@Override
		public RowMetaData fetchMetaData() {
			return META;
		}
	}

	private static final PropertyDescriptorFactories FACTORIES = new PropertyDescriptorFactories();

	/** 写入属性后读出 */
	private static Object writeAndRead(Object bean, String name, Object value) throws Exception {
		PropertyDescriptor descriptor = FACTORIES.descriptorOf(bean, name);
		// The descriptor's methods are static, so the invoke target is null and the bean, name and
		// value are passed as arguments; descriptor.getName() is used rather than the requested
		// name because a field descriptor can report the field's own spelling.
		descriptor.getWriteMethod().invoke(null, bean, descriptor.getName(), value);
		return descriptor.getReadMethod().invoke(null, bean, descriptor.getName());
	}

	public static void main(String[] args) throws Exception {
		Person person = new Person();
		System.out.println("bean name: " + writeAndRead(person, "name", "bob"));
		Map<String, Object> map = new HashMap<>();
		System.out.println("map color: " + writeAndRead(map, "color", "red") + " " + map);
		UserRow row = new UserRow();
		// getUserName() is printed beside the read-back value to show the write reached the row's
		// own field through its setter.
		System.out.println("row user_name: " + writeAndRead(row, "user_name", "carol") + " " + row.getUserName());

		JsonSupport json = JsonSupports.jsonSupportInstance();
		String text = json.toJSONString(person);
		System.out.println("json: " + text);
		Person back = json.parse(text, Person.class);
		// birthday starts as new Date(0), so getTime() shows whether the date kept its millisecond
		// value through the JSON round trip.
		System.out.println("parsed back: " + back.name + " " + back.birthday.getTime());

		SingletonCache singletons = SingletonCache.createInstance(false);
		StringBuilder first = singletons.singletonOf(StringBuilder.class, "x");
		// The two lookups are compared with ==, so the output is true only if the second call
		// returns the instance cached by the first.
		System.out.println("singleton twice the same: " + (first == singletons.singletonOf(StringBuilder.class, "x")));
	}
}
