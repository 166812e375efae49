/*
 * Spring service that answers ResourceLockService queries for data service tasks. It asks
 * ItemLockService for the lock status of the task under the resource type "service".
 */
package com.fr.dp.service.work.resource;

import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.spi.ResourceLockService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

@Service
public class DataServiceResourceLockProvider implements ResourceLockService {

    @Autowired
    private ItemLockService lockService;

    @Override
    public boolean locked(String taskId, String clientId, String username) {
        // Each call builds a fresh request and queries the lock service again. As a result, locked
        // and lockBy can disagree if the lock changes between the two calls.
        ItemLockStatusRequestEntity request = new ItemLockStatusRequestEntity(clientId, taskId, "service", username);
        return lockService.getLockStatus(request).isLocked();
    }

    @Override
    public String lockBy(String taskId, String clientId, String username) {
        ItemLockStatusRequestEntity request = new ItemLockStatusRequestEntity(clientId, taskId, "service", username);
        return lockService.getLockStatus(request).getLockedBy();
    }
}
