/*
 * Persists StrategyDO records in the DPStrategyStore namespace through the versioned config DAO
 * base class. It only supplies the namespace, the persisted class and a removeByWorkId that calls
 * the inherited remove.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.devwork.repositories.dao.AbstractConfigWithWorkVersionDAO;
import com.fr.dp.devwork.work.domain.dataobject.StrategyDO;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class DataDevStrategyDAO extends AbstractConfigWithWorkVersionDAO<StrategyDO> implements DataDevWorkConfDAO {
    /**
     * This constant is public, so code outside the class can refer to the same namespace string
     * without repeating it.
     */
    public final static String NAMESPACE = "DPStrategyStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<StrategyDO> persistClass() {
        return StrategyDO.class;
    }

    @Override
    public void removeByWorkId(String workId) {
        remove(workId);
    }

}
