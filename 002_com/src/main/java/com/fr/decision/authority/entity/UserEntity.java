/*
 * Maps one row of the fine_user table: login name, real name, password and salt, contact fields,
 * an enable flag, two operation types, two alias columns, language and description. Every column
 * has a getter, a setter and a chainable setter returning this, and EntityConvertUtil.toUserEntity
 * and toUser copy exactly these fourteen values, id included, between this class and User. The
 * no-argument constructor is what the persistence layer uses to create instances when it reads
 * rows.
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
 * 用户表
 */
@Entity
@Table(name = "fine_user")
public class UserEntity extends BaseCombinedIdEntity {

    /**
     * Fixed serial version; changing it makes previously serialized UserEntity instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    @Column(name = "userName")
    private String userName;

    @Column(name = "realName")
    private String realName;

    /**
     * Holds whatever string the caller sets; this class performs no encoding, checking or
     * transformation of it.
     */
    @Column(name = "password")
    private String password;

    /**
     * Kept in its own column next to password; both are plain strings, and this class never
     * derives one from the other.
     */
    @Column(name = "salt")
    private String salt;

    @Column(name = "email")
    private String email;

    @Column(name = "mobile")
    private String mobile;

    /**
     * Primitive boolean, so a UserEntity built with the no-arg constructor starts as false until
     * enable(true) or setEnable(true) is called.
     */
    @Column(name = "enable")
    private boolean enable;

    /**
     * Stored as an integer via OperationTypeConverter, which passes null through unchanged in both
     * directions.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "creationType")
    private OperationType creationType;

    /**
     * Uses the same integer conversion as creationType but is a separate column, so it can be
     * updated without touching creationType.
     */
    @Convert(converter = OperationTypeConverter.class)
    @Column(name = "lastOperationType")
    private OperationType lastOperationType;

    /**
     * userAlias and realAlias are independent string columns; this class never fills them from
     * userName or realName, so callers set them explicitly.
     */
    @Column(name = "userAlias")
    private String userAlias;

    @Column(name = "realAlias")
    private String realAlias;

    @Column(name = "language")
    private String language;

    /**
     * Length 1024, unlike the other string columns, which use the default length.
     */
    @Column(name = "description", length = 1024)
    private String description;

    public UserEntity() {
    }

    /**
     * Forwards to the inherited setId and returns this, so toUserEntity can start its chain with
     * the id.
     */
    public UserEntity id(String id) {
        setId(id);
        return this;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public UserEntity userName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public UserEntity realName(String realName) {
        this.realName = realName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public UserEntity password(String password) {
        this.password = password;
        return this;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public UserEntity salt(String salt) {
        this.salt = salt;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public UserEntity email(String email) {
        this.email = email;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public UserEntity mobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public UserEntity enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public UserEntity creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public UserEntity lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public UserEntity userAlias(String userAlias) {
        this.userAlias = userAlias;
        return this;
    }

    public String getRealAlias() {
        return realAlias;
    }

    public void setRealAlias(String realAlias) {
        this.realAlias = realAlias;
    }

    public UserEntity realAlias(String realAlias) {
        this.realAlias = realAlias;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public UserEntity language(String language) {
        this.language = language;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public UserEntity description(String description) {
        this.description = description;
        return this;
    }
}
