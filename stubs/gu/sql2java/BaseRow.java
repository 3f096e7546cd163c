// Stand-in (stubs/) for sql2java's row base class, which can't be had here.
package gu.sql2java;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 数据库记录对象的基类,按字段名调用子类的getter/setter读写字段
 */
public abstract class BaseRow {
	public abstract RowMetaData fetchMetaData();

	private Method methodOf(List<Method> methods, String column) {
		int id = fetchMetaData().columnIDOf(column);
		Preconditions.checkArgument(id >= 0, "INVALID column %s", column);
		return methods.get(id);
	}

	public Object getValue(String column) {
		return invoke(methodOf(fetchMetaData().getterMethods, column));
	}

	public void setValue(String column, Object value) {
		invoke(methodOf(fetchMetaData().setterMethods, column), value);
	}

	private Object invoke(Method method, Object... args) {
		try {
			return method.invoke(this, args);
		} catch (Exception e) {
			Throwables.throwIfUnchecked(e);
			throw new RuntimeException(e);
		}
	}
}
