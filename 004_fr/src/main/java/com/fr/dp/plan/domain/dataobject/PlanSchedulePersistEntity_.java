/*
 * A static JPA metamodel for PlanSchedulePersistEntity. The persistence provider populates these
 * attributes for typed criteria queries on the schedule, detail, type, add time, plan id and
 * schedule id fields. All six attributes are String-typed.
 */
package com.fr.dp.plan.domain.dataobject;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PlanSchedulePersistEntity.class)
public abstract class PlanSchedulePersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> schedule;
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> planDetail;
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> scheduleType;
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> addTime;
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> planId;
    public static volatile SingularAttribute<PlanSchedulePersistEntity, String> scheduleId;
}
