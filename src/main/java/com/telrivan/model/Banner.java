/*
 * One banner held as three strings; only the link and the image are read back through getters.
 */
package com.telrivan.model;

public class Banner {
	private String name;
	private String link;
	private String image;

	public Banner(String name, String link, String image) {
		this.name = name;
		this.link = link;
		this.image = image;
	}

	public String getLink() {
		return link;
	}

	public String getImage() {
		return image;
	}
}
