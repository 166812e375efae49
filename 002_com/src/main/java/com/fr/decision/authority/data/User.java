/*
 * Value object for a platform user: login and real names, credentials, contact data, an enable
 * flag, operation types, tenant, extra properties keyed by ExtraPropertyKey and attached authority
 * details, with plain and chained setters. getDisplayName derives the name to show from realName
 * and userName. COLUMNS is an unmodifiable name set that also leaves out tenantId,
 * extraPropertyMap and authorityDetailList.
 */
package com.fr.decision.authority.data;

import com.fr.decision.authority.base.constant.type.operation.OperationType;
import com.fr.decision.authority.data.detail.AuthorityDetail;
import com.fr.decision.authority.data.extra.ExtraPropertyKey;
import com.fr.stable.db.data.BaseDataRecord;
import com.fr.tenant.Tenant;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 平台用户
 */
public class User extends BaseDataRecord {

    /**
     * 可用来排序和过滤的用户字段(不含密码和盐)
     */
    public static final Set<String> COLUMNS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(
            "id", "userName", "realName", "email", "mobile", "enable", "creationType", "lastOperationType",
            "userAlias", "realAlias", "language", "description")));


    /**
     * userName is the fallback display name when realName is null or empty.
     */
    private String userName;
    private String realName;
    /**
     * password and salt are held as whatever strings callers set; this class does no hashing or
     * checking on them.
     */
    private String password;
    private String salt;
    /**
     * email and mobile are free strings with no format check here.
     */
    private String email;
    private String mobile;
    /**
     * Newly constructed users start enabled.
     */
    private boolean enable = true;
    /**
     * creationType and lastOperationType are separate; setting one leaves the other unchanged.
     */
    private OperationType creationType;
    private OperationType lastOperationType;
    /**
     * userAlias and realAlias are stored alongside the names, but getDisplayName never consults
     * them.
     */
    private String userAlias;
    private String realAlias;
    /**
     * Stored as a plain string; nothing here validates it.
     */
    private String language;
    /**
     * 用户所属租户, 未指定时为默认租户
     */
    private String tenantId = Tenant.DEFAULT_ID;
    private String description;
    /**
     * Starts as an empty HashMap, so a fresh user never returns null here, though
     * setExtraPropertyMap can still store null. Values are typed as Object, so readers cast them
     * according to the key.
     */
    private Map<ExtraPropertyKey, Object> extraPropertyMap = new HashMap<>();
    /**
     * Unlike extraPropertyMap, this list starts null.
     */
    private List<AuthorityDetail> authorityDetailList;

    public User() {
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Chained setters mutate and return this, e.g. new User().id(u).userName(n).enable(false).
     */
    public User userName(String userName) {
        this.userName = userName;
        return this;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public User realName(String realName) {
        this.realName = realName;
        return this;
    }

    public String getPassword() {
        return password;
    }

    /**
     * Stores the value unchanged; getPassword returns exactly what was set.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public User password(String password) {
        this.password = password;
        return this;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public User salt(String salt) {
        this.salt = salt;
        return this;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public User email(String email) {
        this.email = email;
        return this;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public User mobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public User enable(boolean enable) {
        this.enable = enable;
        return this;
    }

    public OperationType getCreationType() {
        return creationType;
    }

    public void setCreationType(OperationType creationType) {
        this.creationType = creationType;
    }

    public User creationType(OperationType creationType) {
        this.creationType = creationType;
        return this;
    }

    public OperationType getLastOperationType() {
        return lastOperationType;
    }

    public void setLastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
    }

    public User lastOperationType(OperationType lastOperationType) {
        this.lastOperationType = lastOperationType;
        return this;
    }

    public String getUserAlias() {
        return userAlias;
    }

    public void setUserAlias(String userAlias) {
        this.userAlias = userAlias;
    }

    public User userAlias(String userAlias) {
        this.userAlias = userAlias;
        return this;
    }

    public String getRealAlias() {
        return realAlias;
    }

    public void setRealAlias(String realAlias) {
        this.realAlias = realAlias;
    }

    public User realAlias(String realAlias) {
        this.realAlias = realAlias;
        return this;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public User language(String language) {
        this.language = language;
        return this;
    }

    /**
     * Returns DEFAULT_ID for a user whose tenant was never set.
     */
    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        // setTenantId(null) replaces the default tenant with null; the default applies only at
        // construction.
        this.tenantId = tenantId;
    }

    public User tenantId(String tenantId) {
        this.tenantId = tenantId;
        return this;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public User description(String description) {
        this.description = description;
        return this;
    }

    /**
     * Returns the live map, so putting entries into it changes this user.
     */
    public Map<ExtraPropertyKey, Object> getExtraPropertyMap() {
        return extraPropertyMap;
    }

    public void setExtraPropertyMap(Map<ExtraPropertyKey, Object> extraPropertyMap) {
        this.extraPropertyMap = extraPropertyMap;
    }

    public User extraPropertyMap(Map<ExtraPropertyKey, Object> extraPropertyMap) {
        this.extraPropertyMap = extraPropertyMap;
        return this;
    }

    /**
     * May return null when no details were attached.
     */
    public List<AuthorityDetail> getAuthorityDetailList() {
        return authorityDetailList;
    }

    public void setAuthorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
    }

    public User authorityDetailList(List<AuthorityDetail> authorityDetailList) {
        this.authorityDetailList = authorityDetailList;
        return this;
    }

    /**
     * Stores the id through the inherited setId, then returns this.
     */
    public User id(String id) {
        setId(id);
        return this;
    }

    /**
     * @return 显示名: 有真实姓名时为真实姓名, 否则为用户名
     */
    public String getDisplayName() {
        // Example: realName R gives R, while realName null or empty gives userName, which may
        // itself be null. A realName made only of spaces is not empty and is returned as is.
        return realName == null || realName.isEmpty() ? userName : realName;
    }
}
