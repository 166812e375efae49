/*
 * Maps the key–value table polars_meta__store_meta, with String keys and byte-array values, and
 * makes new instances of itself through the create factories that KVEntity declares.
 */
package com.lorbenex.finedb.datastructure.generated;

import com.lorbenex.finedb.datastructure.sample.KVEntity;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = KVEntity.TABLE_NAME_PREFIX + "store_meta")
public class StoreMetaEntity extends KVEntity<String,byte[]>  {
    public static final StoreMetaEntity SAMPLE = new StoreMetaEntity();
    public StoreMetaEntity() {
    }
    public StoreMetaEntity(String key,byte[] value) {
        super(key,value);
    }

    @Override
    public StoreMetaEntity create(String key) {
        return new StoreMetaEntity(key,new byte[0]);
    }

    @Override
    public StoreMetaEntity create(String key,byte[] value) {
        return new StoreMetaEntity(key,value);
    }
}
