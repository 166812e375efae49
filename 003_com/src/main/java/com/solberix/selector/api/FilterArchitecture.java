/*
 * Extends the detail filter layout with two more condition lists: header filters and
 * table-calculation filters.
 */
package com.solberix.selector.api;

import com.solberix.selector.api.condition.Condition;

import java.util.List;

public interface FilterArchitecture extends DetailFilterArchitecture {

    List<Condition> getHeaderFilters();

    List<Condition> getTableCalFilters();
}
