/*
 * On startup, deletes the pipeline temp folder and, unless the deployment is in cluster mode,
 * tries to restart every stored task whose status is RUNNING. Each restart goes through the
 * execute service proxy. If a start call returns a status other than START_SUCCESS, the task is
 * logged and set to ERROR. If the call throws, the error is only logged and the stored status
 * stays as it was. The catalog node service supplies the task's display name for the error log.
 */
package com.fr.dp.context;

import com.fr.dp.catalog.application.services.CatalogNodeService;
import com.fr.dp.conf.bean.PipelineTaskStatus;
import com.fr.dp.conf.entity.PipelineTaskEntity;
import com.fr.dp.log.DPLogger;
import com.fr.dp.service.DPContextService;
import com.fr.dp.util.DPConstants;
import com.fr.dp.util.DeployUtil;
import com.fr.dp.work.distributed.service.PipelineTaskExecuteServiceProxy;
import com.fr.dp.work.domain.application.service.PipelineTaskService;
import com.fr.dp.work.domain.dto.PipelineStartInfoBean;
import com.fr.dp.work.domain.valueobject.PipelineStartStatus;
import com.fr.io.utils.ResourceIOUtils;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.beans.factory.annotation.Qualifier;
import com.fr.third.springframework.stereotype.Component;

import java.util.List;

@Component
public class PipelineContextService implements DPContextService {

    @Autowired
    private PipelineTaskService taskService;

    @Autowired
    private PipelineTaskExecuteServiceProxy executeService;

    @Autowired
    @Qualifier("pipelineCatalogNodeService")
    CatalogNodeService catalogNodeService;

    @Override
    public void start() {
        // The temp folder is cleared before the restart step runs.
        ResourceIOUtils.delete(DPConstants.FDL_PIPELINE_TEMP_RELATIVE_FOLDER);
        // in cluster mode tasks are not restarted here
        if (!DeployUtil.isClusterMode()) {
            restartUnfinishedTasks();
        }
    }

    /**
     * Restarts every task still marked as running; a task that fails to start is set to error.
     */
    private void restartUnfinishedTasks() {
        List<PipelineTaskEntity> allTaskInfo = taskService.getAllTaskInfo();
        for (PipelineTaskEntity taskEntity : allTaskInfo) {
            // Declared outside the try so the catch block can use it. If getNameById itself
            // throws, it is still null and the log reads "Restart task [null] error."
            String nameById = null;
            // Tasks in any other status are skipped.
            if (taskEntity.getStatus() == PipelineTaskStatus.RUNNING) {
                try {
                    nameById = catalogNodeService.getNameById(taskEntity.getId());
                    PipelineStartInfoBean start = executeService.start(taskEntity.getId(), true);
                    // The start result carries a numeric code that is compared with
                    // START_SUCCESS's code. Any other code marks the task ERROR, so it is not
                    // picked up again by the next startup.
                    if (start.getStartStatus() != PipelineStartStatus.START_SUCCESS.getCode()) {
                        DPLogger.getLogger().error("start task error.", start.getMessage());
                        taskService.updatePipelineTaskStatus(taskEntity.getId(), PipelineTaskStatus.ERROR);
                    }
                } catch (Throwable e) {
                    DPLogger.getLogger().error(String.format("Restart task [%s] error.", nameById), e);
                }
            }
        }
    }
}
