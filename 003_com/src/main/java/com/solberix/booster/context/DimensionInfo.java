/*
 * Holds one dimension's default sort direction, ascending until changed. The setter returns this
 * so calls can chain.
 */
package com.solberix.booster.context;

public class DimensionInfo {

    private boolean isDefaultAsc = true;

    public DimensionInfo setDefaultAsc(boolean defaultAsc) {
        isDefaultAsc = defaultAsc;
        return this;
    }

    public boolean isDefaultAsc() {
        return isDefaultAsc;
    }
}
