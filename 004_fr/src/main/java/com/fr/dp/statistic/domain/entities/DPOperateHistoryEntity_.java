/*
 * Static JPA metamodel for DPOperateHistoryEntity. The persistence provider fills these attributes
 * at startup so queries can refer to fields without string names. Each attribute name must match
 * an entity field, and its type must match that field's type.
 */
package com.fr.dp.statistic.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DPOperateHistoryEntity.class)
public abstract class DPOperateHistoryEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<DPOperateHistoryEntity, String> taskPath;

    public static volatile SingularAttribute<DPOperateHistoryEntity, DPOperateHistoryEntity.TaskType> taskType;

    /**
     * The entity field is a primitive long, exposed here as Long because metamodel attributes take
     * reference types.
     */
    public static volatile SingularAttribute<DPOperateHistoryEntity, Long> operateTime;

    public static volatile SingularAttribute<DPOperateHistoryEntity, String> operateUser;

    public static volatile SingularAttribute<DPOperateHistoryEntity, DPOperateHistoryEntity.OperateType> operateType;

    public static volatile SingularAttribute<DPOperateHistoryEntity, String> taskName;

    public static volatile SingularAttribute<DPOperateHistoryEntity, String> id;

    public static volatile SingularAttribute<DPOperateHistoryEntity, String> taskId;
}
