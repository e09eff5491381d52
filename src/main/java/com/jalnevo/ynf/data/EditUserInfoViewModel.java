package com.jalnevo.ynf.data;

import java.io.Serializable;

/**
 * Describes one row of an edit-user-info screen: a title, a description, a Class object for the
 * target, and an int type. The only constructor requires all four values; setters allow each one
 * to be changed later.
 */
public class EditUserInfoViewModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String des;
	/**
	 * Class implements Serializable, so this field does not stop the model from being serialized.
	 */
	private Class<?> cls;
	private int type;

	public EditUserInfoViewModel(String title, String des, Class<?> cls, int type) {
		this.title = title;
		this.des = des;
		this.cls = cls;
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDes() {
		return des;
	}

	public void setDes(String des) {
		this.des = des;
	}

	public Class<?> getCls() {
		return cls;
	}

	public void setCls(Class<?> cls) {
		this.cls = cls;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
