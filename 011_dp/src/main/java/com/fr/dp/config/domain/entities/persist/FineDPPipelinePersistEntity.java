/*
 * JPA entity for table fine_dp_pipeline_task. It stores a pipeline record as a string key and
 * string value within a namespace, together with the class name of the value and optional create
 * and update times. An index on entity_key covers the key column, and the id is inherited from
 * BaseEntity and set through setId.
 */
package com.fr.dp.config.domain.entities.persist;

import com.fr.dp.config.infrastructure.utils.ClassNameUtil;
import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

import java.util.Objects;

/**
 * pipeline任务持久化实体类
 */
@Entity
@Table(name = "fine_dp_pipeline_task", indexes = {
        @Index(name = "key_index", columnList = "entity_key")
})
public class FineDPPipelinePersistEntity extends BaseEntity {

    @Column(name = "namespace", nullable = false)
    private String namespace;
    @Column(name = "entity_key", nullable = false, length = 4000)
    private String key;
    // Column length 16777216 allows very long stored values.
    @Column(name = "entity_value", nullable = false, length = 16777216)
    private String value;

    // Kept as a class name string. The Class-based constructor converts it with
    // ClassNameUtil.getNameByClass.
    @Column(name = "value_class", nullable = false)
    private String vClass;

    // No constructor sets either timestamp, so both stay null until their setters are called.
    @Column(name = "create_time")
    private Long createTime;

    @Column(name = "update_time")
    private Long updateTime;

    public FineDPPipelinePersistEntity(String id, String key, String value, Class<?> vClass, String namespace) {
        this(id, key, value, ClassNameUtil.getNameByClass(vClass), namespace);
    }

    public FineDPPipelinePersistEntity(String id, String key, String value, String vClass, String namespace) {
        this.setId(id);
        this.key = key;
        this.value = value;
        this.vClass = vClass;
        this.namespace = namespace;
    }

    // No-argument constructor that a JPA provider needs to instantiate rows. Every field starts as
    // null.
    public FineDPPipelinePersistEntity() {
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

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }

    // Compares namespace, key, value, vClass and both timestamps, but not the id. The first four
    // are dereferenced directly, so an instance with any of them null, such as one from the
    // no-argument constructor, throws NullPointerException here.
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        FineDPPipelinePersistEntity that = (FineDPPipelinePersistEntity) o;
        return namespace.equals(that.namespace) &&
                key.equals(that.key) &&
                value.equals(that.value) &&
                vClass.equals(that.vClass) &&
                Objects.equals(createTime, that.createTime) &&
                Objects.equals(updateTime, that.updateTime);
    }

    // Hashes the same six fields equals compares. Objects.hash accepts null fields.
    @Override
    public int hashCode() {
        return Objects.hash(namespace, key, value, vClass, createTime, updateTime);
    }

    public String getvClass() {
        return vClass;
    }

    public void setvClass(String vClass) {
        this.vClass = vClass;
    }
}
