/*
 * Builds the table for a selector node on top of a given base table.
 */
package com.solberix.selector.translator.node;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;

public interface TableCreator {
    Table create(SelectorNode selectorNode, Table baseTable);
}
