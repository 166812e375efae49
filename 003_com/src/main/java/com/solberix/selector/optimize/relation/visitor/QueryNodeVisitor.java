/*
 * Declares one overloaded visit method per query plan node kind, each returning a result of type
 * T. Overloads are chosen at compile time from the argument's static type, so code holding only a
 * QueryNode goes through the node's accept method instead, as RenameConvert and RenameVisitor do.
 */
package com.solberix.selector.optimize.relation.visitor;

import com.solberix.selector.optimize.relation.QueryCTE;
import com.solberix.selector.optimize.relation.QueryFilter;
import com.solberix.selector.optimize.relation.QueryGroup;
import com.solberix.selector.optimize.relation.QueryJoin;
import com.solberix.selector.optimize.relation.QueryLimit;
import com.solberix.selector.optimize.relation.QueryProject;
import com.solberix.selector.optimize.relation.QuerySort;
import com.solberix.selector.optimize.relation.QueryTable;
import com.solberix.selector.optimize.relation.QueryUnion;

public interface QueryNodeVisitor<T> {
    T visit(QueryFilter node);

    T visit(QueryProject node);

    T visit(QueryGroup node);

    T visit(QuerySort node);

    T visit(QueryLimit node);

    T visit(QueryTable node);

    T visit(QueryJoin node);

    T visit(QueryUnion node);

    T visit(QueryCTE node);
}
