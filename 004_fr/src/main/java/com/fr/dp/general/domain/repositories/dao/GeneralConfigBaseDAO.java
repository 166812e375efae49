/*
 * Base DAO for GeneralConfigEntity that takes its DAOSession through the constructor. It supplies
 * its entity class to BaseDAO, whose inherited get, find, add, update and remove methods serve
 * GeneralConfigDAO.
 */
package com.fr.dp.general.domain.repositories.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.general.domain.valueobject.GeneralConfigEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

/**
 * Annotations register this class as a bean with "prototype" scope and mark it as a base DAO.
 */
@DPBean
@DPScope("prototype")
@DPBaseDAO
public class GeneralConfigBaseDAO extends BaseDAO<GeneralConfigEntity> {

    public GeneralConfigBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<GeneralConfigEntity> getEntityClass() {
        return GeneralConfigEntity.class;
    }
}
