package com.fr.dp.service.global.domain.repository;

import com.fr.dp.service.global.domain.dataobject.BlackWhiteListDO;
import com.fr.dp.service.global.domain.repository.dao.BlackWhiteListDAO;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

/**
 * Passes calls through to BlackWhiteListDAO.
 */
@Repository
public class DataServiceGlobalRepositoryImpl implements DataServiceGlobalRepository {

    @Autowired
    private BlackWhiteListDAO blackWhiteListDAO;

    @Override
    public void saveBlackWhiteList(BlackWhiteListDO blackWhiteListDO) {
        // doPut writes under one fixed id, so each save replaces the earlier list.
        blackWhiteListDAO.put(blackWhiteListDO);
    }

    @Override
    public BlackWhiteListDO getBlackWhiteList() {
        // the DAO keeps a single record under a fixed id, so the id passed here is ignored
        return blackWhiteListDAO.get("");
    }
}
