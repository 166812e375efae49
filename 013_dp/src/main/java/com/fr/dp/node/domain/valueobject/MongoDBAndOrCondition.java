/*
 * Turns an AND/OR condition into a MongoDB logical query: it builds each child through
 * MongoDBConditionCreator and joins the children's queries.
 */
package com.fr.dp.node.domain.valueobject;

import com.fr.dp.condition.entity.AndOrConditionEntity;
import com.fr.dp.param.DPParam;

import java.util.List;
import java.util.stream.Collectors;

public class MongoDBAndOrCondition extends AbstractMongoDBCondition {
    private AndOrConditionEntity entity;

    public MongoDBAndOrCondition(AndOrConditionEntity entity) {
        this.entity = entity;
    }

    @Override
    public String getQuery(String connName) {
        // The type's lowercased toString becomes the operator, so a type printing as AND gives "{
        // $and: [ q1,q2 ] }". Every child gets the same connName, and an empty list gives empty
        // brackets.
        return String.format("{ $%s: [ %s ] }",
                entity.getConditionType().toString().toLowerCase(),
                entity.getConditions()
                        .stream()
                        .map(e -> MongoDBConditionCreator.create(e).getQuery(connName))
                        .collect(Collectors.joining(",")));
    }

    @Override
    public MongoDBCondition renderParam(List<DPParam> params) {
        return new MongoDBAndOrCondition(entity.renderParam(params));
    }
}
