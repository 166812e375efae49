/*
 * JPA static metamodel for DataDevPersistEntity, which the persistence provider fills at
 * initialization for type-checked criteria queries. It has the same attributes as the backup
 * metamodel except backupVersion.
 */
package com.fr.dp.devwork.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DataDevPersistEntity.class)
public abstract class DataDevPersistEntity_ extends BaseEntity_ {

    /**
     * Each attribute's type parameter must match the entity field's type, for example Long for the
     * timestamps.
     */
    public static volatile SingularAttribute<DataDevPersistEntity, Long> createTime;
    public static volatile SingularAttribute<DataDevPersistEntity, String> namespace;
    public static volatile SingularAttribute<DataDevPersistEntity, Long> updateTime;
    public static volatile SingularAttribute<DataDevPersistEntity, String> id;
    public static volatile SingularAttribute<DataDevPersistEntity, String> version;
    public static volatile SingularAttribute<DataDevPersistEntity, String> value;
    public static volatile SingularAttribute<DataDevPersistEntity, String> workId;
    public static volatile SingularAttribute<DataDevPersistEntity, String> projectVersion;

}
