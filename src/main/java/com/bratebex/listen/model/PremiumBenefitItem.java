/*
 * Holds one premium benefit's title, description and icon URL; PremiumInfoFeed.getPremiumBenefits
 * fills one per numbered benefit slot whose title is set. The fields are public and are also
 * reachable through plain getters and setters.
 */
package com.bratebex.listen.model;

public class PremiumBenefitItem {

	public String title;
	public String description;
	public String iconUrl;

	public PremiumBenefitItem() {
	}

	public String getDescription() {
		return description;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "PremiumStatusItem{" +
				"title=" + title +
				", description=" + description +
				", iconUrl=" + iconUrl +
				'}';
	}
}
