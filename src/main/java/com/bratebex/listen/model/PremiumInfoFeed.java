/*
 * Parses the premium info JSON into a single PremiumInfoItem and exposes selected fields of it to
 * screens through getters. parseData must run before the getters return anything: until a parse
 * succeeds, each string getter returns null and getPremiumBenefits returns an empty list. A failed
 * parse keeps the previous item, because the field is assigned only when Gson returns, and
 * observers receive the exception instead of the item.
 */
package com.bratebex.listen.model;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import feed.AuthorizationFeed;

public class PremiumInfoFeed extends AuthorizationFeed {

	private static final String TAG = PremiumInfoFeed.class.getSimpleName();

	private Gson gson;

	private PremiumInfoItem premiumInfoItem;

	public PremiumInfoFeed() {
		super();

		gson = new Gson();
	}

	public String getPremiumBenefitHeaderImageUrl() {
		if (
				premiumInfoItem != null &&
						premiumInfoItem.premiumConversionHeroImageUrl != null &&
						premiumInfoItem.premiumConversionHeroImageUrl.startsWith("http")
		) {
			return premiumInfoItem.premiumConversionHeroImageUrl;
		} else {
			return null;
		}
	}

	/**
	 * An empty title is treated the same as a missing one, so callers only need a null check to
	 * fall back to their own text.
	 */
	public String getPremiumBenefitHeaderTitle() {
		if (
				premiumInfoItem != null &&
						premiumInfoItem.premiumConversionTitle != null && !premiumInfoItem.premiumConversionTitle.isEmpty()
		) {
			return premiumInfoItem.premiumConversionTitle;
		} else {
			return null;
		}
	}

	/**
	 * Builds a new list on each call from the six numbered benefit slots, in slot order. A slot is
	 * used only when its title is non-empty; its description and icon URL are copied as they are
	 * and may be null. For example, titles set only in slots 1 and 4 give a two-element list with
	 * slot 1 first.
	 */
	public List<PremiumBenefitItem> getPremiumBenefits() {
		final ArrayList<PremiumBenefitItem> premiumBenefitItems = new ArrayList<>();
		if (premiumInfoItem != null) {
			if (premiumInfoItem.premiumConversionBenefit1Title != null &&
					!premiumInfoItem.premiumConversionBenefit1Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit1Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit1Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit1ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
			if (premiumInfoItem.premiumConversionBenefit2Title != null &&
					!premiumInfoItem.premiumConversionBenefit2Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit2Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit2Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit2ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
			if (premiumInfoItem.premiumConversionBenefit3Title != null &&
					!premiumInfoItem.premiumConversionBenefit3Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit3Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit3Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit3ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
			if (premiumInfoItem.premiumConversionBenefit4Title != null &&
					!premiumInfoItem.premiumConversionBenefit4Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit4Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit4Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit4ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
			if (premiumInfoItem.premiumConversionBenefit5Title != null &&
					!premiumInfoItem.premiumConversionBenefit5Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit5Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit5Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit5ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
			if (premiumInfoItem.premiumConversionBenefit6Title != null &&
					!premiumInfoItem.premiumConversionBenefit6Title.isEmpty()) {
				final PremiumBenefitItem premiumBenefitItem = new PremiumBenefitItem();
				premiumBenefitItem.setTitle(premiumInfoItem.premiumConversionBenefit6Title);
				premiumBenefitItem.setDescription(premiumInfoItem.premiumConversionBenefit6Description);
				premiumBenefitItem.setIconUrl(premiumInfoItem.premiumConversionBenefit6ImageUrl);
				premiumBenefitItems.add(premiumBenefitItem);
			}
		}
		return premiumBenefitItems;
	}

	/**
	 * Like the other text getters, returns null both when nothing was parsed and when the value is
	 * missing or empty.
	 */
	public String getPremiumConfirmationButtonText() {
		if (
				premiumInfoItem != null &&
						premiumInfoItem.premiumConfirmationButtonText != null && !premiumInfoItem.premiumConfirmationButtonText.isEmpty()
		) {
			return premiumInfoItem.premiumConfirmationButtonText;
		} else {
			return null;
		}
	}

	public String getPremiumConfirmationDescription() {
		if (
				premiumInfoItem != null &&
						premiumInfoItem.premiumConfirmationDescription != null && !premiumInfoItem.premiumConfirmationDescription.isEmpty()
		) {
			return premiumInfoItem.premiumConfirmationDescription;
		} else {
			return null;
		}
	}

	public String getPremiumConfirmationTitle() {
		if (
				premiumInfoItem != null &&
						premiumInfoItem.premiumConfirmationTitle != null && !premiumInfoItem.premiumConfirmationTitle.isEmpty()
		) {
			return premiumInfoItem.premiumConfirmationTitle;
		} else {
			return null;
		}
	}


	/**
	 * Returns the raw parsed item, which is null before the first successful parse or after
	 * parsing an empty body.
	 */
	public PremiumInfoItem getPremiumInfoItem() {
		return premiumInfoItem;
	}

	/**
	 * Any exception during reading or mapping is caught here, not only JSON syntax errors, and is
	 * passed to observers in place of the item.
	 */
	@Override
	public void parseData(InputStream is) {
		try {
			final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
			// Gson yields null when the body is empty, and that null is then sent to observers as
			// the result.
			premiumInfoItem = gson.fromJson(bufferedReader, PremiumInfoItem.class);
		} catch (Exception e) {
			e.getMessage();
			setChanged();
			notifyObservers(e);
			return;
		}
		Objects.toString(premiumInfoItem);

		setChanged();
		notifyObservers(premiumInfoItem);
	}
}
