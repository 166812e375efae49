/*
 * Collects authority details from several roles for one entity and decides from them whether
 * access is granted. Any rejection overrides every acceptance.
 */
package com.fr.decision.authority.data.detail;

import com.fr.decision.authority.base.constant.AuthorityValue;
import com.fr.decision.authority.base.constant.RoleType;
import com.fr.decision.authority.base.constant.type.authority.AuthorityType;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个实体上来自多个角色的权限明细
 */
public class CombinedAuthorityDetail {

    private final List<AuthorityDetail> details = new ArrayList<>();

    /**
     * @param entityId 设置所在的实体(子实体从上级继承时为上级的id)
     */
    public CombinedAuthorityDetail add(AuthorityType authorityType, AuthorityValue value, RoleType roleType, String roleId, String entityId) {
        details.add(new AuthorityDetail().authorityType(authorityType).authorityValue(value)
                .authoritySource(new AuthoritySource().roleType(roleType).roleId(roleId).entityId(entityId)));
        return this;
    }

    public List<AuthorityDetail> getDetails() {
        return details;
    }

    /**
     * @return 是否至少有一条允许且没有拒绝
     */
    public boolean isAccepted() {
        // Starts false, so an empty list, or one holding only values other than ACCEPT and REJECT,
        // yields false.
        boolean accepted = false;
        for (AuthorityDetail detail : details) {
            // The first REJECT returns at once. For example, ACCEPT then REJECT gives false, while
            // ACCEPT then a null value gives true.
            if (detail.getAuthorityValue() == AuthorityValue.REJECT) {
                return false;
            }
            accepted |= detail.getAuthorityValue() == AuthorityValue.ACCEPT;
        }
        return accepted;
    }
}
