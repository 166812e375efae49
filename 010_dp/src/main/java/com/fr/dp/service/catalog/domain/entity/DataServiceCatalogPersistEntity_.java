/*
 * Static JPA metamodel for DataServiceCatalogPersistEntity. The persistence provider fills these
 * static attributes so that criteria queries can name the namespace, vClass, value and key columns
 * with type checking; the id attribute comes from BaseEntity_.
 */
package com.fr.dp.service.catalog.domain.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(DataServiceCatalogPersistEntity.class)
public abstract class DataServiceCatalogPersistEntity_ extends BaseEntity_ {
	public static volatile SingularAttribute<DataServiceCatalogPersistEntity, String> namespace;
	public static volatile SingularAttribute<DataServiceCatalogPersistEntity, String> vClass;
	public static volatile SingularAttribute<DataServiceCatalogPersistEntity, String> value;
	public static volatile SingularAttribute<DataServiceCatalogPersistEntity, String> key;
}
