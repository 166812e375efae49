/*
 * Stores grade authority records as JSON in one persistence namespace. Writes run as DML actions
 * through DPConfigAccessAdaptor and a PersistDAO, and reads run as query actions. A write keys
 * each record by its name. A read looks up one record by id or lists the whole namespace, then
 * parses each stored value back into a GradeAuthorityDO. Removal is not supported, and update goes
 * through the inherited put.
 */
package com.fr.dp.auth.domain.grade.repository.dao;

import com.fr.dp.auth.domain.grade.dataobject.GradeAuthorityDO;
import com.fr.dp.config.domain.entities.PersistEntity;
import com.fr.dp.config.domain.repositories.DPConfigAccessAdaptor;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.config.domain.repositories.dao.PersistDAO;
import com.fr.dp.util.JsonUtil;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

@Repository
public class GradeAuthorityDAO implements FineDAO<GradeAuthorityDO> {
    public static final String NAMESPACE = "GlobalAuthorityStore";
    public static final String ID = "authority";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }
    @Override
    public String getLockKey(GradeAuthorityDO gradeAuthorityDO) {
        return getNameSpace();
    }

    @Override
    public boolean doPut(GradeAuthorityDO gradeAuthorityDO) {
        DPConfigAccessAdaptor.runDMLAction(daoContext -> {
            // The record's name serves as its key within the namespace, and the class is passed so
            // the stored value matches GradeAuthorityDO.
            daoContext.getDAO(PersistDAO.class).saveOrUpdate(gradeAuthorityDO, gradeAuthorityDO.getName(), getNameSpace(), GradeAuthorityDO.class);
            return null;
        });
        // Returns true whenever the action completes without throwing; the lambda's null result is
        // discarded.
        return true;
    }

    @Override
    public boolean doRemove(String id) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GradeAuthorityDO get(String id) {
        PersistEntity entity = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).get(id, getNameSpace()));
        if (null != entity) {
            return JsonUtil.parseToObject(entity.getValue(), GradeAuthorityDO.class);
        }
        // An id with no stored entity yields null rather than an exception.
        return null;
    }

    @Override
    public List<GradeAuthorityDO> getAll() {
        List<PersistEntity> persistDOs = DPConfigAccessAdaptor.runQueryAction(daoContext -> daoContext.getDAO(PersistDAO.class).getAll(getNameSpace()));
        // Null entities are dropped before parsing, so the list holds one parsed object per
        // non-null stored entity.
        return persistDOs.stream().filter(Objects::nonNull)
                .map(e -> JsonUtil.<GradeAuthorityDO>parseToObject(e.getValue(), GradeAuthorityDO.class))
                .collect(Collectors.toList());
    }

    @Override
    public boolean update(GradeAuthorityDO entity) {
        put(entity);
        return true;
    }
}
