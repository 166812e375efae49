/*
 * Persists WorkAttributeDO records through the versioned config DAO base class under the
 * DPWorkPriorityStore namespace. It supplies the namespace and the persisted class, and maps
 * removeByWorkId onto the inherited remove.
 */
package com.fr.dp.devwork.work.domain.repositories.dao;

import com.fr.dp.config.domain.repositories.dao.DataDevWorkConfDAO;
import com.fr.dp.devwork.repositories.dao.AbstractConfigWithWorkVersionDAO;
import com.fr.dp.devwork.work.domain.dataobject.WorkAttributeDO;
import com.fr.third.springframework.stereotype.Repository;

@Repository
public class DataDevWorkAttributeDAO extends AbstractConfigWithWorkVersionDAO<WorkAttributeDO> implements DataDevWorkConfDAO{
    private static final String NAMESPACE = "DPWorkPriorityStore";

    @Override
    public String getNameSpace() {
        return NAMESPACE;
    }

    @Override
    protected Class<WorkAttributeDO> persistClass() {
        return WorkAttributeDO.class;
    }

    @Override
    public void removeByWorkId(String workId) {
        remove(workId);
    }

}
