/*
 * Rewrites a join when the first operation on its right side is a select-table on an analysis
 * entity, converting that operation with SelectOperatorConverter. match checks only the first
 * entry of the right operation list. convert replaces that entry and keeps the remaining
 * operations, the join name and the multi-join info.
 */
package com.solberix.adapt.cache.etl.cache.impl.convert;

import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.operator.ETLJoinOperator;
import com.solberix.spider.api.EntityTransfer;

import java.util.ArrayList;
import java.util.List;

public class JoinOperatorConverter implements ConnectOperatorConvert<ETLOperator, SubjectContext> {


    private final SelectOperatorConverter selectOperatorConverter;

    public JoinOperatorConverter(EntityTransfer<SubjectContext> entityTransfer) {
        this.selectOperatorConverter = new SelectOperatorConverter(entityTransfer);
    }

    @Override
    public boolean match(ETLOperator etlOperator) {
        // The cast runs only after the type check succeeds, because && short-circuits; operations
        // after the first on the right side are never examined.
        return etlOperator.getETLType() == DefaultETLType.JOIN && selectOperatorConverter.match(((ETLJoinOperator) etlOperator).getRightEtlOperationList().get(0));
    }


    @Override
    public ETLOperator convert(ETLOperator etlOperator, SubjectContext subjectContext) {
        List<ETLOperator> etlOperators = ((ETLJoinOperator) etlOperator).getRightEtlOperationList();
        ETLOperator operator = selectOperatorConverter.convert(((ETLJoinOperator) etlOperator).getRightEtlOperationList().get(0), subjectContext);
        // For right operations [select A, filter], the new list is [select A', filter], where A'
        // holds the transferred entity.
        List<ETLOperator> newList = new ArrayList<>();
        newList.add(operator);
        newList.addAll(etlOperators.subList(1, etlOperators.size()));
        return new ETLJoinOperator(etlOperator.getName(), newList, ((ETLJoinOperator) etlOperator).getMultiJoinInfo());
    }
}
