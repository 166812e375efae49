package com.solberix.api.criterion.group;

import java.io.Serializable;

/**
 * One named group of a custom grouping.
 */
public interface CustomGroup extends Serializable {

    String getGroupName();

    /**
     * Whether the group takes null values.
     */
    boolean isContainNull();

    boolean belongToGroup(Object value);
}
