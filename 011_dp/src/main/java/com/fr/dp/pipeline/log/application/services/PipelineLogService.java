/*
 * Records pipeline log entries and answers log searches by handing both to the injected
 * repository. The String-detail saveLog is the single write path: it keeps an entry only when its
 * level reaches the work log level set for that task. The Throwable overload reduces the throwable
 * to its message and then goes through that same filter. Task searches pass straight through,
 * while table searches are split into a task query plus the source table id.
 */
package com.fr.dp.pipeline.log.application.services;

import com.fr.dp.integration.core.log.PipelineLogInterface;
import com.fr.dp.integration.core.log.type.LogClass;
import com.fr.dp.integration.core.log.type.LogType;
import com.fr.dp.log.WorkLogLevelUtils;
import com.fr.dp.monitor.log.message.LogLevel;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogEntity;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogSearchResult;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTableSearchEntity;
import com.fr.dp.pipeline.log.domain.entity.PipelineLogTaskSearchEntity;
import com.fr.dp.pipeline.log.domain.repositories.PipelineLogRepository;
import com.fr.third.springframework.beans.factory.annotation.Autowired;
import com.fr.third.springframework.stereotype.Service;

@Service
public class PipelineLogService implements PipelineLogInterface {

    @Autowired
    private PipelineLogRepository logRepository;

    @Override
    public void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass, String desc, String detail) {
        // An entry is saved when the task's configured level is at or below the entry's level;
        // with a task level of 2, an entry at level 1 is dropped and one at level 3 is kept.
        if (WorkLogLevelUtils.getWorkLogLevel(taskId).getLevel() <= logLevel.getLevel()){
            logRepository.save(new PipelineLogEntity(taskId, sourceTableId, logType, logLevel, logClass, desc, detail));
        }
    }

    @Override
    public void saveLog(String taskId, String sourceTableId, LogType logType, LogLevel logLevel, LogClass logClass, String desc, Throwable throwable) {
        // Only the message is kept, not the stack trace; a null throwable, or one without a
        // message, yields a null detail.
        String errorMessage = null;
        if (throwable != null){
            errorMessage = throwable.getMessage();
        }
        saveLog(taskId, sourceTableId, logType, logLevel, logClass, desc, errorMessage);
    }

    public PipelineLogSearchResult searchLog(PipelineLogTaskSearchEntity searchEntity) throws Exception {
        // Null is passed as the table id because a task-level query carries no table restriction.
        return logRepository.search(searchEntity, null);
    }

    public PipelineLogSearchResult searchLog(PipelineLogTableSearchEntity searchEntity) throws Exception {
        // The table query is turned into its task equivalent so the repository sees the same shape
        // as a task search, with the source table id passed as the second argument.
        return logRepository.search(searchEntity.toTaskEntity(), searchEntity.getSourceTableId());
    }
}
