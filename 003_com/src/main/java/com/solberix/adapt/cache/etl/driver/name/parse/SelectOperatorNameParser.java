/*
 * Adds to a name set the table that a select operator reads from. The operator's criteria first
 * pass through a transformer, JoinTransformer by default. If that yields a DSJoinEntity, a
 * composed relation name is added; otherwise the table name of the criteria's original entity is
 * added.
 */
package com.solberix.adapt.cache.etl.driver.name.parse;

import com.lorbenex.spider.input.NameDSJoinEntity;
import com.solberix.adapt.cache.etl.driver.ETLOperatorDriver;
import com.solberix.adapt.cache.etl.driver.ETLOperatorMatcherFactory;
import com.solberix.api.criterion.BaseCriteria;
import com.solberix.api.criterion.entity.Entity;
import com.solberix.api.operator.ETLOperator;
import com.solberix.impl.operator.ETLSelectTableOperator;
import com.solberix.spider.direct.struct.DSEntityFacade;
import com.solberix.spider.direct.struct.DSJoinEntity;
import com.solberix.spider.impl.JoinTransformer;

import java.util.Set;
import java.util.function.Function;

public class SelectOperatorNameParser implements ETLOperatorDriver<ETLOperator, Void, Set<String>> {
    private Function<BaseCriteria, BaseCriteria> dsEntityTransformer = new JoinTransformer();

    public SelectOperatorNameParser(Function<BaseCriteria, BaseCriteria> dsEntityTransformer) {
        this.dsEntityTransformer = dsEntityTransformer;
    }

    public SelectOperatorNameParser() {
    }

    @Override
    public boolean isMatch(ETLOperator operator) {
        return ETLOperatorMatcherFactory.select().isMatch(operator);
    }

    @Override
    public Void handle(Set<String> context, ETLOperator operator) {
        // The cast assumes isMatch accepted the operator; any other operator type throws
        // ClassCastException.
        ETLSelectTableOperator node = (ETLSelectTableOperator) operator;
        // The entity is read before transforming, so the non-join branch uses the untransformed
        // entity's table name.
        Entity entity = node.getBaseCriteria().getEntity();
        BaseCriteria baseCriteria = dsEntityTransformer.apply(node.getBaseCriteria());
        if (baseCriteria.getEntity() instanceof DSJoinEntity) {
            context.add(relationName(((DSJoinEntity) baseCriteria.getEntity())));
        } else {
            context.add(entity.getTableName());
        }

        return null;
    }

    private String relationName(DSJoinEntity dsJoinEntity) {
        String cacheTableName = dsJoinEntity.getTableName();

        String leftTableName = DSEntityFacade.getLeftTableName(dsJoinEntity);

        String rightTableName = dsJoinEntity.getRightEntity().getTableName();
        // A right entity without a table name is given the placeholder RT, so the composed name
        // still has three parts.
        if (rightTableName == null) {
            rightTableName = "RT";
        }
        // For left table a, a null right name and cache table c, this joins a, SPLIT, RT, SPLIT
        // and c into one string.
        return leftTableName + NameDSJoinEntity.SPLIT + rightTableName + NameDSJoinEntity.SPLIT + cacheTableName;
    }
}
