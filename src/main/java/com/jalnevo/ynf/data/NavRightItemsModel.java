/*
 * Serializable descriptor of one navigation bar item, holding a title, an icon string and an
 * action string. Nothing here invokes the action; it is only carried.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class NavRightItemsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String title;
	private String icon;
	private String action;//js方法名

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}
}
