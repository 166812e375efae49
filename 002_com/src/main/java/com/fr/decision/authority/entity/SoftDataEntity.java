/*
 * Maps one row of fine_soft_data: a deleted item's name, its SoftRoleType kind and when it was
 * deleted. Each field has a getter, a setter and a chainable setter returning this, and id(...)
 * forwards to the inherited setId.
 */
package com.fr.decision.authority.entity;

import com.fr.decision.authority.base.constant.SoftRoleType;
import com.fr.stable.db.tenant.BaseCombinedIdEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Table;

import java.util.Date;

/**
 * 已删除对象的记录表, 用于同步时识别被手动删除的数据
 */
@Entity
@Table(name = "fine_soft_data")
public class SoftDataEntity extends BaseCombinedIdEntity {

    private static final long serialVersionUID = 1L;

    @Column(name = "deletedName")
    private String deletedName;

    @Column(name = "type")
    private SoftRoleType type;

    /**
     * The setters keep the caller's Date object itself, so later changes to that object also show
     * in this field.
     */
    @Column(name = "deleteTime")
    private Date deleteTime;

    public SoftDataEntity() {
    }

    public SoftDataEntity id(String id) {
        setId(id);
        return this;
    }

    public String getDeletedName() {
        return deletedName;
    }

    public void setDeletedName(String deletedName) {
        this.deletedName = deletedName;
    }

    public SoftDataEntity deletedName(String deletedName) {
        this.deletedName = deletedName;
        return this;
    }

    public SoftRoleType getType() {
        return type;
    }

    public void setType(SoftRoleType type) {
        this.type = type;
    }

    public SoftDataEntity type(SoftRoleType type) {
        this.type = type;
        return this;
    }

    public Date getDeleteTime() {
        return deleteTime;
    }

    public void setDeleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
    }

    public SoftDataEntity deleteTime(Date deleteTime) {
        this.deleteTime = deleteTime;
        return this;
    }
}
