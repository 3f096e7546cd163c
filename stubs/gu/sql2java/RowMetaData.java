// Stand-in (stubs/) for sql2java's row metadata, which can't be had here.
package gu.sql2java;

import static com.google.common.base.CaseFormat.LOWER_CAMEL;
import static com.google.common.base.CaseFormat.LOWER_UNDERSCORE;
import static com.google.common.base.CaseFormat.UPPER_CAMEL;

import com.google.common.collect.ImmutableList;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 行类型的元数据:字段名(如{@code user_name})及每个字段的getter/setter(如{@code getUserName})
 */
public class RowMetaData {
	public final Class<?> beanType;
	public final List<String> columnNames;
	/** 每个字段的getter,与{@link #columnNames}顺序一致 */
	public final List<Method> getterMethods;
	final List<Method> setterMethods;
	private final List<String> javaNames;

	public RowMetaData(Class<? extends BaseRow> beanType, String... columnNames) {
		ImmutableList.Builder<Method> getters = ImmutableList.builder();
		ImmutableList.Builder<Method> setters = ImmutableList.builder();
		ImmutableList.Builder<String> javaNames = ImmutableList.builder();
		try {
			for (String column : columnNames) {
				String upperName = LOWER_UNDERSCORE.to(UPPER_CAMEL, column);
				Method getter = beanType.getMethod("get" + upperName);
				getters.add(getter);
				setters.add(beanType.getMethod("set" + upperName, getter.getReturnType()));
				javaNames.add(LOWER_UNDERSCORE.to(LOWER_CAMEL, column));
			}
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(e);
		}
		this.beanType = beanType;
		this.columnNames = ImmutableList.copyOf(columnNames);
		this.getterMethods = getters.build();
		this.setterMethods = setters.build();
		this.javaNames = javaNames.build();
	}

	/**
	 * @param column 字段名或其java名称
	 * @return 字段序号,没有该字段时返回-1
	 */
	public int columnIDOf(String column) {
		int id = columnNames.indexOf(column);
		return id >= 0 ? id : javaNames.indexOf(column);
	}

	public String columnNameOf(int columnId) {
		return columnNames.get(columnId);
	}

	public Class<?> columnTypeOf(String column) {
		return getterMethods.get(columnIDOf(column)).getReturnType();
	}
}
