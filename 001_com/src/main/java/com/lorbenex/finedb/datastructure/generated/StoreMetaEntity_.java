/*
 * JPA metamodel for StoreMetaEntity; it declares no attributes of its own and inherits key and
 * value from KVEntity_.
 */
package com.lorbenex.finedb.datastructure.generated;

import com.lorbenex.finedb.datastructure.sample.KVEntity_;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(StoreMetaEntity.class) 
public abstract class StoreMetaEntity_
	extends KVEntity_ {



	public StoreMetaEntity_() {
	}
}
