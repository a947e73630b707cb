/*
 * Maps the premium status JSON and derives subscription checks from the state string, matched
 * case-sensitively.
 */
package com.bratebex.listen.model;

import com.google.gson.annotations.SerializedName;

public class PremiumStatusItem {

	@SerializedName("state")
	public String state;

	@SerializedName("trial_used")
	public boolean trialUsed;

	@SerializedName("payment_source")
	public String paymentSource;

	@SerializedName("expires_at")
	public String expiresAt;

	/**
	 * True only for "inactive" with the trial already used.
	 */
	public boolean isLapsed() {
		return (state != null && state.equals("inactive")) && trialUsed;
	}

	/**
	 * "cancelled" still counts as premium.
	 */
	public boolean isPremium() {
		return state != null && (state.equals("active") || state.equals("trial") || state.equals("cancelled"));
	}

	/**
	 * A null state counts as trial, as does "inactive" with neither a payment source nor an
	 * expiry. For example, "inactive" with both null is trial but not premium.
	 */
	public boolean isTrial() {
		return state != null ? (state.equals("trial") || (state.equals("inactive") && paymentSource == null && expiresAt == null)) : true;
	}

	@Override
	public String toString() {
		return "PremiumStatusItem{" +
				"state=" + state +
				", trialUsed=" + trialUsed +
				", paymentSource=" + paymentSource +
				", expiresAt=" + expiresAt +
				'}';
	}
}
