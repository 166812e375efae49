package com.fr.esd.feature;

/**
 * The feature flags the data set cache knows.
 */
public final class FeatureFlags {

    /**
     * Predicts which data sets will be queried and caches them ahead.
     */
    public static final FeatureFlag PREDICT = new FeatureFlag("predict", false);

    /**
     * Recommends cache strategies while data sets are being used.
     */
    public static final FeatureFlag RECOMMEND_IN_TIME = new FeatureFlag("recommendInTime", false);

    private FeatureFlags() {
    }
}
