/*
 * Plain mutable bean pairing a text link string with a link type string, exposed through getters
 * and setters.
 */
package com.calretix.thalassa.talk.bean;

public class CTextLinkType {

	private String txtLink;
	private String linkType;
	
	public String getTxtLink() {
		return txtLink;
	}
	public void setTxtLink(String txtLink) {
		this.txtLink = txtLink;
	}
	public String getLinkType() {
		return linkType;
	}
	public void setLinkType(String linkType) {
		this.linkType = linkType;
	}
	
	
}
