package com.SOLDEZO.rushmobile.models;

public class Special {

	private long id;
	private byte[] image;
	private boolean viewed;
	private int sort;

	// get id
	public long getId() {
		return id;
	}

	// set id
	public void setId(long id) {
		this.id = id;
	}

	// get image
	public byte[] getImage() {
		return image;
	}

	// set image
	public void setImage(byte[] image) {
		this.image = image;
	}

	// get viewed
	public boolean isViewed() {
		return viewed;
	}

	// set viewed
	public void setViewed(boolean viewed) {
		this.viewed = viewed;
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
