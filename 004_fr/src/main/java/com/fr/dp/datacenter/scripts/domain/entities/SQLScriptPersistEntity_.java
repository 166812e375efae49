/*
 * JPA static metamodel for SQLScriptPersistEntity, adding its own attributes to those of
 * BaseEntity_. The persistence provider fills these static fields at startup, letting criteria
 * queries name columns with checked types.
 */
package com.fr.dp.datacenter.scripts.domain.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(SQLScriptPersistEntity.class)
public abstract class SQLScriptPersistEntity_ extends BaseEntity_ {
    /**
     * Each attribute's type must match the entity field it mirrors; renaming or retyping a field
     * needs the same change here.
     */
    public static volatile SingularAttribute<SQLScriptPersistEntity, String> creator;
    public static volatile SingularAttribute<SQLScriptPersistEntity, Long> lastModifiedTime;
    public static volatile SingularAttribute<SQLScriptPersistEntity, Long> createTime;
    public static volatile SingularAttribute<SQLScriptPersistEntity, String> name;
    public static volatile SingularAttribute<SQLScriptPersistEntity, String> connection;
    public static volatile SingularAttribute<SQLScriptPersistEntity, String> content;
    public static volatile SingularAttribute<SQLScriptPersistEntity, String> lastLog;
}
