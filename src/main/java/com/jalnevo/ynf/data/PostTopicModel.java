/*
 * Serializable record with its own id and name plus the id and name of a topic and of a theme.
 * That makes six strings in three id and name pairs, each stored independently.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class PostTopicModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	/**
	 * Each id travels with its display name, but no setter updates the matching name. Changing
	 * only topicId leaves topicName describing the old topic.
	 */
	private String topicId;
	private String topicName;
	private String themeId;
	private String themeName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public String getThemeName() {
		return themeName;
	}

	public void setThemeName(String themeName) {
		this.themeName = themeName;
	}
}
