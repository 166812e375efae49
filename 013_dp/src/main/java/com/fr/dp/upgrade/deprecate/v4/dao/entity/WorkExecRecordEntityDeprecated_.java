/*
 * JPA static metamodel for WorkExecRecordEntityDeprecated. Under the JPA convention, the
 * persistence provider fills each static attribute when it starts, so typed criteria queries can
 * refer to entity fields without string names. Attributes the entity inherits are declared through
 * BaseEntity_.
 */
package com.fr.dp.upgrade.deprecate.v4.dao.entity;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(WorkExecRecordEntityDeprecated.class)
public abstract class WorkExecRecordEntityDeprecated_ extends BaseEntity_ {
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, String> path;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, Long> finishTime;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, Long> lastModifiedTime;
    /**
     * startTime and finishTime are primitive long in the entity but typed Long here. Every name
     * and type must match its mapped entity field, or the provider cannot bind it.
     */
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, Long> startTime;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, String> triggerBy;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, String> sourceExecuteId;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, Long> triggerTime;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, DPTriggerMethod> triggerMethod;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, String> taskId;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, ExecuteTaskStatus> taskStatus;
    public static volatile SingularAttribute<WorkExecRecordEntityDeprecated, Long> dirtyDataNum;
}
