/*
 * Wraps a single nested DataBean that holds only a title.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;

public class Face2FaceModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setData is called, so getData().getTitle() needs a null check first.
	 */
	private DataBean data;

	public static class DataBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String title;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}
	}

	public DataBean getData() {
		return data;
	}

	public void setData(DataBean data) {
		this.data = data;
	}
}
