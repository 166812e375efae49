/*
 * Repository for the update-log rows of SQL scripts, keyed by a "scriptId" field. Each method runs
 * a lambda through DPConfigAccessAdaptor, fetching SQLScriptUpdateLogBaseDAO from the supplied
 * context.
 */
package com.fr.dp.datacenter.scripts.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptUpdateLogPersistEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class SQLScriptUpdateLogDAO implements DPDAO {

    /**
     * Returns every log row for one script, sorted on "modifiedTime" with false, the same flag
     * SQLScriptDAO passes when asc is true.
     */
    public List<SQLScriptUpdateLogPersistEntity> getByScript(String scriptId) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            SQLScriptUpdateLogBaseDAO baseDAO = daoContext.getDAO(SQLScriptUpdateLogBaseDAO.class);
            return baseDAO.find(QueryFactory.create().addRestriction(RestrictionFactory.eq("scriptId", scriptId))
                    .addSort("modifiedTime", false));
        });
    }

    public void add(SQLScriptUpdateLogPersistEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptUpdateLogBaseDAO baseDAO = daoContext.getDAO(SQLScriptUpdateLogBaseDAO.class);
            baseDAO.add(entity);
            return null;
        });
    }

    /**
     * Removes by query rather than by key, so all log rows sharing the script id go in one call.
     */
    public void deleteByScriptId(String scriptId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptUpdateLogBaseDAO baseDAO = daoContext.getDAO(SQLScriptUpdateLogBaseDAO.class);
            baseDAO.remove(QueryFactory.create().addRestriction(RestrictionFactory.eq("scriptId", scriptId)));
            return null;
        });
    }
}
