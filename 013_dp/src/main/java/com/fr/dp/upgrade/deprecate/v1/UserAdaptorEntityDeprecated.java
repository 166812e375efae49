/*
 * Maps fine_dp_user rows, each pairing a userName with an rId that serves as the primary key.
 * Instances come either from the static factory of, which wraps the private two-argument
 * constructor, or from the public no-argument constructor that JPA needs. The setters change
 * either column afterwards.
 */
package com.fr.dp.upgrade.deprecate.v1;

import com.fr.third.javax.persistence.Column;
import com.fr.third.javax.persistence.Entity;
import com.fr.third.javax.persistence.Id;
import com.fr.third.javax.persistence.Table;

/**
 * @deprecated 冻结类, 升级时无变化不可新增、修改
 */
@Deprecated
@Entity
@Table(name = "fine_dp_user")
public class UserAdaptorEntityDeprecated {
    @Column(name = "userName")
    private String userName;
    /**
     * The key is rId, not userName, so two rows may share a userName but never an rId.
     */
    @Id
    @Column(name = "rId")
    private String rId;

    public UserAdaptorEntityDeprecated() {
    }

    private UserAdaptorEntityDeprecated(String userName, String rId) {
        this.userName = userName;
        this.rId = rId;
    }

    public static UserAdaptorEntityDeprecated of(String userName, String rId) {
        return new UserAdaptorEntityDeprecated(userName, rId);
    }

    public void setUserName(String userName){
        this.userName = userName;
    }

    public void setrId(String rId){
        this.rId = rId;
    }

    public String getUserName() {
        return userName;
    }

    public String getrId() {
        return rId;
    }
}
