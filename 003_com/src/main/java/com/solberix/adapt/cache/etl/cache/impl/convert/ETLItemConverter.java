/*
 * Applies an operator-level converter to each operator inside an ETLItem and wraps the results in
 * a new item. match is true when at least one operator matches. convert keeps the operator order,
 * replacing only the matching operators and leaving the rest as they are.
 */
package com.solberix.adapt.cache.etl.cache.impl.convert;

import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLItem;
import com.solberix.api.operator.ETLOperator;

import java.util.stream.Collectors;

/**
 * 最外层的convert转换，直接面向ETLItem
 *
 */
public class ETLItemConverter implements ConnectOperatorConvert<ETLItem, SubjectContext> {

    /**
     * Defaults to the shared ETLOperatorConverters registry, whose match accepts every operator;
     * setConvert swaps in another converter.
     */
    private ConnectOperatorConvert<ETLOperator, SubjectContext> convert = ETLOperatorConverters.IN;

    public void setConvert(ConnectOperatorConvert<ETLOperator, SubjectContext> convert) {
        this.convert = convert;
    }

    @Override
    public boolean match(ETLItem etlOperator) {
        return etlOperator.getEtlOperators().stream().anyMatch(convert::match);
    }

    @Override
    public ETLItem convert(ETLItem operator, SubjectContext subjectContext) {
        // A new ETLItem is returned even when no operator matched; the input item is not modified
        // here.
        return new ETLItem(operator.getEtlOperators().stream()
                .map(op -> {
                    if (convert.match(op)) {
                        return convert.convert(op, subjectContext);
                    }
                    return op;
                })
                .collect(Collectors.toList()));
    }
}
