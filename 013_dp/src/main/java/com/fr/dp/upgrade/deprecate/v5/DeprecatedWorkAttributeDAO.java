/*
 * Binds the DPWorkPriorityStore namespace and the WorkAttributeDO class to the generic upgrade
 * DAO, which does the storage work.
 */
package com.fr.dp.upgrade.deprecate.v5;

import com.fr.dp.devwork.work.domain.dataobject.WorkAttributeDO;
import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DeprecatedWorkAttributeDAO extends DeprecatedUpgradeDAO<WorkAttributeDO> {

    /**
     * Private, unlike the constants in the sibling DAOs, so other code can reach the namespace
     * only through getNameSpace.
     */
    private static final String NAMESPACE = "DPWorkPriorityStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    public WorkAttributeDO copyEntity(WorkAttributeDO entity) {
        return entity;
    }

    @Override
    protected Class<WorkAttributeDO> persistClass() {
        return WorkAttributeDO.class;
    }
}
