/*
 * JPA static metamodel for the trigger status entity. The provider fills these static attributes
 * at start-up for criteria queries on the four declared fields.
 */
package com.fr.dp.devwork.instance.domain.dataobject;

import com.fr.dp.devwork.instance.domain.valueobject.ExecuteTaskStatus;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * @description 触发器执行状态持久化实体
 **/
@StaticMetamodel(WorkExecRecordTriggerPersistEntity.class)
public abstract class WorkExecRecordTriggerPersistEntity_ extends BaseEntity_ {
	public static volatile SingularAttribute<WorkExecRecordTriggerPersistEntity, Long> lastModifiedTime;
	/**
	 * Typed String because the group ids are persisted as one string column.
	 */
	public static volatile SingularAttribute<WorkExecRecordTriggerPersistEntity, String> taskGroupIdList;
	public static volatile SingularAttribute<WorkExecRecordTriggerPersistEntity, String> taskId;
	public static volatile SingularAttribute<WorkExecRecordTriggerPersistEntity, ExecuteTaskStatus> taskStatus;
}
