/*
 * Static metamodel whose two attributes the provider fills in for type-safe criteria queries on
 * userName and rId.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UserAdaptorEntityDeprecated.class)
public abstract class UserAdaptorEntityDeprecated_ {

	public static volatile SingularAttribute<UserAdaptorEntityDeprecated, String> userName;
	public static volatile SingularAttribute<UserAdaptorEntityDeprecated, String> rId;

}
