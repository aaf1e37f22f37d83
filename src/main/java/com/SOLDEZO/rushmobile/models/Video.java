package com.SOLDEZO.rushmobile.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video {

	private long id;
	private String title;
	private String url;
	private String thumbnailURL;
	private byte[] image;
	private int sort;

	// get id
	public long getId() {
		return id;
	}

	// set id
	public void setId(long id) {
		this.id = id;
	}

	// get title
	public String getTitle() {
		return title;
	}

	// set title
	public void setTitle(String title) {
		this.title = title;
	}

	// get url
	public String getUrl() {
		return url;
	}

	// set url
	public void setUrl(String url) {
		this.url = url;
	}

	// get thumbnailURL
	public String getThumbnailURL() {
		return thumbnailURL;
	}

	// set thumbnailURL
	public void setThumbnailURL(String thumbnailURL) {
		this.thumbnailURL = thumbnailURL;
	}

	// get image
	public byte[] getImage() {
		return image;
	}

	// set image
	public void setImage(byte[] image) {
		this.image = image;
	}

	// get sort
	public int getSort() {
		return sort;
	}

	// set sort
	public void setSort(int sort) {
		this.sort = sort;
	}
}
