/*
 * Wraps PipelineCatalogDAO so callers see only pipeline catalog entries that are not in the
 * recycle bin. Writes, removals, lock keys and the namespace pass straight through to the wrapped
 * DAO. get and getAll drop every entry for which RecycleBinUtil.isInRecycleBin returns true.
 */
package com.fr.dp.catalog.domain.repositories.dao;

import com.fr.dp.catalog.domain.dataobject.PipelineDetailDO;
import com.fr.dp.catalog.domain.entities.event.CatalogOperation;
import com.fr.dp.config.domain.repositories.dao.FineDAO;
import com.fr.dp.recyclebin.util.RecycleBinUtil;
import com.fr.third.org.apache.commons.lang3.tuple.Pair;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Repository;

import java.util.List;
import java.util.stream.Collectors;

/**
 * pipeline类型的，catalog可见树对外的DAO类，
 * 该类是 PipelineCatalogDAO 的代理类，会对在回收站中的对象进行过滤
 */
@Repository
public class PipelineVisibleCatalogDAO implements FineDAO<PipelineDetailDO> {

    /**
     * Injected by Spring; every method here depends on it being set.
     */
    @Autowired
    private PipelineCatalogDAO pipelineCatalogDAO;

    public String getNameSpace() {
        return pipelineCatalogDAO.getNameSpace();
    }

    @Override
    public String getLockKey(PipelineDetailDO pipelineDetailDO) {
        return pipelineCatalogDAO.getLockKey(pipelineDetailDO);
    }

    @Override
    public boolean doPut(PipelineDetailDO pipelineDetailDO) {
        return pipelineCatalogDAO.doPut(pipelineDetailDO);
    }

    public void put(List<Pair<CatalogOperation, PipelineDetailDO>> eventDetailDOs) {
        pipelineCatalogDAO.put(eventDetailDOs);
    }

    public boolean doRemove(String id) {
        return pipelineCatalogDAO.doRemove(id);
    }

    @Override
    public PipelineDetailDO get(String id) {
        PipelineDetailDO pipelineDetailDO = pipelineCatalogDAO.get(id);
        // A missing entry and a recycled one both yield null, so callers cannot tell them apart.
        if (pipelineDetailDO == null || RecycleBinUtil.isInRecycleBin(pipelineDetailDO.getRecycleBinDO())) {
            return null;
        }
        return pipelineDetailDO;
    }

    public List<PipelineDetailDO> getAll() {
        // Reads only rows under the current-version prefix, not the unprefixed namespace scan done
        // by PipelineCatalogDAO.getAll.
        return filter(pipelineCatalogDAO.getAllOfVersion());
    }

    private List<PipelineDetailDO> filter(List<PipelineDetailDO> pipelineDetailDOs) {
        // Keeps input order and returns a new list, leaving the input unchanged.
        return pipelineDetailDOs.stream()
                .filter(pipelineDetailDO -> !RecycleBinUtil.isInRecycleBin(pipelineDetailDO.getRecycleBinDO()))
                .collect(Collectors.toList());
    }
}
