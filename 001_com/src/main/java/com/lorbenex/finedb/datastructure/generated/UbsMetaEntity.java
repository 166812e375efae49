/*
 * Entity for the polars_meta__ubs_meta key–value table, pairing String keys with byte-array
 * values; its create methods return new UbsMetaEntity instances to meet KVEntity's factory
 * contract.
 */
package com.lorbenex.finedb.datastructure.generated;

import com.lorbenex.finedb.datastructure.sample.KVEntity;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

@Entity
@Table(name = KVEntity.TABLE_NAME_PREFIX + "ubs_meta")
public class UbsMetaEntity extends KVEntity<String,byte[]>  {
    public static final UbsMetaEntity SAMPLE = new UbsMetaEntity();
    public UbsMetaEntity() {
    }
    public UbsMetaEntity(String key,byte[] value) {
        super(key,value);
    }

    @Override
    public UbsMetaEntity create(String key) {
        return new UbsMetaEntity(key,new byte[0]);
    }

    @Override
    public UbsMetaEntity create(String key,byte[] value) {
        return new UbsMetaEntity(key,value);
    }
}
