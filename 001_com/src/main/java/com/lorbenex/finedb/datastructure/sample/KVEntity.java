/*
 * Shared JPA mapping for the key–value tables: subclasses name their table with TABLE_NAME_PREFIX
 * and supply two create factories, while this class defines the non-null key and value columns.
 */
package com.lorbenex.finedb.datastructure.sample;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

@MappedSuperclass
@SuppressWarnings("all")
public abstract class KVEntity<KEY, VALUE> {

    @Id
    @Column(name = KEY_FIELD, nullable = false, length = KEY_LIMIT)
    private KEY key;

    @Column(name = VALUE_FIELD, nullable = false, length = VALUE_LIMIT)
    private VALUE value;

    public static final String KEY_FIELD = "polars_key";
    public static final String VALUE_FIELD = "polars_value";
    public static final String TABLE_NAME_PREFIX = "polars_meta__";

    public static final int KEY_LIMIT = 250;
    /**
     * 1024 * 1024 * 1024 is 1073741824, the declared length of the value column.
     */
    private static final int VALUE_LIMIT = 1024 * 1024 * 1024;

    public KEY getKey() {
        return key;
    }

    public VALUE getValue() {
        return value;
    }

    protected KVEntity() {
    }

    protected KVEntity(KEY key, VALUE value) {
        this.key = key;
        this.value = value;
    }

    /**
     * Returns a new entity of the concrete subclass that holds the given key.
     */
    public abstract KVEntity<KEY, VALUE> create(KEY key);

    public abstract KVEntity<KEY, VALUE> create(KEY key, VALUE value);
}
