/*
 * Serializable comment with text, a creation time string, attached pictures, replies and the
 * author user.
 */
package com.jalnevo.ynf.data;

import java.io.Serializable;
import java.util.ArrayList;

public class CommentModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String content;
	private String createtime;
	/**
	 * Both lists start empty, so a comment without pictures or replies returns an empty list
	 * rather than null unless a setter stores null.
	 */
	private ArrayList<ImageDetailDataModel> picture = new ArrayList<ImageDetailDataModel>();//评论图片
	private ArrayList<CommentReply> reply = new ArrayList<CommentReply>();//回复
	/**
	 * Has no default, so it stays null until setUser is called.
	 */
	private UserModel user;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public ArrayList<ImageDetailDataModel> getPicture() {
		return picture;
	}

	public void setPicture(ArrayList<ImageDetailDataModel> picture) {
		this.picture = picture;
	}

	public ArrayList<CommentReply> getReply() {
		return reply;
	}

	public void setReply(ArrayList<CommentReply> reply) {
		this.reply = reply;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}
}
