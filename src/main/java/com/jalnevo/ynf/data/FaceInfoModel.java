/*
 * Holds a set of face analysis values, all as Strings: age, gender, mark, size, and the fields
 * line2, line3, line9, line11, line13 and line14. No getter converts or validates anything, so any
 * numeric use of these values requires the caller to parse them.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class FaceInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Even age is a String, so "25" must be parsed before any comparison or arithmetic.
	 */
	private String age;
	private String gender;
	private String mark;
	private String size;
	private String line2;
	private String line3;
	private String line9;
	private String line11;
	private String line13;
	private String line14;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getLine2() {
		return line2;
	}

	public void setLine2(String line2) {
		this.line2 = line2;
	}

	public String getLine3() {
		return line3;
	}

	public void setLine3(String line3) {
		this.line3 = line3;
	}

	public String getLine9() {
		return line9;
	}

	public void setLine9(String line9) {
		this.line9 = line9;
	}

	public String getLine11() {
		return line11;
	}

	public void setLine11(String line11) {
		this.line11 = line11;
	}

	public String getLine13() {
		return line13;
	}

	public void setLine13(String line13) {
		this.line13 = line13;
	}

	public String getLine14() {
		return line14;
	}

	public void setLine14(String line14) {
		this.line14 = line14;
	}
}
