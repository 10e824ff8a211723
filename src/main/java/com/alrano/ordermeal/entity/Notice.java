/*
 * Plain holder filled field by field through setters, with a getter for each of its six fields and
 * no logic.
 */
package com.alrano.ordermeal.entity;

/**
 * Notice centre entry, filled from the notice list reply; every field is the reply's text.
 */
public class Notice {
	private String id;
	private String title;
	private String content;
	private String url;
	private String time;
	/**
	 * Text, not a boolean, so callers compare strings to tell a read notice from an unread one.
	 */
	private String isread;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsread() {
		return isread;
	}

	public void setIsread(String isread) {
		this.isread = isread;
	}
}
