/*
 * Base for persisted entities, mapped as a superclass so every subclass's table gets a string
 * primary key column named id. The id may stay null until set, which BaseDAO.addOrUpdate treats as
 * a new entity to add.
 */
package com.fr.stable.db.entity;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.MappedSuperclass;

import java.io.Serializable;

/**
 * Entity identified by a string id.
 */
@MappedSuperclass
public abstract class BaseEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id")
    private String id;

    /**
     * JPA needs a public no-argument constructor to instantiate entities when loading them.
     */
    public BaseEntity() {
    }

    public BaseEntity(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
