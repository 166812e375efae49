/*
 * JPA static metamodel for SQLScriptUpdateLogPersistEntity, filled by the persistence provider so
 * criteria queries can refer to the script id, editor and modified time with checked types.
 */
package com.fr.dp.datacenter.scripts.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SQLScriptUpdateLogPersistEntity.class)
public abstract class SQLScriptUpdateLogPersistEntity_ extends BaseEntity_ {
    public static volatile SingularAttribute<SQLScriptUpdateLogPersistEntity, String> editor;
    public static volatile SingularAttribute<SQLScriptUpdateLogPersistEntity, Long> modifiedTime;
    public static volatile SingularAttribute<SQLScriptUpdateLogPersistEntity, String> scriptId;
}
