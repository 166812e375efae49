/*
 * Answers lock queries for pipeline tasks by asking the injected ItemLockService for the item's
 * lock status; each method builds its own "pipeline" request and reads one field of the reply.
 */
package com.fr.dp.work.resource;

import com.fr.dp.domain.ItemLockStatusRequestEntity;
import com.fr.dp.services.ItemLockService;
import com.fr.dp.spi.ResourceLockService;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

@Service
public class PipelineResourceLockProvider implements ResourceLockService {

    @Autowired
    private ItemLockService lockService;

    @Override
    public boolean locked(String taskId, String clientId, String username) {
        // Client id goes before task id here, unlike this method's parameter order.
        ItemLockStatusRequestEntity requestEntity = new ItemLockStatusRequestEntity(clientId, taskId, "pipeline", username);
        return lockService.getLockStatus(requestEntity).isLocked();
    }

    @Override
    public String lockBy(String taskId, String clientId, String username) {
        ItemLockStatusRequestEntity requestEntity = new ItemLockStatusRequestEntity(clientId, taskId, "pipeline", username);
        // This is a separate status query, so it may disagree with an earlier locked call.
        return lockService.getLockStatus(requestEntity).getLockedBy();
    }
}
