/*
 * One way to build a table: match says whether it applies, and process returns the creator to run.
 */
package com.solberix.selector.translator.node;

import com.solberix.api.criterion.Table;
import com.solberix.selector.translator.SelectorNode;

public interface TableCreateStrategy {

    boolean match(SelectorNode selectorNode, Table baseTable);

    TableCreator process(SelectorNode selectorNode);
}
