/*
 * Entity exposing its underlying table and whether it is recursive.
 */
package com.solberix.api.criterion.entity;

import com.solberix.api.criterion.Table;

public interface CTEEntity extends Entity{

    Table getTable();

    boolean isRecursive();
}
