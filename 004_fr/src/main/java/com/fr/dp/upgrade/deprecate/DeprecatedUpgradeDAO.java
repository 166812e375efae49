/*
 * Copies persisted records from an older config version into the current version's prefix when the
 * source predates V35. copyAndUpdate reads every entity stored under the namespace with the source
 * version's prefix, parses each JSON value into persistClass, lets the subclass transform it
 * through copyEntity, and writes it with put. put serialises writes per record by locking on
 * namespace plus id around doPut, which saves or updates under the current version prefix for that
 * id.
 */
package com.fr.dp.upgrade.deprecate;

import com.fr.collections.api.FineLock;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.BaseDO;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.config.domain.repositories.dao.DPUpgradeConfig;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.util.JsonUtil;
import com.fr.dp.utils.PrefixHelper;
import com.fr.dp.version.DPVersion;

import java.util.List;
import java.util.stream.Collectors;

@Deprecated
public abstract class DeprecatedUpgradeDAO<T extends BaseDO> implements DPUpgradeConfig, DPDAO {

    @Override
    public void copyAndUpdate(DPVersion configVersion, DPVersion targetVersion) {
        // For V35 and later nothing is copied, and targetVersion is never consulted.
        if (isSatisfied(configVersion)) {
            List<PersistEntity> entities = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).getAll(getNameSpace(), PrefixHelper.prefix(configVersion)));
            List<T> allOfPreVersion = entities.stream().map(e -> JsonUtil.parseToObject(e.getValue(), persistClass())).collect(Collectors.toList());
            for (T t : allOfPreVersion
            ) {
                put(copyEntity(t));
            }
        }
    }

    public boolean put(T t) {
        FineLock lock = DPLockService.SERVICE.getLock(getLockKey(t));
        try {
            lock.lock();
            return doPut(t);
        } finally {
            lock.unlock();
        }
    }

    public boolean doPut(T t) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            daoContext.getDAO(PersistDAO.class).saveOrUpdate(t, PrefixHelper.getCurrentVersionPrefix(t.id()), getNameSpace(), persistClass());
            return null;
        });
        // Returns true whenever the DML action completes without throwing.
        return true;
    }


    protected abstract T copyEntity(T t);


    public boolean isSatisfied(DPVersion sourceVersion) {
        return sourceVersion.isEarlier(DPVersion.V35);
    }

    protected abstract String getNameSpace();

    public String getLockKey(T t) {
        // Namespace and id are concatenated directly, so the lock is per record within one
        // namespace.
        return getNameSpace() + t.id();
    }

    protected abstract Class<T> persistClass();
}
