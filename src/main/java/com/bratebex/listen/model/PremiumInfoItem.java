/*
 * Carries the strings the premium and conversion screens read, grouped by key prefix: general
 * headers and buttons, banner texts, confirmation texts, and the conversion title, hero image and
 * six numbered benefit slots. PremiumInfoFeed reads the confirmation and conversion fields.
 * getAccessibilityText combines the five plain benefit strings into one text. None of the methods
 * here change any field.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

/**
 * Server response for premium screens, with JSON keys named by SerializedName. Absent keys leave
 * the Strings null and premiumId 0.
 */
public class PremiumInfoItem {

	@SerializedName("PremiumId")
	public int premiumId;

	@SerializedName("PremiumFooter")
	public String premiumFooter;

	@SerializedName("PremiumHeader")
	public String premiumHeader;

	@SerializedName("PremiumHeaderDownload")
	public String premiumHeaderDownload;

	@SerializedName("PremiumHeaderGeneric")
	public String premiumHeaderGeneric;

	@SerializedName("PremiumHeaderShows")
	public String premiumHeaderShows;

	@SerializedName("PremiumHeaderSkips")
	public String premiumHeaderSkips;

	@SerializedName("PremiumHeaderStations")
	public String premiumHeaderStations;

	@SerializedName("PremiumBannerButton")
	public String premiumBannerButton;

	@SerializedName("PremiumBannerDescription")
	public String premiumBannerDescription;

	@SerializedName("PremiumBannerHeader")
	public String premiumBannerHeader;

	/**
	 * The five plain benefit strings are the values put in place of #BENEFIT1# to #BENEFIT5# by
	 * getAccessibilityText; they are separate from the six conversion benefit slots below.
	 */
	@SerializedName("PremiumBenefit1")
	public String premiumBenefit1;

	@SerializedName("PremiumBenefit2")
	public String premiumBenefit2;

	@SerializedName("PremiumBenefit3")
	public String premiumBenefit3;

	@SerializedName("PremiumBenefit4")
	public String premiumBenefit4;

	@SerializedName("PremiumBenefit5")
	public String premiumBenefit5;

	@SerializedName("PremiumButtonActivate")
	public String premiumButtonActivate;

	@SerializedName("PremiumButtonDismiss")
	public String premiumButtonDismiss;

	@SerializedName("PremiumButtonTrial")
	public String premiumButtonTrial;

	/**
	 * PremiumInfoFeed returns each of the three confirmation fields only when it is non-empty.
	 */
	@SerializedName("PremiumConfirmationDescription")
	public String premiumConfirmationDescription;

	@SerializedName("PremiumConfirmationButtonText")
	public String premiumConfirmationButtonText;

	@SerializedName("PremiumConfirmationTitle")
	public String premiumConfirmationTitle;

	@SerializedName("PremiumPrice")
	public String premiumPrice;

	@SerializedName("PremiumMultiOfferTrialNotUsedText")
	public String premiumMultiOfferTrialNotUsedText;

	@SerializedName("PremiumMultiOfferTrialUsedText")
	public String premiumMultiOfferTrialUsedText;


	@SerializedName("PremiumConversionTitle")
	public String premiumConversionTitle;

	/**
	 * PremiumInfoFeed exposes this only when it starts with "http".
	 */
	@SerializedName("PremiumConversionHeroImageUrl")
	public String premiumConversionHeroImageUrl;

	/**
	 * Each numbered slot is a title, description and image URL triple. PremiumInfoFeed turns a
	 * slot into a benefit only when its title is non-empty, whatever the other two hold.
	 */
	@SerializedName("PremiumConversionBenefit1Title")
	public String premiumConversionBenefit1Title;

	@SerializedName("PremiumConversionBenefit1Description")
	public String premiumConversionBenefit1Description;

	@SerializedName("PremiumConversionBenefit1ImageUrl")
	public String premiumConversionBenefit1ImageUrl;

	@SerializedName("PremiumConversionBenefit2Title")
	public String premiumConversionBenefit2Title;

	@SerializedName("PremiumConversionBenefit2Description")
	public String premiumConversionBenefit2Description;

	@SerializedName("PremiumConversionBenefit2ImageUrl")
	public String premiumConversionBenefit2ImageUrl;

	@SerializedName("PremiumConversionBenefit3Title")
	public String premiumConversionBenefit3Title;

	@SerializedName("PremiumConversionBenefit3Description")
	public String premiumConversionBenefit3Description;

	@SerializedName("PremiumConversionBenefit3ImageUrl")
	public String premiumConversionBenefit3ImageUrl;

	@SerializedName("PremiumConversionBenefit4Title")
	public String premiumConversionBenefit4Title;

	@SerializedName("PremiumConversionBenefit4Description")
	public String premiumConversionBenefit4Description;

	@SerializedName("PremiumConversionBenefit4ImageUrl")
	public String premiumConversionBenefit4ImageUrl;

	@SerializedName("PremiumConversionBenefit5Title")
	public String premiumConversionBenefit5Title;

	@SerializedName("PremiumConversionBenefit5Description")
	public String premiumConversionBenefit5Description;

	@SerializedName("PremiumConversionBenefit5ImageUrl")
	public String premiumConversionBenefit5ImageUrl;

	@SerializedName("PremiumConversionBenefit6Title")
	public String premiumConversionBenefit6Title;

	@SerializedName("PremiumConversionBenefit6Description")
	public String premiumConversionBenefit6Description;

	@SerializedName("PremiumConversionBenefit6ImageUrl")
	public String premiumConversionBenefit6ImageUrl;

	@SerializedName("PremiumConversionButtonDismissText")
	public String premiumConversionButtonDismissText;

	@SerializedName("PremiumConversionButtonTrialText")
	public String premiumConversionButtonTrialText;

	@SerializedName("PremiumConversionButtonActivationText")
	public String premiumConversionButtonActivationText;

	@SerializedName("PremiumConversionButtonSupportText")
	public String premiumConversionButtonSupportText;


	/**
	 * The explicit no-argument constructor lets Gson create instances through it before setting
	 * fields.
	 */
	public PremiumInfoItem() {}

	/**
	 * Replaces every occurrence of each marker in turn: #HEADER# with prepend, #BENEFIT1# to
	 * #BENEFIT5# with the benefit strings, then removes #FOOTER#. For example, placeholder
	 * "#HEADER#: #BENEFIT1#. #FOOTER#" with prepend "Premium" and premiumBenefit1 "No ads" gives
	 * "Premium: No ads. ". Because the header goes in first, a marker inside prepend is also
	 * substituted. placeholder, prepend and all five benefit strings must be non-null, since
	 * String.replace throws NullPointerException on a null argument.
	 */
	public String getAccessibilityText(String prepend, String placeholder) {
		String text = placeholder;
		text = text.replace("#HEADER#", prepend);

		text = text.replace("#BENEFIT1#", premiumBenefit1);
		text = text.replace("#BENEFIT2#", premiumBenefit2);
		text = text.replace("#BENEFIT3#", premiumBenefit3);
		text = text.replace("#BENEFIT4#", premiumBenefit4);
		text = text.replace("#BENEFIT5#", premiumBenefit5);

		// The footer marker is dropped outright; premiumFooter is not used in this text.
		text = text.replace("#FOOTER#", "");

		return text;
	}

	public int getPremiumId() {
		return premiumId;
	}

	/**
	 * Lists only the id, the conversion title, the hero image and the first benefit slot, not all
	 * fields.
	 */
	@Override
	public String toString() {
		return "PremiumInfoItem{" +
				"premiumId=" + premiumId +
				", premiumConversionTitle='" + premiumConversionTitle + '\'' +
				", premiumConversionHeroImageUrl='" + premiumConversionHeroImageUrl + '\'' +
				", premiumConversionBenefit1Title='" + premiumConversionBenefit1Title + '\'' +
				", premiumConversionBenefit1Description='" + premiumConversionBenefit1Description + '\'' +
				", premiumConversionBenefit1ImageUrl='" + premiumConversionBenefit1ImageUrl + '\'' +
				'}';
	}
}
