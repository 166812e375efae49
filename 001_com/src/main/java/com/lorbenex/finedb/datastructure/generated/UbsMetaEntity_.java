/*
 * JPA metamodel for UbsMetaEntity, adding no attributes to the key and value it inherits from
 * KVEntity_.
 */
package com.lorbenex.finedb.datastructure.generated;

import com.lorbenex.finedb.datastructure.sample.KVEntity_;
import com.fr.third.javax.persistence.metamodel.StaticMetamodel;

@StaticMetamodel(UbsMetaEntity.class) 
public abstract class UbsMetaEntity_
	extends KVEntity_ {



	public UbsMetaEntity_() {
	}
}
