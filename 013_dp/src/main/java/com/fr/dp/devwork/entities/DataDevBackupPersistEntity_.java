/*
 * JPA static metamodel for DataDevBackupPersistEntity. The persistence provider fills each static
 * attribute when it initializes the entity, and criteria queries use them to refer to an entity
 * attribute with its Java type checked at compile time. Attributes of the base entity come from
 * BaseEntity_.
 */
package com.fr.dp.devwork.entities;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DataDevBackupPersistEntity.class)
public abstract class DataDevBackupPersistEntity_ extends BaseEntity_ {

    /**
     * Field names must match the entity's attribute names for the provider to fill them. They stay
     * null until the metamodel is initialized.
     */
    public static volatile SingularAttribute<DataDevBackupPersistEntity, Long> createTime;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> backupVersion;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> namespace;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, Long> updateTime;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> id;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> version;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> value;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> workId;
    public static volatile SingularAttribute<DataDevBackupPersistEntity, String> projectVersion;

}
