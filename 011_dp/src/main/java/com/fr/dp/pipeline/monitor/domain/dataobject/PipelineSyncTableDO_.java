/*
 * JPA static metamodel for PipelineSyncTableDO, used by typed criteria queries to refer to mapped
 * fields without string names. The persistence provider fills each volatile static attribute when
 * it initializes, and until then the attributes are null. The count attributes use Long because
 * metamodel type parameters must be reference types.
 */
package com.fr.dp.pipeline.monitor.domain.dataobject;

import com.fr.log.message.AbstractMessage_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PipelineSyncTableDO.class)
public abstract class PipelineSyncTableDO_ extends AbstractMessage_ {

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> readDeleteNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> writeUpdateNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> writeFailedNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> writeDeleteNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> readInsertNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, String> sourceTableId;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> readUpdateNum;

    public static volatile SingularAttribute<PipelineSyncTableDO, String> taskId;

    public static volatile SingularAttribute<PipelineSyncTableDO, Long> writeInsertNum;
}
