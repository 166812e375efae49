/*
 * Static metamodel for WorkDeleteRecordEntity; the persistence provider fills taskName so that
 * criteria queries can refer to the column with type checking.
 */
package com.fr.dp.devwork.work.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(WorkDeleteRecordEntity.class)
public abstract class WorkDeleteRecordEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<WorkDeleteRecordEntity, String> taskName;
}
