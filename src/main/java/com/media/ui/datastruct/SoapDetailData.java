/*
 * Holds a series' detail fields: cast, director, description, images and title, plus four
 * play-address parameters as public fields.
 */
package com.media.ui.datastruct;

public class SoapDetailData {
	
	public String hsCode;
	public String hsFolderCode;
	public String hsFolderName;
	public String hsType;
	
	private String acter;
    private String description;
    private String detailThumbnail;
    private String director;
	private String imgUrlThumbnail;
	private String title;
	
	public SoapDetailData() {
		
	}

	public String getActer() {
		return acter;
	}

	public String getDescription() {
		return description;
	}

	public String getDetailThumbnail() {
		return detailThumbnail;
	}

	public String getDirector() {
		return director;
	}

	public String getVideoName() {
		return title;
	}

	public void setActer(String acter) {
		this.acter = acter;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDetailThumbnail(String detailThumbnail) {
		this.detailThumbnail = detailThumbnail;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setVideoImageUrl(String imgUrlThumbnail) {
		this.imgUrlThumbnail = imgUrlThumbnail;
	}

	/**
	 * Returns this so calls can be chained; getVideoName and setVideoName both use title.
	 */
	public SoapDetailData setVideoName(String name) {
		this.title = name;
		return this;
	}
}
