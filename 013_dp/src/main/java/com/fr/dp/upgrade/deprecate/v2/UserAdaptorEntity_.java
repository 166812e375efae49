/*
 * Declares the static metamodel for UserAdaptorEntity; the provider fills userName and rId for
 * typed criteria queries.
 */
package com.fr.dp.upgrade.deprecate.v2;

import com.fr.stable.db.entity.BaseEntity_;
import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserAdaptorEntity.class)
public abstract class UserAdaptorEntity_ extends BaseEntity_ {
	public static volatile SingularAttribute<UserAdaptorEntity, String> userName;
	public static volatile SingularAttribute<UserAdaptorEntity, String> rId;
}
