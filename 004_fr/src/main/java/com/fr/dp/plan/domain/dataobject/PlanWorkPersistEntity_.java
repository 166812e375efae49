/*
 * A static JPA metamodel for PlanWorkPersistEntity, filled by the persistence provider. It lets
 * criteria queries refer to workType, planId and workId with type checking.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PlanWorkPersistEntity.class)
public abstract class PlanWorkPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<PlanWorkPersistEntity, String> workType;
    public static volatile SingularAttribute<PlanWorkPersistEntity, String> planId;
    public static volatile SingularAttribute<PlanWorkPersistEntity, String> workId;
}
