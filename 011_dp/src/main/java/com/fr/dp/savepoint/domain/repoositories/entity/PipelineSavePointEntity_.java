/*
 * JPA static metamodel for PipelineSavePointEntity. Each static attribute names an entity field
 * with its Java type, and inherited base fields come from BaseEntity_. The persistence provider
 * fills these fields in; before that they are null.
 */
package com.fr.dp.savepoint.domain.repoositories.entity;

import com.fr.dp.savepoint.application.valueobject.SavePointType;
import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineSavePointEntity.class)
public abstract class PipelineSavePointEntity_ extends BaseEntity_ {

    public static volatile SingularAttribute<PipelineSavePointEntity, Long> createTime;
    public static volatile SingularAttribute<PipelineSavePointEntity, String> tableId;
    public static volatile SingularAttribute<PipelineSavePointEntity, Long> updateTime;
    public static volatile SingularAttribute<PipelineSavePointEntity, SavePointType> type;
    public static volatile SingularAttribute<PipelineSavePointEntity, String> value;
    public static volatile SingularAttribute<PipelineSavePointEntity, String> taskId;

}
