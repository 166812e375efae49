/*
 * JPA entity for table fine_conf_entity, with one row per configuration value keyed by its full
 * key. The value is kept as a string in a column of length 65536. The no-argument constructor lets
 * JPA load rows, and AbstractDBDao merges and queries this class by id.
 */
package com.fr.config.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

import java.io.Serializable;

/**
 * 一条配置值，id为 命名空间.属性 形式的完整键
 */
@com.fr.third.javax.persistence.Entity
@Table(name = "fine_conf_entity")
public class Entity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id", length = 255)
    private String id;

    @Column(name = "value", length = 65536)
    private String value;

    public Entity() {
    }

    public Entity(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
