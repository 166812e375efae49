package com.fr.esd.feature;

/**
 * Told when a feature flag is switched.
 */
public interface FeatureFlagListener {

    void onFlagStatusChange(FeatureFlag flag, boolean enable);
}
