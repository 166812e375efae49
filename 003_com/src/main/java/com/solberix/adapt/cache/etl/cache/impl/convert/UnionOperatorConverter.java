/*
 * Converts analysis-table entities referenced on the right side of a union by reusing
 * SelectOperatorConverter. Each right criteria is wrapped in a temporary select-table operator
 * named "match", so the select converter's test and conversion apply to it, and only the criteria
 * are kept from the result. A new union with the same name and union info is returned.
 */
package com.solberix.adapt.cache.etl.cache.impl.convert;

import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.impl.operator.ETLUnionOperator;
import com.solberix.spider.api.EntityTransfer;

import java.util.List;
import java.util.stream.Collectors;

public class UnionOperatorConverter implements ConnectOperatorConvert<ETLOperator, SubjectContext> {

    private final SelectOperatorConverter selectOperatorConverter;

    public UnionOperatorConverter(EntityTransfer entityTransfer) {
        this.selectOperatorConverter = new SelectOperatorConverter(entityTransfer);
    }

    @Override
    public boolean match(ETLOperator etlOperator) {
        // Matches when at least one right criteria refers to an analysis entity.
        return etlOperator.getETLType() == DefaultETLType.UNION
                && ((ETLUnionOperator) etlOperator).getRightCriteriaList().stream()
                .anyMatch(baseCriteria -> selectOperatorConverter.match((new ETLSelectTableOperator("match", baseCriteria))));
    }

    @Override
    public ETLOperator convert(ETLOperator etlOperator, SubjectContext subjectContext) {

        List<BaseCriteria> rightCriteriaList = ((ETLUnionOperator) etlOperator).getRightCriteriaList();

        // Every right criteria is converted, not only those that matched, since
        // SelectOperatorConverter.convert does not check match; what happens to a non-analysis
        // entity depends on the entity transfer. Order is kept, so [A, B] becomes [A', B'].
        List<BaseCriteria> baseCriteriaList = rightCriteriaList.stream()
                .map(baseCriteria -> selectOperatorConverter.convert(new ETLSelectTableOperator("match", baseCriteria), subjectContext))
                .map(op -> ((ETLSelectTableOperator) op).getBaseCriteria())
                .collect(Collectors.toList());

        return new ETLUnionOperator(etlOperator.getName(), baseCriteriaList, ((ETLUnionOperator) etlOperator).getUnionInfo());
    }
}
