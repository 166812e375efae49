/*
 * Static JPA metamodel for ApiAppMappingPersistEntity. The persistence provider fills these static
 * attributes at startup, so criteria queries can name the four mapped columns with type checks
 * instead of string names. Attribute names must match the entity's field names.
 */
package com.fr.dp.service.mapping.domain.entity;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(ApiAppMappingPersistEntity.class)
public abstract class ApiAppMappingPersistEntity_ extends BaseEntity_ {

	/**
	 *	@see ApiAppMappingPersistEntity#expireTime
	 */
	public static volatile SingularAttribute<ApiAppMappingPersistEntity, Long> expireTime;

	/**
	 *	@see ApiAppMappingPersistEntity#rateLimit
	 */
	public static volatile SingularAttribute<ApiAppMappingPersistEntity, String> rateLimit;

	/**
	 *	app id
	 *	@see ApiAppMappingPersistEntity#appId
	 */
	public static volatile SingularAttribute<ApiAppMappingPersistEntity, String> appId;

	/**
	 *	api id
	 *	@see ApiAppMappingPersistEntity#apiId
	 */
	public static volatile SingularAttribute<ApiAppMappingPersistEntity, String> apiId;

}
