/*
 * Stores plan calendar catalog objects as JSON values through PlanCalendarCatalogPersistDAO,
 * scoped by a fixed namespace and keyed by each object's id. Reads go through runQueryAction and
 * parse each stored value back into a PlanCalendarCatalogDO; writes and removals go through
 * runDMLAction.
 */
package com.fr.dp.plan.domain.repositoties.catalog;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogDO;
import com.fr.dp.plan.domain.dataobject.catalog.PlanCalendarCatalogPersistEntity;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 计划日历目录的持久化操作
 */
@Repository
public class PlanCalendarCatalogDAO {

    /**
     * Namespace under which every row of this DAO is read, saved and removed.
     */
    public static final String NAMESPACE = "PlanCalendarCatalogDO";

    public String getNameSpace() {
        return NAMESPACE;
    }

    public List<PlanCalendarCatalogDO> getAll() {
        List<PlanCalendarCatalogPersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PlanCalendarCatalogPersistDAO dao = daoContext.getDAO(PlanCalendarCatalogPersistDAO.class);
            // Only rows in this namespace are loaded, and each stored value is parsed, giving one
            // object per row.
            return dao.getAll(this.getNameSpace());
        });
        return persistDOs.stream()
                .map(d -> JsonUtil.parseToObject(d.getValue(), PlanCalendarCatalogDO.class))
                .collect(Collectors.toList());
    }

    public PlanCalendarCatalogDO get(String id) {
        PlanCalendarCatalogPersistEntity persistDO = DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            PlanCalendarCatalogPersistDAO dao = daoContext.getDAO(PlanCalendarCatalogPersistDAO.class);
            return dao.get(id, this.getNameSpace());
        });
        // A missing id yields null rather than an exception.
        if (persistDO != null)
            return JsonUtil.parseToObject(persistDO.getValue(), PlanCalendarCatalogDO.class);
        return null;
    }

    public boolean put(PlanCalendarCatalogDO planCalendarCatalogDO) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PlanCalendarCatalogPersistDAO dao = daoContext.getDAO(PlanCalendarCatalogPersistDAO.class);
            // The object's own id serves as its key within the namespace.
            dao.saveOrUpdate(planCalendarCatalogDO, planCalendarCatalogDO.getId(), this.getNameSpace(), PlanCalendarCatalogDO.class);
            return null;
        });
        // Returns true whenever runDMLAction returns; there is no false result.
        return true;
    }

    public boolean remove(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            PlanCalendarCatalogPersistDAO dao = daoContext.getDAO(PlanCalendarCatalogPersistDAO.class);
            dao.remove(id, this.getNameSpace());
            return null;
        });
        // Same as put: the result is true once the removal action returns.
        return true;
    }
}
