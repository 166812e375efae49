/*
 * JPA static metamodel for WorkExecRecordDO, with one typed attribute per persisted field for
 * building type-checked criteria queries. The persistence provider fills these static fields when
 * it initialises, so they are null before then. Primitive long fields of the entity appear here as
 * Long.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * @description 工作流执行记录
 **/
@StaticMetamodel(WorkExecRecordDO.class)
public abstract class WorkExecRecordDO_ extends AbstractMessage_ {
    /**
     * Typed Long though the entity field is a primitive long; finishTime, startTime and
     * consumingTime all follow this.
     */
    public static volatile SingularAttribute<WorkExecRecordDO, Long> finishTime;
    public static volatile SingularAttribute<WorkExecRecordDO, Long> lastModifiedTime;
    public static volatile SingularAttribute<WorkExecRecordDO, Long> triggerTime;
    public static volatile SingularAttribute<WorkExecRecordDO, String> path;
    public static volatile SingularAttribute<WorkExecRecordDO, Long> consumingTime;
    public static volatile SingularAttribute<WorkExecRecordDO, Long> startTime;
    public static volatile SingularAttribute<WorkExecRecordDO, String> id;
    public static volatile SingularAttribute<WorkExecRecordDO, String> triggerBy;
    public static volatile SingularAttribute<WorkExecRecordDO, String> sourceExecuteId;
    /**
     * Typed by the enum, not by the column value the converter writes, so criteria comparisons
     * take DPTriggerMethod values.
     */
    public static volatile SingularAttribute<WorkExecRecordDO, DPTriggerMethod> triggerMethod;
    public static volatile SingularAttribute<WorkExecRecordDO, String> taskId;
    public static volatile SingularAttribute<WorkExecRecordDO, ExecuteTaskStatus> taskStatus;
    public static volatile SingularAttribute<WorkExecRecordDO, Long> dirtyDataNum;
}
