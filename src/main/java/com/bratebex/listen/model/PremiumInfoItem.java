package com.bratebex.listen.model;

import serialization.JsonFieldName;

/**
 * Server response for premium screens, with JSON keys named by JsonFieldName. Absent keys leave
 * the Strings null and premiumId 0.
 */
public class PremiumInfoItem {

	@JsonFieldName("PremiumId")
	public int premiumId;

	@JsonFieldName("PremiumFooter")
	public String premiumFooter;

	@JsonFieldName("PremiumHeader")
	public String premiumHeader;

	@JsonFieldName("PremiumHeaderDownload")
	public String premiumHeaderDownload;

	@JsonFieldName("PremiumHeaderGeneric")
	public String premiumHeaderGeneric;

	@JsonFieldName("PremiumHeaderShows")
	public String premiumHeaderShows;

	@JsonFieldName("PremiumHeaderSkips")
	public String premiumHeaderSkips;

	@JsonFieldName("PremiumHeaderStations")
	public String premiumHeaderStations;

	@JsonFieldName("PremiumBannerButton")
	public String premiumBannerButton;

	@JsonFieldName("PremiumBannerDescription")
	public String premiumBannerDescription;

	@JsonFieldName("PremiumBannerHeader")
	public String premiumBannerHeader;

	@JsonFieldName("PremiumBenefit1")
	public String premiumBenefit1;

	@JsonFieldName("PremiumBenefit2")
	public String premiumBenefit2;

	@JsonFieldName("PremiumBenefit3")
	public String premiumBenefit3;

	@JsonFieldName("PremiumBenefit4")
	public String premiumBenefit4;

	@JsonFieldName("PremiumBenefit5")
	public String premiumBenefit5;

	@JsonFieldName("PremiumButtonActivate")
	public String premiumButtonActivate;

	@JsonFieldName("PremiumButtonDismiss")
	public String premiumButtonDismiss;

	@JsonFieldName("PremiumButtonTrial")
	public String premiumButtonTrial;

	@JsonFieldName("PremiumConfirmationDescription")
	public String premiumConfirmationDescription;

	@JsonFieldName("PremiumConfirmationButtonText")
	public String premiumConfirmationButtonText;

	@JsonFieldName("PremiumConfirmationTitle")
	public String premiumConfirmationTitle;

	@JsonFieldName("PremiumPrice")
	public String premiumPrice;

	@JsonFieldName("PremiumMultiOfferTrialNotUsedText")
	public String premiumMultiOfferTrialNotUsedText;

	@JsonFieldName("PremiumMultiOfferTrialUsedText")
	public String premiumMultiOfferTrialUsedText;


	@JsonFieldName("PremiumConversionTitle")
	public String premiumConversionTitle;

	@JsonFieldName("PremiumConversionHeroImageUrl")
	public String premiumConversionHeroImageUrl;

	@JsonFieldName("PremiumConversionBenefit1Title")
	public String premiumConversionBenefit1Title;

	@JsonFieldName("PremiumConversionBenefit1Description")
	public String premiumConversionBenefit1Description;

	@JsonFieldName("PremiumConversionBenefit1ImageUrl")
	public String premiumConversionBenefit1ImageUrl;

	@JsonFieldName("PremiumConversionBenefit2Title")
	public String premiumConversionBenefit2Title;

	@JsonFieldName("PremiumConversionBenefit2Description")
	public String premiumConversionBenefit2Description;

	@JsonFieldName("PremiumConversionBenefit2ImageUrl")
	public String premiumConversionBenefit2ImageUrl;

	@JsonFieldName("PremiumConversionBenefit3Title")
	public String premiumConversionBenefit3Title;

	@JsonFieldName("PremiumConversionBenefit3Description")
	public String premiumConversionBenefit3Description;

	@JsonFieldName("PremiumConversionBenefit3ImageUrl")
	public String premiumConversionBenefit3ImageUrl;

	@JsonFieldName("PremiumConversionBenefit4Title")
	public String premiumConversionBenefit4Title;

	@JsonFieldName("PremiumConversionBenefit4Description")
	public String premiumConversionBenefit4Description;

	@JsonFieldName("PremiumConversionBenefit4ImageUrl")
	public String premiumConversionBenefit4ImageUrl;

	@JsonFieldName("PremiumConversionBenefit5Title")
	public String premiumConversionBenefit5Title;

	@JsonFieldName("PremiumConversionBenefit5Description")
	public String premiumConversionBenefit5Description;

	@JsonFieldName("PremiumConversionBenefit5ImageUrl")
	public String premiumConversionBenefit5ImageUrl;

	@JsonFieldName("PremiumConversionBenefit6Title")
	public String premiumConversionBenefit6Title;

	@JsonFieldName("PremiumConversionBenefit6Description")
	public String premiumConversionBenefit6Description;

	@JsonFieldName("PremiumConversionBenefit6ImageUrl")
	public String premiumConversionBenefit6ImageUrl;

	@JsonFieldName("PremiumConversionButtonDismissText")
	public String premiumConversionButtonDismissText;

	@JsonFieldName("PremiumConversionButtonTrialText")
	public String premiumConversionButtonTrialText;

	@JsonFieldName("PremiumConversionButtonActivationText")
	public String premiumConversionButtonActivationText;

	@JsonFieldName("PremiumConversionButtonSupportText")
	public String premiumConversionButtonSupportText;


	public PremiumInfoItem() {}

	/**
	 * Fills a template. #HEADER# becomes prepend, #BENEFIT1# to #BENEFIT5# become premiumBenefit1
	 * to premiumBenefit5, and #FOOTER# is removed. For example, "#HEADER# #BENEFIT1#" with prepend
	 * "Premium:" and benefit 1 "No ads" gives "Premium: No ads". String.replace rejects a null
	 * replacement even when the tag is absent, so placeholder, prepend and all five benefits must
	 * be non-null.
	 */
	public String getAccessibilityText(String prepend, String placeholder) {
		String text = placeholder;
		text = text.replace("#HEADER#", prepend);

		text = text.replace("#BENEFIT1#", premiumBenefit1);
		text = text.replace("#BENEFIT2#", premiumBenefit2);
		text = text.replace("#BENEFIT3#", premiumBenefit3);
		text = text.replace("#BENEFIT4#", premiumBenefit4);
		text = text.replace("#BENEFIT5#", premiumBenefit5);

		// The footer tag is blanked rather than filled, so premiumFooter never reaches this text.
		text = text.replace("#FOOTER#", "");

		return text;
	}

	public int getPremiumId() {
		return premiumId;
	}

	/**
	 * Lists only the id, conversion title, hero image and the first benefit.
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
