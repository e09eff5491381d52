/*
 * Serializable node of a region tree: an id, a region name and child regions of the same type,
 * nested to any depth.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AddressDataModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String region_name;
	/**
	 * Starts as an empty list, so getChildren returns null only after setChildren(null); leaf
	 * regions have an empty list.
	 */
	private List<AddressDataModel> children = new ArrayList<AddressDataModel>();

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRegion_name() {
		return region_name;
	}

	public void setRegion_name(String region_name) {
		this.region_name = region_name;
	}

	public List<AddressDataModel> getChildren() {
		return children;
	}

	public void setChildren(List<AddressDataModel> children) {
		this.children = children;
	}
}
