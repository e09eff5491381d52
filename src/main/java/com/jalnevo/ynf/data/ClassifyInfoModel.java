/*
 * Serializable category tree node: id, name and subcategories of the same type, nested to any
 * depth.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ClassifyInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String cat_name;//分类名称
	/**
	 * Initialized empty so leaf categories return an empty list rather than null, unless
	 * setChildren(null) is called.
	 */
	private List<ClassifyInfoModel> children = new ArrayList<ClassifyInfoModel>();//子分类

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

	public List<ClassifyInfoModel> getChildren() {
		return children;
	}

	public void setChildren(List<ClassifyInfoModel> children) {
		this.children = children;
	}
}
