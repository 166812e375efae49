/*
 * Reads and writes stored general configs. Each method runs one GeneralConfigBaseDAO call inside
 * DPConfigAccessAdaptor: reads go through runQueryAction and writes through runDMLAction. The DAO
 * instance is always taken from the daoContext passed to the lambda rather than held in a field.
 * getAllByType is what the case cache uses to load its entries at startup.
 */
package com.fr.dp.general.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.DPDAO;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.dp.general.domain.valueobject.GeneralConfigType;
import com.fr.stable.query.QueryFactory;
import com.fr.stable.query.condition.QueryCondition;
import com.fr.stable.query.restriction.RestrictionFactory;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;

@Repository
public class GeneralConfigDAO implements DPDAO {

    public GeneralConfigEntity getById(String id) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            return dao.getById(id);
        });
    }

    public List<GeneralConfigEntity> getAll() {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            // An empty query condition carries no restriction, so every stored config is returned.
            return dao.find(QueryFactory.create());
        });
    }

    public List<GeneralConfigEntity> getAllByType(GeneralConfigType generalConfigType) {
        return DPConfigAccessAdaptor.runQueryAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            // Filters on the entity's "type" property equalling the requested type.
            QueryCondition queryCondition = QueryFactory.create().addRestriction(RestrictionFactory.eq("type", generalConfigType));
            return dao.find(queryCondition);
        });
    }

    public GeneralConfigEntity add(GeneralConfigEntity generalConfigEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            dao.add(generalConfigEntity);
            // The write action's lambda must return a value; nothing is needed, so it returns
            // null.
            return null;
        });
        // Returns the same object that was passed in, not one read back from storage.
        return generalConfigEntity;
    }

    public GeneralConfigEntity update(GeneralConfigEntity generalConfigEntity) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            dao.update(generalConfigEntity);
            return null;
        });
        return generalConfigEntity;
    }

    public void deleteById(String configId) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            GeneralConfigBaseDAO dao = daoContext.getDAO(GeneralConfigBaseDAO.class);
            // Removes the record by its id.
            dao.remove(configId);
            return null;
        });
    }
}
