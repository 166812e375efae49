/*
 * Binds the DPTimeoutRetryStore namespace and the TimeoutRetryDO class to the generic upgrade DAO,
 * which does the storage work; copyEntity returns its argument itself, so no separate copy of an
 * entity is made.
 */
package com.fr.dp.upgrade.deprecate.v5;

import com.fr.dp.devwork.work.domain.dataobject.TimeoutRetryDO;
import com.fr.dp.upgrade.deprecate.DeprecatedUpgradeDAO;
import com.fr.third.springframework.stereotype.Repository;

@Deprecated
@Repository
public class DeprecatedTimeoutRetryDAO extends DeprecatedUpgradeDAO<TimeoutRetryDO> {
    public static final String NAMESPACE = "DPTimeoutRetryStore";


    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<TimeoutRetryDO> persistClass() {
        return TimeoutRetryDO.class;
    }


    @Override
    public TimeoutRetryDO copyEntity(TimeoutRetryDO entity) {
        return entity;

    }

}
