/*
 * One group of a dimension: its value and the index of the rows in it.
 */
package com.solberix.booster.map;

import com.solberix.base.gvi.GroupValueIndex;

public interface GroupEntry {
    Object getValue();

    GroupValueIndex getGVI();
}
