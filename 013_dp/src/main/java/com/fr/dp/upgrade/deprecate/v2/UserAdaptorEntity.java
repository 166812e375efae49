/*
 * Stores one pairing of a user name with a rId in fine_dp_user_x, with rId indexed. The factory
 * and setrId both copy rId into the inherited row id, which keeps a lookup by rId and a lookup by
 * primary key on the same row.
 */
package com.fr.dp.upgrade.deprecate.v2;

import com.fr.stable.db.entity.BaseEntity;
import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Index;
import com.fr.third.javax.persistence.Table;

/**
 * 用户对应rid表
 */
@Deprecated
@Entity
@Table(name = "fine_dp_user_x", indexes = @Index(name = "r_id", columnList = "rId"))
public class UserAdaptorEntity extends BaseEntity {

    private static final long serialVersionUID = 195018243956464997L;
    /**
     * 用户名
     */
    @Column(name = "userName")
    private String userName;
    /**
     * 用户对应的id
     */
    @Column(name = "rId")
    private String rId;

    /**
     * For the persistence layer only; it leaves rId and the row id unset.
     */
    public UserAdaptorEntity() {

    }

    /**
     * Private, so of is the only public way to build a filled instance.
     */
    private UserAdaptorEntity(String userName, String rid) {
        this.userName = userName;
        this.rId = rid;
        this.setId(rid);
    }

    public static UserAdaptorEntity of(String userName, String rid) {
        return new UserAdaptorEntity(userName, rid);
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Passing null sets both rId and the row id to null, because no check is made.
     */
    public void setrId(String rId) {
        this.rId = rId;
        setId(rId);
    }

    public String getUserName() {
        return userName;
    }

    public String getrId() {
        return rId;
    }
}
