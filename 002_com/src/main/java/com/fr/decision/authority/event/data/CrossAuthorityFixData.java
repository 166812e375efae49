/*
 * Immutable holder for one cross-authority fix notification, filled once by its constructor and
 * read through five getters.
 */
package com.fr.decision.authority.event.data;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;
import com.fr.decision.authority.entity.AuthorityEntity;

import java.util.List;
import java.util.Map;

/**
 * 补充授权的内容
 */
public class CrossAuthorityFixData {

    private final String depRoleId;
    /**
     * An int entity-type code, not a class; together with entityId it names the authority entity.
     */
    private final int authorityEntityType;
    private final String entityId;
    /**
     * The map and list are stored as passed, not copied, so later changes the caller makes to them
     * show through the getters.
     */
    private final Map<AuthorityType, AuthorityValue> authorityTypeValues;
    /**
     * Holds AuthorityEntity rows directly rather than AuthorityRecord objects, so listeners
     * receive the table form.
     */
    private final List<AuthorityEntity> diffAuthorityRecords;

    /**
     * @param depRoleId            被设置权限的部门职位
     * @param authorityEntityType  权限实体类型
     * @param entityId             权限实体
     * @param authorityTypeValues  新设置的权限
     * @param diffAuthorityRecords 下级部门职位原先继承到的、与新设置不同的授权记录
     */
    public CrossAuthorityFixData(String depRoleId, int authorityEntityType, String entityId,
                                 Map<AuthorityType, AuthorityValue> authorityTypeValues, List<AuthorityEntity> diffAuthorityRecords) {
        this.depRoleId = depRoleId;
        this.authorityEntityType = authorityEntityType;
        this.entityId = entityId;
        this.authorityTypeValues = authorityTypeValues;
        this.diffAuthorityRecords = diffAuthorityRecords;
    }

    public String getDepRoleId() {
        return depRoleId;
    }

    public int getAuthorityEntityType() {
        return authorityEntityType;
    }

    public String getEntityId() {
        return entityId;
    }

    public Map<AuthorityType, AuthorityValue> getAuthorityTypeValues() {
        return authorityTypeValues;
    }

    public List<AuthorityEntity> getDiffAuthorityRecords() {
        return diffAuthorityRecords;
    }
}
