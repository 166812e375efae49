/*
 * JPA static metamodel for WorkLastExecRecordEntity, filled by the persistence provider for
 * criteria queries. Enum attributes are typed by their enum classes, and primitive timestamp
 * fields appear as Long.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.DPTriggerMethod;
import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * @description 工作流最后一次执行记录实体
 **/
@StaticMetamodel(WorkLastExecRecordEntity.class)
public abstract class WorkLastExecRecordEntity_ extends BaseEntity_ {
	public static volatile SingularAttribute<WorkLastExecRecordEntity, String> path;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Long> finishTime;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Long> lastModifiedTime;
	/**
	 * Typed Boolean to match the wrapper field, so criteria can test it against Boolean values.
	 */
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Boolean> lastRecord;
	/**
	 * Long here, though the entity field is a primitive long, like finishTime.
	 */
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Long> startTime;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, String> triggerBy;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, String> sourceExecuteId;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Long> triggerTime;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, DPTriggerMethod> triggerMethod;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, String> taskId;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, ExecuteTaskStatus> taskStatus;
	public static volatile SingularAttribute<WorkLastExecRecordEntity, Long> dirtyDataNum;
}
