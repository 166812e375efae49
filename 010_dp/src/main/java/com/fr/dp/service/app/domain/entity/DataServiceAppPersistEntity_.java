/*
 * JPA static metamodel for DataServiceAppPersistEntity, with one attribute per mapped column so
 * that criteria queries can name fields type-safely.
 */
package com.fr.dp.service.app.domain.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DataServiceAppPersistEntity.class)
public abstract class DataServiceAppPersistEntity_ extends BaseEntity_ {
    /**
     * These static volatile fields are left null in code; under the JPA metamodel convention, the
     * persistence provider fills them in at initialization.
     */
    public static volatile SingularAttribute<DataServiceAppPersistEntity, String> creator;
    public static volatile SingularAttribute<DataServiceAppPersistEntity, String> appId;
    public static volatile SingularAttribute<DataServiceAppPersistEntity, String> description;
    public static volatile SingularAttribute<DataServiceAppPersistEntity, String> version;
    public static volatile SingularAttribute<DataServiceAppPersistEntity, String> authInfo;
}
