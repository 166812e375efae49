/*
 * Persistent row of the fine_label table that holds a label's name; the id is inherited from
 * BaseEntity.
 */
package com.fr.decision.label.entity;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 标签表
 */
@Entity
@Table(name = "fine_label")
public class LabelEntity extends BaseEntity {

    private static final long serialVersionUID = 1L;

    /**
     * Matched by getLabelIdByName through findOne.
     */
    @Column(name = "name")
    private String name;

    public LabelEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
