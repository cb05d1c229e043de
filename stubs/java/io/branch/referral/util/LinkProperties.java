/*
 * Stand-in for the Branch deep-link SDK's link properties (see io.branch.referral.Branch).
 */
package io.branch.referral.util;

public class LinkProperties {
    private String mChannel = "";
    private String mFeature = "";

    public LinkProperties setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        mFeature = feature;
        return this;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getFeature() {
        return mFeature;
    }
}
