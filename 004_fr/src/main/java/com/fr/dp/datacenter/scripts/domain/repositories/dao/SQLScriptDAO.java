/*
 * Repository for stored SQL scripts. It wraps every operation in a lambda run by
 * DPConfigAccessAdaptor, which supplies a DAO context from which SQLScriptBaseDAO is fetched.
 * Reads go through runQueryAction; inserts, updates and deletes go through runDMLAction. Edits
 * match rows on the "id" field.
 */
package com.fr.dp.datacenter.scripts.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.datacenter.scripts.domain.entities.SQLScriptPersistEntity;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Repository
public class SQLScriptDAO implements DPDAO {

    public SQLScriptPersistEntity getById(String id) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            return baseDAO.getById(id);
        });
    }

    /**
     * Filters on the "connection" field and orders by "lastModifiedTime"; the flag is passed
     * negated, so the controller's default asc=false becomes addSort("lastModifiedTime", true).
     */
    public List<SQLScriptPersistEntity> getAllByConnection(String connection, boolean asc) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            return baseDAO.find(QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("connection", connection))
                    .addSort("lastModifiedTime", !asc));
        });
    }

    /**
     * Same sort as getAllByConnection but with no connection filter, so every stored script is
     * returned.
     */
    public List<SQLScriptPersistEntity> getAll(boolean asc) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            return baseDAO.find(QueryFactory.create()
                    .addSort("lastModifiedTime", !asc));
        });
    }

    public void add(SQLScriptPersistEntity sqlScriptPersistEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            baseDAO.add(sqlScriptPersistEntity);
            // The DML lambda has to return a value, so null stands for no result.
            return null;
        });
    }

    /**
     * Writes only the "lastLog" column; the singleton map leaves every other field of the row as
     * it is.
     */
    public void updateLastLog(String id, String lastLog) {
        update(id, Collections.singletonMap("lastLog", lastLog));
    }

    /**
     * Keys of fieldValueMap are entity field names; only those fields are written on rows whose id
     * equals the given id.
     */
    public void update(String id, Map<String, Object> fieldValueMap) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            baseDAO.update(fieldValueMap, QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("id", id)));
            return null;
        });
    }

    /**
     * Copies just name and content from the entity, so other fields such as connection or lastLog
     * are not overwritten by this call.
     */
    public void save(SQLScriptPersistEntity entity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            Map<String, Object> map = new HashMap<>();
            map.put("name", entity.getName());
            map.put("content", entity.getContent());
            // The modification time is taken from the server clock at save time, not from the
            // entity, which keeps the list sort order tied to the real save moment.
            map.put("lastModifiedTime", System.currentTimeMillis());
            baseDAO.update(map, QueryFactory.create()
                    .addRestriction(RestrictionFactory.eq("id", entity.getId())));
            return null;
        });
    }

    /**
     * Removes by primary key through BaseDAO; the script's update logs are not touched here and
     * live in SQLScriptUpdateLogDAO.
     */
    public void deleteById(String id) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            SQLScriptBaseDAO baseDAO = daoContext.getDAO(SQLScriptBaseDAO.class);
            baseDAO.remove(id);
            return null;
        });
    }
}
