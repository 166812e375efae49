/*
 * match accepts a select-table operator whose criteria entity is an AbstractAnalysisEntity, and
 * convert passes that entity, with the subject context, to the entity transfer. The criteria are
 * copied through BaseCriteriaBuilder with only the entity replaced, and a new operator with the
 * same name is returned.
 */
package com.solberix.adapt.cache.etl.cache.impl.convert;

import com.solberix.adapt.cache.etl.cache.api.ConnectOperatorConvert;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.BaseCriteriaBuilder;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.etl.SubjectContext;
import com.solberix.api.operator.ETLOperator;
import com.solberix.api.operator.type.DefaultETLType;
import com.solberix.impl.criterion.entity.AbstractAnalysisEntity;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.api.EntityTransfer;

/**
 * 转换选表操作中引用的分析表实体
 */
public class SelectOperatorConverter implements ConnectOperatorConvert<ETLOperator, SubjectContext> {
    private final EntityTransfer<SubjectContext> entityTransfer;

    public SelectOperatorConverter(EntityTransfer<SubjectContext> entityTransfer) {
        this.entityTransfer = entityTransfer;
    }

    @Override
    public boolean match(ETLOperator etlOperator) {
        // The cast to ETLSelectTableOperator runs only after the type check passes, because &&
        // short-circuits.
        return etlOperator.getETLType() == DefaultETLType.SELECT_TABLE
                && (((ETLSelectTableOperator) etlOperator).getBaseCriteria().getEntity() instanceof AbstractAnalysisEntity);
    }

    @Override
    public ETLOperator convert(ETLOperator operator, SubjectContext subjectContext) {
        // convert does not repeat the match test. ETLOperatorConverters and JoinOperatorConverter
        // call match first, while UnionOperatorConverter converts every right criteria.
        Entity entity = ((ETLSelectTableOperator) operator).getBaseCriteria().getEntity();
        Entity newEntity = entityTransfer.convert(entity, subjectContext);
        BaseCriteria baseCriteria = new BaseCriteriaBuilder(((ETLSelectTableOperator) operator).getBaseCriteria())
                .setEntity(newEntity).build();
        return new ETLSelectTableOperator(operator.getName(), baseCriteria);
    }
}
