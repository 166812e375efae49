package com.fr.dp.integration.core.taskgroup.writer.plugin;

import com.fr.dp.integration.core.record.DataEventRecord;

import java.util.List;

/**
 * @Description 在消费消息后执行逻辑的接口
 * 系统消费消息到目标库后，会调用这个接口
 */
public interface PipelinePostConsumeHandler {

    /**
     * 消费消息后执行逻辑
     *
     * @param events
     * @param postConsumeProperties
     */
    void postConsume(List<DataEventRecord> events, PostConsumeProperties postConsumeProperties);
}
