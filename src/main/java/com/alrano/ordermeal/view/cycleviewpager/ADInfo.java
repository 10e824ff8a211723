package com.alrano.ordermeal.view.cycleviewpager;

/**
 * A banner: its image url, the page it opens (content) and that page's title.
 */
public class ADInfo {

	/**
	 * All three start null and nothing checks them, so readers must handle missing values.
	 */
	private String url;
	private String content;
	private String title;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
