/*
 * Adds to a name set the table name of each entity in a union operator's right criteria list, then
 * returns null because the driver has no result.
 */
package com.solberix.adapt.cache.etl.driver.name.parse;

import com.solberix.adapt.cache.etl.driver.ETLOperatorDriver;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcherFactory;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLUnionOperator;

import java.util.Set;
import java.util.stream.Collectors;

public class UnionOperatorNameParser implements ETLOperatorDriver<ETLOperator, Void, Set<String>> {
    @Override
    public boolean isMatch(ETLOperator operator) {
        return ETLOperatorMatcherFactory.union().isMatch(operator);
    }

    @Override
    public Void handle(Set<String> context, ETLOperator operator) {
        // The cast assumes isMatch found the UNION type, and addAll into a set drops duplicate
        // names.
        ETLUnionOperator node = (ETLUnionOperator) operator;
        context.addAll(node.getRightCriteriaList().stream().map(criteria -> criteria.getEntity().getTableName()).collect(Collectors.toList()));
        return null;
    }
}
