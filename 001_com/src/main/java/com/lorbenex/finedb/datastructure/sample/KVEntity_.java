/*
 * JPA static metamodel for KVEntity; the persistence provider fills the key and value attributes
 * at startup, typed Object because KVEntity is generic.
 */
package com.lorbenex.finedb.datastructure.sample;

import com.fr.third.javax.persistence.metamodel.SingularAttribute;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

/**
 * @see KVEntity
 */
@StaticMetamodel(KVEntity.class)
@SuppressWarnings("all")
public abstract class KVEntity_ {
	public static volatile SingularAttribute<KVEntity, Object> value;
	public static volatile SingularAttribute<KVEntity, Object> key;
}
