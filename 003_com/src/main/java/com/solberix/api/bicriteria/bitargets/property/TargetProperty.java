/*
 * Serializable set of boolean flags for a target, plus its tier expansion info read through
 * getExpandInfo.
 */
package com.solberix.api.bicriteria.bitargets.property;

import java.io.Serializable;

public interface TargetProperty extends Serializable {

    boolean isMetric();

    boolean isExpandCriteria();

    boolean isGistSummary();

    boolean isShowMetric();

    TierTargetExpandIndexMap getExpandInfo();
}
