/*
 * Pipeline recycle bin service that fills in the pipeline-specific parts of the generic recycle
 * bin service: which catalog node service and repository to use, how many entries are allowed and
 * which lock guards changes. The catalog service and repository are injected by qualifier. The
 * capacity is read from the shared configuration service on every call. The lock is created once
 * when the bean is built.
 */
package com.fr.dp.recyclebin.application.services;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.service.AbstractRecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.concurrent.locks.Lock;

@Service
public class PipelineRecycleBinService extends AbstractRecycleBinService<DefaultRestoreResourceDTO> {

    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    private CatalogNodeService catalogNodeService;
    @Autowired
    @Qualifier("pipelineRecycleBinRepository")
    private RecycleBinRepository recycleBinRepository;

    @Override
    public void checkExceedCapacity(String userId, int count) {
        // Passes the message key for the pipeline limit to the base overload, so a failed capacity
        // check reports the pipeline-specific message.
        checkExceedCapacity(userId, count, "FDL_Pipeline_Recycle_Bin_Exceed_Max_Limit");
    }

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected RecycleBinRepository getRecycleBinRepository() {
        return recycleBinRepository;
    }

    @Override
    protected int getCapacity() {
        // recycleBinConfService comes from the base class. The value is read on each call, so a
        // configuration change applies to the next check.
        return recycleBinConfService.getPipelineCapacity();
    }

    /**
     * Initialised together with the bean, so every call to getLock on this instance returns the
     * same Lock object from DPLockService under this name.
     */
    private final Lock lock = DPLockService.SERVICE.getLock("PipelineRecycleBinService");

    @Override
    public Lock getLock() {
        return lock;
    }
}
