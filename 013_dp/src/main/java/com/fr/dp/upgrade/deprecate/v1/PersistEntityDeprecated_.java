/*
 * Static metamodel for PersistEntityDeprecated, filled in by the persistence provider for criteria
 * queries. Attribute names follow the Java fields, not the columns, so key, value, kClass and
 * vClass stand for entity_key, entity_value, key_class and value_class.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(PersistEntityDeprecated.class)
public abstract class PersistEntityDeprecated_ {

	/**
	 * Declared as Long although the entity field is a primitive long.
	 */
	public static volatile SingularAttribute<PersistEntityDeprecated, Long> timeStamp;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> valuesIndex;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> kClass;
	public static volatile SingularAttribute<PersistEntityDeprecated, Integer> isDeleted;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> namespace;
	public static volatile SingularAttribute<PersistEntityDeprecated, Integer> valuesLength;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> id;
	public static volatile SingularAttribute<PersistEntityDeprecated, Integer> segmentLength;
	public static volatile SingularAttribute<PersistEntityDeprecated, Integer> isSegment;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> vClass;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> value;
	public static volatile SingularAttribute<PersistEntityDeprecated, String> key;

}
