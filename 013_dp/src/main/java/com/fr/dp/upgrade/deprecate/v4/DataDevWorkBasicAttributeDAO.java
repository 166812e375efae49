/*
 * Upgrade-only DAO for old work basic-attribute records, which it stores under the
 * "WorkBasicAttributeStore" namespace. It takes part in an upgrade only when the source version is
 * earlier than V34.
 */
package com.fr.dp.upgrade.deprecate.v4;

import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.dp.version.DPVersion;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DataDevWorkBasicAttributeDAO extends DeprecatedUpgradeDAO<WorkBasicAttributeDO> {

    private static final String NAMESPACE = "WorkBasicAttributeStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public WorkBasicAttributeDO copyEntity(WorkBasicAttributeDO entity) {
        // The copy is a new WorkBasicAttributeDO built from the id and the attribute value, so the
        // copy and the source are separate objects.
        return new WorkBasicAttributeDO(entity.getId(), entity.getWorkBasicAttribute());
    }

    @Override
    protected Class<WorkBasicAttributeDO> persistClass() {
        return WorkBasicAttributeDO.class;
    }

    @Override
    public boolean isSatisfied(DPVersion sourceVersion) {
        return sourceVersion.isEarlier(DPVersion.V34);
    }
}
