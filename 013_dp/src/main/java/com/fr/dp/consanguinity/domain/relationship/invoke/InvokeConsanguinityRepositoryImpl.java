/*
 * After a work file is saved, recomputes its child tasks from the file's nodes and stores them as
 * that task's call relation in the handler matching the saved version.
 */
package com.fr.dp.consanguinity.domain.relationship.invoke;

import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandler;
import com.fr.dp.consanguinity.domain.relationship.ConsanguinityHandlerFactory;
import com.fr.dp.consanguinity.domain.valueobject.ConsanguinityType;
import com.fr.dp.devwork.work.domain.dataobject.WorkFileDO;
import com.fr.dp.devwork.work.domain.repositories.DataDevWorkSaveCallbackRepository;
import com.fr.dp.devwork.work.util.SubWorkUtils;
import com.fr.dp.devwork.work.version.WorkVersion;
import com.fr.dp.log.DPLogger;
import com.fr.third.springframework.stereotype.Service;

import java.util.Set;

/**
 * @description : 任务调用关系
 **/
@Service
public class InvokeConsanguinityRepositoryImpl implements DataDevWorkSaveCallbackRepository {


    @Override
    public void save(WorkFileDO workFileDO, String workVersion) {
        // Only a name resolving to DEVELOPMENT maps to DEVELOPMENT_INVOKE; any other name maps to
        // PUBLISHED_INVOKE.
        ConsanguinityType consanguinityType =WorkVersion.fromName(workVersion)== WorkVersion.DEVELOPMENT ?  ConsanguinityType.DEVELOPMENT_INVOKE : ConsanguinityType.PUBLISHED_INVOKE;
        // Outside the try, so a failed handler lookup propagates to the caller.
        ConsanguinityHandler consanguinityHandler = ConsanguinityHandlerFactory.chooseConsanguinityHandler(consanguinityType);
        try {
            Set<String> children =SubWorkUtils.getChildrenWorks(workFileDO.getNodes());
            consanguinityHandler.setConsanguinityRelation(workFileDO.getId(), children);
        } catch (Exception e) {
            // Failures while extracting children or storing them are logged and swallowed, so the
            // relation update never fails the save.
            DPLogger.getLogger().error(String.format("Failed to save kinship cache of task call,taskId: %s",workFileDO.getId()), e);
        }

    }

}
