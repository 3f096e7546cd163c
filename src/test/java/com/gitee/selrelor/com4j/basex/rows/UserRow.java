package com.gitee.selrelor.com4j.basex.rows;

import gu.sql2java.BaseRow;
import gu.sql2java.RowMetaData;

/** a row bean on the sql2java stand-in, shared by the descriptor tests */
public class UserRow extends BaseRow {
	/**
	 * Each column needs a getter and setter of matching name, e.g. user_name to getUserName and
	 * setUserName, or construction fails.
	 */
	private static final RowMetaData META = new RowMetaData(UserRow.class, "user_name", "age");
	private String userName;
	private Integer age;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	@Override
	public RowMetaData fetchMetaData() {
		return META;
	}
}
