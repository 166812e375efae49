/*
 * Binds the DPStrategyStore namespace and the StrategyDO class to the generic upgrade DAO, which
 * does the storage work; copyEntity passes each entity through as the same instance, with no copy
 * made.
 */
package com.fr.dp.upgrade.deprecate.v5;

import com.fr.dp.devwork.work.domain.dataobject.StrategyDO;
import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DeprecatedStrategyDAO extends DeprecatedUpgradeDAO<StrategyDO> {
    public static final String NAMESPACE = "DPStrategyStore";

    @Override
    public StrategyDO copyEntity(StrategyDO entity) {
        return entity;
    }

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<StrategyDO> persistClass() {
        return StrategyDO.class;
    }
}
