/*
 * Base for entities defined by SQL text: the FROM clause is whatever getQuery returns, and
 * subclasses supply the SQL.
 */
package com.solberix.impl.criterion.entity;

import com.solberix.api.criterion.entity.DBEntity;
import com.solberix.api.criterion.entity.SourceEntity;

/**
 * 抽象sql实体，不需要设置列
 */
public abstract class AbstractSqlEntity implements DBEntity, SourceEntity, QueryEntity {

    public abstract String getSql();

    @Override
    public String getFrom() {
        return getQuery();
    }
}
