package com.solberix.api.criterion;

import com.solberix.api.criterion.entity.Entity;

/**
 * An entity computed from another table (for example an analysis on top of a query); its data
 * and fields come from that inner table.
 */
public interface ComplexEntity extends Entity {

    Table getTable();
}
