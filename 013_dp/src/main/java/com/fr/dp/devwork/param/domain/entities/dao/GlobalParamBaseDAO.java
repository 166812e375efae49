/*
 * Binds the framework's generic BaseDAO to GlobalParamEntity over a given DAOSession.
 * GlobalParamDAO fetches it from a DAO context to run its update, remove, find and findOne calls.
 */
package com.fr.dp.devwork.param.domain.entities.dao;

import com.fr.dp.annotation.DPBaseDAO;
import com.fr.dp.beans.annotation.DPBean;
import com.fr.dp.beans.annotation.DPScope;
import com.fr.dp.devwork.work.param.domain.entities.GlobalParamEntity;
import com.fr.stable.db.dao.BaseDAO;
import com.fr.stable.db.session.DAOSession;

@DPBean
@DPScope("prototype")
@DPBaseDAO
public class GlobalParamBaseDAO extends BaseDAO<GlobalParamEntity>{

    public GlobalParamBaseDAO(DAOSession session) {
        super(session);
    }

    @Override
    protected Class<GlobalParamEntity> getEntityClass() {
        return GlobalParamEntity.class;
    }

}
