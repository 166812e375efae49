/*
 * Maps a custom role to the fine_custom_role table with its name, alias, description, an enable
 * flag, and the operation types that created and last changed it. Both operation types go through
 * OperationTypeConverter. All fields have getters, setters and chainable setters that return this.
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
 * 自定义角色表
 */
@Entity
@Table(name = "fine_custom_role")
public class CustomRoleEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    /**
     * name and alias are separate columns with no length set, so the provider's default length
     * applies.
     */
    @Column(name = "name")
    private String name;

    @Column(name = "alias")
    private String alias;

    /**
     * A length of 1024 sizes the generated column only; longer descriptions are not trimmed here.
     */
    @Column(name = "description", length = 1024)
    private String description;

    /**
     * A primitive boolean, so it is never null and a new entity reads false until enable(true) or
     * setEnable(true) is called.
     */
    @Column(name = "enable")
    private boolean enable;

    /**
     * OperationTypeConverter turns the value into its stored column form and back. The same
     * converter serves lastOperationType.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "creationType")
    private OperationType creationType;

    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "lastOperationType")
    private OperationType lastOperationType;

    public CustomRoleEntity() {
    }

    /**
     * Wraps the setId inherited from BaseCombinedIdEntity so the id fits in a builder chain.
     */
    public CustomRoleEntity id(String id) {
        setId(id);
        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CustomRoleEntity name(String name) {
        this.name = name;
        return this;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public CustomRoleEntity alias(String alias) {
        this.alias = alias;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public CustomRoleEntity description(String description) {
        this.description = description;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /**
     * Chainable twin of setEnable; it returns this, not a new entity.
     */
    public CustomRoleEntity enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public CustomRoleEntity creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public CustomRoleEntity lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }
}
