package com.fr.esd.feature;

/**
 * A switchable feature of the data set cache: its stored name and whether it is on by default.
 */
public class FeatureFlag {

    private final String name;

    private final boolean defaultState;

    public FeatureFlag(String name, boolean defaultState) {
        this.name = name;
        this.defaultState = defaultState;
    }

    public String getName() {
        return name;
    }

    public boolean getDefaultState() {
        return defaultState;
    }

    @Override
    public String toString() {
        return name;
    }
}
