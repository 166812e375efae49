package com.solberix.api.criterion.group;

import java.io.Serializable;
import java.util.List;

/**
 * Custom grouping of the group columns of a query, by column index.
 */
public interface CustomGroupInfo extends Serializable {

    /**
     * The group the value of the column belongs to.
     */
    String getCustomGroup(Object value, int columnIndex);

    /**
     * All groups the value of the column belongs to.
     */
    List<String> getCustomGroups(Object value, int columnIndex);

    boolean hasCustomGroup(int columnIndex);

    CustomGroupColumn getCustomGroupColumn(int columnIndex);
}
