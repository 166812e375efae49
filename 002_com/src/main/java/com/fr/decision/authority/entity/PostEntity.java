/*
 * Maps one row of the fine_post table with a name, an alias, a description and two operation-type
 * columns. Fields can be filled through plain setters or through chainable setters that return
 * this, and EntityConvertUtil.toPostEntity uses the chainable form to build a PostEntity from a
 * Post in one expression. The id lives in the inherited combined-id base, and id(...) forwards to
 * its setId.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.entity.converter.OperationTypeConverter;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Convert;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

/**
 * 职位表
 */
@Entity
@Table(name = "fine_post")
public class PostEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "name")
    private String name;

    @Column(name = "alias")
    private String alias;

    /**
     * Declared with length 1024, wider than the default length used for the name and alias
     * columns.
     */
    @Column(name = "description", length = 1024)
    private String description;

    /**
     * Stored as an integer through OperationTypeConverter; a null value is written as a null
     * column, and a null column reads back as null.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "creationType")
    private OperationType creationType;

    /**
     * Uses the same integer conversion as creationType but is its own column, so it can change
     * while creationType keeps the value the post was created with.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "lastOperationType")
    private OperationType lastOperationType;

    public PostEntity() {
    }

    /**
     * Chainable form of the inherited setId, returning this so a builder chain can start with the
     * id.
     */
    public PostEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public PostEntity name(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public PostEntity alias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public PostEntity description(String description) {
        this.description = description;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public PostEntity creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public PostEntity lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }
}
