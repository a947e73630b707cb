package com.covatic.serendipity.internal.servicelayer.retrofit.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * This client's TCF defaults: the SDK's vendor id in the consent string and the TCF policy
 * versions whose consent it reads.
 */
public final class ResponseTcf {
    @SerializedName("vendor_id")
    private int vendorId;
    @SerializedName("policy_versions")
    private List<Integer> policyVersions;

    public int getVendorId() {
        return vendorId;
    }

    public List<Integer> getPolicyVersions() {
        return policyVersions;
    }
}
