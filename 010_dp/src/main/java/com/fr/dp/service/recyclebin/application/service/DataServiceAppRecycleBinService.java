/*
 * Handles the recycle bin for data-service apps. It gives AbstractRecycleBinService only its
 * app-specific parts: the repository and catalog service chosen by qualifier, a lock and a
 * capacity. Since it does not override restoreData, restoring uses the base class's behavior,
 * unlike the API service.
 */
package com.fr.dp.service.recyclebin.application.service;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.catalog.interfaces.dto.DefaultRestoreResourceDTO;
import com.fr.dp.lock.DPLockService;
import com.fr.dp.recyclebin.domain.repositories.dao.RecycleBinRepository;
import com.fr.dp.recyclebin.service.AbstractRecycleBinService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Service;

import java.util.concurrent.locks.Lock;

/**
 * @description: 数据服务应用回收站服务
 */
@Service
public class DataServiceAppRecycleBinService extends AbstractRecycleBinService<DefaultRestoreResourceDTO> {

    @Autowired
    @Qualifier("dataServiceAppRecycleBinRepository")
    private RecycleBinRepository recycleBinRepository;
    @Autowired
    @Qualifier("dataServiceAppCatalogNodeService")
    private CatalogNodeService catalogNodeService;

    
    /**
     * The lock is keyed by this class's simple name, so it is separate from the API recycle bin's
     * lock.
     */
    private final Lock lock = DPLockService.SERVICE.getLock(DataServiceAppRecycleBinService.class.getSimpleName());

    @Override
    public void checkExceedCapacity(String userId, int count) {
        // Passes the app-specific message key to the base capacity check.
        checkExceedCapacity(userId, count, "FDL_DataService_App_Recycle_Bin_Exceed_Max_Limit");
    }

    @Override
    protected RecycleBinRepository getRecycleBinRepository() {
        return recycleBinRepository;
    }

    @Override
    protected CatalogNodeService getCatalogNodeService() {
        return catalogNodeService;
    }

    @Override
    protected int getCapacity() {
        // The limit is read from the inherited config service on every call.
        return recycleBinConfService.getDataServiceAppCapacity();
    }

    @Override
    public Lock getLock() {
        return lock;
    }
}
