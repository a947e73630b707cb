/*
 * Holds the benefit texts, web link, skip count and image references of a sign-in incentive and
 * exposes them through getters. The skip count is stored as text and becomes a number only when
 * asked for.
 */
package com.bratebex.listen.model;

public class SignInIncentiveItem {

    public String signInIncentiveBenefit1;
    public String signInIncentiveBenefit2;
    public String signInIncentiveBenefit3;
    public String signInIncentiveWebUrl;
    public String signInIncentiveTotalSkips;
    public String signInIncentiveMobileImage;
    public String signInIncentiveTabletImage;

    public SignInIncentiveItem() {
    }

    public String getBenefit1() {
        return signInIncentiveBenefit1;
    }

    public String getBenefit2() {
        return signInIncentiveBenefit2;
    }

    public String getBenefit3() {
        return signInIncentiveBenefit3;
    }

    public String getMobileImage() {
        return signInIncentiveMobileImage;
    }

    public String getTabletImage() {
        return signInIncentiveTabletImage;
    }

    /**
     * Parses the stored text as a base-10 int, so "3" gives 3, while null or non-numeric text such
     * as "three" gives 0 instead of throwing.
     */
    public int getTotalSkips() {
        try {
            return Integer.parseInt(signInIncentiveTotalSkips);
        } catch (Exception ex) {
            return 0;
        }
    }

    public String getWebUrl() {
        return signInIncentiveWebUrl;
    }

    /**
     * Lists every field, showing the skip count as its raw text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("SignInIncentiveItem{");
        sb.append("benefit1='").append(signInIncentiveBenefit1).append('\'');
        sb.append(", benefit2='").append(signInIncentiveBenefit2).append('\'');
        sb.append(", benefit3='").append(signInIncentiveBenefit3).append('\'');
        sb.append(", webUrl='").append(signInIncentiveWebUrl).append('\'');
        sb.append(", totalSkips='").append(signInIncentiveTotalSkips).append('\'');
        sb.append(", mobileImage='").append(signInIncentiveMobileImage).append('\'');
        sb.append(", tabletImage='").append(signInIncentiveTabletImage).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
