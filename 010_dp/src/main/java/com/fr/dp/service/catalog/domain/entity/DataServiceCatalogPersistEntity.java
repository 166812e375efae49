/*
 * JPA entity mapping one catalog entry to a row of fine_dp_service_catalog: a namespace, a string
 * key, a string value and the value's class name, with the id inherited from BaseEntity. Equality
 * and hashing are defined over all five of these fields, so two instances match only when every
 * column matches.
 */
package com.fr.dp.service.catalog.domain.entity;

import com.fr.dp.config.infrastructure.utils.ClassNameUtil;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Objects;

@Entity
@Table(name = "fine_dp_service_catalog", indexes = @Index(name = "key_index", columnList = "entity_key"))
public class DataServiceCatalogPersistEntity extends BaseEntity {
    @Column(name = "namespace", nullable = false)
    private String namespace;

    /**
     * Keys may be up to 4000 characters long, and lookups by key can use the key_index index
     * declared on the table.
     */
    @Column(name = "entity_key", nullable = false, length = 4000)
    private String key;

    /**
     * The declared length is 16 * 1024 * 1024, which is 16,777,216.
     */
    @Column(name = "entity_value", nullable = false, length = 16 * 1024 * 1024)
    private String value;

    @Column(name = "value_class", nullable = false)
    private String vClass;

    /**
     * The value class is kept in vClass as the string name returned by
     * ClassNameUtil.getNameByClass, not as a Class object.
     */
    public DataServiceCatalogPersistEntity(String id, String key, String value, Class<?> kClass, Class<?> vClass, String namespace) {
        setId(id);
        this.key = key;
        this.value = value;
        this.vClass = ClassNameUtil.getNameByClass(vClass);
        this.namespace = namespace;
    }

    public DataServiceCatalogPersistEntity() {
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataServiceCatalogPersistEntity)) return false;
        DataServiceCatalogPersistEntity that = (DataServiceCatalogPersistEntity) o;
        return Objects.equals(getId(), that.getId()) &&
                Objects.equals(key, that.key) &&
                Objects.equals(value, that.value) &&
                Objects.equals(vClass, that.vClass) &&
                Objects.equals(namespace, that.namespace);
    }

    /**
     * Hashes the same five fields that equals compares, so equal instances always get equal hash
     * codes.
     */
    @Override
    public int hashCode() {

        return Objects.hash(getId(), key, value, vClass, namespace);
    }

    public String getvClass() {
        return vClass;
    }

    public void setvClass(String vClass) {
        this.vClass = vClass;
    }
}
