package com.solberix.impl.operator.circle;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable read-only view of a circle setup: gist field, shown fields, hierarchy names and
 * CircleType.
 */
public interface CircleInfo extends Serializable {
    String getGistField();

    List<String> getShowFields();

    List<String> getHierarchyNames();

    CircleType getType();
}
