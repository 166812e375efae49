/*
 * Stores lineage SQL statements keyed by a digest of their text through a LineageSqlDAO resolved
 * from DPDBContext. Adding is best-effort: empty text is ignored and failures are logged and
 * swallowed, while removeAll rethrows failures as FineDPException.
 */
package com.fr.dp.lineage.domain.repositories.impl;

import com.fr.dp.config.domain.repositories.DPDBContext;
import com.fr.dp.exception.DPConfErrorCode;
import com.fr.dp.exception.FineDPException;
import com.fr.dp.lineage.domain.repositories.LineageSqlRepository;
import com.fr.dp.lineage.domain.repositories.dao.LineageSqlDAO;
import com.fr.dp.lineage.domain.repositories.po.LineageSqlPO;
import com.fr.dp.log.DPLogger;
import com.fr.dp.secret.HMACSecret;
import com.fr.dp.util.StringUtils;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.condition.impl.QueryConditionImpl;
import com.fr.stable.query.restriction.impl.NeqRestriction;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class LineageSqlRepositoryImpl implements LineageSqlRepository {


    /**
     * Because addOrUpdate is used with an id derived from the text, adding the same SQL twice
     * rewrites one row instead of inserting a duplicate; an entity that already carries an id
     * keeps it.
     */
    @Override
    public void add(LineageSqlPO entity) {
        if (StringUtils.isEmpty(entity.getSqlText())) {
            return;
        }
        if (entity.getId() == null) {
            try {
                // the id is a digest of the SQL text, so the same SQL maps to the same row
                entity.setId(HMACSecret.secret(entity.getSqlText(), "SecretKey", "HEX", "MD5"));
            } catch (Exception e) {
                // If the digest cannot be computed, the error is logged and the method returns
                // without saving the entity.
                DPLogger.getLogger().error(e.getMessage(), e);
                return;
            }
        }
        try {
            getDAO().addOrUpdate(entity);
        } catch (Exception e) {
            // Persistence errors are logged rather than thrown, so callers cannot tell whether the
            // SQL was stored.
            DPLogger.getLogger().error(e.getMessage(), e);
        }
    }

    @Override
    public void removeAll() {
        try {
            QueryCondition queryCondition = new QueryConditionImpl();
            // sqlText is never null, so this matches every row
            queryCondition.addRestriction(new NeqRestriction("sqlText", null));
            getDAO().remove(queryCondition);
        } catch (Exception e) {
            throw FineDPException.asException(DPConfErrorCode.CONF_REMOVE_ERROR, e);
        }
    }

    private LineageSqlDAO getDAO() {
        return DPDBContext.getInstance().getDaoContext().getDAO(LineageSqlDAO.class);
    }
}
