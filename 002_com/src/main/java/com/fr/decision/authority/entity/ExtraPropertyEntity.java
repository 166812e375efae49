/*
 * Maps one row of the fine_extra_property table: a name and a string value tied to another record
 * through relatedId, with an integer type. Each column has a getter, a setter and a chainable
 * setter that returns this, so EntityConvertUtil can fill a new entity in one expression, and
 * id(...) forwards to the inherited setId.
 */
package com.fr.decision.authority.entity;

import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 扩展属性表
 */
@Entity
@Table(name = "fine_extra_property")
public class ExtraPropertyEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    /**
     * The value column is declared 65536 characters long, far wider than the default-length name
     * and relatedId columns.
     */
    @Column(name = "value", length = 65536)
    private String value;

    @Column(name = "relatedId")
    private String relatedId;

    /**
     * Primitive int, so a freshly constructed entity holds 0 until type(...) or setType is called.
     */
    @Column(name = "type")
    private int type;

    public ExtraPropertyEntity() {
    }

    public ExtraPropertyEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ExtraPropertyEntity name(String name) {
        this.name = name;
        return this;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public ExtraPropertyEntity value(String value) {
        this.value = value;
        return this;
    }

    public String getRelatedId() {
        return relatedId;
    }

    public void setRelatedId(String relatedId) {
        this.relatedId = relatedId;
    }

    public ExtraPropertyEntity relatedId(String relatedId) {
        this.relatedId = relatedId;
        return this;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ExtraPropertyEntity type(int type) {
        this.type = type;
        return this;
    }
}
